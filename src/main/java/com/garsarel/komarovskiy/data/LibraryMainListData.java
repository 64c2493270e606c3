/*
 * Wraps a list of Slider objects; the constructor stores the given list reference and getSliders
 * returns that same reference.
 */
package com.garsarel.komarovskiy.data;

import java.util.ArrayList;

public class LibraryMainListData {
    private ArrayList<Slider> mSliders;

    public LibraryMainListData(ArrayList<Slider> sliders) {
        this.mSliders = sliders;
    }

    public ArrayList<Slider> getSliders() {
        return mSliders;
    }
}
