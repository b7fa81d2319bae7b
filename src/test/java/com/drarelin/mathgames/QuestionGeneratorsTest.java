/*
 * Checks the question generators of the quiz, marathon, duel and timeless training activities with
 * one arithmetic operation enabled at a time. `only` builds an intent with fixed addition and
 * multiplication levels and a single operation flag set; `check` parses a question string, asserts
 * its operands obey that operation's ranges and returns the true result; `checkButtons` checks the
 * offered answers. Repeated draws make rare operand choices likely to appear.
 */
package com.drarelin.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The question generators of the four arithmetic games, each with one operation enabled as the
 * configuration screen sends it: operands in range, exact division, four distinct answers of which
 * one is right.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionGeneratorsTest {
    /**
     * The levels sent to every game: ADD limits the addition and subtraction operands, MUL the
     * multiplication and division factors.
     */
    static final int ADD = 30, MUL = 7;
    /**
     * Indexed by operation number 0 to 3, matching the operationChecked extras and the switch in
     * check.
     */
    static final String[] SIGNS = {"+", "-", "×", "÷"};

    /**
     * Sets operationChecked0 to operationChecked3, each false except the one for op.
     */
    static Intent only(Class<?> game, int op) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), game)
                .putExtra("addLevel", ADD).putExtra("mulLevel", MUL);
        for (int k = 0; k < 4; k++) intent.putExtra("operationChecked" + k, k == op);
        return intent;
    }

    /** Checks the operands of "a op b = ..." against the ranges and returns the result. */
    static int check(CharSequence question, int op) {
        String q = question.toString();
        // Questions are space-separated tokens: operand, sign, operand, and for stored questions
        // "=" and the result, as in "3 + 4 = 7".
        String[] t = q.split(" ");
        assertEquals(q, SIGNS[op], t[1]);
        int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]);
        switch (op) {
            case 0:
                assertTrue(q, a >= 1 && b >= 1 && a + b <= ADD);
                return a + b;
            case 1:
                // b < a keeps every difference at 1 or more.
                assertTrue(q, a <= ADD && b >= 1 && b < a);
                return a - b;
            case 2:
                assertTrue(q, a >= 2 && a <= MUL && b >= 2 && b <= MUL);
                return a * b;
            default:
                // Division must be exact with a quotient in the factor range: with MUL 7, "42 ÷ 7"
                // passes (quotient 6), "42 ÷ 8" does not.
                assertTrue(q, b >= 2 && b <= MUL && a % b == 0 && a / b >= 2 && a / b <= MUL);
                return a / b;
        }
    }

    /**
     * Each button must show a whole number of at least 1, four distinct values must appear, and
     * exactly one button may equal the answer.
     */
    static void checkButtons(CharSequence q, int answer, Button[] buttons) {
        Set<Integer> values = new HashSet<>();
        int right = 0;
        for (Button b : buttons) {
            int v = Integer.parseInt(b.getText().toString());
            assertTrue(q + " offers " + v, v >= 1);
            values.add(v);
            if (v == answer) right++;
        }
        assertEquals(q + " offers " + values, 4, values.size());
        assertEquals(q.toString(), 1, right);
    }

    @Test
    public void quizGamesAskTheEnabledOperationInRangeWithThreeDistinctWrongAnswers() {
        for (int op = 0; op < 4; op++) {
            GameActivity quiz = Robolectric.buildActivity(GameActivity.class, only(GameActivity.class, op)).setup().get();
            LongGameActivity marathon = Robolectric.buildActivity(LongGameActivity.class, only(LongGameActivity.class, op)).setup().get();
            MultiplayerActivity duel = Robolectric.buildActivity(MultiplayerActivity.class, only(MultiplayerActivity.class, op)).setup().get();
            // 200 draws per operation and game.
            for (int n = 0; n < 200; n++) {
                quiz.nextQuestion();
                assertEquals(check(quiz.text.getText(), op), quiz.answer);
                checkButtons(quiz.text.getText(), quiz.answer, quiz.btns);

                marathon.nextQuestion();
                assertEquals(check(marathon.text.getText(), op), marathon.answer);
                checkButtons(marathon.text.getText(), marathon.answer, marathon.btns);

                duel.nextQuestion();
                // Both halves of the duel screen show the same question and the same four answers.
                assertEquals(duel.question[0].getText().toString(), duel.question[1].getText().toString());
                assertEquals(check(duel.question[1].getText(), op), duel.answer);
                checkButtons(duel.question[1].getText(), duel.answer, duel.btns2);
                for (int i = 0; i < 4; i++) assertEquals(duel.btns1[i].getText(), duel.btns2[i].getText());
            }
        }
    }

    @Test
    public void timelessTrainingStoresTwentyRightlySolvedQuestionsInRange() {
        for (int op = 0; op < 4; op++) {
            for (int n = 0; n < 10; n++) {
                // A fresh activity each time, since this game builds its twenty questions when it
                // starts.
                TrainTimelessActivity train = Robolectric.buildActivity(TrainTimelessActivity.class,
                        only(TrainTimelessActivity.class, op)).setup().get();
                assertEquals(20, train.questionsList.size());
                for (String q : train.questionsList) {
                    // Token 4 is the stored result, which must match the computed one.
                    assertEquals(q, Integer.parseInt(q.split(" ")[4]), check(q, op));
                }
            }
        }
    }
}
