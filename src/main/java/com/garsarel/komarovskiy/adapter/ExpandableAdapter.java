/*
 * Supplies a two-level expandable list whose groups are the ChapterData entries of groupAdvices
 * and whose children are the names of each chapter's councils values, indexed in the order the
 * councils collection yields them. The isShowArticles flag is fixed at construction and picks both
 * where the typefaces come from and how group rows look, so every row of one adapter takes the
 * same branch. Group rows show the chapter name and a lock icon, plus the book name outside
 * article mode. Calling update swaps in a new chapter list and redraws all rows.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private ArrayList<ChapterData> groupAdvices;
    private LayoutInflater layoutInflater;
    private boolean isShowArticles = false;
    private Typeface typefaceUbuntuM;
    private Typeface typefaceUbuntuR;
    private Context context;

    /**
     * When isShowArticles is false the context must be an ActivityMain, because the typefaces are
     * taken from it rather than loaded from the asset files.
     */
    public ExpandableAdapter(ArrayList<ChapterData> groupAdvices, Context context, boolean isShowArticles) {
        this.groupAdvices = groupAdvices;
        this.isShowArticles = isShowArticles;
        this.context = context;

        if (isShowArticles) {
            typefaceUbuntuM = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
            typefaceUbuntuR = Typeface.createFromAsset(context.getAssets(), "Ubuntu-R.ttf");
        }
        else {
            // This cast throws ClassCastException if a non-article adapter is built with any other
            // context.
            ActivityMain activityMain = (ActivityMain) context;
            typefaceUbuntuM = activityMain.getTypeFaceUbuntuM();
            typefaceUbuntuR = activityMain.getTypeFaceUbuntuR();
        }

        // The inflater is fetched once here and reused for every group and child row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ChapterData chapterData = groupAdvices.get(groupPosition);
        // The councils values are copied into a new list on every call so childPosition can index
        // them. The child at position 2 is whatever value the collection yields third, so labels
        // stay consistent only while that iteration order does not change.
        ArrayList<AdviceData> councils = new ArrayList<>(chapterData.getCouncils().values());
        return councils.get(childPosition).getNameString();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, matching hasStableIds returning false; the view may not use them
        // to track rows across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is, and it is inflated only when none is passed in, so every
        // field set below must be set again on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_fragment_main_expandable_level2, parent, false);
        }

        TextView adviceName = convertView.findViewById(R.id.adviceName);

        adviceName.setTypeface(typefaceUbuntuR);
        adviceName.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupAdvices.get(groupPosition).getCouncils().size();
    }

    @Override
    public ChapterData getGroup(int groupPosition) {
        return groupAdvices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupAdvices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String groupText = getGroup(groupPosition).getName();
        String bookName = getGroup(groupPosition).getBookName();

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_fragment_main_expandable_level1, parent, false);

        }

        RelativeLayout parentLayout = convertView.findViewById(R.id.parentLayout);
        TextView adviceName = convertView.findViewById(R.id.adviceName);
        TextView adviceNameCount = convertView.findViewById(R.id.bookname);
        ImageView lock = convertView.findViewById(R.id.lock);

        // The lock shows only when getKupil() returns 0; any other value, such as 1, hides it.
        lock.setVisibility(getGroup(groupPosition).getKupil() != 0 ? View.INVISIBLE : View.VISIBLE);

        adviceName.setText(groupText);
        adviceName.setTypeface(typefaceUbuntuM);

        // Outside article mode the second line shows the book name; in article mode the relat1
        // block is hidden instead. Because the flag never changes, a recycled row never needs
        // relat1 made visible again.
        if (!isShowArticles) {
            adviceNameCount.setText(bookName);
            adviceNameCount.setTypeface(typefaceUbuntuR);
        }
        else {
            LinearLayout relat1 = convertView.findViewById(R.id.relat1);
            relat1.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {


        return true;
    }

    /**
     * The adapter keeps the caller's list by reference, not a copy, and notifyDataSetChanged makes
     * the view query counts and rows again.
     */
    public void update(ArrayList<ChapterData> groupAdvices) {
        this.groupAdvices = groupAdvices;
        notifyDataSetChanged();
    }
}
