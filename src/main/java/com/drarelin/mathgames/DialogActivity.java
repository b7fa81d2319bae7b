/*
 * Dialog-style screen with two actions, close and rate. rate first checks for a network
 * connection. It then opens this package's market page and shows a toast if no app can handle it.
 * On success it updates the "rateCount" preference in MainActivity.RATE_PREF and closes the
 * dialog.
 */
package com.drarelin.mathgames;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
    }

    public void close(View view) {
        finish();
    }

    public void rate(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Without an active or connecting network, only a toast is shown and the dialog stays
        // open.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_market_app), Toast.LENGTH_SHORT).show();
                // Returning here keeps the dialog open and leaves the stored rate counter
                // untouched.
                return;
            }
            SharedPreferences settings = getSharedPreferences(MainActivity.RATE_PREF, MODE_PRIVATE);
            int rateCount = settings.getInt("rateCount", 0);
            // A positive "rateCount" becomes -1 once the market page has opened. Zero or negative
            // values are left unchanged.
            if (rateCount > 0) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("rateCount", -1);
                editor.apply();
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
