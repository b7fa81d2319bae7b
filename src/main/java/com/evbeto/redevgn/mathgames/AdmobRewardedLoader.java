/*
 * Builds the same request the interstitials use: G rating, child-directed tagging and the
 * non-personalized flag from stored consent. It then loads that request into a rewarded video ad
 * the caller supplies, under the given unit id.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardedLoader {
    public static void load(Context context, String id, RewardedVideoAd mRewardedVideoAd) {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        SharedPreferences prefs = context.getSharedPreferences("ADS_CONSENT", Context.MODE_PRIVATE);
        // The flag is looked up on every call, so each load reflects the consent stored at that
        // moment.
        boolean npa = prefs.getBoolean("npa", false);
        if (npa) {
            extras.putString("npa", "1");
        }
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
        mRewardedVideoAd.loadAd(id, request);
    }
}
