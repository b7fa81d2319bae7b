/*
 * Robolectric tests that drive the marathon screen through the `start`, `tap`, `text`, `game`,
 * `layout` and `controller` members of QuizScreen and through the static helpers of
 * GameActivityFreeTest. The main looper clock is moved forward with `idle` to check four things:
 * the countdown for each question, the points added for each right answer, the delayed start of
 * GameScoreActivity and the best score kept in shared preferences. The first test loses on a wrong
 * answer and then builds the score screen from the exact intent the game started. The second plays
 * thirty right answers and then lets the timer run out. The third leaves the game after a full
 * pause and restart cycle.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.idle;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.question;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.resId;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.solve;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.GameScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Marathon as the level ladder starts it (GAME 0, level 1), and its score screen. */
@RunWith(RobolectricTestRunner.class)
public class LongGameActivityFreeTest extends QuizScreen {

    @Test
    public void marathonTimesEachQuestionAndAWrongAnswerEndsIt() {
        start(LongGameActivityFree.class);
        // The first questions get a 10 second countdown.
        assertEquals("10", text(R.id.textTimer));
        ProgressBar bar = game.findViewById(R.id.long_game_progressBar);
        idle(2500);
        assertEquals("8", text(R.id.textTimer));
        // After 2.5 of 10 seconds, three quarters of the time is left. On a bar that runs to 1000
        // that is about 750, and the wide bounds leave room for frame timing.
        assertTrue(bar.getProgress() > 650 && bar.getProgress() < 850);

        // A right answer turns its button green and adds 20 at this stage. The result code counts
        // right answers so far.
        assertEquals(R.drawable.rectangle_green, resId(tap(true).getBackground()));
        assertEquals("20", text(R.id.scoreText));
        assertEquals(1, shadowOf(game).getResultCode());
        // 600 ms is enough for the next question to appear, with the timer back at 10 and the bar
        // refilled.
        idle(600);
        assertEquals("10", text(R.id.textTimer));
        assertTrue(bar.getProgress() > 950);

        // Read the question before the wrong tap, because the tap rewrites its last character.
        String shown = question(layout).getText().toString();
        int right = solve(shown);
        Button wrong = tap(false);
        int tapped = Integer.parseInt(wrong.getText().toString());
        assertEquals(R.drawable.rectangle_red, resId(wrong.getBackground()));
        // After a wrong answer, the question's last character is replaced by the tapped number and
        // the text turns red.
        assertEquals(shown.substring(0, shown.length() - 1) + tapped, question(layout).getText().toString());
        assertEquals(ContextCompat.getColor(game, R.color.red), question(layout).getCurrentTextColor());
        // The score screen is not started within 500 ms of the wrong tap, but it has been started
        // 600 ms later.
        idle(500);
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(600);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(game.isFinishing());
        // The result code stays at 1, the number of right answers, and the 20 points are stored as
        // the best score.
        assertEquals(1, shadowOf(game).getResultCode());
        assertEquals(20, RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_LONG_GAME", 0).getInt("bestScore", 0));

        // Building GameScoreActivity from the captured intent checks the extras the game hands
        // over: the original question, both answers, the score and the best score.
        Activity score = Robolectric.buildActivity(GameScoreActivity.class, next).setup().get();
        assertEquals(shown, ((TextView) score.findViewById(R.id.game_score_answerString)).getText().toString());
        assertEquals(score.getString(R.string.your_answer, tapped),
                ((TextView) score.findViewById(R.id.game_score_your_answer)).getText().toString());
        assertEquals(score.getString(R.string.right_answer, right),
                ((TextView) score.findViewById(R.id.game_score_right_answer)).getText().toString());
        assertEquals("20", ((TextView) score.findViewById(R.id.game_scoreText)).getText().toString());
        assertEquals("20", ((TextView) score.findViewById(R.id.game_bestScoreText)).getText().toString());
        // The first Button in the score screen's view tree closes that screen.
        views(score.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertTrue(score.isFinishing());
    }

    @Test
    public void timerShortensEveryTenRightAnswersAndATimeoutEndsTheGame() {
        start(LongGameActivityFree.class);
        int score = 0;
        for (int k = 1; k <= 30; k++) {
            // Questions 1–10 get 10 seconds, 11–20 get 8 and 21–30 get 6. After thirty right
            // answers the timer is down to 4.
            assertEquals(String.valueOf(k <= 10 ? 10 : k <= 20 ? 8 : 6), text(R.id.textTimer));
            tap(true);
            // Points go up one step before the timer does, so the 10th, 20th and 30th answers
            // already earn 40, 60 and 80. The total is 9×20 + 10×40 + 10×60 + 80 = 1260.
            score += k < 10 ? 20 : k < 20 ? 40 : k < 30 ? 60 : 80;
            assertEquals(String.valueOf(score), text(R.id.scoreText));
            idle(600);
        }
        assertEquals("4", text(R.id.textTimer));
        assertEquals("+80", text(R.id.addText));
        // With 4 seconds on the clock, nothing has started after 4.5 s, but the score screen has
        // started within one more second.
        idle(4500);
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(1000);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1260, next.getIntExtra("score", 0));
        // On a timeout no answer was tapped. The extra reads 0 rather than the default of -1,
        // which shows it is still put.
        assertEquals(0, next.getIntExtra("inputAnswer", -1));
        assertEquals(30, shadowOf(game).getResultCode());
    }

    @Test
    public void leavingAfterAPauseKeepsTheHigherBest() {
        start(LongGameActivityFree.class);
        tap(true);
        idle(600);
        // A full pause, stop, restart, start and resume cycle in the middle of a game, followed by
        // one more right answer.
        controller.pause().stop().restart().start().resume();
        tap(true);
        idle(600);
        controller.pause().stop().destroy();
        // Two right answers of 20 each give 40. The score outlives the restart and is saved as the
        // best when the activity is destroyed.
        assertEquals(40, RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_LONG_GAME", 0).getInt("bestScore", 0));
    }
}
