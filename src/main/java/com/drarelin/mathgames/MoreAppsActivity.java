package com.drarelin.mathgames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
    }

    public void cancelClick(View v) {
        finish();
    }

    /**
     * Opens the store listing through the market scheme. If no installed app handles it,
     * ActivityNotFoundException is caught and the click does nothing.
     */
    public void installClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.apodev.addition.free");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * Same as installClick, for another listing.
     */
    public void installMultiplicationClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.drarelin.multiplication.free");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * Same as installClick, for another listing.
     */
    public void installFractionsClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.apodev.fractions.free");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }
}
