/*
 * Drives a tourist through editing their own profile and checks the result both on screen and on
 * the backend. The test logs in with a fresh phone number and opens its own homepage from the Mine
 * tab, then opens the edit screen from that page. On the basics page it sets the nickname, sex,
 * age, languages and the English row's tag and intro, and it uploads an avatar. After submitting,
 * it returns to the homepage and compares the shown texts and the backend's user record with what
 * was entered.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.fragment.EditProfileBasicsFragment;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Runs once before the class's tests; the backend's url() is read again later for the avatar
     * check, so it has to be reachable before the first login.
     */
    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void touristEditsTheProfileFromTheHomepage() throws Exception {
        // The number is "1392" plus the last seven digits of nanoTime, zero-padded: 1234567 gives
        // "13921234567", so each run most likely signs up a new user with an empty profile.
        TestApp.login(String.format("1392%07d", System.nanoTime() % 10000000));
        // Read after login because the uid is both part of the avatar's object name and the key
        // for the backend lookup at the end.
        String uid = SharePreferenceUtil.getPrefString("userId", "");
        click(TestApp.mine(TestApp.startMain()).findViewById(R.id.tv_homepage));
        HomePage_user_Activity home = TestApp.startNext(HomePage_user_Activity.class);
        // The homepage must hold exactly one about fragment before editing; the same count is
        // checked after returning, so coming back must not add a second one.
        TestApp.waitFor(() -> aboutFragments(home) == 1);
        click(home.findViewById(R.id.tv_right));
        EditProfileActivity edit = TestApp.startNext(EditProfileActivity.class);
        View page = TestApp.fragmentView(edit, EditProfileBasicsFragment.class);

        click(page.findViewById(R.id.edit_nickname));
        EditViewActivity editor = TestApp.startNext(EditViewActivity.class);
        ((EditText) editor.findViewById(R.id.editview)).setText("");
        // An empty nickname must be refused with the content_is_null toast while the editor stays
        // open.
        click(editor.findViewById(R.id.tv_right));
        assertEquals(editor.getString(R.string.content_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        TestApp.type(edit, editor, "Sakura");
        click(page.findViewById(R.id.tv_sex));
        // Entry 1 of the sex dialog is the one the homepage later shows as sex_girl.
        TestApp.pickInDialog(1);
        TestApp.pickNumber(page.findViewById(R.id.tv_age), 27);
        click(page.findViewById(R.id.tv_language));
        TestApp.pickInDialog(1);
        TestApp.pickInDialog(2);
        // Entries 1 and 2 are confirmed together; they appear as English、Japanese on the page and
        // are saved as "2,3".
        TestApp.pressOk();
        // opened again and dismissed by back, then opened and confirmed: the choice stays
        click(page.findViewById(R.id.tv_language));
        // Cancelling the reopened dialog must drop nothing, and confirming it again unchanged must
        // keep both languages.
        ShadowDialog.getLatestDialog().cancel();
        click(page.findViewById(R.id.tv_language));
        TestApp.pressOk();
        assertEquals(edit.getString(R.string.language_en) + "、" + edit.getString(R.string.language_ja), TestApp.text(page, R.id.tv_language));
        // The language rows are found by view tag; the English row's tag and intro end up in the
        // saved attribute under Language "2".
        View english = page.findViewById(R.id.lv_view).findViewWithTag(R.id.id_en);
        TestApp.edit(edit, english.findViewById(R.id.tv_tag), "Night walks");
        TestApp.edit(edit, english.findViewById(R.id.tv_intro), "I love old towns.");

        click(page.findViewById(R.id.avatar));
        TestApp.pickPhoto(edit);
        // The avatar's tag changes to the uploaded object name "uid<uid>_avatar_…" only after the
        // upload has finished.
        TestApp.waitFor(() -> String.valueOf(page.findViewById(R.id.avatar).getTag()).startsWith("uid" + uid + "_avatar_"));
        String avatar = page.findViewById(R.id.avatar).getTag().toString();
        // A HEAD request on the backend's "chujing/" path answers 200 only if the uploaded avatar
        // file exists there.
        HttpURLConnection head = (HttpURLConnection) new URL(TestApp.backend().url() + "chujing/" + avatar).openConnection();
        head.setRequestMethod("HEAD");
        assertEquals(200, head.getResponseCode());

        // Submitting finishes the edit screen; its result reaches the homepage only after handBack
        // and a pass of the looper.
        click(edit.findViewById(R.id.btn_submit));
        TestApp.waitFor(edit::isFinishing);
        TestApp.handBack(home, edit);
        TestApp.idleFor(0);
        assertEquals(1, aboutFragments(home));
        List<String> shown = TestApp.texts(home.findViewById(R.id.id_container));
        // The age is shown as the plain text "27", and the girl label comes from the sex chosen
        // earlier.
        assertTrue(shown.toString(), shown.contains("Sakura") && shown.contains("27") && shown.contains(home.getString(R.string.sex_girl)));
        JsonObject saved = TestApp.userInfo(uid);
        assertEquals(avatar, saved.get("avatar").getAsString());
        assertEquals("2,3", saved.get("language").getAsString());
        // The check matches an exact substring, so key order and the capital L of "Language" both
        // matter.
        assertTrue(saved.get("attribute").getAsString(), saved.get("attribute").getAsString()
                .contains("{\"intro\":\"I love old towns.\",\"tag\":\"Night walks\",\"Language\":\"2\"}"));
    }

    /**
     * Counts the about fragments the homepage's support fragment manager holds; it returns 0 when
     * there are none.
     */
    private static int aboutFragments(HomePage_user_Activity home) {
        int n = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageAboutTAFragment) n++;
        }
        return n;
    }
}
