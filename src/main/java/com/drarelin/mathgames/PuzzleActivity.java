/*
 * Runs an arithmetic puzzle: five equations show an operator and a result, and the player drags
 * ten number tiles into each row's two empty operand slots. onCreate builds all views in code,
 * generateLevel fills the tiles and results from the launching intent, and mixTiles shuffles them.
 * NumberTouch drives each drag: it moves the view with the finger, tracks the cell below in
 * selectedNumber, swaps the two numbers on release, snaps the view home and calls checkResults,
 * which colors each row and ends the game when all five are right. The layout is a grid of square
 * cells of side size, counted from the bottom.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Random;

public class PuzzleActivity extends AppCompatActivity {

    /**
     * Two rows of five source tiles, laid out in grid rows 1 and 2.
     */
    NumberView[][] tiles = new NumberView[2][5];
    /**
     * One row per equation; column 0 is the left operand slot and column 1 the right one.
     */
    NumberView[][] multipliers = new NumberView[M_COUNT][2];

    /**
     * The cell currently under the dragging finger, shown with the selected background; null when
     * the finger is over no cell.
     */
    NumberView selectedNumber;

    Random rand = new Random();

    /**
     * The view being dragged; while it is non-null, a second drag cannot start until
     * returnNumberPosition clears it.
     */
    NumberView movedNumber;

    int size; // size of tile
    int screenWidth;
    int screenHeight;
    /**
     * Horizontal offset that centers the five columns when height limits size; it stays 0
     * otherwise.
     */
    int mLeftMargin;
    int mBottomMargin;
    int paddingSize;
    TextView[] results = new TextView[M_COUNT];
    TextView[] mSign = new TextView[M_COUNT];
    TextView[] equalSign = new TextView[M_COUNT];
    static final int M_COUNT = 5;
    boolean gameOver;
    /**
     * Number of operations enabled by the intent; random draws pick a slot from 0 to
     * operationCount-1.
     */
    int operationCount;
    /**
     * For each operation index (plus, minus, multiply, divide), its draw slot, or -1 when
     * disabled.
     */
    int[] operations = new int[4];
    /**
     * Upper bound on operands or results for each operation, read from the intent.
     */
    int[] maxNumber = new int[4];

    int red;
    int green;
    int blue;
    int whiteBlue;

    /**
     * Grows by 5 per solved level and is passed to setResult as the result code.
     */
    int progress = 0;

    ImageButton btnFinish;
    Button btnHelp;
    String mSignMultiply;
    String mSignPlus;
    String mSignMinus;
    String mSignDivide;

    /**
     * The level's equations, one per line, passed to the help screen.
     */
    protected String hintString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);

        // createViews must run first because generateLevel and mixTiles write into the tiles,
        // results and signs it creates.
        createViews();
        generateLevel();
        mixTiles();
    }

    @SuppressLint("ClickableViewAccessibility")
    void createViews(){
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        whiteBlue = ContextCompat.getColor(this, R.color.white_blue);

        // count size of tiles
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        paddingSize = this.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        screenHeight = metrics.heightPixels - 2*paddingSize;
        screenWidth = metrics.widthPixels - 2*paddingSize;

        // Cells are square and the grid is 5 columns by 9 rows, so size is the smaller fit. For a
        // 1080 by 1920 screen with 32 px padding, 1016/5 = 203 and 1856/9 = 206, so size is 203
        // and mLeftMargin stays 0. When height is the limit, the leftover width is split to center
        // the grid.
        if (screenWidth / 5 < screenHeight / 9)
            size = screenWidth / 5;
        else {
            size = screenHeight / 9;
            mLeftMargin = (screenWidth - M_COUNT*size)/2;
        }

        // Text takes two fifths of a cell, 81 px for a size of 203.
        int textSize = 2*size/5;
        final RelativeLayout puzzleLayout = findViewById(R.id.puzzle_layout);

        if (puzzleLayout == null) return;

        for (int i = 0; i < 2; i++){
            for (int j = 0; j < 5; j++){
                tiles[i][j] = new NumberView(this, NumberView.TILE, i, j);
                tiles[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
                tiles[i][j].setOnTouchListener(new NumberTouch());
                // setState draws the empty background for the initial 0, then setColorState
                // replaces it with the PRIMARY one; generateLevel sets the real color along with
                // each number.
                tiles[i][j].setState(NumberView.NORMAL_STATE);
                tiles[i][j].setColorState(NumberView.PRIMARY);

                RelativeLayout.LayoutParams params
                        = new RelativeLayout.LayoutParams(size, size);
                // Tile row i sits in grid row i+1, leaving row 0 for the finish and help buttons.
                params.leftMargin = mLeftMargin + j*size;
                params.bottomMargin = mBottomMargin + (i+1)*size;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                puzzleLayout.addView(tiles[i][j], params);
            }
        }


        for (int i = 0; i < M_COUNT; i++){
            for (int j = 0; j < 2; j++){
                multipliers[i][j] = new NumberView(this, NumberView.MULTIPLIER, i, j);
                multipliers[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
                multipliers[i][j].setState(NumberView.NORMAL_STATE);
                multipliers[i][j].setOnTouchListener(new NumberTouch());

                RelativeLayout.LayoutParams params
                        = new RelativeLayout.LayoutParams(size, size);
                // Operand slots sit in columns 0 and 2 of grid rows 4 to 8; columns 1, 3 and 4
                // hold the operator, the equals sign and the result of the same equation.
                params.leftMargin = mLeftMargin + j*2*size;
                params.bottomMargin = mBottomMargin + (i+4)*size;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                puzzleLayout.addView(multipliers[i][j], params);
            }
            mSign[i] = new TextView(this);
            mSign[i].setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
            // Placeholder operator that generateLevel overwrites with the drawn operation's sign.
            mSign[i].setText("\u00D7");
            mSign[i].setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(size, size);
            params.leftMargin = mLeftMargin + 1*size;
            params.bottomMargin = mBottomMargin + (i+4)*size;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            puzzleLayout.addView(mSign[i], params);

            equalSign[i] = new TextView(this);
            equalSign[i].setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
            equalSign[i].setText("=");
            equalSign[i].setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params2
                    = new RelativeLayout.LayoutParams(size, size);
            params2.leftMargin = mLeftMargin + 3*size;
            params2.bottomMargin = mBottomMargin + (i+4)*size;
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            puzzleLayout.addView(equalSign[i], params2);

            results[i] = new TextView(this);
            results[i].setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
            results[i].setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params3
                    = new RelativeLayout.LayoutParams(size, size);
            params3.leftMargin = mLeftMargin + 4*size;
            params3.bottomMargin = mBottomMargin + (i+4)*size;
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            puzzleLayout.addView(results[i], params3);
        }

        btnFinish = new ImageButton(this);
        btnFinish.setImageResource(R.drawable.ic_check);
        btnFinish.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnFinish.setOnClickListener(new FinishClick());

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        puzzleLayout.addView(btnFinish, btnLayoutParams);
        // Hidden until gameOver shows it.
        btnFinish.setVisibility(View.INVISIBLE);

        // help button

        btnHelp = new Button(this);
        btnHelp.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        btnHelp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                help();
            }
        });
        btnHelp.setText("?");
        btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btnHelp.setTextColor(blue);

        RelativeLayout.LayoutParams btnLayoutParams2 = new RelativeLayout.LayoutParams(
                size, size
        );
        btnLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        puzzleLayout.addView(btnHelp, btnLayoutParams2);
    }

    void generateLevel(){

        mSignPlus = getString(R.string.plus);
        mSignMinus = getString(R.string.minus);
        mSignMultiply = getString(R.string.multiply);
        mSignDivide = getString(R.string.divide);

        operationCount = 0;
        Intent intent = getIntent();

        // Enabled operations get consecutive draw slots: with only plus and multiply checked,
        // operations becomes {0, -1, 1, -1} and operationCount is 2. Plus and minus share addLevel
        // (default 20); multiply and divide share mulLevel (default 9).
        for (int i = 0; i < 4; i++){
            if (intent.getBooleanExtra("operationChecked" + i, true))
                operations[i] = operationCount++;
            else operations[i] = -1;

            if (i < 2) maxNumber[i] = intent.getIntExtra("addLevel", 20);
            else maxNumber[i] = intent.getIntExtra("mulLevel", 9);
        }

        int multiplier = 0;
        int multiplicand = 0;
        int product = 0;

        hintString = "";

        String currentSign = "";
        HashSet<Integer> productHash = new HashSet<>();

        // Retries each equation until its result differs from all earlier ones, so the five
        // results are distinct.
        for (int i = 0; i < M_COUNT; i++){
            while(true) {
                int r = rand.nextInt(operationCount);
                if (operations[0] >= 0 && r == operations[0]) {
                    // Result in 2..max, first operand in 1..result-1, and the second is the rest;
                    // with max 20, result 12 and first operand 5, the second is 7. Because nextInt
                    // needs a positive bound, the limit must be at least 2.
                    product = 2 + rand.nextInt(maxNumber[0] - 1);
                    multiplier = 1 + rand.nextInt(product - 1);
                    multiplicand = product - multiplier;
                    currentSign = mSignPlus;
                }
                else if (operations[1] >= 0 && r == operations[1]) {
                    // First operand in 2..max and second in 1..first-1, so the difference is at
                    // least 1; for example, 9 - 4 gives 5.
                    multiplier = 2 + rand.nextInt(maxNumber[1] - 1);
                    multiplicand = 1 + rand.nextInt(multiplier - 1);
                    product = multiplier - multiplicand;
                    currentSign = mSignMinus;
                }
                else if (operations[2] >= 0 && r == operations[2]) {
                    // Both operands fall in 2..max, so with the default 9 the product can reach
                    // 81.
                    multiplier = 2 + rand.nextInt(maxNumber[2] - 1);
                    multiplicand = 2 + rand.nextInt(maxNumber[2] - 1);
                    product = multiplier * multiplicand;
                    currentSign = mSignMultiply;
                }
                else if (operations[3] >= 0 && r == operations[3]) {
                    // Built backwards so the division is exact: quotient and divisor are in 2..max
                    // and the dividend is their product, so 4 and 3 give 12 ÷ 3 = 4.
                    product = 2 + rand.nextInt(maxNumber[3] - 1);
                    multiplicand = 2 + rand.nextInt(maxNumber[3] - 1);
                    multiplier = product * multiplicand;
                    currentSign = mSignDivide;
                }
                else finish();

                if (!productHash.contains(product)) {
                    productHash.add(product);
                    break;
                }
            }

            // Row 0 of tiles gets the left operands and row 1 the right ones, in equation order;
            // mixTiles scrambles them afterwards.
            tiles[0][i].setNumberWithText(multiplier);
            tiles[1][i].setNumberWithText(multiplicand);
            results[i].setText(String.valueOf(product));

            mSign[i].setText(currentSign);

            // Prepending puts the last drawn equation on the first line.
            hintString =  multiplier + " " + currentSign + " " + multiplicand + " = " + product + "\n" + hintString;
        }
    }

    /**
     * Swaps each of the ten tiles with a random tile, possibly itself, so the set of numbers on
     * the board is unchanged.
     */
    void mixTiles(){
        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 2; i++) {
                int num1 = tiles[i][j].getNumber();
                int k = rand.nextInt(2);
                int x = rand.nextInt(5);
                tiles[i][j].setNumberWithText(tiles[k][x].getNumber());
                tiles[k][x].setNumberWithText(num1);
            }
        }
    }

    /**
     * Converts raw screen coordinates to a grid row i counted from the bottom and a column j, then
     * highlights the matching cell. With size 200 and posY 850, i is (850+200)/200 = 5, capped at
     * 8. Rows above 3 in columns 0 or 2 map to multipliers[i-4][j/2], rows 1 and 2 map to
     * tiles[i-1][j], and anything else clears the selection. The dragged view itself is never
     * drawn as selected.
     */
    void selectNumber(NumberView currentNumber, float rawX, float rawY){
        int posY = (screenHeight - (int)rawY + paddingSize + mBottomMargin);
        int posX = (int)rawX - paddingSize - mLeftMargin;

        int i = (posY + size) / size;
        if (i >= 9) i = 8;
        int j = posX / size;

        if (i > 3 && (j == 0 || j == 2)){
            if (selectedNumber != multipliers[i - 4][j/2]) {
                if (selectedNumber != null) selectedNumber.setState(NumberView.NORMAL_STATE);

                selectedNumber = multipliers[i - 4][j/2];
                if (selectedNumber != currentNumber)
                    selectedNumber.setState(NumberView.SELECTED_STATE);
                }
        }
        else if (i > 0 && i < 3 && j >= 0 && j< 5) {
            if (selectedNumber != tiles[i - 1][j]) {
                if (selectedNumber != null) selectedNumber.setState(NumberView.NORMAL_STATE);
                selectedNumber = tiles[i - 1][j];
                if (selectedNumber != currentNumber)
                    selectedNumber.setState(NumberView.SELECTED_STATE);
            }
        }
        else{
            if (selectedNumber != null) {
                selectedNumber.setState(NumberView.NORMAL_STATE);
                selectedNumber = null;
            }
        }
    }

    /**
     * Swaps numbers between the dragged view and the highlighted cell, so dropping on an empty
     * slot moves the number and leaves the source empty. Without a highlight, the drop changes
     * nothing.
     */
    void changeNumber(NumberView number){
        if (selectedNumber == null) return;

        int numberTmp = number.getNumber();



        number.setNumberWithText(selectedNumber.getNumber());
        selectedNumber.setNumberWithText(numberTmp);
    }

    /**
     * Centers the view under the finger by placing its corner half a cell below and left of the
     * touch point. Left is kept within the screen width; bottom is only capped from above.
     * bringToFront draws the view over the other cells.
     */
    void setNumberPosition (NumberView number, float rawX, float rawY){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) number.getLayoutParams();
        int bottom = screenHeight - ((int)rawY - paddingSize - size/2);
        int left = (int)rawX - paddingSize - size/2;

        bottom = Math.min(bottom, (screenHeight - size) );
        left = Math.min(Math.max(0, left), (screenWidth - size));

        params.bottomMargin = bottom;
        params.leftMargin = left;

        number.setLayoutParams(params);
        number.bringToFront();
    }

    /**
     * Uses the same offsets as createViews to put the view back on its own cell, then clears the
     * selection and movedNumber so the next drag can start.
     */
    void returnNumberPosition(NumberView number){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) number.getLayoutParams();

        if (number.getRole() == NumberView.TILE){
            params.bottomMargin = mBottomMargin + (number.getI() + 1)*size;
            params.leftMargin = mLeftMargin + number.getJ()*size;
            number.setLayoutParams(params);
        }
        else {
            params.bottomMargin = mBottomMargin + (number.getI() + 4) * size;
            params.leftMargin = mLeftMargin + (number.getJ()*2*size);
            number.setLayoutParams(params);
        }

        if (selectedNumber != null) {
            selectedNumber.setState(NumberView.NORMAL_STATE);
            selectedNumber = null;
        }
        movedNumber = null;
    }

    /**
     * Grades every row: a row with an empty slot turns blue, a wrong row red and a right row
     * green, with the operand slots colored to match. gameOver stays true only if all five rows
     * are right.
     */
    void checkResults(){
        gameOver = true;
        for (int i = 0; i < M_COUNT; i++){
            int m1 = multipliers[i][0].getNumber();
            int m2 = multipliers[i][1].getNumber();
            int a = Integer.valueOf(results[i].getText().toString());

            boolean areMultipliersValid;
            if (m1 == 0 || m2 == 0) {
                areMultipliersValid = false;
                changeColor(blue, i);
                multipliers[i][0].setColorState(m1 == 0 ? NumberView.EMPTY : NumberView.PRIMARY);
                multipliers[i][1].setColorState(m2 == 0 ? NumberView.EMPTY : NumberView.PRIMARY);
                gameOver = false;
            }
            else {
                // The row's sign decides which check applies. Division also needs a zero
                // remainder, because integer division alone would accept 13 ÷ 3 = 4; m2 is
                // non-zero on this path.
                areMultipliersValid =
                        (mSign[i].getText() == mSignPlus && m1 + m2 == a) ||
                                (mSign[i].getText() == mSignMinus && m1 - m2 == a) ||
                                (mSign[i].getText() == mSignMultiply && m1 * m2 == a) ||
                                (mSign[i].getText() == mSignDivide && m1 / m2 == a && m1%m2 == 0);

                if (!areMultipliersValid){
                    changeColor(red, i);
                    multipliers[i][0].setColorState(NumberView.WRONG);
                    multipliers[i][1].setColorState(NumberView.WRONG);
                    gameOver = false;
                }
            }

            if (areMultipliersValid){
                changeColor(green, i);
                multipliers[i][0].setColorState(NumberView.RIGHT);
                multipliers[i][1].setColorState(NumberView.RIGHT);
            }
        }
        if (gameOver) gameOver();
    }

    /**
     * Hides the tiles and help button, shows the finish button, and reports the accumulated
     * progress as the activity result.
     */
    protected void gameOver(){
        setTilesVisibility(View.INVISIBLE);
        btnFinish.setVisibility(View.VISIBLE);

        progress += 5;

        setResult(progress);

        btnHelp.setVisibility(View.INVISIBLE);
    }

    void setTilesVisibility(int visibility){
        for (int i = 0; i < 2; i++){
            for (int j = 0; j < 5; j++){
                tiles[i][j].setVisibility(visibility);
            }
        }
    }

    void changeColor(int color, int i){
        mSign[i].setTextColor(color);
        equalSign[i].setTextColor(color);
        results[i].setTextColor(color);
    }

    /**
     * Empties every operand slot; multiplier colors are left for checkResults to set.
     */
    void resetMultipliers(){
        for (int i = 0; i < M_COUNT; i++){
            for (int j = 0; j < 2; j++){
                multipliers[i][j].setNumberWithText(0);
            }
        }
    }


    /**
     * Slots are emptied before new numbers are drawn. checkResults then recolors every row blue
     * and clears gameOver, since every slot is empty.
     */
    protected void restartLevel(){
        resetMultipliers();
        generateLevel();
        mixTiles();
        checkResults();

        setTilesVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.INVISIBLE);

        btnHelp.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the help screen with the current hint text.
     */
    protected void help(){
        Intent intent = new Intent(this, PuzzleHelpActivity.class);
        intent.putExtra("hint", hintString);
        startActivity(intent);
    }

    /**
     * Closes the puzzle, returning the result set in gameOver to the caller.
     */
    private class FinishClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class NumberTouch implements View.OnTouchListener{

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            NumberView number = (NumberView)view;
            // Empty cells cannot be dragged, and after the game ends no touch is consumed.
            if (number.getNumber() == 0 || gameOver) return false;

            switch (action){
                case MotionEvent.ACTION_DOWN:
                    // start moving
                    if (movedNumber != null) return false;
                    // Claims the drag; a down event during another drag was refused just above.
                    movedNumber = number;

                    setNumberPosition(number, event.getRawX(), event.getRawY());
                    selectNumber(number, event.getRawX(), event.getRawY());
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // continue moving
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    setNumberPosition(number, rawX, rawY);
                    selectNumber(number, rawX, rawY);
                    return true;

                case MotionEvent.ACTION_UP:
                    // finish moving
                    changeNumber(number);
                    // Runs after the swap, so the view snaps back to its own cell now holding the
                    // other number, and the grid is regraded.
                    returnNumberPosition(number);
                    checkResults();
                    return true;

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    returnNumberPosition(number);
                    // moving is cancelled (return number position)
                    return true;
            }
            // Other actions are consumed without effect.
            return true;
        }
    }
}
