/*
 * Covers publishing through EditServiceActivity, which serves both services and stories. A guide
 * publishes a service, a new tourist shares a story, and an incomplete form is refused. A fourth
 * test starts the separate image-text editor directly. The fill helper completes a form through
 * the title editor, the city picker, a cover photo and the rich detail editor, handing each
 * sub-screen's result back with TestApp.handBack. Tests then wait for the editor to finish and for
 * the calling list to show the new entry.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.xrichtext.RichTextEditor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void guidePublishesAServiceThatShowsInMyServicesAndOpensForEditing() throws Exception {
        TestApp.login("13800000001");
        MainActivity main = TestApp.startMain();
        click(TestApp.mine(main).findViewById(R.id.tv_service));
        ServiceListActivity list = TestApp.startNext(ServiceListActivity.class);
        RecyclerView items = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> items.getAdapter() != null);
        // The count before publishing lets the test expect exactly one more entry afterwards.
        int before = items.getAdapter().getItemCount();

        click(list.findViewById(R.id.tv_right));
        EditServiceActivity editor = TestApp.startNext(EditServiceActivity.class);
        fill(editor, "Nara deer walk", "Feed the deer at Todai-ji.");
        click(editor.findViewById(R.id.tv_language));
        // Item 1 of the language dialog is English, as the next line asserts.
        TestApp.pickInDialog(1);
        assertEquals("English", ((TextView) editor.findViewById(R.id.tv_language)).getText().toString());
        click(editor.findViewById(R.id.btn_submit));
        TestApp.waitFor(editor::isFinishing);
        TestApp.handBack(list, editor);

        // The list reloads after the editor closes, so the test waits for the count to reach
        // before plus one.
        TestApp.waitFor(() -> items.getAdapter().getItemCount() == before + 1);
        TestApp.idleFor(100);
        // The newest entry is listed first.
        assertEquals("Nara deer walk", TestApp.texts(items).get(0));
        // Tapping the row's rl view reopens the saved service in the editor with every field
        // filled.
        click(items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));
        EditServiceActivity again = TestApp.startNext(EditServiceActivity.class);
        assertEquals("Nara deer walk", TestApp.text(again, R.id.tv_servicetitle));
        assertEquals("Kyoto", TestApp.text(again, R.id.tv_service_city));
        assertEquals("English", TestApp.text(again, R.id.tv_language));
        assertEquals("Feed the deer at Todai-ji.", TestApp.text(again, R.id.tv_detail));
        // the cover and the detail's picture are the names of the uploaded objects
        assertTrue(again.findViewById(R.id.image_service).getTag().toString().startsWith("userid_101_"));
        assertTrue(again.findViewById(R.id.tv_detail).getTag().toString().contains("\"pic\":\"userid_101_"));
        // the detail editor loads the saved text and picture again (parsed on RxJava's io thread)
        click(again.findViewById(R.id.tv_detail));
        RichTextEditor rich = TestApp.startNext(EditStoryDetailActivity.class).findViewById(R.id.richEditor);
        // Waits for the two blocks fill put into the detail: the text first, then the picture.
        TestApp.waitFor(() -> rich.buildEditData().size() == 2);
        assertEquals("Feed the deer at Todai-ji.", rich.buildEditData().get(0).text);
        assertTrue(rich.buildEditData().get(1).pic.startsWith("userid_101_"));
    }

    @Test
    public void theSpareRichEditorCommitsItsLastTextAsTheSummary() {
        // nothing in the app opens this editor; it is started with the "json" its code reads
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecyclerImageTextViewActivity.class)
                .putExtra("json", "[{\"text\":\"Day one\"},{\"pic\":\"story/a_4x3.png\"},{\"text\":\"Day two\"}]");
        // Builds the activity with three blocks in its "json" extra: text, picture, text.
        RecyclerImageTextViewActivity editor = Robolectric.buildActivity(RecyclerImageTextViewActivity.class, start).setup().get();
        // Saving finishes the editor with a result holding the summary and the blocks.
        click(editor.findViewById(R.id.tv_right));
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // The summary is "Day two", the last text block, not the first.
        assertEquals("Day two", result.getStringExtra("text"));
        // The blocks come back exactly as they were passed in.
        assertEquals("[{\"text\":\"Day one\"},{\"pic\":\"story/a_4x3.png\"},{\"text\":\"Day two\"}]", result.getStringExtra("json"));
    }

    @Test
    public void aNewTouristSharesAStoryFromTheHomeStoryList() throws Exception {
        TestApp.login("13911000111");
        MainActivity main = TestApp.startMain();
        click(TestApp.home(main).findViewById(R.id.tv_storyshare));
        StoryListActivity list = TestApp.startNext(StoryListActivity.class);
        RecyclerView items = list.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> items.getAdapter() != null);

        click(list.findViewById(R.id.tv_right));
        EditServiceActivity editor = TestApp.startNext(EditServiceActivity.class);
        // The title bar's first text is the story-editing title, since this editor was reached
        // from the story list.
        assertEquals(list.getString(R.string.title_edit_story), TestApp.texts(editor.findViewById(R.id.titlebar)).get(0));
        fill(editor, "Rainy day in Kyoto", "Umbrellas everywhere.");
        click(editor.findViewById(R.id.btn_submit));
        TestApp.waitFor(editor::isFinishing);
        TestApp.handBack(list, editor);

        // The story list reloads asynchronously, so the test waits for the new title to appear.
        TestApp.waitFor(() -> TestApp.texts(items).contains("Rainy day in Kyoto"));
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        TestApp.login("13800000003");
        MainActivity main = TestApp.startMain();
        // Mine's story entry leads to the story list, whose right button opens the editor.
        click(TestApp.mine(main).findViewById(R.id.tv_story));
        click(TestApp.startNext(StoryListActivity.class).findViewById(R.id.tv_right));
        EditServiceActivity editor = TestApp.startNext(EditServiceActivity.class);
        click(editor.findViewById(R.id.tv_servicetitle));
        EditViewActivity title = TestApp.startNext(EditViewActivity.class);
        // Saves the title editor with nothing typed.
        click(title.findViewById(R.id.tv_right));
        // the title editor refuses empty text
        assertFalse(title.isFinishing());
        assertEquals(title.getString(R.string.content_is_null), ShadowToast.getTextOfLatestToast());

        // TestApp.type fills the title and hands it back, leaving the city unset.
        TestApp.type(editor, title, "No city yet");
        click(editor.findViewById(R.id.btn_submit));
        // The half second lets any asynchronous part of the submit run before the editor is
        // asserted to still be open.
        TestApp.idleFor(500);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.service_hint_isnull), ShadowToast.getTextOfLatestToast());
    }

    /** Fills title, city (Japan, Kyoto), cover and a detail of text and one picture. */
    private static void fill(EditServiceActivity editor, String titleText, String detailText) throws Exception {
        TestApp.edit(editor, R.id.tv_servicetitle, titleText);

        click(editor.findViewById(R.id.tv_service_city));
        SelectCityActivity city = TestApp.startNext(SelectCityActivity.class);
        RecyclerView areas = city.findViewById(R.id.recycler_view_area);
        TestApp.waitFor(() -> areas.getAdapter() != null);
        // Area position 1, then city position 2, choose Japan and Kyoto. Kyoto is the city the
        // reopened service must show.
        clickItem(areas, 1);
        clickItem(city.findViewById(R.id.recycler_view_city), 2);
        TestApp.handBack(editor, city);

        click(editor.findViewById(R.id.image_service));
        // The cover's tag is set once the picked photo is uploaded, so the test waits for it
        // before moving on.
        TestApp.pickPhoto(editor);
        TestApp.waitFor(() -> editor.findViewById(R.id.image_service).getTag() != null);

        click(editor.findViewById(R.id.tv_detail));
        EditStoryDetailActivity detail = TestApp.startNext(EditStoryDetailActivity.class);
        RichTextEditor rich = detail.findViewById(R.id.richEditor);
        ((EditText) ((ViewGroup) rich.getChildAt(0)).getChildAt(0)).setText(detailText);
        click(detail.findViewById(R.id.tv_addimage));
        TestApp.pickPhoto(detail);
        // the upload, then the insertion on RxJava's io thread and back on the main thread
        TestApp.waitFor(() -> rich.buildEditData().size() == 2);
        // tv_right saves the detail, and handBack returns it to the service editor.
        click(detail.findViewById(R.id.tv_right));
        TestApp.handBack(editor, detail);
        // The detail label shows only the text part of the detail.
        assertEquals(detailText, TestApp.text(editor, R.id.tv_detail));
    }

    private static void clickItem(RecyclerView list, int position) {
        // The pause lets the list lay out, so findViewHolderForAdapterPosition returns a bound
        // holder instead of null.
        TestApp.idleFor(100);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
