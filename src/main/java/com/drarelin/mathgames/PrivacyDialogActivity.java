/*
 * Shows a privacy dialog layout with two click handlers wired from that layout. Cancel just closes
 * the screen. Read checks the active network and either shows a connect-to-internet toast or opens
 * the policy page with an ACTION_VIEW intent and then closes.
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

public class PrivacyDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_dialog);
    }

    public void cancelClick(View view){
        // cancel, close activity
        finish();
    }


    public void readClick(View view){
        /*
         * Checking user's network connection
         */
        boolean isConnected;
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null network info means there is no active network, which counts as offline.
        isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if (!isConnected){
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();

        }
        else{

            Uri uri = Uri.parse("https://privacy.example/policy");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) { return; }
            finish();
        }
    }
}
