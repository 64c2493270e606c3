package com.garsarel.komarovskiy.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description text of the shop screens. Only the TextView API is used on it.
 */
public class DTextView extends AppCompatTextView {

    public DTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
