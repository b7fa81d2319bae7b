/*
 * Timed arithmetic quiz. init reads which operations are enabled and the number limits from the
 * intent. createViews builds the question text, four answer buttons and three streak circles, all
 * sized from the screen width. nextQuestion picks a random enabled operation, and a level method
 * fills in the answer and its wrong alternatives. Taps go to btnClick, which updates the streak
 * score through changeLevelCount and a progress count through setResult. timerRun counts timerText
 * down once per second while the activity is resumed; at zero, gameOver saves the best score and
 * opens GameScoreActivity.
 */
package com.drarelin.mathgames;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity {
    /**
     * Pause in milliseconds between a correct answer and the next question.
     */
    final long DELAY = 500;
    Button[] btns = new Button[4];
    TextView timerText;
    TextView scoreText, addText;
    int score;
    TextView[] circles = new TextView[3];
    TextView text;
    int rightIndex;
    Random random = new Random();
    Handler handler = new Handler();
    int answer;
    int operationCount;
    /**
     * Maps each operation (0 plus, 1 minus, 2 multiply, 3 divide, as dispatched in nextQuestion)
     * to a dense slot from 0 to operationCount-1, or to -1 when it is disabled.
     */
    int[] operations = new int[4];
    /**
     * Indexes 0 and 1 take "addLevel", indexes 2 and 3 take "mulLevel"; each is the largest number
     * a question may use.
     */
    int[] maxNumber = new int[4];
    int levelCount;
    int green, red, gray, white, blue;
    /**
     * Right answers minus wrong taps, never below zero, reported through setResult.
     */
    int progress = 0;
    /**
     * Set once the right answer is tapped, so further taps are ignored until the next question
     * resets it.
     */
    boolean answered;
    String answerString;
    /**
     * Holds the last ten solved question strings so recent questions are not repeated.
     */
    ArrayList<String> questionList = new ArrayList<>();
    /**
     * True after the first wrong tap on the current question. It makes the streak reset only once,
     * and a later right answer adds no score.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        init();
        createViews();
        nextQuestion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown starts one second after each resume; onPause removes it, so time stops
        // while the screen is hidden. The starting value is whatever the layout's textTimer holds.
        handler.postDelayed(timerRun, 1000);
    }

    void init() {
        operationCount = 0;
        Intent intent = getIntent();
        for (int i = 0; i < 4; i++) {
            // Missing extras count as enabled. If only "operationChecked2" is false, operations
            // becomes {0,1,-1,2} and operationCount is 3.
            if (intent.getBooleanExtra("operationChecked" + i, true)) {
                operations[i] = operationCount;
                ++operationCount;
            } else {
                operations[i] = -1;
            }
            if (i < 2) {
                maxNumber[i] = intent.getIntExtra("addLevel", 20);
            } else {
                maxNumber[i] = intent.getIntExtra("mulLevel", 9);
            }
        }
    }

    void createViews() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        gray = ContextCompat.getColor(this, R.color.gray_dark);
        white = ContextCompat.getColor(this, R.color.white_80);
        blue = ContextCompat.getColor(this, R.color.blue);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Screen width minus both margins; every button, text and circle size below is derived
        // from w.
        int w = displaymetrics.widthPixels - margin * 2;
        int h = displaymetrics.heightPixels - margin * 2;
        RelativeLayout relativeLayout = findViewById(R.id.game_layout);
        if (relativeLayout == null) {
            return;
        }
        //Create TextViews
        int btnheight = w / 4;
        int btnwidth = w / 2;
        int btnTextSize = btnheight / 2;
        int textSize = w / 8;
        text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text.setText("9 × 9 = ??");
        text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the question text one button height above the vertical middle.
        lparams.topMargin = (h / 2) - btnheight;
        relativeLayout.addView(text, lparams);

        for (int i = 0; i < 4; i++) {
            btns[i] = new Button(this);
            btns[i].setSoundEffectsEnabled(false);
            btns[i].setOnClickListener(btnClick);
            btns[i].setText(String.valueOf(i));
            btns[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            lparams = new RelativeLayout.LayoutParams(btnwidth, btnheight);
            lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Two-by-two grid: buttons 0 and 1 sit one button height up (the upper row), 2 and 3
            // sit on the bottom, and i % 2 picks the column. Button 3 lands in the bottom row,
            // right column.
            lparams.bottomMargin = (1 - i / 2) * btnheight;
            lparams.leftMargin = (i % 2) * btnwidth;
            relativeLayout.addView(btns[i], lparams);
        }
        int circleSize = w / 11;
        for (int i = 0; i < 3; i++) {
            circles[i] = new TextView(this);
            circles[i].setText("✓");
            circles[i].setGravity(Gravity.CENTER);
            circles[i].setTextColor(white);
            circles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, circleSize / (float) 2);
            circles[i].setBackgroundResource(R.drawable.circle_blue);
            lparams = new RelativeLayout.LayoutParams(circleSize, circleSize);
            lparams.topMargin = w / 3;
            // Left margins of 3, 5 and 7 circle widths leave one circle's gap between the circles.
            lparams.leftMargin = circleSize * (i * 2 + 3);
            relativeLayout.addView(circles[i], lparams);
        }
        timerText = findViewById(R.id.textTimer);
        scoreText = findViewById(R.id.scoreText);
        addText = findViewById(R.id.addText);
        addText.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (answered) {
                return;
            }
            Button btn = (Button) v;
            // Distractors never equal the answer: they are offsets of it, or neighbouring
            // products, where the one that could match is skipped in levelMultiply.
            if (Integer.valueOf(btn.getText().toString()) == answer) {
                btn.setBackgroundResource(R.drawable.rectangle_green);
                text.setTextColor(green);
                text.setText(answerString);
                // Only a first-try answer extends the streak.
                if (!failed) {
                    changeLevelCount(true);
                }
                answered = true;
                handler.postDelayed(nextQuestion, DELAY);
                // Cleared here so the next question starts without the failure mark.
                failed = false;
                progress++;
                setResult(progress);
            } else {
                btn.setBackgroundResource(R.drawable.rectangle_red);
                // Every wrong tap lowers progress, including repeated wrong taps on the same
                // question, but never below zero.
                if (progress > 0) {
                    progress--;
                    setResult(progress);
                }
                // Only the first wrong tap colors the text red and resets the streak.
                if (!failed) {
                    text.setTextColor(red);
                    changeLevelCount(false);
                    failed = true;
                }
            }
        }
    };

    /**
     * Wraps nextQuestion so it can be posted with the delay after a right answer.
     */
    Runnable nextQuestion = new Runnable() {
        @Override
        public void run() {
            nextQuestion();
        }
    };


    /**
     * Resets the answered flag and the colors, generates a question, and places the answer on a
     * random button with wrong alternatives on the others.
     */
    void nextQuestion() {
        answered = false;
        text.setTextColor(blue);
        for (int i = 0; i < 4; i++) {
            btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }
        ArrayList<Integer> answerList;
        do {
            // A random slot from 0 to operationCount-1, matched back to an operation through the
            // operations array.
            int operation = random.nextInt(operationCount);
            answerList = new ArrayList<>();
            if (operations[0] >= 0 && operation == operations[0]) {
                levelPlus(answerList);
            } else if (operations[1] >= 0 && operation == operations[1]) {
                levelMinus(answerList);
            } else if (operations[2] >= 0 && operation == operations[2]) {
                levelMultiply(answerList);
            } else if (operations[3] >= 0 && operation == operations[3]) {
                levelDivide(answerList);
            } else {
                finish();
            }
        } while (questionList.contains(answerString));
        questionList.add(answerString);
        // Keeps at most ten entries by dropping the oldest.
        if (questionList.size() > 10) {
            questionList.remove(0);
        }
        rightIndex = random.nextInt(4);
        btns[rightIndex].setText(String.valueOf(answer));
        for (int i = 0; i < 4; i++) {
            if (i == rightIndex) {
                continue;
            }
            // Removing each chosen entry keeps the three wrong answers distinct positions from the
            // list. Every generator yields at least three: subtraction with answer 1 gives exactly
            // 2, 3 and 4.
            btns[i].setText(String.valueOf(answerList.remove(random.nextInt(answerList.size()))));
        }
    }

    @SuppressLint("SetTextI18n")
    void levelPlus(ArrayList<Integer> answerList) {
        // With maxNumber 20, nextInt(19) gives 0..18, so the answer is 2..20. n1 ranges from 1 to
        // answer-1, which keeps both addends positive.
        answer = 2 + random.nextInt(maxNumber[0] - 1);
        int n1 = 1 + random.nextInt(answer - 1);
        int n2 = answer - n1;
        text.setText(n1 + " + " + n2 + " = ?");
        answerString = n1 + " + " + n2 + " = " + answer;
        if (answer > 2) {
            answerList.add(answer - 2);
        }
        answerList.add(answer - 1);
        answerList.add(answer + 1);
        answerList.add(answer + 2);
        // Above 20, the wrong answers spread by ±10 instead of adding ±3.
        if (answer > 20) {
            answerList.add(answer + 10);
            answerList.add(answer - 10);
        } else {
            if (answer > 3) {
                answerList.add(answer - 3);
            }
            answerList.add(answer + 3);
        }
    }

    @SuppressLint("SetTextI18n")
    void levelMinus(ArrayList<Integer> answerList) {
        // n1 is from 2 to the limit and n2 is below n1, so the difference is at least 1.
        int n1 = 2 + random.nextInt(maxNumber[1] - 1);
        int n2 = 1 + random.nextInt(n1 - 1);
        answer = n1 - n2;
        text.setText(n1 + " - " + n2 + " = ?");
        answerString = n1 + " - " + n2 + " = " + answer;
        if (answer > 2) {
            answerList.add(answer - 2);
        }
        if (answer > 1) {
            answerList.add(answer - 1);
        }
        answerList.add(answer + 1);
        answerList.add(answer + 2);
        if (answer > 20) {
            answerList.add(answer + 10);
            answerList.add(answer - 10);
        } else {
            if (answer > 3) {
                answerList.add(answer - 3);
            }
            answerList.add(answer + 3);
        }
    }

    @SuppressLint("SetTextI18n")
    void levelMultiply(ArrayList<Integer> answerList) {
        // Both factors range from 2 to maxNumber[2]; with the default 9 that is 2..9.
        int n1 = 2 + random.nextInt(maxNumber[2] - 1);
        int n2 = 2 + random.nextInt(maxNumber[2] - 1);
        text.setText(n1 + " × " + n2 + " = ?");
        answer = n1 * n2;
        answerString = n1 + " × " + n2 + " = " + answer;
        // Wrong answers are products of neighbouring factors. For 3 × 4 they are 6, 9, 16 and 20.
        answerList.add((n1 - 1) * (n2 - 1));
        answerList.add(n1 * (n2 - 1));
        // Skipped when n2 = n1 + 1, because then (n1+1)(n2-1) equals the answer (for 3 × 4, 4 × 3
        // = 12).
        if (n2 - n1 != 1) {
            answerList.add((n1 + 1) * (n2 - 1));
        }
        answerList.add((n1 + 1) * n2);
        answerList.add((n1 + 1) * (n2 + 1));
    }

    @SuppressLint("SetTextI18n")
    void levelDivide(ArrayList<Integer> answerList) {
        // Built backwards from a product so the quotient is whole: answer 6 and factor 7 show 42,
        // the divide string, then 7.
        answer = 2 + random.nextInt(maxNumber[3] - 1);
        int secondFactor = 2 + random.nextInt(maxNumber[3] - 1);
        int product = answer * secondFactor;
        text.setText(product + " " + getString(R.string.divide) + " " + secondFactor + " = ?");
        answerString = product + " " + getString(R.string.divide) + " " + secondFactor + " = " + answer;
        answerList.add(answer - 1);
        answerList.add(answer + 1);
        if (answer > 2) {
            answerList.add(answer - 2);
        }
        answerList.add(answer + 2);
    }

    Runnable timerRun = new Runnable() {
        @Override
        public void run() {
            // The timer text itself holds the remaining seconds; there is no separate counter.
            int num = Integer.valueOf(timerText.getText().toString());
            if (num > 0) {
                --num;
                timerText.setText(String.valueOf(num));
                // Reposts only while time remains, so at zero gameOver runs once and the loop
                // stops.
                handler.postDelayed(timerRun, 1000);
                // Turns the timer red when five seconds remain.
                if (num == 5) {
                    timerText.setTextColor(red);
                }
            } else {
                gameOver();
            }
        }
    };

    void changeLevelCount(boolean rightAnswer) {
        int addScore;
        if (rightAnswer) {
            levelCount++;
        } else {
            levelCount = 0;
        }
        // Rounds up levelCount / 3: streaks of 1–3 score 20, 4–6 score 40, and after a reset it is
        // 0.
        int triple = (levelCount + 2) / 3;
        // 1 lights the first circle and clears the others, 2 lights the second, and 0 (a multiple
        // of three) lights the third.
        int circleNum = levelCount % 3;
        addScore = triple * 20;
        if (addScore > 0) {
            score += addScore;
            scoreText.setText(String.valueOf(score));
            switch (circleNum) {
                case 1:
                    circles[0].setBackgroundResource(R.drawable.circle_green);
                    circles[1].setBackgroundResource(R.drawable.circle_blue);
                    circles[2].setBackgroundResource(R.drawable.circle_blue);
                    break;
                case 2:
                    circles[1].setBackgroundResource(R.drawable.circle_green);
                    break;
                default:
                    circles[2].setBackgroundResource(R.drawable.circle_green);
                    break;
            }
        } else {
            // Reached only after a wrong answer; hides the bonus label and clears all circles.
            addText.setVisibility(View.INVISIBLE);
            circles[0].setBackgroundResource(R.drawable.circle_blue);
            circles[1].setBackgroundResource(R.drawable.circle_blue);
            circles[2].setBackgroundResource(R.drawable.circle_blue);
        }
        // The bonus label appears from a streak of four onward, when each answer adds 40 or more.
        if (addScore > 20) {
            addText.setVisibility(View.VISIBLE);
            addText.setText(getString(R.string.plus).concat(String.valueOf(addScore)));
        }
    }

    void gameOver() {
        // The best score lives under "bestScore" in "PREFERENCES_GAME" and is written only when it
        // is beaten.
        SharedPreferences sp = getSharedPreferences("PREFERENCES_GAME", MODE_PRIVATE);
        int bestScore = sp.getInt("bestScore", 0);
        if (score > bestScore) {
            bestScore = score;
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("bestScore", bestScore);
            editor.apply();
        }
        Intent intent = new Intent(this, GameScoreActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("bestScore", bestScore);
        startActivity(intent);
        // Finishing removes the ended game, so going back from the score screen does not return to
        // it.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while paused; onResume posts it again.
        handler.removeCallbacks(timerRun);
    }
}
