/* Stand-in for the scrollable-layout library's OnFlingOverListener (no registry serves it):
   receives what is left of a fling once ScrollableLayout is fully scrolled. */
package ru.noties.scrollable;

public interface OnFlingOverListener {
    /** y: remaining distance in pixels (towards the content's end); duration: remaining time in ms. */
    void onFlingOver(int y, long duration);
}
