package com.garsarel.komarovskiy.helpers;

import android.os.AsyncTask;

import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.MainData;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Loads every book off the main thread into DataManager, then calls resumeActivity on the main
 * thread. The constructor starts the work itself, so callers only create the object; it must be
 * created on the main thread.
 */
public class UpdateDataASync extends AsyncTask<Void, Void, Void> {
    private DBManager dbManager;
    private ResumeActivityLoad resumeActivityLoad;

    public UpdateDataASync(DBManager dbManager, ResumeActivityLoad resumeActivityLoad) {
        this.dbManager = dbManager;
        this.resumeActivityLoad = resumeActivityLoad;
        execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // On IOException the empty map is still stored, as PlaceholderFragment does, so the
        // screens waiting for the data are resumed either way.
        LinkedHashMap<Integer, BookData> books = new LinkedHashMap<>();
        try {
            dbManager.open();
            books = dbManager.getAllBooks();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }
        DataManager.getInstance().setMainData(new MainData(books));
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        resumeActivityLoad.resumeActivity();
    }
}
