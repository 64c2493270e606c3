/*
 * Loads all books from the shared DBManager off the main thread and wraps them in MainData,
 * returning null if opening the database fails.
 */
package com.garsarel.komarovskiy.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.MainData;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.LinkedHashMap;

public class MainDataLoader extends AsyncTaskLoader<MainData> {

    private Context context;

    public MainDataLoader(Context context) {
        super(context);

        this.context = context;
    }


    @Override
    public MainData loadInBackground() {
        DBManager db = DBManager.getInstance(context);
        try {
            db.open();

            // The LinkedHashMap keeps books in the order getAllBooks inserted them, keyed by
            // integer.
            LinkedHashMap<Integer, BookData> books = db.getAllBooks();

            return new MainData(books);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both success and failure, so each open is paired with a close.
            db.close();
        }


    }
}
