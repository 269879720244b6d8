/*
 * Collects a name, email, mobile number and address, checks them in order on the submit tap, and
 * posts them as form fields to ServerLinks.mojo_user through the shared Volley queue. While a
 * request is in flight, the progress overlay is shown and the submit button is not clickable, and
 * each branch of the response listener and the error listener turns the overlay off and makes the
 * button clickable again. A reply with status 1 stores its reg_id in shared preferences and closes
 * the screen, and any other reply shows a toast. A network error without a message triggers one
 * repeat of the same request.
 */
package com.galvitia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.galvitia.R;
import com.galvitia.utils.EmailValidation;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MojoActivity extends AppCompatActivity {

    TextInputEditText Name, Email, Mobile, Address;
    Button Submit;
    String name, email, mobile, address;
    FrameLayout progress;
    /**
     * Set to false by each valid submit tap and to true by the first repeat, so one tap causes at
     * most two requests: the original and one retry.
     */
    boolean retried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mojo);

        Toolbar toolbar = findViewById(R.id.mojo_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(Color.WHITE);

        // The up arrow routes through onBackPressed, so it gets the same fade transition as the
        // system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Name = findViewById(R.id.name);
        Email = findViewById(R.id.email);
        Mobile = findViewById(R.id.mobile);
        Address = findViewById(R.id.address);
        Submit = findViewById(R.id.submit);
        progress = findViewById(R.id.progress);

        Submit.setOnClickListener(view -> {
            // The soft keyboard is closed on every tap, whether or not validation then passes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Submit.getWindowToken(), 0);

            name = Name.getText().toString();
            email = Email.getText().toString();
            mobile = Mobile.getText().toString();
            address = Address.getText().toString();

            // Fields are checked one at a time in screen order, and only the first failing one
            // gets an error, so later fields are not examined until earlier ones pass. Some
            // branches also clear the error of the field checked just before.
            if (name.equals("")) {
                Name.setError("Provide your name");
            } else {
                if (email.equals("")) {
                    Name.setError(null);
                    Email.setError("Provide your email");
                } else {
                    if (!EmailValidation.isEditTextContainEmail(Email)) {
                        Email.setError("Provide a valid email");
                    } else {
                        // Only the length is checked: "12345" fails, while any text of ten or more
                        // characters passes.
                        if (mobile.length() < 10) {
                            Mobile.setError("Provide a valid mobile number");
                            Email.setError(null);
                        } else {
                            if (address.equals("")) {
                                Mobile.setError(null);
                                Address.setError("Provide your address");
                            } else {
                                retried = false;
                                UploadData(name, email, mobile, address);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, so getParams and the retry below use the
     * values passed in here.
     */
    private void UploadData(String name, String email, String mobile, String address) {
        progress.setVisibility(View.VISIBLE);
        Submit.setClickable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.mojo_user,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A reply that is not JSON, or that lacks status, or that has status 1
                            // but no reg_id, throws and lands in the catch. The catch restores the
                            // overlay and button the same way a failed status does.
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // The posts list and the upload screen name the user by this id.
                                new SharedPreferenceClass(MojoActivity.this).setValue_string("Reg_Id", jsonObject.getString("reg_id"));
                                progress.setVisibility(View.GONE);
                                Submit.setClickable(true);

                                Toast.makeText(MojoActivity.this, "Submitted successfully", Toast.LENGTH_SHORT).show();
                                // After the toast, finish closes this screen and returns to
                                // whatever screen is below it.
                                finish();
                            } else {
                                progress.setVisibility(View.GONE);
                                Submit.setClickable(true);

                                Toast.makeText(MojoActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            progress.setVisibility(View.GONE);
                            Submit.setClickable(true);
                            e.printStackTrace();
                            Toast.makeText(MojoActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Overlay and button are restored before the retry check. A retry then calls
                // UploadData again, which shows the overlay and blocks the button anew. An error
                // that carries a message only restores the button and shows no toast.
                progress.setVisibility(View.GONE);
                Submit.setClickable(true);

                // Retry once per submission when the error carries no message
                if (error.getMessage() == null && !retried) {
                    retried = true;
                    UploadData(name, email, mobile, address);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("address", address);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // StringRequest sends the map from getParams as a url-encoded form body, and this
                // header declares that same type.
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        // The request is queued asynchronously, and both listeners run later on the main thread.
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
