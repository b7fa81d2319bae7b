/*
 * Runs the 2048 game with an interstitial. onCreate builds the interstitial only when
 * AdsSettings.getState returns true. onStop shows it every time the activity stops and skips the
 * call when no interstitial exists.
 */
package com.evbeto.redevgn.mathgames.numbers2048;

import android.os.Bundle;

import com.drarelin.mathgames.numbers2048.Game2048Activity;
import com.evbeto.redevgn.mathgames.AdmobInterstitial;
import com.evbeto.redevgn.mathgames.AdsSettings;
import com.evbeto.redevgn.mathgames.R;

public class Game2048ActivityFree extends Game2048Activity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_NUMBERS2048_ID));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial.showAd();
        }
    }
}
