/*
 * Holds a book with its id, name, kupil value, sku, pages and logo strings, a price string that
 * starts empty, and its chapters keyed by chapter id. Chapters are kept in a LinkedHashMap, so
 * iteration follows the order in which they were first added.
 */
package com.garsarel.komarovskiy.data;

import java.util.LinkedHashMap;

public class BookData {
    private int mId;
    private String mName;
    private String price = "";
    private int kupil;
    private String sku;
    private String pages;
    private String logo;

    private LinkedHashMap<Integer, ChapterData> mChapters;

    public BookData(int id, String name, int kupil, String sku, String pages, String logo){
        this.mId = id;
        this.mName = name;
        this.mChapters = new LinkedHashMap<>();
        this.kupil = kupil;
        this.sku = sku;
        this.pages = pages;
        this.logo = logo;
    }

    /**
     * Keyed by chapterData.getId(), so adding a second chapter with the same id replaces the
     * stored chapter but keeps its original position.
     */
    public void addCouncilBook(ChapterData chapterData){
        this.mChapters.put(chapterData.getId(), chapterData);
    }

    public LinkedHashMap<Integer, ChapterData> getChaptersBook() {
        return mChapters;
    }

    public int getIdBook() {
        return mId;
    }

    public int getKupil() {
        return kupil;
    }

    public String getLogo() {
        return logo;
    }

    public String getNameBook() {
        return mName;
    }

    public String getPages() {
        return pages;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Stores the boolean as an int, 1 for true and 0 for false, which getKupil then returns.
     */
    public void setKupil(boolean kupil) {
        this.kupil = kupil ?  1 : 0;
    }
}
