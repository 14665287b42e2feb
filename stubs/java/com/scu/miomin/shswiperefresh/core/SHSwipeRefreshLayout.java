/* Stand-in for the pull-to-refresh library's SHSwipeRefreshLayout (no registry serves it): wraps
   exactly one child; pulling it down past a trigger refreshes, pulling it up at its end loads
   more. Each completed pull reports state START (3) once, then onRefresh()/onLoading(); the
   spinner stays until finishRefresh()/finishLoadmore(). Called members only. */
package com.scu.miomin.shswiperefresh.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SHSwipeRefreshLayout extends FrameLayout {
    /** Pull states reported to the listener. */
    public static final int NOT_OVER_TRIGGER_POINT = 1;
    public static final int OVER_TRIGGER_POINT = 2;
    public static final int START = 3;

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /** Finger travel per pixel of pull. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 300;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private View mTarget;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private SHSOnRefreshListener mListener;
    private boolean mRefreshEnable = true;
    private int mAction = IDLE;
    private float mDownY;
    private float mDownX;
    private float mOffset;

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = Math.round(60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException("SHSwipeRefreshLayout must hold exactly one child, found " + getChildCount());
        }
        mTarget = getChildAt(0);
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        // A plain ProgressBar serves as the header here, and another below as the footer, in place
        // of the library's own header and footer views.
        mHeaderProgress = new ProgressBar(getContext());
        mHeaderProgress.setVisibility(GONE);
        addView(mHeaderProgress, 0, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooterProgress = new ProgressBar(getContext());
        mFooterProgress.setVisibility(GONE);
        addView(mFooterProgress, 0, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(SHSOnRefreshListener listener) {
        mListener = listener;
    }

    /** false turns pulling down (refresh) off; loading more stays on. */
    public void setRefreshEnable(boolean refreshEnable) {
        mRefreshEnable = refreshEnable;
    }

    /** Ends a refresh that is in progress. */
    public void finishRefresh() {
        if (mAction == REFRESHING) {
            reset();
        }
    }

    /** Ends a load-more that is in progress. */
    public void finishLoadmore() {
        if (mAction == LOADING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTarget == null || !isEnabled() || mAction == REFRESHING || mAction == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mAction = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAction == IDLE) {
                    startPullIfAllowed(ev.getX() - mDownX, ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAction == PULLING_DOWN || mAction == PULLING_UP) {
                    mAction = IDLE;
                }
                break;
            default:
                break;
        }
        return mAction == PULLING_DOWN || mAction == PULLING_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTarget == null || mAction == REFRESHING || mAction == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mAction = IDLE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mAction == IDLE) {
                    startPullIfAllowed(ev.getX() - mDownX, dy);
                }
                if (mAction == PULLING_DOWN) {
                    moveTo(Math.max(0, (dy - mTouchSlop) * DRAG_RATE));
                    report(true, overTrigger() ? OVER_TRIGGER_POINT : NOT_OVER_TRIGGER_POINT);
                } else if (mAction == PULLING_UP) {
                    moveTo(Math.min(0, (dy + mTouchSlop) * DRAG_RATE));
                    report(false, overTrigger() ? OVER_TRIGGER_POINT : NOT_OVER_TRIGGER_POINT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mAction == PULLING_DOWN || mAction == PULLING_UP) {
                    mAction = IDLE;
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startPullIfAllowed(float dx, float dy) {
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mRefreshEnable && !mTarget.canScrollVertically(-1)) {
            mAction = PULLING_DOWN;
        } else if (dy < 0 && !mTarget.canScrollVertically(1)) {
            mAction = PULLING_UP;
        }
        if (mAction != IDLE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean overTrigger() {
        return Math.abs(mOffset) >= mTriggerDistance;
    }

    /** On release past the trigger: START once, then onRefresh()/onLoading(). */
    private void release() {
        if (mAction != PULLING_DOWN && mAction != PULLING_UP) {
            mAction = IDLE;
            return;
        }
        boolean down = mAction == PULLING_DOWN;
        if (!overTrigger()) {
            mAction = IDLE;
            animateTo(0);
            return;
        }
        mAction = down ? REFRESHING : LOADING;
        animateTo(down ? mTriggerDistance : -mTriggerDistance);
        ProgressBar progress = down ? mHeaderProgress : mFooterProgress;
        progress.setIndeterminate(true);
        if (mListener != null) {
            if (down) {
                mListener.onRefreshPulStateChange(1f, START);
                // The START handler may already have ended it.
                if (mAction == REFRESHING) {
                    mListener.onRefresh();
                }
            } else {
                mListener.onLoadmorePullStateChange(1f, START);
                if (mAction == LOADING) {
                    mListener.onLoading();
                }
            }
        }
    }

    private void report(boolean down, int state) {
        if (mListener == null) {
            return;
        }
        float percent = Math.min(1f, Math.abs(mOffset) / mTriggerDistance);
        if (down) {
            mListener.onRefreshPulStateChange(percent, state);
        } else {
            mListener.onLoadmorePullStateChange(percent, state);
        }
    }

    private void reset() {
        mAction = IDLE;
        animateTo(0);
    }

    /** Moves the child by offset (positive = down) and shows the matching spinner. */
    private void moveTo(float offset) {
        mOffset = offset;
        mTarget.setTranslationY(offset);
        showProgress(offset);
    }

    private void showProgress(float offset) {
        mHeaderProgress.setVisibility(offset > 0 ? VISIBLE : GONE);
        mFooterProgress.setVisibility(offset < 0 ? VISIBLE : GONE);
        float alpha = Math.min(1f, Math.abs(offset) / mTriggerDistance);
        mHeaderProgress.setAlpha(alpha);
        mFooterProgress.setAlpha(alpha);
    }

    private void animateTo(final float offset) {
        mOffset = offset;
        mTarget.animate().cancel();
        mTarget.animate().translationY(offset).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                showProgress(mOffset);
            }
        }).start();
        if (offset != 0) {
            showProgress(offset);
        }
    }

    public interface SHSOnRefreshListener {
        void onRefresh();

        void onLoading();

        void onRefreshPulStateChange(float percent, int state);

        void onLoadmorePullStateChange(float percent, int state);
    }
}
