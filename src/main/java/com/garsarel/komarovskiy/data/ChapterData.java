/*
 * Holds a chapter with its advice entries keyed by advice id, plus the owning book's id and name,
 * a kupil value, a showChild flag and a nullable Integer rate. Chapters sort by rate through
 * compareTo.
 */
package com.garsarel.komarovskiy.data;

import java.util.LinkedHashMap;

public class ChapterData implements Comparable<ChapterData>{
    private int mId;
    private String mName;
    private int kupil;
    private boolean showChild = false;
    private int bookId;
    private String bookName;
    private Integer rate;

    private LinkedHashMap<Integer, AdviceData> mCouncils;



    /**
     * child is required: its getId() is called at once, so a null child throws
     * NullPointerException, and every chapter starts with at least one advice entry.
     */
    public ChapterData(int id, String name, AdviceData child, String bookName, int kupil, int bookId, Integer rate){
        this.mId = id;
        this.mName = name;
        this.mCouncils = new LinkedHashMap<>();
        this.mCouncils.put(child.getId(), child);
        this.bookName = bookName;
        this.kupil = kupil;
        this.bookId = bookId;
        this.rate = rate;
    }

    public void addCouncil(AdviceData childInnerTheme){
        this.mCouncils.put(childInnerTheme.getId(), childInnerTheme);
    }

    public LinkedHashMap<Integer, AdviceData> getCouncils(){
        return mCouncils;
    }

    public int getKupil() {
        return kupil;
    }

    public void setKupil(boolean kupil) {
        this.kupil = kupil ?  1 : 0;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isShowChild() {
        return showChild;
    }

    public void setShowChild(boolean showChild) {
        this.showChild = showChild;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {

        return bookName;
    }

    public Integer getRate() {
        return rate;
    }

    @Override
    public int compareTo(ChapterData chapterData) {
        // Compares by rate only, and a null rate on either side throws NullPointerException; for
        // example, rate 3 against rate 5 gives a negative result, so the first chapter sorts
        // earlier.
        return this.rate.compareTo(chapterData.rate);
    }
}
