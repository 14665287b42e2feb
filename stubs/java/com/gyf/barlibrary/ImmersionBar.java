/* Stand-in for the status-bar library's ImmersionBar (no registry serves it): a transparent
   status bar with the content drawn beneath it, a spacer view sized to the status bar, and the
   keyboard kept from covering the content. Called members only. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private View mStatusBarView;
    private boolean mKeyboardEnable;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    private ImmersionBar(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("ImmersionBar needs an Activity");
        }
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** For a fragment: acts on the activity it is attached to. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** A view whose height init() sets to the status bar height (a spacer under the status bar). */
    public ImmersionBar statusBarView(View view) {
        mStatusBarView = view;
        return this;
    }

    /** true: when the soft keyboard shows, the content is padded up so inputs stay visible. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        Window window = mActivity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mStatusBarView != null) {
            ViewGroup.LayoutParams lp = mStatusBarView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            lp.height = getStatusBarHeight();
            mStatusBarView.setLayoutParams(lp);
        }
        if (mKeyboardEnable) {
            enableKeyboard(window);
        } else {
            removeKeyboardListener();
        }
    }

    /** Releases what init() attached to the window. */
    public void destroy() {
        removeKeyboardListener();
    }

    private int getStatusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The content is laid out under the status bar, so the window's own resizing for the keyboard
     * does not reach it: pad the content by the part of the window the keyboard covers.
     */
    private void enableKeyboard(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mKeyboardListener != null) {
            return;
        }
        final View decor = window.getDecorView();
        final ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final int basePadding = content.getPaddingBottom();
        mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int covered = decor.getHeight() - visible.bottom;
                // Less than a fifth of the window is the navigation bar, not a keyboard.
                int padding = covered > decor.getHeight() / 5 ? basePadding + covered : basePadding;
                if (content.getPaddingBottom() != padding) {
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                            content.getPaddingRight(), padding);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }

    private void removeKeyboardListener() {
        if (mKeyboardListener != null) {
            mActivity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mKeyboardListener);
            mKeyboardListener = null;
        }
    }
}
