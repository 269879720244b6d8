/*
 * Lets a registered MOJO user post news text. The submit listener hides the keyboard and checks
 * the fields in order, heading before content. Only when both are non-empty does UploadNews show a
 * progress overlay, disable the button and post mojo_id, heading, content and, when the intent
 * carries one, news_id. Both callbacks hide the overlay and re-enable the button. Status 1 closes
 * the screen with a toast; anything else leaves the form as typed.
 */
package com.galvitia.mojo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.galvitia.R;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MOJO upload form: a heading and its content, posted with the stored "Reg_Id" as mojo_id to
 * ServerLinks.news_upload, closing once the server reports success. Opened with a post's
 * "news_id", it changes that post.
 */
public class NewsUploadActivity1 extends AppCompatActivity {

    TextInputEditText Heading, Content;
    Button Submit;
    FrameLayout progress;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_upload);

        Toolbar toolbar = findViewById(R.id.mojo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        sharedPreferenceClass = new SharedPreferenceClass(this);
        Heading = findViewById(R.id.heading);
        Content = findViewById(R.id.content);
        Submit = findViewById(R.id.submit);
        progress = findViewById(R.id.progress);

        Submit.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden on every tap, whether or not the fields pass.
            imm.hideSoftInputFromWindow(Submit.getWindowToken(), 0);

            String heading = Heading.getText().toString();
            String content = Content.getText().toString();
            // Empty means exactly "", so a heading of only spaces passes.
            if (heading.equals("")) {
                Heading.setError("Provide a heading");
            } else if (content.equals("")) {
                // Clears an error left on the heading by an earlier tap, now that the heading has
                // text.
                Heading.setError(null);
                Content.setError("Provide the content");
            } else {
                UploadNews(heading, content);
            }
        });
    }

    private void UploadNews(String heading, String content) {
        progress.setVisibility(View.VISIBLE);
        // Stops touch taps from sending a second request while this one runs; both callbacks make
        // the button clickable again.
        Submit.setClickable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.news_upload, response -> {
            progress.setVisibility(View.GONE);
            Submit.setClickable(true);
            try {
                if (new JSONObject(response).getInt("status") == 1) {
                    Toast.makeText(this, "Submitted successfully", Toast.LENGTH_SHORT).show();
                    // Closing only on status 1 lets the user retry with the same text after a
                    // failure.
                    finish();
                } else {
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progress.setVisibility(View.GONE);
            Submit.setClickable(true);
            Toast.makeText(this, "Connection error! try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // An id that was never saved reads as "" and is sent as such.
                params.put("mojo_id", sharedPreferenceClass.getValue_string("Reg_Id"));
                params.put("heading", heading);
                params.put("content", content);
                // A post opened from the posts list goes with its id, so the server changes it.
                if (getIntent().getStringExtra("news_id") != null) {
                    params.put("news_id", getIntent().getStringExtra("news_id"));
                }
                return params;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade pair replaces the default closing animation and has to follow
        // super.onBackPressed, which starts the finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
