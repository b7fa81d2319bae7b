/*
 * Adds a daily limit and ads to the fifteen-puzzle level picker. startLevel reads the "day" and
 * "count" values in "GAME15_PREF" to decide whether to open a level or PremiumDialogActivity.
 * onActivityResult raises that count when request 777 returns result code 1, then shows the
 * interstitial if onCreate built one. Both methods share the same two keys, so a change to one
 * must match the other.
 */
package com.evbeto.redevgn.mathgames.fifteen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.drarelin.mathgames.fifteen.Levels15Activity;
import com.evbeto.redevgn.mathgames.AdmobInterstitial;
import com.evbeto.redevgn.mathgames.AdsSettings;
import com.evbeto.redevgn.mathgames.PremiumDialogActivity;
import com.evbeto.redevgn.mathgames.R;

import java.util.Calendar;

public class Levels15ActivityFree extends Levels15Activity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_FIFTEEN_ID));
        }
    }

    @Override
    protected void startLevel(View v) {
        // A new day of month resets the count to 0 and always lets the level start. A count above
        // 2 blocks the level only on the same day and only when AdsSettings.getState is false. For
        // example, after three counted results today the count is 3. The fourth tap then opens
        // PremiumDialogActivity and returns without calling super.startLevel.
        SharedPreferences preferences = getSharedPreferences("GAME15_PREF", MODE_PRIVATE);
        int lastUpdate = preferences.getInt("day", 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (currentDay != lastUpdate) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("day", currentDay);
            editor.putInt("count", 0);
            editor.apply();
        } else if (!(AdsSettings.getState(this)) &&
                (preferences.getInt("count", 0) > 2)) {
            Intent intent = new Intent(this, PremiumDialogActivity.class);
            startActivity(intent);
            return;
        }
        super.startLevel(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777) {
            if (resultCode == 1) {
                SharedPreferences preferences = getSharedPreferences("GAME15_PREF", MODE_PRIVATE);
                int lastUpdate = preferences.getInt("day", 0);
                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                SharedPreferences.Editor editor = preferences.edit();
                // If the day changed since startLevel ran, this result is the first of the new
                // day. The count therefore starts at 1 instead of adding to the old value.
                if (currentDay != lastUpdate) {
                    editor.putInt("day", currentDay);
                    editor.putInt("count", 1);
                    editor.apply();
                } else {
                    int count = preferences.getInt("count", 0);
                    count++;
                    editor.putInt("count", count);
                    editor.apply();
                }
            }
            if (mAdmobInterstitial != null) mAdmobInterstitial.showAd();
        }
    }
}
