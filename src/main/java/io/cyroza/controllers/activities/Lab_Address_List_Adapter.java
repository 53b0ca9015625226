/*
 * Draws one row per string in Lab_Address_Activity.address, each with a radio button. A click sets
 * the static selectedPosition to that row and calls notifyDataSetChanged, so every row is redrawn
 * with only the selected one checked. The selected row, whether drawn or checked, writes its text
 * and its 1-based number to the "address_pref" preferences; that number matches the entry key
 * processResponse read the address from.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import org.json.JSONObject;

public class Lab_Address_List_Adapter extends BaseAdapter{
    /**
     * Static, so the choice survives new adapters; while it holds its default of 0, the first row
     * is drawn checked.
     */
    public static int selectedPosition;
    Context mContext;
    private boolean checkpin = true;
    LayoutInflater inflater;
    private static int posi = 0;

    public Lab_Address_List_Adapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return Lab_Address_Activity.address.size();
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no listener or
        // check state carries over between rows.
        View view=inflater.inflate(R.layout.address_list_item,null);
        final TextView address=(TextView)view.findViewById(R.id.address);
        final TextView serviceText=(TextView)view.findViewById(R.id.service_txt);
        address.setText(Lab_Address_Activity.address.get(i));
        final RadioButton radio=(RadioButton) view.findViewById(R.id.radiocheck);
        radio.setTag(i);

        // Drawing the selected row saves it, so the stored address follows selectedPosition even
        // without a new click; addresspos is i+1, so row 0 is stored as "1", the key of the first
        // address entry.
        if(i==selectedPosition){
            radio.setChecked(true);
            SharedPreferences addpref=mContext.getSharedPreferences("address_pref",Context.MODE_PRIVATE);
            SharedPreferences.Editor add_editor = addpref.edit();
            add_editor.putString("address",address.getText().toString());
            add_editor.putString("addresspos",String.valueOf(i+1));
            add_editor.apply();

        }
        else
            radio.setChecked(false);
        radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Set after the setChecked call above on a freshly inflated row, so only later
                // changes, such as a tap, reach this write.
                if(radio.isChecked()){
                    SharedPreferences addpref=mContext.getSharedPreferences("address_pref",Context.MODE_PRIVATE);
                    SharedPreferences.Editor add_editor = addpref.edit();
                    add_editor.putString("address",address.getText().toString());
                    add_editor.putString("addresspos",String.valueOf(i+1));
                    add_editor.apply();
                }
            }
        });
        // On a tap the check change runs before this click listener, so the row is saved first,
        // then selectedPosition moves and the redraw unchecks the other rows.
        radio.setOnClickListener(onStateChangedListener(radio,i));

        return view;
    }


    private boolean isServicable(String pincode, final View view) {
        Log.d("isService","service");
        AndroidNetworking.post(Utils.getHostUrl(mContext) + "/diagnostic/pincodes/check")
                .addHeaders("Authorization","Bearer "+ Utils.getUser(mContext).getToken())
                .addHeaders("session", Utils.getUser(mContext).getSessionData().getId())
                .addBodyParameter("pinCode", pincode)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        checkpin = false;
                        ListView lv1 = (ListView) view.findViewById(R.id.lv_address);
                        if(lv1.getChildAt(posi)!=null) {
                            TextView serviceText = (TextView) lv1.getChildAt(posi).findViewById(R.id.service_txt);
                            serviceText.setVisibility(View.VISIBLE);
                        }
                        posi = posi+1;
                        if(posi<Lab_Address_Activity.pincode.size())
                        isServicable(Lab_Address_Activity.pincode.get(posi),view);

                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("error","service_error");
                        Log.d("error",error.getErrorDetail());
                    }
                });

        return checkpin;
    }



    private View.OnClickListener onStateChangedListener(final RadioButton radio, final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A RadioButton stays checked when tapped again, so a tap normally selects this
                // row; -1 leaves no row checked after the redraw.
                if (radio.isChecked())
                    selectedPosition = position;
                else
                    selectedPosition = -1;
                notifyDataSetChanged();
            }
        };
    }
}
