package com.garsarel.komarovskiy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garsarel.komarovskiy.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Articles section: a pager of two PlaceholderFragment pages, 1 (popular) and 2 (favourites).
 */
public class FragmentMain extends Fragment {

    public FragmentMain() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = view.findViewById(R.id.mainViewPager);
        TabLayout tabLayout = view.findViewById(R.id.mainTabs);

        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Refreshes book and lock state on every page that exists.
     */
    public void updateBook() {
        if (!isAdded()) {
            return;
        }
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof PlaceholderFragment) {
                ((PlaceholderFragment) page).updateBooks();
            }
        }
    }

    /**
     * Refreshes the favourites page; the popular page ignores upDateFav().
     */
    public void updateFav() {
        if (!isAdded()) {
            return;
        }
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof PlaceholderFragment) {
                ((PlaceholderFragment) page).upDateFav();
            }
        }
    }

    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Page numbers of PlaceholderFragment start at 1.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Популярное" : "Избранное";
        }
    }
}
