/*
 * Checks where the splash screen sends the user and what the language picker saves. Each test
 * starts the activity with Robolectric, lets the splash's delayed routing run, and reads the
 * activity it started from its shadow, since Robolectric records started activities rather than
 * launching them. Saved values are written before the splash is created, so it finds them when it
 * routes.
 */
package com.galvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.galvitia.Host;
import com.galvitia.R;
import com.galvitia.utils.SharedPreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch: the splash routes by the saved language, and the picker saves and passes one. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Polls in real time for up to 20 seconds: each round sleeps 20 ms, then runs the main
     * looper's due tasks, until the splash has started something. If nothing started it returns
     * null, and the callers then fail on getComponent().
     */
    private Intent splashRoutes() throws InterruptedException {
        NewSplashScreenActivity splash = Robolectric.setupActivity(NewSplashScreenActivity.class);
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        return next;
    }

    /**
     * Built on the Robolectric application. The first test saves nothing through it, and with no
     * language saved the splash opens the picker.
     */
    private SharedPreferenceClass preferences() {
        return new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartOpensTheLanguagePicker() throws Exception {
        assertEquals(NewLangSelectActivity.class.getName(), splashRoutes().getComponent().getClassName());
    }

    @Test
    public void savedLanguageOpensTheDashboardWithIt() throws Exception {
        preferences().setValue_string("newslang_name", "hi");
        Intent next = splashRoutes();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", next.getStringExtra("language_name"));
    }

    @Test
    public void unknownSavedLanguageOpensTheDashboardInOdia() throws Exception {
        // An unknown saved code still goes to the dashboard, with od as the language passed on.
        preferences().setValue_string("newslang_name", "xx");
        assertEquals("od", splashRoutes().getStringExtra("language_name"));
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() throws Exception {
        NewSplashScreenActivity splash = Robolectric.setupActivity(NewSplashScreenActivity.class);
        splash.onBackPressed();
        // Back is pressed right away, and runFor(12000) then lets the routing delay pass; after
        // the back press no activity may be started.
        Host.runFor(12000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pickingALanguageSavesItAndOpensTheDashboard() {
        NewLangSelectActivity picker = Robolectric.setupActivity(NewLangSelectActivity.class);
        // Besides passing bn on, the Bengali card saves it and also saves the swipe setting as on.
        picker.findViewById(R.id.bengoli_card).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bn", next.getStringExtra("language_name"));
        assertEquals("bn", preferences().getValue_string("newslang_name"));
        assertEquals("on", preferences().getValue_string("swipe"));
        assertTrue(picker.isFinishing());
    }
}
