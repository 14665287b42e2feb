package com.soldevik.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The rich editor of RecyclerImageTextViewActivity: the xrichtext editor (same blocks and
 * EditData), filled block by block in call order, with a text block always after an inserted
 * image so that typing can go on below it.
 */
public class RichTextEditor extends com.soldevik.travel.xrichtext.RichTextEditor {

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends a text block. When the last block is an empty text block (the starting one, or the
     * one left after an image), the text goes into it instead.
     */
    public void addEditTextAtIndex(String text) {
        View last = blocks().getChildAt(getLastIndex() - 1);
        if (last instanceof EditText && ((EditText) last).length() == 0) {
            ((EditText) last).setText(text == null ? "" : text);
        } else {
            addEditTextAtIndex(getLastIndex(), text);
        }
    }

    @Override
    public void insertImage(String imageName) {
        super.insertImage(imageName);
        ViewGroup blocks = blocks();
        int index = getLastIndex() - 1;
        while (index > 0 && (blocks.getChildAt(index) instanceof EditText || !imageName.equals(blocks.getChildAt(index).getTag()))) {
            index--;
        }
        if (!(blocks.getChildAt(index + 1) instanceof EditText)) {
            addEditTextAtIndex(index + 1, "");
        }
        if (getWindowToken() != null) {
            EditText next = (EditText) blocks.getChildAt(index + 1);
            next.requestFocus();
            next.setSelection(0);
        }
    }

    private ViewGroup blocks() {
        return (ViewGroup) getChildAt(0);
    }
}
