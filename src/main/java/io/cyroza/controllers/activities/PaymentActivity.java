/*
 * Shows an order summary and sends the order to the server. onCreate reads the cart total from the
 * launching intent, shows it less 20% as the net payable, adds a prescription row when files were
 * stored, and shows the saved delivery address. placeorder collects medicine names and quantities
 * from the "my pref" store and looks up id, price and url in SplashScreenActivity's parallel
 * lists. It then adds uploads, user details and the address picked from
 * AddressActivity.response_string, and posts the result. placeorder reuses the address and net
 * payable text that onCreate sets, so onCreate must run first.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Delivery address loaded in onCreate and sent as formattedAddress by placeorder; it is null
     * when none was saved.
     */
    private String address;
     /**
      * Holds the displayed net payable; placeorder sends this view's text verbatim as the user's
      * total.
      */
     TextView net_payable;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();

        TextView cart_price = (TextView) findViewById(R.id.cart_price);
        TextView discount = (TextView) findViewById(R.id.discount);
        net_payable = (TextView) findViewById(R.id.netpayable);
        TextView address_final = (TextView) findViewById(R.id.deliveryaddress);

        SharedPreferences pref = getSharedPreferences("my pref", MODE_PRIVATE);
        int total = pref.getInt("total", 0);
        cart_price.setText(getResources().getString(R.string.Rs)+String.valueOf(getIntent().getIntExtra("total_price", 0)));

        // Net payable is the intent's total_price less 20%, computed as a double. A total of 500
        // gives 500 - 100.0 = 400.0, shown after the R.string.Rs prefix as "400.0". A missing
        // extra gives 0 and shows 0.0.
        net_payable.setText(getResources().getString(R.string.Rs)+String.valueOf(getIntent().getIntExtra("total_price", 0)-getIntent().getIntExtra("total_price", 0)*0.2));

        //Display the number of prescription files if users add any
        SharedPreferences prescription = getSharedPreferences("prescription", MODE_PRIVATE);
        int prescription_list_size=prescription.getInt("prescription",0);

        // The count comes from the "prescription" prefs; at zero or below, the prescription row
        // keeps the visibility the layout gives it.
        if(prescription_list_size>0) {
            TextView cart_prescription = (TextView) findViewById(R.id.cart_prescription);
            RelativeLayout prescription_layout = (RelativeLayout) findViewById(R.id.prescription_layout);
            prescription_layout.setVisibility(View.VISIBLE);
            cart_prescription.setText(prescription_list_size + " Files");
            // The note is appended to the displayed amount, so the total that placeorder sends
            // carries this text too.
            net_payable.setText(net_payable.getText().toString()+"+ Medicines in Prescription");
        }
        SharedPreferences address_pref = getSharedPreferences("address_pref", MODE_PRIVATE);
        // A null address leaves the view empty. It also drops formattedAddress from the order,
        // since org.json's put with a null value removes the key.
        address = address_pref.getString("address", null);
        address_final.setText(address);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order Summary");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow only closes this screen; unlike the back key, it does not open
        // AddressActivity again.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the order JSON from stored preferences and the SplashScreenActivity lists, posts it,
     * then opens the completion screen once the server accepts it.
     */
    public void placeorder(View v){

        SharedPreferences cartPrefs = getSharedPreferences("my pref", MODE_PRIVATE);
        SharedPreferences id_data = getSharedPreferences("id pref", MODE_PRIVATE);
        SharedPreferences prize_list = getSharedPreferences("price pref", MODE_PRIVATE);
        SharedPreferences url_list = getSharedPreferences("url pref", MODE_PRIVATE);
        SharedPreferences image_list = getSharedPreferences("imagepref", MODE_PRIVATE);
        int imagelist_size = image_list.getAll().size();

        List<String> medicine_name = new ArrayList<String>();
        List<String> medicine_quantity = new ArrayList<String>();
        Map<String, ?> keys = cartPrefs.getAll();
        // Copying into a TreeMap orders entries by key string, so names and quantities enter their
        // lists in key order. The i-th name pairs with the i-th quantity only if their keys sort
        // alike. The order is by character, not by number, so "x10" sorts before "x2".
        Map<String, ?> treemap = new TreeMap<String, Object>(keys);

        //Arrange keyvalue pair in alphabatical order
        for(Map.Entry<String,?> entry : treemap.entrySet()){
            Log.d("map values",entry.getKey() + ": " +
                    entry.getValue().toString());
            if((entry.getKey()).contains("med-name"))
            {
                // Values under matching keys must be strings, or the cast throws a
                // ClassCastException that the catch below does not handle.
                medicine_name.add((String) entry.getValue());
            }
            if((entry.getKey()).contains("med-quantity"))
            {
                medicine_quantity.add((String) entry.getValue());
            }

        }

        JSONObject cart = new JSONObject();
        try {
            cart.put("formattedAddress", address);
            JSONArray ja = new JSONArray();
            // The loop runs as many times as the "total" int in the cart prefs. That count must
            // not exceed either list, because get(i) past the end throws an
            // IndexOutOfBoundsException that the catch below does not cover.
            for (int i = 0; i < cartPrefs.getInt("total", 0); i++) {

                JSONObject jb = new JSONObject();

                // indexOf returns -1 for a name not in SplashScreenActivity.medicine, and get(-1)
                // then throws. The id, price and url are all read at this same index, so those
                // lists must stay aligned with medicine.
                jb.put("id", SplashScreenActivity.medicine_id.get(SplashScreenActivity.medicine.indexOf(medicine_name.get(i))));

                jb.put("name",medicine_name.get(i));
                jb.put("price",SplashScreenActivity.medicine_price.get(SplashScreenActivity.medicine.indexOf(medicine_name.get(i))));
                jb.put("quantity", medicine_quantity.get(i));
                jb.put("url", SplashScreenActivity.medicine_url.get(SplashScreenActivity.medicine.indexOf(medicine_name.get(i))));
                // put(i, jb) writes slot i, and since i rises by one each pass the array grows in
                // order with no gaps.
                ja.put(i, jb);

            }
            cart.put("medDetails", ja);
            cart.put("userId", Utils.getUser(this).getId());
            cart.put("type", "medicine");

            SharedPreferences imagepref = getSharedPreferences("imageprefs", MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray();
            String userId = Utils.getUser(getApplicationContext()).getId();

            // One entry per uploaded file; keys are attachment slots, and a removed attachment
            // leaves a gap.
            for(Object image_url : imagepref.getAll().values()){
                final JSONObject imageobject = new JSONObject();
                imageobject.put("userId", userId);
                imageobject.put("filename", image_url);
                jsonArray.put(imageobject);
            }
            cart.put("uploads", jsonArray);

            // The user object repeats the account fields from Utils.getUser and sets login state
            // and payment mode as fixed strings.
            JSONObject jUserObject = new JSONObject();
            jUserObject.put("counterCode", Utils.getUser(this).getCountryCode());
            jUserObject.put("email", Utils.getUser(this).getEmail());
            jUserObject.put("isLoggedIn","true");
            jUserObject.put("mobile", Utils.getUser(this).getMobile());
            jUserObject.put("name", Utils.getUser(this).getName());
            jUserObject.put("paymentMode", "postpaid");


            // AddressActivity.response_string must hold a JSON object, and the stored "addresspos"
            // must be one of its keys. Otherwise a JSONException is raised here, or a
            // NullPointerException when no address was ever fetched.
            JSONObject jaddressObject = new JSONObject(AddressActivity.response_string);

            SharedPreferences sharedPreferences = getSharedPreferences("address_pref", MODE_PRIVATE);
            String position = sharedPreferences.getString("addresspos", null);

            JSONObject selectedAddress= jaddressObject.getJSONObject(position);
            jUserObject.put("selectedAddress", selectedAddress);
            // The total is the on-screen text, so it includes the currency prefix and, when
            // prescriptions exist, the appended note. For example, it is the R.string.Rs text
            // followed by "400.0+ Medicines in Prescription".
            jUserObject.put("total", net_payable.getText().toString());

            cart.put("userDetails", jUserObject);

        } catch (JSONException | NullPointerException e) {
            // An order that could not be built is not sent; the cart stays as it is.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            return;
        }

        // The post is asynchronous. The completion screen opens only when the server answers
        // "success"; otherwise the cart stays and the user may try again.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/placeorder")
                .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addJSONObjectBody(cart)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("payment_response", response.toString());
                        // optString returns an empty string when message is absent, so a reply
                        // without it counts as a failure.
                        if (!response.optString("message").equals("success")) {
                            Toast.makeText(PaymentActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent order = new Intent(PaymentActivity.this, OrderCompletedActivity.class);
                        // Nothing finishes this activity, so the payment screen stays beneath the
                        // completion screen.
                        startActivity(order);

                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("payment_error", error.toString());
                        Toast.makeText(PaymentActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();

                    }
                });

    }
    /**
     * The default back handling finishes this screen, then AddressActivity is started again as a
     * new activity.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),AddressActivity.class ));

    }

}
