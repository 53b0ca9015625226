/*
 * Shows a package screen with three text views set to fixed numbers drawn struck through, and
 * opens CheckoutActivity when one of six clickable views is tapped. onViewClicked maps the tapped
 * view's id to an integer and passes it to the checkout screen under the extra key score.
 */
package io.cyroza.controllers.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import io.cyroza.R;
import io.cyroza.controllers.activities.CheckoutActivity;

public class HealthPackageFragment extends Fragment {

    /**
     * Holds the score of the latest tap; it is read only right after being set in onViewClicked.
     */
    int value;
    View rootview;

    public HealthPackageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health_package, container, false);
        // Binding is needed for the @OnClick handler, while the other views are looked up by hand
        // with findViewById.
        ButterKnife.bind(this,view);
        ImageView payment1 = (ImageView) view.findViewById(R.id.payment);
        ImageView payment2 = (ImageView) view.findViewById(R.id.payment1);
        ImageView payment3 = (ImageView) view.findViewById(R.id.payment2);
        ImageView payment4 = (ImageView) view.findViewById(R.id.pay4);
        ImageView payment5 = (ImageView) view.findViewById(R.id.pay5);
        ImageView payment6 = (ImageView) view.findViewById(R.id.pay6);
        TextView text1 = (TextView) view.findViewById(R.id.new1);
        TextView text2 = (TextView) view.findViewById(R.id.new2);
        TextView text3 = (TextView) view.findViewById(R.id.new3);

        text3.setText("1335");
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags adds the strike-through and keeps
        // the other paint flags set.
        text3.setPaintFlags(text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        text2.setText("2670");
        text2.setPaintFlags(text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        text1.setText("4670");
        text1.setPaintFlags(text1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        return view;
    }

    /**
     * The ids map to scores as pay1 to 1, pay2 to 2, pay3 to 3, pay4 to 5, pay5 to 6 and pay6 to
     * 7, so 4 is never sent. Each id in the annotation has a case, so intent is set before
     * startActivity.
     */
    @OnClick({R.id.pay1, R.id.pay2, R.id.pay3, R.id.pay4, R.id.pay5, R.id.pay6})
    public void onViewClicked(View view) {
        Intent intent = null;

        switch (view.getId()) {

            case R.id.pay1:
                value = 1;

                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
            case R.id.pay2:
                value = 2;
                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
            case R.id.pay3:
                value = 3;
                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
            case R.id.pay4:
                value = 5;

                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
            case R.id.pay5:
                value = 6;

                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
            case R.id.pay6:
                value = 7;

                intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("score", value);
                break;
        }
        startActivity(intent);

    }


}
