/*
 * Adds an interstitial to the equations game. It is built in onCreate only when
 * AdsSettings.getState is true, uses the equations ad unit string, and is shown whenever the
 * activity stops.
 */
package com.evbeto.redevgn.mathgames.equations

import android.os.Bundle

import com.drarelin.mathgames.equations.EquationsActivity
import com.evbeto.redevgn.mathgames.AdmobInterstitial
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.R

class EquationsActivityFree : EquationsActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_EQUATIONS_ID))
        }
    }

    /**
     * Every stop shows the same instance, and a null field means the ad was never built.
     */
    override fun onStop() {
        super.onStop()
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
    }
}
