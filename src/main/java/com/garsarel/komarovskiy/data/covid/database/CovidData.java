/*
 * Root record: Gson fills titleData and listData from the keys TitleData and ListData, and
 * Firebase skips stored keys not matched here.
 */
package com.garsarel.komarovskiy.data.covid.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@IgnoreExtraProperties
public class CovidData {

    @SerializedName("TitleData")
    @Expose
    public TitleData titleData;
    @SerializedName("ListData")
    @Expose
    public List<ListDatum> listData;
}
