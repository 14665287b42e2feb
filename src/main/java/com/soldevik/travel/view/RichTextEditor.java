package com.soldevik.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The rich editor of RecyclerImageTextViewActivity: the xrichtext editor (same blocks and
 * EditData), filled block by block in call order.
 */
public class RichTextEditor extends com.soldevik.travel.xrichtext.RichTextEditor {

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends a text block. When the last block is an empty text block (the starting one), the
     * text goes into it instead.
     */
    public void addEditTextAtIndex(String text) {
        View last = blocks().getChildAt(getLastIndex() - 1);
        if (last instanceof EditText && ((EditText) last).length() == 0) {
            ((EditText) last).setText(text == null ? "" : text);
        } else {
            addEditTextAtIndex(getLastIndex(), text);
        }
    }

    private ViewGroup blocks() {
        return (ViewGroup) getChildAt(0);
    }
}
