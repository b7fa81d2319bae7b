/*
 * Runs a sliding-tile puzzle on a grid chosen by the LEVEL intent extra, where some cells are
 * blanked out so that every level leaves sixteen playable cells: tiles 1 to 15 plus a gap. init
 * lays the board out in solved order. An AsyncTask then shuffles a parallel model grid (btnsVal)
 * off the main thread by random legal slides and copies the result onto the view grid (btns).
 * Click handling is attached only at that point; each tap swaps a tile with an adjacent gap,
 * animates the slide and re-checks the order to show or hide the finish button.
 */
package com.drarelin.mathgames.fifteen;

import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class Game15Activity extends AppCompatActivity {

    int rows;
    int columns;

    /**
     * View grid and model grid have the same shape. Only btnsVal is touched by the shuffle thread,
     * and its values are copied into btns afterwards. A value of -1 marks an excluded cell and 0
     * marks the gap.
     */
    NumButton[][] btns;
    NumValue[][] btnsVal;

    int btnSize;

    /**
     * Gap position as placed by init; the shuffle and later taps move the gap without updating
     * these.
     */
    int empty_i;
    int empty_j;
    Random rand = new Random();

    ImageButton btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game15);

        createViews();
    }

    void createViews() {
        // Level 1, and any number without a case, uses a plain 4x4 board. Excluded positions are
        // row-major indices i*columns+j; for case 3 (5 rows, 4 columns), index 16 is row 4, column
        // 0.
        int level = getIntent().getIntExtra("LEVEL",1);

        ArrayList<Integer> excludePositions = new ArrayList<>();

        switch (level) {

            case 2:
                init(8, 2, excludePositions);
                break;
            case 3:
                excludePositions.add(2);  excludePositions.add(3);
                excludePositions.add(16); excludePositions.add(17);
                init(5, 4, excludePositions);
                break;
            case 4:
                excludePositions.add(0);  excludePositions.add(4);
                excludePositions.add(15); excludePositions.add(19);
                init(4, 5, excludePositions);
                break;
            case 5:
                excludePositions.add(4);  excludePositions.add(5);
                excludePositions.add(10); excludePositions.add(11);
                excludePositions.add(12); excludePositions.add(13);
                excludePositions.add(18); excludePositions.add(19);
                init(4, 6, excludePositions);
                break;
            case 6:
                excludePositions.add(2);  excludePositions.add(3);
                excludePositions.add(6);  excludePositions.add(7);
                excludePositions.add(18); excludePositions.add(19);
                excludePositions.add(22); excludePositions.add(23); excludePositions.add(24);
                init(6, 4, excludePositions);
                break;
            case 7:
                excludePositions.add(12); excludePositions.add(13); excludePositions.add(14);
                excludePositions.add(17); excludePositions.add(18);
                excludePositions.add(19); excludePositions.add(22); excludePositions.add(23); excludePositions.add(24);
                init(5, 5, excludePositions);
                break;
            case 8:
                excludePositions.add(14);
                excludePositions.add(15);
                init(3, 6, excludePositions);
                break;
            case 9:
                excludePositions.add(10);
                excludePositions.add(14);
                excludePositions.add(15);
                excludePositions.add(19);
                init(4, 5, excludePositions);
                break;
            case 10:
                excludePositions.add(2);
                excludePositions.add(3);
                excludePositions.add(7);
                excludePositions.add(16);
                init(5, 4, excludePositions);
                break;
            case 11:
                excludePositions.add(2); excludePositions.add(3); excludePositions.add(4);
                excludePositions.add(8);  excludePositions.add(9);
                excludePositions.add(14);  excludePositions.add(15);
                excludePositions.add(20); excludePositions.add(21);
                init(5, 5, excludePositions);
                break;
            case 12:
                excludePositions.add(0);  excludePositions.add(3);
                excludePositions.add(4);  excludePositions.add(8);
                excludePositions.add(9); excludePositions.add(15);
                excludePositions.add(20); excludePositions.add(21);
                excludePositions.add(24);
                init(5, 5, excludePositions);
                break;
            case 13:
                excludePositions.add(5);
                excludePositions.add(15);
                excludePositions.add(18);
                excludePositions.add(19);
                init(5, 4, excludePositions);
                break;
            case 14:
                excludePositions.add(7);
                excludePositions.add(17);
                excludePositions.add(18);
                excludePositions.add(19);
                init(4, 5, excludePositions);
                break;
            case 15:
                excludePositions.add(0);
                excludePositions.add(6);
                excludePositions.add(13);
                excludePositions.add(19);
                init(5, 4, excludePositions);
                break;
            default:
                init(4, 4, excludePositions);
        }
    }

    /**
     * Expects sixteen playable cells, because nextTile stops at 16. With fewer, no gap is placed;
     * with more, every later playable cell also gets 0.
     */
    void init(int nRows, int nColumns, ArrayList<Integer> excludePositions) {
        rows = nRows;
        columns = nColumns;
        btns = new NumButton[rows][columns];
        btnsVal = new NumValue[rows][columns];
        int nextTile=1;

        btnFinish = findViewById(R.id.game15_finish);
        btnFinish.setVisibility(View.INVISIBLE);

        RelativeLayout layout = findViewById(R.id.game15_layout);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int finishBtnSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        int visible_width = metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.size_8)*2;
        int visible_height = metrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.size_8)*2 - finishBtnSize;

        // Dividing by columns+1 and rows+1 reserves half a tile of margin at each end. The smaller
        // size wins; that axis starts at half a tile and the other axis is centred. Example: a
        // 1000 x 1600 px visible area on 4x4 gives 200 and 320, so btnSize is 200, startX is 100
        // and startY is (1600-800)/2 = 400.
        int btn_size1 = visible_width / (columns+1);
        int btn_size2 = visible_height / (rows+1);

        int startX, startY;

        if (btn_size1 < btn_size2) {
            btnSize = btn_size1;
            startX = btnSize / 2;
            startY = (visible_height - btnSize * rows)/2;
        } else {
            btnSize = btn_size2;
            startX = (visible_width - btnSize * columns)/2;
            startY = btnSize / 2;
        }

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                btns[i][j] = new NumButton(i,j, this);
                btnsVal[i][j] = new NumValue(i,j);

                // Excluded cells get -1 in both grids and no view is added, so they leave a hole
                // in the board.
                if (excludePositions.contains(i*columns+j)) {
                    btns[i][j].setValue(-1);
                    btnsVal[i][j].setValue(-1);
                } else {
                    // The 16th playable cell in row-major order becomes the gap, so the board
                    // starts solved. nextTile is not advanced here.
                    if (nextTile == 16) {
                        btns[i][j].setValue(0);
                        btnsVal[i][j].setValue(0);
                        empty_i = i;
                        empty_j = j;
                    } else {
                        btns[i][j].setValue(nextTile);
                        btns[i][j].setVisibility(View.INVISIBLE);
                        btnsVal[i][j].setValue(nextTile++);
                    }

                    // A background square is drawn under each playable cell; the NumButton shares
                    // its LayoutParams and is raised above it.
                    TextView btn = new TextView(this);
                    btn.setBackgroundResource(R.drawable.rectangle_white_blue_small);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
                    lp.leftMargin = j*btnSize+startX;
                    lp.topMargin = i*btnSize+startY;
                    layout.addView(btn, lp);

                    layout.addView(btns[i][j], lp);
                    btns[i][j].bringToFront();

                    btns[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,btnSize / 3);
                }
            }
        }
        // Only the gap's model cell is passed, and the shuffle walks from it. Tiles have no click
        // listener until onPostExecute, so taps during the shuffle do nothing.
        new MixNumberTask(this).execute(new NumValue[]{btnsVal[empty_i][empty_j]});
    }

    /**
     * Holds the activity through a WeakReference; if the activity has been collected, both steps
     * skip their work.
     */
    private static class MixNumberTask extends AsyncTask<NumValue,Void, Void> {
        private final WeakReference<Game15Activity> mActivityRef;

        MixNumberTask(Game15Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(NumValue... numValues) {
            if (mActivityRef.get() != null) {
                mActivityRef.get().mix(numValues[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            Game15Activity activity = mActivityRef.get();
            if (activity != null) {
                int rows = activity.rows;
                int columns = activity.columns;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        int value = activity.btnsVal[i][j].getValue();
                        activity.btns[i][j].setValue(value);

                        activity.btns[i][j].setOnClickListener(mActivityRef.get().numberClick);
                    }
                }
            }
        }
    }

    /**
     * Shuffles by walking the gap 10000 random steps: direction 0 is up, 1 right, 2 down, 3 left.
     * A step is taken only if that neighbour is in bounds and holds a tile (value > 0). The gap
     * cell takes the tile's number, the neighbour becomes 0, and the walk continues from there.
     * Because every step is a legal slide, the result can always be solved.
     */
    void mix(NumValue pressed) {
        NumValue moved = null;

        for (int i = 0; i < 10000; i++) {
            int dir = rand.nextInt(4);

            if (dir == 0 && pressed.getI() > 0 && btnsVal[pressed.getI() - 1][pressed.getJ()].getValue() > 0) {
                moved = btnsVal[pressed.getI() - 1][pressed.getJ()];
            } else if (dir == 1 && pressed.getJ() < columns - 1 && btnsVal[pressed.getI()][pressed.getJ() + 1].getValue() > 0) {
                moved = btnsVal[pressed.getI()][pressed.getJ() + 1];
            } else if (dir == 2 && pressed.getI() < rows - 1 && btnsVal[pressed.getI() + 1][pressed.getJ()].getValue() > 0) {
                moved = btnsVal[pressed.getI() + 1][pressed.getJ()];
            } else if (dir == 3 && pressed.getJ() > 0 && btnsVal[pressed.getI()][pressed.getJ() - 1].getValue() > 0) {
                moved = btnsVal[pressed.getI()][pressed.getJ() - 1];
            }
            // When the chosen direction is blocked, moved still refers to the current gap cell
            // from the last step, so both writes store 0 and nothing changes; that iteration is
            // simply lost. Before the first successful step, moved is null.
            if (moved != null) {
                pressed.setValue(moved.getValue());
                moved.setValue(0);
                pressed = moved;
            }
        }
    }


    /**
     * Values slide between fixed views; the views themselves never move. The neighbours are tried
     * up, right, down, left, and since there is one gap at most one matches.
     */
    View.OnClickListener numberClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NumButton pressed = (NumButton) view;

            int i = pressed.getI();
            int j = pressed.getJ();

            if (btns[i][j].getValue() == -1) {
                return;
            }

            ObjectAnimator anim = null;

            // After the swap the former gap view holds the tapped number, so it is raised and
            // animated from the tapped cell's offset back to 0. Example: with the gap above,
            // translationY starts at +btnSize, one tile lower, so the number appears to slide up.
            if (i > 0 && btns[i - 1][j].getValue() == 0) {
                changeValue(pressed, btns[i-1][j]);
                btns[i - 1][j].bringToFront();
                anim = ObjectAnimator.ofFloat(btns[i-1][j], "translationY", btnSize, 0f);
            } else if (j < columns-1 && btns[i][j + 1].getValue() == 0) {
                changeValue(pressed, btns[i][j+1]);
                btns[i][j+1].bringToFront();
                anim = ObjectAnimator.ofFloat(btns[i][j+1], "translationX", -btnSize, 0f);
            } else if (i < rows-1 && btns[i + 1][j].getValue() == 0) {
                btns[i + 1][j].bringToFront();
                changeValue(pressed, btns[i+1][j]);
                anim = ObjectAnimator.ofFloat(btns[i+1][j], "translationY", -btnSize, 0f);
            } else if (j > 0 && btns[i][j - 1].getValue() == 0) {
                btns[i][j - 1].bringToFront();
                changeValue(pressed, btns[i][j-1]);
                anim = ObjectAnimator.ofFloat(btns[i][j-1], "translationX", btnSize, 0f);
            }
            // No adjacent gap leaves anim null and the board unchanged. Otherwise the solved check
            // runs at once on the new values, without waiting for the 200 ms animation.
            if (anim != null) {
                anim.setDuration(200);
                anim.start();
                if (checkGame()) {
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    btnFinish.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Swaps the numbers shown by two buttons; the views stay in their cells.
     */
    void changeValue(NumButton pressed, NumButton moved) {
        int val = pressed.getValue();
        pressed.setValue(moved.getValue());
        moved.setValue(val);
    }

    public void finish(View view) {
        // Result code 1 is returned to the launching activity before closing.
        setResult(1);
        finish();
    }

    /**
     * Scans row-major, skipping -1 cells, and requires the values 1, 2, ... 15 in that order; once
     * k reaches 16 the remaining cell, the gap, is not checked. Meeting 0 or any other number
     * early returns false. Example on 4x4: 1 to 14, then 0, then 15 fails at the 0 because k is
     * 15.
     */
    boolean checkGame() {
        int k = 1;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int btnVal = btns[i][j].getValue();

                if (btnVal >= 0  && k < 16) {
                    if (btnVal == k) {
                        k++;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
