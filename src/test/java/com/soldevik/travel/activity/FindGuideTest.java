/*
 * Tests the guide list that opens from the home module's "find guide". One test covers the filter
 * panel's sex, language and car toggles and the city panel, and another covers loading more by
 * pulling the list up. Each filter call toggles options that stay set between openings of the
 * panel, so every call names only the options to flip. waitForCount polls the adapter until it has
 * the expected number of rows and then idles, so the rows are laid out before any of them are
 * read.
 */
package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindGuideTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /**
     * The first page holds 10 guides; the seeded list has 11 in all, so one pull-up adds exactly
     * one row.
     */
    private static GuideListActivity openGuideList() {
        TestApp.home(TestApp.startMain()).findViewById(R.id.tv_findguide).performClick();
        GuideListActivity guides = TestApp.startNext(GuideListActivity.class);
        waitForCount(guides, 10);
        return guides;
    }

    private static RecyclerView list(GuideListActivity guides) {
        return guides.findViewById(R.id.recyclerview);
    }

    private static void waitForCount(GuideListActivity guides, int count) {
        // The adapter is null until the first reply arrives, so it is checked before its count.
        TestApp.waitFor(() -> list(guides).getAdapter() != null && list(guides).getAdapter().getItemCount() == count);
        TestApp.idleFor(100);
    }

    /** Scrolls to the end of the list and pulls it up past the load-more trigger. */
    private static void pullUp(GuideListActivity guides) {
        RecyclerView list = list(guides);
        // Load-more is triggered only from the end of the list, so the last row is brought into
        // view first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.idleFor(100);
        View layout = guides.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // With a layout 800 px tall, the finger goes down at 790 and moves through 690 and -410
        // before it lifts, each event 50 ms after the one before.
        float[] ys = {y, y - 100, y - 1200, y - 1200};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Gives the load-more request time to return before the caller counts rows.
        TestApp.idleFor(500);
    }

    /** Opens the filter panel, toggles the given options and applies the filter. */
    private static void filter(GuideListActivity guides, int... options) {
        guides.findViewById(R.id.rl_filter).performClick();
        // The panel's OK button is inflated only once the panel opens.
        TestApp.waitFor(() -> guides.findViewById(R.id.tv_ok) != null);
        for (int option : options) {
            guides.findViewById(option).performClick();
            TestApp.idleFor(10); // one click per frame gets through the click debouncing
        }
        guides.findViewById(R.id.tv_ok).performClick();
    }

    private static List<String> shown(GuideListActivity guides) {
        return TestApp.texts(list(guides));
    }

    @Test
    public void filtersBySexLanguageCarAndCity() throws IOException {
        // a filter applied before the first guides have come clears nothing yet
        TestApp.home(TestApp.startMain()).findViewById(R.id.tv_findguide).performClick();
        TestApp.stalled(GuideListActivity.class, early -> {
            TestApp.tap(early.get().findViewById(R.id.rl_filter));
            TestApp.tap(early.get().findViewById(R.id.tv_ok));
        });
        // Because the early filter emptied nothing, the list still has to reach its full first
        // page of 10.
        GuideListActivity guides = openGuideList();

        filter(guides, R.id.tv_sex_girl);
        // Only girls are selected, which leaves just Aiko.
        waitForCount(guides, 1);
        assertTrue(shown(guides).toString(), shown(guides).contains("Aiko"));

        // Girls is toggled off and Korean on, which leaves only Minho.
        filter(guides, R.id.tv_sex_girl, R.id.tv_language_ko);
        waitForCount(guides, 1);
        assertTrue(shown(guides).toString(), shown(guides).contains("Minho"));

        // Korean is toggled off and car on, which leaves Aiko again.
        filter(guides, R.id.tv_language_ko, R.id.tv_car_yes);
        waitForCount(guides, 1);
        assertTrue(shown(guides).toString(), shown(guides).contains("Aiko"));

        // Car is toggled off, so no filter is left and all 10 rows return.
        filter(guides, R.id.tv_car_yes);
        waitForCount(guides, 10);
        pickSeoul(guides);
    }

    /** Picks Korea, then Seoul, in the city panel: the list shows Seoul's one guide. */
    private static void pickSeoul(GuideListActivity guides) {
        // The area list is filled only after the city panel opens, so its adapter is waited for.
        guides.findViewById(R.id.rl_filter_spot).performClick();
        TestApp.waitFor(() -> guides.findViewById(R.id.recycler_view_area) != null
                && ((RecyclerView) guides.findViewById(R.id.recycler_view_area)).getAdapter() != null);
        TestApp.idleFor(100);
        ((RecyclerView) guides.findViewById(R.id.recycler_view_area)).getChildAt(3).performClick();
        TestApp.idleFor(100);
        // Korea's cities: "other" (the whole area), Seoul, Busan
        ((RecyclerView) guides.findViewById(R.id.recycler_view_city)).getChildAt(1).performClick();
        // The spot label has to change to the picked city before the filtered list comes back.
        assertEquals("Seoul", ((TextView) guides.findViewById(R.id.tv_filter_spot)).getText().toString());
        waitForCount(guides, 1);
        // Seoul's one row shows both the guide's name and the city.
        assertTrue(shown(guides).containsAll(Arrays.asList("Minho", "Seoul")));
    }

    @Test
    public void loadMoreAsksFromTheShownCountAndStopsAtTheEnd() {
        GuideListActivity guides = openGuideList();
        assertEquals("Aiko", ((TextView) list(guides).getChildAt(0).findViewById(R.id.tv_guide_nickname)).getText().toString());

        pullUp(guides);
        // One pull-up gives 10 + 1 = 11 rows.
        waitForCount(guides, 11);
        // Row index 10 is the eleventh guide, brought into view so that its texts can be read.
        list(guides).scrollToPosition(10);
        TestApp.idleFor(100);
        assertTrue(shown(guides).toString(), shown(guides).contains("Guo"));
        // a row that showed a guide with an introduction shows none for one without
        assertTrue(shown(guides).toString(), !shown(guides).contains("Temples and food"));

        pullUp(guides);
        TestApp.idleFor(1000);
        // A second pull-up after the last guide adds nothing, and the count stays at 11.
        assertEquals(11, list(guides).getAdapter().getItemCount());

        // The last laid-out row is the eleventh guide, whose page has to carry the id "119".
        list(guides).getChildAt(list(guides).getChildCount() - 1).performClick();
        HomePage_guide_Activity page = TestApp.startNext(HomePage_guide_Activity.class);
        assertEquals("119", page.getIntent().getStringExtra(HomePage_guide_Activity.GUIDE_ID));

        // a city picked after loading more asks again from the first row
        pickSeoul(guides);
    }
}
