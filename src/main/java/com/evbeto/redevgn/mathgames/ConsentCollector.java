/*
 * Loads and displays the ad consent form, then saves the user's answer where ad requests read it.
 * The constructor builds the form with personalized and non-personalized options and starts
 * loading. The loaded callback shows the form, and the closed callback passes the chosen status to
 * storeStatus. Other classes also call storeStatus directly with a status they already know.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

class ConsentCollector {
    private ConsentForm form;
    private AppCompatActivity activity;

    ConsentCollector(AppCompatActivity context) {
        this.activity = context;
        // If the URL cannot be parsed, the exception is only printed and null goes on to the form
        // builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://docs.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        formClosed(consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Showing has to wait for onConsentFormLoaded, so show is called from that callback rather
        // than here.
        form.load();
    }

    private void formClosed(ConsentStatus status) {
        storeStatus(activity, status);
        Log.d("MATH GAMES", "consent status: "+status.toString());
    }

    /**
     * Sets "npa" for a non-personalized choice and clears it for a personalized one. Any other
     * status leaves the stored value as it was. Ad requests read this flag.
     */
    static void storeStatus(Context context, ConsentStatus status) {
        SharedPreferences preferences = context.getSharedPreferences("ADS_CONSENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (status == ConsentStatus.NON_PERSONALIZED) {
            editor.putBoolean("npa", true);
        } else if (status == ConsentStatus.PERSONALIZED) {
            editor.putBoolean("npa", false);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an ad request built right after this sees the new value.
        editor.apply();
    }

    private void showForm() {
        // Loading is asynchronous and may finish after the user has left, so the form is shown
        // only while the activity is not finishing.
        if ((activity != null) && !activity.isFinishing()) {
            form.show();
        }
    }
}
