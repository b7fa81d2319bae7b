/*
 * Robolectric tests of the main menu, MainActivityFree. The first test clicks every button in
 * view-tree order and checks which activity each one starts, along with its "GAME" extra. The
 * second checks the intent the share chooser wraps. The third runs repeated launches against the
 * "RateCaunt" counter, which decides when DialogActivity opens. `online` fakes network state
 * through the shadow ConnectivityManager. `buttons` collects buttons depth-first, and `button`
 * finds one by its label.
 */
package com.evbeto.redevgn.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarelin.mathgames.DialogActivity;
import com.evbeto.redevgn.mathgames.equations.EquationsActivityFree;
import com.evbeto.redevgn.mathgames.exercises.ExerciseMainActivityFree;
import com.evbeto.redevgn.mathgames.fifteen.Levels15ActivityFree;
import com.evbeto.redevgn.mathgames.numbers2048.Menu2048ActivityFree;
import com.evbeto.redevgn.mathgames.pyramid.PyramidLevelsActivityFree;
import com.evbeto.redevgn.mathgames.segment.SegmentLevelActivityFree;
import com.evbeto.redevgn.mathgames.sumtable.SumTableLevelsActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Main menu: its buttons, the launch counter and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * `true` reports a connected Wi-Fi network as the active one. `false` reports no active
     * network at all.
     */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** The button of the activity's own window that shows this text. */
    static Button button(Activity activity, String text) {
        // Returns the first match in depth-first view order. If no button has the text, it fails
        // with an AssertionError naming that text.
        for (Button b : buttons(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (b.getText().toString().equals(text)) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Pre-order walk: a view is added before its children, so the list follows the order the views
     * appear in the layout.
     */
    static List<Button> buttons(View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static Activity menu() {
        // Each call creates and resumes a new menu, so each call counts as one more launch.
        return Robolectric.buildActivity(MainActivityFree.class).setup().get();
    }

    @Test
    public void everyMenuButtonOpensItsFreeScreen() {
        Activity menu = menu();
        // One row per button, in view order: the class it should start and its "GAME" extra, where
        // -1 means no extra. The null row is the share button, which starts a chooser instead.
        Object[][] expected = {
                {GameSettingsActivityFree.class, -1}, {null, -1}, {DialogActivity.class, -1},
                {LevelsActivityFree.class, 0}, {LevelsActivityFree.class, 1},
                {LevelsActivityFree.class, 2}, {LevelsActivityFree.class, 3},
                {LevelsActivityFree.class, 4}, {LevelsActivityFree.class, 5},
                {LevelsActivityFree.class, 6}, {SegmentLevelActivityFree.class, -1},
                {MultiplayerActivityFree.class, -1}, {Menu2048ActivityFree.class, -1},
                {Levels15ActivityFree.class, -1}, {PyramidLevelsActivityFree.class, -1},
                {MentalActivityFree.class, -1}, {SumTableLevelsActivityFree.class, -1},
                {EquationsActivityFree.class, -1}, {ConfigGameActivityFree.class, -1},
                {ExerciseMainActivityFree.class, -1}, {MoreAppsActivityFree.class, -1}};
        List<Button> all = buttons(menu.getWindow().getDecorView(), new ArrayList<>());
        // The counts must match exactly, so any new menu button needs a new row here.
        assertEquals(expected.length, all.size());
        for (int i = 0; i < all.size(); i++) {
            String label = all.get(i).getText().toString();
            // performClick returns true only when a click listener ran.
            assertTrue(label, all.get(i).performClick());
            // getNextStartedActivity removes the intent it returns, so each click is checked on
            // its own.
            Intent next = shadowOf(menu).getNextStartedActivity();
            if (expected[i][0] == null) {
                assertEquals(label, Intent.ACTION_CHOOSER, next.getAction());
                continue;
            }
            assertEquals(label, ((Class<?>) expected[i][0]).getName(),
                    next.getComponent().getClassName());
            assertEquals(label, expected[i][1], next.getIntExtra("GAME", -1));
        }
    }

    @Test
    public void shareSendsTheStoreAddressInAChooser() {
        Activity menu = menu();
        // The lookup is by the English label, so it depends on the default locale's strings.
        button(menu, "Share").performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Math Games", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps a plain-text ACTION_SEND intent. Its text is the app name, a newline
        // and the store page for the app's package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Math Games\nhttps://play.google.com/store/apps/details?id="
                + "com.evbeto.redevgn.mathgames", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Counts launches to 11; the 12th and later open the rating dialog once, and only online. */
    @Test
    public void launchCounterOpensTheRatingDialogOnceOnline() {
        // These preferences persist across the `menu()` calls in this test, so each launch sees
        // the count left by the ones before it.
        SharedPreferences rate = RuntimeEnvironment.getApplication()
                .getSharedPreferences("RateCaunt", Context.MODE_PRIVATE);
        online(true);
        // Each of the first 11 online launches adds one to rateCount and starts nothing.
        for (int launch = 1; launch <= 11; launch++) {
            Activity menu = menu();
            assertEquals(launch, rate.getInt("rateCount", 0));
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        // An offline 12th launch leaves the count at 11 and opens no dialog.
        online(false);
        Activity menu = menu();
        assertEquals(11, rate.getInt("rateCount", 0));
        assertNull(shadowOf(menu).getNextStartedActivity());

        online(true);
        // The first online launch after 11 sets the count to -1 and starts DialogActivity.
        menu = menu();
        assertEquals(-1, rate.getInt("rateCount", 0));
        assertEquals(DialogActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Once the count is -1, later launches neither count nor open the dialog, and the menu
        // stays open.
        menu = menu();
        assertEquals(-1, rate.getInt("rateCount", 0));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }
}
