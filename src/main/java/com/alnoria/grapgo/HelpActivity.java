/*
 * Shows the help title and places TrogiupFragment in the container, which supplies the screen's
 * content.
 */
package com.alnoria.grapgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalnevan.TrogiupFragment;

/**
 * Help: hosts TrogiupFragment.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.titleTxt)).setText("Trợ giúp");
        // Only on first creation. After a recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new TrogiupFragment()).commit();
        }
    }
}
