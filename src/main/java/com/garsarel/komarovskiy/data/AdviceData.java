/*
 * Holds one advice entry: the integer id and name are set at construction, while the description,
 * the favourites flag, the showSoska flag and the styled SpannableString copies of the name and
 * description are attached later through setters. The plain strings and the spannable fields are
 * stored independently, so setting one never updates the other.
 */
package com.garsarel.komarovskiy.data;

import android.text.SpannableString;

public class AdviceData {

    private int mId;
    private String mName;
    private String mDescription;
    private boolean mInFavorites;
    /**
     * Stays null until setSpannableDescription is called, so getSpannableDescription returns null
     * before then.
     */
    private SpannableString spannableDescription;
    private SpannableString spannableName;
    /**
     * Starts false, and only setShowSoska changes it.
     */
    private boolean showSoska = false;


    public AdviceData(int id, String name) {
        this.mId = id;
        this.mName = name;
    }

    public String getDescriptionString() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }


    public String getNameString() {
        return mName;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public boolean isInFavorites() {
        return mInFavorites;
    }

    public void updateInFavorites(boolean inFavorites) {
        mInFavorites = inFavorites;
    }

    public SpannableString getSpannableDescription() {
        return spannableDescription;
    }

    public SpannableString getSpannableName() {

        return spannableName;
    }

    public void setSpannableDescription(SpannableString spanDescriptionString) {
        this.spannableDescription = spanDescriptionString;
    }

    public void setSpannableName(SpannableString spanNameString) {
        this.spannableName = spanNameString;
    }

    public boolean isShowSoska() {
        return showSoska;
    }

    public void setShowSoska(boolean showSoska) {
        this.showSoska = showSoska;
    }
}
