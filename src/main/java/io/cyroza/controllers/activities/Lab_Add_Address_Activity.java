/*
 * Collects a new address in a form and saves it to the user's profile on the server. Typing a
 * sixth character into pin fetches pincode details and puts the first result's formatted address
 * into city, also storing it in the "formatted" preferences. save() checks the required fields,
 * numbers the new entry one past the entries in the "response_string" extra, splices it into that
 * object's JSON text and posts the whole address object as a profile update. A "success" reply
 * opens Lab_Address_Activity, and Back reopens that list as well.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Lab_Add_Address_Activity extends AppCompatActivity {
    EditText pin, street, houseNo, name, phoneNo, city;
    Toolbar toolbar;
    /**
     * Holds the last formatted address parsed; when a later reply lacks one, parse() stores and
     * shows this earlier value again.
     */
    String addressfield="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address__form_);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();

        pin = (EditText) findViewById(R.id.pin);
        street = (EditText) findViewById(R.id.street);
        houseNo = (EditText) findViewById(R.id.house_no);
        name = (EditText) findViewById(R.id.name);
        phoneNo = (EditText) findViewById(R.id.phone_no);
        city = (EditText) findViewById(R.id.city);
        // These checks run once, before the user types, so they only see text the layout supplies.
        if (pin.getText().toString().length() == 6)
            pin.setEnabled(false);

        if (phoneNo.getText().toString().length() == 10)
            phoneNo.setEnabled(false);

        pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Fires on every edit, so each time the text reaches six characters, for example
                // after deleting one and retyping it, another lookup is sent.
                if (charSequence.toString().length() == 6)
                    completecity(Utils.getHostUrl(getApplicationContext()) + "/getPincodeDetail");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Address Form");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void completecity(String url) {
        // The current pin text goes as the pincode query parameter, and each reply is handed to
        // parse().
        AndroidNetworking.get(url).addQueryParameter("pincode", pin.getText().toString()).setTag(this).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Reads results[0].formatted_address. Each step has its own try, so a missing results array
     * leaves result null and skips the second read, while the preference write and the city update
     * happen either way.
     */
    private void parse(JSONObject jsonObject) {
        JSONObject result = null;
        try {
            result = (JSONObject) jsonObject.getJSONArray("results").get(0);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        try {
            if (result != null) {
                addressfield = result.getString("formatted_address");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences spref = getSharedPreferences("formatted", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spref.edit();
        ed.putString("formatted", addressfield).apply();
        // city receives the whole formatted address, not only a city name.
        city.setText(addressfield);
    }

    public void save(View view) {
        // Only pin, street, house number and city are required; name and phone may be empty.
        if (pin.getText().toString().length() > 0 && street.getText().toString().length() > 0 && houseNo.getText().length() > 0 && city.getText().length() > 0) {
            JSONObject txObject = null;
            try {
                txObject = new JSONObject();
                JSONObject tx = new JSONObject();
                JSONObject keyedAddress = new JSONObject();
                JSONObject address = new JSONObject();

                String stringExtra = getIntent().getStringExtra("response_string");
                // n numbers the new entry one past the existing keys: an extra holding
                // {"1":{..},"2":{..}} has length 2, so n is 3; with no extra, n stays 1.
                int n = 1;
                if (stringExtra != null) {
                    JSONObject responseJSON = new JSONObject(stringExtra);
                    n = responseJSON.length() + 1;
                }

                address.put("address", houseNo.getText().toString());
                address.put("city", city.getText().toString());
                address.put("locality", street.getText().toString());
                address.put("mobile", phoneNo.getText().toString());
                address.put("name", name.getText().toString());
                address.put("pincode", pin.getText().toString());
                // The new address is wrapped under its number, giving {"n":{fields}}, the same
                // shape as each existing entry.
                keyedAddress.put(String.valueOf(n), address);
                Log.d("jsonobject2", keyedAddress.toString());

                String responsenewstring = null;
                if (stringExtra != null) {
                    String s = keyedAddress.toString();
                    // Drops the opening brace of the new object and the closing brace of the
                    // existing one, then joins them, with a comma when the existing one has
                    // entries. For example, {"1":{..}} and {"2":{..}} become {"1":{..},"2":{..}}.
                    s = s.substring(1, s.length());
                    String st = stringExtra.substring(0, stringExtra.length() - 1);
                    // An empty existing object also works: "{}" gives n 1, st "{" and no comma, so
                    // the result is {"1":{..}}.
                    responsenewstring = st.concat((n > 1 ? "," : "") + s);
                } else responsenewstring = keyedAddress.toString();
                Log.d("responsenewstring", responsenewstring);
                // Re-parsing turns the spliced text back into an object. If it throws, nothing
                // is sent.
                JSONObject jobject = new JSONObject(responsenewstring);
                Log.d("jobjaddr", jobject.toString());
                tx.put("address", jobject);
                // The payload carries the full merged address object, the old entries and the new
                // one, along with the user id.
                tx.put("id", Utils.getUser(getApplicationContext()).getId());
                txObject.put("type", "profile");
                txObject.put("payload", tx);
                Log.d("jsonobject", txObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Address not saved! Please try again!", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("holla", "holla");
            // Authorized with the stored user's bearer token and session id, the same headers the
            // address list sends when fetching.
            AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/user/update")
                    .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                    .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                    .addJSONObjectBody(txObject)
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response_form", response.toString());
                            // The list opens once the update is stored, so it loads the new address.
                            if (response.optString("message").equals("success"))
                                startActivity(new Intent(Lab_Add_Address_Activity.this, Lab_Address_Activity.class));
                            else
                                Toast.makeText(Lab_Add_Address_Activity.this, "Address not saved! Please try again!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.d("posterror", anError.toString());
                            Toast.makeText(Lab_Add_Address_Activity.this, "Address not saved! Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, "Enter all mandatory fields", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first; the new Lab_Address_Activity then fetches the
        // addresses from the server again in its onCreate.
        startActivity(new Intent(Lab_Add_Address_Activity.this, Lab_Address_Activity.class));
    }
}
