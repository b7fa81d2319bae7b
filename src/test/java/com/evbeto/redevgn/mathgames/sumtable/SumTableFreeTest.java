package com.evbeto.redevgn.mathgames.sumtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarelin.mathgames.sumtable.NumberView;
import com.evbeto.redevgn.mathgames.MainActivityFree;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        for (int size : new int[] {4, 6, 8}) {
            SumTableActivityFree game = open(levels, size);
            assertEquals(size * size, cells(game).size());
        }
        SharedPreferences sp = levels.getSharedPreferences("SUM_TABLE_PREF", Context.MODE_PRIVATE);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sp.getInt("day", 0));
        assertEquals(1, sp.getInt("sum_table_count", 0));
        levels.findViewById(R.id.sum_table_levelsBtnExit).performClick();
        assertTrue(levels.isFinishing());
    }

    @Test
    public void matchingSelectionsVanishUntilTheEmptyBoardCloses() {
        SumTableActivityFree game = open(levels(), 4);
        game.findViewById(R.id.sumtable_btn_help).performClick();
        assertEquals(game.getString(R.string.sumtable_help_instruction), ShadowToast.getTextOfLatestToast());

        List<NumberView> over = new ArrayList<>();
        int sum = 0;
        for (NumberView cell : cells(game)) {
            if (sum + cell.getValue() == target(game)) continue;
            sum += cell.getValue();
            over.add(cell);
            if (sum > target(game)) break;
        }
        assertTrue(sum > target(game));
        for (NumberView cell : over.subList(0, over.size() - 1)) {
            cell.performClick();
            assertEquals(NumberView.SELECTED, cell.getState());
        }
        over.get(over.size() - 1).performClick();
        for (NumberView cell : over) assertEquals(NumberView.NORMAL, cell.getState());

        for (int round = 0; !visible(game).isEmpty(); round++) {
            assertTrue(round < 16);
            assertFalse(game.isFinishing());
            List<NumberView> pick = subset(visible(game), 0, target(game), Math.min(4, visible(game).size()));
            assertNotNull("target " + target(game) + " is no sum of up to four cells on the board", pick);
            for (NumberView cell : pick) cell.performClick();
            for (NumberView cell : pick) assertEquals(View.INVISIBLE, cell.getVisibility());
        }
        assertTrue(game.isFinishing());
    }

    /** Up to max cells from index from on that add up to sum, or null. */
    private static List<NumberView> subset(List<NumberView> cells, int from, int sum, int max) {
        if (sum == 0) return new ArrayList<>();
        if (max == 0 || sum < 0) return null;
        for (int i = from; i < cells.size(); i++) {
            List<NumberView> rest = subset(cells, i + 1, sum - cells.get(i).getValue(), max - 1);
            if (rest != null) {
                rest.add(0, cells.get(i));
                return rest;
            }
        }
        return null;
    }

    private static int target(Activity game) {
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
            if (layout.getChildAt(i) instanceof NumberView) out.add((NumberView) layout.getChildAt(i));
        }
        return out;
    }

    private static SumTableLevelsActivityFree levels() {
        MainActivityFree main = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        key(main.getWindow().getDecorView(), "Sum table").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SumTableLevelsActivityFree.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SumTableLevelsActivityFree.class, intent).setup().get();
    }

    private static SumTableActivityFree open(SumTableLevelsActivityFree levels, int size) {
        key(levels.getWindow().getDecorView(), String.valueOf(size)).performClick();
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(SumTableActivityFree.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SumTableActivityFree.class, intent).setup().get();
    }

    private static Button key(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = key(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
