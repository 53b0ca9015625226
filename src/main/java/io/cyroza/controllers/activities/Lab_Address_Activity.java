/*
 * Shows the user's saved addresses and lets them pick one before payment. onCreate clears the
 * static address list and posts to the profile endpoint. processResponse turns each numbered entry
 * of the reply's address object into a display string and a pincode, keeps the raw object text in
 * response_string, and sets up Lab_Address_List_Adapter, which reads the static address list. A
 * fetch error, a non-success message or a parse error hides the progress bar and shows the empty
 * view. addaddress hands response_string to Lab_Add_Address_Activity, checkout opens payment when
 * rows are on screen, and Back opens the cart.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lab_Address_Activity extends AppCompatActivity {
    /**
     * Display strings read directly by Lab_Address_List_Adapter; static, so they outlive this
     * activity and are cleared in onCreate before each fetch.
     */
    public static ArrayList<String> address = new ArrayList<String>();
    /**
     * Raw JSON text of the server's address object, such as {"1":{..},"2":{..}}; static, so it
     * keeps its last value when a later fetch fails.
     */
    public static String response_string;
    /**
     * One pincode per parsed entry, appended in the same order as address.
     */
    public static ArrayList<String> pincode = new ArrayList<>();
    public static ArrayList<Boolean> checkpin = new ArrayList<Boolean>();
    private static int posi = 0;
    public static int total_price = 0;
    Toolbar toolbar;
    ProgressBar pgsBar;
    private ListView lv;
    public static Button checkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();

        checkout = (Button) findViewById(R.id.checkoutbtn);
        // Without this clear, reopening the screen would append the fetched rows after the
        // previous ones.
        address.clear();
        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        pgsBar.setVisibility(View.VISIBLE);
        // The progress bar shown above stays up until processResponse or showNoAddresses hides it.
        fetchAddress(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/get");
    }


    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Address");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void fetchAddress(final String url) {
        Log.d("id", String.valueOf(Utils.getUser(getApplicationContext()).getId()));
        // The user id is sent as a body parameter, with the bearer token and session id as
        // headers; the reply object is turned back into text and reparsed in processResponse.
        AndroidNetworking.post(url)
                .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addBodyParameter("id", String.valueOf(Utils.getUser(getApplicationContext()).getId()))
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        processResponse(response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("error", "helloerror");
                        Log.d("error", error.getErrorDetail());
                        showNoAddresses();
                    }
                });
    }

    private void processResponse(String response) {
        String message;
        Log.d("jsonresponse", response);
        try {
            JSONObject json = new JSONObject(response);
            message = json.getString("message");
            Log.d("messageout", message);
            // Any other message hides the progress bar and shows the empty view.
            if (message.equals("success")) {
                Log.d("messagein", "messagein");
                JSONArray object = json.getJSONArray("object");
                Log.d("listsize", String.valueOf(object.length()));
                // Only the first element of "object" is read, and its "address" object is keyed by
                // entry number.
                JSONObject response_object = object.getJSONObject(0);
                JSONObject addresses = response_object.getJSONObject("address");

                response_string = addresses.toString();
                // Entries are read by the keys "1" up to the entry count, so three entries must be
                // keyed "1", "2" and "3"; a missing key throws, and the catch shows the empty
                // view.
                for (int i = 1; i <= addresses.length(); i++) {
                    JSONObject entry = addresses.getJSONObject(String.valueOf(i));
                    String city = entry.getString("city");
                    String name = entry.getString("name");
                    String mobile = entry.getString("mobile");
                    String houseNo = entry.getString("address");
                    pincode.add(entry.getString("pincode"));
                    String locality = entry.getString("locality");
                    Log.d("locality", locality);
                    // Each row text has three lines: the name; then house number, locality and
                    // city joined by commas; then the mobile number after Mob:.
                    address.add(name + "\n" + houseNo + "," + locality + "," + city + "," + "\nMob:" + mobile);
                }
                pgsBar.setVisibility(View.GONE);
                setUpList();
            } else {
                showNoAddresses();
            }
            Log.d("finish", "parsed");
        } catch (JSONException e) {
            showNoAddresses();
            e.printStackTrace();
        }
    }

    /** With no address list to show, the empty view takes its place. */
    private void showNoAddresses() {
        ListView listView = (ListView) findViewById(R.id.lv_address);
        listView.setVisibility(View.VISIBLE);
        // A ListView shows its empty view while it has no adapter or an empty one.
        listView.setEmptyView(findViewById(R.id.imageinvisible));
        pgsBar.setVisibility(View.GONE);
    }

    private void setUpList() {
        // lv is assigned only here, so checkout treats a null lv as no addresses shown.
        lv = (ListView) findViewById(R.id.lv_address);
        lv.setVisibility(View.VISIBLE);
        Lab_Address_List_Adapter adapter = new Lab_Address_List_Adapter(this);
        lv.setAdapter(adapter);
    }

    private boolean isServicable(String pin) {
        Log.d("isService", "service");
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/diagnostic/pincodes/check")
                .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addBodyParameter("pinCode", pin)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            checkpin.add(response.getBoolean("d"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        posi = posi + 1;
                        Log.d("posi", posi + " " + pincode.size());
                        if (posi < pincode.size())
                            isServicable(pincode.get(posi));
                        else {
                            pgsBar.setVisibility(View.GONE);
                            setUpList();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("error", "service_error");
                        pgsBar.setVisibility(View.GONE);
                        setUpList();
                        Log.d("error", error.getErrorDetail());
                    }
                });
        return true;
    }

    public void addaddress(View view) {
        Intent i = new Intent(this, Lab_Add_Address_Activity.class);
        // response_string is null when no successful fetch has set it, and the add screen then
        // numbers its entry 1.
        i.putExtra("response_string", response_string);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, and the cart then opens as a new activity.
        startActivity(new Intent(this, Lab_Cart_Activity.class));
    }

    public void checkout(View view) {
        // Opens payment only when address rows are shown (lv is set only when a list is) and no
        // row has both a visible service text and a checked radio, that is, when i reaches the
        // number of rows on screen.
        if (lv == null || lv.getChildCount() == 0) {
            Toast.makeText(this, R.string.cm_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        // i lives outside the loop so its final value tells whether the loop broke early.
        int i = 0;
        for (i = 0; i < lv.getChildCount(); i++) {
            // The rows on screen hold the service text and the radio as the user sees them.
            TextView service_txt = (TextView) lv.getChildAt(i).findViewById(R.id.service_txt);
            RadioButton radiocheck = (RadioButton) lv.getChildAt(i).findViewById(R.id.radiocheck);
            if (service_txt.getVisibility() == View.VISIBLE && radiocheck.isChecked()) {
                break;
            }
        }
        Log.d("iadd", "" + address.size());
        if (i != lv.getChildCount()) {
            Toast.makeText(this, "Address Not Servicable", Toast.LENGTH_SHORT).show();
        } else
            startActivity(new Intent(this, Lab_Payment_Activity.class));
    }

    private void checkPin() {

    }
}
