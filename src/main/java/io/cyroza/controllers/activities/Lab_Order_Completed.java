/*
 * Shown after a lab order succeeds. On creation it empties the stored cart and the static totals,
 * then offers the orders list, a dialer and a back path to the dashboard.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import io.cyroza.R;

public class Lab_Order_Completed extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar();
        clearCart();
    }

    /**
     * Empties the cart that this order came from.
     */
    protected void clearCart() {
        // Clearing "labpref" drops the item names and the "total" count that Lab_Cart_Activity
        // rebuilds from, so the next cart opens empty. apply updates the in-memory preferences at
        // once and writes to disk in the background.
        SharedPreferences preferences = getSharedPreferences("labpref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        SharedPreferences pref = getSharedPreferences("cartlab", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.apply();

        // The statics outlive this screen and would otherwise feed the next payment screen.
        Lab_Cart_Activity.totalcost=0;
        Lab_Cart_Activity.vimtacost=0;
        Lab_Cart_Activity.thyrocost=0;

    }

    private void setUpToolbar() {

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order Completed");

    }


    /**
     * Method for handling back button click
     * @param item clicked
     * @return whether the click was handled
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method for handling button click
     * @param view clicked
     */

    public void gotoorders(View view) {
        startActivity(new Intent(Lab_Order_Completed.this , OrdersActivity.class));

    }

    /**
     * Method for handling back button click
     */

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and then the dashboard is started.
        super.onBackPressed();
        startActivity(new Intent(Lab_Order_Completed.this , NewDashActivity.class));
    }

    /**
     * Method for handling button click
     * @param view clicked
     */

    public void opendialer(View view) {
        // ACTION_DIAL only fills the number into the dialer, so the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:01234567890"));
        startActivity(intent);
    }

}
