/*
 * Draws one dot per page, using the count the attached ViewFlow reports through getmSideBuffer,
 * and highlights the dot for the position passed to onSwitched. The flow calls setViewFlow once,
 * then onSwitched after each page change, and each call only stores state and asks for a redraw.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示器：每个真实页一个圆点，当前页的点为实心白色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlow mViewFlow;
    private int mPosition;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, e.g. 8 px at density 2.
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // 圆点只在翻页后改变
    }

    @Override
    public void onSwitched(View view, int position) {
        mPosition = position;
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每个点占 4 个半径宽：直径加间距
        int width = (int) (getCount() * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 4;
        // Centres the row: with radius 8, spacing 32, three dots and width 200, x is (200 - 96 +
        // 32) / 2 = 68, giving centres at 68, 100 and 132.
        float x = (getWidth() - count * spacing + spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Adapter positions can exceed the page count, so the modulo maps them back: position
            // 5 with 3 pages lights dot 2.
            mPaint.setColor(i == mPosition % count ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + i * spacing, y, mRadius, mPaint);
        }
    }
}
