/*
 * Plays the timed quiz through helpers inherited from QuizScreen, plus the question, answer and
 * clock helpers here. solve parses the shown question. answerButton picks a button by whether its
 * number equals the answer. idle advances the main looper in 20 ms steps so timers fire in order.
 * The first test covers scoring, feedback colours, result codes, the 60-second countdown, the
 * score screen and the stored best. The second covers the streak bonus and its reset.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.GameScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Timed quiz as the level ladder starts it (GAME 1, level 1), and its score screen. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityFreeTest extends QuizScreen {

    /**
     * These are the range extras the ladder sends for its first level: addition 20 and
     * multiplication 5.
     */
    static Intent ladderIntent(Class<?> game) {
        return new Intent(RuntimeEnvironment.getApplication(), game)
                .putExtra("addLevel", 20).putExtra("mulLevel", 5);
    }

    /** Lets the clock run in frame-sized steps, as it does on a device. */
    static void idle(long ms) {
        // Steps of 20 ms let every timer and delayed post fire in order. A time that is not a
        // multiple of 20 is rounded up: 30 runs two steps, 40 ms.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The result of a shown question "a op b = ?" (or "... = n"). */
    static int solve(String question) {
        // Splits on single spaces, so "7 × 3 = ?" gives a=7, op "×", b=3 and returns 21. Division
        // is integer division (7 ÷ 2 gives 3), and an unknown operator throws.
        String[] t = question.split(" ");
        int a = Integer.parseInt(t[0]);
        int b = Integer.parseInt(t[2]);
        switch (t[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "×": return a * b;
            case "÷": return a / b;
        }
        throw new AssertionError(question);
    }

    static TextView question(View layout) {
        for (TextView tv : views(layout, TextView.class)) {
            // Buttons are TextViews too, so they are skipped; the first other text containing " =
            // " is taken as the question.
            if (!(tv instanceof Button) && tv.getText().toString().contains(" = ")) return tv;
        }
        throw new AssertionError("no question");
    }

    static Button answerButton(List<Button> buttons, int answer, boolean right) {
        for (Button b : buttons) {
            // With right true this returns the first button showing the answer; with false, the
            // first button showing anything else. A non-numeric label throws
            // NumberFormatException.
            if ((Integer.parseInt(b.getText().toString()) == answer) == right) return b;
        }
        throw new AssertionError("no such button");
    }

    static int resId(Drawable d) {
        // Gives the resource id the drawable was inflated from, so backgrounds are compared by id
        // rather than by instance.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void timedQuizScoresCountsDownAndShowsTheScoreScreen() {
        // A stored best of 10 is below the 20 this run scores, so the best must rise to 20.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_GAME", 0)
                .edit().putInt("bestScore", 10).commit();
        start(GameActivityFree.class);
        assertTrue(question(layout).getText().toString().endsWith(" = ?"));

        Button right = tap(true);
        assertEquals(R.drawable.rectangle_green, resId(right.getBackground()));
        assertEquals("20", text(R.id.scoreText));
        // The activity result is set to 1 after a right answer and 0 after a wrong one.
        assertEquals(1, shadowOf(game).getResultCode());
        // 600 ms lets the next question replace the answered one before the next tap.
        idle(600);
        assertTrue(question(layout).getText().toString().endsWith(" = ?"));

        Button wrong = tap(false);
        assertEquals(R.drawable.rectangle_red, resId(wrong.getBackground()));
        assertEquals(ContextCompat.getColor(game, R.color.red), question(layout).getCurrentTextColor());
        assertEquals(0, shadowOf(game).getResultCode());
        tap(true);
        // After right, wrong, right the score reads 20, not 40.
        assertEquals("20", text(R.id.scoreText));
        assertEquals(1, shadowOf(game).getResultCode());

        assertEquals("60", text(R.id.textTimer));
        idle(1000);
        assertEquals("59", text(R.id.textTimer));
        // At 59 s no score screen has started yet. The further 3 s passes the end of the clock and
        // any delay after it.
        idle(58000);
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(3000);
        assertEquals("0", text(R.id.textTimer));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameScoreActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertEquals(20, RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_GAME", 0).getInt("bestScore", 0));

        // Built from the intent the game sent, so the score and best labels come from its extras.
        Activity score = Robolectric.buildActivity(GameScoreActivity.class, next).setup().get();
        assertEquals("20", ((TextView) score.findViewById(R.id.game_scoreText)).getText().toString());
        assertEquals("20", ((TextView) score.findViewById(R.id.game_bestScoreText)).getText().toString());
        assertEquals(View.GONE, score.findViewById(R.id.game_score_answerString).getVisibility());
        views(score.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertTrue(score.isFinishing());

        // A lower score keeps the stored best.
        start(GameActivityFree.class);
        // With no taps, 63 s ends the run with score 0, and the best passed and stored stays 20.
        idle(63000);
        next = shadowOf(game).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("score", -1));
        assertEquals(20, next.getIntExtra("bestScore", -1));
        assertEquals(20, RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_GAME", 0).getInt("bestScore", 0));
    }

    @Test
    public void streakScoresTwentyFortySixtyAndAWrongTapResetsIt() {
        start(GameActivityFree.class);
        // Running totals for seven right answers in a row. The gains are 20, 20, 20, 40, 40, 40,
        // 60, so the bonus rises after every three answers.
        int[] totals = {20, 40, 60, 100, 140, 180, 240};
        for (int total : totals) {
            tap(true);
            assertEquals(String.valueOf(total), text(R.id.scoreText));
            idle(600);
        }
        TextView add = game.findViewById(R.id.addText);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("+60", add.getText().toString());
        List<TextView> circles = new ArrayList<>();
        for (TextView tv : views(layout, TextView.class)) {
            if ("✓".contentEquals(tv.getText())) circles.add(tv);
        }
        // Three ✓ circles mark progress within the current step. After seven answers the first is
        // green and the second still blue.
        assertEquals(3, circles.size());
        assertEquals(R.drawable.circle_green, resId(circles.get(0).getBackground()));
        assertEquals(R.drawable.circle_blue, resId(circles.get(1).getBackground()));

        tap(false);
        // A wrong answer hides the bonus label and turns the first circle back to blue.
        assertEquals(View.INVISIBLE, add.getVisibility());
        assertEquals(R.drawable.circle_blue, resId(circles.get(0).getBackground()));
        tap(true);
        idle(600);
        tap(true);
        // After the miss, two right answers bring the score to 260 and turn the first circle green
        // again.
        assertEquals("260", text(R.id.scoreText));
        assertEquals(R.drawable.circle_green, resId(circles.get(0).getBackground()));
    }
}
