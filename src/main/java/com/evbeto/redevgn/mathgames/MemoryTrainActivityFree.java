/*
 * Adds an interstitial, loaded in onCreate and shown in onStop, and counts finished games per day
 * in MEMORY_PREF. restartLevel reads that count to choose between restarting and opening the
 * premium dialog.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drarelin.mathgames.MemoryTrainActivity;

import java.util.Calendar;

public class MemoryTrainActivityFree extends MemoryTrainActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this,getString(R.string.ADMOB_MEMORY_ID));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial.showAd();
        }
    }

    // counts finished games per day of month
    @Override
    protected void gameOver() {
        super.gameOver();
        SharedPreferences preferences = getSharedPreferences("MEMORY_PREF", Context.MODE_PRIVATE);
        int day = preferences.getInt("day", 0);
        // Calendar.DATE is the day of the month, from 1 to 31, and the stored default 0 matches no
        // day, so the very first game starts the count at 1.
        int currday = Calendar.getInstance().get(Calendar.DATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Example: with stored day 14 and count 2, another game on the 14th makes the count 3,
        // while a game on the 15th stores day 15 and count 1.
        if (currday != day) {
            editor.putInt("day", currday);
            editor.putInt("memory_count", 1);
            editor.apply();
        } else {
            int count = preferences.getInt("memory_count", 0);
            editor.putInt("memory_count", count+1);
            editor.apply();
        }
    }

    @Override
    protected void restartLevel() {
        SharedPreferences preferences = getSharedPreferences("MEMORY_PREF", Context.MODE_PRIVATE);
        int count = preferences.getInt("memory_count", 0);
        // With a count of 3 and ads off, the premium dialog opens and this activity finishes; with
        // a count of 2 the level restarts normally.
        if ((count > 2) && !AdsSettings.getState(this)) {
            startActivity(new Intent(this, PremiumDialogActivity.class));
            finish();
        } else {
            super.restartLevel();
        }
    }
}
