package com.soldevik.travel.xrichtext;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.soldevik.travel.api.TravelApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich content editor: a scrolling column of text blocks (EditText) and image blocks. Indexes are
 * block positions (0..getLastIndex()). An image is an OSS object name shown through
 * TravelApi.ImageUrl (a URL or a local path is shown as is); a "_WxH" suffix in the name sets the
 * image's aspect ratio.
 */
public class RichTextEditor extends ScrollView {
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)(\\.\\w+)?$");

    /** One block of content. Gson maps it to the server's rich-content JSON (text/pic/hint). */
    public static class EditData {
        public String text;
        public String pic;
        public String hint;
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
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addEditTextAtIndex(0, "");
    }

    /** Removes every block. */
    public void clearAllLayout() {
        allLayout.removeAllViews();
        lastFocusEdit = null;
    }

    /** The number of blocks, i.e. the index that appends at the end. */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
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

    public void addImageViewAtIndex(int index, String imageName) {
        FrameLayout block = new FrameLayout(getContext());
        block.setTag(imageName);
        SimpleDraweeView image = new SimpleDraweeView(getContext());
        image.setAspectRatio(aspectRatio(imageName));
        image.setImageURI(imageUri(imageName));
        block.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(6);
        lp.bottomMargin = dp(6);
        allLayout.addView(block, clamp(index), lp);
    }

    /**
     * Inserts an image at the cursor of the last focused text block: the text after the cursor
     * moves to a new block below the image, and an empty focused block is replaced by the image.
     * Without a focused block the image is appended.
     */
    public void insertImage(String imageName) {
        EditText edit = lastFocusEdit;
        // Only a block of a shown editor counts; otherwise the image is appended.
        int index = edit != null && edit.getParent() == allLayout && getWindowToken() != null
                ? allLayout.indexOfChild(edit) : -1;
        if (index < 0) {
            addImageViewAtIndex(getLastIndex(), imageName);
            return;
        }
        CharSequence text = edit.getText();
        if (text.length() == 0) {
            allLayout.removeView(edit);
            lastFocusEdit = null;
            addImageViewAtIndex(index, imageName);
            return;
        }
        int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
        CharSequence after = text.subSequence(cursor, text.length());
        if (cursor == 0) {
            addImageViewAtIndex(index, imageName);
            return;
        }
        edit.setText(text.subSequence(0, cursor));
        addImageViewAtIndex(index + 1, imageName);
        if (after.length() > 0) {
            addEditTextAtIndex(index + 2, after);
            EditText next = (EditText) allLayout.getChildAt(index + 2);
            next.requestFocus();
            next.setSelection(0);
        }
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
