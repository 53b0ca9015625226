/*
 * Searches lab test names the same way SearchActivity searches medicines, copying
 * LabTestFragment.labtestlist into the static tests and testlist fields when created and filtering
 * a LabTestAdapter as the text changes. Its cart button depends on the stored total in the
 * "labpref" preferences and opens Lab_Cart_Activity, while back navigation returns to
 * NewDashActivity. An empty query hides the list and shows a prompt.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.controllers.fragments.LabTestFragment;

import java.util.ArrayList;

public class SearchLabtestActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private SearchView editsearch;
    /**
     * Static and cleared in each onCreate before the copy, so they hold one copy of the fragment's
     * list per launch, shared across instances.
     */
    public  static ArrayList<String> testlist = new ArrayList<String>();
    public  static ArrayList<String> tests = new ArrayList<String>();
    public static TextView textView;
    private LabTestAdapter adapter;
    public static ListView list;
    ProgressBar pgsBar;
    private View emptyView;
    public static Button btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.labsearchactivity);
        textView = (TextView) findViewById(R.id.notfoundtxt);
        emptyView = findViewById(R.id.viewid);
        btn = (Button) findViewById(R.id.gotocart);

        SharedPreferences sharedPreferences = getSharedPreferences("labpref", MODE_PRIVATE);
        // Reads the lab cart total, 0 when nothing was stored, which leaves the button as the
        // layout sets it.
        Integer totalcartval = sharedPreferences.getInt("total", 0);
        if (totalcartval > 0 ) {
            btn.setVisibility(View.VISIBLE);

        }

        editsearch = (SearchView) findViewById(R.id.search);
        editsearch.setOnQueryTextListener(this);

        testlist.clear();
        tests.clear();


        Log.d("name5", "hello");
        Intent intent = getIntent();

        Log.d("medicinelist", "" + testlist.size());
        //take the stored values and put it in the array list
        tests.addAll(LabTestFragment.labtestlist);


        // testlist ends as a second copy of tests in the same order; the copy is taken at
        // creation, so later changes to labtestlist show up only when the activity is created
        // again.
        testlist.addAll(tests);


        list = (ListView) findViewById(R.id.listview);
        Log.d("medicinelist",""+LabTestFragment.labtestlist.size());
        adapter = new LabTestAdapter(this);
        //Bind the Adapter to the listview
        list.setAdapter(adapter);
        // Stays hidden until the query has at least one character.
        list.setVisibility(View.GONE);


    }



    @Override
    public boolean onQueryTextChange(String newText) {

        // A non-empty query shows the list; an empty one hides it and shows the prompt text.
        if(newText.length()>0){
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        }else if(newText.length()==0){
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("Please enter something");
        }else{
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("Wrong text entered");


        }

        Log.d("text",newText);
        // Filtering runs on every change; returning false keeps the SearchView's default
        // suggestion handling.
        adapter.filter(newText);
        return false;
    }


    public void gotocart(View v) {
        Log.d("valu","gotocart");
        Intent intent = new Intent(this, Lab_Cart_Activity.class);
        Log.d("lu","gotocart");
        startActivity(intent);
    }



    @Override
    public void onBackPressed() {
        // Back finishes this activity and then opens the dashboard as a new activity.
        super.onBackPressed();
        Intent intent = new Intent(this, NewDashActivity.class);
        startActivity(intent);
    }

    public void goBack(View view)
    {
        Intent intent = new Intent(SearchLabtestActivity.this,NewDashActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is left to the default action, since results update on each keystroke.
        return false;
    }
}
