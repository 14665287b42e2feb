/*
 * Checks that the city picker, started from the service editor, returns the chosen city to it. A
 * guide logs in, opens the service list from Home, starts a new service and taps its city field.
 * pickCity then taps an area and a city in SelectCityActivity. The picker's result intent is
 * delivered back to the editor by hand, and the editor's label is checked for both the name and
 * the id.
 */
package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class PickCityTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** Taps an area (0 is "all") and then the named city in the picker's two columns. */
    private static void pickCity(Activity activity, int area, String city) {
        // The area list and its adapter exist only once the picker's data has loaded, so both are
        // awaited before any row is touched.
        TestApp.waitFor(() -> activity.findViewById(R.id.recycler_view_area) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view_area)).getAdapter() != null);
        RecyclerView areas = activity.findViewById(R.id.recycler_view_area);
        RecyclerView cities = activity.findViewById(R.id.recycler_view_city);
        TestApp.idleFor(100);
        // The area is picked by child index, which matches the adapter position only while the
        // list is scrolled to its top.
        areas.getChildAt(area).performClick();
        TestApp.idleFor(100);
        View cell = TestApp.row(cities, city);
        // If the city is absent, the error lists the cities that are shown.
        if (cell == null) throw new AssertionError(city + " not in " + TestApp.texts(cities));
        cell.performClick();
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
        // The request intent is peeked before the picker is taken, so it can be passed to
        // receiveResult at the end.
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        SelectCityActivity picker = TestApp.startNext(SelectCityActivity.class);
        // Area 3 holds Busan, and choosing it finishes the picker with city id "32" and country id
        // "3".
        pickCity(picker, 3, "Busan");
        assertTrue(picker.isFinishing());
        assertEquals("32", shadowOf(picker).getResultIntent().getStringExtra("city_id"));
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("country_id"));

        // Robolectric does not return a finished activity's result by itself, so the picker's code
        // and intent are delivered to the editor here.
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView city = editor.findViewById(R.id.tv_service_city);
        assertEquals("Busan", city.getText().toString());
        // Besides the name, the label keeps the city id in its tag.
        assertEquals("32", city.getTag());
    }
}
