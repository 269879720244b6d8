package com.galvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.facebook.internal.FacebookInitProvider;
import com.galvitia.stub.NewsServer;
import com.galvitia.utils.SharedPreferenceClass;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests need of the host: the stub server, the main looper, started screens. */
public class Host {

    public static NewsServer server() throws Exception {
        // Picasso and the Facebook SDK get their context from these providers, so they are
        // registered for the screens that use them.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return NewsServer.start();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // After ten seconds the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Volley delivers answers by posting to the main looper. Idling it runs them, so the
            // condition can change.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while, for an answer that changes nothing on the screen. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Volley's network threads alive now: one request queue starts four. */
    public static long networkThreads() {
        // This counts every live thread in the process, so a second queue would show as eight.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so onCreate's requests are already queued on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent nextStarted() {
        // Each call takes the next started intent off the record.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static SharedPreferenceClass preferences() {
        return new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }

    /** The pager's page that shows the given heading, once it is there. */
    public static View page(ViewPager pager, String heading) throws InterruptedException {
        // Only the pager's built children are searched. If two pages match, the last one wins.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView shown = pager.getChildAt(i).findViewById(R.id.news_details_heading);
                if (shown != null && shown.getText().toString().equals(heading)) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
