/* Stand-in for the scrollable-layout library's ScrollableLayout (no registry serves it): a
   FrameLayout that stacks its children vertically and scrolls its header (the first child) away
   before the content (the last child) gets vertical gestures. Called members only. */
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollableLayout extends FrameLayout {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private View mDraggableView;

    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsBeingDragged;
    /** Whether the current gesture started on the header or the draggable view. */
    private boolean mDownOutsideContent;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to FrameLayout, and this stub reads no layout attributes of its
     * own. The library's ScrollableLayout reads its own XML attributes, such as its max scroll.
     */
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    /** A view whose vertical drags always move this layout (the tab strip). */
    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    /** How far the layout scrolls: the height of its first child, within what the content allows. */
    private int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        View header = getChildAt(0);
        if (header.getVisibility() == GONE) {
            return 0;
        }
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        int max = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        int contentBottom = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams clp = (LayoutParams) child.getLayoutParams();
                contentBottom += clp.topMargin + child.getMeasuredHeight() + clp.bottomMargin;
            }
        }
        int overflow = contentBottom + getPaddingBottom() - getHeight();
        return Math.max(0, Math.min(max, overflow));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stacked children wrapping their content get their full height, not what is left.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.height == LayoutParams.WRAP_CONTENT) {
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childTop = y + lp.topMargin;
            int childLeft = getPaddingLeft() + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            y = childTop + child.getMeasuredHeight() + lp.bottomMargin;
        }
        int max = getMaxScroll();
        if (getScrollY() > max) {
            scrollTo(0, max);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScroll())));
    }

    private boolean contentCanScroll(int direction) {
        return mCanScrollVerticallyDelegate != null && mCanScrollVerticallyDelegate.canScrollVertically(direction);
    }

    /** Whether a touch at (x, y) in this view's coordinates lies on the header or the draggable view. */
    private boolean isOutsideContent(float x, float y) {
        int contentY = (int) y + getScrollY();
        if (mDraggableView != null && mDraggableView.getVisibility() == VISIBLE) {
            Rect rect = new Rect();
            mDraggableView.getHitRect(rect);
            View parent = mDraggableView.getParent() instanceof View ? (View) mDraggableView.getParent() : null;
            // Hit rects are in the parent's coordinates; go up to this layout.
            while (parent != null && parent != this) {
                rect.offset(parent.getLeft(), parent.getTop());
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent == this && rect.contains((int) x, contentY)) {
                return true;
            }
        }
        int count = getChildCount();
        return count < 2 || contentY < getChildAt(count - 1).getTop();
    }

    /** Whether a drag by dy (positive = towards the content's end) should move this layout. */
    private boolean shouldMove(float dy) {
        int scrollY = getScrollY();
        if (dy > 0) {
            return scrollY < getMaxScroll();
        }
        if (dy < 0) {
            return scrollY > 0 && (mDownOutsideContent || !contentCanScroll(-1));
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mIsBeingDragged = false;
                mDownOutsideContent = isOutsideContent(mDownX, mDownY);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(ev, false);
                float y = ev.getY();
                float totalDy = mDownY - y;
                float totalDx = Math.abs(ev.getX() - mDownX);
                if (!mIsBeingDragged && Math.abs(totalDy) > mTouchSlop && Math.abs(totalDy) > totalDx
                        && shouldMove(mLastY - y == 0 ? totalDy : mLastY - y)) {
                    mIsBeingDragged = true;
                }
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                recycleVelocity();
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDownOutsideContent = isOutsideContent(mDownX, mDownY);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(ev, false);
                float y = ev.getY();
                float dy = mLastY - y;
                if (!mIsBeingDragged && Math.abs(mDownY - y) > mTouchSlop && shouldMove(dy)) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    scrollTo(0, getScrollY() + (int) dy);
                }
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged && mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocityY = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        fling((int) -velocityY);
                    }
                }
                mIsBeingDragged = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    /** velocityY positive = towards the content's end. */
    private void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int max = getMaxScroll();
        int currY = mScroller.getCurrY();
        if (currY >= max && mScroller.getFinalY() > max) {
            // The layout is fully scrolled: what is left of the fling goes to the content.
            int remaining = mScroller.getFinalY() - max;
            long duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
            mScroller.abortAnimation();
            scrollTo(0, max);
            if (mOnFlingOverListener != null && remaining > 0) {
                mOnFlingOverListener.onFlingOver(remaining, duration);
            }
            return;
        }
        if (currY <= 0 && mScroller.getFinalY() < 0) {
            mScroller.abortAnimation();
            scrollTo(0, 0);
            return;
        }
        scrollTo(0, currY);
        postInvalidateOnAnimation();
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
