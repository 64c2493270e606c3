package com.garsarel.komarovskiy.data;

/**
 * One body part of the body map: its id (the "bodyId" extra of ActivityListOfAdvices) and its
 * title. Both are fixed at construction.
 */
public class BodyPartData {
    private int id;
    private String title;

    public BodyPartData(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
