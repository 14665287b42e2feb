/*
 * Checks the help screen opened from the translate tab: a list of categories in which tapping a
 * row shows that category's lines under its name in place of the title. The first back returns to
 * the categories within the same activity, and the second back closes it. shown() idles first and
 * then collects every text on the screen, so the title is the first entry.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** The screen's texts (title and rows), after the list has been laid out again. */
    private static List<String> shown(HelpActivity help) {
        TestApp.idleFor(100);
        return TestApp.texts(help.getWindow().getDecorView());
    }

    @Test
    public void showsTheCategoriesAndOnesLines() {
        MainActivity main = TestApp.translateTab();
        click(main.findViewById(R.id.tv_help));
        HelpActivity help = TestApp.startNext(HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("[Help, Emergency numbers, Lost passport, Medical help]", shown(help).toString());

        // Child 1 is "Lost passport", because the screen's texts begin with the title and then
        // list the rows in order.
        click(list.getChildAt(1));
        List<String> shown = shown(help);
        // Lost passport has 3 items in the list, and the screen's first text changes from Help to
        // the category name.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lost passport", shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Report the loss at the nearest police station", "Keep a copy of your passport photo page")));
        click(help.findViewById(R.id.btn_back));
        assertEquals("[Help, Emergency numbers, Lost passport, Medical help]", shown(help).toString());
        click(help.findViewById(R.id.btn_back));
        // The second back leaves the screen, since it is already on the categories.
        assertTrue(help.isFinishing());
    }
}
