/*
 * Draws a white one-pixel outlined box across the full width of the activity's content area, as
 * tall as half that width, and lets touches slide it up and down. The first window-focus callback
 * measures the content view and centres the box vertically. Each later touch recentres the box on
 * the finger's y, but only while the whole box would still fit. `updateRect` is the single writer
 * of `rect`; it schedules a redraw that `onDraw` paints. Callers read the chosen region through
 * `getRect`.
 */
package com.bravidor.sway.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public class CapWindowView extends View {
    private RectF rect;
    private Paint paint;
    /**
     * Drawing bounds of the activity's content view, filled on the first focus callback;
     * `onTouchEvent` reads it, so touches rely on that callback having run.
     */
    private Rect outRect;
    private float strokeWidth;//画笔宽度
    /**
     * Set after the first focus callback so the box is auto-centred only once and later focus
     * changes leave a moved box where it is.
     */
    private boolean frist;

    public RectF getRect() {
        return rect;
    }

    public CapWindowView(Context context) {
        this(context, null);
    }

    public CapWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    private void initview() {
        strokeWidth = 1f;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        rect = new RectF();
    }
    //设置矩形框尺寸
    private void updateRect(int upDown, int leftRight, int height, int width) {
        // The arguments are top, left, bottom and right in that order. Left is shifted by
        // `strokeWidth` again on top of the shift the callers already add, so it ends 2 px in.
        // `postInvalidate` queues the redraw.
        rect.top = upDown;
        rect.left = leftRight + strokeWidth;
        rect.bottom = height;
        rect.right = width;
        postInvalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!frist) {
            outRect = new Rect();
            Activity ac = (Activity) getContext();
            ac.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
            // For a 1080×1920 content area this gives top 960−270=690 and bottom 960+270=1230, a
            // box 540 px tall.
            int upDown = outRect.bottom / 2 - outRect.right / 4;
            int leftRight = (int) (outRect.left + strokeWidth);
            int height = outRect.bottom / 2 + outRect.right / 4;
            int width = outRect.right;
            updateRect(upDown, leftRight, height, width);
            frist = true;
        } else {
            frist = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, paint);
    }
    //设置矩形框的移动范围

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // The box extends a quarter of the width above and below y. With 1080×1920, y must lie
        // strictly between 270 and 1650; outside that range the box stays put.
        if (y > (outRect.top + outRect.right / 4)
                && y < (outRect.bottom - outRect.right / 4)) {
            int upDown = y - outRect.right / 4;
            int leftRight = (int) (outRect.left + strokeWidth);
            int height = y + outRect.right / 4;
            int width = outRect.right;
            updateRect(upDown, leftRight, height, width);
        }
        // Returning true for every event keeps the whole gesture, so move events keep arriving
        // after the down event.
        return true;
    }
}
