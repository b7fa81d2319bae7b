/*
 * Robolectric tests for the free pyramid screens: the level picker, the game and the help screen,
 * each reached through ScreenSteps calls from the main menu. The level picker stamps today into
 * "PYRAMID_PREF" with a count of 0, and solving a pyramid raises that count to 1. The game test
 * fills the empty cells from the game's own answer lists, one of them wrong on purpose, and checks
 * how wrong cells are marked and how a solved board finishes.
 */
package com.evbeto.redevgn.mathgames.pyramid;

import static com.evbeto.redevgn.mathgames.ScreenSteps.fromMenu;
import static com.evbeto.redevgn.mathgames.ScreenSteps.key;
import static com.evbeto.redevgn.mathgames.ScreenSteps.next;
import static com.evbeto.redevgn.mathgames.ScreenSteps.open;
import static com.evbeto.redevgn.mathgames.ScreenSteps.type;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarelin.mathgames.pyramid.Keyboard;
import com.drarelin.mathgames.pyramid.NumberView;
import com.drarelin.mathgames.pyramid.PyramidHelpActivity;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PyramidFreeTest {

    @Test
    public void levelsOpenTheFreeGameHelpAndExit() {
        PyramidLevelsActivityFree levels = levels();
        // Buttons 3, 5 and 7 each start the free game with that number as its LEVEL extra.
        for (int rows : new int[] {3, 5, 7}) {
            key(levels.getWindow().getDecorView(), String.valueOf(rows)).performClick();
            assertEquals(rows, next(levels, PyramidActivityFree.class).getIntExtra("LEVEL", 0));
        }
        SharedPreferences sp = levels.getSharedPreferences("PYRAMID_PREF", Context.MODE_PRIVATE);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sp.getInt("day", 0));
        assertEquals(0, sp.getInt("count", -1));
        levels.findViewById(R.id.pyramid_levels_btn_help).performClick();
        next(levels, PyramidHelpActivity.class);
        levels.findViewById(R.id.pyramid_levelsBtnExit).performClick();
        assertTrue(levels.isFinishing());
    }

    @Test
    public void filledPyramidMarksWrongCellsAndRightOneFinishes() {
        // Runs AsyncTask work inline so the board is ready once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PyramidLevelsActivityFree levels = levels();
        key(levels.getWindow().getDecorView(), "3").performClick();
        PyramidActivityFree game = open(next(levels, PyramidActivityFree.class), PyramidActivityFree.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = game.findViewById(R.id.pyramid_layout);
        Keyboard pad = views(layout, Keyboard.class).get(0);
        List<ImageButton> keys = views(pad, ImageButton.class);
        // The third ImageButton in the game layout is the finish button, hidden until the pyramid
        // is solved.
        ImageButton check = views(layout, ImageButton.class).get(2);
        assertEquals(View.INVISIBLE, check.getVisibility());

        List<NumberView> empty = new ArrayList<>();
        List<Integer> answers = new ArrayList<>();
        // Row i of the pyramid has i + 1 cells, so j runs from 0 to i.
        for (int i = 0; i < game.getLayers().size(); i++) {
            NumberView[] row = game.getLayers().get(i);
            for (int j = 0; j <= i; j++) {
                int answer = game.getLayersAnswers().get(i).get(j).getValue();
                // Active cells start empty and are kept with their answers for filling in. Given
                // cells show their answer and ignore typing: pressing 9 leaves the text as it was.
                if (row[j].isActive()) {
                    assertEquals("", row[j].getText().toString());
                    empty.add(row[j]);
                    answers.add(answer);
                } else {
                    assertEquals(String.valueOf(answer), row[j].getText().toString());
                    row[j].performClick();
                    key(pad, "9").performClick();
                    assertEquals(String.valueOf(answer), row[j].getText().toString());
                }
            }
        }
        assertFalse(empty.isEmpty());
        // The last empty cell gets its answer plus one, so exactly one entry is wrong.
        NumberView wrong = empty.get(empty.size() - 1);
        for (int k = 0; k < empty.size(); k++) {
            empty.get(k).performClick();
            type(pad, empty.get(k) == wrong ? answers.get(k) + 1 : answers.get(k));
            // The pad's second image button is pressed after each entry.
            keys.get(1).performClick();
        }
        for (NumberView cell : empty) {
            // Only the wrong cell gets the red background, and the pad stays up while any cell is
            // wrong.
            assertEquals(cell == wrong, shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.rectangle_red_small);
        }
        assertEquals(View.VISIBLE, pad.getVisibility());

        wrong.performClick();
        // Correcting the last cell completes the pyramid: the pad hides, the finish button shows
        // and today's count becomes 1.
        type(pad, answers.get(answers.size() - 1));
        keys.get(1).performClick();
        assertEquals(View.INVISIBLE, pad.getVisibility());
        assertEquals(View.VISIBLE, check.getVisibility());
        SharedPreferences sp = game.getSharedPreferences("PYRAMID_PREF", Context.MODE_PRIVATE);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), sp.getInt("day", 0));
        assertEquals(1, sp.getInt("count", 0));
        check.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void helpShowsTheExamplePyramidWithGivenCellsMarked() {
        PyramidLevelsActivityFree levels = levels();
        levels.findViewById(R.id.pyramid_levels_btn_help).performClick();
        PyramidHelpActivity help = open(next(levels, PyramidHelpActivity.class), PyramidHelpActivity.class);
        List<NumberView> cells = views(help.findViewById(R.id.pyramid_help_layout), NumberView.class);
        // The example is a three-row pyramid, 14 / 8 6 / 3 5 1, where each number is the sum of
        // the two below it: 8 = 3 + 5, 6 = 5 + 1, 14 = 8 + 6. Given cells are inactive with a blue
        // background; the rest are white.
        String[] numbers = {"14", "8", "6", "3", "5", "1"};
        boolean[] given = {true, false, false, true, true, false};
        assertEquals(numbers.length, cells.size());
        for (int k = 0; k < numbers.length; k++) {
            assertEquals(numbers[k], cells.get(k).getText().toString());
            assertEquals(given[k], !cells.get(k).isActive());
            assertEquals(given[k] ? R.drawable.rectangle_blue_small : R.drawable.rectangle_white_small,
                    shadowOf(cells.get(k).getBackground()).getCreatedFromResId());
        }
        String instruction = help.getString(R.string.pyramid_instruction);
        // The instruction text must appear in some TextView of the help window.
        assertTrue(views(help.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals(instruction)));
        help.findViewById(R.id.pyramidHelpBtnExit).performClick();
        assertTrue(help.isFinishing());
    }

    private static PyramidLevelsActivityFree levels() {
        return open(fromMenu("Pyramid"), PyramidLevelsActivityFree.class);
    }
}
