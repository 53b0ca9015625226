/*
 * Loads the signed-in user's saved addresses from the server, turns each one into a display string
 * in a shared static list, and shows them through Address_List_Adapter. onCreate clears the list,
 * shows the progress bar and calls fetchAddress. fetchAddress posts the user id with bearer-token
 * and session headers, and processResponse parses the reply and then calls setUpList. The raw
 * address JSON is kept in response_string so the add-address form can extend it. checkout totals
 * the cart from "my pref" entries and SplashScreenActivity's static medicine lists, then opens
 * PaymentActivity with the sum.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Static list that Address_List_Adapter reads directly for its count and row text, so the
     * adapter always reflects whatever this activity has parsed.
     */
    public static ArrayList<String> address = new ArrayList<>();
    ProgressBar pgsBar;
    /**
     * JSON text of the address object from the last parsed fetch, handed to the form as an extra;
     * being static, it keeps its old value when a later fetch fails.
     */
    public static String response_string;
    /**
     * Recomputed from zero on each checkout call.
     */
    public static int total_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();
        // The static list survives activity recreation, so it is emptied first; otherwise a second
        // visit would append every address again.
        address.clear();
        pgsBar= (ProgressBar)findViewById(R.id.pBar);
        pgsBar.setVisibility(View.VISIBLE);
        // The request is asynchronous; the progress bar is hidden later in processResponse or in
        // onError.
        fetchAddress(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/get");
    }

    private void setUpToolbar(){
        setSupportActionBar(toolbar);
        ActionBar ab= getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Address");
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

    private void fetchAddress(String url){
        Log.d("id", String.valueOf(Utils.getUser(getApplicationContext()).getId()));

        // The token and session id come from the stored user as headers, and the user id goes in
        // the form body.
        AndroidNetworking.post(url)
                .addHeaders("Authorization","Bearer "+Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session",Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addBodyParameter("id", String.valueOf(Utils.getUser(getApplicationContext()).getId()))
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        // The reply object is passed on as text and parsed again in
                        // processResponse.
                        processResponse(response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("error","helloerror");
                        // No adapter is set on this path, so showing the list with an empty view
                        // makes the empty-state image appear instead of rows.
                        pgsBar.setVisibility(View.GONE);
                        Log.d("error",anError.getErrorDetail());
                        ListView listviewaddress=(ListView)findViewById(R.id.lv_address);
                        listviewaddress.setVisibility(View.VISIBLE);
                        listviewaddress.setEmptyView(findViewById(R.id.imageinvisible));
                    }
                });
    }

    /**
     * Expects {"message":"success","object":[{"address":{"1":{...},"2":{...}}}]}; list rows and
     * the stored address text are set only when the message equals "success".
     */
    private void processResponse(String response){
        Log.d("jsonresponse",response);
        try {
            JSONObject object=new JSONObject(response);
            String messageout=object.getString("message");
            Log.d("messageout",messageout);
            if(messageout.equals("success")) {
                Log.d("messagein","messagein");
                JSONArray objectarray = object.getJSONArray("object");
                Log.d("listsize",String.valueOf(objectarray.length()));

                    // Only the first element of "object" is read as the user.
                    JSONObject user = objectarray.getJSONObject(0);
                    JSONObject addresses = user.getJSONObject("address");
                    // Saved before the loop, so the form still receives the address text even if a
                    // later entry fails to parse.
                    response_string = addresses.toString();
                    // Addresses are keyed "1".."n"
                    for (int i = 1; i <= addresses.length(); i++) {
                    // With keys "1" and "2", length() is 2 and the loop reads "1" then "2"; a
                    // missing key or field throws into the catch, leaving already added rows in
                    // the list without an adapter being set.
                    JSONObject entry=addresses.getJSONObject(String.valueOf(i));
                    String city = entry.getString("city");
                    String name = entry.getString("name");
                    String mobile= entry.getString("mobile");
                    String address = entry.getString("address");
                    // The pincode is read only so that its absence still throws; the value is not
                    // used.
                    entry.getString("pincode");
                    String locality = entry.getString("locality");
                        Log.d("locality",locality);
                    // Example row: "Asha\n12 Main Rd,Park St,Pune,\nMob:9876543210", giving three
                    // lines of text.
                    AddressActivity.address.add(name
                            + "\n" + address + "," + locality+ "," + city+ "," +
                            "\n" +"Mob:"
                            + mobile);
                }

                pgsBar.setVisibility(View.GONE);
                setUpList();
            }
            Log.d("finish","parsed");
        }
        catch (JSONException e) {
            // Malformed JSON or any missing field lands here and shows the same empty-state view
            // as a network error.
            ListView listviewaddress=(ListView)findViewById(R.id.lv_address);
            listviewaddress.setVisibility(View.VISIBLE);
            listviewaddress.setEmptyView(findViewById(R.id.imageinvisible));
            pgsBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void setUpList(){
        ListView listView=(ListView)findViewById(R.id.lv_address);
        listView.setVisibility(View.VISIBLE);
        // The adapter reads the static list, so it must be set after the loop has filled it.
        listView.setAdapter(new Address_List_Adapter(this));
    }

    public void addaddress(View view){
        Intent intent=new Intent(this,Address_Form_Activity.class);
        // Null here when no fetch has succeeded; the form then numbers the new address "1".
        intent.putExtra("response_string",response_string);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, the cart screen is started as a
        // new activity.
        super.onBackPressed();
        startActivity(new Intent(this,CartActivity.class));
    }

    /**
     * Each "my pref" key containing "med-name" holds a medicine name, and its suffix after the
     * first eight characters pairs it with a quantity key: "med-name3" gives "3", so the quantity
     * comes from "med-quantity3".
     */
    public void checkout(View view) {
        getSharedPreferences("price pref",MODE_PRIVATE);
        SharedPreferences sharedPreferences =getSharedPreferences("my pref",MODE_PRIVATE);
        total_price=0;
        ArrayList<String> arrayList=new ArrayList<>();
        Map<String,?> keys = sharedPreferences.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            Log.d("map values",entry.getKey() + ": " +
                    entry.getValue().toString());
            if(entry.getKey().contains("med-name"))
                arrayList.add(entry.getKey());
        }
        for (String s:arrayList) {
            Log.d("printquan","med-quantity" + s.substring(8));
            Log.d("printquanval",sharedPreferences.getString("med-quantity"+ s.substring(8),"0"));
            // The price is taken from medicine_price at the index of the name in medicine. For
            // example, a price of "40" with a quantity of "2" adds 80.
            total_price += (Integer.parseInt(SplashScreenActivity.medicine_price.get(SplashScreenActivity.medicine
                    .indexOf(sharedPreferences.getString(s, ""))))
                    * Integer.parseInt(sharedPreferences.getString("med-quantity" + s.substring(8), "0")));
        }
        Intent intent=new Intent(this,PaymentActivity.class);
        // The total travels to PaymentActivity as an int extra named "total_price".
        intent.putExtra("total_price",total_price);
        startActivity(intent);
    }
}
