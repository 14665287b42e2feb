/*
 * Checks that TravelDBProvider keeps one user_profile row per user id: a second save for the same
 * id overwrites every field, and an id that was never saved reads back as null.
 */
package com.soldevik.travel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soldevik.travel.api.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelDBProviderTest {

    @Test
    public void savingAUserAgainReplacesTheRow() {
        TravelDBProvider provider = new TravelDBProvider(RuntimeEnvironment.getApplication());
        provider.saveUserProfile("42", "Anna", "a.png", 0, "t1");
        provider.saveUserProfile("42", "Anna Guide", "b.png", 1, "t2");

        UserProfile profile = provider.getUserProfile("42");
        assertEquals("Anna Guide", profile.user_nickname);
        assertEquals("b.png", profile.user_avatar);
        assertEquals(1, profile.user_type);
        assertEquals("t2", profile.token);
        // Counts rows straight from the "TravelDB" database, because getUserProfile returns a
        // single profile and so cannot show whether the first save left a duplicate row behind.
        assertEquals(1, RuntimeEnvironment.getApplication().openOrCreateDatabase("TravelDB", 0, null)
                .rawQuery("SELECT id FROM user_profile WHERE user_id=?", new String[]{"42"}).getCount());
        assertNull(provider.getUserProfile("7"));
    }
}
