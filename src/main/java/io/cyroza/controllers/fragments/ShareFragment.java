/*
 * Inflates the share tab and fills its refer code text through ShareActivity.loadReferCode. Its
 * button calls ShareActivity.share, so the tab and the activity share one code path.
 */
package io.cyroza.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.controllers.activities.ShareActivity;

/**
 * Refer and earn as a tab of the consultation hub: the same refer code and share as ShareActivity.
 */
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ShareActivity.loadReferCode(getActivity(), (TextView) view.findViewById(R.id.tv_refer_code));
        view.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is fetched when the click happens, not kept from creation.
                ShareActivity.share(getActivity());
            }
        });
        return view;
    }
}
