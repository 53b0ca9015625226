/*
 * Shows the lab order's cost breakdown from the static totals that Lab_Cart_Activity computed.
 * When the order is placed, it either opens Razorpay checkout for card payment or goes straight to
 * create_order for cash on delivery. create_order posts the cart's shared plan array, the saved
 * address and the user details to the diagnostic create endpoint. A "success" reply opens
 * Lab_Order_Completed, which empties the cart. Whether paymentId is null decides if the order is
 * marked postpaid or prepaid.
 */
package io.cyroza.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import io.cyroza.R;
import io.cyroza.controllers.fragments.LabTestFragment;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for handling payment
 */


public class Lab_Payment_Activity extends AppCompatActivity implements PaymentResultListener{

    /**
     * Holds the rupee sign followed by the total; startPayment and create_order read the amount
     * back by dropping the first character.
     */
    TextView net_payable;
    Toolbar toolbar;
    private String address;
    /**
     * Set only in onPaymentSuccess; null sends the order as postpaid.
     */
    private String paymentId;

    /**
     * Method for handling creation of activity
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab__payment_);
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar();

        TextView cartitems = findViewById(R.id.cart_price);
        TextView discount = findViewById(R.id.discount);
        net_payable = findViewById(R.id.netpayable);
        TextView deliveryadress = findViewById(R.id.deliveryaddress);

        // The count is the size of the Vimta price list, which the cart fills with one entry per
        // plan, even for plans without a Vimta price.
        cartitems.setText(LabTestFragment.labtest_vimta_price.size() + " items");
        String rupee = getResources().getString(R.string.Rs);
        net_payable.setText(rupee + Lab_Cart_Activity.totalcost);
        // Each lab's line appears only when it has a cost. A Vimta cost below 500 shows the same
        // 50 delivery charge the cart added to totalcost, so 300 reads as 300 + 50.
        if(Lab_Cart_Activity.vimtacost>0){
            findViewById(R.id.vimta_layout).setVisibility(View.VISIBLE);
            TextView tv = findViewById(R.id.vimta_price);
            if(Lab_Cart_Activity.vimtacost>=500){
                tv.setText(rupee+Lab_Cart_Activity.vimtacost);
            }
            else {
                tv.setText(rupee+Lab_Cart_Activity.vimtacost +" + "+rupee+"50\ndelivery charge");
            }
        }
        if(Lab_Cart_Activity.thyrocost>0){
            findViewById(R.id.thyro_layout).setVisibility(View.VISIBLE);
            TextView tv = findViewById(R.id.thyro_price);
            tv.setText(rupee+Lab_Cart_Activity.thyrocost);
        }

        // The same address string is sent with the order as formattedAddress and address.
        SharedPreferences pref = getSharedPreferences("address_pref", MODE_PRIVATE);
        address = pref.getString("address", null);
        deliveryadress.setText(address);

        // Card is preselected, so placeorder opens online payment unless cash on delivery is
        // picked.
        RadioButton rb = findViewById(R.id.cardbtn);
        rb.setChecked(true);

    }

    private void setUpToolbar() {


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Payment");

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


    public void startPayment() {
        Utils.getUser(this);
        String key = "";
        String hosturl = Utils.getHostUrl(this);
        // "dev" is checked before "medilane", so a host containing both gets the test key; a host
        // with neither also falls back to the test key.
        if(hosturl.contains("dev")){
            key = "RAZORPAY_TEST_KEY_ID";
        }else if(hosturl.contains("medilane")){
            key = "RAZORPAY_LIVE_KEY_ID";
        }else{
            key = "RAZORPAY_TEST_KEY_ID";
        }
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setKeyID(key);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Medilane.example");
            options.put("description", "Lab Test");
            options.put("currency", "INR");
            // Razorpay takes the amount in the smallest currency unit, so a displayed 750 is sent
            // as 75000 paise.
            options.put("amount", Integer.parseInt(net_payable.getText().toString().substring(1))* 100);

            JSONObject prefill = new JSONObject();
            Log.d("emailid",Utils.getUser(getApplicationContext()).getEmail().toString());
            Log.d("contact",Utils.getUser(getApplicationContext()).getMobile().toString());
            prefill.put("email" , Utils.getUser(getApplicationContext()).getEmail().toString());
            prefill.put("contact",Utils.getUser(getApplicationContext()).getMobile().toString());

            options.put("prefill", prefill);
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")

    @Override
    public void onPaymentSuccess(String s) {
        // Storing the Razorpay payment id before create_order marks the order prepaid and sends
        // the id with it.
        paymentId = s;
        create_order();

    }
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // A failed payment only shows a toast and creates no order, so the user can press
            // place order again.
            Toast.makeText(this, "Payment error! Please try again!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    public void placeorder(View view) {
        RadioButton card = findViewById(R.id.cardbtn);
        RadioButton cod = findViewById(R.id.codbtn);
        // If neither button is checked, nothing happens. Cash on delivery leaves paymentId as it
        // is, which is null unless a card payment succeeded earlier.
        if (card.isChecked()) {
            startPayment();
        }
        else if(cod.isChecked()){
            create_order();
        }



    }

    public void create_order()
    {

        SharedPreferences preferences = getSharedPreferences("my pref", MODE_PRIVATE);
        SharedPreferences pref2 = getSharedPreferences("id pref", MODE_PRIVATE);
        SharedPreferences pref3 = getSharedPreferences("price pref", MODE_PRIVATE);
        SharedPreferences pref4 = getSharedPreferences("url pref", MODE_PRIVATE);
        SharedPreferences pref5 = getSharedPreferences("imagepref", MODE_PRIVATE);

        int img = pref5.getAll().size();
        ArrayList<String> med_name = new ArrayList<>();
        ArrayList<String> med_quantity = new ArrayList<>();


        Map<String, ?> keys = preferences.getAll();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(keys).entrySet()) {
            Log.d("map values", entry.getKey() + ": " +
                    entry.getValue().toString());
            if(entry.getKey().contains("med-name")){
                med_name.add((String) entry.getValue() );
            }if(entry.getKey().contains("med-quantity")){
                med_quantity.add((String) entry.getValue());
            }





        }

        JSONObject demo = new JSONObject();
        try {
            demo.put("formattedAddress",address);
            // plans is the static array built by Lab_Cart_Activity, so it holds whatever the last
            // cart screen in this process loaded.
            demo.put("plans",Lab_Cart_Activity.jsonArray);
            demo.put("userId",Utils.getUser(this).getId());
            demo.put("type","diagnostic");

            JSONObject userDetails = new JSONObject();
            userDetails.put("countryCode",Utils.getUser(this).getCountryCode());
            userDetails.put("email",Utils.getUser(this).getEmail());
            userDetails.put("isLoggedIn","true");
            userDetails.put("mobile",Utils.getUser(this).getMobile());
            userDetails.put("name",Utils.getUser(this).getName());
            userDetails.put("paymentMode",paymentId == null ? "postpaid" : "prepaid");
            // The chosen address object is looked up in the address screen's stored response by
            // the "addresspos" key; pincode and city are read from it below.
            userDetails.put("selectedAddress",new JSONObject(Lab_Address_Activity.response_string).getJSONObject(getSharedPreferences("address_pref", MODE_PRIVATE).getString("addresspos", null)));
            userDetails.put("total",net_payable.getText().toString().substring(1));
            demo.put("userDetails" ,userDetails);

            demo.put("countryCode" ,Utils.getUser(this).getCountryCode());
            demo.put("name" ,Utils.getUser(this).getName());
            demo.put("mobile" ,Utils.getUser(this).getMobile());
            demo.put("gender" ,"male");
            demo.put("age" ,"24");
            demo.put("email" ,Utils.getUser(this).getEmail());
            demo.put("address" ,address);
            demo.put("pincode" ,userDetails.getJSONObject("selectedAddress").getString("pincode"));
            demo.put("city" ,userDetails.getJSONObject("selectedAddress").getString("city"));
            demo.put("state" ,"state");
            demo.put("paymentMode" ,paymentId == null ? "postpaid" : "prepaid");
            demo.put("paymentId" ,paymentId);
            demo.put("amount" ,net_payable.getText().toString().substring(1));
            demo.put("labRate","thyroRate");


            Log.d("jsonobj1", demo.toString());
        } catch (JSONException e1) {
            Log.d("jsonobj1", "error");
            e1.printStackTrace();
        }


        // The user's bearer token and session id go in the headers.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/diagnostic/create")
                .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addJSONObjectBody(demo)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("payment_response", response.toString());
                        // optString returns an empty string when "message" is absent, so any reply
                        // other than exactly "success" counts as failed.
                        if (response.optString("message").equals("success"))
                            startActivity(new Intent(Lab_Payment_Activity.this , Lab_Order_Completed.class));
                        else
                            Toast.makeText(Lab_Payment_Activity.this, "Order failed! Please try again!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("payment_error", anError.toString());
                        Toast.makeText(Lab_Payment_Activity.this, "Order failed! Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After this screen finishes, a new address screen is started.
        startActivity(new Intent(getApplicationContext() , Lab_Address_Activity.class));
    }
}
