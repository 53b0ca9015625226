/*
 * Shows the medicine orders from OrdersActivity's static list as ListView rows. The constructor
 * copies that list once, and getCount follows the copy. Each getView call fills the order id, date
 * and item count, then builds a tab-spaced table of names, quantities and prices from the order's
 * three parallel lists and puts it in an expandable text view.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import io.cyroza.R;
import io.cyroza.models.Order;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    ArrayList<Order> orders = new ArrayList<Order>();
    Context mContext;
    LayoutInflater inflater;
    public OrderListAdapter(Context mContext){

        this.mContext= mContext;
         inflater=LayoutInflater.from(mContext);
         // Copies the entries, so a later replacement of OrdersActivity.medorder does not reach
         // this adapter; medorder must already be filled when the adapter is built.
         orders.addAll(OrdersActivity.medorder);
    }

    @Override
    public int getCount(){
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("size",orders.get(position).items+"");

        // A new row is inflated on every call and convertView is not reused.
        View view= inflater.inflate(R.layout.order_list_item,null);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.orderlayout);
        ExpandableTextView expandableTextView=(ExpandableTextView)view.findViewById(R.id.expand_text_view);

        TextView orderid = (TextView) view.findViewById(R.id.orderid);
        // substring(4) drops the first four characters of the id; an id shorter than four
        // characters throws StringIndexOutOfBoundsException.
        orderid.setText( "Order Id : "+orders.get(position).orderId.substring(4)
                +"\n");
        TextView date = (TextView) view.findViewById(R.id.date);
        date.setText("Date : "+ orders.get(position).date.substring(0,10));
        TextView items = (TextView) view.findViewById(R.id.items);
        items.setText( "Items :"+ " " + orders.get(position).items);

        String namearray ="";
        String quantityarray="";
        String pricearray="";

        // Appends a tab after each entry, e.g. names A and B give "A\tB\t", which the split below
        // turns back into ["A","B"]; each list must hold at least items entries.
        for(int i=0;i<orders.get(position).items;i++){
            namearray = namearray + orders.get(position).name.get(i) + "\t";
            quantityarray = quantityarray + orders.get(position).quantity.get(i) + "\t";
            pricearray = pricearray + orders.get(position).price.get(i) + "\t";
        }

        // split drops trailing empty strings, so an empty last name leaves fewer entries than
        // items, and a tab inside a name adds one.
        String[] namesSplitted = namearray.split("\t");
        String[] quantitySplitted = quantityarray.split("\t");
        String[] priceSplitted = pricearray.split("\t");

        int max= 0;
        Log.d("maxlength", String.valueOf(max));
        String[] padding= new String[namesSplitted.length];
        for(int i=0;i<padding.length;i++){
            padding[i] = "\t";
        }
        for(int i=0;i<namesSplitted.length;i++){
            for(int j=0;j<28-namesSplitted[i].length();j++){
                padding[i]=padding[i].concat("\t");
            }
            String concatenated = namesSplitted[i] + padding[i];
            Log.d("namelength",String.valueOf(concatenated.length()));
        }

        String concatenation = "";
        // A name is cut to at most 14 characters and always gets "..", so a 20-character name
        // keeps its first 14; the price follows the R.string.Rs text.
        for(int i=0;i<orders.get(position).items;i++){
            concatenation = concatenation
                    + namesSplitted[i].substring(0,Math.min(namesSplitted[i].length(),14))+ ".."
                    + "\t\t\t\t\t\t\t" + quantitySplitted[i] + "\t\t\t\t\t\t\t\t\t\t\t\t\t"
                    + mContext.getResources().getString(R.string.Rs) + priceSplitted[i] + "\n\n";

        }

        expandableTextView.setText("Name" + "\t\t\t\t\t\t\t\t\t\t\t\t\tQuantity"
                +"\t\t\t\t\t\t\t\t\t\t\t\t\tPrice\n\n" + concatenation);

        return view;
    }
}
