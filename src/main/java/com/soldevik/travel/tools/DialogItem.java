package com.soldevik.travel.tools;

/**
 * One entry of a BottomDialog, read from a menu resource item: its id (R.id of the item), title
 * and icon (drawable resource, 0 when the item has none).
 */
public class DialogItem {
    private final int id;
    private final String title;
    private final int icon;

    public DialogItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
