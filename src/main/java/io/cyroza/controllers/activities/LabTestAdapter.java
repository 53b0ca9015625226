/*
 * Lists lab test names from the shared SearchLabtestActivity.testlist, one row per name with an
 * add-to-cart button. Tapping a row's button marks the name in the "cartlab" preferences and
 * records it in "labpref" under a numbered med-name key while raising the stored total. Later
 * binds read those flags to show "Added" and to reveal the activity's btn. filter() rebuilds
 * testlist in place from the arraylist snapshot, so an adapter must be built before the first
 * filter call; getCount, getItem and getView all read the filtered list.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import io.cyroza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter over SearchLabtestActivity.testlist. arraylist holds an unfiltered copy taken at
 * construction, and filter() rebuilds the shown list from it.
 */
public class LabTestAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Static, so the snapshot is shared by every instance and replaced each time an adapter is
     * built; filter() never clears it, because it is the only source for rebuilding testlist.
     */
    public static ArrayList<String> arraylist;
    /**
     * Suffix for the next med-name key; it stays 1 while labpref has no such key, and otherwise
     * each click moves it one past the highest stored suffix.
     */
    int index=1;

    public LabTestAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        arraylist = new ArrayList<String>();
        arraylist.addAll(SearchLabtestActivity.testlist);

    }

    public class ViewHolder {
        TextView name;
        Button btn;

    }

    @Override
    public int getCount() {
        // Counts the live, possibly filtered testlist rather than arraylist, so the row count
        // follows filter().
        return SearchLabtestActivity.testlist.size();
    }

    @Override
    public String getItem(int position) {
        return SearchLabtestActivity.testlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // "labpref" holds the med-name entries and the running total written by the click handler
        // below.
        final SharedPreferences pref = mContext.getSharedPreferences("labpref", Context.MODE_PRIVATE);
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.labtest_search_row, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.btn = (Button) view.findViewById(R.id.addtocart);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SharedPreferences cartpref = mContext.getSharedPreferences("cartlab", Context.MODE_PRIVATE);
        // Cart state is keyed by the test name itself, so a name shows as added wherever it
        // appears in the list; the default false covers names never clicked.
        Boolean isclicked = cartpref.getBoolean(SearchLabtestActivity.testlist.get(position), false);
        if (isclicked) {
            holder.btn.setText("Added");
            holder.btn.setActivated(false);
            // Any bound row already in the cart reveals the activity's btn; nothing in this
            // adapter hides it again.
            SearchLabtestActivity.btn.setVisibility(View.VISIBLE);
        }
        else {
            holder.btn.setText("addtocart");
            holder.btn.setActivated(true);
        }
        holder.name.setText(SearchLabtestActivity.testlist.get(position));
        int total = pref.getInt("total", 0);
        // A positive stored total also reveals btn, even when no row on screen is in the cart.
        if (total > 0) {
            SearchLabtestActivity.btn.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's position and holder and is set again on every bind, so
        // a reused row adds the test it now shows.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SharedPreferences.Editor edit = pref.edit();
                SharedPreferences.Editor cartEdit = mContext.getSharedPreferences("cartlab", Context.MODE_PRIVATE).edit();
                SharedPreferences labprefs = mContext.getSharedPreferences("labpref", Context.MODE_PRIVATE);
                cartEdit.putBoolean(SearchLabtestActivity.testlist.get(position), true).apply();
                holder.btn.setText("Added");
                holder.btn.setActivated(false);

                Map<String, ?> map = labprefs.getAll();
                Map<String, ?> treeMap = new TreeMap<String, Object>(map);
                int highest = -1;
                for (Map.Entry<String, ?> entry : treeMap.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " +
                            entry.getValue().toString());
                    if (entry.getKey().contains("med-name")) {
                        // substring(8) drops the eight characters of "med-name", leaving the
                        // number: "med-name3" gives 3, so highest becomes 3 and index becomes 4
                        // below.
                        highest = Math.max(highest, Integer.parseInt(entry.getKey().substring(8)));
                    }
                }
                // Keys sort as text, so the next number follows the highest one seen
                if (highest >= 0) {
                    index = highest + 1;
                }
                // The name is read back from the row's TextView, which getView set from testlist
                // at this position.
                edit.putString("med-name" + index, (String) holder.name.getText());
                // labprefs reads "labpref", the same file edit writes to, so total is the stored
                // count plus one.
                edit.putInt("total", labprefs.getInt("total", 0) + 1);
                edit.apply();


                Log.d("total", String.valueOf(labprefs.getInt("total", 0)));

            }
        });
        return view;
    }


    // Filters the list by the given text and moves prefix matches to the front
    public void filter(String charText) {
        Log.d("chartext", charText);
        charText = charText.toLowerCase(Locale.getDefault());
        SearchLabtestActivity.testlist.clear();
        Log.d("listsize", String.valueOf(arraylist.size()));
        // An empty query restores the whole snapshot and leaves textView's visibility unchanged.
        if (charText.length() == 0) {
            Log.d("filter", "length0");
            SearchLabtestActivity.testlist.addAll(arraylist);

        } else {

            Log.d("filter", String.valueOf(arraylist.size()));
            for (String med : arraylist) {
                if (med.toLowerCase(Locale.getDefault()).contains(charText)) {
                    Log.d(med, charText);
                    SearchLabtestActivity.testlist.add(med);

                    Log.d("filter", "lengthgreater");
                }
            }

            // k is the next front slot: with matches [Serum calcium, Calcium, Cancer panel] for
            // "ca", j=1 swaps Calcium into slot 0 and j=2 swaps Cancer panel into slot 1, giving
            // [Calcium, Cancer panel, Serum calcium].
            int k = 0;
            for (int j = 0; j < SearchLabtestActivity.testlist.size(); j++) {
                if ((SearchLabtestActivity.testlist.get(j).toLowerCase()).startsWith(charText.toLowerCase())) {
                    Collections.swap(SearchLabtestActivity.testlist, j, k);
                    k++;
                }

            }
            // textView shows only when the query matched nothing.
            if(SearchLabtestActivity.testlist.size()==0){
                SearchLabtestActivity.textView.setVisibility(View.VISIBLE);
            }
            else
                SearchLabtestActivity.textView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }


}
