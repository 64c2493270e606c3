package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.FragmentAid;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.fragments.FragmentMain;
import com.garsarel.komarovskiy.fragments.FragmentSettings;
import com.garsarel.komarovskiy.fragments.FragmentShop;
import com.garsarel.komarovskiy.fragments.FragmentTests;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void eachDrawerItemOpensItsSectionWithItsTitle() throws Exception {
        ActivityMain main = AppStart.launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.navigationView);
        int[] items = {R.id.books, R.id.test, R.id.shop, R.id.aid, R.id.settings, R.id.advices};
        Class<?>[] sections = {FragmentBooks.class, FragmentTests.class, FragmentShop.class, FragmentAid.class, FragmentSettings.class, FragmentMain.class};
        String[] titles = {"Книги", "Тесты", "Набор Кроха", "Что беспокоит?", "Настройки", "Статьи"};
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(AppStart.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START)));
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Class<?> section = sections[i];
            // The host draws no frames, so the drawer's closing slide is stepped here as a frame would.
            assertTrue(titles[i], AppStart.waitFor(() -> {
                drawer.computeScroll();
                return section.isInstance(currentSection(main));
            }));
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    private static Fragment currentSection(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
