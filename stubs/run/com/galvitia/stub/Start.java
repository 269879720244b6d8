/*
 * The start: runs the app in its host, Robolectric, against the stub news server. It does the
 * host's part only: it starts the server, creates the providers a device would create from the
 * merged manifest, creates each activity the app starts and runs the main looper. It prints each
 * screen it reaches, the activity and the texts it shows. It is no test and asserts nothing.
 * With -Dgalvitia.language=CODE the app starts as a returning user who picked that language.
 */
package com.galvitia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.galvitia.activity.NewSplashScreenActivity;
import com.galvitia.utils.SharedPreferenceClass;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        NewsServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        String language = System.getProperty("galvitia.language", "");
        if (!language.isEmpty()) {
            new SharedPreferenceClass(RuntimeEnvironment.getApplication()).setValue_string("newslang_name", language);
        }
        Activity screen = Robolectric.setupActivity(NewSplashScreenActivity.class);
        print(screen);
        // The splash takes about ten seconds; the run ends when no screen has opened for longer.
        long lastScreen = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastScreen < 15000) {
            run(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                run(3000);
                print(screen);
                lastScreen = System.currentTimeMillis();
            }
        }
        NewsServer.stop();
    }

    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ":" + texts);
    }

    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
