/*
 * Tests the level ladder the menu opens for seven games. Games are indexed 0..6 in the parallel
 * arrays MENU (menu label), FILES (preference file) and GAMES (activity started). ladder builds
 * the screen from the menu's intent. play taps Start, checks the game class, feeds a result code
 * back and advances the clock 1.1 s. Each test seeds level and progress in the game's file before
 * building the ladder, because the ladder reads them on creation.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.MenuTest.button;
import static com.evbeto.redevgn.mathgames.MenuTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarelin.mathgames.LevelCompletedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The level ladder of the seven games GAME 0..6. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /**
     * The three arrays share indexes. Unlike ConfigGameTest.GAMES, this list has no multiplayer
     * game, so index 3 here is Connect.
     */
    static final String[] MENU = {"Marathon", "Quiz", "Timeless", "Connect", "Puzzle", "Sort", "Memory"};
    static final String[] FILES = {"LONG_GAME_SETTINGS", "GAME2_SETTINGS", "TRAIN_TIMELESS_SETTING",
            "CONNECT_GAME_SETTINGS", "PUZZLE_GAME_SETTINGS", "SORT_GAME_SETTINGS", "MEMORY_GAME_SETTINGS"};
    static final Class<?>[] GAMES = {LongGameActivityFree.class, GameActivityFree.class,
            TrainTimelessActivityFree.class, ConnectActivityFree.class, PuzzleActivityFree.class,
            SortActivityFree.class, MemoryTrainActivityFree.class};

    static SharedPreferences prefs(int game) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(FILES[game], Context.MODE_PRIVATE);
    }

    /** The ladder as the menu button opens it. */
    static ActivityController<LevelsActivityFree> ladder(int game) {
        Activity menu = menu();
        button(menu, MENU[game]).performClick();
        return Robolectric.buildActivity(LevelsActivityFree.class,
                shadowOf(menu).getNextStartedActivity()).setup();
    }

    static String level(Activity ladder) {
        return ((TextView) ladder.findViewById(R.id.levelsText)).getText().toString();
    }

    static int bar(Activity ladder) {
        return ((ProgressBar) ladder.findViewById(R.id.levelsProgressBar)).getProgress();
    }

    /** Taps Start, checks the game it opens and hands back the game's result. */
    static Intent play(Activity ladder, int game, int result) {
        ladder.findViewById(R.id.levelsBtnStart).performClick();
        Intent intent = shadowOf(ladder).getNextStartedActivityForResult().intent;
        assertEquals(GAMES[game].getName(), intent.getComponent().getClassName());
        // Starting for result also records the intent in the plain started list. Draining it here
        // means the next getNextStartedActivity returns only a later screen, such as the
        // level-completed one.
        assertEquals(intent, shadowOf(ladder).getNextStartedActivity());
        // The result code counts as points worth 10 on the bar: seeded progress 300 plus result 5
        // gives 350.
        shadowOf(ladder).receiveResult(intent, result, null);
        // 1.1 s lets the ladder's delayed updates of bar, level and preferences run before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return intent;
    }

    @Test
    public void eachLadderShowsItsProgressStartsItsGameAndSavesTheResult() {
        for (int game = 0; game < 7; game++) {
            // The stored level is zero-based, so 2 shows as LEVEL 3; the bar is full at 1000.
            prefs(game).edit().putInt("level", 2).putInt("progress", 300).commit();
            Activity ladder = ladder(game).get();
            assertEquals("LEVEL 3", level(ladder));
            assertEquals(300, bar(ladder));

            Intent intent = play(ladder, game, 5);
            // Level index 2 sends ranges 40 and 7; index 9 sends 100 and 12, as the next test
            // shows.
            assertEquals(40, intent.getIntExtra("addLevel", 0));
            assertEquals(7, intent.getIntExtra("mulLevel", 0));
            assertEquals(350, bar(ladder));
            assertEquals(350, prefs(game).getInt("progress", 0));
            // Progress short of the full bar leaves the stored level unchanged.
            assertEquals(2, prefs(game).getInt("level", 0));

            ladder.findViewById(R.id.levelsBtnExit).performClick();
            assertTrue(ladder.isFinishing());
        }
    }

    @Test
    public void fullBarCompletesTheLevelAndTheLastLevelStaysFull() {
        prefs(1).edit().putInt("level", 0).putInt("progress", 950).commit();
        Activity ladder = ladder(1).get();
        // 950 + 8×10 = 1030 fills the bar. The ladder starts the level-completed screen, moves to
        // level index 1 and resets progress to 0.
        play(ladder, 1, 8);
        Intent completed = shadowOf(ladder).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(LevelCompletedActivity.class, completed).setup().get();
        assertEquals("LEVEL 1 COMPLETE!",
                ((TextView) screen.findViewById(R.id.levelCompletedText)).getText().toString());
        screen.findViewById(R.id.levelCompletedBtn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("LEVEL 2", level(ladder));
        assertEquals(0, bar(ladder));
        assertEquals(1, prefs(1).getInt("level", 0));
        assertEquals(0, prefs(1).getInt("progress", -1));

        // A stored level past the table is the last one, LEVEL 10.
        prefs(1).edit().putInt("level", 12).putInt("progress", 990).commit();
        ladder = ladder(1).get();
        assertEquals("LEVEL 10", level(ladder));
        // 990 + 50 fills the bar on the last level. The completed screen gets level 10, while the
        // ladder stays on LEVEL 10 with the bar held at 1000.
        Intent intent = play(ladder, 1, 5);
        assertEquals(100, intent.getIntExtra("addLevel", 0));
        assertEquals(12, intent.getIntExtra("mulLevel", 0));
        assertEquals(10, shadowOf(ladder).getNextStartedActivity().getIntExtra("level", 0));
        assertEquals("LEVEL 10", level(ladder));
        assertEquals(1000, bar(ladder));
        assertEquals(9, prefs(1).getInt("level", 0));
        assertEquals(1000, prefs(1).getInt("progress", 0));

        // Another result on a full last level starts no screen, and progress stays capped at 1000.
        play(ladder, 1, 5);
        assertNull(shadowOf(ladder).getNextStartedActivity());
        assertEquals(1000, prefs(1).getInt("progress", 0));
    }

    @Test
    public void resetAsksThenSavesLevelOneAndNoProgress() {
        prefs(3).edit().putInt("level", 4).putInt("progress", 500).commit();
        ActivityController<LevelsActivityFree> controller = ladder(3);
        Activity ladder = controller.get();

        ladder.findViewById(R.id.levelsBtnReset).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer cancels, so the seeded index 4 still shows as LEVEL 5.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals("LEVEL 5", level(ladder));

        ladder.findViewById(R.id.levelsBtnReset).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset progress?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive answer resets the display to LEVEL 1 with an empty bar.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LEVEL 1", level(ladder));
        assertEquals(0, bar(ladder));

        // Leaving before any game keeps the reset.
        controller.pause().stop().destroy();
        // A new ladder reads the file again, proving the reset was written, not only shown.
        ladder = ladder(3).get();
        assertEquals("LEVEL 1", level(ladder));
        assertEquals(0, bar(ladder));
    }
}
