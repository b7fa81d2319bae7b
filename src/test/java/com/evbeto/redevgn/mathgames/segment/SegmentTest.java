/*
 * Robolectric tests for the free seven-segment puzzles, where an equation is fixed by moving one
 * segment. Each segment's state is read from its drawable resource: blue is lit, and the equal
 * sign's bar turns red or green after a move. A digit view's children are its seven segments, and
 * the sign's single bar is lit for "+". The solve helper asks the help screen for the right
 * equation and compares it with SEGMENT_MASK to find the one segment to take and the one to put.
 * The level menu keeps a per-day counter in "SEGMENT_PREF" and "SEGMENT2_PREF".
 */
package com.evbeto.redevgn.mathgames.segment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.drarelin.mathgames.segment.SevenSegmentView;
import com.evbeto.redevgn.mathgames.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SegmentTest {
    private static final int[] ONE_DIGIT = {R.id.segment1, R.id.segment2, R.id.segment3};
    private static final int[] TWO_DIGITS = {R.id.segment1, R.id.segment2, R.id.segment3, R.id.segment4,
            R.id.segment5, R.id.segment6};
    private final Context context = RuntimeEnvironment.getApplication();
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private static int image(View segment) {
        return shadowOf(((ImageView) segment).getDrawable()).getCreatedFromResId();
    }

    private static boolean lit(View segment) {
        return image(segment) == R.drawable.segment_horizontal_blue || image(segment) == R.drawable.segment_vertical_blue;
    }

    private static int equalSign(Activity game) {
        return image(((ViewGroup) game.findViewById(R.id.segment_equal)).getChildAt(0));
    }

    private static void touch(View segment) {
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Every segment of the equation, digits first, the sign's bar last. */
    private static View[] segments(Activity game, int[] digits) {
        View[] all = new View[digits.length * 7 + 1];
        // Segment k is child k % 7 of digit view k / 7; with three digits, k = 9 is child 2 of the
        // second digit.
        for (int k = 0; k < all.length - 1; k++) all[k] = ((ViewGroup) game.findViewById(digits[k / 7])).getChildAt(k % 7);
        all[all.length - 1] = ((ViewGroup) game.findViewById(R.id.segment_sign)).getChildAt(0);
        return all;
    }

    private static String shown(View[] segments) {
        StringBuilder s = new StringBuilder();
        for (View v : segments) s.append(lit(v) ? '1' : '0');
        return s.toString();
    }

    private static Intent fromMenu(int button) {
        Activity menu = Robolectric.buildActivity(SegmentLevelActivityFree.class).setup().get();
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static Intent askForHelp(Activity game) {
        game.findViewById(R.id.segment_help_button).performClick();
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    /** Moves the one segment that turns the shown equation into the one the help screen is given. */
    private static void solve(Activity game, int[] digits) {
        // The help extra is split on spaces; fields 0, 2 and 4 are the three numbers and field 1
        // is the sign.
        String[] right = askForHelp(game).getStringExtra("string").split(" ");
        // One digit per number gives three characters, and two-digit numbers are zero-padded to
        // six: 12, 5, 7 becomes "120507".
        String numbers = String.format(digits.length == 3 ? "%d%d%d" : "%02d%02d%02d",
                Integer.valueOf(right[0]), Integer.valueOf(right[2]), Integer.valueOf(right[4]));
        View[] all = segments(game, digits);
        View take = null, put = null;
        for (int k = 0; k < all.length; k++) {
            boolean wanted = k == all.length - 1 ? right[1].equals("+")
                    : (((SevenSegmentView) all[k].getParent()).SEGMENT_MASK[numbers.charAt(k / 7) - '0'] >> k % 7 & 1) == 1;
            // A lit segment that should be dark is the one to take, and a dark one that should be
            // lit is where it goes; the first touch takes it and the second puts it.
            if (lit(all[k]) != wanted) {
                if (wanted) put = all[k];
                else take = all[k];
            }
        }
        touch(take);
        touch(put);
    }

    private void fivePuzzles(Class<? extends Activity> screen, int level, int[] digits, String pref, String key) {
        Intent start = fromMenu(level);
        assertEquals(screen.getName(), start.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(screen, start).setup().get();
        View[] all = segments(game, digits);
        String puzzle = shown(all);

        // wrong: the first digit's lower right segment (the top one of a 2) leaves no digit there
        View take = lit(all[2]) ? all[2] : all[0];
        touch(take);
        // The search starts at 7, the second digit, and skips lit segments so the put lands on a
        // free one.
        int put = 7;
        while (lit(all[put])) put++;
        touch(all[put]);
        assertEquals(R.drawable.segment_horizontal_red, equalSign(game));
        // One second after a wrong move the board goes back to the puzzle as first shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("reset", puzzle, shown(all));

        ProgressBar progress = game.findViewById(R.id.segment_progress_bar);
        // Each solved puzzle turns the sign green, hides help, raises the stored count, and after
        // a second adds 100 to the progress bar; the screen closes only after the fifth.
        for (int solved = 1; solved <= 5; solved++) {
            solve(game, digits);
            assertEquals(R.drawable.segment_horizontal_green, equalSign(game));
            assertEquals(View.INVISIBLE, game.findViewById(R.id.segment_help_button).getVisibility());
            assertEquals(solved, context.getSharedPreferences(pref, 0).getInt(key, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(solved * 100, progress.getProgress());
            assertEquals(solved == 5, game.isFinishing());
        }
    }

    @Test
    public void levelButtonsStartEachDayAtZero() {
        // today % 28 + 1 is never today (28 gives 1 and 31 gives 4), so the one-digit counter
        // belongs to another day and must be reset; the two-digit one is stamped today.
        context.getSharedPreferences("SEGMENT_PREF", 0).edit().putInt("day", today % 28 + 1).putInt("segment_count", 7).commit();
        context.getSharedPreferences("SEGMENT2_PREF", 0).edit().putInt("day", today).putInt("segment2_count", 7).commit();
        Activity menu = Robolectric.buildActivity(SegmentLevelActivityFree.class).setup().get();
        menu.findViewById(R.id.segment_level_btn_1).performClick();
        assertEquals(today, context.getSharedPreferences("SEGMENT_PREF", 0).getInt("day", 0));
        assertEquals(0, context.getSharedPreferences("SEGMENT_PREF", 0).getInt("segment_count", -1));

        menu.findViewById(R.id.segment_level_btn_2).performClick();
        assertEquals("same day: kept", 7, context.getSharedPreferences("SEGMENT2_PREF", 0).getInt("segment2_count", 0));
        menu.findViewById(R.id.segmentBtnExit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void oneDigitPuzzlesCheckEachMoveAndCloseAfterFive() {
        fivePuzzles(SegmentActivityFree.class, R.id.segment_level_btn_1, ONE_DIGIT, "SEGMENT_PREF", "segment_count");
    }

    @Test
    public void twoDigitPuzzlesCheckEachMoveAndCloseAfterFive() {
        fivePuzzles(SegmentActivity2Free.class, R.id.segment_level_btn_2, TWO_DIGITS, "SEGMENT2_PREF", "segment2_count");
    }

    @Test
    public void helpShowsTheRightEquationAfterTheRewardedVideo() {
        SegmentActivityFree game = Robolectric.buildActivity(SegmentActivityFree.class, fromMenu(R.id.segment_level_btn_1)).setup().get();
        Intent ask = askForHelp(game);
        String right = ask.getStringExtra("string");
        Activity help = Robolectric.buildActivity(SegmentHelpActivityFree.class, ask).setup().get();
        TextView answer = help.findViewById(R.id.segment_help_text);
        Button hint = help.findViewById(R.id.segment_help_btn);
        // The answer is hidden at first, though it already holds the equation the game sent.
        assertFalse(answer.isShown());
        assertEquals(right, answer.getText().toString());

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the hint button only shows the connect toast and the screen
        // stays open.
        shadowOf(network).setActiveNetworkInfo(null);
        hint.performClick();
        assertEquals(context.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        hint.performClick();
        assertTrue(help.isFinishing());
        // The help screen's result code goes back to the game, which then opens help again with
        // the answer shown and the hint button gone.
        shadowOf(game).receiveResult(ask, shadowOf(help).getResultCode(), null);

        help = Robolectric.buildActivity(SegmentHelpActivityFree.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(help.findViewById(R.id.segment_help_text).isShown());
        assertEquals(right, ((TextView) help.findViewById(R.id.segment_help_text)).getText().toString());
        assertFalse(help.findViewById(R.id.segment_help_btn).isShown());

        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(game);  // no video to be had
        video.setRewardedVideoAdListener(null);
        video.show();
        video.setRewardedVideoAdListener(game);
        Intent again = askForHelp(game);
        shadowOf(game).clearNextStartedActivities();
        // With the game as the video listener, result 1 from help shows the no-video toast instead
        // of opening help again.
        shadowOf(game).receiveResult(again, 1, null);
        assertEquals(context.getString(R.string.no_available_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
