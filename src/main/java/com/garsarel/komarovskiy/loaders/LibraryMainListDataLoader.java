/*
 * Runs off the main thread as an androidx loader: it opens the DBManager for this context, reads
 * the stored sliders and wraps them in a LibraryMainListData for the library screen, closing the
 * database whether or not the read succeeds.
 */
package com.garsarel.komarovskiy.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.garsarel.komarovskiy.data.LibraryMainListData;
import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the stored banner sliders. The result is never null: if the database cannot be opened
 * the slider list is empty.
 */
public class LibraryMainListDataLoader extends AsyncTaskLoader<LibraryMainListData> {

    public static final String LOADER_IS_RUNNING_TAG = "loader_is_running";

    private Context context;

    public LibraryMainListDataLoader(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public LibraryMainListData loadInBackground() {
        // This empty list is what gets wrapped and returned when open or getSliders throws.
        ArrayList<Slider> sliders = new ArrayList<>();
        DBManager db = DBManager.getInstance(context);
        try {
            db.open();
            sliders = db.getSliders();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Sits in finally, so close runs even when open itself failed.
            db.close();
        }
        return new LibraryMainListData(sliders);
    }
}
