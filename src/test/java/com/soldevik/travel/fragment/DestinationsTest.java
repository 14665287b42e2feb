/*
 * Drives the spot tab of MainActivity against the test backend. The left list of places and the
 * right list of city groups load, and picking a place moves the selection. Tapping a city inside
 * its group opens GuideListActivity filtered to that city, which then lists the guides of that
 * city only.
 */
package com.soldevik.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.activity.GuideListActivity;
import com.soldevik.travel.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void spotTabListsAreasAndCitiesAndACityOpensItsGuides() {
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.tab_spot).performClick();
        RecyclerView places = main.findViewById(R.id.recyclerview_place);
        RecyclerView cities = main.findViewById(R.id.recyclerview_city);
        // Polls until the place list has an adapter, then idles briefly so its rows are laid out
        // before any child view is read.
        TestApp.waitFor(() -> places.getAdapter() != null);
        TestApp.idleFor(100);

        assertEquals(Arrays.asList("Japan", "China", "Korea"), TestApp.texts(places));
        // The first place starts selected, and the header above the groups names it.
        assertTrue(places.getChildAt(0).isSelected());
        assertEquals("Japan", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        List<String> groups = TestApp.texts(cities);
        // Uses containsAll rather than equality, so the order and any further entries do not
        // matter; the message prints the actual texts when the check fails.
        assertTrue(groups.toString(), groups.containsAll(Arrays.asList("Japan", "Tokyo", "Kyoto", "Osaka", "China", "Shanghai")));

        // a place on the left is selected (its group is the last on the right)
        places.getChildAt(2).performClick();
        TestApp.idleFor(100);
        assertTrue(places.getChildAt(2).isSelected());
        assertTrue(!places.getChildAt(0).isSelected());
        // Child 2 on the right is taken to be Korea's group, the third place's group; its header
        // text confirms that pairing.
        View group = cities.getChildAt(2);
        assertEquals("Korea", ((TextView) group.findViewById(R.id.tv_city_header)).getText().toString());

        ViewGroup korea = group.findViewById(R.id.items_city);
        assertEquals("Seoul", ((TextView) korea.getChildAt(0)).getText().toString());
        korea.getChildAt(0).performClick();
        // Tapping Seoul must launch GuideListActivity, whose filter label then carries the tapped
        // city's name.
        GuideListActivity guides = TestApp.startNext(GuideListActivity.class);
        assertEquals("Seoul", ((TextView) guides.findViewById(R.id.tv_filter_spot)).getText().toString());
        RecyclerView list = guides.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter() != null);
        TestApp.idleFor(100);
        // Exactly one guide matches Seoul, and its row shows both the guide's name "Minho" and the
        // city.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> shown = TestApp.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Minho", "Seoul")));
    }
}
