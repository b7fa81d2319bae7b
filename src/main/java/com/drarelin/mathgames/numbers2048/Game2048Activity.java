/*
 * Runs a falling-tile variant of 2048 on a 5-row by 4-column grid of FitImage tiles. A Handler
 * loop runs the `run` tick every handlerDelay. A tick either drops tiles one row and merges equal
 * vertical pairs (moveDown), or, after a swipe flagged by onTouchEvent, slides or merges tiles
 * sideways (moveRight, moveLeft) or drops them to the bottom (moveDownFast). When a normal tick
 * moves and merges nothing, the queued nextNumber enters a random empty top cell, and a full top
 * row ends the game. The board lives in the button grid plus the buttonFree and
 * buttonFreeHorizontal flag grids. These are flattened into a Bundle on recreation and into a
 * per-difficulty SharedPreferences file on stop.
 */
package com.drarelin.mathgames.numbers2048;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import com.drarelin.mathgames.R;

import java.util.ArrayList;
import java.util.Random;

public class Game2048Activity extends AppCompatActivity {
    /**
     * A merge is skipped when the target already holds this value or more, so merging never
     * produces a tile above it.
     */
    public static int MAX_NUMBER = 8388608;
    /**
     * One game tick. Each branch removes queued copies of itself before reposting, so one tick
     * does not leave a second copy waiting. At most one swipe is handled per tick, with down
     * taking priority over right and right over left. Both horizontal flags are cleared at the
     * end.
     */
    final Runnable run = new Runnable() {
        @Override
        public void run() {
            // While paused the tick returns without reposting, which ends the loop until btnPause
            // posts it again.
            if (pause) {
                return;
            }
            if (touchDown) {
                // Reset to 0 first so that, if moveDownFast finds nothing to drop, the next tick
                // is posted with no delay and a regular moveDown follows at once.
                animationDownDuration = 0;
                moveDownFast();
                touchDown = false;
                handler.removeCallbacks(run);
                handler.postDelayed(run, animationDownDuration);
            } else
            if (touchRight) {
                // The right flag is cleared after the branch, so one swipe gives one sideways step
                // per row, followed by the usual wait.
                moveRight();
                handler.removeCallbacks(run);
                handler.postDelayed(run, handlerDelay);
            } else if (touchLeft) {
                moveLeft();
                touchLeft = false;
                handler.removeCallbacks(run);
                handler.postDelayed(run, handlerDelay);
            } else {
                // Normal gravity tick at the fixed delay.
                handler.removeCallbacks(run);
                moveDown();
                handler.postDelayed(run, handlerDelay);
            }
            touchRight = false;
            touchLeft = false;
        }
    };
    /**
     * Display size minus twice the size_5 dimension; both are set in drawButtons.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Side of one square cell in pixels. It is also the distance of every slide animation, and
     * half of it is the swipe threshold.
     */
    private int buttonDimension;
    private long score;
    /**
     * Raw screen position at ACTION_DOWN; swipe distances are measured from here.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Set by onTouchEvent and consumed by the next run tick.
     */
    private boolean touchRight;
    private boolean touchLeft;
    private boolean touchDown;
    Handler handler;
    /**
     * True once the current gesture has triggered a move, so one gesture causes at most one move.
     */
    boolean flagMove;
    Random rand;
    int green;
    int red;
    int blue;
    /**
     * Preview tile showing nextNumber, the value the next spawn will place.
     */
    private FitImage nextNum;
    private int nextNumber;
    /**
     * Tile layer indexed [row][column], with row 0 at the top; a value of 0 means the cell is
     * empty.
     */
    protected FitImage[][] button = new FitImage[5][4];
    /**
     * Tiles allowed to slide sideways. moveDown clears the whole grid, then sets it again for each
     * tile that fell during that tick.
     */
    private boolean[][] buttonFree = new boolean[5][4];
    /**
     * Tiles allowed to merge sideways. It is set like buttonFree, and also on a tile that has just
     * received a vertical merge.
     */
    private boolean[][] buttonFreeHorizontal = new boolean[5][4];
    private TextView scoreText;
    /**
     * Length of a one-cell animation, one sixth of handlerDelay.
     */
    private long animationDuration;
    /**
     * Wait before the tick that follows a fast drop; set by moveDownFast.
     */
    private long animationDownDuration;
    private long handlerDelay;
    /**
     * Set before gameOver() runs, so the onStop that follows finish() does not save the finished
     * board.
     */
    private boolean gameOver;
    private boolean pause;
    private ImageButton btnPause;
    /**
     * Spawned values range over 2^1 to 2^maxPower. maxPower also selects the preferences file and
     * the best-score key.
     */
    private int maxPower;
    /**
     * Row-major copies of the three grids at index i*4+j (row 2, column 3 maps to 11), used to
     * pass the board through a Bundle.
     */
    private int[] buffer = new int[20];
    private boolean[] bufferButtonFree = new boolean[20];
    private boolean[] bufferButtonFreeHorizontal = new boolean[20];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game2048);
        green = ContextCompat.getColor(this, R.color.green);
        red = ContextCompat.getColor(this, R.color.red);
        blue = ContextCompat.getColor(this, R.color.blue);
        // Created on the UI thread, so ticks run there and can change the views directly.
        handler = new Handler();
        rand = new Random();
        nextNum = findViewById(R.id.next2048);
        scoreText = findViewById(R.id.scoreText2048);
        btnPause = findViewById(R.id.pause2048);
        // Must run before any restore, because it creates every FitImage in button and the restore
        // paths call setValue on them.
        drawButtons();
        Intent intent = getIntent();
        handlerDelay = 1000; //1с
        // Recreated with saved state: the board is rebuilt from the Bundle and the game starts
        // paused.
        if (savedInstanceState != null) {
            buffer = savedInstanceState.getIntArray("buffer");
            bufferButtonFree = savedInstanceState.getBooleanArray("buttonFree");
            bufferButtonFreeHorizontal = savedInstanceState.getBooleanArray("buttonFreeHorizontal");
            score = savedInstanceState.getLong("score");
            maxPower = savedInstanceState.getInt("maxPower", 4);
            nextNumber = savedInstanceState.getInt("nextNumber", 2);
            pause = true;
            btnPause.setImageResource(R.drawable.ic_play);
            initButtons();//Создание кнопок из сохранённых
        } else {
            // A difficulty of 2 or 3 selects the file suffixed 4 or 8, and any other value selects
            // the one suffixed 16. The suffix matches the largest tile that can spawn (2^2, 2^3,
            // 2^4).
            maxPower = intent.getIntExtra("maxPower", 2);
            SharedPreferences sharedPreferences;
            if (maxPower == 2)
                sharedPreferences = getSharedPreferences("PREF2048_4", MODE_PRIVATE);
            else if (maxPower == 3)
                sharedPreferences = getSharedPreferences("PREF2048_8", MODE_PRIVATE);
            else
                sharedPreferences = getSharedPreferences("PREF2048_16", MODE_PRIVATE);
            // The maxPower key is absent before the first save and after gameOver clears the file.
            // The default 0 then means a new game, started with a single 2 in the top-left cell.
            if (sharedPreferences.getInt("maxPower", 0) == 0) {
                //Создание первой кнопки
                button[0][0].setValue(2, 0);
                buttonFree[0][0] = true;
                buttonFreeHorizontal[0][0] = true;
                nextNumber = 2;
                btnPause.setImageResource(R.drawable.ic_pause);
            } else {
                readPreferences(sharedPreferences);//чтение preference
                pause = true;
                btnPause.setImageResource(R.drawable.ic_play);
            }
        }
        // Long division gives 1000 / 6 = 166 ms.
        animationDuration = handlerDelay / 6;
        // The first tick is posted even when starting paused; run then returns without reposting.
        handler.postDelayed(run, handlerDelay);
        scoreText.setText(String.valueOf(score));
        setNextNumber(nextNumber);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        writeBuffer();
        savedInstanceState.putIntArray("buffer", buffer);
        savedInstanceState.putBooleanArray("buttonFree", bufferButtonFree);
        savedInstanceState.putBooleanArray("buttonFreeHorizontal", bufferButtonFreeHorizontal);
        savedInstanceState.putLong("score", score);
        savedInstanceState.putInt("maxPower", maxPower);
        savedInstanceState.putInt("nextNumber", nextNumber);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void writeBuffer() {
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) {
                // Row i, column j maps to index i*4+j; initButtons reverses the same mapping.
                buffer[i * 4 + j] = button[i][j].getValue();
                bufferButtonFree[i * 4 + j] = buttonFree[i][j];
                bufferButtonFreeHorizontal[i * 4 + j] = buttonFreeHorizontal[i][j];
            }
    }

    protected void initButtons() {
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) {
                // Only non-empty cells are set, because drawButtons has already cleared every
                // tile.
                if (buffer[i * 4 + j] != 0) {
                    button[i][j].setValue(buffer[i * 4 + j], 0);
                }
                buttonFree[i][j] = bufferButtonFree[i * 4 + j];
                buttonFreeHorizontal[i][j] = bufferButtonFreeHorizontal[i * 4 + j];
            }
    }


    //Движение кнопки вниз
    private void moveDown() {
        // Marks cells that received a tile during this tick, by a fall or a merge. A marked cell
        // is skipped as a merge source, so a fall and a merge, or two merges, do not chain within
        // one tick.
        boolean[][] flagChange = new boolean[5][4];
        // Clearing every flag means only tiles that move during this tick can be steered sideways
        // afterwards.
        for (int i = 0; i <= 4; i++)   //обнуление ячеек
            for (int j = 0; j <= 3; j++) {
                buttonFree[i][j] = false;
                buttonFreeHorizontal[i][j] = false;
            }
        // Set when anything falls or merges. A new tile is spawned only on a tick where nothing
        // did.
        boolean flagFreeEnd = false; //флаг свободного поля для генерации кнопки
        //движение вниз
        for (int i = 3; i >= 0; i--)
            for (int j = 0; j <= 3; j++)
                if (button[i][j].getValue() != 0 && button[i + 1][j].getValue() == 0)//если ячейка не пустая, а ниже - пустая
                {
                    if (!flagChange[i][j]) {//если число не перекрашивалось
                        button[i + 1][j].setValue(button[i][j].getValue(), 0);
                        // The copy in the lower cell is drawn one cell higher and slides into
                        // place over animationDuration.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(button[i + 1][j], "translationY", -buttonDimension, 0f);
                        animator.setDuration(animationDuration);
                        animator.start();
                        flagChange[i + 1][j] = true;
                        button[i][j].clearImage(0);
                        buttonFree[i][j] = false;
                        buttonFreeHorizontal[i][j] = false;
                        // A tile that is still falling stays steerable by swipes.
                        buttonFree[i + 1][j] = true;
                        buttonFreeHorizontal[i + 1][j] = true;
                    }
                    flagFreeEnd = true;
                }
        //слияние одинаковых чисел

        for (int i = 0; i <= 3; i++)
            for (int j = 0; j <= 3; j++)
                if (button[i][j].getValue() != 0 && button[i][j].getValue() == button[i + 1][j].getValue()) {
                    // A tile that arrived in this cell during this tick does not also merge into
                    // the tile below.
                    if (flagChange[i][j]) continue;
                    if (button[i + 1][j].getValue() >= MAX_NUMBER) continue;
                    flagChange[i + 1][j] = true;
                    // The upper tile slides down one cell and back (REVERSE, one repeat). The
                    // lower tile pulses after a one-step delay, and the upper tile is brought to
                    // front so it is drawn over its target.
                    ObjectAnimator animatorDown = ObjectAnimator.ofFloat(button[i][j], "translationY", 0f, buttonDimension);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(button[i + 1][j], "scaleX", 1f, 1.1f, 1f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(button[i + 1][j], "scaleY", 1f, 1.1f, 1f);
                    animatorScaleX.setDuration(animationDuration);
                    animatorScaleY.setDuration(animationDuration);
                    animatorScaleX.setStartDelay(animationDuration);
                    animatorScaleY.setStartDelay(animationDuration);
                    animatorDown.setDuration(animationDuration);
                    animatorDown.setRepeatMode(ValueAnimator.REVERSE);
                    animatorDown.setRepeatCount(1);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorScaleX);
                    animatorSet.play(animatorScaleY);
                    animatorSet.play(animatorDown);
                    animatorSet.start();
                    button[i][j].bringToFront();
                    button[i][j].clearImage(animationDuration);
                    // The lower cell is set to double its value, and the score then grows by the
                    // value read back from that cell.
                    button[i + 1][j].setValue(button[i + 1][j].getValue() * 2, animationDuration);
                    buttonFree[i][j] = false;
                    buttonFreeHorizontal[i][j] = false;
                    // The merged tile may merge sideways, but its buttonFree is left as the fall
                    // step set it.
                    buttonFreeHorizontal[i + 1][j] = true;
                    score += button[i + 1][j].getValue();
                    scoreText.setText(String.valueOf(score));
                    flagFreeEnd = true;
                }
        //добавление нового числа
        if (!flagFreeEnd) {
            // Columns whose top cell is empty; one is chosen with equal chance.
            ArrayList<Integer> freePlaces = new ArrayList<>(4);
            for (int j = 0; j < 4; j++)
                if (button[0][j].getValue() == 0) {
                    freePlaces.add(j);
                }
            // A full top row with nothing able to move or merge ends the game.
            if (freePlaces.isEmpty()) {
                gameOver = true;
                gameOver();
            } else {
                int j = freePlaces.get(rand.nextInt(freePlaces.size()));
                button[0][j].setValue(nextNumber, 0);
                // Computes 2^(nextInt(maxPower)+1): for maxPower 3 this gives 2, 4 or 8 with equal
                // chance.
                nextNumber = (int) Math.pow(2, rand.nextInt(maxPower) + 1);//генерация следующей кнопки
                setNextNumber(nextNumber);
                buttonFree[0][j] = true;
                buttonFreeHorizontal[0][j] = true;
            }
        }
    }

    private void moveDownFast() {
        // Rows are scanned top down, so a tile moved into row i+1 is checked again on the next row
        // and drops all the way in one call. count[j] counts the one-row shifts of the tile now
        // falling in column j.
        // Merges are left to the following moveDown tick.
        int[] count = new int[4];
        for (int i = 0; i <= 3; i++)
            for (int j = 0; j <= 3; j++)
                if (button[i][j].getValue() != 0 && button[i + 1][j].getValue() == 0)//если ячейка не пустая, а ниже - пустая
                {
                    count[j]++;
                    button[i + 1][j].setValue(button[i][j].getValue(), 0);
                    button[i][j].clearImage(0);
                    buttonFree[i][j] = false;
                    // The landed cell can merge sideways; buttonFree is not changed for it here.
                    buttonFreeHorizontal[i + 1][j] = true;
                    //анимация, только если кнопка остановилась
                    if (i < 3) {
                        // A tile stops when the cell below its new place is occupied or it has
                        // reached row 4. Only then does its animation start count[j] cells up and
                        // run for count[j] steps. Example: a tile falling from row 0 into an empty
                        // column moves four times and animates once over 4 × 166 = 664 ms.
                        if (button[i + 2][j].getValue() != 0) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(button[i + 1][j], "translationY", (float) -buttonDimension * count[j], 0f);
                            animator.setDuration(animationDuration * count[j]);
                            animator.start();
                        }
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(button[i + 1][j], "translationY", (float) -buttonDimension * count[j], 0f);
                        animator.setDuration(animationDuration * count[j]);
                        animator.start();
                    }
                    //определяется, когда начать движение следующей кнопки
                    if (i < 3) {
                        // If the landed tile equals the one below, the next tick comes right after
                        // the animation so moveDown merges them; otherwise handlerDelay is added.
                        // The last tile moved in any column sets the value.
                        if (button[i + 1][j].getValue() == button[i + 2][j].getValue())//если числа будут сложены
                            animationDownDuration = animationDuration * count[j];
                        else
                            animationDownDuration = animationDuration * count[j] + handlerDelay;
                    } else
                        animationDownDuration = animationDuration * count[j] + handlerDelay;
                    // Once this tile has stopped, the next tile to fall in this column counts its
                    // own shifts.
                    if (i == 3 || button[i + 2][j].getValue() != 0) count[j] = 0;
                }
    }

    //Движение кнопки вправо
    private void moveRight() {
        // Rows are scanned top to bottom and columns left to right, and the break ends a row's
        // scan after its first slide or merge. So in each row the leftmost eligible tile moves or
        // merges one cell. Sliding needs buttonFree, and merging needs buttonFreeHorizontal.
        for (int i = 0; i <= 4; i++)
            for (int j = 0; j <= 2; j++)
                if (buttonFree[i][j] && button[i][j].getValue() != 0 && button[i][j + 1].getValue() == 0) {
                    button[i][j + 1].setValue(button[i][j].getValue(), 0);
                    ObjectAnimator animatorRight = ObjectAnimator.ofFloat(button[i][j + 1], "translationX", -buttonDimension, 0f);
                    animatorRight.setDuration(animationDuration);
                    animatorRight.start();
                    button[i][j].clearImage(0);
                    buttonFree[i][j] = false;
                    buttonFree[i][j + 1] = true;
                    buttonFreeHorizontal[i][j] = false;
                    buttonFreeHorizontal[i][j + 1] = true;
                    break;
                } else if (buttonFreeHorizontal[i][j] && button[i][j].getValue() != 0 && button[i][j + 1].getValue() == button[i][j].getValue()) {
                    // A capped pair is passed over and the scan continues along the row.
                    if (button[i][j + 1].getValue() >= MAX_NUMBER) continue;
                    // Same slide-and-back plus pulse animation as a vertical merge, along the X
                    // axis.
                    ObjectAnimator animatorRight = ObjectAnimator.ofFloat(button[i][j], "translationX", 0f, buttonDimension);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(button[i][j + 1], "scaleX", 1f, 1.1f, 1f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(button[i][j + 1], "scaleY", 1f, 1.1f, 1f);
                    animatorScaleX.setDuration(animationDuration);
                    animatorScaleY.setDuration(animationDuration);
                    animatorScaleX.setStartDelay(animationDuration);
                    animatorScaleY.setStartDelay(animationDuration);
                    animatorRight.setDuration(animationDuration);
                    animatorRight.setRepeatMode(ValueAnimator.REVERSE);
                    animatorRight.setRepeatCount(1);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorScaleX);
                    animatorSet.play(animatorScaleY);
                    animatorSet.play(animatorRight);
                    animatorSet.start();
                    // The right cell is set to double the left value, and the score grows by the
                    // value read back from the right cell.
                    button[i][j + 1].setValue(button[i][j].getValue() * 2, animationDuration);
                    button[i][j].clearImage(animationDuration);
                    buttonFreeHorizontal[i][j] = false;
                    // The merged tile keeps buttonFreeHorizontal, so a later swipe during the same
                    // fall can merge it again.
                    buttonFreeHorizontal[i][j + 1] = true;
                    score += button[i][j + 1].getValue();
                    scoreText.setText(String.valueOf(score));
                    break;
                }
    }

    //Движение кнопки влево
    private void moveLeft() {
        // Mirror of moveRight. Columns are scanned right to left, so in each row the rightmost
        // eligible tile moves or merges one cell to the left.
        for (int i = 0; i <= 4; i++)
            for (int j = 3; j >= 1; j--)
                if (buttonFree[i][j] && button[i][j].getValue() != 0 && button[i][j - 1].getValue() == 0) {
                    button[i][j - 1].setValue(button[i][j].getValue(), 0);
                    ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(button[i][j - 1], "translationX", buttonDimension, 0f);
                    animatorLeft.setDuration(animationDuration);
                    animatorLeft.start();
                    button[i][j].clearImage(0);
                    buttonFree[i][j] = false;
                    buttonFree[i][j - 1] = true;
                    buttonFreeHorizontal[i][j] = false;
                    buttonFreeHorizontal[i][j - 1] = true;
                    break;
                } else if (buttonFreeHorizontal[i][j] && button[i][j].getValue() != 0 && button[i][j - 1].getValue() == button[i][j].getValue()) {
                    if (button[i][j - 1].getValue() >= MAX_NUMBER) continue;
                    ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(button[i][j], "translationX", 0f, -buttonDimension);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(button[i][j - 1], "scaleX", 1f, 1.1f, 1f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(button[i][j - 1], "scaleY", 1f, 1.1f, 1f);
                    animatorScaleX.setDuration(animationDuration);
                    animatorScaleY.setDuration(animationDuration);
                    animatorScaleX.setStartDelay(animationDuration);
                    animatorScaleY.setStartDelay(animationDuration);
                    animatorLeft.setDuration(animationDuration);
                    animatorLeft.setRepeatMode(ValueAnimator.REVERSE);
                    animatorLeft.setRepeatCount(1);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorScaleX);
                    animatorSet.play(animatorScaleY);
                    animatorSet.play(animatorLeft);
                    animatorSet.start();
                    button[i][j - 1].setValue(button[i][j].getValue() * 2, animationDuration);
                    button[i][j].clearImage(animationDuration);
                    buttonFreeHorizontal[i][j] = false;
                    buttonFreeHorizontal[i][j - 1] = true;
                    score += button[i][j - 1].getValue();
                    scoreText.setText(String.valueOf(score));
                    break;
                }
    }

    /**
     * The cell size is the smaller of one fifth of the usable width and one fifth of the height
     * left after twice the top margin, so five rows fit both ways. The four columns are centred.
     * Example: a usable width of 1000 px on a tall screen gives 200 px cells and leftStart (1000 −
     * 800) / 2 = 100.
     */
    protected void drawButtons() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int cons = getResources().getDimensionPixelSize(R.dimen.size_5) * 2;
        screenHeight = height - cons;
        screenWidth = width - cons;
        int buttonMarginTop = getResources().getDimensionPixelSize(R.dimen.size_48);
        buttonDimension = screenWidth / 5;
        int dim = (screenHeight - buttonMarginTop * 2) / 5;
        if (dim < buttonDimension) buttonDimension = dim;
        int leftStart = (screenWidth - buttonDimension * 4) / 2;
        RelativeLayout relativeLayout = findViewById(R.id.activity_game2048_layout);
        // An empty background tile sits under each cell. These are added first, so the tile layer
        // added next is drawn above them.
        FitImage[][] buttonNothing = new FitImage[5][4];
        for (int i = 0; i <= 4; i++)
            for (int j = 0; j <= 3; j++) {
                buttonNothing[i][j] = new FitImage(Game2048Activity.this);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonDimension, buttonDimension);
                buttonParams.leftMargin = buttonDimension * j + leftStart;
                buttonParams.topMargin = buttonDimension * i + buttonMarginTop * 2;
                buttonNothing[i][j].setValue(0, 0);
                relativeLayout.addView(buttonNothing[i][j], buttonParams);
            }
        for (int i = 0; i <= 4; i++)
            for (int j = 0; j <= 3; j++) {
                button[i][j] = new FitImage(Game2048Activity.this);
                button[i][j].setSize(buttonDimension);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonDimension, buttonDimension);
                buttonParams.leftMargin = buttonDimension * j + leftStart;
                buttonParams.topMargin = buttonDimension * i + buttonMarginTop * 2;
                relativeLayout.addView(button[i][j], buttonParams);
                button[i][j].clearImage(0);
            }
        // The preview tile is sized to the top margin rather than to a cell.
        nextNum.setSize(buttonMarginTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // Stores raw screen coordinates and re-arms flagMove, so each new gesture can trigger
            // one move.
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = ev.getRawX();
                mLastTouchY = ev.getRawY();
                flagMove = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getRawX();
                final float y = ev.getRawY();
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;
                // Half a cell of travel (integer division) triggers a move, and the queued tick is
                // replaced by an immediate one. Once flagMove is set, the later checks in this
                // event and in later move events do nothing, and upward drags never trigger a
                // move.
                if (dx > buttonDimension / 2 && !flagMove) {
                    flagMove = true;
                    touchRight = true;
                    handler.removeCallbacks(run);
                    handler.post(run);
                }
                if (dx < -buttonDimension / 2 && !flagMove) {
                    flagMove = true;
                    touchLeft = true;
                    handler.removeCallbacks(run);
                    handler.post(run);
                }
                if (dy > buttonDimension / 2 && !flagMove) {
                    flagMove = true;
                    touchDown = true;
                    handler.removeCallbacks(run);
                    handler.post(run);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                return true;
            }
            // Cancel falls through to the pointer-up case and is consumed in the same way.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_POINTER_UP: {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Обработчик нажатия паузы
     */
    public void btnPause(View view) {
        // Pausing removes the queued tick. Resuming posts a tick after the normal delay.
        if (!pause) {
            handler.removeCallbacks(run);
            pause = true;
            btnPause.setImageResource(R.drawable.ic_play);
        } else {
            pause = false;
            handler.postDelayed(run, handlerDelay);
            // Swipes made while paused set flags and post a tick that returns at once. Clearing
            // them here stops them from acting after resume.
            touchDown = false;
            touchLeft = false;
            touchRight = false;
            btnPause.setImageResource(R.drawable.ic_pause);
        }
    }

    protected void onPause() {
        super.onPause();
        // Only the flag is set here; a queued tick then returns without reposting, which stops the
        // loop.
        pause = true;
        btnPause.setImageResource(R.drawable.ic_play);
    }

    protected void onStop() {
        super.onStop();
        // After a game over, gameOver() has already cleared the file, and saving here would
        // restore the finished board.
        if (!gameOver)
            savePreferences();
        handler.removeCallbacks(run);
    }

    /**
     * Writes to the same file onCreate selects for this maxPower. Per-cell keys join the key name
     * with row and column, such as "button23" for row 2, column 3.
     */
    private void savePreferences() {
        SharedPreferences sharedPreferences;
        if (maxPower == 2)
            sharedPreferences = getSharedPreferences("PREF2048_4", MODE_PRIVATE);
        else if (maxPower == 3)
            sharedPreferences = getSharedPreferences("PREF2048_8", MODE_PRIVATE);
        else
            sharedPreferences = getSharedPreferences("PREF2048_16", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("handlerDelay", handlerDelay);
        editor.putInt("maxPower", maxPower);
        editor.putInt("nextNumber", nextNumber);
        editor.putLong("score", score);
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) {
                editor.putInt("button" + i + j, button[i][j].getValue());
                editor.putBoolean("buttonFree" + i + j, buttonFree[i][j]);
                editor.putBoolean("buttonFreeHorizontal" + i + j, buttonFreeHorizontal[i][j]);
            }
        editor.apply();
    }

    /**
     * Missing keys fall back to an empty board with flags off. maxPower is overwritten with the
     * stored value.
     */
    private void readPreferences(SharedPreferences yourPreferences) {
        score = yourPreferences.getLong("score", 0);
        maxPower = yourPreferences.getInt("maxPower", 4);
        nextNumber = yourPreferences.getInt("nextNumber", 2);
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) {
                // Only non-empty cells are set, because drawButtons has already cleared every
                // tile.
                if (yourPreferences.getInt("button" + i + j, 0) != 0) {
                    button[i][j].setValue(yourPreferences.getInt("button" + i + j, 0), 0);
                }
                buttonFree[i][j] = yourPreferences.getBoolean("buttonFree" + i + j, false);
                buttonFreeHorizontal[i][j] = yourPreferences.getBoolean("buttonFreeHorizontal" + i + j, false);
            }
    }

    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(run);
    }

    private void setNextNumber(int number) {
        nextNum.setValue(number, 0);
    }

    /**
     * Clears the saved game for this difficulty, so the next launch starts a new board. A higher
     * score is stored under the best-score key for maxPower 2, 3 or 4, and the score screen is
     * opened with the best and current scores. For any other maxPower no best score is read or
     * written, and 0 is sent.
     */
    void gameOver() {
        SharedPreferences sharedPreferences;
        if (maxPower == 2)
            sharedPreferences = getSharedPreferences("PREF2048_4", MODE_PRIVATE);
        else if (maxPower == 3)
            sharedPreferences = getSharedPreferences("PREF2048_8", MODE_PRIVATE);
        else
            sharedPreferences = getSharedPreferences("PREF2048_16", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        //Сохранение лучешего результата
        SharedPreferences sharedPreferencesScore = getSharedPreferences("PREF2048_SCORE", MODE_PRIVATE);
        SharedPreferences.Editor editorScore = sharedPreferencesScore.edit();
        long bestScore = 0;
        switch (maxPower) {
            case 2:
                bestScore = sharedPreferencesScore.getLong("bestScoreEasy", 0);
                if (score > bestScore) {
                    editorScore.putLong("bestScoreEasy", score);
                    bestScore = score;
                }
                break;
            case 3:
                bestScore = sharedPreferencesScore.getLong("bestScoreMedium", 0);
                if (score > bestScore) {
                    editorScore.putLong("bestScoreMedium", score);
                    bestScore = score;
                }
                break;
            case 4:
                bestScore = sharedPreferencesScore.getLong("bestScoreHurd", 0);
                if (score > bestScore) {
                    editorScore.putLong("bestScoreHurd", score);
                    bestScore = score;
                }
                break;
        }
        editorScore.apply();
        Intent intent = new Intent(Game2048Activity.this, GameScore2048Activity.class);
        intent.putExtra("bestScore", bestScore);
        intent.putExtra("score", score);
        startActivity(intent);
        // Ends this screen; onStop then skips saving because gameOver is already true.
        finish();
    }

    /**
     * Resets the board and score and places a 2 in the top-left cell. nextNumber and the pause
     * state are left as they are.
     */
    void restart() {
        score = 0;
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) {
                button[i][j].clearImage(0);
                buttonFree[i][j] = false;
                buttonFreeHorizontal[i][j] = false;
            }
        button[0][0].setValue(2, 0);
        buttonFree[0][0] = true;
        buttonFreeHorizontal[0][0] = true;
        scoreText.setText(String.valueOf(score));
    }

    public void restartDialog(View view) {
        Intent intent = new Intent(this, Restart2048Activity.class);
        // Request code 777 is matched in onActivityResult.
        startActivityForResult(intent, 777);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the restart screen resets the board; any other result leaves the
        // game as it was.
        if (requestCode == 777) {
            if (resultCode == RESULT_OK)
                restart();
        }
    }

}
