/*
 * Shows the logo for about three seconds while downloading the medicine catalog, then routes the
 * user into the app. onCreate makes sure a host URL is stored, posts to its /medicines/get
 * endpoint and starts a timer thread. When the response arrives, processData parses the "object"
 * array into Medicine objects and fills the static parallel lists that other screens copy. After
 * the timer, a missing dial code triggers a country lookup that stores one before startApp;
 * otherwise startApp runs at once and opens the dashboard or the sign-in screen by login state.
 * The download and the timer run independently, so the next screen may open before the lists are
 * filled.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.fabric.sdk.android.Fabric;
import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.Medicine;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    @BindView(R.id.fl_background)
    FrameLayout flBackground;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    /**
     * Interrupted in onPause; the interrupt ends the sleep early, but the finally block still
     * routes the user.
     */
    Thread timerThread;


    /**
     * Instance field set by processData; storeData reads it from a background thread.
     */
    public List<Medicine> medicines;
    /**
     * Five parallel static lists: index i in each refers to the same medicine, because processData
     * adds to all five together.
     */
    public  static ArrayList<String> medicine = new ArrayList<String>();
    public static ArrayList<String> medicine_price = new ArrayList<String>();
    public static ArrayList<String> medicine_url = new ArrayList<String>();
    public static ArrayList<String> medicine_id = new ArrayList<String>();
    public static ArrayList<String> drug_quant = new ArrayList<String>();
    public static String text;
    public static Thread thread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash_screen);


        // Binding must follow setContentView so flBackground and ivLogo can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        Glide.with(this)
                .load(R.drawable.new_logo)
                .into(ivLogo);

        // set host url from strings.xml
        if (Utils.getHostUrl(getApplicationContext()) == null) {
            // Runs only when no host is stored: the production URL from resources becomes the
            // host, and later launches reuse the stored value.
            Utils.setHostUrl(getApplicationContext(), getString(R.string.prod_url));
        }

        // The path is appended as is, so a stored host that ends in a slash gives a double slash.
        fetchData(Utils.getHostUrl(getApplicationContext()) + "/medicines/get");

        // Start timer
        timerThread = new Thread() {
            public void run() {
                try {
                    // 3000 ms is the minimum splash time unless onPause interrupts the sleep.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // finally runs after both a normal wake-up and an interrupt, so routing
                    // happens either way; the stored dial code decides whether a network lookup
                    // comes first.
                    if (Utils.getDialCode(getApplicationContext()) == null) {
                        getUserCountry();
                    } else {
                        startApp();
                    }
                }
            }
        };
        timerThread.start();
    }





    public void fetchData(final String urlString) {
        // Posts with no body; the "test" tag lets the request be cancelled by tag, and LOW
        // priority queues it behind higher ones.
        AndroidNetworking.post(urlString)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        // The parsed object is turned back into a string because processData
                        // parses it twice, once with Gson and once with org.json.
                        processData(response.toString());


                    }

                    @Override
                    public void onError(ANError error) {

                        // Errors are only logged, so the static lists keep their previous
                        // contents, which are empty in a fresh process.
                        Log.d("error", error.toString());
                    }

                });
    }

    /**
     * Stores each medicine's price, id and url in three preference files keyed by name; a
     * duplicate name keeps the value written last.
     */
    private void storeData(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int m = 0; m < medicines.size(); m++) {
                    // Preferences are fetched and edited per medicine, with one asynchronous apply
                    // per value, so three per entry.
                    SharedPreferences pref = getSharedPreferences("price pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(medicines.get(m).name, medicines.get(m).price);
                    editor.apply();

                    SharedPreferences idPref = getSharedPreferences("id pref", MODE_PRIVATE);
                    idPref.edit().putString(medicines.get(m).name, medicines.get(m).id).apply();

                    SharedPreferences urlPref = getSharedPreferences("url pref", MODE_PRIVATE);
                    urlPref.edit().putString(medicines.get(m).name, medicines.get(m).url).apply();

                }
            }
        }).start();

    }



    private void processData(String response){
        JsonArray jsonArray = null;
        try {

            // If parsing fails or the response is not a JSON object, jsonArray stays null and the
            // exception is only printed.
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(response);
            jsonArray = jsonObject.getAsJsonArray("object");

        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // Gson maps each array element to a Medicine by matching field names.
        Medicine[] medi = gson.fromJson(jsonArray, Medicine[].class);
        medicines = Arrays.asList(medi);
        // Index 1 is the second item, so the guard needs at least two entries.
        if (medicines.size() > 1)
            Log.d("testparse",medicines.get(1).name);
        Log.d("testlength",String.valueOf(medicines.size()));
        Log.d("jsonresponse",response);
        JSONObject json;
        try {
            json = new JSONObject(response);
            JSONArray jarray = json.getJSONArray("object");
            Log.d("total-med",String.valueOf(jarray.length()));

            // Both parses read the same "object" array, so jarray.length() equals
            // medicines.size(). Entries with a null price are skipped in all five lists at once,
            // which keeps the lists aligned. A launch again in the same process refills them.
            medicine.clear();
            medicine_price.clear();
            medicine_url.clear();
            medicine_id.clear();
            drug_quant.clear();
            // Example: with three entries whose prices are "10", null and "25", each list gets two
            // items, taken from entries 0 and 2.
            for(int i=0; i < jarray.length(); i++){
                if(medicines.get(i).price != null) {
                    medicine.add(medicines.get(i).name);
                    medicine_price.add(medicines.get(i).price);
                    medicine_url.add(medicines.get(i).url);
                    medicine_id.add(medicines.get(i).id);
                    drug_quant.add(medicines.get(i).drugQuantity);
                }
            }

            Log.d("finished","download");

            }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread or, after the lookup, in the Retrofit callback; the target depends
     * only on the stored login state, and onPause finishes this screen once the next one covers
     * it.
     */
    private void startApp() {
        if (Utils.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), NewDashActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), AuthActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerThread.interrupt();
        // finish takes the splash off the back stack, so pressing back on the next screen does not
        // return here; leaving the app during the wait also ends it.
        finish();
    }

    private void getUserCountry() {
        UserApi userApi = ServiceGenerator.createService(UserApi.class, getApplicationContext());
        JsonObject jsonObject = new JsonObject();
        // The stored country code is upper-cased before it is sent.
        jsonObject.addProperty("countryCode", Utils.getUserCountry(getApplicationContext()).toUpperCase());
        Call<JsonObject> call = userApi.checkCountry(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // store the first dial code; '91' is used when the lookup does not succeed
                String dialCode = "91";
                if (response.isSuccessful()) {
                    JsonObject responseData = response.body();
                    // Compares the server's message with the success string from resources; any
                    // other message keeps the default.
                    if (responseData.get("message").getAsString().equals(getString(R.string.message_success))) {
                        JsonArray dialCodes = responseData.getAsJsonArray("dialCode");
                        // An empty dialCode array also keeps the default.
                        if (dialCodes.size() > 0) {
                            dialCode = dialCodes.get(0).getAsString();
                        }
                    }
                }
                Utils.setDialCode(getApplicationContext(), dialCode);
                startApp();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call stores the same default, so both paths save a dial code and later
                // launches skip the lookup.
                Utils.setDialCode(getApplicationContext(), "91");
                startApp();
            }
        });
    }
}
