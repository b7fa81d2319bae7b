/*
 * Shows the segment help screen with its hint button relabelled for the rewarded video. When
 * launched with "code" 1, it reveals the help text and hides the button. Otherwise hintClick
 * returns SHOW_HINT to the caller only while a network is connected or connecting, and shows a
 * toast when none is.
 */
package com.evbeto.redevgn.mathgames.segment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.drarelin.mathgames.segment.SegmentHelpActivity;
import com.evbeto.redevgn.mathgames.R;

public class SegmentHelpActivityFree extends SegmentHelpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pushHint = findViewById(R.id.segment_help_btn);
        pushHint.setText(R.string.watch_ads_for_hint);
        Intent intent = getIntent();
        // A missing extra reads as 0, as it does when help first opens from the game, so the hint
        // stays hidden.
        int code = intent.getIntExtra("code", 0);
        if (code == 1) {
            findViewById(R.id.segment_help_text).setVisibility(View.VISIBLE);
            pushHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hintClick(View v) {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null netInfo means there is no active network, so the toast is shown.
        if ((netInfo != null) && (netInfo.isConnectedOrConnecting())) {
            setResult(SegmentActivityFree.SHOW_HINT);
            finish();
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet),
                    Toast.LENGTH_SHORT).show();
    }
}
