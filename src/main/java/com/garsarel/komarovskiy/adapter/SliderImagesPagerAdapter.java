package com.garsarel.komarovskiy.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.fragments.SliderItemFragment;

import java.util.ArrayList;

/**
 * Endless banner pages: positions run up to Integer.MAX_VALUE and page p shows slider
 * p % size. The list must not be empty; ActivityMain adds a placeholder slider when it is.
 */
public class SliderImagesPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Slider> sliders;

    public SliderImagesPagerAdapter(FragmentManager fragmentManager, ArrayList<Slider> sliders) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.sliders = sliders;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return SliderItemFragment.newInstance(sliders.get(position % sliders.size()));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
