/*
 * Opens the equations game through the main menu's "Equations" button and drives it with its
 * nine-key pad, where ImageButton 0 deletes and ImageButton 1 submits. A wrong "0" first turns the
 * answer red, and a delete trims it to "x =". Each of five rounds then types the game's x followed
 * by an extra 7, deletes the 7 and submits, expecting green. After a second of idle the bar has
 * grown and the answer is reset to "x = ?". The fifth round fills the bar and finishes the game.
 */
package com.evbeto.redevgn.mathgames.equations;

import static com.evbeto.redevgn.mathgames.ScreenSteps.fromMenu;
import static com.evbeto.redevgn.mathgames.ScreenSteps.key;
import static com.evbeto.redevgn.mathgames.ScreenSteps.open;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.NineKeyboard;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EquationsActivityFreeTest {

    @Test
    public void padTypesXEnterChecksAndFiveRightAnswersClose() {
        EquationsActivityFree game = open(fromMenu("Equations"), EquationsActivityFree.class);
        // Runs the work queued on the main looper during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = game.findViewById(R.id.equationLayout);
        NineKeyboard pad = views(layout, NineKeyboard.class).get(0);
        List<ImageButton> keys = views(pad, ImageButton.class);
        ImageButton backspace = keys.get(0), enter = keys.get(1);
        TextView answer = game.getStrX();
        // The equation text is found by position, as the layout's second child.
        TextView equation = (TextView) layout.getChildAt(1);
        ProgressBar bar = game.findViewById(R.id.equations_progress_bar);

        assertEquals("x = ?", answer.getText().toString());
        key(pad, "0").performClick();
        enter.performClick();
        assertEquals("x = 0", answer.getText().toString());
        assertEquals(ContextCompat.getColor(game, R.color.red), answer.getCurrentTextColor());
        backspace.performClick();
        assertEquals("x =", answer.getText().toString());

        for (int round = 1; round <= 5; round++) {
            assertTrue(equation.getText().toString().contains("x"));
            String x = String.valueOf(game.getXValue());
            // With x = 12 this clicks 1, 2 and 7, showing "x = 127", and the delete brings it back
            // to "x = 12". Each character of x needs a pad button with that exact label, or key
            // throws.
            for (char digit : (x + "7").toCharArray()) key(pad, String.valueOf(digit)).performClick();
            backspace.performClick();
            assertEquals("x = " + x, answer.getText().toString());
            enter.performClick();
            assertEquals(ContextCompat.getColor(game, R.color.green), answer.getCurrentTextColor());
            assertFalse(game.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Progress must be at least 100 per round so far, capped at the bar's maximum.
            assertTrue(bar.getProgress() >= Math.min(100 * round, bar.getMax()));
            if (round < 5) assertEquals("x = ?", answer.getText().toString());
        }
        assertEquals(bar.getMax(), bar.getProgress());
        assertTrue(game.isFinishing());
    }
}
