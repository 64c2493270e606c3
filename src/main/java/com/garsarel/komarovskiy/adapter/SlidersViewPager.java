/*
 * ViewPager with only the standard code and XML-inflation constructors; it adds no behaviour of
 * its own beyond its distinct class.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager of the articles section.
 */
public class SlidersViewPager extends ViewPager {

    public SlidersViewPager(Context context) {
        super(context);
    }

    public SlidersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
