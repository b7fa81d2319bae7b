/*
 * Adds ads and a daily game counter to the sort game. onCreate builds an interstitial only when
 * AdsSettings.getState returns true, and onStop shows it if one exists. gameOver records each
 * finished game in "SORT_PREF".
 */
package com.evbeto.redevgn.mathgames;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.drarelin.mathgames.SortActivity;

import java.util.Calendar;

public class SortActivityFree extends SortActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_SORT_ID));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdmobInterstitial != null) mAdmobInterstitial.showAd();
    }

    @Override
    protected void gameOver() {
        // The count is kept per day of month. With a stored "day" of 4 and today the 5th, "day"
        // becomes 5 and "sort_count" restarts at 1. A second game on the 5th reads 1 and stores 2.
        // On the first game the stored day is the default 0, which no day of month equals.
        super.gameOver();
        SharedPreferences preferences = getSharedPreferences("SORT_PREF", MODE_PRIVATE);
        int lastUpdate = preferences.getInt("day", 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences.Editor editor = preferences.edit();
        if (currentDay != lastUpdate) {
            editor.putInt("day", currentDay);
            editor.putInt("sort_count", 1);
            editor.apply();
        } else {
            int count = preferences.getInt("sort_count", 0);
            count++;
            editor.putInt("sort_count", count);
            editor.apply();
        }
    }
}
