/*
 * Robolectric tests of the main activity. The first test walks the drawer items through
 * AppStart.openSection and checks the toolbar title each time. The second test recreates a first
 * launch: no banner timer and no loaded main data. It starts a fake drag on the banner pager
 * between create and start, then checks that the articles fragment still appears and that a timer
 * gets set. That test writes static state, ActivityMain.mTimer and the DataManager singleton's
 * data, so it resets both before building the activity.
 */
package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.FragmentAid;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.fragments.FragmentMain;
import com.garsarel.komarovskiy.fragments.FragmentSettings;
import com.garsarel.komarovskiy.fragments.FragmentShop;
import com.garsarel.komarovskiy.fragments.FragmentTests;
import com.garsarel.komarovskiy.helpers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void eachDrawerItemOpensItsSectionWithItsTitle() throws Exception {
        ActivityMain main = AppStart.launch();
        // The three arrays are parallel: index i pairs a drawer item id with the fragment class
        // and toolbar title it should bring up. For example, index 5 pairs R.id.advices with
        // FragmentMain titled "Статьи".
        int[] items = {R.id.books, R.id.test, R.id.shop, R.id.aid, R.id.settings, R.id.advices};
        Class<?>[] sections = {FragmentBooks.class, FragmentTests.class, FragmentShop.class, FragmentAid.class, FragmentSettings.class, FragmentMain.class};
        String[] titles = {"Книги", "Тесты", "Набор Кроха", "Что беспокоит?", "Настройки", "Статьи"};
        for (int i = 0; i < items.length; i++) {
            // asSubclass narrows Class<?> to a Fragment subclass for openSection; it throws
            // ClassCastException if an entry were not a Fragment.
            AppStart.openSection(main, items[i], sections[i].asSubclass(Fragment.class));
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    @Test
    public void aDragOnTheBannersBeforeTheBooksHaveLoadedLetsTheStartGoOn() throws Exception {
        // As on a first launch: no banner timer yet, and the books still loading.
        if (ActivityMain.mTimer != null) ActivityMain.mTimer.cancel();
        // mTimer is static, so a timer left by an earlier test in the same process would otherwise
        // survive; cancelling and nulling it gives the first-launch state.
        ActivityMain.mTimer = null;
        DataManager.getInstance().setMainData(null);
        // Only create runs here, so the drag can begin before start and resume make the pager
        // live.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).create();
        ActivityMain main = controller.get();
        ((ViewPager) main.findViewById(R.id.sliderViewPager)).beginFakeDrag();
        controller.start().resume().visible();
        assertTrue(AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentMain));
        assertNotNull(ActivityMain.mTimer);
    }
}
