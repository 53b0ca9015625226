/*
 * Shows a search box over medicine names copied from SplashScreenActivity's static list at
 * creation. onCreate clears and refills the static medicine and medicinelist fields, then attaches
 * a ListViewAdapter whose filter method is called on every text change; the list stays hidden
 * until the query is non-empty. A cart button appears when the stored cart total in the "my pref"
 * preferences is above zero, and gotocart opens CartActivity. Back navigation and goBack both
 * start NewDashActivity, and fetchData posts to a URL on a background thread, reading the body
 * when the status is 200.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import io.cyroza.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private SearchView editsearch;
    /**
     * Public static, so the contents outlive this activity and are shared by every instance;
     * onCreate clears both before refilling them.
     */
    public  static ArrayList<String> medicinelist = new ArrayList<String>();
    public  static ArrayList<String> medicine = new ArrayList<String>();
    /**
     * textView, list and btn are static and reassigned in each onCreate, so they point at the
     * views of the most recently created instance.
     */
    public static TextView textView;
    private ListViewAdapter adapter;
    public static ListView list;
    ProgressBar pgsBar;
    private View emptyView;
    public static Button btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        textView = (TextView) findViewById(R.id.notfoundtxt);
        emptyView = findViewById(R.id.viewid);
        btn = (Button) findViewById(R.id.gotocart);

        SharedPreferences sharedPreferences = getSharedPreferences("my pref", MODE_PRIVATE);
        // getInt falls back to 0, so with no stored total the button keeps the visibility the
        // layout gives it.
        Integer totalcartval = sharedPreferences.getInt("total", 0);
        if (totalcartval > 0 ) {
            btn.setVisibility(View.VISIBLE);

        }

        editsearch = (SearchView) findViewById(R.id.search);
        editsearch.setOnQueryTextListener(this);


        // Logs how many names the splash download has loaded so far; if that download has not
        // finished, the copy below takes whatever the list holds at this moment, possibly nothing.
        Log.d("size", String.valueOf(SplashScreenActivity.medicine.size()));
        editsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard as soon as the search field gains focus.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Clearing first keeps the static lists from growing by a full copy each time the activity
        // is created.
        medicinelist.clear();
        medicine.clear();


        Log.d("name5", "hello");


        Log.d("medicinelist", "" + medicinelist.size());
        //take the stored values and put it in the array list
        medicine.addAll(SplashScreenActivity.medicine);


        // medicinelist ends as a second copy of medicine, in the same order.
        medicinelist.addAll(medicine);


        list = (ListView) findViewById(R.id.listview);
        adapter = new ListViewAdapter(this);
        //Bind the Adapter to the listview
        list.setAdapter(adapter);
        // Stays hidden until onQueryTextChange sees at least one character.
        list.setVisibility(View.GONE);


    }

    /**
     * The request runs on a new thread because Android refuses network I/O on the main thread.
     */
    public void fetchData(final String urlString) {
        final String LOG_TAG = "url";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);

                    final HttpURLConnection urlConnection = (HttpURLConnection)
                            url.openConnection();
                    // Timeouts are in milliseconds: 30 seconds to connect and 10 seconds to wait
                    // on a read.
                    urlConnection.setConnectTimeout(30 * 1000);
                    urlConnection.setReadTimeout(10 * 1000);
                    urlConnection.setRequestMethod("POST");
                    //Connect to our url
                    urlConnection.connect();
                    int HttpResult = urlConnection.getResponseCode();


                    if (HttpResult == HttpURLConnection.HTTP_OK) {

                        InputStream is = urlConnection.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        int chr;
                        // Each byte read becomes one char, so the body is taken byte for byte
                        // without a charset.
                        while ((chr = is.read()) != -1) {
                            sb.append((char) chr);
                        }

                        String result = sb.toString();

                    } else {
                        // Any status other than 200, including other 2xx codes, is only logged.
                        Log.d(LOG_TAG, "HTTP fail, code " + HttpResult);
                    }

                } catch (IOException e) {
                    // Writing exception to log
                    Log.wtf(LOG_TAG, e);
                }
            }
        }).start();
    }



    @Override
    public boolean onQueryTextChange(String newText) {

        // A non-empty query shows the list; an empty one hides it and blanks the message text
        // while making that view visible.
        if(newText.length()>0){
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        }else{
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("");

        }

        Log.d("text",newText);
        // Filtering runs on every change, the empty string included; returning false leaves the
        // SearchView's default suggestion handling in place.
        adapter.filter(newText);
        return false;
    }


    public void gotocart(View v) {
        Log.d("valu","gotocart");
        Intent intent = new Intent(this,CartActivity.class);
        Log.d("lu","gotocart");
        startActivity(intent);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, then the dashboard is started as a new
        // activity.
        Intent intent = new Intent(this, NewDashActivity.class);
        startActivity(intent);
    }

    public void goBack(View view)
    {
       Intent intent = new Intent(SearchActivity.this,NewDashActivity.class);
       startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is left to the default action, since results already follow each keystroke
        // through onQueryTextChange.
        return false;
    }
}
