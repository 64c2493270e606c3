/*
 * Wraps either an AdviceData or a ChapterData together with an int type code. Each constructor
 * sets one of the two objects and leaves the other null until a setter fills it. The isAnimated
 * flag starts false and can only be switched on, never back off.
 */
package com.garsarel.komarovskiy.data;

public class RecyclerViewCommonType {
    private boolean isAnimated = false;

    private int type;


    private AdviceData adviceData;

    public AdviceData getAdviceData() {
        return adviceData;
    }


    private ChapterData chapterData;




    public RecyclerViewCommonType(AdviceData adviceData, int type){
        this.adviceData = adviceData;
        this.type = type;
    }

    public RecyclerViewCommonType(ChapterData chapterData, int type){
        this.chapterData = chapterData;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAdviceData(AdviceData adviceData) {
        this.adviceData = adviceData;
    }

    public void setChapterData(ChapterData chapterData) {
        this.chapterData = chapterData;
    }

    public ChapterData getChapterData() {

        return chapterData;
    }

    public void setAnimated() {
        isAnimated = true;
    }

    public boolean isAnimated() {
        return isAnimated;
    }
}
