/*
 * Robolectric tests for the free 2048 menu and game screens. The package-level static helpers here
 * are also used by Game2048RulesTest. fourGame captures the intent the menu sends for the smallest
 * board, play builds the game from an intent, idle advances the main looper's clock, and board and
 * swipe read and drive the grid through its views. Game state is checked through the "PREF2048_4"
 * store (a saved board), "PREF2048_SCORE" (best score) and the started score, restart, offer and
 * help screens.
 */
package com.evbeto.redevgn.mathgames.numbers2048;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.drarelin.mathgames.numbers2048.FitImage;
import com.drarelin.mathgames.numbers2048.GameScore2048Activity;
import com.drarelin.mathgames.numbers2048.Help2048Activity;
import com.drarelin.mathgames.numbers2048.Restart2048Activity;
import com.evbeto.redevgn.mathgames.PremiumDialogActivity;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the four tile on the menu yields a game intent whose maxPower extra is 2.
     */
    static Intent fourGame() {
        Menu2048ActivityFree menu = Robolectric.buildActivity(Menu2048ActivityFree.class).setup().get();
        menu.findViewById(R.id.fitImage4).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static Activity play(Intent start) {
        return Robolectric.buildActivity(Game2048ActivityFree.class, start).setup().get();
    }

    /**
     * Advancing the looper clock is what runs ticks and animations; tiles fall only as this time
     * passes.
     */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The board as shown, row by row: the number on the visible tile of each cell, 0 if none. */
    static String board(Activity game) {
        // Row and column come from the tiles' layout margins, not their order among the children.
        ViewGroup grid = game.findViewById(R.id.activity_game2048_layout);
        TreeSet<Integer> tops = new TreeSet<>(), lefts = new TreeSet<>();
        String[][] cells = new String[5][4];
        for (String[] row : cells) Arrays.fill(row, "0");
        // The first pass collects every distinct top and left margin, including those of hidden
        // tiles. The second pass maps a tile's margin to its rank among them: with tops {0, 100,
        // 200, 300, 400}, a tile at 200 has two smaller tops and goes in row 2.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View v = grid.getChildAt(i);
                // The next-number preview is a FitImage too, but it is not part of the grid.
                if (!(v instanceof FitImage) || v.getId() == R.id.next2048) continue;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                tops.add(lp.topMargin);
                lefts.add(lp.leftMargin);
                // Only shown tiles with text fill a cell; others leave its "0".
                if (pass == 1 && v.isShown() && ((TextView) v).length() > 0) {
                    cells[tops.headSet(lp.topMargin).size()][lefts.headSet(lp.leftMargin).size()] = ((TextView) v).getText().toString();
                }
            }
        }
        StringBuilder s = new StringBuilder();
        for (String[] row : cells) s.append(String.join(" ", row)).append('|');
        return s.toString();
    }

    /** A swipe over the grid, by whole cells. */
    static void swipe(Activity game, int right, int down) {
        ViewGroup grid = game.findViewById(R.id.activity_game2048_layout);
        // The grid's last child serves as the reference cell, whose size sets the swipe length.
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The touch goes down one pixel inside the cell and moves by whole cell widths and heights
        // 50 ms later. Idling afterwards lets the slide finish.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE,
                at[0] + 1 + right * cell.getWidth(), at[1] + 1 + down * cell.getHeight(), 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuOpensTheFreeGamesThePremiumOfferAndHelp() {
        Menu2048ActivityFree menu = Robolectric.buildActivity(Menu2048ActivityFree.class).setup().get();
        int[] tiles = {R.id.fitImage4, R.id.fitImage8};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent game = shadowOf(menu).getNextStartedActivity();
            assertEquals(Game2048ActivityFree.class.getName(), game.getComponent().getClassName());
            // The four and eight tiles open the free game with maxPower 2 and 3.
            assertEquals(i + 2, game.getIntExtra("maxPower", 0));
        }
        menu.findViewById(R.id.fitImage16).performClick();
        Intent offer = shadowOf(menu).getNextStartedActivity();
        assertEquals(PremiumDialogActivity.class.getName(), offer.getComponent().getClassName());
        // The sixteen tile is not free here; it opens the premium offer with mode 1.
        assertEquals(1, offer.getIntExtra("mode", 0));
        menu.startHelp2048(null);
        assertEquals(Help2048Activity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipesMoveTilesNewOnesFallAndEqualTilesMergeIntoTheScore() {
        Activity game = play(fourGame());
        // A new game starts with one 2 in the top-left cell and nothing else.
        assertEquals("2 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|", board(game));
        swipe(game, 1, 0);
        assertEquals("0 2 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|", board(game));
        // Four seconds take the tile from row 0 down to the bottom row.
        idle(4000);
        assertEquals("0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 2 0 0|", board(game));
        assertEquals("2", text(game, R.id.next2048));

        idle(1000);  // nothing falls: the next number comes in on the top row
        String top = board(game).substring(0, 7);
        assertEquals("2", top.replace("0", "").replace(" ", ""));
        // The top row string is "a b c d", so the 2's column is its character index / 2 (index 6
        // is column 3). Each swipe moves it one column toward column 1, above the bottom 2.
        for (int col = top.indexOf('2') / 2; col != 1; col += col < 1 ? 1 : -1) swipe(game, col < 1 ? 1 : -1, 0);
        assertEquals("0 2 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 2 0 0|", board(game));
        assertEquals("0", text(game, R.id.scoreText2048));
        idle(4500);
        // The second 2 falls onto the first and they merge into 4, which is added to the score.
        assertEquals("0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 4 0 0|", board(game));
        assertEquals("4", text(game, R.id.scoreText2048));
    }

    @Test
    public void noMoveLeftEndsTheGameWithTheScoreScreenAndKeepsTheBest() {
        Activity game = play(fourGame());
        String score = "0";
        // The score is read before each tick, so it holds the last value shown before the tick
        // that ended the game. The 5000-tick bound stops the loop if the game never ends.
        for (int tick = 0; tick < 5000 && !game.isFinishing(); tick++) {
            score = text(game, R.id.scoreText2048);
            idle(1000);
        }
        assertTrue(game.isFinishing());
        for (String top : board(game).split("\\|")[0].split(" ")) assertNotEquals("top row full", "0", top);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(GameScore2048Activity.class.getName(), shown.getComponent().getClassName());
        // That final score is kept as the best, and the saved board is removed.
        assertEquals(Long.parseLong(score), game.getSharedPreferences("PREF2048_SCORE", 0).getLong("bestScoreEasy", 0));
        assertTrue(game.getSharedPreferences("PREF2048_4", 0).getAll().isEmpty());

        Activity scores = Robolectric.buildActivity(GameScore2048Activity.class, shown).setup().get();
        assertEquals(score, text(scores, R.id.game_scoreText));
        assertEquals(score, text(scores, R.id.game_bestScoreText));
        ((GameScore2048Activity) scores).exit(null);
        assertTrue(scores.isFinishing());
    }

    @Test
    public void restartAsksThenStartsAgain() {
        Game2048ActivityFree game = Robolectric.buildActivity(Game2048ActivityFree.class, fourGame()).setup().get();
        swipe(game, 1, 0);
        String played = board(game);
        game.restartDialog(null);
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Restart2048Activity.class.getName(), ask.getComponent().getClassName());
        Restart2048Activity dialog = Robolectric.buildActivity(Restart2048Activity.class, ask).setup().get();
        dialog.cancelClick(null);
        assertTrue(dialog.isFinishing());
        // The dialog's own result code is passed back; after cancel the board is unchanged.
        shadowOf(game).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        assertEquals(played, board(game));

        dialog = Robolectric.buildActivity(Restart2048Activity.class, ask).setup().get();
        dialog.restart(null);
        shadowOf(game).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        // Restart brings back the starting board and a zero score.
        assertEquals("2 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 0|", board(game));
        assertEquals("0", text(game, R.id.scoreText2048));
    }

    @Test
    public void leavingSavesTheGameAndItComesBackPaused() {
        Intent start = fourGame();
        ActivityController<Game2048ActivityFree> first = Robolectric.buildActivity(Game2048ActivityFree.class, start).setup();
        swipe(first.get(), 1, 0);
        idle(1000);
        String played = "0 0 0 0|0 2 0 0|0 0 0 0|0 0 0 0|0 0 0 0|";
        assertEquals(played, board(first.get()));
        first.pause().stop().destroy();
        // Destroying the activity saves the board cell by cell; "button11" is row 1, column 1,
        // where the swiped tile now sits.
        assertEquals(2, first.get().getSharedPreferences("PREF2048_4", 0).getInt("button11", 0));

        // Built again from the same intent, the game restores the saved board.
        ActivityController<Game2048ActivityFree> again = Robolectric.buildActivity(Game2048ActivityFree.class, start).setup();
        assertEquals(played, board(again.get()));
        Activity game = again.recreate().get();  // rotation
        // While paused, three seconds of idling move nothing, and the pause button shows the play
        // icon.
        idle(3000);
        assertEquals("paused", played, board(game));
        ImageButton pause = game.findViewById(R.id.pause2048);
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        idle(1000);
        // After resuming, one second drops the tile one row.
        assertEquals("0 0 0 0|0 0 0 0|0 2 0 0|0 0 0 0|0 0 0 0|", board(game));
    }
}
