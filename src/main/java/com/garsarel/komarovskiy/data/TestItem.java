/*
 * Represents one test as a TYPE_ITEM entry of a TestListItem list, holding its id, pass
 * percentage, best result and title plus three lists: book names, recommendations and questions.
 * Callers build a test by calling the add methods, and may later replace bestResult or reorder the
 * questions.
 */
package com.garsarel.komarovskiy.data;

import java.util.ArrayList;
import java.util.Collections;

public class TestItem extends TestListItem {
    private int id;
    private int percentForPass;
    private int bestResult;
    private String title;

    /**
     * The three lists start empty and are only appended to here; the getters return the live
     * lists, so changes made through them affect this test.
     */
    private ArrayList<String> bookNames = new ArrayList<>();
    private ArrayList<TestRecommendation> testRecommendations = new ArrayList<>();
    private ArrayList<TestQuestion> testQuestions = new ArrayList<>();

    public TestItem(int id, int percentForPass, int bestResult, String title) {
        this.id = id;
        this.percentForPass = percentForPass;
        this.bestResult = bestResult;
        this.title = title;
    }

    public void addBookName(String s) {
        bookNames.add(s);
    }

    public void addTestQuestions(TestQuestion testQuestion) {
        testQuestions.add(testQuestion);
    }

    public void addTestRecommendation(TestRecommendation testRecommendation) {
        testRecommendations.add(testRecommendation);
    }

    public int getBestResult() {
        return bestResult;
    }

    public ArrayList<String> getBookNames() {
        return bookNames;
    }

    public int getId() {
        return id;
    }

    public int getPercentForPass() {
        return percentForPass;
    }

    public ArrayList<TestQuestion> getTestQuestions() {
        return testQuestions;
    }

    public ArrayList<TestRecommendation> getTestRecommendations() {
        return testRecommendations;
    }

    public String getTitle() {
        return title;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    @Override
    public int getType() {
        return TestListItem.TYPE_ITEM;
    }

    // перемешивание вопросов теста
    public void shuffleQuestion() {
        // Reorders the list in place, so every later getTestQuestions call sees the new order.
        Collections.shuffle(testQuestions);
    }
}
