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
    public void showsTheCategoriesAndEachOnesLines() {
        MainActivity main = TestApp.translateTab();
        click(main.findViewById(R.id.tv_help));
        HelpActivity help = TestApp.startNext(HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("[Help, Emergency numbers, Lost passport, Medical help]", shown(help).toString());

        String[][] lines = {
                {"Japan: police 110, fire and ambulance 119", "Korea: police 112, fire and ambulance 119"},
                {"Report the loss at the nearest police station", "Keep a copy of your passport photo page"},
                {"Carry your travel insurance details", "Ask your hotel for the nearest hospital with English service"}};
        String[] names = {"Emergency numbers", "Lost passport", "Medical help"};
        int[] counts = {3, 3, 2};
        for (int i = 0; i < names.length; i++) {
            click(list.getChildAt(i));
            List<String> shown = shown(help);
            assertEquals(counts[i], list.getAdapter().getItemCount());
            assertEquals(names[i], shown.get(0));
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(lines[i])));
            click(help.findViewById(R.id.btn_back));
            assertEquals("[Help, Emergency numbers, Lost passport, Medical help]", shown(help).toString());
        }
        click(help.findViewById(R.id.btn_back));
        assertTrue(help.isFinishing());
    }
}
