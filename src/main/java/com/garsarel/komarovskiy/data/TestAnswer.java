/*
 * Holds one answer option: the id of the question it belongs to, its title text and whether it is
 * the correct choice. All three values are fixed at construction.
 */
package com.garsarel.komarovskiy.data;

public class TestAnswer {
    private int idQuestion;
    private String title;
    private boolean isCorrect;

    public TestAnswer(int idQuestion, String title, boolean isCorrect) {
        this.idQuestion = idQuestion;
        this.title = title;
        this.isCorrect = isCorrect;
    }

    public int getQuestionId() {
        return idQuestion;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCorrect() {
        return isCorrect;
    }
}
