/*
 * Fills the order details screen from the static list OrdersActivity.medorder, indexed by the int
 * extra "position" (default 0). The toolbar's up arrow closes the screen.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.models.Order;

/**
 * Shows one medicine order: the one at extra "position" of OrdersActivity.medorder.
 */
public class OrderDetailsActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set on the line above, which is why it can be
        // used here without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order Details");

        Order order = OrdersActivity.medorder.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.orderid)).setText("Order Id : " + order.orderId);
        ((TextView) findViewById(R.id.date)).setText("Date : " + order.date);
        ((TextView) findViewById(R.id.items)).setText("Items : " + order.items);
        String details = "";
        // The loop runs order.items times and reads name, quantity and price at the same index, so
        // all three lists need at least items entries. For example, items = 2 gives two blocks,
        // each "name\nQuantity : q    Price : " followed by the Rs string and the price, with a
        // blank line after each.
        for (int i = 0; i < order.items; i++) {
            details = details + order.name.get(i) + "\nQuantity : " + order.quantity.get(i)
                    + "    Price : " + getResources().getString(R.string.Rs) + order.price.get(i) + "\n\n";
        }
        ((TextView) findViewById(R.id.details)).setText(details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
