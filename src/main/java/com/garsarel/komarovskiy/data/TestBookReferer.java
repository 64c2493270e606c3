/*
 * Pairs a test id with a book name; both values are set once in the constructor and have no
 * setters.
 */
package com.garsarel.komarovskiy.data;

public class TestBookReferer {
    private int testId;
    private String bookName;

    public TestBookReferer(int testId, String bookName) {
        this.testId = testId;
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public int getTestId() {
        return testId;
    }
}
