/*
 * Replacement for the CountryCodePicker widget (com.rilixtech, not served by a registry here):
 * shows the chosen dial code, opens a list of countries when tapped and tells its listener of a
 * new choice. India is chosen at start.
 */
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the chosen dial code and, when tapped, opens a plain list of ten countries. The library's
 * picker offers every country, while this stub lists only these ten and reads none of the
 * library's own XML attributes, such as a default country.
 */
public class CountryCodePicker extends RelativeLayout {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    static final Country[] COUNTRIES = {
            new Country("91", "India"),
            new Country("1", "United States"),
            new Country("44", "United Kingdom"),
            new Country("971", "United Arab Emirates"),
            new Country("966", "Saudi Arabia"),
            new Country("65", "Singapore"),
            new Country("61", "Australia"),
            new Country("977", "Nepal"),
            new Country("880", "Bangladesh"),
            new Country("94", "Sri Lanka"),
    };

    private final TextView textView;
    private Country selected = COUNTRIES[0];
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setPadding(16, 16, 16, 16);
        addView(textView);
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    private void showChoices() {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i].getName() + " (+" + COUNTRIES[i].getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected = COUNTRIES[which];
                show();
                if (listener != null) {
                    listener.onCountrySelected(selected);
                }
            }
        }).show();
    }

    private void show() {
        textView.setText("+" + selected.getPhoneCode());
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public String getSelectedCountryCode() {
        return selected.getPhoneCode();
    }
}
