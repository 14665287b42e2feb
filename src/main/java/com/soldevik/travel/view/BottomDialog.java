/*
 * Shows a bottom sheet of items read from a menu resource. inflateMenu fills the item list and
 * stores the listener, and the builder setters hold title, item layout and orientation. show()
 * reads all of these to build a new Dialog each time it is called. placeAtBottom is shared with
 * ActionSheetDialog, which calls it after setting its own content.
 */
package com.soldevik.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.tools.DialogItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the items of a menu resource. Orientation 0 shows them side by side
 * (icon above title), 1 as rows (icon left of title). A tap calls the listener with the dialog
 * and the item; the listener decides whether to dismiss it.
 */
public class BottomDialog {
    /**
     * Only the value 0 gives the side-by-side layout; show() treats any other value as rows.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnItemClickListener {
        void click(Dialog dialog, DialogItem item);
    }

    private final Context context;
    private int titleRes;
    private int itemLayout;
    /**
     * Without a call to orientation(), items are shown as rows.
     */
    private int orientation = VERTICAL;
    private final List<DialogItem> items = new ArrayList<>();
    /**
     * The click handlers read this field at tap time, so a later inflateMenu also changes the
     * listener of a sheet already on screen.
     */
    private OnItemClickListener listener;

    public BottomDialog(Context context) {
        this.context = context;
    }

    /** Title string resource; 0 hides the title. */
    public BottomDialog title(int resId) {
        this.titleRes = resId;
        return this;
    }

    /**
     * Layout of one item; 0 uses item_bottom_dialog. A custom layout needs the ids
     * bottom_dialog_item_icon (ImageView) and bottom_dialog_item_text (TextView).
     */
    public BottomDialog layout(int layoutRes) {
        this.itemLayout = layoutRes;
        return this;
    }

    /** HORIZONTAL (0) or VERTICAL (1). */
    public BottomDialog orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Reads the items (android:id, android:title, android:icon) of the menu resource. */
    public BottomDialog inflateMenu(int menuRes, OnItemClickListener listener) {
        this.listener = listener;
        // The old items are dropped, so a second call replaces the list instead of appending to
        // it.
        items.clear();
        XmlResourceParser parser = context.getResources().getXml(menuRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Every start tag named item counts, wherever it is nested; all other tags are
                // skipped.
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // An item without android:id gets View.NO_ID.
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
                    int titleId = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                    // A title that refers to a string resource is resolved; otherwise the raw
                    // attribute is used, which is null when there is no title.
                    String title = titleId != 0 ? context.getString(titleId)
                            : parser.getAttributeValue(ANDROID_NS, "title");
                    // 0 means no icon, and show() then hides the icon view.
                    int icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                    items.add(new DialogItem(id, title, icon));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any parse failure, such as an XmlPullParserException or IOException, is rethrown
            // unchecked with the resource id. The finally block closes the parser on both the
            // normal path and the error path.
            throw new IllegalArgumentException("cannot read menu resource " + menuRes, e);
        } finally {
            parser.close();
        }
        return this;
    }

    public void show() {
        // The click handler passes this dialog to the listener, so the listener can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_bottom_dialog, null);
        TextView titleView = (TextView) root.findViewById(R.id.bottom_dialog_title);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        } else {
            titleView.setVisibility(View.GONE);
        }
        LinearLayout container = (LinearLayout) root.findViewById(R.id.bottom_dialog_items);
        boolean horizontal = orientation == HORIZONTAL;
        container.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (final DialogItem item : items) {
            // Passing the container lets the inflater read the item root's layout attributes, but
            // the params given to addView below replace them.
            View itemView = inflater.inflate(itemLayout != 0 ? itemLayout : R.layout.item_bottom_dialog,
                    container, false);
            // Each item stacks its children across the sheet's direction: in a horizontal sheet
            // the icon sits above the title, and in rows it sits to the left. A custom layout
            // whose root is not a LinearLayout keeps its own arrangement.
            if (itemView instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) itemView;
                row.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                row.setGravity(horizontal ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            }
            ImageView icon = (ImageView) itemView.findViewById(R.id.bottom_dialog_item_icon);
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setVisibility(View.GONE);
            }
            ((TextView) itemView.findViewById(R.id.bottom_dialog_item_text)).setText(item.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(dialog, item);
                    }
                }
            });
            // Side by side, each item has width 0 and weight 1, so the items share the width
            // equally; four items get a quarter each. As rows, each item fills the width.
            LinearLayout.LayoutParams lp = horizontal
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(itemView, lp);
        }
        dialog.setContentView(root);
        placeAtBottom(dialog);
        dialog.show();
    }

    /**
     * Lays a sheet along the bottom of the screen, full width, dimming the screen behind it (the
     * shared dialog style does not dim).
     */
    static void placeAtBottom(Dialog dialog) {
        // With no window, the dialog is left as it is.
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent drawable replaces the window's own background, so only the sheet
            // layout's background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // This dims the screen behind the sheet to 40%.
            window.setDimAmount(0.4f);
        }
    }
}
