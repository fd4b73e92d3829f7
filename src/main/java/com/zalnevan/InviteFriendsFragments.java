/*
 * Builds a page from a profile JSON passed as an argument, showing its referral code and sharing
 * it as plain text through the system chooser.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.GeneralFunctions;

/**
 * Shows the referral code (vRefCode) of the profile it is given, with a button that shares it.
 */
public class InviteFriendsFragments extends Fragment {

    /**
     * The profile travels in the argument Bundle, so a recreated fragment still has it.
     */
    public static InviteFriendsFragments newInstance(String userJson) {
        InviteFriendsFragments fragment = new InviteFriendsFragments();
        Bundle args = new Bundle();
        args.putString("userJson", userJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        // Trimmed once and captured for the share button; getJsonValue gives an empty string for a
        // missing key, leaving only the label on screen.
        final String code = GeneralFunctions.getJsonValue("vRefCode", getArguments().getString("userJson")).trim();
        ((TextView) view.findViewById(R.id.invitecodeTxt)).setText("Mã giới thiệu: " + code);
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Mã giới thiệu của tôi: " + code);
                // A chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        return view;
    }
}
