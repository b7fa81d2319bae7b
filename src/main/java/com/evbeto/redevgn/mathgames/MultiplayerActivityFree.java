/*
 * Adds an interstitial to the multiplayer activity; it is loaded in onCreate when ads are enabled
 * and shown in onStop if loading has finished by the time the activity stops.
 */
package com.evbeto.redevgn.mathgames;

import android.os.Bundle;

import com.drarelin.mathgames.MultiplayerActivity;

public class MultiplayerActivityFree extends MultiplayerActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this,getString(R.string.ADMOB_MULTIPLAYER_ID));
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
