/*
 * Shows a full-screen splash with a progress bar that fills over about ten seconds, then sends the
 * user either to language selection or to DashboardActivity. A background thread advances the
 * shared splashProgress counter and posts each update through a main-thread Handler. The posted
 * runnables draw the bar and, at 100, route by the saved newslang_name. A few session preference
 * values are reset on every launch before the count starts. Activity starts go through the
 * startActivity override, so they use the fade transition.
 */
package com.galvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.galvitia.R;
import com.galvitia.utils.SharedPreferenceClass;

public class NewSplashScreenActivity extends AppCompatActivity {

    SharedPreferenceClass sharedPreferenceClass;
    private int progressStatus = 0;
    ProgressBar splashProgressBar;
    private int splashProgress = 0;             // progressBar
    /**
     * Created during construction on the main thread, so it posts to the main looper, and the
     * posted runnables may touch views.
     */
    private Handler handler = new Handler();
    private AdView mAdView;
    TextView version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window. The flag is applied before the content view is
        // set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_splash_screen);

        // for progress bar section
        splashProgressBar = findViewById(R.id.progressBar3);

        sharedPreferenceClass = new SharedPreferenceClass(this);
        // These values are reset on every launch, so values left by an earlier session do not
        // carry over into this one.
        sharedPreferenceClass.setValue_string("News", "blank");
        sharedPreferenceClass.setValue_string("news_id", "");
        sharedPreferenceClass.setValue_string("FROM_NONETCONNECTION", "");

        String id = sharedPreferenceClass.getValue_string("regd_id");

        // The count starts from the bar's current progress as set by the layout. From 0 the loop
        // makes 100 steps (about 10 s); from 40 it makes only 60 (about 6 s).
        splashProgress = splashProgressBar.getProgress();

        // The background thread only counts and sleeps. Each UI update is posted to the main
        // thread through handler: 100 steps of 100 ms is about 10 s when starting from 0.
        new Thread(new Runnable() {
            public void run() {
                while (splashProgress < 100) {
                    splashProgress += 1;

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            // splashProgress is read when the posted runnable runs, not when it
                            // was posted, so the value can be ahead of the step that posted it and
                            // more than one runnable can read 100. Only the first of them routes,
                            // and none does once the user has left with Back.
                            splashProgressBar.setProgress(splashProgress);
                            String lang_value = sharedPreferenceClass.getValue_string("newslang_name");

                            if (splashProgress == 100 && !isFinishing()) {
                                // Empty means no language has been chosen yet, so the user picks
                                // one first; NewLangSelectActivity stores that choice for later
                                // launches.
                                if (lang_value.equals("")) {
                                    Intent intent = new Intent(NewSplashScreenActivity.this, NewLangSelectActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any saved value other than en, hi or bn, including od, opens
                                    // the dashboard with od.
                                    if (lang_value.equals("en")) {
                                        Intent intent = new Intent(NewSplashScreenActivity.this, DashboardActivity.class);
                                        intent.putExtra("language_name", "en");
                                        startActivity(intent);
                                        finish();
                                    } else if (lang_value.equals("hi")) {
                                            Intent intent = new Intent(NewSplashScreenActivity.this, DashboardActivity.class);
                                            intent.putExtra("language_name", "hi");
                                            startActivity(intent);
                                            finish();
                                    } else if (lang_value.equals("bn")) {
                                            Intent intent = new Intent(NewSplashScreenActivity.this, DashboardActivity.class);
                                            intent.putExtra("language_name", "bn");
                                            startActivity(intent);
                                            finish();
                                    } else {
                                        Intent intent = new Intent(NewSplashScreenActivity.this, DashboardActivity.class);
                                        intent.putExtra("language_name", "od");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    });
                    try {
                        // Sleep for 100 milliseconds.
                        // Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity, including both routing targets, uses the fade animation.
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
