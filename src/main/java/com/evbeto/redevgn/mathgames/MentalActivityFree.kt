/*
 * Adds an interstitial to the mental game. The ad is created in onCreate only when
 * AdsSettings.getState is true, and it is shown in onStop.
 */
package com.evbeto.redevgn.mathgames

import android.os.Bundle

import com.drarelin.mathgames.MentalActivity

class MentalActivityFree : MentalActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_MENTAL_ID))
        }
    }

    /**
     * When no ad was created, the null field means nothing is shown.
     */
    override fun onStop() {
        super.onStop()
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
    }

}
