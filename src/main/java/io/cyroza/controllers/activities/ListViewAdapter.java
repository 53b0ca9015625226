/*
 * Feeds the medicine search list and manages a cart kept in two shared preferences files. Rows
 * come from the static SearchActivity.medicinelist, which filter rebuilds from arraylist, a copy
 * taken when the adapter is built. "cart" maps each medicine name to whether it has been added.
 * "my pref" holds numbered slots (med-nameN, med-quantityN) plus a running total. getView shows
 * either an add button or plus/minus quantity controls, and wires their clicks to write those
 * preferences.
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
import android.widget.ImageButton;
import android.widget.TextView;

import io.cyroza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ListViewAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Static copy of the full medicine list taken in the constructor; filter always searches this
     * copy, so names added to SearchActivity.medicinelist later are not searchable until a new
     * adapter is built.
     */
    public static ArrayList<String> arraylist;
    /**
     * Highest slot number seen plus one; it persists across clicks and is only raised through
     * Math.max, so it never goes back down while this adapter lives.
     */
    int nextSlot=1;

    public ListViewAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        arraylist = new ArrayList<String>();
        arraylist.addAll(SearchActivity.medicinelist);

    }
    public class ViewHolder {
        TextView name;
        Button btn;
        TextView num;


        ImageButton imgbtn1;
        ImageButton imgbtn2;
        /**
         * Cart slot this row writes its quantity under; set from the stored key for in-cart rows
         * and from nextSlot when the medicine is added.
         */
        int slot;

    }
    @Override
    public int getCount() {
        // Counts the live, possibly filtered list rather than arraylist, so it follows whatever
        // filter last left in SearchActivity.medicinelist.
        return SearchActivity.medicinelist.size();
    }

    @Override
    public String getItem(int position) {
        return SearchActivity.medicinelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final SharedPreferences prefs = mContext.getSharedPreferences(
                "my pref", Context.MODE_PRIVATE);
        // Only new rows inflate the layout and look up views; recycled rows reuse the holder from
        // the tag, so every visibility, text and listener below must be reset for the current
        // position.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.btn = (Button) view.findViewById(R.id.addtocart);

            holder.imgbtn1 = (ImageButton) view.findViewById(R.id.img1);
            holder.num = (TextView) view.findViewById(R.id.num);
            holder.imgbtn2 = (ImageButton) view.findViewById(R.id.img2);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SharedPreferences cartPrefs = mContext.getSharedPreferences("cart",Context.MODE_PRIVATE);
        boolean inCart= cartPrefs.getBoolean(SearchActivity.medicinelist.get(position),false);
        if(inCart==true){
            holder.btn.setVisibility(View.GONE);
            holder.imgbtn1.setVisibility(View.VISIBLE);
            holder.num.setVisibility(View.VISIBLE);
            holder.imgbtn2.setVisibility(View.VISIBLE);
            // The row edits this medicine's own cart slot and shows its stored quantity.
            String key = cart_list_adapter.findKey(prefs, SearchActivity.medicinelist.get(position));
            // The slot is parsed from the key after its 8-character prefix, so a key of med-name4
            // gives slot 4; the quantity falls back to "1" if that slot has none stored.
            holder.slot = Integer.parseInt(key.substring(8));
            holder.num.setText(prefs.getString("med-quantity" + holder.slot, "1"));
        }
        else {
            holder.btn.setVisibility(View.VISIBLE);
            holder.imgbtn1.setVisibility(View.GONE);
            holder.num.setVisibility(View.GONE);
            holder.imgbtn2.setVisibility(View.GONE);
            // Rows not in the cart start from quantity 1, which the add click then stores for the
            // new slot.
            holder.num.setText("1");
        }

        holder.name.setText(SearchActivity.medicinelist.get(position));


        int total = prefs.getInt("total",0);

        // Reveals SearchActivity.btn once any medicine has been added, using the "total" count
        // written on each add.
        if(total>0)
            SearchActivity.btn.setVisibility(View.VISIBLE);
        final SharedPreferences.Editor editor= mContext.getSharedPreferences("my pref", Context.MODE_PRIVATE).edit();
            holder.imgbtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Increments the shown number and stores the new text; starting at 3, a click
                    // shows and saves "4" under med-quantity followed by this row's slot.
                    int val = Integer.parseInt((String) holder.num.getText()) + 1;
                    holder.num.setText(String.valueOf(val));
                    // Saved under this row's cart slot.
                    editor.putString("med-quantity" + holder.slot, (String) holder.num.getText());
                    editor.apply();

                }
            });

            holder.imgbtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The decrement stops at 1, so this button never takes the quantity below one;
                    // at 1 it rewrites "1" unchanged.
                    if(!holder.num.getText().toString().equals("1")){
                        int val = Integer.parseInt((String) holder.num.getText()) - 1;
                        holder.num.setText(String.valueOf(val));
                    }
                    editor.putString("med-quantity" + holder.slot,(String) holder.num.getText());
                    editor.apply();

                }
            });

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               SharedPreferences.Editor cartEditor=  mContext.getSharedPreferences("cart",Context.MODE_PRIVATE).edit();
                // Marks the medicine by name in "cart", so later getView calls show the quantity
                // controls for it.
                cartEditor.putBoolean(SearchActivity.medicinelist.get(position),true);
                cartEditor.apply();

                holder.btn.setVisibility(View.GONE);
                holder.imgbtn1.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
                holder.imgbtn2.setVisibility(View.VISIBLE);
                 Map<String, ?> prefsMap = prefs.getAll();
                // The loop keeps one past the highest "med-name" number, whatever the key order.
                // substring(8) strips the 8-letter prefix, so with "med-name1" and "med-name2"
                // stored, nextSlot becomes 3. With no match, it keeps its previous value.
                Map<String, ?> sortedPrefsMap = new TreeMap<String,Object>(prefsMap);

                // next cart slot follows the index of the last stored "med-name" key
                for(Map.Entry<String,?> entry : sortedPrefsMap.entrySet()) {
                    // Logs every stored preference, not only cart entries.
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());

                    // contains matches "med-name" anywhere in the key; med-quantity keys do not
                    // match and are skipped.
                    if(entry.getKey().contains("med-name")){
                        nextSlot = Math.max(nextSlot, Integer.parseInt(entry.getKey().substring(8)) + 1);
                    }

                    }

                // Storing the slot on the holder lets this row's plus and minus handlers write to
                // the new slot straight away.
                holder.slot = nextSlot;
                editor.putString("med-quantity" + nextSlot,(String) holder.num.getText());
                editor.putString("med-name" + nextSlot,(String) holder.name.getText());
                // total counts add clicks and is read above to decide whether SearchActivity.btn
                // is shown.
                editor.putInt("total", prefs.getInt("total", 0)+1);

                editor.apply();


            }
        });

        return view;
    }
    public void filter(String charText) {

        // Lower-casing both the query and each name with the default locale makes the match
        // case-insensitive.
        String medname = charText.toLowerCase(Locale.getDefault());

        Log.d("chartext",charText);
        // The shared list is cleared first, so after notifyDataSetChanged getCount sees only the
        // matches.
        SearchActivity.medicinelist.clear();
        Log.d("listsize",String.valueOf(arraylist.size()));
        // An empty query restores the full copy in its original order.
        if (medname.length() == 0) {
            Log.d("filter", "length0");
            SearchActivity.medicinelist.addAll(arraylist);

        } else {
            Log.d("filter", String.valueOf(arraylist.size()));

            // Matches keep the order they have in arraylist until the reordering below.
            for (String med:arraylist) {
                if (med.toLowerCase(Locale.getDefault()).contains(medname))
                {Log.d(med,medname);
                    SearchActivity.medicinelist.add(med);

                    Log.d("filter", "lengthgreater");

                }
            }


                // k is the next front position for a name that starts with the query.
                int k=0;

            // move names that start with the query to the front
            for(int j=0;j<SearchActivity.medicinelist.size(); j++){
                // Swapping keeps prefix matches in their found order but can reorder the rest: for
                // "par", matches Aspar, Paracet, Spar, Parex become Paracet, Parex, Spar, Aspar.
                if(SearchActivity.medicinelist.get(j).toLowerCase().startsWith(medname.toLowerCase())){
                    Collections.swap(SearchActivity.medicinelist,j,k);
                    k++;
                }
            }

            // Shows SearchActivity.textView when a non-empty query matches nothing, and hides it
            // otherwise.
            if(SearchActivity.medicinelist.size()==0)
                SearchActivity.textView.setVisibility(View.VISIBLE);
            else
                SearchActivity.textView.setVisibility(View.GONE);

        }

        //Notifies the data to update values in display

        notifyDataSetChanged();
    }

}
