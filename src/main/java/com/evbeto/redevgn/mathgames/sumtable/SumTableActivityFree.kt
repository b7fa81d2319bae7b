/*
 * Adds an interstitial ad to the sum table game screen. The ad is created in onCreate only when
 * AdsSettings.getState returns true and is shown each time the activity stops.
 */
package com.evbeto.redevgn.mathgames.sumtable

import android.os.Bundle
import com.drarelin.mathgames.sumtable.SumTableActivity
import com.evbeto.redevgn.mathgames.AdmobInterstitial
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.R

class SumTableActivityFree : SumTableActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_SUM_TABLE_ID))
        }
    }

    override fun onStop() {
        super.onStop()

        // A null-safe call, so stopping when no ad was created does nothing.
        mAdmobInterstitial?.showAd()
    }
}
