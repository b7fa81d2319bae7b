/*
 * Settings screen with two buttons. One opens a privacy policy web page when a network connection
 * is available and shows a toast otherwise; the other closes the screen.
 */
package com.drarelin.mathgames;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class GameSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_settings);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void privacyClick(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Without an active or connecting network, only a toast is shown.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            Uri uri = Uri.parse("https://docs.example/privacy-policy");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // If no app can view the page, the exception is caught and nothing else happens.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void finish(View view) {
        finish();
    }
}
