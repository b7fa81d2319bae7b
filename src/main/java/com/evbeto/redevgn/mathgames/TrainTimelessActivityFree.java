/*
 * Adds an interstitial to the timeless training screen. The interstitial is built in onCreate only
 * when AdsSettings.getState returns true, and it is shown from onStop. The null check in onStop
 * skips the call when no interstitial was built.
 */
package com.evbeto.redevgn.mathgames;

import android.os.Bundle;

import com.drarelin.mathgames.TrainTimelessActivity;

public class TrainTimelessActivityFree extends TrainTimelessActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_CALC_ID));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdmobInterstitial != null) mAdmobInterstitial.showAd();
    }
}
