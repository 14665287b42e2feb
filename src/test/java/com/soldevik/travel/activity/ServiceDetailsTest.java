/*
 * Drives a service or story detail page against the test backend: it opens a card from a list,
 * checks the URL the web view loads and the share intent, and follows the author and collects the
 * item while Mine's counts move with each change. Every test reaches the page from the main screen
 * through TestApp.openCard. Follow and collect show their state through isSelected, which the
 * tests wait on before reading any count.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A service's or story's detail page, following its author, collecting it, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsTest {

    @BeforeClass
    public static void backend() {
        // Runs once before every test in the class; the titles, ids and users asserted below come
        // from this shared backend.
        TestApp.backend();
    }

    @Test
    public void serviceCardOpensItsPageAndSharesIt() {
        ServiceDetailsActivity detail = TestApp.openCard(TestApp.startMain(), ServiceListActivity.class, "Kyoto temple walk");
        String url = shadowOf((WebView) detail.findViewById(R.id.web_detail)).getLastLoadedUrl();
        // The page is the backend's URL plus the service's path, so Kyoto temple walk is service
        // 201.
        assertEquals(TestApp.backend().url() + "page/service/201", url);

        tap(detail.findViewById(R.id.btn_share));
        ViewGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items);
        assertEquals(3, targets.getChildCount());
        tap(targets.getChildAt(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Of the three share targets, the first starts a chooser wrapping a plain send intent
        // whose text is title, newline, description, newline, page URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Kyoto temple walk\nA gentle morning walk through Kiyomizu-dera and the old lanes of Higashiyama.\n" + url,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followTheAuthorAndCollectTheStoryMoveMineCounts() {
        // A phone no account has used yet, so the follow and collect counts start at zero.
        TestApp.login(freshPhone());
        MainActivity main = TestApp.startMain();
        View mine = TestApp.mine(main);
        assertEquals(main.getString(R.string.mine_follow) + " 0", TestApp.text(mine, R.id.tv_follow));
        tap(main.findViewById(R.id.tab_home));
        ServiceDetailsActivity detail = TestApp.openCard(main, StoryListActivity.class, "My first trip to Tokyo");
        View follow = detail.findViewById(R.id.btn_follow);
        View collect = detail.findViewById(R.id.btn_collect);

        tap(follow);
        // Waits for the button to turn selected, so Mine's count is read only after the follow has
        // taken.
        TestApp.waitFor(follow::isSelected);
        assertEquals(main.getString(R.string.mine_follow) + " 1", TestApp.text(mine, R.id.tv_follow));
        // the story's author, tourist Tom, is now in the follow list
        tap(mine.findViewById(R.id.tv_follow));
        FollowListActivity follows = TestApp.startNext(FollowListActivity.class);
        RecyclerView rows = follows.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> rows.getAdapter() != null);
        TestApp.idleFor(100);
        assertEquals(1, rows.getAdapter().getItemCount());
        List<String> tom = TestApp.texts(rows.getChildAt(0));
        assertEquals(List.of("Tom", follows.getString(R.string.sex_boy), "34"), tom);

        tap(collect);
        TestApp.waitFor(collect::isSelected);
        assertEquals(main.getString(R.string.mine_collect) + " 1", TestApp.text(mine, R.id.tv_collect));
        // Collect toggles: a second tap uncollects and the count falls back from 1 to 0, and
        // unfollowing after that leaves both counts where they began.
        tap(collect);
        TestApp.waitFor(() -> !collect.isSelected());
        assertEquals(main.getString(R.string.mine_collect) + " 0", TestApp.text(mine, R.id.tv_collect));
        tap(follow);
        TestApp.waitFor(() -> !follow.isSelected());
        assertEquals(main.getString(R.string.mine_follow) + " 0", TestApp.text(mine, R.id.tv_follow));
    }

    @Test
    public void guestsAreSentToLoginAndNobodyFollowsThemselvesButMayCollectTheirOwn() {
        ServiceDetailsActivity detail = TestApp.openCard(TestApp.startMain(), ServiceListActivity.class, "Osaka street food night");
        tap(detail.findViewById(R.id.btn_follow));
        // As a guest, each of the two taps must start LoginActivity next.
        TestApp.startNext(LoginActivity.class);
        tap(detail.findViewById(R.id.btn_collect));
        TestApp.startNext(LoginActivity.class);

        // the service's author, Aiko, logs in and tries to follow herself
        TestApp.login("13800000001");
        // The same tap now comes from the service's own author: a toast refuses it and the button
        // stays unselected.
        tap(detail.findViewById(R.id.btn_follow));
        assertEquals(detail.getString(R.string.toast_dont_follow_oneself), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.btn_follow).isSelected());
        // a service is collected and uncollected through its own endpoint and count
        View collect = detail.findViewById(R.id.btn_collect);
        // The service collect count lives in the service_count preference: if it reads 4 here, it
        // must be 5 after collecting and 4 again after uncollecting.
        int services = Integer.parseInt(SharePreferenceUtil.getPrefString("service_count", "0"));
        tap(collect);
        TestApp.waitFor(collect::isSelected);
        assertEquals(String.valueOf(services + 1), SharePreferenceUtil.getPrefString("service_count", "0"));
        tap(collect);
        TestApp.waitFor(() -> !collect.isSelected());
        assertEquals(String.valueOf(services), SharePreferenceUtil.getPrefString("service_count", "0"));
    }

    /** A phone number no user has yet: a new tourist. */
    private static String freshPhone() {
        // Dividing by 1000 keeps microseconds and the modulo keeps seven digits, zero-padded:
        // nanoTime 123456789012345 gives 6789012 and the phone 13716789012.
        return "1371" + String.format("%07d", System.nanoTime() / 1000 % 10000000);
    }
}
