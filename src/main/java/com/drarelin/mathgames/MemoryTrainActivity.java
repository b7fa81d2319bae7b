/*
 * Runs a pairing memory game on a 4-by-3 grid. Six distinct answers are generated, and each is
 * placed once as an arithmetic expression and once as its result; the twelve text tiles are then
 * shuffled under covering buttons. onCreate builds the views and then the level, and the check
 * button fades the covers in. After that, tapping two covers reveals them, checkTiles compares
 * their hidden values, and a delayed runnable either removes a matched pair or re-covers a
 * mismatch. firstBtn and secondBtn hold the current selection and only those runnables clear it;
 * when no cover is left visible the activity finishes.
 */
package com.drarelin.mathgames;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Random;

public class MemoryTrainActivity extends AppCompatActivity {

    /**
     * Cover button that stores its grid row i and column j, so click handling can find the tile
     * and value lying under it.
     */
    private class IButton extends AppCompatButton {
        int i;
        int j;

        public IButton(Context context, int i, int j) {
            super(context);
            this.i = i;
            this.j = j;
        }

        public int getI() {
            return i;
        }

        public int getJ() {
            return j;
        }

    }

    static final int ROW_SIZE = 4;
    static final int COLUMN_SIZE = 3;
    /**
     * Milliseconds a revealed pair stays visible before the match or mismatch is resolved;
     * ANIMATION_DURATION is the fade length of the covers.
     */
    static final int DELAY = 1500;
    static final int ANIMATION_DURATION = 500;
    TextView[][] tiles = new TextView[ROW_SIZE][COLUMN_SIZE];
    /**
     * Hidden value of each cell. An expression cell and its result cell hold the same number, and
     * checkTiles compares these numbers, not the displayed text.
     */
    int[][] values = new int[ROW_SIZE][COLUMN_SIZE];
    IButton[][] btns = new IButton[ROW_SIZE][COLUMN_SIZE];
    Random rand = new Random();
    Handler handler = new Handler();
    /**
     * Count of matched pairs, passed to setResult after each match.
     */
    int progress = 0;
    StarsWidget stars;
    /**
     * Currently revealed covers: both null means no selection, and both set means a pair is
     * waiting for hideTiles or cleanTiles.
     */
    IButton firstBtn;
    IButton secondBtn;
    ImageButton okBtn;
    ImageButton btnRestart;
    int green, red, blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_train);
        // The views must exist before generateLevel writes text into tiles.
        createViews();

        generateLevel();
    }

    void createViews() {
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int margin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin) * 2;
        int screenHeight = metrics.heightPixels;
        // The width is split across three columns, and the height across ROW_SIZE + 2 slots, which
        // leaves one slot above the grid and one below it. For example, 1080x1920 px with a
        // combined margin of 64 gives 338 by 309 px cells and a 67 px text size.
        int width = (metrics.widthPixels - margin) / COLUMN_SIZE;
        int height = (screenHeight - margin) / (ROW_SIZE + 2);
        int textSize = width / 5;
        RelativeLayout layout = findViewById(R.id.memory_layout);
        for (int i = 0; i < ROW_SIZE; i++) {
            for (int j = 0; j < COLUMN_SIZE; j++) {
                tiles[i][j] = new TextView(this);
                tiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tiles[i][j].setGravity(Gravity.CENTER);
                LayoutParams params = new LayoutParams(width, height);
                // Each tile and its cover get the same position and size, so the cover hides the
                // tile exactly; the cover is added after the tile, so it is drawn on top.
                int leftMargin = params.leftMargin = width * j;
                int topMargin = params.topMargin = (i + 1) * height;

                layout.addView(tiles[i][j], params);

                btns[i][j] = new IButton(this, i, j);
                btns[i][j].setBackgroundResource(R.drawable.rectangle_blue);
                // Covers start invisible until startClick fades them in, so the player first sees
                // every tile uncovered.
                btns[i][j].setVisibility(View.INVISIBLE);
                btns[i][j].setOnClickListener(btnClick);

                params = new LayoutParams(width, height);
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;

                layout.addView(btns[i][j], params);
            }
        }

        okBtn = new ImageButton(this);
        okBtn.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        okBtn.setImageResource(R.drawable.ic_check);
        okBtn.setOnClickListener(startClick);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(okBtn, params);

        btnRestart = new ImageButton(this);
        btnRestart.setImageResource(R.drawable.ic_replay);
        btnRestart.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnRestart.setOnClickListener(btnRestartClick);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnRestart, params);
        // The restart button shares the check button's spot at the bottom centre and starts
        // hidden.
        btnRestart.setVisibility(View.INVISIBLE);

        stars = new StarsWidget(this);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(stars, params);
        // The stars sit at the top centre and appear only once the round starts.
        stars.setVisibility(View.INVISIBLE);

        int helpSize = getResources().getDimensionPixelSize(R.dimen.size_48);

        Button helpBtn = new Button(this);
        helpBtn.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });
        helpBtn.setText("?");
        helpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helpBtn.setTextColor(blue);

        params = new LayoutParams(helpSize, helpSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(helpBtn, params);
    }

    private void help() {
        Toast.makeText(this, getString(R.string.memory_instruction), Toast.LENGTH_LONG).show();
    }

    View.OnClickListener startClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the check button, shows the stars and fades all twelve covers from transparent
            // to opaque.
            okBtn.setVisibility(View.INVISIBLE);
            stars.setVisibility(View.VISIBLE);
            ObjectAnimator alpha;
            for (int i = 0; i < ROW_SIZE; i++) {
                for (int j = 0; j < COLUMN_SIZE; j++) {
                    alpha = ObjectAnimator.ofFloat(btns[i][j], View.ALPHA, 0, 1);
                    alpha.setDuration(ANIMATION_DURATION);
                    alpha.start();

                    btns[i][j].setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @SuppressLint("SetTextI18n")
    void generateLevel() {
        int param, operand1, operand2, result;
        String sign;
        int[] operations = new int[4];
        int[] levels = new int[4];
        int size;

        String add = getString(R.string.plus);
        String sub = getString(R.string.minus);
        String mul = getString(R.string.multiply);
        String div = getString(R.string.divide);

        // Each enabled operation j (0 add, 1 subtract, 2 multiply, 3 divide) gets the next compact
        // index and each disabled one gets -1, so a draw in [0, size) maps to exactly one enabled
        // operation. An absent extra counts as enabled. For example, with only subtract and divide
        // enabled, operations is {-1, 0, -1, 1} and size is 2.
        Intent intent = getIntent();
        size = 0;
        for (int j = 0; j < 4; j++) {
            if (intent.getBooleanExtra("operationChecked" + j, true)) {
                operations[j] = size++;
            } else {
                operations[j] = -1;
            }

            // Add and subtract share the addLevel limit (default 20); multiply and divide share
            // mulLevel (default 9).
            if (j < 2) {
                levels[j] = intent.getIntExtra("addLevel", 20);
            } else {
                levels[j] = intent.getIntExtra("mulLevel", 9);
            }
        }

        // Results already used. A draw that repeats one is redone, so each answer matches exactly
        // one expression.
        HashSet<Integer> vars = new HashSet<>();
        result = operand1 = operand2 = 0;
        sign = "";
        for (int j = 0; j < 2; j++) {
            for (int k = 0; k < COLUMN_SIZE; k++) {
                do {
                    param = rand.nextInt(size);
                    if (operations[0] >= 0 && param == operations[0]) {
                        sign = add;
                        // Addition: the sum is in [2, level] and the first operand in [1, sum-1],
                        // so both operands are at least 1; a sum of 2 forces 1 + 1.
                        result = rand.nextInt(levels[0] - 1) + 2;
                        operand1 = rand.nextInt(result - 1) + 1;
                        operand2 = result - operand1;
                    } else if (operations[1] >= 0 && param == operations[1]) {
                        sign = sub;
                        // Subtraction: the minuend is in [2, level] and the subtrahend in [1,
                        // minuend-1], so the difference is always positive.
                        operand1 = rand.nextInt(levels[1] - 1) + 2;
                        operand2 = rand.nextInt(operand1 - 1) + 1;
                        result = operand1 - operand2;
                    } else if (operations[2] >= 0 && param == operations[2]) {
                        sign = mul;
                        // Multiplication: each factor is in [2, level], so level 9 gives products
                        // from 4 to 81.
                        operand1 = rand.nextInt(levels[2] - 1) + 2;
                        operand2 = rand.nextInt(levels[2] - 1) + 2;
                        result = operand1 * operand2;
                    } else if (operations[3] >= 0 && param == operations[3]) {
                        sign = div;
                        // Division is built backwards from a quotient and a divisor, both in [2,
                        // level], so the dividend divides evenly; for example, 6 and 4 give 24 / 4
                        // = 6.
                        result = rand.nextInt(levels[3] - 1) + 2;
                        operand2 = rand.nextInt(levels[3] - 1) + 2;
                        operand1 = result * operand2;
                    } else {
                        finish();
                    }
                } while (vars.contains(result));
                vars.add(result);

                // Rows 0-1 get the expressions and rows 2-3 the matching results, both storing the
                // same value, before mixTiles scatters them.
                values[j][k] = values[j + 2][k] = result;
                tiles[j][k].setText(operand1 + " " + sign + " " + operand2);
                tiles[j + 2][k].setText(String.valueOf(result));
            }
        }
        mixTiles();
    }

    /**
     * Swaps each cell's text and value with those of a randomly drawn cell. Text and value always
     * move together, so every pair still matches after shuffling, and drawing the cell itself
     * leaves it unchanged.
     */
    void mixTiles() {
        int r, c;
        CharSequence t;
        int v;
        for (int i = 0; i < ROW_SIZE; i++) {
            for (int j = 0; j < COLUMN_SIZE; j++) {
                t = tiles[i][j].getText();
                v = values[i][j];
                r = rand.nextInt(ROW_SIZE);
                c = rand.nextInt(COLUMN_SIZE);
                if (r != i || c != j) {
                    tiles[i][j].setText(tiles[r][c].getText());
                    tiles[r][c].setText(t);
                    values[i][j] = values[r][c];
                    values[r][c] = v;
                }
            }
        }
    }

    OnClickListener btnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on a cover that is already revealed are ignored.
            if (firstBtn == v || secondBtn == v) return;
            if (firstBtn == null) {
                firstBtn = (IButton) v;
            } else {
                // A third tap while a pair is pending is dropped, with no fade, until a runnable
                // clears the selection.
                if (secondBtn != null) return;
                secondBtn = (IButton) v;
                checkTiles();
            }
            // Fades the tapped cover out to reveal the tile beneath it.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 1, 0);
            alpha.setDuration(ANIMATION_DURATION);
            alpha.start();
        }
    };

    /**
     * A match turns both tiles green and schedules cleanTiles; a miss turns them red, costs a star
     * and schedules hideTiles. Both runnables fire after DELAY, so the player sees the outcome
     * before anything changes.
     */
    void checkTiles() {
        int r1 = firstBtn.getI();
        int c1 = firstBtn.getJ();
        int r2 = secondBtn.getI();
        int c2 = secondBtn.getJ();
        if (values[r1][c1] == values[r2][c2]) {
            tiles[r1][c1].setTextColor(green);
            tiles[r2][c2].setTextColor(green);
            handler.postDelayed(cleanTiles, DELAY);
            progress++;
            // The running match count is reported as the activity's result code.
            setResult(progress);
        } else {
            tiles[r1][c1].setTextColor(red);
            tiles[r2][c2].setTextColor(red);
            stars.decreaseStars();
            handler.postDelayed(hideTiles, DELAY);
        }
    }

    Runnable hideTiles = new Runnable() {
        @Override
        public void run() {
            // Fades both covers back in and restores the tile colour, then clears the selection so
            // new taps are accepted again.
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(firstBtn, View.ALPHA, 0, 1);
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(secondBtn, View.ALPHA, 0, 1);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATION_DURATION);
            animatorSet.play(alpha1).with(alpha2);
            animatorSet.start();
            tiles[firstBtn.getI()][firstBtn.getJ()].setTextColor(blue);
            tiles[secondBtn.getI()][secondBtn.getJ()].setTextColor(blue);
            firstBtn = null;
            secondBtn = null;
        }
    };

    Runnable cleanTiles = new Runnable() {
        @Override
        public void run() {
            // Hides the matched tiles and their covers for the rest of the round, clears the
            // selection, then checks whether any cover remains.
            tiles[firstBtn.getI()][firstBtn.getJ()].setVisibility(View.INVISIBLE);
            tiles[secondBtn.getI()][secondBtn.getJ()].setVisibility(View.INVISIBLE);
            firstBtn.setVisibility(View.INVISIBLE);
            secondBtn.setVisibility(View.INVISIBLE);
            firstBtn = null;
            secondBtn = null;
            checkGame();
        }
    };

    /**
     * Only cleanTiles calls this in the shown code, so it fires after a match and finishes once
     * all six pairs are gone.
     */
    void checkGame() {
        boolean empty = true;
        for (int i = 0; i < ROW_SIZE; i++) {
            for (int j = 0; j < COLUMN_SIZE; j++) {
                if (btns[i][j].getVisibility() == View.VISIBLE) {
                    empty = false;
                }
            }
        }

        if (empty) {
            gameOver();
        }
    }

    protected void gameOver() {
        finish();
    }

    OnClickListener btnRestartClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            restartLevel();
        }
    };

    /**
     * Shows every tile again in blue, refills the stars and deals a new level. Covers removed by
     * matches stay invisible until the check button sets all of them visible again.
     */
    protected void restartLevel() {

        btnRestart.setVisibility(View.INVISIBLE);
        okBtn.setVisibility(View.VISIBLE);
        for (int i = 0; i < ROW_SIZE; i++) {
            for (int j = 0; j < COLUMN_SIZE; j++) {
                tiles[i][j].setVisibility(View.VISIBLE);
                tiles[i][j].setTextColor(blue);
            }
        }

        stars.setVisibility(View.INVISIBLE);
        stars.setStarsNumber(StarsWidget.MAX_STARS);
        generateLevel();
    }
}
