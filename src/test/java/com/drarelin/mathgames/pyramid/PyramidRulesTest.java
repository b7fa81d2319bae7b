/*
 * Checks the pyramid game on several sizes: that the stored answers obey the rule that each cell
 * is the sum of the two below it, that the shown clues equal the answers and let the whole pyramid
 * be worked out, and that wrong entries are marked only once every cell is filled. Generation runs
 * inline so `start` returns a ready board, and `answer` reads the hidden solution that both tests
 * compare against.
 */
package com.drarelin.mathgames.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PyramidRulesTest {

    @Before
    public void runGenerationInline() {
        // Async generation runs on the calling thread, so each pyramid is complete when setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Each cell is the sum of the two below; clues are the given cells, and they determine the rest. */
    @Test
    public void answersFollowTheSumRuleAndCluesSolveThePyramid() {
        // The LEVEL extra is the row count.
        for (int rows : new int[] {3, 5, 7}) {
            PyramidActivity game = start(rows);
            assertEquals(rows, game.getLayers().size());
            int[][] known = new int[rows][];
            for (int i = 0; i < rows; i++) {
                known[i] = new int[i + 1];
                for (int j = 0; j <= i; j++) {
                    int answer = answer(game, i, j);
                    // Bottom cells lie in 1 to 5; each cell above equals the two below it summed.
                    if (i == rows - 1) assertTrue(answer >= 1 && answer <= 5);
                    else assertEquals(answer(game, i + 1, j) + answer(game, i + 1, j + 1), answer);
                    NumberView cell = game.getLayers().get(i)[j];
                    // A cell is editable exactly when its shown value is 0, and every shown value
                    // equals its answer.
                    assertEquals(cell.value == 0, cell.isActive());
                    if (cell.value != 0) assertEquals(answer, cell.value);
                    known[i][j] = cell.value;
                }
            }
            // Repeats until nothing changes: a triangle with one unknown gets it from the others,
            // so top 9 over an empty left and right 4 gives left 5.
            for (boolean changed = true; changed; ) {
                changed = false;
                for (int i = 0; i < rows - 1; i++) {
                    for (int j = 0; j <= i; j++) {
                        int top = known[i][j], left = known[i + 1][j], right = known[i + 1][j + 1];
                        if ((top == 0 ? 1 : 0) + (left == 0 ? 1 : 0) + (right == 0 ? 1 : 0) != 1) continue;
                        if (top == 0) known[i][j] = left + right;
                        else if (left == 0) known[i + 1][j] = top - right;
                        else known[i + 1][j + 1] = top - left;
                        changed = true;
                    }
                }
            }
            // The clues alone must determine every cell.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j <= i; j++) assertEquals(answer(game, i, j), known[i][j]);
            }
        }
    }

    /** Cells turn red only once none is empty, and then every wrong one does, and only those. */
    @Test
    public void wrongCellsTurnRedOnlyWhenThePyramidIsFull() {
        PyramidActivity game = start(5);
        // The number pad is the sixth child of the pyramid layout.
        Keyboard pad = (Keyboard) ((ViewGroup) game.findViewById(com.drarelin.mathgames.R.id.pyramid_layout)).getChildAt(5);
        List<NumberView> empty = new ArrayList<>();
        List<Integer> answers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j <= i; j++) {
                if (game.getLayers().get(i)[j].isActive()) {
                    empty.add(game.getLayers().get(i)[j]);
                    answers.add(answer(game, i, j));
                }
            }
        }
        // At least two empty cells, so both a wrong and a right entry get typed.
        assertTrue(empty.size() >= 2);
        for (int k = 0; k < empty.size(); k++) {
            // Before each entry every empty cell is still normal: nothing turns red while any cell
            // is empty.
            for (NumberView cell : empty) assertEquals(NumberView.NORMAL, cell.state);
            empty.get(k).performClick();
            assertEquals(NumberView.SELECTED, empty.get(k).state);
            // Even entries are answer + 1 (wrong), odd ones the answer.
            int typed = k % 2 == 0 ? answers.get(k) + 1 : answers.get(k);
            for (char digit : String.valueOf(typed).toCharArray()) key(pad, digit).performClick();
            pad.enter.performClick();
            assertEquals(typed, empty.get(k).value);
        }
        for (int k = 0; k < empty.size(); k++) {
            // With all filled, exactly the wrong cells show the error state.
            assertEquals(k % 2 == 0 ? NumberView.ERROR : NumberView.NORMAL, empty.get(k).state);
        }
        // With wrong cells the pad stays visible.
        assertEquals(View.VISIBLE, pad.getVisibility());
    }

    private static PyramidActivity start(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PyramidActivity.class).putExtra("LEVEL", rows);
        PyramidActivity game = Robolectric.buildActivity(PyramidActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /**
     * The cell's value in the hidden solution.
     */
    private static int answer(PyramidActivity game, int i, int j) {
        return game.getLayersAnswers().get(i).get(j).getValue();
    }

    private static Button key(Keyboard pad, char digit) {
        // Finds the pad key labelled with the digit.
        for (Button b : pad.numbers) if (b.getText().toString().equals(String.valueOf(digit))) return b;
        throw new AssertionError("no key " + digit);
    }
}
