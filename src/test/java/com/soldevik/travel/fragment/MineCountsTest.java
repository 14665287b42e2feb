/*
 * Checks that the mine tab of MainActivity, for the user logged in with phone 13800000002, shows
 * follow, collect and points lines. Each line reads a label string, a space and the count that the
 * backend reports for user "102" at the moment of the check.
 */
package com.soldevik.travel.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineCountsTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void mineShowsTheFollowCollectAndPointCountsOfTheUser() throws Exception {
        TestApp.login("13800000002");
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.tab_mine).performClick();
        View mine = TestApp.fragmentView(main, MineFragment.class);
        // Other tests may follow, collect or spend points as Tom: compare with the backend's counts now
        // (the seed gives 2 follows, a service and a story collected, 300 points).
        JsonObject tom = TestApp.userInfo("102");
        // The collect line sums collected stories and collected services; with the seed's one
        // story and one service it reads "2".
        int collected = tom.get("story_collection_count").getAsInt() + tom.get("user_characteristic_collection_num").getAsInt();
        assertEquals(main.getString(R.string.mine_follow) + " " + tom.get("follow_count").getAsString(), TestApp.text(mine, R.id.tv_follow));
        assertEquals(main.getString(R.string.mine_collect) + " " + collected, TestApp.text(mine, R.id.tv_collect));
        assertEquals(main.getString(R.string.mine_integral) + " " + tom.get("coupon_count").getAsString(), TestApp.text(mine, R.id.tv_integral));
    }
}
