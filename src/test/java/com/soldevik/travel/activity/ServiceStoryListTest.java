package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The service and story lists, from Home with their filters, and from Mine as one's own. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStoryListTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void servicesFromHomeFilterByLanguageSexAndCityAndLoadMore() throws IOException {
        ServiceListActivity list = fromHome(ServiceListActivity.class, R.id.tv_service);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        List<String> all = titles(rows, R.id.tv_service_title);
        assertTrue(all.toString(), all.containsAll(Arrays.asList("Kyoto temple walk", "Osaka street food night", "Seoul palace tour")));

        filter(list, R.id.tv_language_ko);
        assertEquals(Arrays.asList("Seoul palace tour"), titles(rows, R.id.tv_service_title));
        // Korean off, female guides (Aiko) on
        filter(list, R.id.tv_language_ko, R.id.tv_sex_girl);
        List<String> aiko = titles(rows, R.id.tv_service_title);
        assertTrue(aiko.toString(), aiko.containsAll(Arrays.asList("Kyoto temple walk", "Tokyo in one day")) && !aiko.contains("Seoul palace tour"));
        // at the end, loading more asks from the count shown, so nothing repeats
        pullUp(list.findViewById(R.id.swipeRefreshLayout), rows);
        assertEquals(aiko, titles(rows, R.id.tv_service_title));
        // a city starts the list again from its first row
        city(list, 1, "Osaka");
        assertEquals(Arrays.asList("Osaka street food night"), titles(rows, R.id.tv_service_title));
    }

    @Test
    public void storiesFromHomeFilterByCityAndSexAndLoadMore() throws IOException {
        StoryListActivity list = fromHome(StoryListActivity.class, R.id.tv_storyshare);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        List<String> all = titles(rows, R.id.tv_story_title);
        assertTrue(all.toString(), all.containsAll(Arrays.asList("Autumn leaves in Kyoto", "My first trip to Tokyo", "Busan by the sea")));
        pullUp(list.findViewById(R.id.swipeRefreshLayout), rows);
        assertEquals(all, titles(rows, R.id.tv_story_title));
        // a city starts the list again from its first row
        city(list, 3, "Busan");
        assertEquals(Arrays.asList("Busan by the sea"), titles(rows, R.id.tv_story_title));
        // a story of pictures only has no summary, not the one its row showed before
        city(list, 1, "Osaka");
        assertEquals(Arrays.asList(""), titles(rows, R.id.tv_story_content));
        // all of Japan, then only the stories of men (Tom)
        city(list, 1, list.getString(R.string.other_spot));
        List<String> japan = titles(rows, R.id.tv_story_title);
        assertTrue(japan.toString(), japan.containsAll(Arrays.asList("Autumn leaves in Kyoto", "My first trip to Tokyo")) && !japan.contains("Busan by the sea"));
        // "all" drops the place filter
        city(list, 0, list.getString(R.string.all_spot));
        assertTrue(titles(rows, R.id.tv_story_title).containsAll(all));
        filter(list, R.id.tv_sex_boy);
        assertTrue(titles(rows, R.id.tv_story_title).contains("My first trip to Tokyo"));
        assertFalse(titles(rows, R.id.tv_story_title).contains("Autumn leaves in Kyoto"));
    }

    @Test
    public void myServicesAndStoriesFromMineListOnlyOwnAndOpenTheEditor() {
        TestApp.login("13800000001");
        MainActivity main = TestApp.startMain();
        View mine = TestApp.mine(main);

        tap(mine.findViewById(R.id.tv_service));
        ServiceListActivity services = TestApp.startNext(ServiceListActivity.class);
        assertEquals(View.GONE, services.findViewById(R.id.ll_filter).getVisibility());
        RecyclerView rows = services.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter() != null);
        List<String> own = titles(rows, R.id.tv_service_title);
        assertTrue(own.toString(), own.containsAll(Arrays.asList("Kyoto temple walk", "Osaka street food night")) && !own.contains("Seoul palace tour"));
        tap(rows.findViewHolderForAdapterPosition(own.indexOf("Kyoto temple walk")).itemView.findViewById(R.id.rl));
        EditServiceActivity edit = TestApp.startNext(EditServiceActivity.class);
        assertEquals(1, edit.getIntent().getIntExtra("type", 0));
        assertEquals("201", edit.getIntent().getStringExtra("service_id"));

        tap(mine.findViewById(R.id.tv_story));
        StoryListActivity stories = TestApp.startNext(StoryListActivity.class);
        RecyclerView storyRows = stories.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> storyRows.getAdapter() != null);
        List<String> ownStories = titles(storyRows, R.id.tv_story_title);
        assertTrue(ownStories.toString(), ownStories.contains("Autumn leaves in Kyoto") && !ownStories.contains("Busan by the sea"));
        tap(storyRows.findViewHolderForAdapterPosition(ownStories.indexOf("Autumn leaves in Kyoto")).itemView.findViewById(R.id.rl));
        edit = TestApp.startNext(EditServiceActivity.class);
        assertEquals(2, edit.getIntent().getIntExtra("type", 0));
        assertEquals("301", edit.getIntent().getStringExtra("service_id"));
    }

    /** The list from Home's module; a filter applied there before the first rows have come clears nothing yet. */
    private static <T extends AbstractSelectCityActivity> T fromHome(Class<T> type, int module) throws IOException {
        RecyclerView home = TestApp.home(TestApp.startMain());
        home.findViewById(module).performClick();
        TestApp.stalled(type, early -> {
            tap(early.get().findViewById(R.id.rl_filter));
            tap(early.get().findViewById(R.id.tv_ok));
        });
        home.findViewById(module).performClick();
        T list = TestApp.startNext(type);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter() != null);
        return list;
    }

    /** Opens the filter panel, toggles the options and applies them; waits for the new list. */
    private static void filter(AbstractSelectCityActivity list, int... options) {
        tap(list.findViewById(R.id.rl_filter));
        for (int option : options) tap(list.findViewById(option));
        tap(list.findViewById(R.id.tv_ok));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() > 0);
    }

    /** Opens the place panel, picks the area at its row and the city by name, which closes the panel; waits for the new list. */
    private static void city(AbstractSelectCityActivity list, int area, String city) {
        tap(list.findViewById(R.id.rl_filter_spot));
        assertEquals(View.VISIBLE, list.findViewById(R.id.id_container).getVisibility());
        TestApp.waitFor(() -> list.findViewById(R.id.recycler_view_area) != null
                && ((RecyclerView) list.findViewById(R.id.recycler_view_area)).getAdapter() != null);
        RecyclerView areas = list.findViewById(R.id.recycler_view_area);
        tap(areas.findViewHolderForAdapterPosition(area).itemView);
        RecyclerView cities = list.findViewById(R.id.recycler_view_city);
        int i = 0;
        while (!((TextView) cities.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_area)).getText().toString().equals(city)) i++;
        tap(cities.findViewHolderForAdapterPosition(i).itemView);
        assertEquals(city, list.tvFilterSpot.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.id_container).getVisibility());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() > 0);
    }

    /** The texts of the views with that id in all rows, scrolling the list through. */
    private static List<String> titles(RecyclerView rows, int id) {
        TestApp.idleFor(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            TestApp.idleFor(20);
            titles.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return titles;
    }

    /** Drags the list up past its end, as a finger would, and lets go. */
    private static void pullUp(View swipe, RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApp.idleFor(20);
        float x = swipe.getWidth() / 2f;
        float y = swipe.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 50; dy <= 600; dy += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y - 600, 0));
        // the reply adds nothing visible: give it time to arrive
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }
}
