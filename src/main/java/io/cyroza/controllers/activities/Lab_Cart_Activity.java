/*
 * Shows the lab-test cart. On creation it rebuilds the cart from names saved in the "labpref"
 * preferences and matches each name to its entry in LabTestFragment's loaded test list. It then
 * posts those entries to the diagnostic details endpoint, which fills LabTestFragment's Thyro and
 * Vimta price lists before the list is shown. On continuing, it sums the row prices per lab into
 * static totals. Lab_Payment_Activity reads those totals and Lab_Order_Completed resets them, and
 * the static plan array is sent again when the order is created.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;
import io.cyroza.controllers.fragments.LabTestFragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for displaying items in cart
 */

public class Lab_Cart_Activity extends AppCompatActivity {

    public static TextView tvtotal;
    /**
     * Plan objects for the cart, in the same order as med_name. The array is final, so onCreate
     * empties it in place rather than replacing it, and Lab_Payment_Activity sends this same array
     * as the order's plans.
     */
    public static final JSONArray jsonArray = new JSONArray();
    Toolbar toolbar;
    /**
     * Totals in whole currency units, filled by continuetoaddress. totalcost is thyrocost plus
     * vimtacost plus any delivery charge. They are zeroed in onCreate, in onResume and by
     * Lab_Order_Completed.
     */
    public static int totalcost=0;
    public static int vimtacost=0;
    public static int thyrocost=0;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Cart item names in sorted key order; index i here matches index i of jsonArray.
     */
    public static ArrayList<String> med_name = new ArrayList<>();
    public static ArrayList<String> lab_package_name = new ArrayList<>();
    public static ArrayList<String> med_quantity = new ArrayList<>();
    private Bitmap bitmap;
    private int prescription = 0;
    private String rsponsestring = "";


    /**
     * Method for handling creation of activity
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab__cart_);
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar();
        // These statics outlive the activity, so they are cleared before being refilled; otherwise
        // a second visit would append to the previous cart.
        totalcost=0;
        vimtacost=0;
        thyrocost=0;
        med_name.clear();
        med_quantity.clear();
        while (jsonArray.length() > 0) jsonArray.remove(0);

        // The response callback refills these with one entry per plan, so stale entries would
        // shift their indices.
        LabTestFragment.labtest_thyro_price.clear();
        LabTestFragment.labtest_vimta_price.clear();


        tvtotal = findViewById(R.id.totalitems);
        SharedPreferences preferences = getSharedPreferences("labpref", MODE_PRIVATE);
        // The stored "total" defaults to 0 for a cart never filled; continuetoaddress checks the
        // same key to detect an empty cart.
        final int total = preferences.getInt("total", 0);
        TextView totalitems = findViewById(R.id.totalitems);
        totalitems.setText(String.valueOf(total)+" items");
        Log.d("total", String.valueOf(total));
        Map<String, ?> keys = preferences.getAll();
        // A TreeMap iterates keys in string order, so the plan order is deterministic; with
        // numbered keys, "med-name10" would sort before "med-name2".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(keys).entrySet()) {
            Log.d("map values", entry.getKey() + ": " +
                    entry.getValue().toString());

            if (entry.getKey().contains("med-name") || entry.getKey().contains("pack-name")) {

                Log.d("found", "found");
                med_name.add(preferences.getString(entry.getKey(), ""));
            }



        }
        // Each name's position in LabTestFragment.labtestlist selects the labtestresponse element
        // that becomes plan i, so both lists must be loaded and aligned by index.
        for (int i = 0; i < med_name.size(); i++) {


            try {
                Log.d("med_name.get", med_name.get(i));
                jsonArray.put(i, LabTestFragment.labtestresponse.get(LabTestFragment.labtestlist.indexOf(med_name.get(i))));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // The body is {"plans": [...]}, and the reply is read back as a parallel "plans" array.
        JSONObject finalObject = new JSONObject();
        try {
            finalObject.put("plans", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final ProgressBar progressBar = findViewById(R.id.labcartBar);
        final LinearLayout linearLayout = findViewById(R.id.labcartlayout);

        linearLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/diagnostic/details/get")
                .addJSONObjectBody(finalObject)
                .setTag("Test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        JSONArray plans = null;
                        try {
                            plans = response.getJSONArray("plans");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Each returned plan adds one entry to each price list: its lab's price
                        // object when that lab's ID is non-empty, otherwise {}. For example, a
                        // plan with only a Vimta ID adds {} to the Thyro list and its Vimta price
                        // to the Vimta list, so index i in both lists still points at plan i.
                        for (int i = 0; i < plans.length(); i++) {
                            JSONObject plan = null;
                            try {
                                plan = plans.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!plan.getString("Thyro ID").equals(""))
                                LabTestFragment.labtest_thyro_price.add(plan.getJSONObject("thyroRate").getJSONObject("price"));
                                else LabTestFragment.labtest_thyro_price.add(new JSONObject("{}"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                if (!plan.getString("Vimta ID").equals(""))
                                LabTestFragment.labtest_vimta_price.add(plan.getJSONObject("vimtaRate").getJSONObject("price"));
                                else LabTestFragment.labtest_vimta_price.add(new JSONObject("{}"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                        // An empty list or a missing key is caught here, so an empty cart still
                        // reaches the display code below.
                        try {
                            Log.d("thy", LabTestFragment.labtest_thyro_price.get(0).getString("payPrice"));
                        } catch (JSONException | IndexOutOfBoundsException e) {
                            Log.d("holla", "holl");

                            e.printStackTrace();
                        }


                            try {
                            Log.d("vim", LabTestFragment.labtest_vimta_price.get(0).getString("payPrice"));
                        } catch (JSONException | IndexOutOfBoundsException e) {
                            Log.d("holli", "holl");
                            e.printStackTrace();
                        }


                        Log.d("jsonarray", "" + plans.length());
                        Log.d("thyronum", "" + LabTestFragment.labtest_thyro_price.size());
                        Log.d("vimtanum", "" + LabTestFragment.labtest_vimta_price.size());

                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);

                        final ListView listView = (ListView) findViewById(R.id.lv);
                        listView.setEmptyView(findViewById(R.id.labcartempty));
                        // The adapter is attached only after both price lists are filled; the
                        // empty view shows when it has no rows.
                        listView.setAdapter(new lab_cart_list_adapter(Lab_Cart_Activity.this));

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure no adapter is set, so the list stays empty and
                        // continuetoaddress finds no rows to total.
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                });


    }

    /**
     * Method for setting up layout of toolbar
     */

    private void setUpToolbar() {


        // toolbar must be found before this runs, since it becomes the action bar that gets the up
        // arrow and title.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Cart");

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

    public void addItem(View view) {
        // Returning here does not reload the cart: only onCreate loads it, and onResume just
        // zeroes the totals.
        startActivity(new Intent(Lab_Cart_Activity.this, SearchLabtestActivity.class));
    }

    /**
     * Method for handling button click
     * @param view clicked
     */

    public void continuetoaddress(View view) {
        if (getSharedPreferences("labpref", MODE_PRIVATE).getInt("total", 0) == 0) {

            Toast.makeText(Lab_Cart_Activity.this, "Cart Is Empty", Toast.LENGTH_SHORT).show();
        }
        else {
            ListView lv = findViewById(R.id.lv);
            // A row whose name contains "Vimta" adds to vimtacost, and any other row adds to
            // thyrocost. The price text loses its first character before parsing, so a symbol
            // followed by 350 gives 350, and a row that fails to parse adds nothing.
            for (int i = 0; i < lv.getCount(); i++) {
                // The adapter builds each row, on screen or not, with its price and lab.
                View row = lv.getAdapter().getView(i, null, lv);
                TextView price = (TextView) row.findViewById(R.id.discountprice);
                TextView test = (TextView) row.findViewById(R.id.drug);
                boolean isvimta = test.getText().toString().contains("Vimta");
                try {
                    int cost = Integer.parseInt(price.getText().toString().substring(1));
                    if (isvimta) {
                        vimtacost = vimtacost + cost;
                    } else {
                        thyrocost = thyrocost + cost;
                    }
                }
                catch (Exception e)
                {

                }
                totalcost = thyrocost + vimtacost;


            }
            // Vimta orders below 500 carry a delivery charge
            if(vimtacost<500 && vimtacost>0)
            {
                // For example, Vimta 300 and Thyro 400 give 700 + 50 = 750, while Vimta 600 adds
                // no charge and a cart with no Vimta rows never gets one.
                totalcost = totalcost+50;
            }

            startActivity(new Intent(Lab_Cart_Activity.this, Lab_Address_Activity.class));
        }
    }

    /**
     * continuetoaddress adds onto these statics, so zeroing them here keeps a return to the cart
     * from counting it twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        totalcost=0;
        vimtacost=0;
        thyrocost=0;
    }
}
