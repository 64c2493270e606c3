package com.garsarel.komarovskiy.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Question of a test with its answer options.
 */
public class TestQuestion {
    private String title;
    private ArrayList<TestAnswer> testAnswers;

    public TestQuestion(String title, ArrayList<TestAnswer> testAnswers) {
        this.title = title;
        this.testAnswers = testAnswers;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so the order set by shuffleAnswers is the order seen here.
     */
    public ArrayList<TestAnswer> getTestAnswers() {
        return testAnswers;
    }

    // перемешивание ответов вопроса
    public void shuffleAnswers() {
        // Shuffles in place: the screen maps the tapped view's index to this same list.
        Collections.shuffle(testAnswers);
    }
}
