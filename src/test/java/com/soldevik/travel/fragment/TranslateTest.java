/*
 * Covers the translate tab of MainActivity. It tests the language pickers on both sides, the swap
 * button, and a request whose result comes back in the right-hand language. It also checks that
 * the pair is kept for the next main screen. Voice input shows a failure when no speech service is
 * reachable. Empty text is never sent, while blank text is sent and refused by the backend.
 */
package com.soldevik.travel.fragment;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nuance.speechkit.Session;
import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    /** Opens a side's language picker and taps the named language. */
    private static void pick(View side, String name) {
        // Relies on the side's click showing an AlertDialog with a list, which is then read as the
        // latest dialog.
        click(side);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks every item whose text equals the name; if no item matches, nothing is clicked and
        // the side keeps its language.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        }
        // Idles the main looper so the work posted by the item click runs before the caller reads
        // the labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksSwapsAndTranslatesIntoTheRightHandLanguage() {
        MainActivity main = TestApp.translateTab();
        TextView left = main.findViewById(R.id.tv_translate_left);
        TextView right = main.findViewById(R.id.tv_translate_right);
        TextView result = main.findViewById(R.id.tv_result);
        // The default pair is Chinese on the left and English on the right.
        assertEquals("Chinese", left.getText().toString());
        assertEquals("English", right.getText().toString());

        pick(left, "German");
        pick(right, "Japanese");
        // The swap exchanges the two sides, so German moves right and Japanese left.
        click(main.findViewById(R.id.btn_change));
        assertEquals("Japanese", left.getText().toString());
        assertEquals("German", right.getText().toString());

        ((EditText) main.findViewById(R.id.edit_content)).setText("good morning");
        click(main.findViewById(R.id.tv_search));
        TestApp.waitFor(() -> result.getText().length() > 0);
        // The result follows the right-hand language: BackendApi's translate handler prefixes the
        // text with each language key in brackets, and for German the "de" entry is shown.
        assertEquals("[de] good morning", result.getText().toString());

        // the pair is kept: a new main screen opens with it
        MainActivity again = TestApp.translateTab();
        assertEquals("Japanese", ((TextView) again.findViewById(R.id.tv_translate_left)).getText().toString());
        assertEquals("German", ((TextView) again.findViewById(R.id.tv_translate_right)).getText().toString());
    }

    @Test
    public void speechReportsThatNoServiceIsReachable() {
        MainActivity main = TestApp.translateTab();
        TextView voice = main.findViewById(R.id.tv_voice);
        click(voice);
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries Session.NO_SERVICE, and the button label returns to the recognize
        // string once the attempt fails.
        assertEquals(Session.NO_SERVICE, ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.recognize), voice.getText().toString());
    }

    @Test
    public void emptyOrBlankTextIsNotTranslated() {
        MainActivity main = TestApp.translateTab();
        EditText content = main.findViewById(R.id.edit_content);
        View search = main.findViewById(R.id.tv_search);
        content.setText("hello");
        // The search button shows only while the text is not blank.
        assertEquals(View.VISIBLE, search.getVisibility());
        click(main.findViewById(R.id.tv_clear));
        assertEquals(View.GONE, search.getVisibility());

        // empty text: the keyboard's send action sends nothing
        content.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestApp.idleFor(500);
        assertEquals(View.GONE, main.findViewById(R.id.img_loading).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // blank text hides the search button, but the send action reaches the backend, which refuses it
        content.setText("   ");
        assertEquals(View.GONE, search.getVisibility());
        content.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter text to translate", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the result view empty.
        assertEquals(0, ((TextView) main.findViewById(R.id.tv_result)).length());
    }
}
