/*
 * Wires the more-apps button to open the premium app's store listing through a market details URI.
 */
package com.evbeto.redevgn.mathgames;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarelin.mathgames.MoreAppsActivity;

public class MoreAppsActivityFree extends MoreAppsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup relies on super.onCreate having already set a layout that contains
        // more_apps_btn.
        Button btn = findViewById(R.id.more_apps_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installPremium();
            }
        });

    }

    void installPremium() {
        final String appPackageName = "com.example.mathgames.pro";
        Uri uri = Uri.parse("market://details?id=" + appPackageName);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles market URIs, the exception is swallowed and the tap has no
        // visible effect.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }
}
