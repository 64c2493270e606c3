package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.FragmentAid;
import com.garsarel.komarovskiy.fragments.FragmentBooks;
import com.garsarel.komarovskiy.fragments.FragmentMain;
import com.garsarel.komarovskiy.fragments.FragmentSettings;
import com.garsarel.komarovskiy.fragments.FragmentShop;
import com.garsarel.komarovskiy.fragments.FragmentTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void eachDrawerItemOpensItsSectionWithItsTitle() throws Exception {
        ActivityMain main = AppStart.launch();
        int[] items = {R.id.books, R.id.test, R.id.shop, R.id.aid, R.id.settings, R.id.advices};
        Class<?>[] sections = {FragmentBooks.class, FragmentTests.class, FragmentShop.class, FragmentAid.class, FragmentSettings.class, FragmentMain.class};
        String[] titles = {"Книги", "Тесты", "Набор Кроха", "Что беспокоит?", "Настройки", "Статьи"};
        for (int i = 0; i < items.length; i++) {
            AppStart.openSection(main, items[i], sections[i].asSubclass(Fragment.class));
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }
}
