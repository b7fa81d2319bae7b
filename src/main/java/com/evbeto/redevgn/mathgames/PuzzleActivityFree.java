/*
 * Adds ads to the puzzle activity: an interstitial when ads are enabled, and a rewarded video that
 * unlocks hints. help opens the hint screen for a result, and a SHOW_HINT result plays the
 * rewarded video. When the video closes after a reward, the hint screen opens again with the hint
 * and the earlier result code. Finished puzzles are counted per day, and the rewarded ad follows
 * the activity's resume, pause and destroy calls.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.drarelin.mathgames.PuzzleActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

public class PuzzleActivityFree extends PuzzleActivity implements RewardedVideoAdListener {
    /**
     * Request code that marks results from the hint screen; any other request code goes to the
     * superclass.
     */
    static final int HELP_REQUEST = 808;
    /**
     * Result code from the hint screen that asks for the rewarded video.
     */
    static final int SHOW_HINT = 1;
    private AdmobInterstitial mAdmobInterstitial;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set by onRewarded, then read and cleared in onRewardedVideoAdClosed, so each earned reward
     * grants one hint.
     */
    boolean rewarded = false;
    /**
     * Last result from the hint screen, passed back to it as the code extra when the reward is
     * granted.
     */
    int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this,getString(R.string.ADMOB_PUZZLE_ID));
        } else {
            // When there is no interstitial, whose constructor would initialize the SDK,
            // initialization happens here, so the rewarded ad below is always created after it.
            MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        }
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");

        mRewardedVideoAd.loadAd(getString(R.string.ADMOB_PUZZLE_REWARDED_ID),
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .tagForChildDirectedTreatment(true)
                        .build());
    }

    // counts finished puzzles per day of month
    @Override
    protected void gameOver() {
        super.gameOver();
        SharedPreferences preferences = getSharedPreferences("PUZZLE_PREF", Context.MODE_PRIVATE);
        int day = preferences.getInt("day", 0);
        // Same per-day counting as the memory game, kept under PUZZLE_PREF: a new day of the month
        // resets puzzle_count to 1, and the same day adds one.
        int currday = Calendar.getInstance().get(Calendar.DATE);

        SharedPreferences.Editor editor = preferences.edit();
        if (currday != day) {
            editor.putInt("day", currday);
            editor.putInt("puzzle_count", 1);
            editor.apply();
        } else {
            int count = preferences.getInt("puzzle_count", 0);
            editor.putInt("puzzle_count", count+1);
            editor.apply();
        }
    }

    @Override
    protected void help() {
        Intent intent = new Intent(this, PuzzleHelpActivityFree.class);
        intent.putExtra("hint", hintString);
        startActivityForResult(intent, HELP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == HELP_REQUEST) {
            // The parameter shadows the field, so this. is needed; the value is read later when
            // the video closes.
            this.resultCode = resultCode;
            if (resultCode == SHOW_HINT) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Toast.makeText(this, getString(R.string.no_available_video), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loading the next video first requests one for the next hint whether or not this one
        // earned a reward.
        loadRewardedVideoAd();
        // show the hint only after the video was fully watched
        if (rewarded) {
            Intent intent = new Intent(this, PuzzleHelpActivityFree.class);
            intent.putExtra("hint", hintString);
            intent.putExtra("code", resultCode);
            startActivity(intent);
            rewarded = false;
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdmobInterstitial != null) {
            // Here the interstitial is shown on destroy rather than on stop, before the rewarded
            // ad is released.
            mAdmobInterstitial.showAd();
        }
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
