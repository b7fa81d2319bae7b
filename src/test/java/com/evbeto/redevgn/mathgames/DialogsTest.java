/*
 * Tests the rating, settings, more-apps, premium and privacy screens. open taps a labelled button
 * and builds whichever activity its intent names. assertView checks that the next started intent
 * is ACTION_VIEW with the given URI. Most tests first set MenuTest's online switch off and expect
 * the connection toast, with no intent and the screen left open. They then set it on and expect
 * the view intent, and for single-action dialogs the screen finishing.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.MenuTest.button;
import static com.evbeto.redevgn.mathgames.MenuTest.menu;
import static com.evbeto.redevgn.mathgames.MenuTest.online;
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
import android.os.Looper;

import com.drarelin.mathgames.PrivacyDialogActivity;
import com.evbeto.redevgn.mathgames.numbers2048.Menu2048ActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Rating, settings, more apps, premium offer and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** Taps the menu button and starts the screen it asks for, with its intent. */
    static Activity open(Activity from, String label) {
        button(from, label).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Class.forName lets one helper open any screen the menu starts; a class name that
            // does not resolve becomes an AssertionError.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void assertView(Activity activity, String uri) {
        // Each call consumes the next started intent, so repeated calls check successive intents.
        // If nothing was started, next is null and the check fails with a NullPointerException
        // rather than an assertion message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getDataString());
    }

    @Test
    public void ratingDialogRatesOnlineAndStaysOffline() {
        // The file name must match the app's exactly. Opening the dialog from the menu once must
        // leave rateCount at 1.
        SharedPreferences rate = RuntimeEnvironment.getApplication()
                .getSharedPreferences("RateCaunt", Context.MODE_PRIVATE);
        Activity dialog = open(menu(), "Rate");
        assertEquals(1, rate.getInt("rateCount", 0));

        online(false);
        button(dialog, "Rate").performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        // Offline, the tap only shows the toast: no intent, no change to the count, and the dialog
        // stays open.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertEquals(1, rate.getInt("rateCount", 0));
        assertFalse(dialog.isFinishing());

        online(true);
        button(dialog, "Rate").performClick();
        assertView(dialog, "market://details?id=com.evbeto.redevgn.mathgames");
        // After rating online the stored value is -1 rather than a count of openings.
        assertEquals(-1, rate.getInt("rateCount", 0));
        assertTrue(dialog.isFinishing());

        // A fresh menu and dialog check that Later only closes it.
        dialog = open(menu(), "Rate");
        button(dialog, "Later").performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void settingsOpenThePolicyAndTheConsentForm() {
        Activity settings = open(menu(), "Settings");
        online(false);
        button(settings, "Privacy policy").performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        online(true);
        button(settings, "Privacy policy").performClick();
        assertView(settings, "https://docs.example/privacy-policy");

        // Resetting first makes getLatestAlertDialog return the form opened here, not the consent
        // form the menu shows at first start.
        ShadowAlertDialog.reset();
        button(settings, "Ad settings").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("Show personalized ads?", shadowOf(form).getMessage().toString());

        button(settings, "Close").performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void moreAppsSendTheirMarketIntents() {
        Activity more = open(menu(), "More apps");
        // Each pair is a button label and the package id expected in its market URI. Every tap
        // must start a view intent and leave the screen open.
        String[][] apps = {{"Addition", "com.apodev.addition.free"},
                {"Multiplication", "com.drarelin.multiplication.free"},
                {"Fractions", "com.apodev.fractions.free"},
                {"Premium", "com.example.mathgames.pro"}};
        for (String[] app : apps) {
            button(more, app[0]).performClick();
            assertView(more, "market://details?id=" + app[1]);
        }
        assertFalse(more.isFinishing());
        button(more, "Cancel").performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void premiumOfferInstallsOnlineCancelsAndSwitchesToAds() {
        Activity menu2048 = Robolectric.buildActivity(Menu2048ActivityFree.class).setup().get();
        menu2048.findViewById(R.id.fitImage16).performClick();
        Intent offer = shadowOf(menu2048).getNextStartedActivity();
        // The 2048 menu passes mode 1. The dialogs built later without extras use the default
        // layout, which has a Turn on ads button.
        assertEquals(1, offer.getIntExtra("mode", 0));
        Activity dialog = Robolectric.buildActivity(PremiumDialogActivity.class, offer).setup().get();
        // The second layout offers Install and Cancel only.
        assertEquals(2, MenuTest.buttons(dialog.getWindow().getDecorView(), new ArrayList<>()).size());

        online(false);
        button(dialog, "Install").performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        online(true);
        // Online, Install starts the market view for the paid package and closes the offer.
        button(dialog, "Install").performClick();
        assertView(dialog, "market://details?id=com.example.mathgames.pro");
        assertTrue(dialog.isFinishing());

        // With no intent extras the default mode applies, and Cancel only finishes.
        dialog = Robolectric.buildActivity(PremiumDialogActivity.class).setup().get();
        button(dialog, "Cancel").performClick();
        assertTrue(dialog.isFinishing());
        dialog = Robolectric.buildActivity(PremiumDialogActivity.class).setup().get();
        // Turning on ads opens the free game settings screen and closes the offer.
        button(dialog, "Turn on ads").performClick();
        assertEquals(GameSettingsActivityFree.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void privacyDialogReadsOnlineAndCancels() {
        Context app = RuntimeEnvironment.getApplication();
        // Built with an explicit intent here and with none further down; both must offer Read and
        // Cancel.
        Activity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class,
                new Intent(app, PrivacyDialogActivity.class)).setup().get();
        online(false);
        button(dialog, "Read").performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        online(true);
        button(dialog, "Read").performClick();
        assertView(dialog, "https://privacy.example/policy");
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        button(dialog, "Cancel").performClick();
        assertTrue(dialog.isFinishing());
    }
}
