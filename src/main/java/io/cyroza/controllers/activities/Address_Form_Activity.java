/*
 * Form that collects a new delivery address, fills the city field from a pincode lookup, and saves
 * by sending the user's full address object to the server. When the pin field reaches six
 * characters, completecity queries the lookup endpoint, and parse writes the first result's
 * formatted_address into the city field and into a "formatted" preference. save builds the next
 * numbered entry from the form and splices it into the address JSON text that AddressActivity
 * passed as "response_string". It then posts the result as a profile update and, on success,
 * reopens AddressActivity, which fetches the list again.
 */
package io.cyroza.controllers.activities;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address_Form_Activity extends AppCompatActivity {
    Toolbar toolbar;
    EditText pin, street, houseNo, name, phone,city;
    /**
     * Last formatted address from the pincode lookup; stays empty until a lookup succeeds.
     */
    String addressfield = "";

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
        phone = (EditText) findViewById(R.id.phone_no);
        city=(EditText)findViewById(R.id.city);
        // These checks run right after the views are found, so they only disable fields whose
        // layout already holds exactly 10 phone digits or 6 pin characters.
        if(phone.getText().toString().length()==10){
            phone.setEnabled(false);
        }
        if (pin.getText().toString().length() == 6) {
            pin.setEnabled(false);
        }
                pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each change that leaves exactly six characters sends a
                // new lookup, whether from typing the sixth digit or deleting back from seven.
                if(s.toString().length()==6){
                    completecity(Utils.getHostUrl(getApplicationContext()) + "/getPincodeDetail");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void setUpToolbar(){
        setSupportActionBar(toolbar);
        ActionBar ab= getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Address Form");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home){
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void completecity(String url){
        // The current pin text is sent as the "pincode" query parameter; a failed request is
        // ignored and leaves the city field as it was.
        AndroidNetworking.get(url)
                .addQueryParameter("pincode",pin.getText().toString())
                .setTag(this)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("msgg",response.toString());
                        parse(response);
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Reads results[0].formatted_address; an empty array or missing key is caught, leaving the
     * city field and the preference unchanged.
     */
    private void parse(JSONObject object){
        try {
            JSONArray jsonarray=object.getJSONArray("results");
            JSONObject add=(JSONObject)jsonarray.get(0);
            addressfield=add.getString("formatted_address");
            SharedPreferences sharedPreferences=getSharedPreferences("formatted",MODE_PRIVATE);
            sharedPreferences.edit().putString("formatted",addressfield).apply();
            // Overwrites whatever the user had typed into the city field.
            city.setText(addressfield);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void save(View view) {
        // Pin, street, house number and city must be non-empty; name and phone may be blank.
        if (pin.getText().toString().length() > 0 && street.getText().toString().length() > 0
                && houseNo.getText().length() > 0&&city.getText().length()>0) {
            JSONObject body = null;
            try {
                body = new JSONObject();
                JSONObject payload = new JSONObject();
                JSONObject newEntry = new JSONObject();
                JSONObject newAddress = new JSONObject();

                String responsestring = getIntent().getStringExtra("response_string");
                // The new key is one more than the number of stored entries: with "1" and "2"
                // stored it becomes 3, and with no stored text it is 1.
                int addresslistsize;
                if (responsestring == null)
                    addresslistsize = 1;
                else {
                    JSONObject jsonfromstring = new JSONObject(responsestring);
                    addresslistsize = jsonfromstring.length();
                    addresslistsize += 1;
                }
                newAddress.put("address", houseNo.getText().toString());
                newAddress.put("city",city.getText().toString());
                newAddress.put("locality", street.getText().toString());
                newAddress.put("mobile", phone.getText().toString());
                newAddress.put("name", name.getText().toString());
                newAddress.put("pincode", pin.getText().toString());
                // Produces, for example, {"3":{"address":...,"city":...,...}} for splicing below.
                newEntry.put(String.valueOf(addresslistsize), newAddress);
                Log.d("jsonobject2", newEntry.toString());
                String responsenewstring;

                // Splice the new entry into the existing address object's JSON text
                if (responsestring != null) {
                    // Drops the closing brace of the stored object and appends "," plus the new
                    // object without its opening brace: {"1":{..}} and {"2":{..}} become
                    // {"1":{..},"2":{..}}. An empty stored object {} takes no ",".
                    responsestring = responsestring.substring(0, responsestring.length() - 1);
                    responsestring = responsestring.concat((addresslistsize > 1 ? "," : "") + newEntry.toString().substring(1, newEntry.toString().length()));
                    responsenewstring = responsestring;
                } else
                    responsenewstring = newEntry.toString();
                Log.d("responsenewstring", responsenewstring);
                // Parsing the spliced text again turns it back into an object; text that is not
                // valid JSON throws into the catch and nothing is sent.
                JSONObject jobjaddr = new JSONObject(responsenewstring);
                Log.d("jobjaddr", jobjaddr.toString());
                // The full set of addresses, old and new, goes in one request, not only the new
                // entry.
                payload.put("address", jobjaddr);
                payload.put("id", Utils.getUser(getApplicationContext()).getId());
                // Final body shape: {"type":"profile","payload":{"address":{...},"id":...}}.
                body.put("type", "profile");
                body.put("payload", payload);
                Log.d("jsonobject", body.toString());
            } catch (JSONException e) {
                // Nothing is sent and the form stays, so the address is not lost.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("holla","holla");
            // Uses the same bearer-token and session headers as the address fetch in
            // AddressActivity.
            AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/user/update")
                    .addHeaders("Authorization","Bearer "+Utils.getUser(getApplicationContext()).getToken())
                    .addHeaders("session",Utils.getUser(getApplicationContext()).getSessionData().getId())
                    .addJSONObjectBody(body)
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response_form", response.toString());
                            // The list screen opens once the update is stored, so it loads the new address.
                            if (response.optString("message").equals("success"))
                                startActivity(new Intent(Address_Form_Activity.this, AddressActivity.class));
                            else
                                Toast.makeText(Address_Form_Activity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.d("posterror",anError.toString());
                            // The form keeps its fields after a network failure, so the user can
                            // press save again.
                            Toast.makeText(Address_Form_Activity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
        else
            Toast.makeText(this,"Enter all mandatory fields", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            // After the default back handling finishes the form, the address list is started again
            // and fetches fresh data.
            startActivity(new Intent(this,AddressActivity.class));
    }
}
