/*
 * Exercises a guide's trip templates from Mine. The first test creates one with a title, spot,
 * start date, two days of places, chosen costs, a total and tips, and checks its row in the
 * template list. It then reopens the template, adds a cost and a new total, and checks the row
 * again. The second test leaves the total empty and expects the editor to stay open with a toast.
 * Places for a day are typed in a separate EditViewActivity started from that day's add button.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void aGuideCreatesATemplateWithDaysCostsAndTipsThenEditsIt() {
        TestApp.login("13800000003");
        View mine = TestApp.mine(TestApp.startMain());
        click(mine.findViewById(R.id.tv_template));
        TemplateListActivity list = TestApp.startNext(TemplateListActivity.class);
        click(list.findViewById(R.id.tv_right));
        EditTemplateActivity editor = TestApp.startNext(EditTemplateActivity.class);
        ViewGroup costs = editor.findViewById(R.id.gl_price_include);
        // The cost options appear only after loading; the test waits for all six before tapping
        // children 0, 3 and later 4.
        TestApp.waitFor(() -> costs.getChildCount() == 6);
        TestApp.edit(editor, R.id.tvtitle, "Seoul in two days");
        TestApp.edit(editor, R.id.tv_spot, "Seoul");
        // The month counts from zero: 3 is read back as 2027-04-02.
        TestApp.pickDate(editor.findViewById(R.id.tv_data), 2027, 3, 2);
        RecyclerView days = editor.findViewById(R.id.recycler_view);
        // Two days are added first so that rows 0 and 1 exist for DAY 1 and DAY 2.
        click(editor.findViewById(R.id.btn_add_day));
        click(editor.findViewById(R.id.btn_add_day));
        addToDay(editor, days, 0, "Gyeongbokgung");
        addToDay(editor, days, 0, "Bukchon");
        addToDay(editor, days, 1, "Namsan tower");
        // Children 0 and 3 show in the list row as Guide fee,Meals; child 4, picked during the
        // edit, appends Tickets.
        click(costs.getChildAt(0));
        click(costs.getChildAt(3));
        TestApp.edit(editor, R.id.tv_total, "450");
        TestApp.edit(editor, R.id.tv_guide_tips, "Bring a warm jacket.");
        click(editor.findViewById(R.id.btn_submit));
        TestApp.waitFor(editor::isFinishing);

        RecyclerView items = reopen(mine, "Seoul in two days");
        // The total 450 is shown as $450.00, ahead of title, spot and costs.
        assertEquals("[$450.00, Seoul in two days, Seoul, Guide fee,Meals]", TestApp.texts(items.getChildAt(0)).toString());
        // pulled down, the list is emptied until the reply: a tap meanwhile opens nothing
        TestApp.pullDown(items.getRootView().findViewById(R.id.swipeRefreshLayout));
        click(items.getChildAt(0));
        // Gives the refresh reply time to refill the list before the real tap that follows.
        TestApp.waitFor(() -> true);
        TestApp.idleFor(100);

        click(items.getChildAt(0));
        EditTemplateActivity again = TestApp.startNext(EditTemplateActivity.class);
        ViewGroup costsAgain = again.findViewById(R.id.gl_price_include);
        TestApp.waitFor(() -> costsAgain.getChildCount() == 6);
        TestApp.idleFor(100);
        List<String> shown = TestApp.texts(again.findViewById(R.id.layout_content));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Seoul in two days", "2027-04-02",
                "DAY 1", "Gyeongbokgung", "Bukchon", "DAY 2", "Namsan tower", "450.00", "Bring a warm jacket.")));
        // The saved cost choice survives the round trip: child 3 is still selected.
        assertTrue(costsAgain.getChildAt(3).isSelected());
        click(costsAgain.getChildAt(4));
        TestApp.edit(again, R.id.tv_total, "480");
        click(again.findViewById(R.id.btn_submit));
        TestApp.waitFor(again::isFinishing);

        // Waits on the new price so the stale $450.00 row is not read.
        items = reopen(mine, "$480.00");
        assertEquals("[$480.00, Seoul in two days, Seoul, Guide fee,Meals,Tickets]", TestApp.texts(items.getChildAt(0)).toString());
    }

    @Test
    public void aTemplateNeedsTitleSpotAndTotal() {
        TestApp.login("13800000003");
        click(TestApp.mine(TestApp.startMain()).findViewById(R.id.tv_template));
        click(TestApp.startNext(TemplateListActivity.class).findViewById(R.id.tv_right));
        EditTemplateActivity editor = TestApp.startNext(EditTemplateActivity.class);
        TestApp.edit(editor, R.id.tvtitle, "No price yet");
        TestApp.edit(editor, R.id.tv_spot, "Busan");
        click(editor.findViewById(R.id.btn_submit));
        // Half a second for any submit to finish; the editor must still be open.
        TestApp.idleFor(500);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.service_hint_isnull), ShadowToast.getTextOfLatestToast());
    }

    /** Back on Mine, opens the templates again and waits for the text. */
    private static RecyclerView reopen(View mine, String text) {
        click(mine.findViewById(R.id.tv_template));
        RecyclerView items = TestApp.startNext(TemplateListActivity.class).findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> TestApp.texts(items).contains(text));
        return items;
    }

    private static void addToDay(Activity editor, RecyclerView days, int day, String text) {
        // Lets the day rows bind before a row's add button is looked up by adapter position.
        TestApp.idleFor(100);
        click(days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.btn_add));
        TestApp.type(editor, TestApp.startNext(EditViewActivity.class), text);
    }
}
