/*
 * Lets a horizontal SeekBar lay out and draw on its side. Measuring and sizing pass the parent
 * width and height swapped. Drawing turns the canvas a quarter turn so the track runs upward.
 */
package com.ixlador.hpclenalytics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar drawn vertically, 0 at the bottom: the trip progress of a control panel row.
 */
public class VerticalRangeSeekBar extends SeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent sizes the track for a horizontal bar as long as this view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if the height were the width, then swaps the two results so the view ends up
        // tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotating by -90, canvas x points up the screen. Shifting by -height puts x = 0 at
        // the bottom edge, so progress 0 is drawn at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }
}
