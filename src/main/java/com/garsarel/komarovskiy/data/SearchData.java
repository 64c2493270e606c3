/*
 * Carries one flattened search record that links an advice to its chapter and book: three ids,
 * favourite and purchased flags, and four strings for the advice name and description and the
 * chapter and book names. The constructor sets every field at once, and each field also has its
 * own setter, so a result can be edited in place after it is built.
 */
package com.garsarel.komarovskiy.data;

public class SearchData {

    /**
     * The three ids are independent ints, and nothing here checks that the advice belongs to the
     * given chapter or book.
     */
    private int id_advice, id_chapter, id_book;
    private boolean isFav, isPurchased;
    private String adviceName, adviceDescription, chapterName, bookName;


    /**
     * Arguments come as ids (advice, chapter, book), then flags (fav, purchased), then strings
     * (advice name, advice description, chapter name, book name); swapping two arguments of the
     * same type still compiles.
     */
    public SearchData(int id_advice, int id_chapter, int id_book, boolean isFav, boolean isPurchased, String adviceName, String adviceDescription, String chapterName, String bookName) {
        this.id_advice = id_advice;
        this.id_chapter = id_chapter;
        this.id_book = id_book;
        this.isFav = isFav;
        this.isPurchased = isPurchased;
        this.adviceName = adviceName;
        this.adviceDescription = adviceDescription;
        this.chapterName = chapterName;
        this.bookName = bookName;
    }

    public String getAdviceDescription() {
        return adviceDescription;
    }

    public String getAdviceName() {
        return adviceName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getId_advice() {
        return id_advice;
    }

    public int getId_book() {
        return id_book;
    }

    public int getId_chapter() {
        return id_chapter;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setAdviceDescription(String adviceDescription) {
        this.adviceDescription = adviceDescription;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setId_advice(int id_advice) {
        this.id_advice = id_advice;
    }

    public void setId_book(int id_book) {
        this.id_book = id_book;
    }

    public void setId_chapter(int id_chapter) {
        this.id_chapter = id_chapter;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }
}
