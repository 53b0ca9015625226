/*
 * Inflates the sign-in choice screen and wires its two buttons. Mobile login asks the host
 * activity to swap in the next fragment through StartLoginListener. Email login itself replaces
 * the host's fl_container with an EmailLoginFragment. The host activity must implement
 * StartLoginListener, or the cast fails on click.
 */
package io.cyroza.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.cyroza.R;

/**
 * The sign-in landing: the ways in, each of which its host shows in place.
 */
public class OauthFragment extends Fragment {

    public interface StartLoginListener {
        void replaceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oauth, container, false);
        view.findViewById(R.id.bt_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartLoginListener) getActivity()).replaceFragment();
            }
        });
        view.findViewById(R.id.bt_continue_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the change to the back stack lets Back return to this choice screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("stack")
                        .replace(R.id.fl_container, new EmailLoginFragment())
                        .commit();
            }
        });
        return view;
    }
}
