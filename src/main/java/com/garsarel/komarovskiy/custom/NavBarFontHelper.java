package com.garsarel.komarovskiy.custom;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws and measures its text with the given typeface (used on the drawer menu titles).
 */
public class NavBarFontHelper extends TypefaceSpan {

    private final Typeface newType;

    public NavBarFontHelper(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint);
    }

    private void applyCustomTypeFace(TextPaint paint) {
        if (newType != null) {
            paint.setTypeface(newType);
        }
    }
}
