/*
 * Shows a static screen: inflates fragment_diagnostic without attaching it to the container and
 * adds no data, state or listeners.
 */
package io.cyroza.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.cyroza.R;

public class DiagnosticFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnostic, container, false);
    }



}
