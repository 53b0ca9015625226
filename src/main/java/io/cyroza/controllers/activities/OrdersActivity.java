/*
 * Fetches the signed-in user's medicine orders and lists them. onCreate shows a progress bar and
 * posts userId and type with bearer-token and session headers. The JSON reply goes to
 * processResponse, which rebuilds the static medorder list and then calls setupList. The adapter
 * built there copies medorder, and a row click passes the row's position, which is also the
 * order's index in medorder, to OrderDetailsActivity.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.models.Order;
import io.cyroza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Toolbar toolbar;
    /**
     * Static so OrderListAdapter can read it; null until the first reply is parsed, then replaced
     * by a new list on each parse.
     */
    public static ArrayList<Order> medorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orders);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();
        Log.d("request", String.valueOf(Utils.getUser(getApplicationContext()).getId()));

        progressBar= (ProgressBar)findViewById(R.id.orderBar);
        progressBar.setVisibility(View.VISIBLE);
        // The request runs asynchronously and its callbacks run after onCreate returns; onError
        // only logs, so the progress bar stays visible.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/getMedOrder")
                .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                .addBodyParameter("userId",String.valueOf(Utils.getUser(getApplicationContext()).getId()))
                .addBodyParameter("type","medicine")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("recieved", "orderresponse");
                        Log.d("response", response.toString());
                        processResponse(response);

                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("ordererror", error.toString());
                    }
                });

    }


    private void processResponse(JSONObject response){
        Log.d("processrequest","processstart");
        // Replaced before parsing, so a JSONException partway through leaves only the orders added
        // before it, and the list is not shown.
        medorder = new ArrayList<Order>();
        try {
            // Only a "success" message hides the bar and builds the list; any other message leaves
            // the bar showing, and a missing key throws JSONException.
            if(response.getString("message").equals("success")) {
                JSONArray objectarray= response.getJSONArray("object");

                Order orders[]= new Order[objectarray.length()];

                // Every Order is created first so the loop below can fill orders[i] by index.
                for(int j=0;j<orders.length;j++){
                    orders[j]= new Order();
                }

                for(int i=0;i<objectarray.length();i++){
                    JSONArray medarray= objectarray.getJSONObject(i).getJSONArray("medDetails");

                    // Adds name, price and quantity together for each medicine, keeping the three
                    // lists the same length and index-aligned, which the adapter relies on.
                    for(int k=0;k<medarray.length();k++){
                        JSONObject object= medarray.getJSONObject(k);
                        orders[i].name.add(object.getString("name"));
                        // price may carry a decimal part, e.g. "12.5".
                        double price= Double.parseDouble(object.getString("price"));
                        // Stores 80% of the parsed price as a string: "12.5" gives 12.5 - 2.5 =
                        // 10.0, stored as "10.0".
                        orders[i].price.add(String.valueOf(price-0.20*price));
                        orders[i].quantity.add(object.getString("quantity"));

                    }

                        JSONObject object= objectarray.getJSONObject(i);
                        // items is this order's medicine count and bounds the adapter's loops over
                        // the three lists.
                        orders[i].items= medarray.length();
                        orders[i].orderId = object.getString("orderId");
                        orders[i].date = object.getString("creationDate");
                        medorder.add(orders[i]);

                }

                progressBar.setVisibility(View.GONE);
                setupList();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setupList(){
        ListView listView=(ListView)findViewById(R.id.orderlist);
        listView.setEmptyView(findViewById(R.id.emptyimage));
        // Built only here, after medorder is filled, because the adapter copies the list in its
        // constructor.
        listView.setAdapter(new OrderListAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(OrdersActivity.this,OrderDetailsActivity.class);
                // The position indexes medorder directly because the adapter keeps medorder's
                // order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

    }
    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon opens NewDashActivity without finishing this activity.
                Intent intent = new Intent(OrdersActivity.this, NewDashActivity.class);
                startActivity(intent);
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Orders");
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
