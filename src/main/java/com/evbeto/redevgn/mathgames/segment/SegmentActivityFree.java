/*
 * Adds ads, a hint paid for with a rewarded video, and a daily replay limit to the segment game.
 * The help button opens SegmentHelpActivityFree for a result, and a SHOW_HINT reply plays the
 * video. When the video closes after onRewarded has fired, the help screen reopens with the code
 * that shows the hint. setRightState counts today's solved puzzles in SEGMENT_PREF, and restart
 * uses that count to allow or refuse another round. The rewarded ad is created in onCreate, and
 * the lifecycle methods rely on it being there.
 */
package com.evbeto.redevgn.mathgames.segment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.drarelin.mathgames.segment.SegmentActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evbeto.redevgn.mathgames.AdmobInterstitial;
import com.evbeto.redevgn.mathgames.AdmobRewardedLoader;
import com.evbeto.redevgn.mathgames.AdsSettings;
import com.evbeto.redevgn.mathgames.PremiumDialogActivity;
import com.evbeto.redevgn.mathgames.R;

import java.util.Calendar;

public class SegmentActivityFree extends SegmentActivity implements RewardedVideoAdListener {
    private AdmobInterstitial mAdmobInterstitial;
    private RewardedVideoAd mRewardedVideoAd;

    static final String COUNT_KEY = "segment_count";
    static final String PREF_NAME = "SEGMENT_PREF";
    static final int SHOW_HINT = 1;
    static final int HELP_REQUEST = 808;
    /**
     * Raised by onRewarded and lowered after the help screen reopens, so closing a video early
     * opens nothing.
     */
    boolean rewarded = false;
    /**
     * Stores the help screen's last result code for onRewardedVideoAdClosed. The parameter of
     * onActivityResult hides this field, hence this.resultCode.
     */
    int resultCode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = new AdmobInterstitial(this, getString(R.string.ADMOB_EIGHT_ID));
        } else {
            // MobileAds is initialized only here, but the rewarded ad below is created either way.
            MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        }
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // Called at creation and after each close, so a used video is always followed by a new
        // load request.
        AdmobRewardedLoader.load(this, getString(R.string.ADMOB_EIGHT_REWARDED_ID), mRewardedVideoAd);
    }

    public void help(View v) {
        Intent intent = new Intent(this, SegmentHelpActivityFree.class);
        intent.putExtra("string", rightString);
        startActivityForResult(intent, HELP_REQUEST);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == HELP_REQUEST) {
            this.resultCode = resultCode;
            // Other result codes are stored without playing a video.
            if (resultCode == SHOW_HINT) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    // When no video has loaded, the user gets a toast instead of the hint.
                    Toast.makeText(this, getString(R.string.no_available_video),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setRightState() {
        super.setRightState();
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        int lastUpdate = preferences.getInt("day", 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences.Editor editor = preferences.edit();
        // Days are compared by day of month only. A change restarts COUNT_KEY at 1, and the same
        // day adds one. The first ever solve reads the default day 0, so it starts at 1.
        if (currentDay != lastUpdate) {
            editor.putInt("day", currentDay);
            editor.putInt(COUNT_KEY, 1);
            editor.apply();
        } else {
            int count = preferences.getInt(COUNT_KEY, 0);
            count++;
            editor.putInt(COUNT_KEY, count);
            editor.apply();
        }
    }

    public void restart(View view) {
        int count = getSharedPreferences(PREF_NAME, MODE_PRIVATE).getInt(COUNT_KEY, 0);
        // The limit applies only when AdsSettings.getState is false. For example, a count of 3
        // today opens PremiumDialogActivity and finishes this game, while a count of 2 restarts as
        // usual.
        if ((count > 2) && !(AdsSettings.getState(this))) {
            Intent intent = new Intent(this, PremiumDialogActivity.class);
            startActivity(intent);
            finish();
        } else super.restart(view);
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
        loadRewardedVideoAd();
        if (rewarded) {
            Intent intent = new Intent(this, SegmentHelpActivityFree.class);
            intent.putExtra("string", rightString);
            // The video only plays after a SHOW_HINT result, so the code passed here is 1. The
            // help screen then shows its text and hides its button.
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
        // The rewarded ad is paused and resumed before the superclass lifecycle step runs.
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
        // Shows the interstitial, if any, before destroying the rewarded ad.
        if (mAdmobInterstitial != null) mAdmobInterstitial.showAd();
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
