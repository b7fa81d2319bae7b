/*
 * Checks that timeless training asks a question once for each time it appears in its list, even
 * when the first answer to it was wrong. The test builds the activity, finds its digit keyboard,
 * replaces the question list with the current question twice and types answers through the keys.
 * It then lets the delayed transitions run and checks that only after the last right answer does
 * the game open the error screen, carrying the missed question.
 */
package com.drarelin.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Timeless training: a question drawn twice is asked twice, even when the first try was wrong. */
@RunWith(RobolectricTestRunner.class)
public class TrainTimelessRulesTest {
    /**
     * The activity's digit keyboard, set once the layout exists and used by submit.
     */
    NineKeyboard pad;

    void submit(int n) {
        // Three backspaces clear up to three characters left from earlier input.
        for (int i = 0; i < 3; i++) pad.btnBackSpace.performClick();
        // Key index equals digit, so '7' presses btns[7].
        for (char c : String.valueOf(n).toCharArray()) pad.btns[c - '0'].performClick();
        pad.btnReturn.performClick();
    }

    static void idle() {
        // Advances the main looper 1100 ms in 20 ms steps, so callbacks posted by earlier
        // callbacks also fall inside the window.
        for (int t = 0; t < 1100; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void aRepeatedQuestionMissedOnceIsStillAskedAgain() {
        // A paused Choreographer only advances frames as the looper clock is advanced, so
        // animations follow idle().
        ShadowChoreographer.setPaused(true);
        TrainTimelessActivity train = Robolectric.buildActivity(TrainTimelessActivity.class).setup().get();
        ViewGroup layout = train.findViewById(R.id.train_timeless_layout);
        // The keyboard is the last child of the training layout.
        pad = (NineKeyboard) layout.getChildAt(layout.getChildCount() - 1);
        String q = train.answerString;
        // The list now holds the current question twice, so exactly two more askings remain.
        train.questionsList.clear();
        train.questionsList.add(q);
        train.questionsList.add(q);

        // A wrong answer, then the right one, for the first asking.
        submit(train.answer + 1);
        submit(train.answer);
        idle();
        assertNull(shadowOf(train).getNextStartedActivity());
        // The second asking shows the question up to its last space with "?", as "3 + 4 = 7"
        // becomes "3 + 4 = ?".
        assertEquals(q.substring(0, q.lastIndexOf(' ') + 1) + "?", train.text.getText().toString());
        submit(train.answer);
        idle();
        Intent next = shadowOf(train).getNextStartedActivity();
        assertEquals(CurrentErrorsActivity.class.getName(), next.getComponent().getClassName());
        // The missed question is reported once, followed by ";".
        assertEquals(q + ";", next.getStringExtra("current_errors"));
    }
}
