/*
 * Runs a drag-and-drop sorting round: six arithmetic expressions with distinct results are
 * generated from the launching Intent's extras and shown as tiles in two rows. The player drags
 * each tile onto a staircase of six slots so that the results fall from the top slot to the bottom
 * one. createViews must run before generateLevel, because generation writes into the tile views
 * that createViews builds. One NumberTouch listener per view runs each drag through
 * setNumberPosition, selectNumber, changeNumber, returnNumberPosition and checkResults, sharing
 * drag state in selectedNumber and movedNumber. When every slot holds a value in order, gameOver
 * reveals the numbers, reports progress and shows a button that closes the activity.
 */
package com.drarelin.mathgames;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Random;

public class SortActivity extends AppCompatActivity {
    static final int M_COUNT = 6;
    /**
     * Answer slots, where index 0 is the top slot; checkResults requires each value to be no
     * larger than the one above it, so index 0 must end up holding the largest result.
     */
    NumberView[] sortedTiles = new NumberView[M_COUNT];
    /**
     * Source tiles indexed [row][column], with two rows of three columns, holding the generated
     * expressions.
     */
    NumberView[][] tiles = new NumberView[2][3];
    /**
     * selectedNumber is the view currently under the finger (highlighted unless it is the dragged
     * view itself); movedNumber is the view being dragged, or null when no drag is active, which
     * allows only one drag at a time.
     */
    NumberView selectedNumber, movedNumber;
    int btnMargin, btnHeight, btnWidth;
    int screenWidth, screenHeight;
    int green, red, blue, whiteBlue;
    /**
     * For each operation index (0 plus, 1 minus, 2 multiply, 3 divide, following the branches in
     * generateLevel), this holds a compact ordinal among the enabled operations, or -1 when that
     * operation is disabled.
     */
    int[] operations = new int[4];
    int[] maxNumber = new int[4];
    int operationCount;
    int paddingSize;
    Random rand = new Random();
    boolean gameOver;
    ImageButton btnFinish;
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        createViews();
        generateLevel();
    }

    @SuppressLint("ClickableViewAccessibility")
    void createViews() {
        int btnSize;
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        whiteBlue = ContextCompat.getColor(this, R.color.white_blue);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        screenHeight = metrics.heightPixels - paddingSize * 2;
        screenWidth = metrics.widthPixels - paddingSize * 2;

        // The usable area is split into three columns and nine rows: six slot rows, two tile rows
        // and a last row left for the finish and help buttons. For example, a 900-pixel-wide area
        // gives btnWidth 300 and btnMargin 120.
        btnWidth = screenWidth / 3;
        btnHeight = screenHeight / 9;
        btnMargin = screenWidth * 2 / 15;
        btnSize = btnWidth / 5;

        RelativeLayout layout = findViewById(R.id.sort_layout);
        for (int i = 0; i < M_COUNT; i++) {
            sortedTiles[i] = new NumberView(this, NumberView.MULTIPLIER, i, i);
            sortedTiles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
            sortedTiles[i].setState(NumberView.NORMAL_STATE);
            sortedTiles[i].setOnTouchListener(new NumberTouch());
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            // Staircase layout: with btnMargin 120, the top slot sits at x 600 (flush right for a
            // 300-wide view in 900) and each lower slot moves 120 to the left, down to x 0.
            lParams.leftMargin = btnMargin * (5 - i);
            lParams.topMargin = btnHeight * i;
            layout.addView(sortedTiles[i], lParams);
        }

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                tiles[i][j] = new NumberView(this, NumberView.TILE, i, j);
                tiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
                tiles[i][j].setState(NumberView.NORMAL_STATE);
                tiles[i][j].setColorState(NumberView.PRIMARY);
                tiles[i][j].setOnTouchListener(new NumberTouch());
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
                lParams.leftMargin = btnWidth * j;
                // Tile rows start right below the six slot rows; returnNumberPosition repeats this
                // formula and must be kept in step with it.
                lParams.topMargin = btnHeight * (i + M_COUNT);
                layout.addView(tiles[i][j], lParams);
            }
        }

        btnFinish = new ImageButton(this);
        btnFinish.setImageResource(R.drawable.ic_check);
        btnFinish.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnFinish.setOnClickListener(new FinishClick());
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnFinish, lParams);
        // Stays hidden until gameOver shows it.
        btnFinish.setVisibility(View.INVISIBLE);

        TextView txtMax = new TextView(this);
        txtMax.setText(getString(R.string.max));
        txtMax.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        txtMax.setTextColor(blue);
        txtMax.setGravity(Gravity.CENTER);
        lParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(txtMax, lParams);

        TextView txtMin = new TextView(this);
        txtMin.setText(getString(R.string.min));
        txtMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        txtMin.setTextColor(blue);
        txtMin.setGravity(Gravity.CENTER);
        lParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Row 5 is the bottom slot, so the min label sits beside the smallest value and the max
        // label sits beside row 0.
        lParams.topMargin = btnHeight * 5;
        layout.addView(txtMin, lParams);

        Button btnHelp = new Button(this);
        btnHelp.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help();
            }
        });
        btnHelp.setText("?");
        btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        btnHelp.setTextColor(blue);
        lParams = new RelativeLayout.LayoutParams(btnHeight, btnHeight);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnHelp, lParams);
    }

    private void help() {
        Toast.makeText(this, getString(R.string.sort_instruction), Toast.LENGTH_LONG).show();
    }

    private class FinishClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    void generateLevel() {
        String sign, op1, op2, op3, op4;
        int typeN, num1 = 0, num2 = 0, res1 = 0;
        HashSet<Integer> h = new HashSet<>();

        op1 = getString(R.string.plus);
        op2 = getString(R.string.minus);
        op3 = getString(R.string.multiply);
        op4 = getString(R.string.divide);

        operationCount = 0;
        sign = "";
        Intent intent = getIntent();
        // Missing extras default to enabled. For example, if only plus and multiply are checked,
        // operations becomes {0, -1, 1, -1} and operationCount becomes 2, so typeN 0 picks plus
        // and typeN 1 picks multiply.
        for (int i = 0; i < 4; i++) {
            if (intent.getBooleanExtra("operationChecked" + i, true)) {
                operations[i] = operationCount++;
            } else {
                operations[i] = -1;
            }
            if (i < 2) {
                maxNumber[i] = intent.getIntExtra("addLevel", 20);
            } else {
                maxNumber[i] = intent.getIntExtra("mulLevel", 9);
            }
        }
        // Each tile gets an expression with a result not used by any other tile
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                do {
                    typeN = rand.nextInt(operationCount);
                    if (operations[0] >= 0 && typeN == operations[0]) {
                        // Sum between 2 and the maximum, split into two positive addends; with a
                        // maximum of 20 the sum is 2..20.
                        res1 = rand.nextInt(maxNumber[0] - 1) + 2;
                        num1 = rand.nextInt(res1 - 1) + 1;
                        num2 = res1 - num1;
                        sign = op1;
                    } else if (operations[1] >= 0 && typeN == operations[1]) {
                        // Minuend between 2 and the maximum, with a subtrahend smaller than it, so
                        // the difference is at least 1.
                        num1 = rand.nextInt(maxNumber[1] - 1) + 2;
                        num2 = rand.nextInt(num1 - 1) + 1;
                        res1 = num1 - num2;
                        sign = op2;
                    } else if (operations[2] >= 0 && typeN == operations[2]) {
                        // Both factors are between 2 and the maximum; with 9 the product is 4..81.
                        num1 = rand.nextInt(maxNumber[2] - 1) + 2;
                        num2 = rand.nextInt(maxNumber[2] - 1) + 2;
                        res1 = num1 * num2;
                        sign = op3;
                    } else if (operations[3] >= 0 && typeN == operations[3]) {
                        // The quotient and divisor are drawn first and the dividend is built from
                        // them, so the division is always exact.
                        res1 = rand.nextInt(maxNumber[3] - 1) + 2;
                        num2 = rand.nextInt(maxNumber[3] - 1) + 2;
                        num1 = res1 * num2;
                        sign = op4;
                    } else {
                        finish();
                    }
                } while (h.contains(res1));
                h.add(res1);
                tiles[i][j].setNumber(res1);
                tiles[i][j].setText(num1 + " " + sign + " " + num2);
            }
        }
    }

    /**
     * Maps the finger position to the slot or tile under it. Rows 0..5 are slots and rows 6..7 are
     * tiles. For example, with btnHeight 200 and padding 40, rawY 1500 gives (1500 - 40 - 200) /
     * 200 = 6, which is tile row 0.
     */
    void selectNumber(NumberView nv, float rawX, float rawY) {
        // Convert raw screen coordinates into a tile row and column
        int y = ((int) rawY - paddingSize - btnHeight) / btnHeight;
        int x = ((int) rawX - paddingSize) / btnWidth;

        if (y >= M_COUNT && y <= M_COUNT + 1 && x >= 0 && x <= 2) {
            if (selectedNumber != tiles[y - M_COUNT][x]) {
                if (selectedNumber != null) {
                    selectedNumber.setState(NumberView.NORMAL_STATE);
                }
                selectedNumber = tiles[y - M_COUNT][x];
                // When the finger is over the dragged view's own home cell, that view becomes
                // selectedNumber without being highlighted, and the later swap in changeNumber
                // exchanges it with itself and changes nothing.
                if (selectedNumber != nv) {
                    selectedNumber.setState(NumberView.SELECTED_STATE);
                }
            }
        } else if (y >= 0 && y < M_COUNT) {
            if (selectedNumber != sortedTiles[y]) {
                if (selectedNumber != null) {
                    selectedNumber.setState(NumberView.NORMAL_STATE);
                }
                selectedNumber = sortedTiles[y];
                if (selectedNumber != nv) {
                    selectedNumber.setState(NumberView.SELECTED_STATE);
                }
            }
        } else {
            if (selectedNumber != null) {
                selectedNumber.setState(NumberView.NORMAL_STATE);
                selectedNumber = null;
            }
        }
    }

    /**
     * Swaps number and label between the dragged view and the view under the finger. Dropping a
     * tile onto an empty slot therefore leaves the tile holding 0, and from then on NumberTouch
     * ignores touches on it.
     */
    void changeNumber(NumberView nv) {
        int num;
        CharSequence charSequence;
        if (selectedNumber == null)
            return;
        num = nv.getNumber();
        charSequence = nv.getText();
        nv.setNumber(selectedNumber.getNumber());
        nv.setText(selectedNumber.getText());
        selectedNumber.setNumber(num);
        selectedNumber.setText(charSequence);
    }

    void setNumberPosition(NumberView nv, float rawX, float rawY) {
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams) nv.getLayoutParams();
        // Centres the view horizontally under the finger. The vertical offset is half a row plus
        // the same one-row offset that selectNumber subtracts.
        int y = (int) rawY - paddingSize - btnHeight * 3 / 2;
        int x = (int) rawX - paddingSize - btnWidth / 2;

        if (y < 0)
            y = 0;
        if (y > screenHeight - btnHeight)
            y = screenHeight - btnHeight;
        // Clamping keeps the whole view inside the usable area.
        x = Math.min(Math.max(0, x), screenWidth - btnWidth);
        layPar.topMargin = y;
        layPar.leftMargin = x;
        nv.setLayoutParams(layPar);
        // Draws the dragged view above its neighbours.
        nv.bringToFront();
    }

    /**
     * Moves the view back to the home position computed in createViews, then clears both pieces of
     * drag state so that the next ACTION_DOWN is accepted.
     */
    void returnNumberPosition(NumberView nv) {
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams) nv.getLayoutParams();
        if (nv.getRole() == NumberView.TILE) {
            layPar.topMargin = btnHeight * (nv.getI() + M_COUNT);
            layPar.leftMargin = btnWidth * nv.getJ();
            nv.setLayoutParams(layPar);
        } else {
            layPar.leftMargin = btnMargin * (5 - nv.getI());
            layPar.topMargin = btnHeight * nv.getI();
            nv.setLayoutParams(layPar);
        }
        if (selectedNumber != null) {
            selectedNumber.setState(NumberView.NORMAL_STATE);
            selectedNumber = null;
        }
        movedNumber = null;
    }

    void checkResults() {
        gameOver = true;
        // Only adjacent filled slots are compared. For [30, 0, 12, ...], slot 1 becomes EMPTY and
        // slot 2 is not compared with it. Any empty slot or any increase keeps gameOver false.
        for (int i = 0; i < M_COUNT; i++) {
            if (sortedTiles[i].getNumber() != 0) {
                if (i > 0 && sortedTiles[i - 1].getNumber() != 0 && sortedTiles[i].getNumber() > sortedTiles[i - 1].getNumber()) {
                    // Both members of the out-of-order pair are marked. A later iteration only
                    // recolours its own index, so this WRONG mark stays.
                    sortedTiles[i].setColorState(NumberView.WRONG);
                    sortedTiles[i - 1].setColorState(NumberView.WRONG);
                    gameOver = false;
                } else {
                    sortedTiles[i].setColorState(NumberView.PRIMARY);
                }
            } else {
                sortedTiles[i].setColorState(NumberView.EMPTY);
                gameOver = false;
            }
        }
        if (gameOver) {
            gameOver();
        }
    }

    protected void gameOver() {
        for (int i = 0; i < M_COUNT; i++) {
            sortedTiles[i].setText(String.valueOf(sortedTiles[i].getNumber()));
            sortedTiles[i].setColorState(NumberView.RIGHT);
        }
        // Progress grows by six for each finished round and is passed to the caller as the result
        // code.
        progress += M_COUNT;
        setResult(progress);
        setTilesVisibility(View.INVISIBLE);
        btnFinish.setVisibility(View.VISIBLE);
    }

    void setTilesVisibility(int visibility) {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                tiles[i][j].setVisibility(visibility);
            }
        }
    }

    protected void restartLevel() {
        resetSortedTiles();
        generateLevel();
        checkResults();
        setTilesVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.INVISIBLE);
    }

    protected void resetSortedTiles() {
        for (int i = 0; i < M_COUNT; i++) {
            sortedTiles[i].setNumberWithText(0);
        }
    }

    private class NumberTouch implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            int action;
            float x, y;

            action = e.getAction();
            NumberView nv = (NumberView) view;
            // Returning false leaves the touch unconsumed for empty slots, spent tiles and any
            // view after the round ends.
            if (nv.getNumber() == 0 || gameOver)
                return false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Rejects a second finger starting a drag while another view is already
                    // moving.
                    if (movedNumber != null)
                        return false;
                    movedNumber = nv;
                    setNumberPosition(nv, e.getRawX(), e.getRawY());
                    selectNumber(nv, e.getRawX(), e.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = e.getRawX();
                    y = e.getRawY();
                    setNumberPosition(nv, x, y);
                    selectNumber(nv, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Falls through on purpose: after the swap, ACTION_UP shares the
                    // return-to-home step with cancel and outside, but only ACTION_UP rechecks the
                    // slots.
                    changeNumber(nv);
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    returnNumberPosition(nv);
                    if (action == MotionEvent.ACTION_UP)
                        checkResults();
                    break;
            }
            return true;
        }
    }
}
