/*
 * Plays timeless training through its nine-key pad, using the intent the level ladder sends. The
 * type helper relies on the pad's Button at index n typing digit n; ImageButton 0 deletes one
 * character and ImageButton 1 submits. The answer helper submits the chosen number of wrong
 * answers, each of which turns the question red and is cleared. It then submits the right one,
 * checks for green and waits, and returns the solved question text. After twenty questions the
 * game finishes and starts the errors screen. The tests compare that screen's listed mistakes and
 * visible stars with what was missed.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.idle;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.ladderIntent;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.question;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.solve;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.CurrentErrorsActivity;
import com.drarelin.mathgames.NineKeyboard;
import com.drarelin.mathgames.StarsWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** Timeless training as the level ladder starts it (GAME 2, level 1), and the errors screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainTimelessActivityFreeTest {

    /** Frames come as the clock moves, so animations do not fast-forward the clock. */
    @Before
    public void realTimeFrames() {
        ShadowChoreographer.setPaused(true);
    }

    Activity game;
    View layout;
    List<Button> digits;
    List<ImageButton> keys;

    void start() {
        game = Robolectric.buildActivity(TrainTimelessActivityFree.class,
                ladderIntent(TrainTimelessActivityFree.class)).setup().get();
        layout = game.findViewById(R.id.train_timeless_layout);
        // Takes the first NineKeyboard inside the layout; the test fails here if the layout has
        // none.
        NineKeyboard pad = views(layout, NineKeyboard.class).get(0);
        digits = views(pad, Button.class);
        keys = views(pad, ImageButton.class);
    }

    String shown() {
        return question(layout).getText().toString();
    }

    /**
     * The character minus '0' gives the index, so 12 clicks digits.get(1) and then digits.get(2).
     * A negative number would yield a '-' and an invalid index.
     */
    void type(int n) {
        for (char c : String.valueOf(n).toCharArray()) digits.get(c - '0').performClick();
    }

    void enter() {
        keys.get(1).performClick();
    }

    /**
     * Three deletes clear at most three typed characters, so a longer wrong answer would leave
     * digits behind.
     */
    void clear() {
        for (int i = 0; i < 3; i++) keys.get(0).performClick();
    }

    /** Answers the shown question right, after the given number of wrong tries; returns it solved. */
    String answer(int wrongTries) {
        String q = shown();
        int right = solve(q);
        for (int i = 0; i < wrongTries; i++) {
            // right + 1 can never equal right, so this is always a wrong answer.
            type(right + 1);
            enter();
            assertEquals(ContextCompat.getColor(game, R.color.red), question(layout).getCurrentTextColor());
            clear();
        }
        type(right);
        enter();
        assertEquals(ContextCompat.getColor(game, R.color.green), question(layout).getCurrentTextColor());
        // The wait comes after the green check, so the next shown() call reads whatever question
        // is shown after 1100 ms.
        idle(1100);
        // For "3 + 4 = ?" with right = 7 this gives "3 + 4 = 7", the form the errors screen lists.
        return q.replace("?", String.valueOf(right));
    }

    Activity errorsScreen() {
        // The errors screen is built from the intent the game sent, so the extras the game put on
        // it reach the screen.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(CurrentErrorsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
        return Robolectric.buildActivity(CurrentErrorsActivity.class, next).setup().get();
    }

    static int stars(Activity errors) {
        int n = 0;
        StarsWidget w = errors.findViewById(R.id.activity_current_errors_stars_widget);
        // Only visible images count, so stars the widget hides lower the total.
        for (ImageView star : views(w, ImageView.class)) {
            if (star.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    static List<String> listed(Activity errors) {
        List<String> out = new ArrayList<>();
        for (TextView tv : views(errors.findViewById(R.id.current_errors_layout), TextView.class)) {
            // Inserting at the front reverses layout order. The oldest-first lists in the tests
            // match only when the layout places later mistakes above earlier ones.
            out.add(0, tv.getText().toString());
        }
        return out;
    }

    @Test
    public void twentyTypedQuestionsEndOnTheErrorsScreen() {
        start();
        ProgressBar bar = game.findViewById(R.id.errors_progress_bar);
        // Twenty questions at 100 each fill this maximum exactly, which is why progress reads 100
        // after the first and 2000 after the last.
        assertEquals(2000, bar.getMax());
        String q = shown();
        assertTrue(q.endsWith(" = ?"));
        type(12);
        assertEquals(q.replace("?", "12"), shown());
        // Each delete removes one character: "12" becomes "1" and then "?" again.
        keys.get(0).performClick();
        assertEquals(q.replace("?", "1"), shown());
        keys.get(0).performClick();
        assertEquals(q, shown());

        // The first question is missed twice, the second once.
        String first = answer(2);
        assertEquals(100, bar.getProgress());
        assertEquals(1, shadowOf(game).getResultCode());
        String second = answer(1);
        // i from 2 to 18 answers 17 questions, so 19 are done. The null check shows the errors
        // screen is not started before the twentieth.
        for (int i = 2; i < 19; i++) answer(0);
        assertNull(shadowOf(game).getNextStartedActivity());
        answer(0);
        assertEquals(2000, bar.getProgress());
        assertEquals(19, shadowOf(game).getResultCode());

        Activity errors = errorsScreen();
        // The set drops the second question if its text repeats the first one, keeping order. With
        // two distinct mistakes the test expects 5 - 2 = 3 stars.
        List<String> expected = new ArrayList<>(new LinkedHashSet<>(List.of(first, second)));
        assertEquals(expected, listed(errors));
        assertEquals(5 - expected.size(), stars(errors));
        // The errors screen's first Button closes it.
        views(errors.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertTrue(errors.isFinishing());
    }

    @Test
    public void errorListKeepsDistinctMistakesAndStarsDropToOne() {
        start();
        LinkedHashSet<String> missed = new LinkedHashSet<>();
        for (int i = 0; i < 20; i++) {
            // The first six questions are each missed once. Four distinct mistakes already bring 5
            // - n to 1, and the test expects one star for up to six, so the count does not go
            // below one.
            String solved = answer(i < 6 ? 1 : 0);
            if (i < 6) missed.add(solved);
        }
        Activity errors = errorsScreen();
        assertEquals(new ArrayList<>(missed), listed(errors));
        assertEquals(1, stars(errors));

        // A second start() replaces game, layout and the pad keys with a fresh activity.
        start();
        for (int i = 0; i < 20; i++) answer(0);
        Intent next = shadowOf(game).getNextStartedActivity();
        // A run with no mistakes sends no "current_errors" extra, and the errors screen then shows
        // all five stars.
        assertFalse(next.hasExtra("current_errors"));
        assertEquals(5, stars(Robolectric.buildActivity(CurrentErrorsActivity.class, next).setup().get()));
    }
}
