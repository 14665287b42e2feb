/*
 * Checks chats between travellers and guides under Robolectric, against the backend that TestApp
 * starts once for the class. Tests log in with a phone number, go from Home's guide finder to a
 * guide's homepage and its chat button, and send text through the chat's input. chatFromList
 * reopens the latest chat from the list that Mine's title bar opens. Logins alternate within one
 * test, so MINHO can answer and the traveller can then check what arrived. newPhone gives every
 * run fresh numbers, so earlier chats do not crowd the lists.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

/** The chats a user opened or received, listed from the Mine tab; blocking the peer in a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The number the test logs in with to act as Minho, the guide, when he answers.
     */
    private static final String MINHO = "13800000003";
    /**
     * Added to the clock in newPhone, so two numbers made in the same hundredth of a second still
     * differ.
     */
    private static int phones;

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void conversationListHoldsTheOpenedChats() {
        // A new traveller starts with no chats, so the list later holds only the two opened in
        // this test.
        MainActivity main = freshTourist();
        GuideListActivity guides = findGuides(main);
        ConversationActivity aiko = callGuide(guides, "Aiko");
        assertEquals("Aiko", ((TextView) aiko.findViewById(R.id.tv_title)).getText().toString());
        // only guides get the send-order button
        assertNull(TestApp.viewWithText(aiko.getWindow().getDecorView(), aiko.getString(R.string.send_order)));
        say(aiko, "Hello Aiko");
        // Minho's chat is opened last, so it heads the list as child 0, while Aiko's, with the
        // message, comes second.
        callGuide(guides, "Minho");

        View mine = TestApp.mine(main);
        // the tab opens nothing by itself; its title bar's "Chats" opens the chat list
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestApp.click(mine.findViewById(R.id.tv_right));
        ConversationListActivity chats = TestApp.startRong(ConversationListActivity.class);
        ListView list = chats.findViewById(R.id.lv_conversation);
        TestApp.idleFor(100);
        // Exactly two rows, one for each guide called above.
        assertEquals(2, list.getChildCount());
        assertTrue(TestApp.texts(list.getChildAt(0)).contains("Minho"));
        assertTrue(TestApp.texts(list.getChildAt(1)).containsAll(Arrays.asList("Aiko", "Hello Aiko")));
        // on a Turkish device too: upper-cased there, "private" has a dotted capital I
        Locale.setDefault(new Locale("tr", "TR"));
        // The row is clicked after the Turkish locale is set, so opening Aiko's chat has to work
        // under that locale.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Aiko", ((TextView) TestApp.startRong(ConversationActivity.class).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aBlockedPeersMessagesDoNotArriveUntilUnblocked() {
        String phone = newPhone();
        TestApp.login(phone);
        ConversationActivity chat = callGuide(findGuides(TestApp.startMain()), "Minho");
        say(chat, "Hello Minho");
        TextView button = chat.findViewById(R.id.tv_right);
        // The button reads shielding while the peer is not blocked and not_black once blocked, as
        // the asserts that follow show.
        assertEquals(chat.getString(R.string.shielding), button.getText().toString());
        // cancelled in the dialog: nothing changes
        answer(button, chat.getString(R.string.dialog_is_black), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(chat.getString(R.string.shielding), button.getText().toString());
        answer(button, chat.getString(R.string.dialog_is_black), DialogInterface.BUTTON_POSITIVE);
        assertEquals(chat.getString(R.string.not_black), button.getText().toString());

        // Minho answers from his chat list; it does not reach the traveller, whose chat reads the block
        say(chatFromList(MINHO, "Hello Minho"), "Still there?");
        // Back as the traveller, the latest chat still ends with "Hello Minho", so Minho's reply
        // did not reach this list either.
        ConversationActivity again = chatFromList(phone, "Hello Minho");
        assertFalse(TestApp.texts(again.getWindow().getDecorView()).contains("Still there?"));
        TextView againButton = again.findViewById(R.id.tv_right);
        assertEquals(chat.getString(R.string.not_black), againButton.getText().toString());
        // Unblocking asks a different question, dialog_cancel_is_black, which the confirm must
        // match.
        answer(againButton, chat.getString(R.string.dialog_cancel_is_black), DialogInterface.BUTTON_POSITIVE);
        assertEquals(chat.getString(R.string.shielding), againButton.getText().toString());

        // unblocked, what Minho sends arrives
        say(chatFromList(MINHO, "Still there?"), "Welcome back");
        assertTrue(TestApp.texts(chatFromList(phone, "Welcome back").getWindow().getDecorView()).contains("Welcome back"));
    }

    private static String newPhone() {
        // Hundredths of a second plus the counter, taken modulo 10^7 and zero-padded to seven
        // digits, always give eleven digits starting 1372; a remainder of 42 gives "13720000042".
        // Numbers repeat only after 10^7 hundredths, about 28 hours.
        return String.format("1372%07d", (System.currentTimeMillis() / 10 + phones++) % 10000000);
    }

    private static MainActivity freshTourist() {
        TestApp.login(newPhone());
        return TestApp.startMain();
    }

    /** Logs in and opens, from the chat list that Mine's title bar opens, the latest chat, which ends with that message. */
    private static ConversationActivity chatFromList(String phone, String last) {
        TestApp.login(phone);
        TestApp.click(TestApp.mine(TestApp.startMain()).findViewById(R.id.tv_right));
        ListView list = TestApp.startRong(ConversationListActivity.class).findViewById(R.id.lv_conversation);
        // Gives the list time to fill before its first child is read.
        TestApp.idleFor(100);
        // The latest chat must be the expected one before it is opened, so a wrong chat fails here
        // and not later.
        assertTrue(TestApp.texts(list.getChildAt(0)).contains(last));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity chat = TestApp.startRong(ConversationActivity.class);
        TestApp.idleFor(100);
        return chat;
    }

    /** Types the text into the chat's input and sends it. */
    private static void say(ConversationActivity chat, String text) {
        ((EditText) viewOf(chat.getWindow().getDecorView(), EditText.class)).setText(text);
        // The send control is found by its "Send" text.
        TestApp.viewWithText(chat.getWindow().getDecorView(), "Send").performClick();
    }

    private static GuideListActivity findGuides(MainActivity main) {
        // The finder view may not exist until Home is built, so its presence is awaited before it
        // is clicked.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_findguide) != null);
        main.findViewById(R.id.tv_findguide).performClick();
        return TestApp.startNext(GuideListActivity.class);
    }

    /** Opens the guide's homepage from the guide list and taps its chat button. */
    private static ConversationActivity callGuide(GuideListActivity guides, String name) {
        RecyclerView list = guides.findViewById(R.id.recyclerview);
        // The row is looked up again after the wait, since it is only known to exist once the
        // condition holds.
        TestApp.waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        HomePage_guide_Activity home = TestApp.startNext(HomePage_guide_Activity.class);
        TestApp.waitFor(() -> TestApp.texts(home.getWindow().getDecorView()).contains(name));
        home.findViewById(R.id.tv_call).performClick();
        TestApp.idleFor(10);
        return TestApp.startRong(ConversationActivity.class);
    }

    /** Taps the button, checks the dialog's question and answers it. */
    private static void answer(TextView button, String question, int which) {
        button.performClick();
        TestApp.idleFor(10);
        // The newest dialog is taken to be the one the tap opened; the question check that follows
        // guards against a different one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains(question));
        ((AlertDialog) dialog).getButton(which).performClick();
        TestApp.idleFor(10);
    }

    /**
     * Searches depth-first in child order: it returns the view itself when it matches, otherwise
     * the first match among its children, and null when there is none. A view that is not a
     * ViewGroup ends the loop at once.
     */
    private static View viewOf(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
