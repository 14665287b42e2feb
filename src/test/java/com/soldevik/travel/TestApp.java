package com.soldevik.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldevik.travel.activity.AbstractSelectCityActivity;
import com.soldevik.travel.activity.EditViewActivity;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.MainActivity;
import com.soldevik.travel.activity.ServiceDetailsActivity;
import com.soldevik.travel.activity.ServiceListActivity;
import com.soldevik.travel.fragment.MineFragment;
import com.sunshine.retrofit.HttpBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/**
 * Test helpers: one backend stand-in per test JVM, with the app's settings pointed at it before
 * any Application is created, and waits on the main looper for replies from other threads.
 */
public final class TestApp {
    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("travel.api.host", backend.url());
            System.setProperty("travel.oss.endpoint", backend.url().replaceAll("/$", ""));
            System.setProperty("travel.img.host", backend.url() + "chujing/");
        }
        return backend;
    }

    /** The main screen, as the splash opens it. */
    public static MainActivity startMain() {
        backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        return main;
    }

    /**
     * Logs in through LoginActivity as a user would: asks for a code, reads the code that the
     * backend stand-in made, and logs in. Leaves the login result with the activity's caller.
     */
    public static LoginActivity login(String phone) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in on a login screen that the app opened. */
    public static LoginActivity login(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        // a click just before leaves ButterKnife's clicks off until the looper runs
        shadowOf(Looper.getMainLooper()).idle();
        String earlier = backend().lastCode("86", phone);
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> backend().lastCode("86", phone) != null && !backend().lastCode("86", phone).equals(earlier));
        ((EditText) login.findViewById(R.id.edit_code)).setText(backend().lastCode("86", phone));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /**
     * Runs the main looper until no request of the app's HTTP client is in flight and the
     * condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // a finished call has posted its reply to the main looper, which the idle then runs
            boolean quiet = callsInFlight() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int callsInFlight() {
        try {
            Field field = HttpBuilder.class.getDeclaredField("sClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null ? 0 : client.dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app last asked to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true); // the screen's first requests are answered
        return activity;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Clicks as a user does: the click is taken, and its own posts run before the next one (ButterKnife waits for them). */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then lets 50 ms pass: one tap a frame, so that lists lay out what the click changed. */
    public static void tap(View view) {
        click(view);
        idleFor(50);
    }

    /** Drags the list's top down past the refresh trigger and lets go; the reply is left unread. */
    public static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], swipe.getWidth() / 2f, 10 + 600 * i, 0));
        }
    }

    /** The main screen with the Translate tab shown. */
    public static MainActivity translateTab() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.tab_translate));
        return main;
    }

    /** The Home tab's list, once its adapter is set and its rows are laid out. */
    public static RecyclerView home(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.recyclerview);
        waitFor(() -> home.getAdapter() != null);
        idleFor(100);
        return home;
    }

    /** From Home's module, the service or story list's card with that title opens its detail page. */
    public static ServiceDetailsActivity openCard(MainActivity main, Class<? extends AbstractSelectCityActivity> type, String title) {
        tap(home(main).findViewById(type == ServiceListActivity.class ? R.id.tv_service : R.id.tv_storyshare));
        RecyclerView rows = startNext(type).findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter() != null);
        tap(scrollToRow(rows, title).findViewById(R.id.rl));
        return startNext(ServiceDetailsActivity.class);
    }

    /** The Mine tab's view, after a click on the tab. */
    public static View mine(MainActivity main) {
        click(main.findViewById(R.id.tab_mine));
        return fragmentView(main, MineFragment.class);
    }

    /** The view of the activity's fragment of that type. */
    public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Starts the chat screen that a rong:// intent of the app names. */
    public static <T extends Activity> T startRong(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rong", intent.getData().getScheme());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the activity that started it. */
    public static void handBack(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Edits a field of the form in the EditViewActivity that it opens, and hands the text back. */
    public static void edit(Activity host, View field, String value) {
        click(field);
        type(host, startNext(EditViewActivity.class), value);
    }

    public static void edit(Activity host, int field, String value) {
        edit(host, host.findViewById(field), value);
    }

    /** Types the value into the open EditViewActivity, saves it and hands it back to the host. */
    public static void type(Activity host, EditViewActivity editor, String value) {
        ((EditText) editor.findViewById(R.id.editview)).setText(value);
        click(editor.findViewById(R.id.tv_right));
        handBack(host, editor);
    }

    /** Picks the date in the date dialog that the field opens. */
    public static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Sets the number picker in the dialog that the field opens, and presses OK. */
    public static void pickNumber(View field, int value) {
        click(field);
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker);
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, value);
        pressOk();
    }

    /** Picks a row of the list dialog on screen. */
    public static void pickInDialog(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        idleFor(0);
    }

    /** Presses the positive button of the dialog on screen. */
    public static void pressOk() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Chooses "photo" in the action sheet on screen and answers the gallery picker with a small PNG in the app's cache dir. */
    public static void pickPhoto(Activity host) throws IOException {
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(host.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The text of the TextView with that id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of all rows, scrolling the list through. */
    public static List<String> allTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(20);
            texts.addAll(texts(list));
        }
        return texts;
    }

    /** The shown row that holds all the texts, or null. */
    public static View row(RecyclerView list, String... texts) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).containsAll(Arrays.asList(texts))) return list.getChildAt(i);
        }
        return null;
    }

    /** Scrolls the list through until a shown row holds the text, and returns that row. */
    public static View scrollToRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(20);
            View row = row(list, text);
            if (row != null) return row;
        }
        throw new AssertionError(text + " not listed");
    }

    /** The first TextView under the view that shows exactly the text, or null. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Points the app's HTTP client at a loopback port that nothing serves, so each request fails
     * as with no network, until the next test's Application (or online()) points it back.
     */
    public static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpBuilder.init("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    public static void online() {
        HttpBuilder.init(backend().url());
    }

    /**
     * Starts the activity that the app last asked to start while each request
     * waits on a loopback port that takes it and never answers, and runs the steps on it; then
     * the port closes, those requests fail, and the app's client points at the backend again.
     */
    public static <T extends Activity> void stalled(Class<T> type, Consumer<ActivityController<T>> steps) throws IOException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpBuilder.init("http://127.0.0.1:" + silent.getLocalPort() + "/");
            steps.accept(Robolectric.buildActivity(type, intent).setup());
        }
        online();
        waitFor(() -> true);
    }

    /** The backend's own view of a user, as get_user_info gives it to that user. */
    public static JsonObject userInfo(String uid) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(backend().url() + "Api/User/get_user_info").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("user_id=" + uid + "&sid=" + uid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user_info");
        }
    }
}
