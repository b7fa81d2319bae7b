/*
 * Drives the sum-table game at level 8 through Robolectric. It reads the target from the value
 * label and collects the board's NumberView cells. It searches for four cells that add up to the
 * target and for one more cell whose value is below it. It taps that extra cell on and off, then
 * taps the four, and expects only the four to vanish.
 */
package com.drarelin.mathgames.sumtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SumTableRulesTest {

    /** The target is four cells on the board; deselecting takes a cell's value back out of the sum. */
    @Test
    public void targetIsReachableAndDeselectingSubtracts() {
        // The level extra selects the board; the 64-cell count and the four-cell search below both
        // depend on level 8.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SumTableActivity.class).putExtra("level", 8);
        SumTableActivity game = Robolectric.buildActivity(SumTableActivity.class, intent).setup().get();
        ViewGroup layout = game.findViewById(R.id.sumTableLayout);
        int target = Integer.parseInt(((TextView) game.findViewById(R.id.sumTableValue)).getText().toString());
        List<NumberView> cells = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof NumberView) cells.add((NumberView) layout.getChildAt(i));
        }
        assertEquals(64, cells.size());

        List<NumberView> pick = null;
        NumberView other = null;
        // Brute-force search over every ascending index set a<b<c<d, so each combination is tried
        // once. The pick == null in each loop condition stops all four loops at the first hit.
        // With 64 cells that is at most 635,376 sums.
        for (int a = 0; a < 64 && pick == null; a++)
            for (int b = a + 1; b < 64 && pick == null; b++)
                for (int c = b + 1; c < 64 && pick == null; c++)
                    for (int d = c + 1; d < 64 && pick == null; d++)
                        if (cells.get(a).getValue() + cells.get(b).getValue() + cells.get(c).getValue()
                                + cells.get(d).getValue() == target) {
                            pick = List.of(cells.get(a), cells.get(b), cells.get(c), cells.get(d));
                        }
        assertNotNull("no four cells make " + target, pick);
        // Keeps the last cell outside the set whose value is below the target, so it could take
        // part in a sum. If toggling it left its value in the running total, the four picks would
        // add up to more than the target and would not vanish.
        for (NumberView cell : cells) if (!pick.contains(cell) && cell.getValue() < target) other = cell;
        assertNotNull(other);

        // Two taps select and then deselect the cell, so it must be back in NORMAL before the
        // picks are tapped.
        other.performClick();
        other.performClick();
        assertEquals(NumberView.NORMAL, other.getState());
        for (NumberView cell : pick) cell.performClick();
        // The fourth tap brings the sum exactly to the target, so all four picks are hidden while
        // the toggled cell stays shown.
        for (NumberView cell : pick) assertEquals(View.INVISIBLE, cell.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
    }
}
