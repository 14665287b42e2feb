package com.soldevik.travel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soldevik.travel.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not one of the tests: its name is outside Surefire's defaults).
 * Starts the backend stand-in, runs the launcher activity under Robolectric, lets the splash pass,
 * and prints the activity on screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void backend() {
        System.out.println("backend stand-in: " + TestApp.backend().url());
    }

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
        print(splash);
        TestApp.idleFor(2500);
        MainActivity main = TestApp.startNext(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> home.getAdapter() != null);
        TestApp.idleFor(100);
        print(main);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("on screen: " + activity.getClass().getSimpleName());
        for (String text : TestApp.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
