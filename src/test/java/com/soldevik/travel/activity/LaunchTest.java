/*
 * Follows an app launch from the package's launcher intent through the splash screen to
 * MainActivity. It then checks that the home list shows the find-guide and story-share modules and
 * the banner carousel.
 */
package com.soldevik.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void splashOpensTheHomeTabWithBannersAndModules() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent has to resolve to the splash screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After 2.5 s of main-looper time have passed, the splash screen must be finishing.
        TestApp.idleFor(2500);
        assertTrue(splash.isFinishing());

        MainActivity main = TestApp.startNext(MainActivity.class);
        // The home tab's modules and banner all sit in this one list.
        RecyclerView home = main.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> home.getAdapter() != null);
        TestApp.idleFor(100);

        List<String> texts = TestApp.texts(home);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.home_module_findguide)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.home_module_storyshare)));
        // the seed's three banners, with a copy page at each end for the carousel's loop
        ViewPager pages = (ViewPager) ((Banner) home.getChildAt(0)).getChildAt(0);
        // Three banners plus the two copies give 5 pages.
        assertEquals(5, pages.getAdapter().getCount());
    }
}
