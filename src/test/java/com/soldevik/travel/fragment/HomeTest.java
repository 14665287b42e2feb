/*
 * Exercises the home list of MainActivity. Each module button opens its screen; customization
 * first leads a logged-out user to LoginActivity and, once logged in, to
 * TouristCustomizationListActivity. The featured service strip and the story rows show backend
 * data. They open ServiceDetailsActivity with type 1 for a service and type 2 for a story. The
 * "more" link of each section title opens the matching full list.
 */
package com.soldevik.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.activity.GuideListActivity;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.MainActivity;
import com.soldevik.travel.activity.ServiceDetailsActivity;
import com.soldevik.travel.activity.ServiceListActivity;
import com.soldevik.travel.activity.StoryListActivity;
import com.soldevik.travel.activity.TouristCustomizationListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void modulesOpenTheirScreensAndCustomizationAsksForLogin() {
        MainActivity main = TestApp.startMain();
        RecyclerView home = TestApp.home(main);

        // This tap comes before login(...) in the same test, so it must meet a logged-out user;
        // moving the login earlier would change the expected screen.
        home.findViewById(R.id.tv_customization).performClick();
        TestApp.startNext(LoginActivity.class);
        home.findViewById(R.id.tv_findguide).performClick();
        TestApp.startNext(GuideListActivity.class);
        home.findViewById(R.id.tv_service).performClick();
        TestApp.startNext(ServiceListActivity.class);
        home.findViewById(R.id.tv_storyshare).performClick();
        TestApp.startNext(StoryListActivity.class);

        TestApp.login("13800000002");
        home.findViewById(R.id.tv_customization).performClick();
        TestApp.startNext(TouristCustomizationListActivity.class);
    }

    @Test
    public void featuredServicesAndStoriesShowAndOpen() {
        MainActivity main = TestApp.startMain();
        RecyclerView home = TestApp.home(main);

        // headers: banner, modules, services title, services strip, stories title; then stories
        RecyclerView strip = (RecyclerView) home.getChildAt(3);
        // Lower bounds rather than exact counts, so extra services or stories on the backend do
        // not fail the test.
        assertTrue(strip.getAdapter().getItemCount() >= 4);
        List<String> services = TestApp.allTexts(strip);
        assertTrue(services.toString(), services.containsAll(Arrays.asList("Seoul palace tour", "Seoul", "Kyoto temple walk")));
        // Five header rows plus at least three story rows.
        assertTrue(home.getAdapter().getItemCount() >= 5 + 3);
        List<String> stories = TestApp.allTexts(home);
        assertTrue(stories.toString(), stories.containsAll(Arrays.asList("Busan by the sea", "Minho", "My first trip to Tokyo")));
        // getChildAt counts only views that are currently attached, so the list goes back to the
        // top before the header children are addressed by index.
        home.scrollToPosition(0);
        TestApp.idleFor(100);

        strip.getChildAt(0).findViewById(R.id.rl).performClick();
        ServiceDetailsActivity detail = TestApp.startNext(ServiceDetailsActivity.class);
        // Type 1 marks a service in the extras of ServiceDetailsActivity.
        assertEquals(1, detail.getIntent().getIntExtra(ServiceDetailsActivity.TYPE, 0));
        // Child 5 is the first story row, right after the five headers.
        home.getChildAt(5).findViewById(R.id.rl).performClick();
        detail = TestApp.startNext(ServiceDetailsActivity.class);
        assertEquals(2, detail.getIntent().getIntExtra(ServiceDetailsActivity.TYPE, 0));

        // the "more" links of both titles
        ((ViewGroup) home.getChildAt(2)).getChildAt(1).performClick();
        TestApp.startNext(ServiceListActivity.class);
        ((ViewGroup) home.getChildAt(4)).getChildAt(1).performClick();
        TestApp.startNext(StoryListActivity.class);
    }
}
