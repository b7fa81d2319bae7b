/*
 * Runs a seven-segment equation puzzle: a false single-digit equation is shown, the player picks
 * up one lit segment and puts it on an unlit one, and each placement is judged. Control runs from
 * init through nextQuestion, which asks levelPlus or levelMinus for a correct equation and
 * generateString for a false variant, into setString to draw it. After a placement checkEquality
 * switches every view to an error or right look and sets block, and the handler later restores the
 * puzzle or loads the next one. After MAX_COUNT solved puzzles the activity finishes.
 */
package com.drarelin.mathgames.segment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

import java.util.ArrayList;
import java.util.Random;

public class SegmentActivity extends AppCompatActivity {

    SevenSegmentView[] sevenSegmentViews;
    SegmentSignView segmentSignView;
    SegmentEqualView segmentEqualView;
    Handler handler = new Handler();

    /**
     * True while error or success feedback is shown; the touch listener ignores input until
     * setNormalState clears it.
     */
    boolean block;
    /**
     * The segment picked up and waiting to be placed, or null when none is held.
     */
    SegmentView selectedView;

    static Random random = new Random();
    /**
     * The puzzle as shown, in the form "a + b = c"; rightString holds the correct equation for the
     * help screen.
     */
    String currentString;

    protected String rightString;

    Button helpButton;
    ImageButton restartButton;

    ProgressBar progressBar;
    ObjectAnimator animation;

    /**
     * Puzzles needed to finish, and the pause in milliseconds before feedback is cleared.
     */
    final int MAX_COUNT = 5;
    final int DELAY = 1000;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        progressBar = findViewById(R.id.segment_progress_bar);
        if (progressBar != null) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                }
            });
            // Each solve adds 100 to progress, so five solves fill the bar of 500.
            progressBar.setMax(MAX_COUNT * 100);
        }
    }

    void init() {

        setContentView(R.layout.activity_segment);

        sevenSegmentViews = new SevenSegmentView[3];
        helpButton = findViewById(R.id.segment_help_button);

        restartButton = findViewById(R.id.segment_restart_butttn);
        restartButton.setVisibility(View.INVISIBLE);

        sevenSegmentViews[0] = findViewById(R.id.segment1);
        sevenSegmentViews[1] = findViewById(R.id.segment2);
        sevenSegmentViews[2] = findViewById(R.id.segment3);

        segmentSignView = findViewById(R.id.segment_sign);
        segmentEqualView = findViewById(R.id.segment_equal);

        for (int i = 0; i < 3; i++) {
            sevenSegmentViews[i].setSegmentListener(touchSegmentListener);
        }
        segmentSignView.setSegmentListener(touchSegmentListener);

        // currentString must be filled before setString parses it, so nextQuestion comes first.
        nextQuestion();
        setString(currentString);
        progressBar = findViewById(R.id.segment_progress_bar);

    }

    void setString(String string) {
        // Splitting "3 + 5 = 8" on spaces gives five tokens: the numbers sit at indices 0, 2 and 4
        // and the sign at 1.
        String data[] = string.split(" ");
        int values[] = new int[3];
        for (int i = 0; i < 3; i++) {
            values[i] = Integer.valueOf(data[i * 2]);
            sevenSegmentViews[i].setValue(values[i]);
        }
        segmentSignView.setPlus(data[1].equals("+"));
    }

    // First touch picks up a lit segment (state 1 -> 0), second touch places it on an unlit one (0 -> 1)
    View.OnTouchListener touchSegmentListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            // Only the initial press counts; moves and releases fall through unhandled.
            if (block || action != MotionEvent.ACTION_DOWN) return false;

            SegmentView view = (SegmentView) v;
            // Touches matching neither case, such as a lit segment while one is already held, are
            // consumed without effect.
            if (selectedView == null && view.getState() == SegmentView.STATE_ON) {
                view.setState(SegmentView.STATE_OFF);
                selectedView = view;
            } else if (selectedView != null && view.getState() == SegmentView.STATE_OFF) {
                view.setState(SegmentView.STATE_ON);
                selectedView = null;
                checkEquality();
            }

            return true;
        }
    };

    /**
     * Collects false equations derived from the correct one through the SegmentConst tables and
     * returns one at random, or null when none exists. Pass one swaps a single number for each
     * entry of mapChange without checking the arithmetic. Pass two takes one number from mapCut
     * and another from mapAdd, keeping only results that no longer hold; for minus it also tries a
     * mapCut entry shown with a plus sign. Pass three, for plus only, shows minus with one number
     * taken from mapAdd.
     */
    protected String generateString(int val1, int val2, int val3, boolean plus) {

        ArrayList<String> variants = new ArrayList<String>();

        int[] normal = new int[3];
        int[] temp = new int[3];

        normal[0] = val1;
        normal[1] = val2;
        normal[2] = val3;

        String sign;

        if (plus)
            sign = " + ";
        else
            sign = " - ";

        for (int i = 0; i < normal.length; i++) {

            // Reset before each position so only one number differs in this pass.
            System.arraycopy(normal, 0, temp, 0, normal.length);

            ArrayList<Integer> map = SegmentConst.mapChange.get(normal[i]);
            if (map != null) {
                for (int v : map) {
                    temp[i] = v;
                    variants.add(temp[0] + sign + temp[1] + " = " + temp[2]);
                }
            }
        }

        for (int i = 0; i < normal.length; i++) {
            ArrayList<Integer> map1 = SegmentConst.mapCut.get(normal[i]);
            if (map1 != null) {
                for (int val : map1) {
                    for (int j = 0; j < normal.length; j++) {
                        if (i != j) {
                            // Reset for each partner j so an earlier pair's substitutions do not
                            // carry into this one.
                            System.arraycopy(normal, 0, temp, 0, normal.length);
                            ArrayList<Integer> map2 = SegmentConst.mapAdd.get(normal[j]);
                            if (map2 != null) {
                                for (int v2 : map2) {
                                    temp[i] = val;
                                    temp[j] = v2;
                                    int expectedResult = 0;
                                    if (sign.equals(" + ")) {
                                        expectedResult = temp[0] + temp[1];
                                    } else {
                                        expectedResult = temp[0] - temp[1];
                                    }
                                    // Substitutions that leave a true equation need no move, so
                                    // they are dropped.
                                    if (expectedResult != temp[2])
                                        variants.add(temp[0] + sign + temp[1] + " = " + temp[2]);
                                }
                            }
                        }
                    }
                    if (sign.equals(" - ")) {
                        System.arraycopy(normal, 0, temp, 0, normal.length);
                        temp[i] = val;
                        // The shown sign is flipped here, so the variant is tested against
                        // addition instead.
                        if (temp[0] + temp[1] != temp[2])
                            variants.add(temp[0] + " + " + temp[1] + " = " + temp[2]);
                    }
                }
            }
        }

        if (sign.equals(" + ")) {
            for (int i = 0; i < normal.length; i++) {
                ArrayList<Integer> map1 = SegmentConst.mapAdd.get(normal[i]);
                System.arraycopy(normal, 0, temp, 0, normal.length);
                if (map1 != null) {
                    for (int val : map1) {
                        temp[i] = val;
                        if (temp[0] - temp[1] != temp[2])
                            variants.add(temp[0] + " - " + temp[1] + " = " + temp[2]);
                    }
                }
            }
        }

        // A null return makes nextQuestion draw new numbers and try again.
        if (variants.size() > 0)
            return variants.get(random.nextInt(variants.size()));
        else
            return null;
    }

    /**
     * A negative value from any digit view fails the check whatever the arithmetic says; otherwise
     * the equation is evaluated with the sign the player currently shows.
     */
    void checkEquality() {

        int inputValues[] = new int[sevenSegmentViews.length];
        boolean containsNull = false;
        for (int i = 0; i < sevenSegmentViews.length; i++) {
            inputValues[i] = sevenSegmentViews[i].getValue();
            if (inputValues[i] < 0) {
                containsNull = true;
            }
        }

        if ((segmentSignView.isPlus() && inputValues[0] + inputValues[1] != inputValues[2])
                || (!segmentSignView.isPlus() && inputValues[0] - inputValues[1] != inputValues[2])
                || containsNull) {
            setErrorState();
        } else {
            setRightState();
        }

    }

    /**
     * Clears block and redraws currentString, so after a wrong placement the puzzle returns to its
     * starting layout.
     */
    Runnable setNormalState = new Runnable() {
        @Override
        public void run() {
            block = false;
            setString(currentString);
            for (SevenSegmentView view : sevenSegmentViews) {
                view.setNormalState();
            }
            segmentSignView.setNormalState();
            segmentEqualView.setNormalState();
        }
    };

    void setErrorState() {
        block = true;
        for (SevenSegmentView view : sevenSegmentViews) {
            view.setErrorState();
        }
        segmentSignView.setErrorState();
        segmentEqualView.setErrorState();
        // The puzzle stays the same; setNormalState restores it after DELAY.
        handler.postDelayed(setNormalState, DELAY);
    }

    protected void setRightState() {
        block = true;
        for (SevenSegmentView view : sevenSegmentViews) {
            view.setRightState();
        }
        segmentSignView.setRightState();
        segmentEqualView.setRightState();

        helpButton.setVisibility(View.INVISIBLE);

        // count is incremented below, before this runnable fires a second later, so the runnable
        // already sees the new total.
        handler.postDelayed(runNextQuestion, DELAY);

        changeProgress();

        count++;
    }

    protected void changeProgress() {
        // Animates to 100 above the current progress over half a second, one of MAX_COUNT equal
        // steps of the bar.
        animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress() + 100);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    Runnable runNextQuestion = new Runnable() {
        @Override
        public void run() {
            // After the fifth solve count is 5 and the activity closes; otherwise the new puzzle
            // is drawn through setNormalState, which also lifts block.
            if (count >= MAX_COUNT) {
                finish();
            } else {
                nextQuestion();
                helpButton.setVisibility(View.VISIBLE);
                handler.post(setNormalState);
            }
        }
    };

    void nextQuestion() {
        // Picks plus or minus at random and repeats until generateString yields a variant.
        do {
            if (random.nextBoolean()) {
                levelPlus();
            } else {
                levelMinus();
            }
        } while (currentString == null);
    }

    void levelPlus() {
        int val1, val2, val3;

        // val1 is 1 to 8 and val2 is 1 to 9 - val1, so the sum stays a single digit; e.g. val1 = 3
        // gives val2 from 1 to 6 and val3 at most 9.
        val1 = random.nextInt(8) + 1;
        val2 = random.nextInt(9 - val1) + 1;
        val3 = val1 + val2;

        currentString = generateString(val1, val2, val3, true);
        rightString = val1 + " + " + val2 + " = " + val3;
    }

    void levelMinus() {
        int val1, val2, val3;

        // val2 runs from val1 + 1 to 9, so val3 is 1 to 8; e.g. val1 = 4 gives val2 from 5 to 9.
        // The larger number is passed first so the equation reads val2 - val1 = val3.
        val1 = random.nextInt(8) + 1;
        val2 = random.nextInt(9 - val1) + val1 + 1;
        val3 = val2 - val1;

        currentString = generateString(val2, val1, val3, false);

        rightString = val2 + " - " + val1 + " = " + val3;

    }

    /**
     * Draws a new puzzle and lets setNormalState redraw it and clear block.
     */
    public void restart(View view) {
        nextQuestion();
        restartButton.setVisibility(View.INVISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        handler.post(setNormalState);
    }

    public void help(View view) {
        Intent intent = new Intent(this, SegmentHelpActivity.class);
        // The help screen receives the correct equation under the key "string".
        intent.putExtra("string", rightString);
        startActivity(intent);
    }

}
