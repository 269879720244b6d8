/*
 * Shows one news item opened from a push notification: the "news_id" extra is posted to the
 * news-details endpoint through the shared Volley queue, and the returned JSON "data" object fills
 * the heading, date, category, body and image while a shimmer placeholder runs. A later
 * notification delivered to this running activity reaches onNewIntent and reloads through the same
 * getNews path. A floating button expands three share buttons; the isOpen flag is shared by its
 * click handler and the scroll listener, which collapses the menu and hides the button on downward
 * scroll. Sharing writes the shown image to app storage through getLocalBitmapUri and hands a
 * FileProvider URI to the target app. Leaving by the toolbar or back shows the interstitial if it
 * is ready and returns to the dashboard with the saved language.
 */
package com.galvitia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvitia.R;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationNewsActivity extends AppCompatActivity {

    ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Filled only by getNews once a response with a non-empty "data" object arrives.
     */
    TextView Heading, UploadTime, NewsCategory, Credittv;
    /**
     * Image is also the share source: the share handlers read its current drawable at click time,
     * not the URL.
     */
    ImageView Image,PlayImage;
    MaterialCardView materialCardView;
    TextView NewsDescription;
    Toolbar NotificationToolbar;

    //News Id receive from Push Notification
    String newsId;

    /**
     * Loaded once in onCreate and shown only when the user leaves, if it has finished loading by
     * then.
     */
    private InterstitialAd mInterstitialAd;

    //Floating Action Button
    Animation fab_open, fab_close, fab_clock, fab_anticlock;
    FloatingActionButton fab, whatsapp, facebook, twitter;
    /**
     * True while the three share buttons are expanded; the fab click handler and the scroll
     * listener both read and reset it, so each must leave it matching what is on screen.
     */
    Boolean isOpen = false;
    /**
     * Kept as a field because the video, caption and share handlers read it after the response; it
     * always holds the most recently loaded item's title.
     */
    String news_heading;
    NestedScrollView nestedScrollView;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Read from preferences in onCreate and sent back to the dashboard as "language_name" on
     * either exit path.
     */
    String lang_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_news);

        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");

        PlayImage = findViewById(R.id.play_button);
        Credittv = findViewById(R.id.textView53);
        //initializing TextView
        Heading = findViewById(R.id.news_notification_heading);
        UploadTime = findViewById(R.id.news_notification_upload_time);
        NewsCategory = findViewById(R.id.news_notification_category);
        NewsDescription = findViewById(R.id.news_notification_description);


        //iniailising ImageView
        Image = findViewById(R.id.news_notification_image);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container4);
        materialCardView = findViewById(R.id.materialCardView);
        nestedScrollView = findViewById(R.id.nestedScrollView2);

        //Floating Action Button
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_anticlock);
        fab = findViewById(R.id.floating_action_button);
        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);


        //logging News_Id of notification news
        Log.v("news_id",newsId);
        //Shared Preference
        sharedPreferenceClass = new SharedPreferenceClass(this);
        // Stored under the key "newslang_name"; only forwarded, never used to pick content here.
        lang_name = sharedPreferenceClass.getValue_string("newslang_name");

        // The banner view is built in code and attached to the adView container, and its load
        // starts at once.
        RelativeLayout adContainer = findViewById(R.id.adView);
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Loading starts here so the ad may be ready by the time either exit path checks isLoaded.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Setting Toolbar
        NotificationToolbar = findViewById(R.id.notification_toolbar2);
        setSupportActionBar(NotificationToolbar);
        // getSupportActionBar is non-null right after setSupportActionBar; requireNonNull makes a
        // missing bar fail at this line instead of later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        NotificationToolbar.setTitleTextColor(Color.WHITE);
        NotificationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation does not wait for the ad: the dashboard is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which, when a dashboard already exists in the task,
                // removes the activities above it, and this one finishes.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                Intent i = new Intent(NotificationNewsActivity.this,DashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("language_name",lang_name);
                startActivity(i);
                finish();
            }
        });

        //on scroll - Floating Action Button visibility
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A larger scrollY means the content moved down, e.g. 120 after 80 hides the
                // button; an equal or smaller value, such as 80 after 120, shows it again.
                if (scrollY > oldScrollY) {
                    // The menu is collapsed first so the share buttons never stay visible and
                    // clickable while the main button is hidden.
                    if(isOpen){
                        whatsapp.setVisibility(View.GONE);
                        facebook.setVisibility(View.GONE);
                        twitter.setVisibility(View.GONE);
                        whatsapp.setClickable(false);
                        facebook.setClickable(false);
                        twitter.setClickable(false);
                        twitter.startAnimation(fab_close);
                        facebook.startAnimation(fab_close);
                        whatsapp.startAnimation(fab_close);
                        fab.startAnimation(fab_anticlock);
                        isOpen = false;
                    }
                    fab.hide();
                } else {
                    fab.show();
                }
            }

        });
        // Started before the request; every outcome (content, JSON error, network error) stops and
        // hides it.
        mShimmerViewContainer.startShimmer();
        getNews(newsId);
    }

    /**
     * Posts the id, parses the reply on the main thread in the listener, fills the views and
     * attaches the video, credit and share handlers, which all capture values from this one reply.
     */
    private void getNews(final String id) {

        StringRequest newsRequest = new StringRequest(Request.Method.POST, ServerLinks.notification_news_details, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // When "data" is an empty object, no view is filled and no share listener is
                    // attached; the shimmer is still stopped below.
                    if (dataObject.length() > 0) {
                        // The values are unused, but getString throws when a key is absent, so a
                        // reply missing "id" or "cat_id" jumps to the catch before any view is
                        // touched.
                        dataObject.getString("id");
                        dataObject.getString("cat_id");
                        news_heading = dataObject.getString("title");
                        String news_description = dataObject.getString("content");
                        String newsUploadTime = dataObject.getString("date");
                        String credit_status = dataObject.getString("credit_status");
                        String short_url = dataObject.getString("short_url");
                        String credit_url = dataObject.getString("credit_url");
                        String img_url = dataObject.getString("image");
                        String news_category = dataObject.getString("category_name");
                        String video_status = dataObject.getString("video_status");
                        String v_link = dataObject.getString("video");


                        // Views are set only after every field has been read, so a missing key
                        // leaves the screen unchanged rather than half filled.
                        Heading.setText(news_heading);
                        UploadTime.setText(newsUploadTime);
                        NewsCategory.setText(news_category);
                        NewsDescription.setText(news_description);
                        // The placeholder shows until the download finishes.
                        Picasso.get().load(img_url).placeholder(R.drawable.news_placeholder).into(Image);

                        // Only the exact string "1" counts as a video; any other value, including
                        // "0" or "", hides the play icon.
                        if (video_status.equals("1")) {
                            PlayImage.setVisibility(View.VISIBLE);
                            // v_link is captured from this reply, while news_heading is read from
                            // the field when the card is tapped.
                            materialCardView.setOnClickListener(view -> {
                                startActivity(new Intent(NotificationNewsActivity.this, YoutubeVideoActivity.class).putExtra("v_link", v_link).putExtra("newsHeading", news_heading));
                            });
                        } else {
                            PlayImage.setVisibility(View.GONE);
                            // An earlier item's player must not open from this one.
                            materialCardView.setOnClickListener(null);
                        }

                        // As with video, only "1" shows the credit link; INVISIBLE keeps the
                        // view's layout space, unlike GONE used for the play icon.
                        if (credit_status.equals("1")) {
                            Credittv.setVisibility(View.VISIBLE);
                            Credittv.setText("Credit");
                            Credittv.setOnClickListener(view -> {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(credit_url));
                                startActivity(browserIntent);
                            });
                        } else {
                            Credittv.setText("");
                            Credittv.setVisibility(View.INVISIBLE);
                        }
                        //on click - button visibility
                        fab.setOnClickListener(view -> {
                            if (isOpen) {
                                whatsapp.setVisibility(View.GONE);
                                facebook.setVisibility(View.GONE);
                                twitter.setVisibility(View.GONE);

                                whatsapp.setClickable(false);
                                facebook.setClickable(false);
                                twitter.setClickable(false);

                                twitter.startAnimation(fab_close);
                                facebook.startAnimation(fab_close);
                                whatsapp.startAnimation(fab_close);

                                fab.startAnimation(fab_anticlock);
                                isOpen = false;
                            } else {
                                whatsapp.setVisibility(View.VISIBLE);
                                facebook.setVisibility(View.VISIBLE);
                                twitter.setVisibility(View.VISIBLE);

                                whatsapp.show();
                                facebook.show();
                                twitter.show();

                                whatsapp.setClickable(true);
                                facebook.setClickable(true);
                                twitter.setClickable(true);

                                fab.startAnimation(fab_clock);

                                twitter.startAnimation(fab_open);
                                facebook.startAnimation(fab_open);
                                whatsapp.startAnimation(fab_open);

                                isOpen = true;

                                // The share listeners are reattached each time the menu opens, so
                                // they capture short_url from the reply that set this fab
                                // listener.
                                whatsapp.setOnClickListener(v -> {
                                    boolean whatsappInstalled = appInstalledOrNot("com.whatsapp");
                                    if (whatsappInstalled) {
                                        // getLocalBitmapUri returns null when the drawable is not
                                        // a bitmap or the file write fails.
                                        Uri bmpUri = getLocalBitmapUri(Image);
                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                        sendIntent.setType("text/plain");
                                        sendIntent.setType("image/jpeg");
                                        sendIntent.setPackage("com.whatsapp");
                                        // The read grant lets the receiving app open the content
                                        // URI produced by the FileProvider.
                                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The message is the heading, then "read more.." with the
                                        // short link, then a download line.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, news_heading + "\n" + "read more.. " + short_url + "\n" + "To download News Bell click here! https://short.example/nb");
                                        try {
                                            startActivity(sendIntent);
                                        } catch (ActivityNotFoundException ex) {

                                        }
                                    } else {
                                        Toast.makeText(NotificationNewsActivity.this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                facebook.setOnClickListener(v -> {
                                    new ShareDialog(NotificationNewsActivity.this);
                                    // Builds a photo share from the bitmap now shown, with the
                                    // heading as caption and a hashtag string carrying the heading
                                    // and short link; ShareDialog.show then opens the SDK's
                                    // dialog.
                                    Bitmap bitmap = ((BitmapDrawable) Image.getDrawable()).getBitmap();
                                    SharePhoto sharePhoto = new SharePhoto.Builder()
                                            .setBitmap(bitmap)
                                            .setCaption(news_heading)
                                            .build();
                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(sharePhoto)
                                            .setShareHashtag(new ShareHashtag.Builder()
                                                    .setHashtag("#GalviTia" + "\n" + news_heading + "\n" + "read more.. " + short_url)
                                                    .build())
                                            .build();
                                    ShareDialog.show(NotificationNewsActivity.this, content);
                                });

                                twitter.setOnClickListener(v -> {
                                    // The whole branch is wrapped so that any exception while
                                    // building or starting the intent is printed instead of ending
                                    // the activity.
                                    try {
                                        boolean twitterInstalled = appInstalledOrNot("com.twitter.android");
                                        if (twitterInstalled) {
                                            Uri bmpUri = getLocalBitmapUri(Image);
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.setType("image/jpeg");
                                            sendIntent.setPackage("com.twitter.android");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "#GalviTia" + "\n" + news_heading + "\n" + "read more.. " + short_url + "\n" + "To download News Bell click here! https://short.example/nb");
                                            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(sendIntent);
                                        } else {
                                            Toast.makeText(NotificationNewsActivity.this, "Twitter is not installed", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });


                            }
                        });
                    }
                    // The placeholder shimmer is stopped and removed once the answer is read, with
                    // or without content.
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                }

            }
        }, error -> {
            // Any Volley error, after the retry policy is used up, is reported with the same
            // connection message.
            error.printStackTrace();
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
            Toast.makeText(this, "No internet connection! try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> newsrequest = new HashMap<>();
                newsrequest.put("news_id", id);
                return newsrequest;
            }
        };
        // The policy is set before the request is added, so it applies from the first attempt. It
        // uses a 60000 ms timeout, one retry and a backoff of 1.0, so the retry waits
        // 60000 + 60000 × 1.0 = 120000 ms.
        newsRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        requestQueue.add(newsRequest);
    }


    /**
     * The id is read from the delivered intent; the item already on screen stays until the new
     * reply overwrites it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String id = intent.getStringExtra("news_id");
        getNews(id);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to this app,
     * which maps to false; any other outcome counts as installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Copies the bitmap shown in the view into a JPEG file and returns a content URI for it, or
     * null when the drawable is not a BitmapDrawable or an IOException occurs.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
        Uri bmpUri = null;
        try {
            File file =
                    new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "share_image_" + System.currentTimeMillis() + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            // Quality 60 on the 0–100 JPEG scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();
            // getUriForFile needs this authority to match a FileProvider declared for the app
            // whose paths cover this directory, or it throws IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(getApplicationContext(), "com.galvitia.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the toolbar's navigation handler: ad if ready, then the dashboard with the
        // language, then finish.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        Intent i = new Intent(NotificationNewsActivity.this,DashboardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("language_name",lang_name);
        startActivity(i);
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
