package com.garsarel.komarovskiy.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behaviour whose scrolling can be switched off. While it is off, neither a drag on the
 * app bar nor a nested scroll of the content moves it.
 */
public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean scrollBehavior = true;

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return scrollBehavior;
            }
        });
    }

    public void setScrollBehavior(boolean scrollBehavior) {
        this.scrollBehavior = scrollBehavior;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        return scrollBehavior && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
