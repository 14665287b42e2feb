/*
 * Runs the tourist's custom-trip requests under Robolectric against the backend that TestApp
 * starts once for the class. A tourist opens the list from Home's customization entry, fills the
 * form in TouristCustomizationActivity and submits it, and the form's result is handed back to the
 * list, which then shows the trip. The same list class, opened from Mine's releases, lets the
 * owner hide a trip. A guide, logging in afterwards, sees it among everyone's requests. trips()
 * reads the adapter's data directly, to check fields that the row does not show.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.api.data.TouristCustom;
import com.zhy.adapter.recyclerview.CommonAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTripTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void aNewTouristPostsATripThatShowsInMyReleasesForGuidesAndCanBeHidden() {
        // The wait for rl_null expects this tourist's list to start empty.
        TestApp.login("13911000112");
        MainActivity main = TestApp.startMain();
        TouristCustomizationListActivity list = openFromHome(main);
        RecyclerView items = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);

        click(list.findViewById(R.id.tv_right));
        TouristCustomizationActivity form = TestApp.startNext(TouristCustomizationActivity.class);
        ViewGroup playTypes = form.findViewById(R.id.gl_play_type);
        // Five play types must load before children 1 and 3 can be picked.
        TestApp.waitFor(() -> playTypes.getChildCount() == 5);
        TestApp.edit(form, R.id.tv_spot_name, "Hokkaido in winter");
        // Months are zero-based here: 0 is January, which the row later shows as 2027-01-10.
        TestApp.pickDate(form.findViewById(R.id.tv_start_time), 2027, 0, 10);
        TestApp.pickDate(form.findViewById(R.id.tv_end_time), 2027, 0, 15);
        TestApp.edit(form, R.id.tv_budget, "1500");
        TestApp.edit(form, R.id.edit_describe, "Snow, hot springs and crab.");
        click(playTypes.getChildAt(1));
        // The second and fourth play types come back from the server as "Food,Nature".
        click(playTypes.getChildAt(3));
        click(form.findViewById(R.id.tv_submit));
        TestApp.waitFor(form::isFinishing);
        // The form's result goes back to the list, which then loads the new trip.
        TestApp.handBack(list, form);

        TestApp.waitFor(() -> items.getAdapter().getItemCount() == 1);
        TestApp.idleFor(100);
        // The row's texts in order: the budget with $, the place, the dates joined by "--", the
        // description and the delete label.
        assertEquals("[$1500, Hokkaido in winter, 2027-01-10--2027-01-15, Snow, hot springs and crab., Delete]",
                TestApp.texts(items).toString());
        // the chosen play types reach the server and come back with the trip (the row's
        // play-type line shows the wishes text)
        assertEquals("Food,Nature", trips(items).get(0).str_play_type_name);

        // Mine's releases entry opens the same list class for the user's own trips.
        click(TestApp.mine(main).findViewById(R.id.tv_release));
        TouristCustomizationListActivity mine = TestApp.startNext(TouristCustomizationListActivity.class);
        RecyclerView mineItems = mine.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> mineItems.getAdapter().getItemCount() == 1);
        TestApp.idleFor(100);
        // pulled down, the list is emptied until the reply: a long press meanwhile offers no delete
        Dialog shown = ShadowDialog.getLatestDialog();
        TestApp.pullDown(mine.findViewById(R.id.swipeRefreshLayout));
        mineItems.getChildAt(0).performLongClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        TestApp.waitFor(() -> mineItems.getAdapter().getItemCount() == 1);
        TestApp.idleFor(100);
        // Deletes row 0, and pressOk confirms the prompt that follows.
        click(mineItems.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete));
        TestApp.pressOk();
        // Deleting hides the trip instead of removing it: the row stays, with is_disable set to 1.
        TestApp.waitFor(() -> trips(mineItems).size() == 1 && trips(mineItems).get(0).is_disable == 1);
        TestApp.idleFor(100);
        View row = mineItems.findViewHolderForAdapterPosition(0).itemView;
        // A hidden trip shows img_bg and no longer offers delete.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_bg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());

        // a guide sees everyone's requests, this one too, with a button to contact the tourist
        TestApp.login("13800000001");
        TouristCustomizationListActivity all = openFromHome(TestApp.startMain());
        RecyclerView allItems = all.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> TestApp.texts(allItems).contains("Hokkaido in winter"));
        assertTrue(TestApp.texts(allItems).contains(all.getString(R.string.customization_call)));
    }

    @Test
    public void aTripNeedsAllFieldsAndDatesInOrder() {
        TestApp.login("13911000113");
        TouristCustomizationListActivity list = openFromHome(TestApp.startMain());
        click(list.findViewById(R.id.btn_gomake));
        TouristCustomizationActivity form = TestApp.startNext(TouristCustomizationActivity.class);
        TestApp.edit(form, R.id.tv_spot_name, "Busan");
        TestApp.edit(form, R.id.tv_budget, "300");
        TestApp.edit(form, R.id.edit_describe, "Beaches.");
        click(form.findViewById(R.id.tv_submit));
        // With both dates missing, the service_hint_isnull toast is shown.
        assertEquals(form.getString(R.string.service_hint_isnull), ShadowToast.getTextOfLatestToast());

        TestApp.pickDate(form.findViewById(R.id.tv_start_time), 2027, 5, 20);
        // Month 5 is June, so the trip ends on the 18th after starting on the 20th, which is out
        // of order.
        TestApp.pickDate(form.findViewById(R.id.tv_end_time), 2027, 5, 18);
        click(form.findViewById(R.id.tv_submit));
        // Waits for this message instead of reading the latest toast at once, unlike the check
        // above.
        TestApp.waitFor(() -> "The end date must not be before the start date".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    private static TouristCustomizationListActivity openFromHome(MainActivity main) {
        click(TestApp.home(main).findViewById(R.id.tv_customization));
        return TestApp.startNext(TouristCustomizationListActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<TouristCustom> trips(RecyclerView list) {
        // The cast assumes the list's adapter is a CommonAdapter of TouristCustom, as the app sets
        // up; any other adapter throws ClassCastException.
        return ((CommonAdapter<TouristCustom>) list.getAdapter()).getDatas();
    }
}
