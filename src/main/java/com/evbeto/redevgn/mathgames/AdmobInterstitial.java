/*
 * Loads one full-screen interstitial ad per instance and shows it on demand. The constructor
 * initializes the Mobile Ads SDK and builds a request rated G and tagged as child-directed. It
 * adds the non-personalized flag when the stored consent asks for it, then starts loading at once.
 * showAd later displays the ad only if loading has finished.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobInterstitial{

    private InterstitialAd mInterstitialAd;

    public AdmobInterstitial(Context context, String idInterstitial) {

        MobileAds.initialize(context, context.getString(R.string.ADMOB_APP_ID));

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(idInterstitial);


        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // request non-personalized ads if the user chose them in the consent form
        SharedPreferences prefs = context.getSharedPreferences("ADS_CONSENT", Context.MODE_PRIVATE);
        // The flag is read once here, so a consent change made later affects only interstitials
        // constructed afterwards.
        boolean npa = prefs.getBoolean("npa", false);
        if (npa) {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void showAd(){
        // If the ad has not finished loading or failed to load, the call does nothing, and no new
        // load is requested.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
