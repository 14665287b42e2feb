/*
 * Drives the login screen through Robolectric against the backend that TestApp starts once per
 * class. The first test logs in a new phone under a foreign area code. The second logs in from a
 * gated button on Mine. The third covers the checks made before and after a code is sent. Each
 * test starts MainActivity, taps into LoginActivity, fills its fields, then asserts on toasts, on
 * whether the screen is finishing and on the Mine page. Sent codes are read back from the backend
 * with lastCode, keyed by the area digits without the plus and by the phone.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.api.data.UserProfile;
import com.soldevik.travel.db.TravelDBProvider;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        // Called once before the tests so that code requests and logins below have a backend to
        // answer them.
        TestApp.backend();
    }

    @Test
    public void mineLogsInByPhoneCodeFromAnotherCountry() {
        MainActivity main = TestApp.startMain();
        View mine = TestApp.mine(main);
        click(mine.findViewById(R.id.btn_login));
        LoginActivity login = TestApp.startNext(LoginActivity.class);

        click(login.findViewById(R.id.tv_area_code));
        SelectCountryActivity country = TestApp.startNext(SelectCountryActivity.class);
        RecyclerView rows = country.findViewById(R.id.recyclerview);
        // Gives the country list time to bind its rows before one is looked up by its text.
        TestApp.idleFor(100);
        click(TestApp.row(rows, "Japan"));
        // Hands the country picker's result back to the login screen, whose area code label is
        // checked next.
        TestApp.handBack(login, country);
        assertEquals("+81", ((TextView) login.findViewById(R.id.tv_area_code)).getText().toString());

        // The nanoTime suffix makes a reused phone unlikely. It adds 0 to 999, so a remainder of
        // 42 gives "901234542" and a remainder of 7 gives the shorter "90123457".
        String phone = "9012345" + (System.nanoTime() % 1000);
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        click(login.findViewById(R.id.btn_get_code));
        // Sending is asynchronous, so the test polls the backend until a code is stored for area
        // "81" and this phone.
        TestApp.waitFor(() -> TestApp.backend().lastCode("81", phone) != null);
        String code = TestApp.backend().lastCode("81", phone);

        ((EditText) login.findViewById(R.id.edit_code)).setText(code.equals("111111") ? "222222" : "111111");
        click(login.findViewById(R.id.btn_login));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave the login screen open for another try.
        assertTrue(!login.isFinishing());

        ((EditText) login.findViewById(R.id.edit_code)).setText(code);
        click(login.findViewById(R.id.btn_login));
        // A correct code ends with the screen finishing, and handBack then returns to the main
        // screen.
        TestApp.waitFor(login::isFinishing);
        TestApp.handBack(main, login);

        // The test expects a new account's nickname to be "Traveler " plus the phone's last four
        // characters, so "901234542" yields "Traveler 4542".
        String nickname = "Traveler " + phone.substring(phone.length() - 4);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_userinfo).getVisibility());
        assertEquals(nickname, ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        // The profile stored locally under the saved userId must carry that nickname and user type
        // 0.
        UserProfile saved = TravelDBProvider.getInstance().getUserProfile(SharePreferenceUtil.getPrefString("userId", ""));
        assertEquals(nickname, saved.user_nickname);
        assertEquals(0, saved.user_type);
    }

    @Test
    public void aLoginFromAGateShowsTheUserOnMine() {
        MainActivity main = TestApp.startMain();
        View mine = TestApp.mine(main);
        // While logged out, tapping tv_follow on Mine leads to the login screen. TestApp.login
        // completes it with a seeded phone whose nickname then shows on Mine.
        click(mine.findViewById(R.id.tv_follow));
        TestApp.login(TestApp.startNext(LoginActivity.class), "13800000002");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_userinfo).getVisibility());
        assertEquals("Tom", TestApp.text(mine, R.id.tv_nickname));
    }

    @Test
    public void loginRefusesEmptyFieldsAndUnknownInvitationsAndHidesTheInvitationForKnownPhones() {
        MainActivity main = TestApp.startMain();
        click(TestApp.mine(main).findViewById(R.id.btn_login));
        LoginActivity login = TestApp.startNext(LoginActivity.class);
        // With the phone field empty, asking for a code only shows the phone hint toast.
        click(login.findViewById(R.id.btn_get_code));
        assertEquals(login.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());
        EditText phone = login.findViewById(R.id.edit_phone);
        // Builds an 11-digit phone from "1394" and seven digits of nanoTime, so it is probably not
        // registered yet.
        phone.setText(String.format("1394%07d", System.nanoTime() % 10000000));
        // With a phone but no code, logging in only shows the code hint toast.
        click(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.login_code_hint), ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.btn_get_code));
        TestApp.waitFor(() -> TestApp.backend().lastCode("86", phone.getText().toString()) != null);
        ((EditText) login.findViewById(R.id.edit_code)).setText(TestApp.backend().lastCode("86", phone.getText().toString()));
        ((EditText) login.findViewById(R.id.edit_invitation)).setText("NOSUCH");
        click(login.findViewById(R.id.btn_login));
        TestApp.waitFor(() -> "Unknown invitation code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_invitation).getVisibility());

        // This phone already has an account, so asking for its code hides the invitation field.
        // The test waits because the answer arrives asynchronously.
        phone.setText("13800000003");
        click(login.findViewById(R.id.btn_get_code));
        TestApp.waitFor(() -> login.findViewById(R.id.edit_invitation).getVisibility() == View.GONE);
    }
}
