/*
 * Robolectric test of two-player mode. Both players answer the same question, each on their own
 * four buttons. `layout` and `buttons` are filled at the start of the test. `child` reads fixed
 * child indexes of the layout, and `tap` uses answerButton and solve to press a right or wrong
 * button for one player. The choreographer is paused, so the waits between questions only pass
 * through `idle`.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.answerButton;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.idle;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.resId;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.solve;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/** Multiplayer as the menu starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerActivityFreeTest {

    /** Frames come as the clock moves, so animations do not fast-forward the clock. */
    @Before
    public void realTimeFrames() {
        ShadowChoreographer.setPaused(true);
    }

    ViewGroup layout;
    /**
     * All answer buttons in view order. Indexes 0–3 belong to player 0 and 4–7 to player 1.
     */
    List<Button> buttons;

    /** The player's four buttons: player 0 plays from the top, player 1 from the bottom. */
    List<Button> of(int player) {
        return buttons.subList(player * 4, player * 4 + 4);
    }

    /** Children in the order the game adds them: 8, 9 questions; 10, 11 scores; 13, 14 cups. */
    TextView child(int index) {
        return (TextView) layout.getChildAt(index);
    }

    Button tap(int player, boolean right) {
        // Solves player 1's copy of the question. Both copies are checked to match at the start,
        // so either player's buttons can be searched.
        Button b = answerButton(of(player), solve(child(9).getText().toString()), right);
        b.performClick();
        return b;
    }

    @Test
    public void twoPlayersRaceToTenAndRestart() {
        Activity game = Robolectric.buildActivity(MultiplayerActivityFree.class).setup().get();
        layout = game.findViewById(R.id.multiplayer_layout);
        buttons = views(layout, Button.class);
        assertEquals(8, buttons.size());
        TextView question0 = child(8), count0 = child(10), count1 = child(11);
        assertEquals(question0.getText().toString(), child(9).getText().toString());
        ImageButton restart = views(layout, ImageButton.class).get(0);
        View cup0 = layout.getChildAt(13), cup1 = layout.getChildAt(14);

        // A wrong tap at 0 costs nothing but locks the player out of this question.
        assertEquals(R.drawable.rectangle_red, resId(tap(1, false).getBackground()));
        assertEquals("0", count1.getText().toString());
        // Once locked out, a right tap by player 1 adds nothing.
        tap(1, true);
        assertEquals("0", count1.getText().toString());
        // Player 0 answers right and scores. A further right tap from player 1 still adds nothing.
        assertEquals(R.drawable.rectangle_green, resId(tap(0, true).getBackground()));
        assertEquals("1", count0.getText().toString());
        tap(1, true);
        assertEquals("0", count1.getText().toString());
        // After 1.6 s the next question is up.
        idle(1600);

        // Once there is a point to lose, a wrong tap takes it away: player 0 drops from 1 to 0.
        tap(0, false);
        assertEquals("0", count0.getText().toString());
        tap(1, true);
        assertEquals("1", count1.getText().toString());
        // Player 1 runs from 1 to 10 points, waiting 1.6 s for each new question.
        for (int i = 2; i <= 10; i++) {
            idle(1600);
            tap(1, true);
            assertEquals(String.valueOf(i), count1.getText().toString());
        }
        // Reaching 10 shows that player's cup and the restart button, and hides the answer
        // buttons.
        idle(1600);
        assertEquals(View.VISIBLE, cup1.getVisibility());
        assertEquals(View.INVISIBLE, cup0.getVisibility());
        assertEquals(View.VISIBLE, restart.getVisibility());
        assertEquals(View.INVISIBLE, buttons.get(0).getVisibility());

        // Restart zeroes both scores, hides the cup and the restart button, and shows the answer
        // buttons again. Play resumes at once.
        restart.performClick();
        assertEquals("0", count0.getText().toString());
        assertEquals("0", count1.getText().toString());
        assertEquals(View.INVISIBLE, cup1.getVisibility());
        assertEquals(View.INVISIBLE, restart.getVisibility());
        assertEquals(View.VISIBLE, buttons.get(4).getVisibility());
        tap(0, true);
        assertEquals("1", count0.getText().toString());
    }
}
