/*
 * Covers the two lists that Mine's counts open for the fixed user 13800000002. The follow list's
 * star ratings are compared with the backend's current stars_num, which stars() fetches by a form
 * POST to get_user_info. The list is also checked while a pull-down refresh is running. The
 * collect list has a services tab and a stories tab, and both fragments are looked up at the
 * start. The stories tab fills only after it is selected.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.fragment.HomePageServiceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Mine's follow count opens the follow list, its collect count the collect list. */
@RunWith(RobolectricTestRunner.class)
public class FollowCollectListTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void followListShowsTheGuidesWithTheirStars() throws Exception {
        TestApp.login("13800000002");
        View mine = TestApp.mine(TestApp.startMain());
        tap(mine.findViewById(R.id.tv_follow));
        FollowListActivity follows = TestApp.startNext(FollowListActivity.class);
        RecyclerView rows = follows.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter() != null);
        TestApp.idleFor(100);
        // Minho has no rating yet unless another test gave him one: the backend's stars either way
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_guide_nickname)).getText().toString());
            // Only the two known guides are checked, Aiko as 101 and Minho as 103; any other
            // followed guide is skipped.
            String uid = names.get(i).equals("Aiko") ? "101" : names.get(i).equals("Minho") ? "103" : null;
            // A delta of 0 requires the bar to show the backend's value exactly.
            if (uid != null) assertEquals(stars(uid), ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0f);
        }
        assertTrue(names.toString(), names.containsAll(List.of("Aiko", "Minho")));
        // pulled down, the list is emptied until the reply: a tap meanwhile opens nothing
        int count = rows.getAdapter().getItemCount();
        TestApp.pullDown(follows.findViewById(R.id.swipeRefreshLayout));
        TestApp.click(rows.getChildAt(0));
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == count);
        TestApp.idleFor(100);

        // Rows and names were read in the same child order, so Minho's index in names is also his
        // row.
        tap(rows.getChildAt(names.indexOf("Minho")));
        HomePage_guide_Activity minho = TestApp.startNext(HomePage_guide_Activity.class);
        assertEquals("103", minho.getIntent().getStringExtra("guide_id"));
    }

    @Test
    public void collectListHasTheCollectedServicesAndStoriesInTwoTabs() {
        TestApp.login("13800000002");
        View mine = TestApp.mine(TestApp.startMain());
        tap(mine.findViewById(R.id.tv_collect));
        CollectListActivity collected = TestApp.startNext(CollectListActivity.class);
        TabLayout tabs = collected.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        RecyclerView serviceRows = TestApp.fragmentView(collected, HomePageServiceFragment.class).findViewById(R.id.recyclerview);
        RecyclerView storyRows = TestApp.fragmentView(collected, HomePageAboutTAFragment.class).findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> serviceRows.getAdapter() != null && serviceRows.getAdapter().getItemCount() > 0);
        TestApp.idleFor(100);
        assertTrue(TestApp.texts(serviceRows).toString(), TestApp.texts(serviceRows).contains("Kyoto temple walk"));

        // The stories fragment's list fills only once its tab is selected.
        tabs.getTabAt(1).select();
        TestApp.waitFor(() -> storyRows.getAdapter().getItemCount() > 0);
        TestApp.idleFor(100);
        List<String> texts = TestApp.texts(storyRows);
        assertTrue(texts.toString(), texts.contains("Autumn leaves in Kyoto"));
        // A story row opens the service details screen, here for id "301".
        tap(storyRows.getChildAt(0).findViewById(R.id.rl));
        assertEquals("301", TestApp.startNext(ServiceDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    /** The guide's stars as the backend has them now (other tests may rate the guide). */
    private static float stars(String uid) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(TestApp.backend().url() + "Api/User/get_user_info").openConnection();
        // Setting setDoOutput makes HttpURLConnection send a POST with the form body written
        // below.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // user_id is left empty and sid carries the guide whose info is asked for.
            out.write(("user_id=&sid=" + uid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
            // The stars are read from data.user_info.stars_num in the JSON reply.
            return reply.getAsJsonObject("data").getAsJsonObject("user_info").get("stars_num").getAsFloat();
        }
    }
}
