/*
 * A matching game screen places arithmetic expression tiles in a left column and their results,
 * shuffled, in a right column, and the player drags a line from a tile to one in the other column.
 * onCreate builds the tiles, fills them with expressions from the operations enabled in the
 * starting intent, and then shuffles the result column. The touch handlers pick a first tile on
 * press, track a candidate second tile while moving, and compare the two tiles' stored numbers on
 * release. firstView, secondView and touchBlock are the shared selection state, progress is
 * reported through setResult, and the activity finishes once every expression tile is hidden.
 */
package com.drarelin.mathgames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import java.util.HashSet;
import java.util.Random;

public class ConnectActivity extends AppCompatActivity {
    /**
     * Runs hideViews or deselectViews one second after a pair is checked.
     */
    Handler handler;
    /**
     * Holds one entry per operation slot (0 plus, 1 minus, 2 multiply, 3 divide): the slot's index
     * among the enabled slots, or -1 when the slot is disabled.
     */
    int[] operations;
    int[] maxNumber;
    int operationCount;
    ConnectView[] multiViews;
    ConnectView[] resultViews;
    /**
     * Tile where the drag started; it stays set until touchUp or one of the delayed runnables
     * clears it.
     */
    ConnectView firstView;
    /**
     * Tile in the opposite column currently under the finger; it is null when the finger is over
     * no valid target.
     */
    ConnectView secondView;
    int targetNumber;
    Random rand;
    int screenWidth;
    /**
     * size is the tile unit, so expression tiles are 2*size wide and result tiles are size wide;
     * numMargin is the row height, and topMarginDiff centres a tile vertically in its row.
     */
    int size;
    int numMargin;
    int paddingSize;
    int topMarginDiff;
    int questionCount = 9;
    int green;
    int red;
    int blue;
    /**
     * Net score: each match adds one, and each mismatch takes one off only while the score is
     * above zero.
     */
    int progress = 0;
    DrawingView drawView;
    /**
     * Stays true from the check until the delayed runnable runs, so touches cannot change the pair
     * in between.
     */
    boolean touchBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        handler = new Handler();
        rand = new Random();
        operations = new int[4];
        maxNumber = new int[4];
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        Intent intent = getIntent();
        targetNumber = intent.getIntExtra("targetNumber", 0);
        // There are questionCount - 1 rows (8 with the default of 9), one expression tile and one
        // result tile per row.
        multiViews = new ConnectView[questionCount - 1];
        resultViews = new ConnectView[questionCount - 1];
        createViews();
        initNumbers();
        mixNumbers();
    }

    void createViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        paddingSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int screenHeight = metrics.heightPixels - paddingSize * 2;
        screenWidth = metrics.widthPixels - paddingSize * 2;
        // Example: a usable size of 1020 by 1800 px gives size 170, numMargin 225, text size 75,
        // and topMarginDiff 112 - 85 = 27.
        size = screenWidth / 6;
        numMargin = screenHeight / (questionCount - 1);

        int textSize = size * 4 / 9;
        RelativeLayout rLayout = findViewById(R.id.activity_connect);

        // Added before the tiles, so RelativeLayout draws the line beneath them.
        drawView = new DrawingView(this);
        RelativeLayout.LayoutParams rLLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rLayout.addView(drawView, rLLayoutParams);

        topMarginDiff = numMargin / 2 - size / 2;

        for (int i = 0; i < questionCount - 1; i++) {
            // Type 1 marks the expression column and type 2 the result column; checkSecondView
            // compares getType with these to reject a target in the same column.
            multiViews[i] = new ConnectView(this, 1, size * 2);
            multiViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            multiViews[i].setBackgroundResource(R.drawable.rectangle_white_small);
            multiViews[i].setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size * 2, size);
            params.topMargin = numMargin * i + topMarginDiff;
            rLayout.addView(multiViews[i], params);

            resultViews[i] = new ConnectView(this, 2, size);
            resultViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            resultViews[i].setBackgroundResource(R.drawable.rectangle_white_small);
            resultViews[i].setGravity(Gravity.CENTER);
            params = new RelativeLayout.LayoutParams(size, size);
            params.topMargin = numMargin * i + topMarginDiff;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rLayout.addView(resultViews[i], params);
        }
    }

    void initNumbers() {
        operationCount = 0;
        Intent intent = getIntent();
        // Any slot whose extra is absent counts as enabled, and enabled slots get consecutive
        // indices, so each draw of rand.nextInt(operationCount) matches exactly one enabled slot.
        // operationCount must be at least one, because nextInt needs a positive bound.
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

        HashSet<Integer> set = new HashSet<Integer>();
        String operation = "";
        int firstNumber = 0, secondNumber = 0;
        int number = 0;
        for (int i = 0; i < questionCount - 1; i++) {
            // Draws again until the result is unused, so every row has a distinct result and each
            // result tile matches exactly one expression tile.
            while (true) {
                int t = rand.nextInt(operationCount);
                if (operations[0] >= 0 && t == operations[0]) {
                    // Sum in [2, max] with first addend in [1, sum - 1], so both addends are at
                    // least 1; with max 20 and sum 7, the first addend is 1 to 6.
                    number = rand.nextInt(maxNumber[0] - 1) + 2;
                    firstNumber = rand.nextInt(number - 1) + 1;
                    secondNumber = number - firstNumber;
                    operation = getString(R.string.plus);
                } else if (operations[1] >= 0 && t == operations[1]) {
                    // Minuend in [2, max] and subtrahend below it, so the difference is at least
                    // 1.
                    firstNumber = rand.nextInt(maxNumber[1] - 1) + 2;
                    secondNumber = rand.nextInt(firstNumber - 1) + 1;
                    number = firstNumber - secondNumber;
                    operation = getString(R.string.minus);
                } else if (operations[2] >= 0 && t == operations[2]) {
                    // Both factors are in [2, max]; with the default level 9 the products run from
                    // 4 to 81.
                    firstNumber = rand.nextInt(maxNumber[2] - 1) + 2;
                    secondNumber = rand.nextInt(maxNumber[2] - 1) + 2;
                    number = firstNumber * secondNumber;
                    operation = getString(R.string.multiply);
                } else if (operations[3] >= 0 && t == operations[3]) {
                    // Built backwards so the division is exact: quotient 4 and divisor 7 give 28
                    // divided by 7.
                    number = rand.nextInt(maxNumber[3] - 1) + 2;
                    secondNumber = rand.nextInt(maxNumber[3] - 1) + 2;
                    operation = getString(R.string.divide);
                    firstNumber = number * secondNumber;
                } else {
                    finish();
                }
                if (!set.contains(number)) {
                    set.add(number);
                    break;
                }
            }
            // Both tiles of a row get the same number here; mixNumbers then moves the result
            // tiles' contents to other rows.
            multiViews[i].setText(firstNumber + " " + operation + " " + secondNumber);
            multiViews[i].setNumber(number);
            resultViews[i].setText(String.valueOf(number));
            resultViews[i].setNumber(number);
        }
    }

    /**
     * Two passes in which each position swaps with a random one. Text and number move together, so
     * a tile's label always matches its stored number. A result may still end up in its own row.
     */
    void mixNumbers() {
        for (int offset = 0; offset < 2; offset++) {
            CharSequence temp;
            int tempNumber;
            for (int i = 0; i < questionCount - 1; i++) {
                temp = resultViews[i].getText();
                tempNumber = resultViews[i].getNumber();
                final int x = rand.nextInt(questionCount - 1);
                if (i != x) {
                    resultViews[i].setText(resultViews[x].getText());
                    resultViews[i].setNumber(resultViews[x].getNumber());
                    resultViews[x].setText(temp);
                    resultViews[x].setNumber(tempNumber);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchBlock) return false;
        // Coordinates are shifted by the padding so they line up with the row and column maths in
        // createViews.
        float pX = event.getX() - paddingSize;
        float pY = event.getY() - paddingSize;
        // A press starts a line only if it landed on a visible tile. A move extends the line and
        // updates the candidate tile. Up, outside and cancel all end the gesture the same way.
        switch (MotionEventCompat.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:
                checkFirstView((int) pX, (int) pY);
                if (firstView != null) {
                    drawView.touch_start(pX, pY);
                    drawView.invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstView != null) {
                    drawView.touch_move(pX, pY);
                    drawView.invalidate();
                    checkSecondView((int) pX, (int) pY);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                break;
        }
        return false;
    }

    /**
     * There are three cases. With both tiles chosen, touches are blocked and the pair is checked.
     * With no first tile, the line is simply cleared. With a first tile but no target, that tile's
     * background is reset and it is released.
     */
    void touchUp() {
        if (firstView == null || secondView != null) {
            if (firstView != null) {
                touchBlock = true;
                checkResult();
            } else {
                drawView.touchUp();
                drawView.clearDrawing();
            }
        } else {
            firstView.setBackgroundResource(R.drawable.rectangle_white_small);
            drawView.touchUp();
            drawView.clearDrawing();
            firstView = null;
        }
    }

    void checkResult() {
        // Compares stored numbers, not text; because results are unique, equal numbers mean the
        // tiles come from the same row.
        if (secondView.getNumber() == firstView.getNumber()) {
            firstView.setBackgroundResource(R.drawable.rectangle_white_selected_green_small);
            firstView.setTextColor(green);
            secondView.setBackgroundResource(R.drawable.rectangle_white_selected_green_small);
            secondView.setTextColor(green);
            drawView.setColor(green);
            drawView.touchUp();
            drawView.invalidate();

            handler.postDelayed(hideViews, 1000);
            progress++;
            // The running score is passed back as the activity's result code.
            setResult(progress);
        } else {
            firstView.setBackgroundResource(R.drawable.rectangle_white_selected_red_small);
            firstView.setTextColor(red);
            secondView.setBackgroundResource(R.drawable.rectangle_white_selected_red_small);
            secondView.setTextColor(red);
            drawView.setColor(red);
            drawView.touchUp();
            drawView.invalidate();

            handler.postDelayed(deselectViews, 1000);
            if (progress > 0) {
                progress--;
                setResult(progress);
            }
        }
    }

    /**
     * INVISIBLE keeps each tile's space, so row geometry stays fixed and the hit tests can see and
     * skip hidden tiles.
     */
    Runnable hideViews = new Runnable() {
        @Override
        public void run() {
            firstView.setVisibility(View.INVISIBLE);
            secondView.setVisibility(View.INVISIBLE);
            drawView.clearDrawing();
            firstView = null;
            secondView = null;
            touchBlock = false;
            // Only the expression column is checked; tiles hide in matched pairs, so the result
            // column empties at the same time.
            if (hasVisibleViews() == false) {
                finish();
            }
        }
    };

    Runnable deselectViews = new Runnable() {
        @Override
        public void run() {
            // Restores the unselected look, including blue text in place of red.
            firstView.setBackgroundResource(R.drawable.rectangle_white_small);
            firstView.setTextColor(blue);
            secondView.setBackgroundResource(R.drawable.rectangle_white_small);
            secondView.setTextColor(blue);
            drawView.clearDrawing();
            firstView = null;
            secondView = null;
            touchBlock = false;
        }
    };

    boolean hasVisibleViews() {
        for (int i = 0; i < questionCount - 1; i++) {
            if (multiViews[i].getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the column by x: within 2*size of the left edge for expressions, within size of the
     * right edge for results; anything between is ignored. The row is pY / numMargin, and a tile
     * is taken only if pY falls strictly inside its vertical span. Example: with numMargin 225,
     * topMarginDiff 27 and size 170, pY 500 gives row 2 (span 477 to 647), while pY 470 lands in
     * the gap and is ignored.
     */
    void checkFirstView(int pX, int pY) {
        // Further presses never replace a tile that is already chosen.
        if (firstView != null) return;
        int type = 0;
        if (pX < size * 2) {
            type = 1;
        } else if (screenWidth - pX < size) {
            type = 2;
        } else {
            return;
        }
        int t = pY / numMargin;
        if (t >= 0 && t < questionCount - 1) {
            int tempY = t * numMargin + topMarginDiff;
            if (pY > tempY && pY < tempY + size) {
                if (type == 1) {
                    firstView = multiViews[t];
                } else {
                    firstView = resultViews[t];
                }
                if (firstView.getVisibility() == View.INVISIBLE) {
                    firstView = null;
                } else {
                    firstView.setBackgroundResource(R.drawable.rectangle_white_selected_small);
                }
            }
        }
    }

    void checkSecondView(int pX, int pY) {
        if (firstView == null) return;
        int type = 0;
        if (pX < size * 2) {
            type = 1;
        } else if (screenWidth - pX < size) {
            type = 2;
        } else {
            if (secondView != null) {
                secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                secondView = null;
            }
            return;
        }
        // A target in the first tile's own column is ignored without clearing an earlier
        // candidate, so that candidate stays highlighted.
        if (firstView.getType() == type) {
            return;
        }
        int t = pY / numMargin;
        // A row index outside 0 to questionCount - 2 drops the current candidate.
        if (t < 0 || t > questionCount - 2) {
            if (secondView != null) {
                secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                secondView = null;
            }
            return;
        }
        int tempY = t * numMargin + topMarginDiff;
        if (pY > tempY && pY < tempY + size) {
            ConnectView temp;
            if (type == 1) {
                temp = multiViews[t];
            } else {
                temp = resultViews[t];
            }
            // Still over the same candidate, so no repaint is needed.
            if (temp == secondView) return;
            if (secondView != null) {
                secondView.setBackgroundResource(R.drawable.rectangle_white_small);
            }
            secondView = temp;
            // Hidden tiles, which were already matched, cannot become the target.
            if (secondView.getVisibility() == View.INVISIBLE) {
                secondView = null;
            } else {
                secondView.setBackgroundResource(R.drawable.rectangle_white_selected_small);
            }
        } else {
            if (secondView != null) {
                secondView.setBackgroundResource(R.drawable.rectangle_white_small);
                secondView = null;
            }
        }

    }

    /**
     * Shows the line-drawing instructions as a long toast.
     */
    public void help(View view) {
        Toast.makeText(this, getString(R.string.connect_line_instruction), Toast.LENGTH_LONG).show();
    }
}
