package com.garsarel.komarovskiy.data;

/**
 * Row of the book list. Type 0 is the header, 1 a book, 2 the audio book and 3 the footer; only
 * types 1 and 2 carry book data.
 */
public class BookListItem {
    private int type;
    private int bookId;
    private String name;
    private String subText;
    /**
     * Empty string rather than null until setPrice is called; the price comes from the store.
     */
    private String price = "";
    /**
     * Drawable resource id of the cover.
     */
    private int imgId;
    private boolean buyed;

    /**
     * Header (0) or footer (3) row without book data.
     */
    public BookListItem(int type) {
        this.type = type;
    }

    public BookListItem(int type, int bookId, String name, String subText, int imgId, boolean buyed) {
        this.type = type;
        this.bookId = bookId;
        this.name = name;
        this.subText = subText;
        this.imgId = imgId;
        this.buyed = buyed;
    }

    public int getType() {
        return type;
    }

    public int getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getSubText() {
        return subText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getImgId() {
        return imgId;
    }

    public boolean getBuyed() {
        return buyed;
    }
}
