/*
 * Shows four language cards and a banner ad. Tapping a card stores its language code under
 * newslang_name and opens DashboardActivity with the same code in the language_name extra. The
 * codes are od, hi, bn and en. The splash screen reads newslang_name and sends users here only
 * while it is empty, so a tap here decides where later launches go. Every card finishes this
 * screen after starting the dashboard, so Back from the dashboard does not return here.
 */
package com.galvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galvitia.R;
import com.galvitia.utils.SharedPreferenceClass;

public class NewLangSelectActivity extends AppCompatActivity {

    SharedPreferenceClass sharedPreferenceClass;
    CardView OdiaCard, HindiCard, BengoliCard, EnglishCard;
    ImageView TickOdia, TickHindi, TickBengoli, TickEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lang_select);

        sharedPreferenceClass = new SharedPreferenceClass(this);
        // These two values are written every time this screen is created, before any card is
        // tapped, so they are set even if the user leaves without choosing.
        sharedPreferenceClass.setValue_string("swipe", "on");
        sharedPreferenceClass.setValue_string("new_user", "new");

        //Ad Section Initialization starts
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        RelativeLayout adContainer = findViewById(R.id.adView);
        // The banner is built in code with the application context and added as a child of the
        // adView container, so the layout supplies only the holder.
        AdView mAdView = new AdView(getApplicationContext());
        AdRequest adRequest;

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adContainer.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Ad Section Initialization Ends

        OdiaCard = findViewById(R.id.odia_card);
        HindiCard = findViewById(R.id.hindi_card);
        BengoliCard = findViewById(R.id.bengoli_card);
        EnglishCard = findViewById(R.id.english_card);

        TickOdia = findViewById(R.id.tick_odia);
        TickHindi = findViewById(R.id.tick_hindi);
        TickBengoli = findViewById(R.id.tick_bng);
        TickEnglish = findViewById(R.id.tick_eng);

        // The four listeners differ only in the tick and the code. Keep the saved preference and
        // the extra in step, because the dashboard gets the code from the extra now and from the
        // preference on later launches via the splash.
        OdiaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick is shown just before the screen finishes, so it is visible only
                // briefly.
                TickOdia.setVisibility(View.VISIBLE);

                sharedPreferenceClass.setValue_string("newslang_name", "od");

                Intent intent = new Intent(NewLangSelectActivity.this, DashboardActivity.class);
                intent.putExtra("language_name", "od");
                startActivity(intent);
                finish();
            }
        });

        HindiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TickHindi.setVisibility(View.VISIBLE);

                sharedPreferenceClass.setValue_string("newslang_name", "hi");

                Intent intent = new Intent(NewLangSelectActivity.this, DashboardActivity.class);
                intent.putExtra("language_name", "hi");
                startActivity(intent);
                finish();
            }
        });

        BengoliCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TickBengoli.setVisibility(View.VISIBLE);

                sharedPreferenceClass.setValue_string("newslang_name", "bn");

                Intent intent = new Intent(NewLangSelectActivity.this, DashboardActivity.class);
                intent.putExtra("language_name", "bn");
                startActivity(intent);
                finish();
            }
        });

        EnglishCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TickEnglish.setVisibility(View.VISIBLE);

                sharedPreferenceClass.setValue_string("newslang_name", "en");

                Intent intent = new Intent(NewLangSelectActivity.this, DashboardActivity.class);
                intent.putExtra("language_name", "en");
                startActivity(intent);
                finish();
            }
        });
    }
}
