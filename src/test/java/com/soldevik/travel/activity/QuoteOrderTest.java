/*
 * Runs the quote-to-order flow on both sides, logging in as the guide or the traveller in turn
 * with TestApp.login. A fresh tourist posts a trip, and the guide calls them into a chat and sends
 * a template there as a quote card, which becomes an order. The traveller then confirms, pays
 * through PayTask, cancels and rates, while both order lists are read tab by tab. Each screen's
 * result is handed back with receiveResult. Two instance fields carry state between helpers, so
 * openTemplate must run before sendQuote, and orders before confirmFromChat.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A guide sends a quote from a template in chat, the traveller confirms, pays, cancels
 * and rates, and both sides' order lists follow.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteOrderTest {
    /**
     * Seeded phones for the guide and for a traveller who holds a paid order.
     */
    private static final String GUIDE = "13800000001", TOM = "13800000002";
    private static final String KYOTO = "Kyoto two days", OSAKA = "Osaka food day";
    /**
     * Added to newPhone's clock value so that phones made within the same 10 ms still differ.
     */
    private static int phones;
    /**
     * Set by openTemplate and read by sendQuote, which hands the editor's result back to this
     * template list.
     */
    private TemplateListActivity templates;
    /**
     * Holds the chat-list intent that Mine's title bar started. orders saves it and
     * confirmFromChat reopens it.
     */
    private Intent chats;

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void guideSendsAQuoteFromChatThatOpensTheOrder() {
        ConversationActivity chat = guideCallsTraveller(touristWithTrip(newPhone()));
        // sendQuote goes through the template list and editor, and leaves the quote card as the
        // chat's newest message.
        sendQuote(chat, KYOTO);

        TextView card = chat.findViewById(R.id.tv_order_msg_title);
        assertEquals(KYOTO, card.getText().toString());
        // This template's card shows a total of "$ 600.00" after the total label.
        assertEquals(chat.getString(R.string.custom_total) + ": $ 600.00", TestApp.text(chat, R.id.tv_order_msg_total));
        ((View) card.getParent()).performClick();
        OrderDetailsActivity details = TestApp.startNext(OrderDetailsActivity.class);
        // The details load asynchronously, so their title is awaited before it is compared.
        TestApp.waitFor(() -> ((TextView) details.findViewById(R.id.tvtitle)).length() > 0);
        assertEquals(KYOTO, ((TextView) details.findViewById(R.id.tvtitle)).getText().toString());
        // This template has two days, one row each.
        assertEquals(2, days(details));
        // the guide who sent it has nothing to do on it
        assertEquals(View.GONE, details.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void aQuoteNeedsATotalAboveZero() {
        ConversationActivity chat = guideCallsTraveller(touristWithTrip(newPhone()));
        EditTemplateActivity editor = openTemplate(chat, OSAKA);
        editor.findViewById(R.id.tv_total).performClick();
        EditViewActivity total = TestApp.startNext(EditViewActivity.class);
        ((EditText) total.findViewById(R.id.editview)).setText("0");
        total.findViewById(R.id.tv_right).performClick();
        shadowOf(editor).receiveResult(total.getIntent(), Activity.RESULT_OK, shadowOf(total).getResultIntent());
        editor.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> "Please enter a valid total".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The quote was refused, so no card was posted and the chat has no card title view.
        assertNull(chat.findViewById(R.id.tv_order_msg_title));
    }

    @Test
    public void travellerConfirmsPaysAndCancelsQuotesSeenByBothSides() {
        String phone = newPhone();
        ConversationActivity chat = guideCallsTraveller(touristWithTrip(phone));
        sendQuote(chat, OSAKA);
        // Osaka is sent first and Kyoto second, so Kyoto's card is the chat's last message, which
        // confirmFromChat relies on.
        sendQuote(chat, KYOTO);

        OrderListActivity orders = orders(phone, R.id.tv_order);
        RecyclerView all = tab(orders, 0);
        TestApp.waitFor(() -> row(all, KYOTO) != null && row(all, OSAKA) != null);
        // Before it is confirmed, the Kyoto row offers no buttons.
        assertEquals(Collections.emptyList(), buttons(row(all, KYOTO)));
        // Osaka is confirmed from the list and Kyoto from the chat, so both routes to the details
        // are covered.
        confirm(all, OSAKA);
        OrderDetailsActivity details = confirmFromChat(KYOTO);
        // the reload after confirming shows the two days once
        assertEquals(2, days(details));
        // The first payment, with no result set on PayTask, ends with the pay error toast.
        pickAlipay();
        TestApp.waitFor(() -> details.getString(R.string.pay_error).equals(ShadowToast.getTextOfLatestToast()));
        // Once this result is set, the next attempt from the details ends with the success toast.
        PayTask.setNextResultForTest("9000");
        details.findViewById(R.id.btn_submit).performClick();
        pickAlipay();
        TestApp.waitFor(() -> details.getString(R.string.pay_success).equals(ShadowToast.getTextOfLatestToast()));

        // the paid broadcast reloads the list: rows bound as status 1 before now show their buttons
        String toPayName = orders.getString(R.string.dai_zhi_fu);
        // Each row must now be matched by both its title and the to-pay status text.
        TestApp.waitFor(() -> row(all, KYOTO, toPayName) != null && row(all, OSAKA, toPayName) != null);
        List<String> touristButtons = texts(orders, R.string.order_call, R.string.cancel, R.string.gopay);
        assertEquals(touristButtons, buttons(row(all, KYOTO)));
        assertEquals(touristButtons, buttons(row(all, OSAKA)));

        // paying from the list meets the same unpaid answer; that order is cancelled instead
        RecyclerView toPay = tab(orders, 1);
        // Paying again from the to-pay tab, index 1.
        row(toPay, OSAKA).findViewById(R.id.btn_pay).performClick();
        pickAlipay();
        TestApp.waitFor(() -> orders.getString(R.string.pay_error).equals(ShadowToast.getTextOfLatestToast()));
        row(toPay, OSAKA).findViewById(R.id.btn_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView cancelled = tab(orders, 4);
        // After the reload, Osaka has moved to the cancelled tab, index 4, and left to-pay, while
        // Kyoto is still to pay.
        TestApp.waitFor(() -> row(cancelled, OSAKA) != null && row(toPay, OSAKA) == null && row(toPay, KYOTO) != null);
        assertEquals(Collections.emptyList(), buttons(row(cancelled, OSAKA)));
        assertEquals(touristButtons, buttons(row(toPay, KYOTO)));
        // The traveller's call button opens the chat with the guide, checked through its title.
        row(toPay, KYOTO).findViewById(R.id.btn_call).performClick();
        assertEquals("Aiko", chatTitle());

        OrderListActivity guide = orders(GUIDE, R.id.tv_guideorder);
        // The guide sees the traveller as "Traveler " plus the phone's last four digits, so
        // "13713456789" gives "Traveler 6789".
        String traveller = "Traveler " + phone.substring(7);
        RecyclerView guideAll = tab(guide, 0), guideToPay = tab(guide, 1), guideCancelled = tab(guide, 4);
        // A row is matched by both the traveller's nickname and the order title, since the guide's
        // list can hold other travellers' orders.
        TestApp.waitFor(() -> row(guideToPay, traveller, KYOTO) != null && row(guideCancelled, traveller, OSAKA) != null);
        // On the guide's side, each of these orders offers only the call button.
        assertEquals(texts(guide, R.string.order_call), buttons(row(guideAll, traveller, KYOTO)));
        assertEquals(texts(guide, R.string.order_call), buttons(row(guideAll, traveller, OSAKA)));
        row(guideAll, traveller, KYOTO).findViewById(R.id.btn_call).performClick();
        assertEquals(traveller, chatTitle());
    }

    @Test
    public void travellerRatesAPaidOrder() throws Exception {
        // no route marks an order paid here, so the seed's only paid order (503) is rated
        OrderListActivity orders = orders(TOM, R.id.tv_order);
        // Tab 2 lists orders in progress and tab 3 lists orders that are done.
        RecyclerView inProgress = tab(orders, 2), done = tab(orders, 3);
        String tokyo = "Tokyo in one day";
        TestApp.waitFor(() -> row(inProgress, tokyo) != null);
        // An order in progress offers call and rate.
        assertEquals(texts(orders, R.string.order_call, R.string.goappraise), buttons(row(inProgress, tokyo)));
        // its details' button, tapped before the details have come, does nothing
        row(inProgress, tokyo).performClick();
        TestApp.stalled(OrderDetailsActivity.class, screen -> screen.get().findViewById(R.id.btn_submit).performClick());
        // The second tap opens the details normally. Once they load, their button offers a rating.
        row(inProgress, tokyo).performClick();
        OrderDetailsActivity details = TestApp.startNext(OrderDetailsActivity.class);
        TextView rate = details.findViewById(R.id.btn_submit);
        TestApp.waitFor(() -> rate.getText().toString().equals(details.getString(R.string.goappraise)));

        // The rating is started from the list row's comment button.
        row(inProgress, tokyo).findViewById(R.id.btn_comment).performClick();
        CommentActivity comment = TestApp.startNext(CommentActivity.class);
        // with no network the rating is not posted, and the traveller is told so
        TestApp.offline();
        rate(comment);
        TestApp.waitFor(() -> comment.getString(R.string.toast_neterror).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        // Back online, so the second attempt can post and finish the screen.
        TestApp.online();
        rate(comment);
        TestApp.waitFor(comment::isFinishing);
        // Delivers the comment screen's result to the order list, which moves the order from in
        // progress to done.
        shadowOf(orders).receiveResult(comment.getIntent(), Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        TestApp.waitFor(() -> row(done, tokyo) != null && row(inProgress, tokyo) == null);
        assertEquals(texts(orders, R.string.order_call), buttons(row(done, tokyo)));

        // the details opened before still offer a rating, which the backend now refuses
        rate.performClick();
        CommentActivity again = rate(TestApp.startNext(CommentActivity.class));
        TestApp.waitFor(() -> "Only an order in progress can be reviewed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // recreated, as on a rotation, the restored tabs still reload on the order broadcast
        OrderListActivity rotated = Robolectric.buildActivity(OrderListActivity.class, orders.getIntent()).setup().recreate().get();
        RecyclerView restored = tab(rotated, 3);
        TestApp.waitFor(() -> row(restored, tokyo) != null);
        // sendBroadcastSync delivers on this thread, so the emptied adapter can be checked on the
        // next line.
        LocalBroadcastManager.getInstance(rotated).sendBroadcastSync(new Intent(OrderListActivity.UPDATEORDER_RECEIVED_ACTION));
        assertEquals(0, restored.getAdapter().getItemCount()); // emptied until the reload's reply
        TestApp.waitFor(() -> row(restored, tokyo) != null);
    }

    private static String newPhone() {
        // Makes an 11-digit phone from "1371" and seven digits. If the clock divided by 10 plus
        // the counter were 123456789, the phone would be "13713456789"; the counter then gives the
        // next call "13713456790".
        return String.format("1371%07d", (System.currentTimeMillis() / 10 + phones++) % 10000000);
    }

    /** A fresh tourist posts a trip request, so that guides can call them; returns its title. */
    private static String touristWithTrip(String phone) {
        // Each new phone logs in as a tourist with no history.
        TestApp.login(phone);
        TouristCustomizationActivity form = Robolectric.buildActivity(TouristCustomizationActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.tv_spot_name)).setText("Nara " + phone);
        // The start and end values go straight into the fields' tags, in place of a date picker's
        // result.
        form.findViewById(R.id.tv_start_time).setTag("1767225600");
        form.findViewById(R.id.tv_end_time).setTag("1767312000");
        ((TextView) form.findViewById(R.id.tv_budget)).setText("500");
        ((TextView) form.findViewById(R.id.edit_describe)).setText("Temples and deer");
        form.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor(form::isFinishing);
        // Because the title includes the phone, the guide's list lookup finds this run's trip and
        // not an older one.
        return "Nara " + phone;
    }

    /** The guide opens the trip requests from Home and calls the author of the trip. */
    private static ConversationActivity guideCallsTraveller(String trip) {
        TestApp.login(GUIDE);
        MainActivity main = TestApp.startMain();
        // The Home entry to trip requests appears only once the main screen has built it, so it is
        // awaited.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_customization) != null);
        main.findViewById(R.id.tv_customization).performClick();
        TouristCustomizationListActivity trips = TestApp.startNext(TouristCustomizationListActivity.class);
        RecyclerView list = trips.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> row(list, trip) != null);
        // The trip row's call button starts the chat, which TestApp.startRong returns.
        row(list, trip).findViewById(R.id.tv_call).performClick();
        return TestApp.startRong(ConversationActivity.class);
    }

    /** The chat's send-order button, then the template picked from the guide's list. */
    private EditTemplateActivity openTemplate(ConversationActivity chat, String template) {
        // The send-order button is found by its text in the chat's window, not by an id.
        TestApp.viewWithText(chat.getWindow().getDecorView(), chat.getString(R.string.send_order)).performClick();
        templates = TestApp.startNext(TemplateListActivity.class);
        RecyclerView list = templates.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> row(list, template) != null);
        row(list, template).performClick();
        EditTemplateActivity editor = TestApp.startNext(EditTemplateActivity.class);
        // The price-include grid fills once the template has loaded, so submitting sends the whole
        // template.
        TestApp.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.gl_price_include)).getChildCount() > 0);
        return editor;
    }

    /** Sends the template as it is and hands each screen's result back to its caller. */
    private void sendQuote(ConversationActivity chat, String template) {
        EditTemplateActivity editor = openTemplate(chat, template);
        editor.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(editor::isFinishing);
        // Results travel back in order: the editor's goes to the template list, then the list's
        // goes to the chat, which posts the card.
        shadowOf(templates).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(chat).receiveResult(templates.getIntent(), Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        // Lets the chat show the new card before the caller reads it.
        TestApp.idleFor(100);
    }

    /**
     * Logs in and opens "my orders" (tv_order) or "guide orders" (tv_guideorder) from Mine; the
     * chat list that Mine's title bar opens is kept.
     */
    private OrderListActivity orders(String phone, int entry) {
        TestApp.login(phone);
        MainActivity main = TestApp.startMain();
        TestApp.click(TestApp.mine(main).findViewById(R.id.tv_right));
        // Saves the chat list that Mine's title bar started, then clears the queue so the next
        // startNext returns the order list.
        chats = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestApp.idleFor(10);
        main.findViewById(entry).performClick();
        return TestApp.startNext(OrderListActivity.class);
    }

    /** Selects the tab and returns its list. */
    private static RecyclerView tab(OrderListActivity orders, int index) {
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(index).select();
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // With the tab selected first, instantiateItem hands back the pager's page for this index,
        // and its view holds the list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return page.getView().findViewById(R.id.recyclerview);
    }

    /** Opens the order from the list and confirms it; the pay sheet is then shown. */
    private static OrderDetailsActivity confirm(RecyclerView list, String title) {
        row(list, title).performClick();
        return confirmNext();
    }

    /** Opens the chat list opened from Mine, the chat with the guide, which ends with that card, and confirms the card's order. */
    private OrderDetailsActivity confirmFromChat(String title) {
        // Reopens the saved chat list, whose first row is the conversation with the guide.
        ListView rows = Robolectric.buildActivity(ConversationListActivity.class, chats).setup().get().findViewById(R.id.lv_conversation);
        TestApp.idleFor(100);
        // The conversation's summary names the last card sent, so the title passed in must be the
        // last quote.
        assertEquals("[Order] " + title, TestApp.text(rows.getChildAt(0), R.id.tv_conversation_summary));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ConversationActivity chat = TestApp.startRong(ConversationActivity.class);
        TestApp.idleFor(100);
        ((View) TestApp.viewWithText(chat.getWindow().getDecorView(), title).getParent()).performClick();
        return confirmNext();
    }

    /** Confirms the order on the details that were just opened. */
    private static OrderDetailsActivity confirmNext() {
        OrderDetailsActivity details = TestApp.startNext(OrderDetailsActivity.class);
        TextView button = details.findViewById(R.id.btn_submit);
        // The button reads confirm_order once the details load, and turns to gopay after the
        // confirmation succeeds.
        TestApp.waitFor(() -> button.getText().toString().equals(details.getString(R.string.confirm_order)));
        button.performClick();
        TestApp.waitFor(() -> button.getText().toString().equals(details.getString(R.string.gopay)));
        return details;
    }

    /** Picks Alipay in the pay sheet, which then closes. */
    private static void pickAlipay() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items)).getChildAt(0).performClick();
        // Choosing an item closes the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static CommentActivity rate(CommentActivity comment) {
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) comment.findViewById(R.id.edit_content)).setText("A lovely day, thank you");
        comment.findViewById(R.id.tv_right).performClick();
        return comment;
    }

    private static int days(OrderDetailsActivity details) {
        // One adapter item per day of the order.
        return ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** The shown buttons of an order row. */
    private static List<String> buttons(View row) {
        return TestApp.texts(row.findViewById(R.id.ll_btnview));
    }

    private static List<String> texts(Activity activity, int... ids) {
        String[] texts = new String[ids.length];
        // Resolves each string id, in the given order, so the list can be compared with a row's
        // button texts.
        for (int i = 0; i < ids.length; i++) texts[i] = activity.getString(ids[i]);
        return Arrays.asList(texts);
    }

    private static String chatTitle() {
        // Reads the title of the next started conversation, to show whom a call button reached.
        return ((TextView) TestApp.startRong(ConversationActivity.class).findViewById(R.id.tv_title)).getText().toString();
    }
}
