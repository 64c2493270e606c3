/*
 * Draws a horizontal row of filled dots sized from screen density, one of them in the selected
 * paint. changeCountPoints sets the number of dots and asks for both a new layout and a redraw;
 * changeCurrentDisplayIndex only redraws, because the size does not depend on the index. onMeasure
 * requests the row's exact width plus padding, and onDraw centres the row in whatever space it is
 * given.
 */
package com.garsarel.komarovskiy.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of banner page dots. The dot at the current index is drawn in a distinct colour.
 */
public class ProgressIndicator extends View {

    private int countPoints = 0;
    /**
     * An index outside 0 to countPoints - 1 leaves every dot in the plain paint.
     */
    private int currentIndex = 0;
    private float radius;
    private float spacing;
    private Paint paint;
    private Paint paintSelected;

    public ProgressIndicator(Context context) {
        super(context);
        init();
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this gives a radius of 7 px and a spacing of 16 px.
        radius = 3.5f * density;
        spacing = 8 * density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#80FFFFFF"));

        paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelected.setStyle(Paint.Style.FILL);
        paintSelected.setColor(Color.WHITE);
    }

    /**
     * Marks the dot at index as the current one.
     */
    public void changeCurrentDisplayIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    /**
     * Sets the number of dots, one per real banner.
     */
    public void changeCountPoints(int count) {
        countPoints = count;
        // The measured width depends on the count, so a redraw alone would keep the old size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots at density 2 need 3 * 14 + 2 * 16 = 74 px plus padding; the max keeps zero
        // dots from measuring as minus one spacing.
        int width = (int) Math.ceil(countPoints * radius * 2 + Math.max(0, countPoints - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (countPoints <= 0) {
            return;
        }

        // The dots are centred in the view, whatever size the layout gives it.
        float rowWidth = countPoints * radius * 2 + (countPoints - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // x starts at the first dot's centre, hence the added radius.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + contentHeight / 2;

        for (int i = 0; i < countPoints; i++) {
            canvas.drawCircle(x, y, radius, i == currentIndex ? paintSelected : paint);
            x += radius * 2 + spacing;
        }
    }
}
