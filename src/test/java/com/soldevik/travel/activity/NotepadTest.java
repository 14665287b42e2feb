/*
 * Tests the travel notepad reached from the translate tab. Logged out, its entry opens the login
 * screen. Logged in, a note typed and saved shows again when the note is reopened. Loading and
 * saving give no visible signal, so settle pauses for half a second of wall time between steps.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** The note's reads and saves show nothing when they end, so give the backend a moment. */
    private static void settle() {
        // The deadline is computed once, and waitFor then polls until the clock has passed it.
        long end = System.currentTimeMillis() + 500;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static NoteActivity openNote(MainActivity main) {
        click(main.findViewById(R.id.tv_note));
        return TestApp.startNext(NoteActivity.class);
    }

    @Test
    public void loggedOutTheNoteAsksForLogin() {
        // This test logs no one in, so the tap must start LoginActivity as the next activity.
        TestApp.translateTab().findViewById(R.id.tv_note).performClick();
        TestApp.startNext(LoginActivity.class);
    }

    @Test
    public void theOwnNoteIsEditedSavedAndShownAgain() {
        TestApp.login("13924000024");
        MainActivity main = TestApp.translateTab();

        NoteActivity note = openNote(main);
        settle();
        EditText text = note.findViewById(R.id.edit_note);
        // A phone with no saved note opens on empty text.
        assertEquals("", text.getText().toString());
        text.setText("Yen for the bus\nHotel address");
        // tv_right saves the note, and settle lets the save finish before the screen is left.
        note.findViewById(R.id.tv_right).performClick();
        settle();
        note.findViewById(R.id.btn_back).performClick();

        EditText again = openNote(main).findViewById(R.id.edit_note);
        // The reopened note loads its text asynchronously, so the test waits for the saved
        // two-line text instead of reading it at once.
        TestApp.waitFor(() -> again.getText().toString().equals("Yen for the bus\nHotel address"));
    }
}
