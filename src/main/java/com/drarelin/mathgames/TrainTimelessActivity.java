/*
 * Runs an untimed arithmetic drill. init builds twenty random questions from the operations and
 * ranges in the launching Intent, createViews places the question text above a NineKeyboard, and
 * nextQuestion shows a random pending question. Questions are stored as strings of the form "a op
 * b = c". nextQuestion splits them to rebuild the answer, and the same strings serve as keys when
 * removing solved questions and recording mistakes. The digit, backspace and return listeners
 * share inputNumber and the answered flag, and a right answer advances the progress bar and posts
 * the next question after DELAY. When no question remains, exit hands the collected mistakes to
 * CurrentErrorsActivity.
 */
package com.drarelin.mathgames;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Random;

public class TrainTimelessActivity extends AppCompatActivity {

    /**
     * Milliseconds a solved question stays on screen before the next one; the progress animation
     * takes half of it.
     */
    final long DELAY = 1000;
    /**
     * Missed questions as full "a op b = c" strings; the set keeps first-miss order and holds each
     * question once however often it is missed.
     */
    LinkedHashSet<String> currentErrorsSet;
    ArrayList<String> questionsList;
    ArrayList<String> errorList;
    TextView text;
    ObjectAnimator animation;
    ProgressBar progressBar;
    /**
     * Set after a right answer until nextQuestion runs, so keys pressed during the pause are
     * ignored.
     */
    boolean answered;
    /**
     * Digits typed so far, with -1 meaning nothing typed yet.
     */
    int inputNumber;
    int operationCount;
    String answerString;
    String questionString;
    int answer;
    int red;
    int green;
    int blue;
    Random random = new Random();
    Handler handler = new Handler();
    /**
     * Maps each operation (0 plus, 1 minus, 2 multiply, 3 divide) to its slot among the enabled
     * ones, or -1 when disabled.
     */
    int[] operations = new int[4];
    int[] maxNumber = new int[4];
    /**
     * Right answers minus wrong ones, never below zero, reported as the activity result.
     */
    int progress = 0;

    /**
     * Kept as one instance so onDestroy can remove exactly what the return listener posted.
     */
    Runnable nextQuestion = new Runnable() {
        @Override
        public void run() {
            nextQuestion();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_timeless);
        init();
        createViews();
        nextQuestion();
    }

    @Override
    protected void onDestroy() {
        // A question posted after the last right answer would open the errors screen after the
        // user has left.
        handler.removeCallbacks(nextQuestion);
        super.onDestroy();
    }

    void init() {

        Intent intent = getIntent();

        // A missing extra counts as checked, so all four operations are on by default. For
        // example, checking only plus and multiply gives operations {0, -1, 1, -1} and
        // operationCount 2.
        for (int i = 0; i < 4; i++) {
            if (intent.getBooleanExtra("operationChecked" + i, true))
                this.operations[i] = operationCount++;
            else
                this.operations[i] = -1;

            // Plus and minus share addLevel; multiply and divide share mulLevel.
            if (i < 2) this.maxNumber[i] = intent.getIntExtra("addLevel", 20);
            else this.maxNumber[i] = intent.getIntExtra("mulLevel", 9);
        }

        questionsList = new ArrayList<>();

        while (questionsList.size() < 20) {
            // The drawn slot selects the operation whose operations entry equals it, so each
            // enabled operation is equally likely.
            int operation = random.nextInt(operationCount);
            if (this.operations[0] >= 0 && operation == this.operations[0])
                levelPlus();
            else if (this.operations[1] >= 0 && operation == this.operations[1])
                levelMinus();
            else if (this.operations[2] >= 0 && operation == this.operations[2])
                levelMultiply();
            else if (this.operations[3] >= 0 && operation == this.operations[3])
                levelDivide();
            else finish();
        }

        currentErrorsSet = new LinkedHashSet<>();
        errorList = new ArrayList<>();
    }

    void levelPlus() {
        // The sum ranges over 2..maxNumber[0] and number1 over 1..answer-1, so both addends are at
        // least 1; answer 7 with number1 3 gives "3 + 4 = 7".
        answer = random.nextInt(maxNumber[0] - 1) + 2;
        int number1 = random.nextInt(answer - 1) + 1;
        int number2 = answer - number1;
        this.answerString = number1 + " + " + number2 + " = " + answer;
        questionsList.add(this.answerString);
    }

    void levelMinus() {
        // The subtrahend is always below the minuend, so the difference is at least 1.
        int number1 = random.nextInt(maxNumber[1] - 1) + 2;
        int number2 = random.nextInt(number1 - 1) + 1;
        answer = number1 - number2;
        answerString = number1 + " - " + number2 + " = " + answer;
        questionsList.add(this.answerString);
    }

    void levelMultiply() {
        // Both factors lie in 2..maxNumber[2]; with the default 9 the product is at most 81.
        int number1 = random.nextInt(maxNumber[2] - 1) + 2;
        int number2 = random.nextInt(maxNumber[2] - 1) + 2;
        answer = number1 * number2;
        this.answerString = number1 + " " + "\u00d7" + " " + number2 + " = " + answer;
        questionsList.add(this.answerString);
    }

    void levelDivide() {
        // The dividend is built as answer times divisor, so the integer division in nextQuestion
        // is exact: answer 6 with divisor 4 stores dividend 24.
        answer = random.nextInt(maxNumber[3] - 1) + 2;
        int number = random.nextInt(maxNumber[3] - 1) + 2;
        this.answerString = answer * number + " " + getString(R.string.divide) + " " + number + " = " + answer;
        questionsList.add(this.answerString);
    }

    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (answered) return;
            int input = Integer.valueOf(((Button) v).getText().toString());
            // A leading zero is refused, so inputNumber is never 0 and holds at most three digits,
            // up to 999.
            if (input == 0 && inputNumber < 0) return;
            // Pressing 4 then 2 gives 4, then 42; a fourth digit is ignored.
            if (inputNumber < 0) inputNumber = input;
            else if (inputNumber < 10) inputNumber = inputNumber * 10 + input;
            else if (inputNumber < 100) inputNumber = inputNumber * 10 + input;
            else return;
            text.setTextColor(blue);
            text.setText(questionString.concat(String.valueOf(inputNumber)));
        }
    };

    View.OnClickListener backspaceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens while the field is empty (-1) or after a right answer.
            if ((inputNumber > 0) && (!answered)) {
                text.setTextColor(blue);
                // Drops the last digit, so 42 becomes 4; a single digit returns to the empty state
                // and the "?" placeholder.
                if (inputNumber >= 10) {
                    inputNumber = inputNumber / 10;
                    text.setText(questionString.concat(String.valueOf(inputNumber)));
                } else {
                    inputNumber = -1;
                    text.setText(questionString.concat("?"));
                }
            }
        }
    };

    View.OnClickListener btnReturnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (answered) return;
            // While the pending list is empty, the current question came from errorList and is
            // dropped from it before the answer is checked.
            if (questionsList.isEmpty()) errorList.remove(answerString);
            if (inputNumber == answer) {
                // The solved question leaves the pending list once, so a repeated copy stays.
                questionsList.remove(answerString);
                // Each solved question adds 100 to the bar, whose maximum is 100 per generated
                // question, so the bar fills once all are solved.
                animation = ObjectAnimator.ofInt(
                        progressBar,
                        "progress",
                        progressBar.getProgress() + 100)
                ;
                animation.setDuration(DELAY / 2);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
                text.setTextColor(green);
                progress++;
                // The result code carries the net progress count.
                setResult(progress);
                answered = true;
                // nextQuestion runs after DELAY, and answered blocks input until then.
                handler.postDelayed(nextQuestion, DELAY);
            } else {
                text.setTextColor(red);
                // A wrong answer keeps the same question on screen, since nextQuestion is not
                // posted, and the typed digits stay for backspace.
                currentErrorsSet.add(answerString);
                if (progress > 0) {
                    progress--;
                    setResult(progress);
                }
            }
        }
    };

    void createViews() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int margins;
        margins = getResources().getDimensionPixelSize(R.dimen.size_5);
        // Margins come off both sides; the text gets the upper half of the remaining height and
        // the keyboard the lower half.
        int width = metrics.widthPixels - 2 * margins;
        int height = metrics.heightPixels - 2 * margins;

        RelativeLayout layout = findViewById(R.id.train_timeless_layout);
        if (layout == null) {
            finish();
            return;
        }

        int text_size = getResources().getDimensionPixelSize(R.dimen.text_size_40);
        text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height / 2)
        ;
        layout.addView(text, textParam);

        NineKeyboard nK = new NineKeyboard(
                this,
                width,
                height / 2);
        nK.setNumberOnClickListener(btnClick);
        nK.setBackspaceOnClickListener(backspaceListener);
        nK.setReturnOnClickListener(btnReturnListener);

        RelativeLayout.LayoutParams btnParam =
                new RelativeLayout.LayoutParams(
                        width,
                        height / 2);

        // Pinning the keyboard to the bottom leaves the text above it.
        btnParam.addRule(
                RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        layout.addView(nK, btnParam);
        progressBar = findViewById(R.id.errors_progress_bar);
        if (progressBar != null) {
            // Posted, so the reset runs from the UI queue after setup, while setMax below applies
            // at once.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                }
            });
            progressBar.setMax(questionsList.size() * 100);
        }
    }

    @SuppressLint("SetTextI18n")
    void nextQuestion() {
        // The drill ends only when both lists are drained.
        if (questionsList.isEmpty() && errorList.isEmpty()) {
            exit();
            return;
        }
        answered = false;
        inputNumber = -1;
        text.setTextColor(blue);
        String question;
        // Picked at random, so the same question can come twice in a row.
        if (questionsList.isEmpty())
            question = errorList.get(random.nextInt(errorList.size()));
        else question = questionsList.get(random.nextInt(questionsList.size()));
        String[] array = question.split(" ");
        // A stored question splits into a, operator, b, "=" and c; any other shape ends the
        // activity.
        if (array.length != 5) {
            finish();
            return;
        }
        // The answer is recomputed from the operands rather than read from the fifth token, and
        // answerString is rebuilt in the stored format so that the return listener's remove finds
        // it.
        int num1 = Integer.valueOf(array[0]);
        int num2 = Integer.valueOf(array[2]);

        switch (array[1]) {
            case "+": // plus
                text.setText(num1 + " + " + num2 + " = ?");
                answer = num1 + num2;
                answerString = num1 + " + " + num2 + " = " + answer;
                questionString = num1 + " + " + num2 + " = ";
                break;
            case "-": // minus
                text.setText(num1 + " - " + num2 + " = ?");
                answer = num1 - num2;
                answerString = num1 + " - " + num2 + " = " + answer;
                questionString = num1 + " - " + num2 + " = ";
                break;
            case "\u00d7": // multiply
                text.setText(num1 + " \u00d7 " + num2 + " = ?");
                answer = num1 * num2;
                answerString = num1 + " \u00d7 " + num2 + " = " + answer;
                questionString = num1 + " \u00d7 " + num2 + " = ";
                break;
            case "\u00f7": // divide
                text.setText(num1 + " " + getString(R.string.divide) + " " + num2 + " = ?");
                // Exact, because levelDivide made the dividend a multiple of the divisor.
                answer = num1 / num2;
                answerString = num1 + " " + getString(R.string.divide) + " " + num2 + " = " + answer;
                questionString = num1 + " " + getString(R.string.divide) + " " + num2 + " = ";
                break;
        }
    }

    void exit() {
        Intent intent = new Intent(this, CurrentErrorsActivity.class);
        // Each mistake is followed by ";", as in "3 + 4 = 7;9 - 2 = 7;"; with no mistakes the
        // extra is left out.
        if (!currentErrorsSet.isEmpty()) {
            String errors_str = "";
            for (String s : currentErrorsSet)
                errors_str = errors_str.concat(s.concat(";"));
            intent.putExtra("current_errors", errors_str);
        }
        startActivity(intent);
        // Finishing keeps back navigation from returning to the completed drill.
        finish();
    }
}
