/*
 * Shows the premium offer and handles its buttons. Install opens the premium app's store listing
 * when a network is available, cancel closes the dialog, and the ads option opens the settings
 * screen in its place.
 */
package com.evbeto.redevgn.mathgames;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PremiumDialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_dialog);
        Intent intent = getIntent();
        int mode = intent.getIntExtra("mode", 0);
        // The mode extra picks the layout: 1 selects the second layout, and any other value,
        // including a missing extra read as 0, selects the first.
        if (mode == 1) {
            setContentView(R.layout.activity_premium_dialog2);
        } else {
            setContentView(R.layout.activity_premium_dialog);
        }
    }

    public void installClick(View view) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network means there is no connection; a network that is still connecting
        // also counts as online.
        boolean isOnline = ni != null && ni.isConnectedOrConnecting();
        if (isOnline) {

            final String appPackageName = "com.example.mathgames.pro";
            Uri uri = Uri.parse("market://details?id=" + appPackageName);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Returning here keeps the dialog open when no store app can handle the URI;
                // finish runs only after the store has opened.
                return;
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void canselClick(View view) {
        finish();
    }

    public void switchAdsClick(View view) {
        startActivity(new Intent(this, GameSettingsActivityFree.class));
        finish();
    }
}
