/*
 * Checks the fifteen puzzle on level 3, where four board cells are cut out. After the board is
 * generated, the test fills it into the solved order, then clicks tiles and checks, through the
 * `board` rendering, which moves the game allows, how checkGame judges the board and when the
 * finish button shows.
 */
package com.drarelin.mathgames.fifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Level 3: a 5×4 board without cells (0,2), (0,3), (4,0) and (4,1). */
@RunWith(RobolectricTestRunner.class)
public class Game15RulesTest {

    /**
     * Renders values row by row, separated by spaces, each row ended by '|'; -1 marks a cut-out
     * and 0 the gap.
     */
    private static String board(Game15Activity game) {
        StringBuilder s = new StringBuilder();
        for (NumButton[] row : game.btns) {
            for (NumButton b : row) s.append(b.getValue()).append(' ');
            s.append('|');
        }
        return s.toString();
    }

    @Test
    public void solvedCheckAndLegalMoves() {
        // Runs async tasks inline, so board generation completes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game15Activity.class).putExtra("LEVEL", 3);
        Game15Activity game = Robolectric.buildActivity(Game15Activity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(5, game.btns.length);
        assertEquals(4, game.btns[0].length);

        // Numbers playable cells 1 to 15 in row order and gives the last one the gap; cut-outs
        // keep -1.
        int k = 1;
        for (NumButton[] row : game.btns) {
            for (NumButton b : row) if (b.getValue() >= 0) b.setValue(k < 16 ? k++ : 0);
        }
        String solved = "1 2 -1 -1 |3 4 5 6 |7 8 9 10 |11 12 13 14 |-1 -1 15 0 |";
        assertEquals(solved, board(game));
        assertTrue("cut-outs are skipped", game.checkGame());

        // A tile beside the gap moves into it and the gap takes its place.
        game.btns[3][3].performClick();  // 14 slides down into the gap
        assertEquals("1 2 -1 -1 |3 4 5 6 |7 8 9 10 |11 12 13 0 |-1 -1 15 14 |", board(game));
        assertFalse("the gap must come last", game.checkGame());
        assertEquals(View.INVISIBLE, game.btnFinish.getVisibility());
        game.btns[4][3].performClick();  // and back up
        assertEquals(solved, board(game));
        assertEquals(View.VISIBLE, game.btnFinish.getVisibility());

        // Neither a tile two rows away nor a diagonal one moves.
        game.btns[2][3].performClick();  // two rows above the gap
        game.btns[3][2].performClick();  // diagonal to the gap
        assertEquals(solved, board(game));

        // After 15 moves right, the gap sits beside a cut-out that clicking cannot move.
        game.btns[4][2].performClick();  // 15 slides right; the gap now borders a cut-out
        game.btns[4][1].performClick();  // the cut-out beside the gap stays
        assertEquals("1 2 -1 -1 |3 4 5 6 |7 8 9 10 |11 12 13 14 |-1 -1 0 15 |", board(game));
        assertEquals(View.INVISIBLE, game.btnFinish.getVisibility());

        game.btns[4][3].performClick();  // 15 back to the left
        assertTrue(game.checkGame());
        // Swapping 14 and 15 leaves the gap last but fails the order check.
        game.btns[3][3].setValue(15);
        game.btns[4][2].setValue(14);
        assertFalse("tiles out of order", game.checkGame());
    }
}
