package com.galvitia.activity;

import static com.galvitia.Host.open;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.galvitia.Host;
import com.galvitia.R;
import com.galvitia.stub.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MOJO registration: the form's checks, and the user the server stores. */
@RunWith(RobolectricTestRunner.class)
public class MojoTest {
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    @Test
    public void registrationRefusesEachFieldInOrderThenStoresTheUser() throws Exception {
        MojoActivity form = open(MojoActivity.class, new Intent());
        EditText name = form.findViewById(R.id.name), email = form.findViewById(R.id.email);
        EditText mobile = form.findViewById(R.id.mobile), address = form.findViewById(R.id.address);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your name", name.getError().toString());
        name.setText("Asha");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your email", email.getError().toString());
        email.setText("asha@example");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide a valid email", email.getError().toString());
        email.setText("asha@example.org");
        mobile.setText("98765");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide a valid mobile number", mobile.getError().toString());
        mobile.setText("9876543210");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your address", address.getError().toString());

        int users = server.users.size();
        address.setText("Puri");
        form.findViewById(R.id.submit).performClick();
        waitUntil(form::isFinishing);
        JSONObject user = server.users.get(users);
        assertEquals("asha@example.org", user.getString("email"));
        assertEquals("Puri", user.getString("address"));
    }
}
