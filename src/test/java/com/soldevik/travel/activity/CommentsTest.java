/*
 * Exercises the comment list that a detail screen's comment button opens, for a story and for a
 * service, against the backend that TestApp starts once for the class. comments() goes from Home
 * to the list of the given type, opens the card with the title, taps the comment button and waits
 * for the list's adapter. The story test writes comments through CommentActivity and passes its
 * result back to the list by hand with Robolectric's receiveResult. The service test only reads
 * ratings.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A story's comments and posting one, and a guide's ratings, from the detail's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void storyCommentsListAndPostOne() {
        // This is the number ChatTest uses for Minho, which is why the posted comment later shows
        // "Minho".
        TestApp.login("13800000003");
        CommentListActivity comments = comments(StoryListActivity.class, "My first trip to Tokyo");
        RecyclerView rows = comments.findViewById(R.id.recyclerview);
        // Kept so that a successful post can be checked as exactly one more row.
        int before = rows.getAdapter().getItemCount();
        assertTrue(TestApp.texts(rows).containsAll(List.of("Aiko", "Come to Kyoto next time!")));
        // Story comments carry no rating, so the first row's rating bar is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rating_bar).getVisibility());

        tap(comments.findViewById(R.id.tv_send_comment));
        CommentActivity write = TestApp.startNext(CommentActivity.class);
        assertEquals(View.GONE, write.findViewById(R.id.rating_bar).getVisibility());
        // nothing written: nothing is sent
        tap(write.findViewById(R.id.tv_right));
        // After an empty send and a pause, the screen stays open and no toast appears, so nothing
        // was sent.
        TestApp.idleFor(500);
        assertFalse(write.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        // only spaces: the backend refuses it
        ((EditText) write.findViewById(R.id.edit_content)).setText("   ");
        tap(write.findViewById(R.id.tv_right));
        // The refusal comes back as a toast, so the test waits for one before reading it.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        ((EditText) write.findViewById(R.id.edit_content)).setText("Try the yuzu ramen in Ebisu.");
        tap(write.findViewById(R.id.tv_right));
        TestApp.waitFor(write::isFinishing);
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver the result on its own: the intent started for a result,
        // together with the writer's result code and data, is fed to the list so it can reload.
        shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivityForResult().intent,
                shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // One row more than before shows that exactly one comment was added.
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == before + 1);
        TestApp.idleFor(100);
        assertTrue(TestApp.texts(rows).containsAll(List.of("Minho", "Try the yuzu ramen in Ebisu.", "Come to Kyoto next time!")));
    }

    @Test
    public void aServicesCommentsAreItsGuidesRatings() {
        // No login is done for this read-only check.
        CommentListActivity ratings = comments(ServiceListActivity.class, "Kyoto temple walk");
        // For a service the send bar is hidden, so its comments can only be read.
        assertEquals(View.GONE, ratings.findViewById(R.id.ll_send_comment).getVisibility());
        RecyclerView rows = ratings.findViewById(R.id.recyclerview);
        View row = TestApp.row(rows, "Aiko was wonderful, very well organised.");
        // Failing with the row texts shows what the list actually held.
        if (row == null) throw new AssertionError("no rating by Tom: " + TestApp.texts(rows));
        assertEquals("Tom", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // A delta of zero demands exactly five stars.
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0f);
    }

    /** From Home's module, the list's card with that title, then the detail's comment button. */
    private static CommentListActivity comments(Class<? extends AbstractSelectCityActivity> type, String title) {
        tap(TestApp.openCard(TestApp.startMain(), type, title).findViewById(R.id.btn_comment));
        CommentListActivity comments = TestApp.startNext(CommentListActivity.class);
        RecyclerView commentRows = comments.findViewById(R.id.recyclerview);
        // The adapter is only set once the comments load, so it is awaited before the caller reads
        // rows.
        TestApp.waitFor(() -> commentRows.getAdapter() != null);
        TestApp.idleFor(100);
        return comments;
    }
}
