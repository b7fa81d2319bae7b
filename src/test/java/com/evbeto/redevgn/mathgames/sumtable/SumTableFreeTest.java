/*
 * Robolectric tests drive the free sum table screens: the levels screen starts games of a chosen
 * size, and each game screen's number cells are read and clicked. The cells, visible and target
 * helpers read the game layout's NumberView children and the target label, and subset searches for
 * a group of visible cells that adds up to the target. The second test first makes a selection
 * that overshoots the target and checks that it resets to NORMAL. It then clears matching groups
 * round by round until no cell is visible and the activity finishes.
 */
package com.evbeto.redevgn.mathgames.sumtable;

import static com.evbeto.redevgn.mathgames.ScreenSteps.fromMenu;
import static com.evbeto.redevgn.mathgames.ScreenSteps.key;
import static com.evbeto.redevgn.mathgames.ScreenSteps.next;
import static com.evbeto.redevgn.mathgames.ScreenSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.mathgames.sumtable.NumberView;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SumTableFreeTest {

    @Test
    public void levelsOpenGridsOfTheirSizeAndExit() {
        SumTableLevelsActivityFree levels = levels();
        // Each size starts a new game from the same levels activity, and the grid must hold
        // size*size cells, e.g. 36 for size 6.
        for (int size : new int[] {4, 6, 8}) {
            SumTableActivityFree game = start(levels, size);
            assertEquals(size * size, cells(game).size());
        }
        // Three games were started above, yet the stored count is expected to be 1, with "day"
        // holding today's day of the month.
        SharedPreferences sp = levels.getSharedPreferences("SUM_TABLE_PREF", Context.MODE_PRIVATE);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sp.getInt("day", 0));
        assertEquals(1, sp.getInt("sum_table_count", 0));
        levels.findViewById(R.id.sum_table_levelsBtnExit).performClick();
        assertTrue(levels.isFinishing());
    }

    @Test
    public void matchingSelectionsVanishUntilTheEmptyBoardCloses() {
        SumTableActivityFree game = start(levels(), 4);
        game.findViewById(R.id.sumtable_btn_help).performClick();
        assertEquals(game.getString(R.string.sumtable_help_instruction), ShadowToast.getTextOfLatestToast());

        List<NumberView> over = new ArrayList<>();
        int sum = 0;
        // Takes cells in layout order and skips any cell that would make the running sum exactly
        // the target, until the sum passes it; e.g. with target 10 and values 3,7,5,4, the 7 is
        // skipped and 3+5+4 gives 12.
        for (NumberView cell : cells(game)) {
            if (sum + cell.getValue() == target(game)) continue;
            sum += cell.getValue();
            over.add(cell);
            if (sum > target(game)) break;
        }
        // The loop can also end by running out of cells, so this checks that the target really was
        // passed.
        assertTrue(sum > target(game));
        // The partial sums before the last cell never equal the target and stay at or below it, so
        // each of these cells stays SELECTED.
        for (NumberView cell : over.subList(0, over.size() - 1)) {
            cell.performClick();
            assertEquals(NumberView.SELECTED, cell.getState());
        }
        over.get(over.size() - 1).performClick();
        for (NumberView cell : over) assertEquals(NumberView.NORMAL, cell.getState());

        // A 4x4 board has 16 cells and each non-empty pick hides at least one, so a 17th round
        // means the board stalled.
        for (int round = 0; !visible(game).isEmpty(); round++) {
            assertTrue(round < 16);
            assertFalse(game.isFinishing());
            // Allows at most four cells, or fewer when fewer remain.
            List<NumberView> pick = subset(visible(game), 0, target(game), Math.min(4, visible(game).size()));
            assertNotNull("target " + target(game) + " is no sum of up to four cells on the board", pick);
            for (NumberView cell : pick) cell.performClick();
            // Matched cells are hidden rather than removed from the layout, which is why visible()
            // filters on visibility.
            for (NumberView cell : pick) assertEquals(View.INVISIBLE, cell.getVisibility());
        }
        assertTrue(game.isFinishing());
    }

    /** Up to max cells from index from on that add up to sum, or null. */
    private static List<NumberView> subset(List<NumberView> cells, int from, int sum, int max) {
        // Depth-first search in index order that returns the first match; e.g. values 2,5,3 with
        // sum 8 give [5,3] once the branches that start with 2 fail. A sum of 0 is checked before
        // max, so a match that uses up the last allowed cell still succeeds.
        if (sum == 0) return new ArrayList<>();
        // A negative remainder means the chosen cells overshot, which prunes the branch as long as
        // cell values are not negative.
        if (max == 0 || sum < 0) return null;
        for (int i = from; i < cells.size(); i++) {
            List<NumberView> rest = subset(cells, i + 1, sum - cells.get(i).getValue(), max - 1);
            if (rest != null) {
                // Prepending keeps the result in layout order.
                rest.add(0, cells.get(i));
                return rest;
            }
        }
        return null;
    }

    private static int target(Activity game) {
        // Text in the label that is not a number throws NumberFormatException.
        return Integer.parseInt(((TextView) game.findViewById(R.id.sumTableValue)).getText().toString());
    }

    private static List<NumberView> visible(Activity game) {
        List<NumberView> out = new ArrayList<>();
        for (NumberView cell : cells(game)) if (cell.getVisibility() == View.VISIBLE) out.add(cell);
        return out;
    }

    private static List<NumberView> cells(Activity game) {
        List<NumberView> out = new ArrayList<>();
        ViewGroup layout = game.findViewById(R.id.sumTableLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only NumberView children count, so any other child of the layout is skipped.
            if (layout.getChildAt(i) instanceof NumberView) out.add((NumberView) layout.getChildAt(i));
        }
        return out;
    }

    private static SumTableLevelsActivityFree levels() {
        return open(fromMenu("Sum table"), SumTableLevelsActivityFree.class);
    }

    private static SumTableActivityFree start(SumTableLevelsActivityFree levels, int size) {
        key(levels.getWindow().getDecorView(), String.valueOf(size)).performClick();
        return open(next(levels, SumTableActivityFree.class), SumTableActivityFree.class);
    }
}
