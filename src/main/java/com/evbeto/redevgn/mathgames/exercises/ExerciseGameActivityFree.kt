/*
 * Runs the exercise game with ad-gated help. showHint opens the hint screen for a result, and a
 * result of 1 or 2 is stored and, if loaded, the rewarded video is shown. onRewarded sets a flag.
 * When the video closes with that flag set, the hint screen is reopened with the stored code so it
 * reveals the hint or the solution, and the next video is loaded. The interstitial is created only
 * when AdsSettings.getState is true and is shown in onDestroy.
 */
package com.evbeto.redevgn.mathgames.exercises

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.drarelin.mathgames.exercises.ExerciseGameActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.evbeto.redevgn.mathgames.AdmobInterstitial
import com.evbeto.redevgn.mathgames.AdmobRewardedLoader
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.R

class ExerciseGameActivityFree : ExerciseGameActivity(), RewardedVideoAdListener {

    companion object {
        /**
         * Request code for the hint screen. SHOW_HINT and SHOW_SOLUTION match the result values
         * ExerciseHintActivityFree sets.
         */
        const val HELP_REQUEST = 808
        const val SHOW_HINT = 1
        const val SHOW_SOLUTION = 2
    }

    /**
     * Last result from the hint screen, read when the rewarded video closes.
     */
    private var resultCode: Int = 0
    /**
     * Set by onRewarded and cleared after the hint screen is reopened, so closing a video without
     * a reward opens nothing.
     */
    private var rewarded: Boolean = false

    private var mAdmobInterstitial: AdmobInterstitial? = null

    private lateinit var mRewardedVideoAd: RewardedVideoAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_EXERCISES_ID))
        } else {
            // MobileAds is initialized with the app id only on this branch.
            MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID))
        }
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        // The first video is requested at creation, so one may be ready when the hint screen
        // returns.
        loadRewardedVideoAd()
    }

    private fun loadRewardedVideoAd() {
        AdmobRewardedLoader.load(this, getString(R.string.ADMOB_EXERCISES_REWARDED_ID), mRewardedVideoAd)
    }

    override fun showHint() {
        val intent = Intent(this, ExerciseHintActivityFree::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        startActivityForResult(intent, HELP_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            HELP_REQUEST -> {
                // Remember whether a hint or the solution was requested; it is shown once the ad rewards
                this@ExerciseGameActivityFree.resultCode = resultCode
                // Any other result, such as the cancelled result from pressing back, ends here
                // with no ad.
                if (resultCode == SHOW_HINT || resultCode == SHOW_SOLUTION) {
                    if (mRewardedVideoAd.isLoaded) {
                        mRewardedVideoAd.show()
                    } else {
                        Toast.makeText(this, "There is no available video yet", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {

    }

    override fun onRewardedVideoAdClosed() {
        // Reloading comes first, so the next request has a video whether or not this one paid out.
        loadRewardedVideoAd()
        if (rewarded) {
            val intent = Intent(this, ExerciseHintActivityFree::class.java)
            intent.putExtra("hint", hint)
            intent.putExtra("solution", solution.toString())
            intent.putExtra("code", resultCode)
            startActivity(intent)
            rewarded = false
        }
    }

    override fun onRewarded(rewardItem: RewardItem?) {
        rewarded = true
    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {

    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    /**
     * The interstitial is shown before super.onDestroy, and the rewarded instance is destroyed
     * after it.
     */
    override fun onDestroy() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }
}
