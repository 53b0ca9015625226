/*
 * Backs the lab-test cart list, drawing one row per test name and choosing which lab's price to
 * show. The constructor copies the cart names and quantities from Lab_Cart_Activity into static
 * lists. It also scans LabTestFragment's two price lists, which are indexed in step with the
 * names, setting a flag per lab when any item lacks that lab's price. getView reads those flags to
 * pick a price source. Its remove handlers delete the row at one index from four parallel lists,
 * update three preference files and the on-screen count, then redraw.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.controllers.fragments.LabTestFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class lab_cart_list_adapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * Static, so every instance and other classes share one copy; each constructor call replaces
     * both lists.
     */
    public static ArrayList<String> cartlist_name,cartlist_quantity;
    // set when at least one cart item has no price from that lab
    private boolean thyro=false;
    private boolean vimta=false;
    public static int total;

    public lab_cart_list_adapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        cartlist_name = new ArrayList<String>();
        cartlist_quantity = new ArrayList<String>();
        cartlist_name.addAll(Lab_Cart_Activity.med_name);
        cartlist_quantity.addAll(Lab_Cart_Activity.med_quantity);
        // An item counts as unpriced when its price JSON object has no keys. indexOf returns the
        // first match, so a name that appears twice is checked at its first position both times.
        // The flags are set only here and are not recomputed after a removal.
        for (String name : cartlist_name){
            if (LabTestFragment.labtest_thyro_price.get(cartlist_name.indexOf(name)).length()==0)
                thyro=true;
            if (LabTestFragment.labtest_vimta_price.get(cartlist_name.indexOf(name)).length()==0)
                vimta=true;
        }
        Log.d("thyrobool",""+thyro);
        Log.d("vimtabool",""+vimta);
    }

    @Override
    public int getCount() {
        return cartlist_name.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reverse lookup that scans every stored entry and returns the first key whose value equals
     * value, or null when none matches.
     */
    String findKey(SharedPreferences prefs,String value){
        for ( Map.Entry<String, ?> entry :
                prefs.getAll().entrySet() ) {
            if ( value.equals(entry.getValue()))
                return  entry.getKey();
        }
        return  null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the passed view, so the listeners
        // below always capture this call's position.
        view = inflater.inflate(R.layout.lab_cart_list_row,null);
        TextView name = (TextView) view.findViewById(R.id.med_name);
        TextView vendor = (TextView) view.findViewById(R.id.drug);
        name.setText(cartlist_name.get(position));
        final TextView quantity = (TextView) view.findViewById(R.id.cart_num);
        final ImageButton remove= (ImageButton) view.findViewById(R.id.remove);
        TextView removetxt= (TextView) view.findViewById(R.id.remove_txt);
        final SharedPreferences.Editor editorlab = mContext.getSharedPreferences("labpref",
                Context.MODE_PRIVATE).edit();
        final SharedPreferences prefs = mContext.getSharedPreferences("labpref",
                Context.MODE_PRIVATE);
        SharedPreferences pricepref= mContext.getSharedPreferences("price pref",Context.MODE_PRIVATE);
        final SharedPreferences.Editor cartlabedit= mContext.getSharedPreferences("cartlab",Context.MODE_PRIVATE).edit();
        final TextView price= (TextView) view.findViewById(R.id.price);
        final TextView discountprice= (TextView) view.findViewById(R.id.discountprice);
        Log.d("cart_name",cartlist_name.get(position));
        // Looked up while the name is still in the list; the remove handlers rely on this key
        // after the name is gone.
        final String key=findKey(prefs,cartlist_name.get(position));

        // Neither lab missing, or only Vimta missing, shows Thyrocare; only Thyrocare missing
        // shows Vimta; both missing decides per row by whether this row's Thyrocare object is
        // empty. Example: A (Thyrocare empty, Vimta priced) and B (both priced) sets only thyro,
        // so both rows show Vimta.
        if (!vimta && !thyro) {

            try {
                // A missing payPrice key throws JSONException, which is caught, leaving the price
                // and vendor text as the layout set them.
                discountprice.setText(mContext.getResources().getString(R.string.Rs) + LabTestFragment.labtest_thyro_price.get(position).getString("payPrice"));
                vendor.setText("Thyrocare Labs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (thyro && !vimta) {

            try {
                discountprice.setText(mContext.getResources().getString(R.string.Rs)+LabTestFragment.labtest_vimta_price.get(position).getString("payPrice"));
                vendor.setText("Vimta Labs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (thyro && vimta){
            if (LabTestFragment.labtest_thyro_price.get(position).length()==0) {
                try {
                    discountprice.setText(mContext.getResources().getString(R.string.Rs)+LabTestFragment.labtest_vimta_price.get(position).getString("payPrice"));
                    vendor.setText("Vimta Labs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else {
                try {
                    discountprice.setText(mContext.getResources().getString(R.string.Rs)+LabTestFragment.labtest_thyro_price.get(position).getString("payPrice"));
                    vendor.setText("Thyrocare Labs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }




        else if (!thyro && vimta){
            Log.d("tprice","here");
            try {
                discountprice.setText(mContext.getResources().getString(R.string.Rs)+LabTestFragment.labtest_thyro_price.get(position).getString("payPrice"));
                vendor.setText("Thyrocare Labs");
                Log.d("tprice",LabTestFragment.labtest_thyro_price.get(0).getString("payPrice"));
            } catch (JSONException e) {
                Log.d("4","error");
                e.printStackTrace();
            }
        }
        Log.d("totalcost",""+total);

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("key",findKey(prefs,cartlist_name.get(position)));
                // Marks the test as out of the cart under its name, so it must run before the name
                // is removed.
                cartlabedit.putBoolean(cartlist_name.get(position),false).apply();
                editorlab.remove(key).apply();
                // All four lists lose the same index so they stay aligned; skipping one would pair
                // later prices with the wrong names.
                cartlist_name.remove(position);
                LabTestFragment.labtest_thyro_price.remove(position); LabTestFragment.labtest_vimta_price.remove(position); Lab_Cart_Activity.jsonArray.remove(position);
                // A missing count is treated as 1, so the first decrement stores 0; apply updates
                // memory at once, so the reads below see the new value.
                editorlab.putInt("total",prefs.getInt("total",1)-1).apply();
                Lab_Cart_Activity.tvtotal.setText(String.valueOf(prefs.getInt("total",1)));
                Log.d("total",String.valueOf(prefs.getInt("total",1)));
                notifyDataSetChanged();
            }
        });
        removetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("key",findKey(prefs,cartlist_name.get(position)));
                cartlabedit.putBoolean(cartlist_name.get(position),false).apply();
                editorlab.remove(key).apply();
                // Also drops the quantity entry, keyed by "med-quantity" plus the cart key without
                // its first eight characters; key must be non-null and at least eight characters.
                editorlab.remove("med-quantity" + key.substring(8, key.length())).apply();
                cartlist_name.remove(position);
                LabTestFragment.labtest_thyro_price.remove(position); LabTestFragment.labtest_vimta_price.remove(position); Lab_Cart_Activity.jsonArray.remove(position);
                editorlab.putInt("total",prefs.getInt("total",1)-1).apply();
                Lab_Cart_Activity.tvtotal.setText(String.valueOf(prefs.getInt("total",1)));
                Log.d("total",String.valueOf(prefs.getInt("total",1)));
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
