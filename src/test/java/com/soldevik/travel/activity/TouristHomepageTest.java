/*
 * Covers a tourist's homepage from two sides. Another user opens Tom's story from Home's story
 * list, follows him, finds him in the follow list with no stars, and opens his page, which lists
 * him and his story but offers no edit. Tom, logged in, opens his own page from Mine. It carries
 * his id 102, lists his profile and only his stories, shows the cover at the top and offers edit.
 */
package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouristHomepageTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** Scrolls the list until a row shows the text, and taps the row (a story's card). */
    private static void tapRow(RecyclerView list, String text) {
        // Story rows take the tap on their rl child; rows without one are clicked whole.
        View row = TestApp.scrollToRow(list, text);
        (row.findViewById(R.id.rl) != null ? row.findViewById(R.id.rl) : row).performClick();
    }

    private static RecyclerView loaded(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for an adapter with at least one row, then idles so the rows are laid out.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestApp.idleFor(100);
        return list;
    }

    @Test
    public void anotherUserSeesTomsPageFromTheFollowListWithoutEdit() {
        TestApp.login("13977000108");
        MainActivity main = TestApp.startMain();
        RecyclerView home = loaded(main);
        home.findViewById(R.id.tv_storyshare).performClick();
        StoryListActivity stories = TestApp.startNext(StoryListActivity.class);
        tapRow(loaded(stories), "My first trip to Tokyo");
        ServiceDetailsActivity story = TestApp.startNext(ServiceDetailsActivity.class);
        TestApp.idleFor(100);
        story.findViewById(R.id.btn_follow).performClick();
        // The follow must be confirmed before Mine's follow list is opened, or Tom would not be in
        // it.
        TestApp.waitFor(story.findViewById(R.id.btn_follow)::isSelected);

        main.findViewById(R.id.tab_mine).performClick();
        TestApp.idleFor(10); // one click per frame gets through the click debouncing
        main.findViewById(R.id.tv_follow).performClick();
        FollowListActivity follows = TestApp.startNext(FollowListActivity.class);
        RecyclerView rows = loaded(follows);
        // a tourist has no rating: his row shows no stars
        assertEquals(0f, ((RatingBar) TestApp.scrollToRow(rows, "Tom").findViewById(R.id.rating_bar)).getRating(), 0f);
        tapRow(rows, "Tom");
        HomePage_user_Activity page = TestApp.startNext(HomePage_user_Activity.class);
        // Waits for the list and at least two rows before the profile and story texts are read.
        TestApp.waitFor(() -> page.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 2);
        TestApp.idleFor(100);
        assertTrue(TestApp.allTexts(page.findViewById(R.id.recyclerview)).containsAll(Arrays.asList("Tom", "My first trip to Tokyo")));
        // Someone else's page has no edit label in its title bar.
        assertFalse(TestApp.texts(page.findViewById(R.id.titlebar)).contains(page.getString(R.string.edit)));
    }

    @Test
    public void tomsHomepageShowsHisProfileAndStories() {
        TestApp.login("13800000002");
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.tab_mine).performClick();
        TestApp.idleFor(10); // one click per frame gets through the click debouncing
        main.findViewById(R.id.tv_homepage).performClick();
        HomePage_user_Activity page = TestApp.startNext(HomePage_user_Activity.class);
        // The page is opened with Tom's tourist id, 102, as an intent extra.
        assertEquals("102", page.getIntent().getStringExtra(HomePage_user_Activity.TOURIST_ID));

        TestApp.waitFor(() -> page.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 2);
        TestApp.idleFor(100);
        View container = page.findViewById(R.id.id_container);
        List<String> shown = TestApp.allTexts(page.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tom", page.getString(R.string.sex_boy), "34",
                "My first trip to Tokyo", "Five days, three neighbourhoods and far too much ramen.")));
        // Only the page owner's stories are listed; this one has another author.
        assertFalse(shown.toString(), shown.contains("Autumn leaves in Kyoto"));
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollToPosition(0);
        // Scrolling back to the top brings the cover into the laid-out views before its visibility
        // is checked.
        TestApp.idleFor(20);
        assertEquals(View.VISIBLE, container.findViewById(R.id.user_cover).getVisibility());
        // his own page offers "edit"
        assertTrue(TestApp.texts(page.findViewById(R.id.titlebar)).contains(page.getString(R.string.edit)));
    }
}
