/*
 * Tests the 2048 falling rules by writing a board straight into the "PREF2048_4" store that the
 * game restores from, then opening the game with the four-tile intent. It relies on Game2048Test's
 * static helpers to start, idle, swipe and read the five-row, four-column board. A suffix on a
 * cell marks it as the moving tile ("f") or as a tile that merges sideways only ("h").
 */
package com.evbeto.redevgn.mathgames.numbers2048;

import static com.evbeto.redevgn.mathgames.numbers2048.Game2048Test.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boards come in as the saved 4 game, resumed with the pause button; a swipe's idle ends its animations. */
@RunWith(RobolectricTestRunner.class)
public class Game2048RulesTest {

    /** Rows of "value", "valuef" (the moving tile: slides and merges sideways) or "valueh" (merges sideways only). */
    private static Activity start(String... rows) {
        Intent start = fourGame();
        // Clearing first drops keys left by other tests; maxPower and nextNumber are set to 2 for
        // every board written here.
        SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("PREF2048_4", 0)
                .edit().clear().putInt("maxPower", 2).putInt("nextNumber", 2);
        for (int i = 0; i < 5; i++) {
            String[] cells = rows[i].split(" ");
            for (int j = 0; j < 4; j++) {
                // The suffix is stripped for the value, so "2f" stores 2 with both flags set, and
                // "4h" stores 4 with only the horizontal flag set.
                saved.putInt("button" + i + j, Integer.parseInt(cells[j].replaceAll("[fh]", "")));
                saved.putBoolean("buttonFree" + i + j, cells[j].endsWith("f"));
                saved.putBoolean("buttonFreeHorizontal" + i + j, cells[j].matches(".*[fh]"));
            }
        }
        saved.commit();
        Activity game = play(start);
        // A restored game comes back paused, so this click resumes it before the test idles or
        // swipes.
        game.findViewById(R.id.pause2048).performClick();
        return game;
    }

    @Test
    public void fallingTilesMergeOncePerTickBelowTheCapAndDropAtOnce() {
        // Column 0 merges one pair per second: 2+2 gives 4 (score 4), then 4+4 gives 8 (score 4 +
        // 8 = 12). The equal 8388608 tiles in column 3 never merge.
        Activity game = start("0 0 0 0", "0 0 0 0", "2 0 0 0", "2 0 0 8388608", "4 0 0 8388608");
        idle(1000);
        assertEquals("0 0 0 0|0 0 0 0|0 0 0 0|4 0 0 8388608|4 0 0 8388608|", board(game));
        assertEquals("4", text(game, R.id.scoreText2048));
        idle(1000);
        assertEquals("0 0 0 0|0 0 0 0|0 0 0 0|0 0 0 8388608|8 0 0 8388608|", board(game));
        assertEquals("12", text(game, R.id.scoreText2048));

        // Swiping down drops the moving 2 straight onto the 4 below it, with no merge because the
        // values differ.
        game = start("2f 0 0 0", "0 0 0 0", "0 0 0 0", "0 0 0 0", "4 0 0 0");
        swipe(game, 0, 1);
        assertEquals("0 0 0 0|0 0 0 0|0 0 0 0|2 0 0 0|4 0 0 0|", board(game));
    }

    @Test
    public void sideSwipesSlideTheMovingTileAndMergeEqualNeighbours() {
        // Swiping right slides row 0's moving 2 to column 1 and merges row 1's 2h into the 2 on
        // its right, giving 4 and a score of 4. Row 2's 2h has nothing on its right, and the
        // 8388608 pair stays as it is.
        Activity game = start("2f 0 0 0", "2h 2 0 0", "2 2h 0 0", "4h 0 0 0", "8388608h 8388608 0 0");
        swipe(game, 1, 0);
        assertEquals("0 2 0 0|0 4 0 0|2 2 0 0|4 0 0 0|8388608 8388608 0 0|", board(game));
        assertEquals("4", text(game, R.id.scoreText2048));
        swipe(game, -1, 0);  // a merged tile merges on but does not slide
        assertEquals("2 0 0 0|0 4 0 0|4 0 0 0|4 0 0 0|8388608 8388608 0 0|", board(game));
        assertEquals("8", text(game, R.id.scoreText2048));
    }

    @Test
    public void theGameEndsOnlyWhenTheTopRowIsFullAndNothingMoves() {
        // A full checkerboard of 2s and 4s has no equal neighbours, so one tick ends the game.
        Activity game = start("2 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 4 2", "2 4 2 4");
        idle(1000);
        assertTrue(game.isFinishing());
        game = start("4 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 4 2", "2 4 2 4");
        idle(1000);
        assertFalse("a merge is left", game.isFinishing());

        // The free top-left cell takes the next 2, which fills the top row to "2 4 2 4" without
        // ending the game.
        game = start("0 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 4 2", "2 4 2 4");
        idle(1000);
        assertFalse("a top cell is free", game.isFinishing());
        assertEquals("2 4 2 4|", board(game).substring(0, 8));
    }
}
