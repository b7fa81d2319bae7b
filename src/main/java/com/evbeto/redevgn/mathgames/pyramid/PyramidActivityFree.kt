/*
 * Wraps the pyramid game screen with an interstitial ad and a per-day count of finished games. The
 * count is kept in PYRAMID_PREF, and the pyramid level picker reads it to decide whether to open a
 * level or PremiumDialogActivity.
 */
package com.evbeto.redevgn.mathgames.pyramid

import android.content.Context
import android.os.Bundle
import com.drarelin.mathgames.pyramid.PyramidActivity
import com.evbeto.redevgn.mathgames.AdmobInterstitial
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.R
import java.util.Calendar

class PyramidActivityFree : PyramidActivity() {

    /**
     * Stays null when AdsSettings.getState returns false, so onStop then shows nothing.
     */
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_PYRAMID_ID))
        }


    }

    override fun onStop() {
        super.onStop()

        mAdmobInterstitial?.showAd()
    }

    override fun gameOver() {
        super.gameOver()

        val sp = this.getSharedPreferences("PYRAMID_PREF", Context.MODE_PRIVATE)
        val day = sp.getInt("day", 0)
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val editor = sp.edit()

        // Only the day of the month is stored, so the 5th of two different months counts as the
        // same day and the count keeps growing.
        if (currentDay != day) {
            editor.putInt("day", currentDay)
            editor.putInt("count", 1)
            editor.apply()

        } else {
            var count = sp.getInt("count", 0)
            count++

            editor.putInt("count", count)
            editor.apply()
        }
    }

}
