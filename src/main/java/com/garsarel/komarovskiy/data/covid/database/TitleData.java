/*
 * Heading block with a title and description text, read by Gson or Firebase from keys of the same
 * names.
 */
package com.garsarel.komarovskiy.data.covid.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties
public class TitleData {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("descritionData")
    @Expose
    public String descritionData;

}
