package com.soldevik.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soldevik.travel.api.TravelApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Editor of a list of text and image blocks (a scrolling column of EditText and image blocks).
 * Blocks are appended in call order; an inserted image is always followed by a text block, so
 * typing can go on below it. An image is an OSS object name shown through TravelApi.ImageUrl (a
 * URL or a local path is shown as is); a "_WxH" suffix in the name sets the image's aspect ratio.
 * Each image has a remove button.
 */
public class RichTextEditor extends ScrollView {
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)(\\.\\w+)?$");

    /** One block of content: text or pic (image object name). It round-trips as JSON. */
    public static class EditData {
        public String text;
        public String pic;
    }

    private final LinearLayout allLayout;
    private EditText lastFocusEdit;
    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastFocusEdit = (EditText) v;
            }
        }
    };

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        allLayout.setPadding(pad, pad, pad, pad);
        // A tap on the empty space below the blocks moves the cursor to the end of the last text.
        allLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View last = allLayout.getChildAt(allLayout.getChildCount() - 1);
                if (!(last instanceof EditText)) {
                    addEditText(getLastIndex(), "");
                    last = allLayout.getChildAt(allLayout.getChildCount() - 1);
                }
                EditText edit = (EditText) last;
                edit.requestFocus();
                edit.setSelection(edit.length());
            }
        });
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addEditText(0, "");
    }

    /**
     * Appends a text block. When the last block is an empty text block (the starting one, or the
     * one left after an image), the text goes into it instead.
     */
    public void addEditTextAtIndex(String text) {
        View last = allLayout.getChildAt(allLayout.getChildCount() - 1);
        if (last instanceof EditText && ((EditText) last).length() == 0) {
            ((EditText) last).setText(text == null ? "" : text);
        } else {
            addEditText(getLastIndex(), text);
        }
    }

    private int getLastIndex() {
        return allLayout.getChildCount();
    }

    private void addEditText(int index, CharSequence text) {
        EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setTextColor(0xFF333333);
        edit.setPadding(0, dp(6), 0, dp(6));
        edit.setText(text == null ? "" : text);
        edit.setOnFocusChangeListener(focusListener);
        allLayout.addView(edit, clamp(index), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View addImageView(int index, String imageName) {
        final FrameLayout block = new FrameLayout(getContext());
        block.setTag(imageName);
        SimpleDraweeView image = new SimpleDraweeView(getContext());
        image.setAspectRatio(aspectRatio(imageName));
        image.setImageURI(imageUri(imageName));
        block.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView remove = new TextView(getContext());
        remove.setText("×");
        remove.setGravity(Gravity.CENTER);
        remove.setTextColor(Color.WHITE);
        remove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        remove.setBackgroundColor(0x80000000);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(block);
            }
        });
        block.addView(remove, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.END));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(6);
        lp.bottomMargin = dp(6);
        allLayout.addView(block, clamp(index), lp);
        return block;
    }

    /**
     * Inserts an image at the cursor of the last focused text block of the shown editor (the text
     * after the cursor moves below the image), otherwise appends it. A text block always follows
     * the image afterwards and, when shown, gets the focus.
     */
    public void insertImage(String imageName) {
        View image = placeImage(imageName);
        int index = allLayout.indexOfChild(image);
        View next = allLayout.getChildAt(index + 1);
        if (!(next instanceof EditText)) {
            addEditText(index + 1, "");
            next = allLayout.getChildAt(index + 1);
        }
        if (getWindowToken() != null) {
            next.requestFocus();
            ((EditText) next).setSelection(0);
        }
    }

    /** Adds the image block where insertImage wants it and returns the block. */
    private View placeImage(String imageName) {
        EditText edit = lastFocusEdit;
        // Only a block of a shown editor counts: while the content is refilled (not yet attached)
        // images are appended in call order.
        int index = edit != null && edit.getParent() == allLayout && getWindowToken() != null
                ? allLayout.indexOfChild(edit) : -1;
        if (index < 0) {
            return addImageView(getLastIndex(), imageName);
        }
        CharSequence text = edit.getText();
        int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
        if (cursor == 0) {
            return addImageView(index, imageName);
        }
        CharSequence after = text.subSequence(cursor, text.length());
        edit.setText(text.subSequence(0, cursor));
        View block = addImageView(index + 1, imageName);
        if (after.length() > 0) {
            addEditText(index + 2, after);
        }
        return block;
    }

    /** The blocks in order; blank text blocks are left out. */
    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (text.trim().length() == 0) {
                    continue;
                }
                data.text = text;
            } else {
                data.pic = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }

    /** Removes an image block and joins the text blocks that were around it. */
    private void removeImage(View block) {
        int index = allLayout.indexOfChild(block);
        if (index < 0) {
            return;
        }
        allLayout.removeViewAt(index);
        View before = allLayout.getChildAt(index - 1);
        View after = allLayout.getChildAt(index);
        if (before instanceof EditText && after instanceof EditText) {
            EditText first = (EditText) before;
            int cursor = first.length();
            first.append(((EditText) after).getText());
            allLayout.removeView(after);
            if (lastFocusEdit == after) {
                lastFocusEdit = null;
            }
            first.requestFocus();
            first.setSelection(cursor);
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, allLayout.getChildCount()));
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static float aspectRatio(String name) {
        Matcher m = SIZE.matcher(name == null ? "" : name);
        if (m.find()) {
            try {
                float w = Float.parseFloat(m.group(1));
                float h = Float.parseFloat(m.group(2));
                if (w > 0 && h > 0) {
                    return w / h;
                }
            } catch (NumberFormatException ignored) {
                // falls through to square
            }
        }
        return 1f;
    }

    private static Uri imageUri(String name) {
        if (name == null) {
            name = "";
        }
        if (name.startsWith("/")) {
            return Uri.fromFile(new File(name));
        }
        if (name.contains("://")) {
            return Uri.parse(name);
        }
        return Uri.parse(TravelApi.ImageUrl(name));
    }
}
