/*
 * Robolectric tests of the mental arithmetic screen. It shows a start number and then one
 * operation step at a time in the same TextView, with the NineKeyboard hidden until the chain
 * ends. `start` fills the shared fields `game`, `pad` and `value`. `watchChain` samples the value
 * view between steps to work out the expected result and sets `items`. `enter` types a number on
 * the keyboard and submits it. The choreographer is paused, so animations only move forward as
 * `idle` advances the clock.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.idle;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.GameScoreActivity;
import com.drarelin.mathgames.NineKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/** Mental arithmetic as the menu starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MentalActivityFreeTest {

    /** Frames come as the clock moves, so animations do not fast-forward the clock. */
    @Before
    public void realTimeFrames() {
        ShadowChoreographer.setPaused(true);
    }

    Activity game;
    NineKeyboard pad;
    TextView value;
    /**
     * Length of the last chain watched, counting the start number as one item.
     */
    int items;

    /** Follows the chain shown from now on, sampling between its 2.5 s steps; returns its result. */
    int watchChain() {
        // The value shown before any waiting is the chain's start number.
        int result = Integer.parseInt(value.getText().toString());
        items = 1;
        // Waiting 1250 ms and then 2500 ms per step puts each read halfway between step changes,
        // so it always lands on a settled step.
        idle(1250);
        assertEquals(View.INVISIBLE, pad.getVisibility());
        while (true) {
            idle(2500);
            String step = value.getText().toString();
            // An empty value means the chain is over. This is the only way out of the loop.
            if (step.isEmpty()) break;
            // A step is an operator character followed by its operand. For example, "×3" after a
            // running result of 4 gives 12.
            int n = Integer.parseInt(step.substring(1));
            switch (step.charAt(0)) {
                case '+': result += n; break;
                case '-': result -= n; break;
                case '×': result *= n; break;
                // Division must be exact, so the integer result matches what the game expects.
                case '÷': assertEquals(0, result % n); result /= n; break;
                default: throw new AssertionError(step);
            }
            items++;
        }
        assertEquals(View.VISIBLE, pad.getVisibility());
        return result;
    }

    void enter(int n) {
        List<Button> digits = views(pad, Button.class);
        // Relies on the keyboard's Button at index d typing digit d. For example, 305 clicks the
        // buttons at indexes 3, 0 and 5. Only digits can be typed, so n must not be negative.
        for (char c : String.valueOf(n).toCharArray()) digits.get(c - '0').performClick();
        assertEquals(String.valueOf(n), value.getText().toString());
        // The second ImageButton on the keyboard submits the typed value.
        views(pad, ImageButton.class).get(1).performClick();
    }

    ActivityController<MentalActivityFree> start() {
        ActivityController<MentalActivityFree> controller =
                Robolectric.buildActivity(MentalActivityFree.class).setup();
        game = controller.get();
        pad = views(game.findViewById(R.id.mental_layout), NineKeyboard.class).get(0);
        value = game.findViewById(R.id.mental_value);
        return controller;
    }

    @Test
    public void chainsGrowAndAWrongResultEndsTheGame() {
        start();
        TextView right = game.findViewById(R.id.mental_right_value);
        TextView count = game.findViewById(R.id.mental_count);
        assertEquals(View.INVISIBLE, right.getVisibility());

        for (int round = 1; round <= 3; round++) {
            int result = watchChain();
            // Each of the first three chains has 4 items: the start number and three steps. The
            // count shows how many rounds were answered right.
            assertEquals(4, items);
            enter(result);
            assertEquals(String.valueOf(round), count.getText().toString());
            assertEquals(ContextCompat.getColor(game, R.color.green), value.getCurrentTextColor());
            idle(2600);
        }
        int result = watchChain();
        // The fourth chain grows to 5 items.
        assertEquals(5, items);
        // Enters a wrong, positive number: result - 1, or 2 when the result is 1 or less. For
        // example, 7 enters 6 and 0 enters 2.
        enter(result > 1 ? result - 1 : 2);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(String.valueOf(result), right.getText().toString());
        assertEquals(ContextCompat.getColor(game, R.color.red), value.getCurrentTextColor());
        assertEquals("3", count.getText().toString());

        // 2.6 s after the wrong answer, the score screen starts with the 3 right rounds as both
        // score and best. The best is also stored in preferences.
        idle(2600);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("score", -1));
        assertEquals(3, next.getIntExtra("bestScore", -1));
        assertTrue(game.isFinishing());
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_MENTAL_GAME", 0).getInt("bestScore", 0));
    }

    @Test
    public void leavingBeforeTheResultShowsEndsNothingMore() {
        ActivityController<MentalActivityFree> controller = start();
        // Answers wrong and then destroys the activity before the 2.6 s delay has passed.
        enter(watchChain() + 1);
        controller.pause().stop().destroy();
        idle(2600);
        // Nothing is started once the activity has been destroyed.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
