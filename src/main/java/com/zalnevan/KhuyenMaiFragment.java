/*
 * Shows one line with the accumulated points read from the profile JSON given to newInstance.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.GeneralFunctions;

/**
 * Shows the accumulated points (user_accumlate) of the profile it is given.
 */
public class KhuyenMaiFragment extends Fragment {

    /**
     * Both strings are kept in the argument Bundle so they survive recreation.
     */
    public static KhuyenMaiFragment newInstance(String userJson, String second) {
        KhuyenMaiFragment fragment = new KhuyenMaiFragment();
        Bundle args = new Bundle();
        args.putString("userJson", userJson);
        args.putString("second", second);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a TextView, since it is cast directly and returned as
        // the page.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_khuyen_mai, container, false);
        String userJson = getArguments().getString("userJson");
        // A missing key gives an empty string, leaving only the label.
        view.setText("Điểm tích lũy: " + GeneralFunctions.getJsonValue("user_accumlate", userJson));
        return view;
    }
}
