/*
 * Links a test, through testId, to one recommended advice, carrying the names and ids of the
 * advice, its chapter and its book. All seven values are set in the constructor and have no
 * setters.
 */
package com.garsarel.komarovskiy.data;

public class TestRecommendation {
    private String adviceName;
    private String chapterName;
    private String bookName;
    private int adviceId;
    private int chapterId;
    private int bookId;
    private int testId; // id теста с которым связана рекомендация

    /**
     * Names come first, then ids in the same advice, chapter, book order, then testId; any two of
     * the four ints can be swapped without a compile error.
     */
    public TestRecommendation(String adviceName, String chapterName, String bookName, int adviceId, int chapterId, int bookId, int testId) {
        this.adviceName = adviceName;
        this.chapterName = chapterName;
        this.bookName = bookName;
        this.adviceId = adviceId;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.testId = testId;
    }

    public int getAdviceId() {
        return adviceId;
    }

    public String getAdviceName() {
        return adviceName;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getTestId() {
        return testId;
    }
}
