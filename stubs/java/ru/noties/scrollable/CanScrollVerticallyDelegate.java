/* Stand-in for the scrollable-layout library's CanScrollVerticallyDelegate (no registry serves
   it): tells ScrollableLayout whether its scrolling content can still scroll. */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    /** As View.canScrollVertically: negative = towards the top, positive = towards the bottom. */
    boolean canScrollVertically(int direction);
}
