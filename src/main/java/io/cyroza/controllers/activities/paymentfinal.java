/*
 * Shows a health-package order summary and submits the order. It reads the package name and cost
 * from the starting intent and shows them beside the signed-in user's email. It then builds a JSON
 * order from them and the stored user profile, and posts it with the user's token and session id.
 * The reply is only logged, so the screen looks the same whether the order succeeds or fails.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class paymentfinal extends AppCompatActivity {

    TextView email,packageName,packageCost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentfinal);

        Intent intent = getIntent();
        String name=intent.getStringExtra("packagename");
        String cost=intent.getStringExtra("packagecost");

        Log.d("nameee",name);
        Log.d("costtt",cost);
        email=(TextView)findViewById(R.id.email);
        packageName=(TextView)findViewById(R.id.packagename);
        packageCost=(TextView)findViewById(R.id.packagecost);

        email.setText(Utils.getUser(getApplicationContext()).getEmail().toString());
        packageName.setText(name);
        packageCost.setText(cost);

        // labDetails is a one-element array holding this package at quantity 1, type is "lab", and
        // userDetails repeats the user profile with total equal to the cost.
        JSONObject order = new JSONObject();
        JSONArray labDetails= new JSONArray();
        JSONObject labs= new JSONObject();
        JSONObject userDetails=new JSONObject();
        new JSONObject();
        new JSONObject();


        try {
            labs.put("id","6");
            labs.put("name",name);
            labs.put("price",cost);
            labs.put("quantity","1");
            labs.put("url","testurl");

            labDetails.put(labs);

            order.put("labDetails",labDetails);
            order.put("type","lab");

            userDetails.put("countryCode",Utils.getUser(getApplicationContext()).getCountryCode());
            userDetails.put("email",Utils.getUser(getApplicationContext()).getEmail());
            userDetails.put("id",Utils.getUser(getApplicationContext()).getId().toString());
            userDetails.put("isLoggedIn","true");
            userDetails.put("mobile",Utils.getUser(getApplicationContext()).getMobile());
            userDetails.put("name",Utils.getUser(getApplicationContext()).getName());
            userDetails.put("paymentMode","postpaid");
            userDetails.put("total",cost);

            order.put("userDetails",userDetails);
            order.put("userId",Utils.getUser(getApplicationContext()).getId().toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("userId",Utils.getUser(getApplicationContext()).getName().toString());
        // Sent asynchronously from onCreate, so the screen stays usable while it is in flight, and
        // each creation of the activity posts the order again.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/newApi/orderhealthPackage")
                .addHeaders("Authorization","Bearer "+Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session",Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addJSONObjectBody(order) // posting json
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("responsedia",response.toString());

                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("errorhealthpackage",error.toString());
                    }
                });

    }

    /**
     * Opens the dashboard as a new activity; this one is not finished and stays on the back stack.
     */
    public void homepage(View view) {
        Intent i=new Intent(getApplicationContext(),NewDashActivity.class);
        startActivity(i);
    }
}
