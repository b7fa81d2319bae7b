/*
 * Runs a two-player arithmetic race on one screen: the top half is turned 180 degrees for player 0
 * and the bottom half faces player 1. Both players see the same question and the same four
 * choices. onCreate builds every view in code, reads the enabled operations and number ranges from
 * the launching intent, then draws the first question. Each click goes through BtnClickListener,
 * which moves that player's score and bar via changeLevelCount. That method then uses the shared
 * Handler to post either the next question or, at 10 points, gameOver after DELAY, and the restart
 * button resets everything for a new round.
 */
package com.drarelin.mathgames;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

public class MultiplayerActivity extends AppCompatActivity {

    /**
     * Pause in milliseconds before the next question or the game-over screen, so the green or red
     * result stays visible that long.
     */
    final long DELAY = 1500;
    /**
     * Player 0's rotated buttons and player 1's buttons; the same index always carries the same
     * number on both sides.
     */
    Button[] btns1 = new Button[4];
    Button[] btns2 = new Button[4];
    /**
     * Index 0 is the top player and index 1 the bottom player in question, count and cup, matching
     * the player number given to BtnClickListener.
     */
    TextView[] question = new TextView[2];
    TextView[] count = new TextView[2];
    ImageView[] cup = new ImageView[2];
    ImageButton btnRestart;

    /**
     * Per operation slot (0 plus, 1 minus, 2 multiply, 3 divide): the draw index that selects this
     * operation in nextQuestion, or -1 when it is disabled.
     */
    int[] operations = new int[4];
    /**
     * Upper bound per slot for the random operands or results; slots 0 and 1 read one extra, slots
     * 2 and 3 another.
     */
    int[] maxNumber = new int[4];
    /**
     * Number of enabled operations, used as the range of the random draw in nextQuestion.
     */
    int operationCount;

    Random random = new Random();
    int answer;
    /**
     * The solved equation text, used both as the key for the repeat check and as the text revealed
     * after an answer.
     */
    String answerString;
    /**
     * Set once someone answers correctly; it blocks all further clicks until nextQuestion clears
     * it.
     */
    boolean answered;

    Handler handler = new Handler();

    int green;
    int red;
    int blue;
    int white;

    /**
     * Per player, whether they already picked a wrong choice on the current question, which locks
     * them out of it.
     */
    boolean[] failed = new boolean[2];
    int winner;
    /**
     * Usable width in pixels; a full score of 10 stretches a score bar to exactly this width.
     */
    int screenWidth;

    /**
     * Answer strings of the most recent questions, oldest first, capped at 10 by nextQuestion.
     */
    ArrayList<String> questionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);
        // Views must exist before nextQuestion writes texts and backgrounds, and init must run
        // before it so operationCount and maxNumber are set.
        createViews();
        init();
        nextQuestion();
    }

    void init() {
        operationCount = 0;
        Intent intent = getIntent();
        // Enabled operations get consecutive indices in slot order, so with only minus and divide
        // checked, minus maps to 0, divide to 1 and operationCount ends at 2; a missing extra
        // counts as checked.
        for (int i = 0; i < 4; i++) {
            if (intent.getBooleanExtra("operationChecked" + i, true)) {
                operations[i] = operationCount++;
            } else {
                operations[i] = -1;
            }

            if (i < 2) {
                maxNumber[i] = intent.getIntExtra("addLevel", 100);
            } else {
                maxNumber[i] = intent.getIntExtra("mulLevel", 9);
            }
        }
    }

    void createViews() {
        green = ContextCompat.getColor(MultiplayerActivity.this, R.color.green);
        red = ContextCompat.getColor(MultiplayerActivity.this, R.color.red);
        blue = ContextCompat.getColor(MultiplayerActivity.this, R.color.blue);
        white = ContextCompat.getColor(MultiplayerActivity.this, R.color.white_80);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pad = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // Sizes come from the screen minus the margin on both sides; with a usable height of 1600
        // px each button row is 200 px high and its text 100 px.
        int height = dm.heightPixels - 2 * pad;
        screenWidth = dm.widthPixels - 2 * pad;
        int width = screenWidth / 2;
        int btnHeight = height / 8;
        int textSize = btnHeight / 2;
        RelativeLayout layout = findViewById(R.id.multiplayer_layout);

        // Player 0 sits at the top, so the top controls are rotated to face them
        for (int i = 0; i < 4; i++) {
            btns1[i] = new Button(this);
            btns1[i].setSoundEffectsEnabled(false);
            btns1[i].setOnClickListener(new BtnClickListener(0));
            btns1[i].setTextColor(ContextCompat.getColor(MultiplayerActivity.this, R.color.white_80));
            btns1[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btns1[i].setRotation(180);
            btns1[i].setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, btnHeight);
            // Mirrored placement: row 1 - i/2 from the top and column 1 - i%2, so after the
            // rotation index 0 lands at the top player's own upper left, just as it does for the
            // bottom player.
            params.topMargin = (1 - i / 2) * btnHeight;
            params.leftMargin = (1 - i % 2) * width;
            layout.addView(btns1[i], params);
        }

        for (int i = 0; i < 4; i++) {
            btns2[i] = new Button(this);
            btns2[i].setSoundEffectsEnabled(false);
            btns2[i].setOnClickListener(new BtnClickListener(1));
            btns2[i].setTextColor(ContextCompat.getColor(MultiplayerActivity.this, R.color.white_80));
            btns2[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btns2[i].setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, btnHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Indices 0 and 1 form the upper of the two bottom rows, 2 and 3 the lowest; even
            // indices sit on the left.
            params.bottomMargin = (1 - i / 2) * btnHeight;
            params.leftMargin = i % 2 * width;
            layout.addView(btns2[i], params);
        }

        question[0] = new TextView(this);
        question[0].setTextColor(blue);
        question[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        question[0].setRotation(180);
        question[0].setGravity(Gravity.CENTER);
        // The question sits just past the two button rows, 2 * btnHeight from its own edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
        params.topMargin = btnHeight * 2;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(question[0], params);

        question[1] = new TextView(this);
        question[1].setTextColor(blue);
        question[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        question[1].setGravity(Gravity.CENTER);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = btnHeight * 2;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(question[1], params);

        int countFontSize = textSize * 2 / 3;
        int indent = getResources().getDimensionPixelSize(R.dimen.size_5);

        count[0] = new TextView(this);
        count[0].setText("0");
        count[0].setTextColor(white);
        count[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, countFontSize);
        count[0].setRotation(180);
        count[0].setGravity(Gravity.CENTER_VERTICAL);
        count[0].setBackgroundResource(R.drawable.rectangle_green_small);
        count[0].setPadding(indent, 0, 0, 0);
        // Score bars start at zero width and meet at half the usable height; player 0's is
        // anchored to the right edge and player 1's to the left, so each grows from its owner's
        // left.
        params = new RelativeLayout.LayoutParams(0, textSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = height / 2;
        layout.addView(count[0], params);

        count[1] = new TextView(this);
        count[1].setText("0");
        count[1].setTextColor(white);
        count[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, countFontSize);
        count[1].setGravity(Gravity.CENTER_VERTICAL);
        count[1].setBackgroundResource(R.drawable.rectangle_green_small);
        count[1].setPadding(indent, 0, 0, 0);
        params = new RelativeLayout.LayoutParams(0, textSize);
        params.topMargin = height / 2;
        layout.addView(count[1], params);

        btnRestart = new ImageButton(this);
        btnRestart.setImageResource(R.drawable.ic_replay);
        btnRestart.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnRestart.setOnClickListener(btnRestartClick);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnRestart, params);
        btnRestart.setVisibility(View.INVISIBLE);

        // Cups occupy the question positions and appear there once gameOver hides the questions.
        cup[0] = new ImageView(this);
        cup[0].setImageResource(R.drawable.cup);
        cup[0].setRotation(180);
        cup[0].setVisibility(View.INVISIBLE);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = btnHeight * 2;
        layout.addView(cup[0], params);

        cup[1] = new ImageView(this);
        cup[1].setImageResource(R.drawable.cup);
        cup[1].setVisibility(View.INVISIBLE);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = btnHeight * 2;
        layout.addView(cup[1], params);
    }

    /**
     * Starts a new round: draws a question, shows the play views again and sets both scores and
     * bar widths to zero at once without animation; the recent-question list is kept, so the new
     * round still avoids those.
     */
    View.OnClickListener btnRestartClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextQuestion();
            for (int i = 0; i < 4; i++) {
                btns1[i].setVisibility(View.VISIBLE);
                btns2[i].setVisibility(View.VISIBLE);
                question[0].setVisibility(View.VISIBLE);
                question[1].setVisibility(View.VISIBLE);
            }
            count[0].setText("0");
            count[0].getLayoutParams().width = 0;
            count[0].requestLayout();
            count[1].setText("0");
            count[1].getLayoutParams().width = 0;
            count[1].requestLayout();
            cup[0].setVisibility(View.INVISIBLE);
            cup[1].setVisibility(View.INVISIBLE);
            btnRestart.setVisibility(View.INVISIBLE);
        }
    };

    void nextQuestion() {
        // Clear the green and red marks left from the previous question.
        answered = false;
        question[0].setTextColor(blue);
        question[1].setTextColor(blue);
        for (int i = 0; i < 4; i++) {
            btns1[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
            btns2[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }

        // Avoid repeating any of the last 10 questions
        ArrayList<Integer> answers;
        do {
            // The draw is matched against the compact indices from init, so each enabled operation
            // is equally likely; a fresh answers list per attempt keeps rejected draws from
            // leaving candidates behind.
            int operation = random.nextInt(operationCount);
            answers = new ArrayList<>();
            if (operations[0] >= 0 && operation == operations[0]) {
                levelPlus(answers);
            } else if (operations[1] >= 0 && operation == operations[1]) {
                levelMinus(answers);
            } else if (operations[2] >= 0 && operation == operations[2]) {
                levelMultiply(answers);
            } else if (operations[3] >= 0 && operation == operations[3]) {
                levelDivide(answers);
            } else {
                finish();
            }

        } while (questionList.contains(answerString));

        // Keep the window at 10 by dropping the oldest entry.
        questionList.add(answerString);
        if (questionList.size() > 10) {
            questionList.remove(0);
        }

        // The right answer goes to the same random index on both sides; each of the other three
        // takes and removes a random entry from answers, which every level method fills with at
        // least three wrong values.
        int correctBtn = random.nextInt(4);
        btns1[correctBtn].setText(String.valueOf(answer));
        btns2[correctBtn].setText(String.valueOf(answer));

        for (int i = 0; i < 4; i++) {
            if (i != correctBtn) {
                int num = answers.remove(random.nextInt(answers.size()));
                btns1[i].setText(String.valueOf(num));
                btns2[i].setText(String.valueOf(num));
            }
        }

        // A new question lifts both lockouts.
        failed[0] = false;
        failed[1] = false;
    }

    @SuppressLint("SetTextI18n")
    void levelPlus(ArrayList<Integer> answers) {
        // The sum is drawn from 2 to maxNumber[0] and split into two positive addends; a sum of 2
        // can only be 1 + 1.
        answer = random.nextInt(maxNumber[0] - 1) + 2;
        int a = random.nextInt(answer - 1) + 1;
        int b = answer - a;
        question[0].setText(a + " + " + b + " = ?");
        question[1].setText(a + " + " + b + " = ?");
        answerString = a + " + " + b + " = " + answer;

        // Wrong choices are near misses kept positive by the guards, so a sum of 2 yields 1, 3, 4
        // and 5; sums above 20 use plus and minus 10 instead of 3.
        if (answer > 2)
            answers.add(answer - 2);
        answers.add(answer - 1);
        answers.add(answer + 1);
        answers.add(answer + 2);

        if (answer > 20) {
            answers.add(answer + 10);
            answers.add(answer - 10);
        } else {
            if (answer > 3)
                answers.add(answer - 3);
            answers.add(answer + 3);
        }
    }

    @SuppressLint("SetTextI18n")
    void levelMinus(ArrayList<Integer> answers) {
        // The minuend is from 2 to maxNumber[1] and the subtrahend from 1 to one less, so the
        // difference is at least 1.
        int a = random.nextInt(maxNumber[1] - 1) + 2;
        int b = random.nextInt(a - 1) + 1;
        answer = a - b;

        question[0].setText(a + " - " + b + " = ?");
        question[1].setText(a + " - " + b + " = ?");
        answerString = a + " - " + b + " = " + answer;

        // A difference of 1 leaves only 2, 3 and 4, exactly the three wrong buttons needed.
        if (answer > 2)
            answers.add(answer - 2);
        if (answer > 1)
            answers.add(answer - 1);
        answers.add(answer + 1);
        answers.add(answer + 2);

        if (answer > 20) {
            answers.add(answer + 10);
            answers.add(answer - 10);
        } else {
            if (answer > 3)
                answers.add(answer - 3);
            answers.add(answer + 3);
        }
    }

    @SuppressLint("SetTextI18n")
    void levelMultiply(ArrayList<Integer> answers) {
        // Both factors are drawn from 2 to maxNumber[2].
        int a = random.nextInt(maxNumber[2] - 1) + 2;
        int b = random.nextInt(maxNumber[2] - 1) + 2;
        question[0].setText(a + " \u00d7 " + b + " = ?");
        question[1].setText(a + " \u00d7 " + b + " = ?");
        answer = a * b;
        answerString = a + " \u00d7 " + b + " = " + answer;

        // Wrong choices are products of neighbouring factors; when b is exactly a + 1, (a + 1) *
        // (b - 1) equals the answer, e.g. 3 × 4 gives 4 × 3 = 12, so that one is skipped.
        answers.add((a - 1) * (b - 1));
        answers.add(a * (b - 1));
        if (b - a != 1)
            answers.add((a + 1) * (b - 1));
        answers.add((a + 1) * b);
        answers.add((a + 1) * (b + 1));
    }

    @SuppressLint("SetTextI18n")
    void levelDivide(ArrayList<Integer> answers) {
        // Quotient and divisor both come from 2 to maxNumber[3] and the dividend is their product,
        // so the division is exact; a quotient of 4 and divisor of 7 ask 28 divided by 7.
        answer = random.nextInt(maxNumber[3] - 1) + 2;
        int a = random.nextInt(maxNumber[3] - 1) + 2;
        int b = a * answer;
        question[0].setText(b + " " + getString(R.string.divide) + " " + a + " = ?");
        question[1].setText(b + " " + getString(R.string.divide) + " " + a + " = ?");
        answerString = b + " " + getString(R.string.divide) + " " + a + " = " + answer;

        // A quotient of 2 gives the wrong choices 1, 3 and 4.
        answers.add(answer - 1);
        answers.add(answer + 1);
        if (answer > 2)
            answers.add(answer - 2);
        answers.add(answer + 2);
    }

    /**
     * Reads the player's score back from their count text, raises it by one or lowers it with a
     * floor of zero, and animates their bar to match. Only a raise schedules what follows:
     * gameOver at 10 points with winner set, otherwise the next question. A miss schedules
     * nothing, so the question stays open for the other player.
     */
    void changeLevelCount(int who, boolean raising) {
        int lastLevel = Integer.valueOf(count[who].getText().toString());
        int currentLevel = lastLevel;
        if (raising) {
            currentLevel++;
            count[who].setText(String.valueOf(currentLevel));
            if (currentLevel >= 10) {
                winner = who;
                handler.postDelayed(gameOver, DELAY);
            } else {
                handler.postDelayed(nextQuestion, DELAY);
            }
        } else if (currentLevel > 0) {
            currentLevel--;
            count[who].setText(String.valueOf(currentLevel));
        }

        // The score bar grows by a tenth of the screen width per point
        ValueAnimator animator = ValueAnimator.ofInt(lastLevel * screenWidth / 10, screenWidth * currentLevel / 10);
        // With screenWidth 1000, going from 3 to 4 points animates the width from 300 to 400 px; a
        // miss at 0 runs from 0 to 0.
        animator.addUpdateListener(new AnimatorListener(count[who]));
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Applies each animated value as the bar's layout width; requestLayout makes the new width get
     * measured and drawn.
     */
    private class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        TextView textView;

        AnimatorListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            textView.getLayoutParams().width = value;
            textView.requestLayout();
        }
    }

    /**
     * Hides the answer buttons and both questions, then shows the winner's cup in place of their
     * question, along with the restart button.
     */
    void gameOver() {
        for (int i = 0; i < 4; i++) {
            btns1[i].setVisibility(View.INVISIBLE);
            btns2[i].setVisibility(View.INVISIBLE);
            question[0].setVisibility(View.INVISIBLE);
            question[1].setVisibility(View.INVISIBLE);
        }

        cup[winner].setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.VISIBLE);
    }

    /**
     * Runnable wrappers let the Handler run nextQuestion and gameOver after DELAY.
     */
    Runnable nextQuestion = new Runnable() {
        @Override
        public void run() {
            nextQuestion();
        }
    };

    Runnable gameOver = new Runnable() {
        @Override
        public void run() {
            gameOver();
        }
    };

    /**
     * Click handler bound to one player's four buttons; player selects the index into failed,
     * question and count.
     */
    private class BtnClickListener implements View.OnClickListener {

        int player;

        BtnClickListener(int player) {
            this.player = player;
        }

        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            // Clicks do nothing once someone has answered correctly or this player has already
            // missed, until nextQuestion clears both flags.
            if (answered || failed[player])
                return;

            // The button text is the number nextQuestion wrote, parsed back to compare with
            // answer.
            int value = Integer.valueOf(button.getText().toString());
            if (value == answer) {
                button.setBackgroundResource(R.drawable.rectangle_green);
                // The scorer's question turns green and both sides show the solved equation;
                // answered then locks the question for both players.
                if (player == 0) {
                    question[0].setTextColor(green);
                    question[0].setText(answerString);
                    question[1].setText(answerString);
                } else {
                    question[1].setTextColor(green);
                    question[1].setText(answerString);
                    question[0].setText(answerString);
                }
                answered = true;
                changeLevelCount(player, true);
            } else {
                // A miss costs a point and locks out only this player, so the other can still
                // answer. Once both have missed, the solution is shown and the next question
                // follows after DELAY.
                button.setBackgroundResource(R.drawable.rectangle_red);
                question[player].setTextColor(red);
                changeLevelCount(player, false);
                failed[player] = true;
                if (failed[0] && failed[1]) {
                    question[0].setText(answerString);
                    question[1].setText(answerString);
                    handler.postDelayed(nextQuestion, DELAY);
                }
            }
        }
    }
}
