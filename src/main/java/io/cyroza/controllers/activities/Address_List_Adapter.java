/*
 * Adapts the static AddressActivity.address list to rows with a radio button, tracking one
 * selection and saving the chosen address in "address_pref". selectedPosition starts at 0, so the
 * first row is checked and stored as soon as it is drawn. A click on a radio updates
 * selectedPosition and redraws all rows through notifyDataSetChanged, and getView then checks only
 * the matching row. The saved "addresspos" is one-based, matching the "1".."n" keys of the
 * server's address object.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import io.cyroza.R;

public class Address_List_Adapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * Index of the checked row; -1 means no row is checked.
     */
    int selectedPosition=0;

    public Address_List_Adapter(Context context){
        this.mContext=context;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // Read live from the static list, so the row count follows whatever AddressActivity last
        // parsed.
        return AddressActivity.address.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so listeners from a recycled row are never
        // carried over to another position.
        view=inflater.inflate(R.layout.address_list_item,null);
        final TextView address_txt=(TextView)view.findViewById(R.id.address);
        address_txt.setText(AddressActivity.address.get(i));
        final RadioButton radioButton=(RadioButton) view.findViewById(R.id.radiocheck);
        radioButton.setTag(i);
        // Drawing the selected row also saves it, so the default first row is stored even if the
        // user never taps.
        if(i==selectedPosition){
            radioButton.setChecked(true);
            SharedPreferences.Editor editor =mContext.getSharedPreferences("address_pref",Context.MODE_PRIVATE).edit();
            editor.putString("address",address_txt.getText().toString());
            // Stored one-based: row 0 is saved as "1".
            editor.putString("addresspos",String.valueOf(i+1));
            editor.apply();
        }
        else
            radioButton.setChecked(false);
        // Attached after setChecked above, so the programmatic check does not trigger it; a user
        // tap writes the same two values again.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(radioButton.isChecked()) {
                    SharedPreferences.Editor editor =mContext.getSharedPreferences("address_pref",Context.MODE_PRIVATE).edit();
                    editor.putString("address",address_txt.getText().toString());
                    editor.putString("addresspos",String.valueOf(i+1));
                    editor.apply();
                }
            }
        });
        radioButton.setOnClickListener(onStateChangedListener(radioButton,i));
        return view;
    }
    private View.OnClickListener onStateChangedListener(final RadioButton radioButton, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The radio's state after the click decides the selection; the redraw then
                // unchecks the other rows, since each radio sits in its own row with no shared
                // group.
                if (radioButton.isChecked()) {
                    selectedPosition = position;
                }
                else{
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        };
    }
}
