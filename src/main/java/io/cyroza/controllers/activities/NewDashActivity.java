package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import io.cyroza.R;
import io.cyroza.adapters.DashVPAdapter;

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
        setSupportActionBar(toolbar);

        DashVPAdapter adapter = new DashVPAdapter(getSupportFragmentManager());
        adapter.addFragment(new io.cyroza.controllers.fragments.QuestionsFragment(), "QnA");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
    }
}
