/*
 * Lists lab test packages and, when one of the fifteen package buttons is tapped, records that
 * package and opens the lab cart. The tap handler reads the package name from a TextView next to
 * the button and saves it in the "labpref" SharedPreferences file under the next free
 * "pack-name<N>" key. It also raises the stored "total" count and appends an entry to two static
 * lists that outlive this screen. The toolbar offers only an up arrow, which closes the screen.
 * Every tap, matched or not, ends by applying the edits and starting Lab_Cart_Activity with
 * "activity" set to "package".
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * Screen for choosing a diagnostics package; all of its state beyond the toolbar lives in
 * SharedPreferences and the two static lists.
 */
public class Packageactivity extends AppCompatActivity {
    /**
     * Process-wide list visible to any code that reads it; each handled tap appends "name"
     * followed by the clicked button's integer view id, not the package text.
     */
    public static ArrayList<String> labtestpackagelist= new ArrayList<String>() ;
    /**
     * Grows in step with labtestpackagelist, one "1000" per handled tap, so for the entries this
     * class adds, index i of both lists comes from the same tap.
     */
    public static ArrayList<String> labtest_package_price = new ArrayList<String>();


    /**
     * Looked up in onCreate after setContentView, since before that findViewById has no content to
     * search and returns null.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packageactivity);

        toolbar= (Toolbar) findViewById(R.id.toolbar);




        // Runs after the toolbar lookup because setSupportActionBar needs the found view.
        setUpToolbar();



    }


    /**
     * Installs the layout's toolbar as the action bar, then shows the up arrow and the fixed title
     * "Diagnostics"; onOptionsItemSelected handles that arrow.
     */
    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab =getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Diagnostics");
    }

    /**
     * Method executed on clicking back button in toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closing the screen returns to whatever activity sits below it; nothing is saved on
            // this path.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Tap handler for the package buttons, with the clicked button as v; the button's parent must
     * hold a TextView with id name1, or the lookup returns null and reading its text fails.
     */
    public void buttononclick(View v) throws JSONException {
        // prefs is read from, while edit collects writes that reach the file only at edit.apply()
        // at the end, so the scan below still sees the keys as they were before this tap.
        SharedPreferences prefs= getSharedPreferences("labpref",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
        // new_count starts as the stored total plus one, e.g. 0 becomes 1 on a first tap; this is
        // the index used when no "pack-name" key exists yet.
        int new_count = prefs.getInt("total", 0);
        new_count++;
        // total is written here with that first value and is not touched by the key scan below, so
        // it counts taps and can differ from the highest pack-name index.
        edit.putInt("total", new_count);
        // Searches only the button's parent view, so each button reads the label that shares its
        // container.
        TextView package_name = (TextView) ((View) v.getParent()).findViewById(R.id.name1);
        // Snapshot of every saved entry, including "total" and other keys; the scan below picks
        // out package entries by checking for "pack-name".
        Map<String, ?> keys = prefs.getAll();
        // Shorter keys first, so "pack-name<N>" keys run in the order of N
        Map<String, Object> prefsMap = new TreeMap<>(Utils.NUMBERED_KEYS);
        // Copying into the sorted map fixes the visit order the scan relies on; getAll makes no
        // promise about entry order.
        prefsMap.putAll(keys);
        // Holds the key of the entry being examined in whichever button case runs.
        String key_test = "";

        // A stored "pack-name<N>" key moves the next package index to N + 1, so the highest N wins
        switch(v.getId()) {


            // Every case from btn1 to btn15 runs the same steps: scan the saved keys for the next
            // index, save the package name under it, then append to both static lists; only the
            // button id differs.
            case R.id.btn1:
                // Worked example: with total=2 and keys pack-name1 and pack-name2 saved, new_count
                // starts at 3, becomes 2 after pack-name1 and 3 after pack-name2, so the new name
                // goes to pack-name3.
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    // Logs every saved entry, package or not, on each tap.
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        // Offset 9 is the length of "pack-name", leaving the number that follows
                        // it, e.g. "12" from "pack-name12".
                        String new_key = key_test.substring(9);
                        // The rest of the key must be a decimal int; any other text after
                        // "pack-name" makes Integer.valueOf throw NumberFormatException, and the
                        // tap fails before anything is applied.
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                // Stores the label text from name1 under the chosen index, replacing any value
                // already held at that key.
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                // The list entry records which button was pressed, as "name" plus its numeric id,
                // while the text saved above is the visible label.
                labtestpackagelist.add("name"+v.getId());
                // Every package gets the same price string, whichever button was tapped.
                labtest_package_price.add("1000");

                break;
            case R.id.btn2:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;

            case R.id.btn3:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn4:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn5:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn6:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn7:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn8:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn9:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn10:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn11:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn12:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn13:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        // Same result as the other cases, the parsed index plus one, written in a
                        // single step.
                        new_count = Integer.valueOf(new_key) + 1;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn14:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }

                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
            case R.id.btn15:
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    key_test = entry.getKey();
                    if(key_test.contains("pack-name")){
                        String new_key = key_test.substring(9);
                        int int_key = Integer.valueOf(new_key);
                        int_key++;
                        new_count = int_key;}

                }
                edit.putString("pack-name"+new_count, package_name.getText().toString());
                labtestpackagelist.add("name"+v.getId());
                labtest_package_price.add("1000");

                break;
        }


        // apply saves the new total and the pack-name entry together; the in-memory preferences
        // hold them as soon as it returns, while the disk write happens in the background.
        edit.apply();
        // Reached after every tap, even one whose id matches no case, in which case only "total"
        // has changed.
        Intent intent = new Intent(this, Lab_Cart_Activity.class);
        // Tags the launch with the string extra "activity" = "package".
        intent.putExtra("activity", "package");
        // This screen is not finished, so it stays below the cart in the back stack.
        startActivity(intent);





    }
}
