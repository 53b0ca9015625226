/*
 * Hosts either the profile or the feedback fragment, chosen by the "state" extra, under a toolbar
 * whose title matches. onCreate sets title before setUpToolbar reads it, so that order matters.
 * The edit menu item flips its label between Edit and Save and posts an UpdateMoney event on the
 * default EventBus each time, leaving any subscriber to act on it.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.controllers.fragments.FeedbackFragment;
import io.cyroza.controllers.fragments.ProfileFragment;
import io.cyroza.models.UpdateMoney;

import org.greenrobot.eventbus.EventBus;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = ProfileActivity.class.getCanonicalName();
    String title;
    private CharSequence menuTitle, menuItemUpdated;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        Log.d(TAG, "onCreate: "+ getIntent().getStringExtra("state"));


        // The extra is required: without it getStringExtra returns null and equals throws. Any
        // value other than "profile" selects the feedback fragment.
        if(getIntent().getStringExtra("state").equals("profile")) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new ProfileFragment()).commit();
            title = "Profile";
        }
        else{
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container,new FeedbackFragment()).commit();
            title = "Feedback";

        }

        setUpToolbar();
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up goes through onBackPressed, so it behaves exactly like the back key.
            onBackPressed();
            return true;
        }

        else if (id == R.id.edit_profile) {
            menuTitle = item.getTitle();

            // The first tap turns Edit into Save and the next turns it back. The event is posted
            // on both taps, so subscribers must tell the two apart themselves.
            if (menuTitle.equals("Edit")) {
                item.setTitle("Save");
            }
            else {
                item.setTitle("Edit");
            }
            EventBus.getDefault().post(new UpdateMoney());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
