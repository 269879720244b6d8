package com.galvitia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galvitia.R;
import com.galvitia.fragment.NewsCategoryFragment;

/**
 * Home screen: the news categories of the language that the launching screen passes as
 * "language_name".
 */
public class DashboardActivity extends AppCompatActivity {

    Toolbar DashboardToolbar;
    String language_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        DashboardToolbar = findViewById(R.id.dashboard_toolbar);
        setSupportActionBar(DashboardToolbar);

        language_name = getIntent().getStringExtra("language_name");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dashboard_container, NewsCategoryFragment.newInstance(language_name))
                    .commit();
        }
    }
}
