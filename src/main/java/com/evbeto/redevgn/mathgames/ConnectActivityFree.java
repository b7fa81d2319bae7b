/*
 * Adds an interstitial to the connect activity; it is loaded in onCreate when ads are enabled and
 * shown in onStop, so it appears as the activity leaves the screen if loading finished.
 */
package com.evbeto.redevgn.mathgames;

import android.os.Bundle;

import com.drarelin.mathgames.ConnectActivity;

public class ConnectActivityFree extends ConnectActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_CONNECT_ID));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field stays null when ads were off at creation, so nothing is shown.
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial.showAd();
        }
    }
}
