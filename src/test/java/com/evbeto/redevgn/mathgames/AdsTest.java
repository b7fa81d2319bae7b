/*
 * Checks ad consent and game interstitials through Robolectric. The first test answers the consent
 * dialog the menu shows at first start with its negative button. It expects the npa flag stored in
 * ADS_CONSENT and passed as "1" in a game's interstitial request. It then clears the preference
 * and expects no dialog and the flag written again at the next start. The second test opens each
 * of the seven ladder games from its ladder, reads its interstitial by reflection, and checks the
 * ad unit, the request settings and when the ad is shown.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.MenuTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Ad consent at start and the games' interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
     * NoSuchFieldException here.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Two reflective hops: the activity's mAdmobInterstitial holder, then its mInterstitialAd.
     * Renaming either field breaks these tests when they run, not when they compile.
     */
    static InterstitialAd interstitial(Activity game) throws Exception {
        return (InterstitialAd) field(field(game, "mAdmobInterstitial"), "mInterstitialAd");
    }

    @Test
    public void consentFormAtFirstStartStoresNonPersonalizedForTheAds() throws Exception {
        SharedPreferences consent = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ADS_CONSENT", Context.MODE_PRIVATE);
        menu();
        // Idling the main looper runs posted work, so the consent dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertFalse(consent.getBoolean("npa", false));
        // The negative button is the choice that must store npa as true, as the next assertion
        // checks.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.getBoolean("npa", false));

        Activity game = Robolectric.buildActivity(GameActivityFree.class).setup().get();
        assertEquals("1", interstitial(game).getRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // The choice is known at the next start: stored again, no form.
        consent.edit().clear().commit();
        // Clearing the dialog record means the assertNull below proves that no new dialog was
        // built, instead of finding the earlier form.
        ShadowAlertDialog.reset();
        menu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(consent.getBoolean("npa", false));
    }

    @Test
    public void eachLadderGameLoadsItsOwnInterstitialAndShowsItOnLeaving() throws Exception {
        // Ordered like LevelsTest.GAMES, so units[g] is the ad unit string of ladder game g; the
        // two arrays must stay in step.
        int[] units = {R.string.ADMOB_GAME1_ID, R.string.ADMOB_GAME2_ID, R.string.ADMOB_CALC_ID,
                R.string.ADMOB_CONNECT_ID, R.string.ADMOB_PUZZLE_ID, R.string.ADMOB_SORT_ID,
                R.string.ADMOB_MEMORY_ID};
        for (int g = 0; g < 7; g++) {
            Activity ladder = LevelsTest.ladder(g).get();
            ladder.findViewById(R.id.levelsBtnStart).performClick();
            // Using the intent the ladder really sends builds the game with the ladder's extras.
            Intent intent = shadowOf(ladder).getNextStartedActivityForResult().intent;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    LevelsTest.GAMES[g].asSubclass(Activity.class), intent).setup();
            InterstitialAd ad = interstitial(controller.get());
            String unit = controller.get().getString(units[g]);
            assertEquals(unit, ad.getAdUnitId());
            assertTrue(ad.isLoaded());
            Bundle extras = ad.getRequest().getNetworkExtrasBundle(AdMobAdapter.class);
            assertEquals("G", extras.getString("max_ad_content_rating"));
            // No consent is stored in this test, so the request must carry no npa key at all; only
            // the content rating and child-directed flag are set.
            assertFalse(extras.containsKey("npa"));
            assertTrue(ad.getRequest().isChildDirected());

            // A shown interstitial is expected to report not loaded. After stop only index 4 keeps
            // its ad loaded, and after destroy every game's ad is gone.
            controller.pause().stop();
            // The puzzle shows its ad when destroyed, the others when stopped.
            assertEquals(unit, g == 4, ad.isLoaded());
            controller.destroy();
            assertFalse(unit, ad.isLoaded());
        }
    }
}
