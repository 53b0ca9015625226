package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Checkout of a health package: turns the int extra "score" that HealthPackageFragment sends into
 * the package name and cost the fragment shows (strings health_package_name_/cost_<score>) and
 * hands them to paymentfinal, which places the order.
 */
public class CheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int score = getIntent().getIntExtra("score", 1);
        Intent intent = new Intent(this, paymentfinal.class);
        intent.putExtra("packagename", getString(getResources().getIdentifier("health_package_name_" + score, "string", getPackageName())));
        intent.putExtra("packagecost", getString(getResources().getIdentifier("health_package_cost_" + score, "string", getPackageName())));
        startActivity(intent);
        finish();
    }
}
