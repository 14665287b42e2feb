/*
 * Exercises a guide's page, opened from the guide list. It checks the top section's profile texts,
 * the services tab, which lists only this guide's services, and the about tab, which shows the
 * profile and rating headers followed by stories. Following and unfollowing are checked against
 * the follow_count preference and against a fresh opening of the page, which reflects the backend.
 * A guest tapping follow or chat is sent to login. When the signed-in user is the guide, both taps
 * give a refusal toast.
 */
package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.fragment.HomePageServiceFragment;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideHomepageTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** The guide list, as the home module "find guide" opens it. */
    private static GuideListActivity guideList() {
        TestApp.home(TestApp.startMain()).findViewById(R.id.tv_findguide).performClick();
        GuideListActivity guides = TestApp.startNext(GuideListActivity.class);
        RecyclerView list = guides.findViewById(R.id.recyclerview);
        // More than one row is required because the tests open rows 0 and 1.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        TestApp.idleFor(100);
        return guides;
    }

    /** Taps a row of the guide list (0 Aiko, 1 Minho) and waits for the page's data. */
    private static HomePage_guide_Activity open(GuideListActivity guides, int row) {
        ((RecyclerView) guides.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
        HomePage_guide_Activity page = TestApp.startNext(HomePage_guide_Activity.class);
        // The scrollable layout becomes visible only once the page's data has arrived.
        TestApp.waitFor(() -> page.findViewById(R.id.scrollable_layout).getVisibility() == View.VISIBLE);
        TestApp.idleFor(100);
        return page;
    }

    @Test
    public void guidePageShowsCoverTagsServicesAndAboutWithRatingsAndStories() {
        HomePage_guide_Activity page = open(guideList(), 0);

        List<String> top = TestApp.texts(page.findViewById(R.id.homepagetop));
        assertTrue(top.toString(), top.containsAll(Arrays.asList("Aiko", "Kyoto", "Chinese、English、Japanese",
                "Temples and food", "Born in Kyoto, guiding visitors for eight years.", "寺庙与美食")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_cover).getVisibility());

        RecyclerView services = TestApp.fragmentView(page, HomePageServiceFragment.class).findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> services.getAdapter() != null && services.getAdapter().getItemCount() >= 3);
        TestApp.idleFor(100);
        List<String> shown = TestApp.allTexts(services);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Kyoto temple walk", "Osaka street food night")));
        // Another guide's service must not appear among this guide's services.
        assertFalse(shown.toString(), shown.contains("Seoul palace tour"));

        TabLayout tabs = page.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        TestApp.idleFor(100);
        RecyclerView about = TestApp.fragmentView(page, HomePageAboutTAFragment.class).findViewById(R.id.recyclerview);
        // headers: the guide's profile and her ratings, then her stories
        TestApp.waitFor(() -> about.getAdapter() != null && about.getAdapter().getItemCount() >= 3);
        TestApp.idleFor(100);
        List<String> aboutTexts = TestApp.allTexts(about);
        assertTrue(aboutTexts.toString(), aboutTexts.containsAll(Arrays.asList("Aiko Tanaka", "Licensed tour guide",
                "Tom", "Aiko was wonderful, very well organised.", "Autumn leaves in Kyoto")));
        // Another guide's story must not appear among this guide's stories.
        assertFalse(aboutTexts.toString(), aboutTexts.contains("Busan by the sea"));
    }

    @Test
    public void touristFollowsAndUnfollowsAGuide() throws Exception {
        TestApp.login("13977000107");
        GuideListActivity guides = guideList();
        // a tap on follow before the guide's info has come does nothing
        ((RecyclerView) guides.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        TestApp.stalled(HomePage_guide_Activity.class, page -> page.get().findViewById(R.id.btn_collect).performClick());
        View follow = open(guides, 1).findViewById(R.id.btn_collect);
        // The early tap while the page was stalled left the follow state unchanged.
        assertFalse(follow.isSelected());

        follow.performClick();
        TestApp.waitFor(follow::isSelected);
        // follow_count "1" holds only if this fixed user follows nobody else when the test starts.
        assertEquals("1", SharePreferenceUtil.getPrefString("follow_count", ""));
        // A fresh opening of the page reads the state from the backend again.
        View followAgain = open(guides, 1).findViewById(R.id.btn_collect);
        assertTrue("the backend keeps the follow", followAgain.isSelected());

        followAgain.performClick();
        TestApp.waitFor(() -> !followAgain.isSelected());
        assertEquals("0", SharePreferenceUtil.getPrefString("follow_count", ""));
        assertFalse("the backend drops the follow", open(guides, 1).findViewById(R.id.btn_collect).isSelected());
    }

    @Test
    public void followAndChatNeedALoginAndAnotherUser() {
        GuideListActivity guides = guideList();
        HomePage_guide_Activity page = open(guides, 1);
        page.findViewById(R.id.btn_collect).performClick();
        // Without a login, both follow and chat open the login screen.
        TestApp.startNext(LoginActivity.class);
        page.findViewById(R.id.tv_call).performClick();
        TestApp.startNext(LoginActivity.class);

        // This user is the guide on row 1, which is why both taps below are refused.
        TestApp.login("13800000003");
        page.findViewById(R.id.btn_collect).performClick();
        assertEquals(page.getString(R.string.toast_dont_follow_oneself), ShadowToast.getTextOfLatestToast());
        TestApp.idleFor(10); // one click per frame gets through the click debouncing
        page.findViewById(R.id.tv_call).performClick();
        assertEquals(page.getString(R.string.toast_cant_talk_to_yourself), ShadowToast.getTextOfLatestToast());
        // The refused chat tap starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestApp.idleFor(10); // lets clicks through again for the next test
    }
}
