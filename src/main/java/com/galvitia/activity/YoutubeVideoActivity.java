/*
 * Plays a news video inside the app. The heading extra goes to a text view, and the link extra is
 * loaded in a WebView with JavaScript on.
 */
package com.galvitia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvitia.R;

/**
 * Plays a news item's video: shows the heading ("newsHeading") and loads the link ("v_link").
 */
public class YoutubeVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        TextView heading = findViewById(R.id.video_heading);
        heading.setText(getIntent().getStringExtra("newsHeading"));

        WebView webView = findViewById(R.id.video_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("v_link"));
    }
}
