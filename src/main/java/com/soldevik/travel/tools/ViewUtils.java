package com.soldevik.travel.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/**
 * View helpers: keyboard, sizes in px and state drawables.
 */
public class ViewUtils {

    /**
     * Hides the soft keyboard of the activity's window, whichever view has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen height in px (the display area the app may use, status bar included).
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height in px from the system dimen; 0 when the system has none.
     */
    public static int getstatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Sets on the view a drawable that shows pressedRes while pressed, focusedRes while focused,
     * disabledRes while disabled and normalRes otherwise. A resource id of -1 (or 0) leaves that
     * state out.
     */
    public static void setViewSelectStateDrawable(ImageView view, int normalRes, int pressedRes,
                                                  int focusedRes, int disabledRes) {
        Context context = view.getContext();
        StateListDrawable drawable = new StateListDrawable();
        if (pressedRes > 0) {
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(context, pressedRes));
        }
        if (focusedRes > 0) {
            drawable.addState(new int[]{android.R.attr.state_focused},
                    ContextCompat.getDrawable(context, focusedRes));
        }
        if (disabledRes > 0) {
            drawable.addState(new int[]{-android.R.attr.state_enabled},
                    ContextCompat.getDrawable(context, disabledRes));
        }
        if (normalRes > 0) {
            drawable.addState(new int[]{}, ContextCompat.getDrawable(context, normalRes));
        }
        view.setImageDrawable(drawable);
    }
}
