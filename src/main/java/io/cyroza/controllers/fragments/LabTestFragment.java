/*
 * Shows a lab-test screen with four featured tests that can be added to a cart and a catalogue of
 * tests that can be searched. The catalogue is held as a list of test names plus a parallel list
 * of raw product objects. Both live in static lists that are loaded from default shared
 * preferences when the view is built. Each search or add action first checks that both lists are
 * non-empty; if not, fetchLabtest downloads the catalogue, saves it, and then finishes the same
 * action, chosen by a string tag. Cart entries go to a separate "labpref" file as numbered
 * "med-name" strings plus a running "total".
 */
package io.cyroza.controllers.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.cyroza.R;
import io.cyroza.utils.Utils;
import io.cyroza.controllers.activities.Lab_Cart_Activity;
import io.cyroza.controllers.activities.Packageactivity;
import io.cyroza.controllers.activities.SearchLabtestActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabTestFragment extends Fragment {

    LinearLayout linearLayout;
    ProgressBar progressBar;
    /**
     * These are static, so every instance of this fragment shares them; onCreateView replaces them
     * with lists read from preferences, and fetchLabtest clears and refills them in place.
     */
    public static ArrayList<String> labtestlist=new ArrayList<>();
    public static ArrayList<JSONObject> labtestresponse=new ArrayList<>();
    public static ArrayList<JSONObject> labtest_thyro_price=new ArrayList<>();
    public static ArrayList<JSONObject> labtest_vimta_price=new ArrayList<>();
    /**
     * Labels of the four featured tests; a cart add stores the current text of the label that
     * belongs to the pressed button.
     */
    private TextView name1,name2,name3,name4;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.labtest_fragment, container, false);

        Button search=view.findViewById(R.id.search_labtest);
        linearLayout = view.findViewById(R.id.labfraglayout);
        linearLayout.setVisibility(View.VISIBLE);

        Button btn1 = (Button) view.findViewById(R.id.btn1);
        Button btn2 = (Button) view.findViewById(R.id.btn2);
        Button btn3 = (Button) view.findViewById(R.id.btn3);
        Button btn4 = (Button) view.findViewById(R.id.btn4);
        Button btnlabpackages = (Button) view.findViewById(R.id.labtestpackages);
        progressBar = view.findViewById(R.id.labBar);
        progressBar.setVisibility(View.GONE);


        name1= view.findViewById(R.id.name1);
        name2=view.findViewById(R.id.name2);
        name3= view.findViewById(R.id.name3);
        name4=view.findViewById(R.id.name4);



        // The cached catalogue is read again on each view creation; on a first run both lists come
        // back empty, which sends every search or cart button through a network fetch.
        labtestresponse=getlabtestresponse(getActivity());
        labtestlist=getlabtest(getActivity());

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists must be non-empty; otherwise the fetch runs, and its reply opens the
                // search screen itself.
                if(labtestresponse.size()>0&&labtestlist.size()>0){

                    Intent intent = new Intent(getActivity(), SearchLabtestActivity.class);
                    // The whole name list goes to the search screen as a single ArrayList extra.
                    intent.putExtra("list", labtestlist);
                    startActivity(intent);


                }
                else{
                    // The content is hidden and the spinner shown while the request runs. onError
                    // brings the content back, but a successful reply leaves it hidden until
                    // onResume shows it again.
                    linearLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The "search" tag tells the reply handler to open the search screen once the
                    // catalogue is stored.
                    fetchLabtest(Utils.getHostUrl(getActivity()) + "/diagnostic/products/get",progressBar,linearLayout,"search");
                }

            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(labtestresponse.size()>0&&labtestlist.size()>0){


                    // Two handles on the same "labpref" file: prefs reads the current cart and
                    // editor writes the new entry.
                    SharedPreferences prefs = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
                    // total goes up by one on every add, and total plus one is the fallback index
                    // when no "med-name" key exists.
                    int val = prefs.getInt("total",0);
                    val=val+1;


                    // the new item goes after the highest stored "med-name" index
                    Map<String,?> pref_totals =prefs.getAll();
                    // The TreeMap puts shorter keys first, so "med-name" keys run in the order of
                    // their number, and index ends as one past the highest number. For example, keys
                    // med-name1 to med-name10 give 11. With no such key it falls back to total + 1,
                    // so an empty cart with total 0 stores med-name1.
                    Map<String,Object> sortedmap=new TreeMap<>(Utils.NUMBERED_KEYS);
                    sortedmap.putAll(pref_totals);
                    Set<? extends Map.Entry<String, ?>> set = sortedmap.entrySet();
                    Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
                    // Example: with total 3 and only med-name1 left, val becomes 4 but the loop
                    // ends with index 2. The entry is stored as med-name2 while total is saved as
                    // 4, so the two numbers can differ.
                    int index=val;
                    while (iter.hasNext()) {

                        Map.Entry<String, ?> me =iter.next();

                        Log.d("map values", me.getKey() + ": " + me.getValue().toString());
                        if((me.getKey()).contains("med-name")){
                            // The number is read from character 8 on, just past the eight-letter
                            // "med-name" prefix; a matching key with no digits there makes
                            // parseInt throw a NumberFormatException.
                            index= Integer.parseInt(me.getKey().substring(8))+1;
                        }
                    }

                    // The stored value is the label text as currently shown, so the cart receives
                    // a display name rather than a catalogue object.
                    editor.putString("med-name"+index,name1.getText().toString());
                    Log.d("name",index+" "+name1.getText().toString());
                    editor.putInt("total",val);
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the cart screen started next reads the new entry.
                    editor.apply();
                    Intent in = new Intent(getActivity(), Lab_Cart_Activity.class);
                    startActivity(in);


                }
                else{
                    linearLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLabtest(Utils.getHostUrl(getActivity()) + "/diagnostic/products/get",progressBar,linearLayout,"btn1cart");
                }

            }
        });

        // Packages need no catalogue, so this button opens its screen without the empty-list
        // check.
        btnlabpackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Packageactivity.class);
                startActivity(intent);

            }
        });
        // Follows the same add-to-cart steps as the first button, using the second label and the
        // "btn2cart" tag.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(labtestresponse.size()>0&&labtestlist.size()>0){


                    SharedPreferences prefs = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
                    int val = prefs.getInt("total",0);
                    val=val+1;



                    Map<String,?> pref_totals =prefs.getAll();
                    Map<String,Object> sortedmap=new TreeMap<>(Utils.NUMBERED_KEYS);
                    sortedmap.putAll(pref_totals);
                    Set<? extends Map.Entry<String, ?>> set = sortedmap.entrySet();
                    Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
                    int index=val;
                    while (iter.hasNext()) {

                        Map.Entry<String, ?> me =iter.next();

                        Log.d("map values", me.getKey() + ": " + me.getValue().toString());
                        if((me.getKey()).contains("med-name")){
                            index= Integer.parseInt(me.getKey().substring(8))+1;
                        }
                    }

                    editor.putString("med-name"+index,name2.getText().toString());
                    Log.d("name",index+" "+name2.getText().toString());
                    editor.putInt("total",val);
                    editor.apply();
                    Intent in = new Intent(getActivity(), Lab_Cart_Activity.class);
                    startActivity(in);


                }
                else{
                    linearLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLabtest(Utils.getHostUrl(getActivity()) + "/diagnostic/products/get",progressBar,linearLayout,"btn2cart");
                }

            }
        });
        // Follows the same steps again for the third label, with the "btn3cart" tag.
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(labtestresponse.size()>0&&labtestlist.size()>0){


                    SharedPreferences prefs = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
                    int val = prefs.getInt("total",0);
                    val=val+1;



                    Map<String,?> pref_totals =prefs.getAll();
                    Map<String,Object> sortedmap=new TreeMap<>(Utils.NUMBERED_KEYS);
                    sortedmap.putAll(pref_totals);
                    Set<? extends Map.Entry<String, ?>> set = sortedmap.entrySet();
                    Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
                    int index=val;
                    while (iter.hasNext()) {

                        Map.Entry<String, ?> me =iter.next();

                        Log.d("map values", me.getKey() + ": " + me.getValue().toString());
                        if((me.getKey()).contains("med-name")){
                            index= Integer.parseInt(me.getKey().substring(8))+1;
                        }
                    }

                    editor.putString("med-name"+index,name3.getText().toString());
                    Log.d("name",index+" "+name3.getText().toString());
                    editor.putInt("total",val);
                    editor.apply();
                    Intent in = new Intent(getActivity(), Lab_Cart_Activity.class);
                    startActivity(in);


                }
                else {
                    linearLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLabtest(Utils.getHostUrl(getActivity()) + "/diagnostic/products/get", progressBar, linearLayout, "btn3cart");
                }
            }
        });
        // Follows the same steps again for the fourth label, with the "btn4cart" tag.
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(labtestresponse.size()>0&&labtestlist.size()>0){


                    SharedPreferences prefs = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
                    int val = prefs.getInt("total",0);
                    val=val+1;



                    Map<String,?> pref_totals =prefs.getAll();
                    Map<String,Object> sortedmap=new TreeMap<>(Utils.NUMBERED_KEYS);
                    sortedmap.putAll(pref_totals);
                    Set<? extends Map.Entry<String, ?>> set = sortedmap.entrySet();
                    Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
                    int index=val;
                    while (iter.hasNext()) {

                        Map.Entry<String, ?> me =iter.next();

                        Log.d("map values", me.getKey() + ": " + me.getValue().toString());
                        if((me.getKey()).contains("med-name")){
                            index= Integer.parseInt(me.getKey().substring(8))+1;
                        }
                    }

                    editor.putString("med-name"+index,name4.getText().toString());
                    Log.d("name",index+" "+name4.getText().toString());
                    editor.putInt("total",val);
                    editor.apply();
                    Intent in = new Intent(getActivity(), Lab_Cart_Activity.class);
                    startActivity(in);


                }
                else{
                    linearLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLabtest(Utils.getHostUrl(getActivity()) + "/diagnostic/products/get",progressBar,linearLayout,"btn4cart");
                }

            }
        });
        return view;
    }




    /**
     * Downloads the catalogue from url, fills and saves both static lists, then completes the
     * action named by dest. "search" opens the search screen, and a "btnNcart" tag adds that
     * button's label to the cart as the button handlers do.
     */
    private void fetchLabtest(String url,final ProgressBar progressBar,final LinearLayout linearLayout,final String dest) {
        // Clearing first keeps a repeated fetch from appending duplicates, but it also leaves the
        // lists empty until a reply arrives.
        labtestlist.clear();
        labtestresponse.clear();
        AndroidNetworking.get(url)
                .setTag("test")

                .setPriority(Priority.LOW)
                .build()

                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A screen left before the reply has no activity to save to or start from.
                        if (!isAdded()) return;

                        Log.d("lab_response",response.toString());
                        JSONArray products;
                        try {
                            // The reply must hold a "products" array whose entries each have a
                            // "Test Name" string. An entry without one throws, which ends the loop
                            // with the lists only partly filled.
                            products = response.getJSONArray("products");
                            for (int i = 0; i < products.length(); i++) {

                                JSONObject obj = products.getJSONObject(i);
                                labtestlist.add(obj.getString("Test Name"));
                                labtestresponse.add(obj);

                            }




                            // Both lists are saved as Gson JSON in default preferences, so the
                            // next onCreateView finds them without a fetch.
                            savelabtest(getActivity(),labtestlist);

                            savelabtestresponse(getActivity(),labtestresponse);

                            Log.d("lablist",String.valueOf(labtestlist.size()));
                            Log.d("lablist",String.valueOf(labtestlist.size()));
        }
                        catch (JSONException e) {
          e.printStackTrace();
}


                        // Control also reaches here after a JSONException, so the requested action
                        // runs even with an empty or partial catalogue.
                        progressBar.setVisibility(View.GONE);

                        if(dest.equals("search")){
                            Intent intent = new Intent(getActivity(), SearchLabtestActivity.class);
                            intent.putExtra("list", labtestlist);
                            startActivity(intent);
                        }
                        else{


                               // Repeats the button handlers' cart steps inside the reply, so the
                               // chosen label is added only after the catalogue has been stored.
                               SharedPreferences prefs = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("labpref", Context.MODE_PRIVATE).edit();
                                int val = prefs.getInt("total",0);
                                val=val+1;



                                    Map<String,?> pref_totals =prefs.getAll();
                                    Map<String,Object> sortedmap=new TreeMap<>(Utils.NUMBERED_KEYS);
                                    sortedmap.putAll(pref_totals);
                                    Set<? extends Map.Entry<String, ?>> set = sortedmap.entrySet();
                                    Iterator<? extends Map.Entry<String, ?>> iter = set.iterator();
                                    int index=val;
                                    while (iter.hasNext()) {

                                        Map.Entry<String, ?> me =iter.next();

                                        Log.d("map values", me.getKey() + ": " + me.getValue().toString());
                                        if((me.getKey()).contains("med-name")){
                                            index= Integer.parseInt(me.getKey().substring(8))+1;
                                        }
                                    }
                            Log.d("val",String.valueOf(index));
                                // The tag decides which label is stored; total is saved and the
                                // cart screen opened whichever tag came in.
                                if(dest.equals("btn1cart"))
                                        editor.putString("med-name"+index,name1.getText().toString());
                                else if(dest.equals("btn2cart"))
                                           editor.putString("med-name"+index,name2.getText().toString());
                                else if(dest.equals("btn3cart"))
                                           editor.putString("med-name"+index,name3.getText().toString());
                                else if(dest.equals("btn4cart"))
                                             editor.putString("med-name"+index,name4.getText().toString());
                                editor.putInt("total",val);
                                editor.apply();
                                Intent in = new Intent(getActivity(), Lab_Cart_Activity.class);
                                startActivity(in);




                        }


                    }
                    // On failure the lists stay cleared and the content reappears, so pressing a
                    // button again retries the fetch.
                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        Log.d("laberror",anError.toString());

                    }
                });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        linearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the name list as one JSON string under "labtest" in the default preference file,
     * replacing any earlier value.
     */
    public static void savelabtest(Context context, ArrayList<String> list){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);

        editor.putString("labtest", json);
        editor.apply();
    }
    public static ArrayList<String> getlabtest(Context context){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = pref.getString("labtest", "");

        Type type = new TypeToken<List<String>>() {
        }.getType();
        ArrayList<String> obj = gson.fromJson(json, type);
        // When the stored string yields no list, this check substitutes an empty one, so callers
        // get a non-null list.
        if (obj == null) {
            obj = new ArrayList<>();
        }
        return obj;

    }


    /**
     * Uses the same storage scheme as savelabtest, under the key "labtestresponse", for the raw
     * product objects.
     */
    public static void savelabtestresponse(Context context, ArrayList<JSONObject> list){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);

        editor.putString("labtestresponse", json);
        editor.apply();
    }
    /**
     * Reads the product objects back through a Gson type token; as in getlabtest, a null result
     * becomes an empty list.
     */
    public static ArrayList<JSONObject> getlabtestresponse(Context context){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = pref.getString("labtestresponse", "");

        Type type = new TypeToken<List<JSONObject>>() {
        }.getType();
        ArrayList<JSONObject> obj = gson.fromJson(json, type);
        if (obj == null) {
            obj = new ArrayList<>();
        }
        return obj;

    }

    @Override
    public void onResume() {
        super.onResume();


        // Returning from the search or cart screen passes through here, which shows the content
        // again after a successful fetch left it hidden.
        linearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
