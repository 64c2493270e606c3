/*
 * One list entry with date, text, media and ordering fields; Gson maps each from its key, and
 * absent keys leave fields null, the boxed sort and id included.
 */
package com.garsarel.komarovskiy.data.covid.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties
public class ListDatum {

    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("sort")
    @Expose
    public Integer sort;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("subTitle")
    @Expose
    public String subTitle;
    /**
     * The field name repeats the key exactly, since Firebase maps by field name and Gson by the
     * annotation.
     */
    @SerializedName("descritionData")
    @Expose
    public String descritionData;
    @SerializedName("video")
    @Expose
    public  String video;
    @SerializedName("imgURL")
    @Expose
    public String imgURL;
}
