/*
 * Robolectric tests drive the fifteen-puzzle level screen, game screen and help screen through
 * their views, and check progress stored in the "LEVELS15" preferences. The level screen starts
 * the game for a result. Feeding back result code 1 raises the stored level, counts the day's
 * games and unlocks the next button. The level helper finds buttons by their text. The read and
 * solution helpers turn the shown board into an ordered list of cells to tap, found by a weighted
 * A* search over boards written as hex strings.
 */
package com.evbeto.redevgn.mathgames.fifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.drarelin.mathgames.fifteen.Game15Activity;
import com.drarelin.mathgames.fifteen.Game15HelpActivity;
import com.drarelin.mathgames.fifteen.NumButton;
import com.evbeto.redevgn.mathgames.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FifteenTest {
    /**
     * The same store the level screen reads, opened through the application; its "LEVEL" value is
     * the highest passed level, and buttons up to LEVEL + 1 get click listeners (LEVEL 2 opens 1
     * to 3).
     */
    private final SharedPreferences passed = RuntimeEnvironment.getApplication().getSharedPreferences("LEVELS15", 0);

    /** The level button (0: the "?" button). */
    private static Button level(Activity a, int n) {
        ViewGroup layout = a.findViewById(R.id.levels15_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // A positive n matches its number's text and 0 matches "?", so level(a, 0) is the help
            // button.
            if (v instanceof Button && ((Button) v).getText().toString().equals(n > 0 ? "" + n : "?")) return (Button) v;
        }
        // Fails the test when no child of the levels layout carries that text.
        throw new AssertionError("no button " + n);
    }

    @Test
    public void passedAndNextLevelsOpenAndEachReturnIsCountedWithAnAd() {
        // Committed synchronously before the activity is built so its setup already sees level 2
        // as passed.
        passed.edit().putInt("LEVEL", 2).commit();
        Levels15ActivityFree levels = Robolectric.buildActivity(Levels15ActivityFree.class).setup().get();
        for (int n = 1; n <= 15; n++) assertEquals("level " + n, n <= 3, level(levels, n).hasOnClickListeners());

        level(levels, 3).performClick();
        Intent game = shadowOf(levels).getNextStartedActivityForResult().intent;
        assertEquals(Game15Activity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("LEVEL", 0));
        // Opening the level screen stamps today's day of month and a zero count into the daily
        // store.
        SharedPreferences daily = levels.getSharedPreferences("GAME15_PREF", 0);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), daily.getInt("day", 0));
        assertEquals(0, daily.getInt("count", -1));
        // Reaches the interstitial through the wrapper object held in mAdmobInterstitial; it must
        // already be loaded before any game returns.
        InterstitialAd ad = ReflectionHelpers.getField(ReflectionHelpers.getField(levels, "mAdmobInterstitial"), "mInterstitialAd");
        assertTrue(ad.isLoaded());

        // Result code 1 for the level-3 game counts one game today, records level 3 as passed,
        // opens button 4 (but not 5) and uses up the loaded ad.
        shadowOf(levels).receiveResult(game, 1, null);
        assertEquals(1, daily.getInt("count", 0));
        assertEquals(3, passed.getInt("LEVEL", 0));
        assertTrue(level(levels, 4).hasOnClickListeners());
        assertFalse(level(levels, 5).hasOnClickListeners());
        assertFalse("shown", ad.isLoaded());
        levels.exit(null);
        assertTrue(levels.isFinishing());
    }

    @Test
    public void shuffledBoardIsSolvedByTapsReturnsOneAndUnlocksTheNextLevel() {
        // Runs AsyncTask work inline; idling the main looper below then delivers anything the game
        // posted before the board is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Levels15ActivityFree levels = Robolectric.buildActivity(Levels15ActivityFree.class).setup().get();
        level(levels, 1).performClick();
        Intent start = shadowOf(levels).getNextStartedActivityForResult().intent;
        Game15Activity game = Robolectric.buildActivity(Game15Activity.class, start).setup().get();
        shadowOf(getMainLooper()).idle();

        NumButton[] cells = new NumButton[16];
        ViewGroup layout = game.findViewById(R.id.game15_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof NumButton) {
                NumButton b = (NumButton) layout.getChildAt(i);
                // Cells are stored row by row, so row 2, column 1 lands at index 9.
                cells[b.getI() * 4 + b.getJ()] = b;
            }
        }
        int[] board = read(cells);
        assertFalse("shuffled", Arrays.equals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0}, board));
        View finish = game.findViewById(R.id.game15_finish);
        assertEquals(View.INVISIBLE, finish.getVisibility());
        // Each entry is the cell of the tile to tap, which slides into the gap; the last tap must
        // leave the board solved.
        for (int cell : solution(board)) cells[cell].performClick();
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(game.isFinishing());
        assertEquals(1, shadowOf(game).getResultCode());
        // The game's own result intent is passed back so the level screen sees what the game
        // returned.
        shadowOf(levels).receiveResult(start, 1, shadowOf(game).getResultIntent());
        assertEquals(1, passed.getInt("LEVEL", 0));
        assertTrue(level(levels, 2).hasOnClickListeners());
    }

    @Test
    public void helpShowsAScrambledExampleAndTheSolvedBoard() {
        Levels15ActivityFree levels = Robolectric.buildActivity(Levels15ActivityFree.class).setup().get();
        level(levels, 0).performClick();  // the "?"
        Intent opened = shadowOf(levels).getNextStartedActivity();
        assertEquals(Game15HelpActivity.class.getName(), opened.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(Game15HelpActivity.class, opened).setup().get();
        ViewGroup layout = help.findViewById(R.id.game15help_layout);
        StringBuilder example = new StringBuilder(), solved = new StringBuilder();
        // NumButtons alternate between the two boards, even-numbered ones going to the example and
        // odd ones to the solved board; hidden tiles show as "_". Clicking the other buttons is
        // what finishes the help screen.
        for (int i = 0, n = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof NumButton) {
                (n++ % 2 == 0 ? example : solved).append(v.isShown() ? ((NumButton) v).getText() : "_").append(' ');
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        assertEquals("5 7 13 3 11 15 8 12 6 9 4 1 2 14 10 _ ", example.toString());
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 _ ", solved.toString());
        assertTrue(help.isFinishing());
    }

    /** The board as shown, cell i*4+j: the tile's number, 0 for the hidden gap. */
    private static int[] read(NumButton[] cells) {
        int[] board = new int[16];
        // A hidden cell is the gap and reads as 0; every shown cell must hold a number.
        for (int k = 0; k < 16; k++) board[k] = cells[k].isShown() ? Integer.parseInt(cells[k].getText().toString()) : 0;
        return board;
    }

    /** Weighted A* over boards as hex strings, '0' the gap: the cells to tap, in order. */
    private static List<Integer> solution(int[] board) {
        StringBuilder b = new StringBuilder();
        // toHexString writes 0 to 15 as one character each (10 to 15 as a to f), so character k of
        // the string is cell k.
        for (int v : board) b.append(Integer.toHexString(v));
        String start = b.toString(), goal = "123456789abcdef0";
        Map<String, String> parent = new HashMap<>();
        // Map.of gives an immutable map, so it is copied into a HashMap that later puts can
        // change.
        Map<String, Integer> cost = new HashMap<>(Map.of(start, 0));
        // Queue entries are {priority, board}, ordered by the int priority.
        PriorityQueue<Object[]> open = new PriorityQueue<>(Comparator.comparingInt(e -> (int) e[0]));
        // Each turn expands the board s and then takes the lowest-priority board off the queue;
        // the search stops once the goal is the board taken.
        for (String s = start; !s.equals(goal); s = (String) open.poll()[1]) {
            int gap = s.indexOf('0');
            // Neighbours of the gap: above and below (out of range values are dropped next), and
            // left or right only when the gap is not already in the first or last column; a gap at
            // 7 gives 3, 11, 6 and -1.
            for (int t : new int[] {gap - 4, gap + 4, gap % 4 > 0 ? gap - 1 : -1, gap % 4 < 3 ? gap + 1 : -1}) {
                if (t < 0 || t > 15) continue;
                char[] c = s.toCharArray();
                // The tile at t slides into the gap, and t becomes the new gap.
                c[gap] = c[t];
                c[t] = '0';
                String next = new String(c);
                int g = cost.get(s) + 1, h = 0;
                // Only a strictly cheaper path to a board replaces the one already recorded, which
                // keeps the search from revisiting boards.
                if (g >= cost.getOrDefault(next, Integer.MAX_VALUE)) continue;
                for (int k = 0, v; k < 16; k++) {
                    // Sum of Manhattan distances from each tile to its goal cell; the gap ('0',
                    // goal index 15) is skipped. Tile a (10) at cell 0 belongs at 9: |0-2| + |0-1|
                    // = 3.
                    if ((v = goal.indexOf(c[k])) < 15) h += Math.abs(k / 4 - v / 4) + Math.abs(k % 4 - v % 4);
                }
                cost.put(next, g);
                parent.put(next, s);
                // Weighting the heuristic by 4 favours boards near the goal; the path is then not
                // sure to be the shortest, but the search stays small.
                open.add(new Object[] {g + 4 * h, next});
            }
        }
        LinkedList<Integer> taps = new LinkedList<>();
        // Walks parent links back from the goal. Each board's gap sits where the tapped tile used
        // to be, so these gap positions are the taps, and addFirst puts them in forward order.
        for (String s = goal; !s.equals(start); s = parent.get(s)) taps.addFirst(s.indexOf('0'));
        return taps;
    }
}
