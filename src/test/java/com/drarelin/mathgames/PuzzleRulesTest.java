/*
 * Drives the puzzle, sort and memory game activities under Robolectric and checks the rules their
 * play rests on: which cell a dragged tile targets, which background a tile shows in each state,
 * how the sort slots are coloured, and how the memory game handles taps, pairs and stars. Each
 * game is launched through `start`, which sends addition and multiplication levels and drains the
 * main looper so work posted during setup has run before any assertion. Backgrounds are compared
 * by the drawable resource they were created from, and drop points come from `below`, so every
 * drag check shares the same geometry.
 */
package com.drarelin.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evbeto.redevgn.mathgames.MemoryTrainActivityFree;
import com.evbeto.redevgn.mathgames.PuzzleActivityFree;
import com.evbeto.redevgn.mathgames.SortActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Rules of the puzzle, sort and memory games that their jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {
    /**
     * The Robolectric application context, shared by the intents and by the tiles built directly
     * in the tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through its full create–start–resume cycle with the levels in the
     * intent, then idles the main looper so posted layout and setup callbacks have run.
     */
    private <T extends Activity> T start(Class<T> game) {
        Intent intent = new Intent(context, game).putExtra("addLevel", 20).putExtra("mulLevel", 5);
        T activity = Robolectric.buildActivity(game, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the drawable resource id the view's background was inflated from, so a state can be
     * asserted as an R.drawable constant instead of by pixels.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns a screen point centred horizontally on the view and half its height below its bottom
     * edge; the drag tests pass this point to selectNumber to aim the dragged tile at that view.
     */
    private static float[] below(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() * 1.5f};
    }

    /**
     * Walks one tile through every number and colour state and checks the background that each
     * combination selects.
     */
    @Test
    public void numberViewStatesAndColours() {
        // A plain tile; the two trailing ints are passed as 0 and play no part in these checks.
        NumberView tile = new NumberView(context, NumberView.TILE, 0, 0);
        tile.setNumberWithText(7);
        assertEquals("7", tile.getText().toString());
        assertEquals(R.drawable.btn_rectangle_blue_small, background(tile));
        tile.setState(NumberView.SELECTED_STATE);
        assertEquals(R.drawable.rectangle_blue_selected_small, background(tile));
        // Once a colour state is set, the selected and normal states switch between that colour's
        // two drawables instead of the blue ones.
        tile.setColorState(NumberView.WRONG);
        assertEquals(R.drawable.rectangle_red_small, background(tile));
        tile.setState(NumberView.SELECTED_STATE);
        assertEquals(R.drawable.rectangle_red_selected_small, background(tile));
        tile.setState(NumberView.NORMAL_STATE);
        assertEquals(R.drawable.rectangle_red_small, background(tile));
        tile.setColorState(NumberView.RIGHT);
        assertEquals(R.drawable.rectangle_green_small, background(tile));
        tile.setState(NumberView.SELECTED_STATE);
        assertEquals(R.drawable.rectangle_green_selected_small, background(tile));
        // A negative number is rejected: the tile still holds 7 afterwards.
        tile.setNumberWithText(-3);
        assertEquals(7, tile.getNumber());
        // Zero empties the tile: no text and the white-blue empty background, whose selected form
        // also differs from the filled one.
        tile.setNumberWithText(0);
        assertEquals("", tile.getText().toString());
        assertEquals(R.drawable.btn_rectangle_white_blue_small, background(tile));
        tile.setState(NumberView.SELECTED_STATE);
        assertEquals(R.drawable.rectangle_white_blue_selected_small, background(tile));

        // A slot keeps its colour when a number moves in.
        NumberView slot = new NumberView(context, NumberView.MULTIPLIER, 0, 0);
        slot.setColorState(NumberView.WRONG);
        slot.setNumberWithText(5);
        assertEquals(R.drawable.rectangle_red_small, background(slot));
    }

    /**
     * Moves one dragged tile over every tile and multiplier cell and checks the target chosen,
     * plus the edges where nothing may be chosen.
     */
    @Test
    public void puzzleDropTargetIsTheCellUnderTheDraggedTile() {
        PuzzleActivity game = start(PuzzleActivityFree.class);
        // The same tile is dragged throughout, so its own cell is among the targets checked.
        NumberView dragged = game.tiles[0][0];
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                float[] p = below(game.tiles[i][j]);
                game.selectNumber(dragged, p[0], p[1]);
                assertSame(game.tiles[i][j], game.selectedNumber);
            }
        }
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 2; j++) {
                float[] p = below(game.multipliers[i][j]);
                game.selectNumber(dragged, p[0], p[1]);
                assertSame(game.multipliers[i][j], game.selectedNumber);
                // An empty multiplier cell lit as a target shows the white-blue selected
                // background.
                assertEquals(R.drawable.rectangle_white_blue_selected_small, background(game.selectedNumber));
            }
        }
        // Above the top row the target stays in the top row.
        float[] top = below(game.multipliers[4][1]);
        // One tile size above multipliers[4][1] is past the top row, yet that row's cell is still
        // chosen, so multipliers[4] is the top row.
        game.selectNumber(dragged, top[0], top[1] - game.size);
        assertSame(game.multipliers[4][1], game.selectedNumber);
        // The sign column and the gap row select nothing, and the old target is lit no more.
        game.selectNumber(dragged, top[0] - game.size, top[1]);
        assertNull(game.selectedNumber);
        assertEquals(R.drawable.btn_rectangle_white_blue_small, background(game.multipliers[4][1]));
        float[] gap = below(game.tiles[1][0]);
        // One size above tiles[1][0] falls in the gap row between the two grids.
        game.selectNumber(dragged, gap[0], gap[1] - game.size);
        assertNull(game.selectedNumber);
        // The dragged tile over its own cell is the target but is not lit.
        float[] home = below(dragged);
        game.selectNumber(dragged, home[0], home[1]);
        assertSame(dragged, game.selectedNumber);
        assertEquals(R.drawable.btn_rectangle_blue_small, background(dragged));
    }

    /**
     * Same drag checks for the sort game: six single-column slots and a two-by-three tile grid.
     */
    @Test
    public void sortDropTargetIsTheCellUnderTheDraggedTile() {
        SortActivity game = start(SortActivityFree.class);
        NumberView dragged = game.tiles[0][0];
        for (int i = 0; i < 6; i++) {
            float[] p = below(game.sortedTiles[i]);
            // A slot row is one slot wide: the whole row picks it.
            game.selectNumber(dragged, 1, p[1]);
            assertSame(game.sortedTiles[i], game.selectedNumber);
            assertEquals(R.drawable.rectangle_white_blue_selected_small, background(game.selectedNumber));
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                float[] p = below(game.tiles[i][j]);
                game.selectNumber(dragged, p[0], p[1]);
                assertSame(game.tiles[i][j], game.selectedNumber);
            }
        }
        float[] right = below(game.tiles[1][2]);
        // The last pixel column lies right of every tile, so nothing is chosen and tiles[1][2],
        // lit just before, returns to the plain blue background.
        game.selectNumber(dragged, game.getResources().getDisplayMetrics().widthPixels - 1, right[1]);
        assertNull(game.selectedNumber);
        assertEquals(R.drawable.btn_rectangle_blue_small, background(game.tiles[1][2]));
    }

    /**
     * Checks how checkResults colours the sort slots as they fill.
     */
    @Test
    public void sortOrderCheck() {
        SortActivity game = start(SortActivityFree.class);
        NumberView[] slots = game.sortedTiles;
        // With every slot empty nothing is wrong, the game is not over and slots keep the empty
        // background.
        game.checkResults();
        assertFalse(game.gameOver);
        assertEquals(R.drawable.btn_rectangle_white_blue_small, background(slots[3]));

        // setNumber leaves the backgrounds to checkResults. With 5, 9, empty, 12, the pair 5 then
        // 9 is red, so a smaller number before a larger one counts as out of order.
        slots[0].setNumber(5);
        slots[1].setNumber(9);
        slots[3].setNumber(12);
        game.checkResults();
        assertFalse(game.gameOver);
        assertEquals(R.drawable.rectangle_red_small, background(slots[0]));
        assertEquals(R.drawable.rectangle_red_small, background(slots[1]));
        // An empty slot between two numbers hides their order until it is filled.
        assertEquals(R.drawable.btn_rectangle_blue_small, background(slots[3]));

        // With 20 before 9 the pair is in order and both return to blue; the finish button stays
        // hidden while slots are still empty.
        slots[0].setNumber(20);
        game.checkResults();
        assertEquals(R.drawable.btn_rectangle_blue_small, background(slots[0]));
        assertEquals(R.drawable.btn_rectangle_blue_small, background(slots[1]));
        assertEquals(View.INVISIBLE, game.btnFinish.getVisibility());
    }

    /**
     * The cover view over memory cell (r, c); taps go to covers, not to the tiles under them.
     */
    private static View cover(MemoryTrainActivity game, int r, int c) {
        return game.btns[r][c];
    }

    /**
     * Plays one wrong pair and one right pair on the four-by-three memory board and checks taps,
     * stars, progress and hiding.
     */
    @Test
    public void memoryPairCheck() {
        MemoryTrainActivity game = start(MemoryTrainActivityFree.class);
        // Dismisses the opening dialog so the board accepts taps.
        game.okBtn.performClick();
        // Scans every cell but (0,0): match ends as the last one whose value equals that of (0,0),
        // other as the last one whose value differs.
        int[] a = {0, 0}, match = null, other = null;
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 3; c++) {
                if ((r != 0 || c != 0) && game.values[r][c] == game.values[0][0]) match = new int[]{r, c};
                else if (r != 0 || c != 0) other = new int[]{r, c};
            }
        }
        // A second tap on the same cover is ignored.
        cover(game, 0, 0).performClick();
        cover(game, 0, 0).performClick();
        // The repeated tap on (0,0) does not become the second card of a pair.
        assertNull(game.secondBtn);

        cover(game, other[0], other[1]).performClick();
        // After this first wrong pair the star count is 4.
        assertEquals(4, game.stars.starsCount);
        // While a pair waits to be covered again, a third cover is ignored.
        cover(game, match[0], match[1]).performClick();
        assertSame(cover(game, other[0], other[1]), game.secondBtn);
        // Advancing by DELAY runs the callback that covers the wrong pair again and clears both
        // picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MemoryTrainActivity.DELAY));
        assertNull(game.firstBtn);
        assertNull(game.secondBtn);

        // The pair is told by value: the expression and its answer match.
        cover(game, match[0], match[1]).performClick();
        // The picks are made in reverse order this time; a right pair raises progress without
        // costing a star.
        cover(game, a[0], a[1]).performClick();
        assertEquals(1, game.progress);
        assertEquals(4, game.stars.starsCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MemoryTrainActivity.DELAY));
        // After the delay both the cover and the matched tile are hidden, and with pairs still
        // left the activity keeps running.
        assertEquals(View.INVISIBLE, cover(game, 0, 0).getVisibility());
        assertEquals(View.INVISIBLE, game.tiles[match[0]][match[1]].getVisibility());
        assertFalse(game.isFinishing());
    }
}
