/*
 * Builds the home screen. onCreate fills a DashVPAdapter with five fragments and their tab titles,
 * sets it on the ViewPager and links the TabLayout to that pager. The order of the addFragment
 * calls is the order of the tabs, so Home is the first page. The options menu opens either the
 * profile screen or the consultation history.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import io.cyroza.R;
import io.cyroza.adapters.DashVPAdapter;
import io.cyroza.controllers.fragments.DashboardFragment;
import io.cyroza.controllers.fragments.HealthPackageFragment;
import io.cyroza.controllers.fragments.LabTestFragment;
import io.cyroza.controllers.fragments.MedicineFragment;
import io.cyroza.controllers.fragments.QuestionsFragment;

/**
 * The home after sign-in: a toolbar with tabs over the home pages.
 */
public class NewDashActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dash);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // Makes the toolbar the action bar, so it hosts the menu that onCreateOptionsMenu
        // inflates.
        setSupportActionBar(toolbar);

        DashVPAdapter adapter = new DashVPAdapter(getSupportFragmentManager());
        adapter.addFragment(new DashboardFragment(), "Home");
        adapter.addFragment(new MedicineFragment(), "Medicines");
        adapter.addFragment(new LabTestFragment(), "Lab Tests");
        adapter.addFragment(new HealthPackageFragment(), "Health Packages");
        adapter.addFragment(new QuestionsFragment(), "QnA");
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page alive on both sides of the current
        // one, so switching tabs does not rebuild any of the five fragments.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // The tab labels come from the titles given to addFragment, such as "Lab Tests".
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class).putExtra("state", "profile"));
            return true;
        } else if (item.getItemId() == R.id.action_prescriptions) {
            startActivity(new Intent(this, ConsultationHistoryActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
