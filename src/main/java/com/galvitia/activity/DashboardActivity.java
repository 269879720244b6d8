/*
 * Shows the news categories for the language passed in the launching intent. It sends its four
 * toolbar menu entries either to other screens or, for the posts list, to a fragment swap in the
 * same container. onCreate puts a NewsCategoryFragment in dashboard_container only on a fresh
 * start. After recreation the fragment manager restores whichever fragment was showing, including
 * a posts list pushed onto the back stack.
 */
package com.galvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galvitia.R;
import com.galvitia.fragment.NewsCategoryFragment;
import com.galvitia.mojo.DashboardFragment;
import com.galvitia.mojo.NewsUploadActivity1;

/**
 * Home screen: the news categories of the language that the launching screen passes as
 * "language_name". Its toolbar menu opens the notifications list and the MOJO screens.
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
        // This runs only on a fresh start. On recreation the fragment manager restores the shown
        // fragment itself, and replacing it here would drop a posts list the user had opened.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dashboard_container, NewsCategoryFragment.newInstance(language_name))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 4 are matched by number in onOptionsItemSelected, so the ids here and
        // there must change together.
        menu.add(Menu.NONE, 1, Menu.NONE, "Notifications");
        menu.add(Menu.NONE, 2, Menu.NONE, "MOJO registration");
        menu.add(Menu.NONE, 3, Menu.NONE, "MOJO posts");
        menu.add(Menu.NONE, 4, Menu.NONE, "MOJO upload");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, NotificationNewsListingActivity.class));
        } else if (item.getItemId() == 2) {
            startActivity(new Intent(this, MojoActivity.class));
        } else if (item.getItemId() == 3) {
            // The posts list takes the news' place; Back brings the news back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dashboard_container, new DashboardFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (item.getItemId() == 4) {
            startActivity(new Intent(this, NewsUploadActivity1.class));
        } else {
            // Any other id goes to the default handling, and its result is returned instead of
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
