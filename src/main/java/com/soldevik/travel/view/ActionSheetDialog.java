/*
 * Builds a bottom action sheet whose choice rows are made in code rather than from a layout.
 * builder() inflates the sheet and creates the Dialog and the items column; until it runs those
 * fields are null, and every setter, addSheetItem and show() use them. Each addSheetItem call
 * appends a row, preceded by a thin divider from the second row on, and numbers it in call order.
 */
package com.soldevik.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevik.travel.R;

/**
 * Bottom action sheet: a column of choices and a separate cancel button. Call builder() first,
 * then the setters and addSheetItem, then show(). A tap on a choice dismisses the sheet and calls
 * its listener with the choice's 1-based position.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * The only colour, and the one addSheetItem uses when it is given a null colour.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    /**
     * Counts the rows added so far; it gives each row its position and tells addSheetItem whether
     * a divider is needed.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        itemsLayout = (LinearLayout) root.findViewById(R.id.action_sheet_items);
        dialog = new Dialog(context, R.style.dialog);
        // The cancel button only dismisses, so no item listener is called.
        root.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        BottomDialog.placeAtBottom(dialog);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Each row's click handler keeps its own number: the first call gets 1, the third gets 3.
        final int which = ++itemCount;
        float density = context.getResources().getDisplayMetrics().density;
        // Only rows after the first get a divider, so n rows get n - 1 dividers. Its height is 0.5
        // dp, rounded and at least 1 px: density 1.5 gives round(0.75) = 1 px, and density 3 gives
        // round(1.5) = 2 px.
        if (which > 1) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFDDDDDD);
            itemsLayout.addView(divider, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(0.5f * density))));
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor((color != null ? color : SheetItemColor.Blue).getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, including when there is no
                // listener.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // Each row is 48 dp tall; at density 2 that is 96 px.
        itemsLayout.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * density)));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
