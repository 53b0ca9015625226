/*
 * Each row shows a medicine name, quantity, drug text, a struck-through full price and a price 20%
 * lower, all looked up in the parallel medicine, medicine_price and drug_quant lists of
 * SplashScreenActivity by the name's index. Row buttons change state in several places at once:
 * the static lists here, the SharedPreferences files "my pref" and "cart", and
 * CartActivity.tvtotal. Plus and minus step the quantity and move both prices by one unit price.
 * Either remove control deletes the row's entries, lowers the stored total and redraws the list.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import io.cyroza.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the cart from static copies of CartActivity.med_name and med_quantity taken at
 * construction and kept up to date by + and -. The two lists are parallel: index i of one
 * matches index i of the other.
 */
public class cart_list_adapter extends BaseAdapter {
 Context mContext;
 LayoutInflater inflater;
 /**
  * Reassigned by each constructor call, so a new adapter replaces the lists that other classes see
  * through these static fields.
  */
 public static ArrayList<String> cartlist_name;
 public static ArrayList<String> cartlist_quantity;
 public cart_list_adapter(Context context){
     mContext=context;
     inflater=LayoutInflater.from(mContext);
     cartlist_name= new ArrayList<>();
     cartlist_quantity= new ArrayList<>();
     cartlist_name.addAll(CartActivity.med_name);
     cartlist_quantity.addAll(CartActivity.med_quantity);


 }

    @Override
    public int getCount() {
        return cartlist_name.size();
    }


    /**
     * Rows are not fetched through getItem or getItemId; getView reads cartlist_name and
     * cartlist_quantity directly by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Scans every entry and returns the first key whose value equals value, or null if none does;
     * with duplicate values, which key wins depends on the map's iteration order. value must be
     * non-null.
     */
    static String findKey(SharedPreferences sharedPreferences, String value){
        for(Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if(value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

      View cartview=inflater.inflate(R.layout.cart_list_row,null);
      TextView medname=(TextView)cartview.findViewById(R.id.med_name);
      medname.setText(cartlist_name.get(position));
      final TextView quantity=(TextView)cartview.findViewById(R.id.cart_num);
       quantity.setText(cartlist_quantity.get(position));

      ImageButton removeButton = (ImageButton) cartview.findViewById(R.id.remove);

      final TextView remove_text = (TextView)cartview.findViewById(R.id.remove_txt);

      // Restore preferences
        final SharedPreferences.Editor editor = mContext.getSharedPreferences("my pref",
                Context.MODE_PRIVATE).edit();
        final SharedPreferences prefs = mContext.getSharedPreferences("my pref",
                Context.MODE_PRIVATE);
        SharedPreferences pricepref= mContext.getSharedPreferences("price pref",
                Context.MODE_PRIVATE);
        SharedPreferences cart= mContext.getSharedPreferences("cart",
                Context.MODE_PRIVATE);

      final SharedPreferences.Editor cartEditor=cart.edit();

        final TextView price= (TextView)cartview.findViewById(R.id.price);
        final TextView discountprice=(TextView)cartview.findViewById(R.id.discountprice);
        TextView drugname=(TextView)cartview.findViewById(R.id.drug);
        // The name must appear in SplashScreenActivity.medicine, since its index selects the
        // matching drug_quant entry.
        drugname.setText(SplashScreenActivity.drug_quant.get( SplashScreenActivity.medicine.indexOf(cartlist_name.get(position))));
        Log.d("cart_name",cartlist_name.get(position));
        Log.d("car_quantity",String.valueOf(Integer.parseInt(cartlist_quantity.get(position))));
        // key is the "my pref" key holding this medicine's name; its characters after the first
        // eight form the suffix of the matching med-quantity key used by every handler below.
        final String key= findKey(prefs,cartlist_name.get(position));
        // Full price is unit price times quantity: unit "50" and quantity "3" give 150, shown
        // after the R.string.Rs prefix and then struck through.
        price.setText(mContext.getResources().getString(R.string.Rs)+String.valueOf(Integer.parseInt(SplashScreenActivity.medicine_price.get(SplashScreenActivity.medicine.indexOf(cartlist_name.get(position))))*Integer.parseInt(cartlist_quantity.get(position))));
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is read back from the price text by dropping its first character, so it
        // depends on that prefix being one character; 150 becomes 150 - 30.0, shown as 120.0
        // because the arithmetic is done in double.
        discountprice.setText(mContext.getResources().getString(R.string.Rs)+String.valueOf((Integer.parseInt(price.getText().toString().substring(1))-(Integer.parseInt(price.getText().toString().substring(1))*0.20))));
        removeButton.setOnClickListener(new OnClickListener(){


          @Override
          public void onClick(View view) {
              Log.d("key",findKey(prefs,cartlist_name.get(position)));
              // Clears the medicine's flag in "cart" and its name and quantity entries in "my
              // pref" before the list entries go, while key and position still point at this row.
              cartEditor.putBoolean(cartlist_name.get(position), false).apply();
               editor.remove(key).apply();

               editor.remove("med-quantity"+key.substring(8)).apply();

              cartlist_name.remove(position);
              cartlist_quantity.remove(position);

              // The stored total falls by one, counting from 1 when it is absent so it becomes 0,
              // and CartActivity.tvtotal then shows the new value.
              editor.putInt("total",prefs.getInt("total",1)-1).apply();
              CartActivity.tvtotal.setText(String.valueOf(prefs.getInt("total",1)));
              Log.d("total",String.valueOf(prefs.getInt("total",1)));


              // notifyDataSetChanged rebuilds the rows from the shortened lists, so getCount drops
              // by one.
              notifyDataSetChanged();


          }
      });

        // The remove text runs the same steps as the remove button, so either control deletes the
        // row.
        remove_text.setOnClickListener(new OnClickListener(){


            @Override
            public void onClick(View view) {
                Log.d("key",findKey(prefs,cartlist_name.get(position)));
                cartEditor.putBoolean(cartlist_name.get(position), false).apply();
                editor.remove(key).apply();

                editor.remove("med-quantity"+key.substring(8)).apply();

                cartlist_name.remove(position);
                cartlist_quantity.remove(position);

                editor.putInt("total",prefs.getInt("total",1)-1).apply();
                CartActivity.tvtotal.setText(String.valueOf(prefs.getInt("total",1)));
                Log.d("total",String.valueOf(prefs.getInt("total",1)));


                notifyDataSetChanged();


            }
        });


        ImageButton incr= (ImageButton) cartview.findViewById(R.id.incr);
        ImageButton dcr= (ImageButton) cartview.findViewById(R.id.dcr);
        incr.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                Log.d("medamount",String.valueOf(Integer.parseInt((String)quantity.getText())+1));
                // The quantity is read from the row's text rather than the list; the new value
                // goes to prefs, the text and cartlist_quantity so all three agree.
                editor.putString("med-quantity"+key.substring(8),String.valueOf(Integer.parseInt((String)quantity.getText())+1)).apply();

                quantity.setText(String.valueOf(Integer.parseInt((String)quantity.getText())+1));
                cartlist_quantity.set(position, (String) quantity.getText());

                 // Adding one unit price keeps the full price equal to unit times quantity: 150 at
                 // quantity 3 with unit 50 becomes 200, and the discount line becomes 160.0.
                 price.setText(mContext.getResources().getString(R.string.Rs)+String.valueOf(Integer.parseInt(price.getText().toString().substring(1))+Integer.parseInt(SplashScreenActivity.medicine_price.get(SplashScreenActivity.medicine.indexOf(cartlist_name.get(position))))));
                discountprice.setText(mContext.getResources().getString(R.string.Rs)+String.valueOf((Integer.parseInt(price.getText().toString().substring(1))-(Integer.parseInt(price.getText().toString().substring(1))*0.20))));



            }
        });
        dcr.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                // The step is skipped when it would reach 0, so minus never takes a quantity below
                // 1; at quantity 1 nothing changes and the row leaves the cart only through a
                // remove control.
                if(!(String.valueOf((Integer.parseInt((String)quantity.getText())-1)).equals("0"))) {
                    editor.putString("med-quantity" + key.substring(8), String.valueOf(Integer.parseInt((String) quantity.getText()) - 1)).apply();

                    quantity.setText(String.valueOf(Integer.parseInt((String) quantity.getText()) - 1));
                    cartlist_quantity.set(position, (String) quantity.getText());

                    price.setText(mContext.getResources().getString(R.string.Rs) + String.valueOf(Integer.parseInt(price.getText().toString().substring(1)) - Integer.parseInt(SplashScreenActivity.medicine_price.get(SplashScreenActivity.medicine.indexOf(cartlist_name.get(position))))));
                    discountprice.setText(mContext.getResources().getString(R.string.Rs) + String.valueOf((Integer.parseInt(price.getText().toString().substring(1)) - (Integer.parseInt(price.getText().toString().substring(1)) * 0.20))));
                }



            }
        });

        return cartview;

    }

}
