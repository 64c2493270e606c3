/*
 * Fetches slider JSON over the network with AppUtil.sendGetRequest, parses it, and stores it
 * through DBManager. It then checks that the loader returns what was stored: three sliders, the
 * first with the expected image URL and jump value.
 */
package com.garsarel.komarovskiy.loaders;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LibraryMainListDataLoaderTest {

    @Test
    public void slidersFetchedFromTheServerAreWhatTheLoaderYields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Needs network access, and the result hangs on the server's reply.
        String json = AppUtil.sendGetRequest("https://app.example/api4/data?app_id=YOUR_APP_ID&date=0&device=0");
        ArrayList<Slider> fetched = Slider.parseSliders(json);
        DBManager dbManager = DBManager.getInstance(context);
        dbManager.open();
        // Storing replaces the sliders already in the database.
        dbManager.updateSliders(fetched);
        dbManager.close();

        ArrayList<Slider> loaded = new LibraryMainListDataLoader(context).loadInBackground().getSliders();
        // Three sliders are stored, the first with the expected image URL and jump value "19".
        assertEquals(3, loaded.size());
        assertEquals("http://app.example/images/banner_advice.png", loaded.get(0).getImageUrl());
        assertEquals("19", loaded.get(0).getJumpValue());
    }
}
