/*
 * Wraps a LinkedHashMap of BookData by integer key; getBookArray returns the very map passed in,
 * so its order and any later changes are shared with the caller.
 */
package com.garsarel.komarovskiy.data;

import java.util.LinkedHashMap;

public class MainData {
    private LinkedHashMap<Integer, BookData> groupCouncilByThemes;

    public MainData(LinkedHashMap<Integer, BookData> groupCouncilByThemes){
        this.groupCouncilByThemes = groupCouncilByThemes;
    }

    public LinkedHashMap<Integer, BookData> getBookArray() {
        return groupCouncilByThemes;
    }
}
