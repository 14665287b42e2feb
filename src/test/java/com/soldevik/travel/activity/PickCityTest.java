package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickCityTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** Taps an area (0 is "all") and then the named city in the picker's two columns. */
    private static void pickCity(Activity activity, int area, String city) {
        TestApp.waitFor(() -> activity.findViewById(R.id.recycler_view_area) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view_area)).getAdapter() != null);
        RecyclerView areas = activity.findViewById(R.id.recycler_view_area);
        RecyclerView cities = activity.findViewById(R.id.recycler_view_city);
        TestApp.idleFor(100);
        areas.getChildAt(area).performClick();
        TestApp.idleFor(100);
        View cell = TestApp.row(cities, city);
        if (cell == null) throw new AssertionError(city + " not in " + TestApp.texts(cities));
        cell.performClick();
    }

    /** Waits for the list to fill, then the texts of all its rows. */
    private static List<String> waitForList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestApp.idleFor(100);
        return TestApp.allTexts(list);
    }

    @Test
    public void cityFilterOfTheStoryListReloadsIt() {
        MainActivity main = TestApp.startMain();
        TestApp.home(main).findViewById(R.id.tv_storyshare).performClick();
        StoryListActivity stories = TestApp.startNext(StoryListActivity.class);
        assertTrue(waitForList(stories).contains("Busan by the sea"));

        stories.findViewById(R.id.rl_filter_spot).performClick();
        assertEquals(View.VISIBLE, stories.findViewById(R.id.id_container).getVisibility());
        pickCity(stories, 1, "Kyoto");

        assertEquals("Kyoto", ((TextView) stories.findViewById(R.id.tv_filter_spot)).getText().toString());
        assertEquals(View.GONE, stories.findViewById(R.id.id_container).getVisibility());
        List<String> shown = waitForList(stories);
        assertTrue(shown.toString(), shown.contains("Autumn leaves in Kyoto"));
        assertFalse(shown.toString(), shown.contains("Busan by the sea"));
        assertFalse(shown.toString(), shown.contains("My first trip to Tokyo"));

        // "other" in an area filters by the whole area, "all" drops the filter
        stories.findViewById(R.id.rl_filter_spot).performClick();
        pickCity(stories, 3, stories.getString(R.string.other_spot));
        shown = waitForList(stories);
        assertTrue(shown.toString(), shown.contains("Busan by the sea"));
        assertFalse(shown.toString(), shown.contains("Autumn leaves in Kyoto"));
        TestApp.idleFor(10); // one click per frame gets through the click debouncing
        stories.findViewById(R.id.rl_filter_spot).performClick();
        pickCity(stories, 0, stories.getString(R.string.all_spot));
        assertEquals(stories.getString(R.string.all_spot), ((TextView) stories.findViewById(R.id.tv_filter_spot)).getText().toString());
        shown = waitForList(stories);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Busan by the sea", "My first trip to Tokyo")));
    }

    @Test
    public void serviceEditorTakesTheCityFromThePicker() {
        TestApp.login("13800000001");
        MainActivity main = TestApp.startMain();
        TestApp.home(main).findViewById(R.id.tv_service).performClick();
        ServiceListActivity services = TestApp.startNext(ServiceListActivity.class);
        services.findViewById(R.id.tv_right).performClick();
        EditServiceActivity editor = TestApp.startNext(EditServiceActivity.class);

        editor.findViewById(R.id.tv_service_city).performClick();
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        SelectCityActivity picker = TestApp.startNext(SelectCityActivity.class);
        pickCity(picker, 3, "Busan");
        assertTrue(picker.isFinishing());
        assertEquals("32", shadowOf(picker).getResultIntent().getStringExtra("city_id"));
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("country_id"));

        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView city = editor.findViewById(R.id.tv_service_city);
        assertEquals("Busan", city.getText().toString());
        assertEquals("32", city.getTag());
    }
}
