package com.garsarel.komarovskiy.helpers;

import com.garsarel.komarovskiy.data.MainData;

/**
 * Process-wide holder of the loaded books. getMainData stays null until UpdateDataASync (or a
 * screen that loads the books itself) stores them.
 */
public class DataManager {
    private static DataManager instance;

    /**
     * Written on a background thread and read on the main thread, hence volatile.
     */
    private volatile MainData mainData;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public MainData getMainData() {
        return mainData;
    }

    public void setMainData(MainData mainData) {
        this.mainData = mainData;
    }
}
