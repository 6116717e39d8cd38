/*
 * Touch drags scroll the row of loaded children directly; on release snapToScreen starts the
 * Scroller, and mScrollRunnable steps it each frame. When the scroll settles on a neighbour,
 * postViewSwitched moves both indexes, drops the far page, loads a new neighbour and tells the
 * FlowIndicator. mNextScreen carries the target slot from snapToScreen to the end of the
 * animation, and mFlowRunnable feeds the same path on a timer. setAdapter must come before
 * anything that reads mAdapter.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 首页轮播：一次显示适配器的一页，可左右滑动，自动轮播时每 mTimeSpan 毫秒翻到下一页。
 * Only the current page and its neighbours are kept as children, laid out side by side; the
 * scroll position shows the current one.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed in pixels per second, matching computeCurrentVelocity(1000) on release; above it
     * a release moves one page whatever the scroll position.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int SNAP_DURATION = 400;
    /**
     * At most three views, the previous, current and next pages in adapter order, and the view at
     * index i sits at x = i * width.
     */
    private final LinkedList<View> mLoadedViews = new LinkedList<>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    private VelocityTracker mVelocityTracker;
    // 当前页在适配器中的位置，和在 mLoadedViews 中的位置
    private int mCurrentAdapterIndex;
    private int mCurrentBufferIndex;
    /**
     * Slot the running animation is heading to; it equals mCurrentBufferIndex when no page change
     * is pending.
     */
    private int mNextScreen;
    // 真实的页数（适配器可能循环重复）
    private int mSideBuffer = 1;
    private long mTimeSpan = 3000;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mDragging;

    /**
     * 滚动动画，结束时完成翻页
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                ViewCompat.postOnAnimation(ViewFlow.this, this);
            } else {
                // The scroll is clamped to loaded pages and the current page is at most one slot
                // from either end, so this difference is -1 or 1 here.
                if (mNextScreen != mCurrentBufferIndex) {
                    postViewSwitched(mNextScreen - mCurrentBufferIndex);
                }
                // postViewSwitched can move the current page to another slot, so the scroll is
                // re-aligned to that slot and the same page stays on screen.
                scrollTo(mCurrentBufferIndex * getWidth(), 0);
            }
        }
    };

    /**
     * 自动轮播，手指拖动时跳过这一次
     */
    private final Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the tick while a drag or snap is running, or when no next page is loaded, as
            // on the adapter's last page.
            if (!mDragging && mScroller.isFinished() && mCurrentBufferIndex < mLoadedViews.size() - 1) {
                snapToScreen(mCurrentBufferIndex + 1);
            }
            // Reposts itself every time, so the timer runs until stopAutoFlowTimer or detaching
            // removes it.
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        setSelection(0);
    }

    /**
     * @param sideBuffer 真实的页数，指示器按它画点
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    public int getmSideBuffer() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public void startAutoFlowTimer() {
        // Removing first keeps a repeated start from queuing a second copy that would double the
        // rate.
        removeCallbacks(mFlowRunnable);
        postDelayed(mFlowRunnable, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        removeCallbacks(mFlowRunnable);
    }

    @Override
    public View getSelectedView() {
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    /**
     * 跳到指定位置（无动画），重新加载它和两侧的页
     */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mLoadedViews.clear();
        removeAllViewsInLayout();
        mCurrentAdapterIndex = position;
        // With 5 items: position 0 loads items 0 and 1 at slot 0; position 4 loads 3 and 4 at slot
        // 1; position 2 loads 1, 2 and 3 at slot 1.
        int start = Math.max(0, position - 1);
        for (int i = start; i <= Math.min(mAdapter.getCount() - 1, position + 1); i++) {
            mLoadedViews.addLast(makeAndAddView(i, true, null));
        }
        mCurrentBufferIndex = position - start;
        mNextScreen = mCurrentBufferIndex;
        // Before the first layout getWidth is 0; onSizeChanged repeats this scroll once the size
        // is known.
        scrollTo(mCurrentBufferIndex * getWidth(), 0);
        requestLayout();
        notifySwitched();
    }

    private View makeAndAddView(int position, boolean addToEnd, View convertView) {
        View child = mAdapter.getView(position, convertView, this);
        // Index -1 appends and 0 prepends, so child order matches mLoadedViews; convertView lets
        // the adapter reuse a dropped page.
        addViewInLayout(child, addToEnd ? -1 : 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        return child;
    }

    /**
     * 滚动停在相邻页后：移动当前位置，丢掉远的一页并加载新的相邻页（复用丢掉的那个）
     */
    private void postViewSwitched(int direction) {
        mCurrentAdapterIndex += direction;
        mCurrentBufferIndex += direction;
        View recycled = null;
        if (direction > 0) {
            // Forward from [A0, A1, A2] at slot 1 gives slot 2, so A0 is removed, the slot drops
            // back to 1 and A3 is built in A0's view. From [A0, A1] at slot 0 the new slot is 1,
            // so nothing is dropped.
            if (mCurrentBufferIndex > 1) {
                recycled = mLoadedViews.removeFirst();
                removeViewInLayout(recycled);
                mCurrentBufferIndex--;
            }
            if (mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
                mLoadedViews.addLast(makeAndAddView(mCurrentAdapterIndex + 1, true, recycled));
            }
        } else {
            // Back from [A2, A3, A4] at slot 1 gives slot 0 with three pages after it, so A4 is
            // dropped and A1 is added in front, which moves the current slot back to 1.
            if (mLoadedViews.size() - mCurrentBufferIndex > 2) {
                recycled = mLoadedViews.removeLast();
                removeViewInLayout(recycled);
            }
            if (mCurrentAdapterIndex > 0) {
                mLoadedViews.addFirst(makeAndAddView(mCurrentAdapterIndex - 1, false, recycled));
                mCurrentBufferIndex++;
            }
        }
        mNextScreen = mCurrentBufferIndex;
        requestLayout();
        notifySwitched();
    }

    private void notifySwitched() {
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
        }
    }

    private void snapToScreen(int whichScreen) {
        mNextScreen = whichScreen;
        // Distance from the current scroll: at width 1080, scrollX 1300 and target slot 1, delta
        // is -220 px over 400 ms.
        int delta = whichScreen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        ViewCompat.postOnAnimation(this, mScrollRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every page gets exactly the view's width so the x = i * width layout lines up; the
        // height is that of the tallest child.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (View child : mLoadedViews) {
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            View child = mLoadedViews.get(i);
            child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page in view when the width changes, since scroll offsets are in
        // pixels.
        scrollTo(mCurrentBufferIndex * w, 0);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoFlowTimer();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackMovement(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            mDragging = false;
            // 翻页动画中按下由自己处理（onTouchEvent 先完成翻页）
            return !mScroller.isFinished();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            checkStartDrag(ev);
        }
        // Once a horizontal drag starts, later events are intercepted and go to onTouchEvent.
        return mDragging;
    }

    /**
     * 横向移动超过 touchSlop 且大于纵向时开始拖动，外层列表不再拦截
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mLastMotionX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
            mDragging = true;
            // Resetting the last x makes the scroll start from here instead of jumping by the slop
            // distance.
            mLastMotionX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 拦截前的移动也计入滑动速度
     */
    private void trackMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 动画中按下：立即完成这次翻页
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    removeCallbacks(mScrollRunnable);
                    // With the Scroller finished, running the runnable directly applies any
                    // pending page switch and aligns the scroll before the new touch goes on.
                    mScrollRunnable.run();
                }
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mDragging) {
                    // Clamped so a drag cannot pass the first or last loaded page; with three
                    // pages loaded at width 1080 the range is 0 to 2160.
                    int maxScroll = (mLoadedViews.size() - 1) * getWidth();
                    int x = getScrollX() + (int) (mLastMotionX - ev.getX());
                    scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // 快速滑动翻到相邻页，否则停在离得近的一页
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    // Nearest slot by rounding: scrollX 1700 at width 1080 gives (1700 + 540) /
                    // 1080 = 2.
                    int whichScreen = (getScrollX() + getWidth() / 2) / getWidth();
                    // A positive x velocity means the finger moved right, so the previous page is
                    // chosen.
                    if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
                        whichScreen = mCurrentBufferIndex - 1;
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
                        whichScreen = mCurrentBufferIndex + 1;
                    }
                    snapToScreen(whichScreen);
                }
                mDragging = false;
                // The tracker is released after every gesture, and trackMovement obtains a new one
                // on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * 页面切换监听
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
