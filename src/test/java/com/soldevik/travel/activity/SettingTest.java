/*
 * Checks Tom's settings page, reached from Mine: it shows his invitation code, clearing the cache
 * answers with a toast, and logging out after confirming removes the stored userId and turns Mine
 * back to its login view.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.tools.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void settingsShowTheCodeClearTheCacheAndLogOut() {
        TestApp.login("13800000002");
        MainActivity main = TestApp.startMain();
        View mine = TestApp.mine(main);
        assertEquals("Tom", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());

        // The first child of Mine's right-hand title area opens the settings page.
        click(((ViewGroup) mine.findViewById(R.id.layout_right)).getChildAt(0));
        SettingActivity setting = TestApp.startNext(SettingActivity.class);
        assertEquals("TOM002", ((TextView) setting.findViewById(R.id.tv_invitationCode)).getText().toString());

        click(setting.findViewById(R.id.tv_clear_cache));
        assertEquals(setting.getString(R.string.toast_clear_cache_is_ok), ShadowToast.getTextOfLatestToast());

        click(setting.findViewById(R.id.tv_Loginout));
        // Logging out asks first; the OK press confirms it.
        TestApp.pressOk();
        // Hands control back from settings to the main screen before Mine's views are checked.
        TestApp.handBack(main, setting);
        // A null default tells a removed key apart from any stored value.
        assertNull(SharePreferenceUtil.getPrefString("userId", null));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.rl_userinfo).getVisibility());
    }
}
