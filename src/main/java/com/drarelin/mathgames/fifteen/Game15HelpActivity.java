/*
 * Shows a static illustration of the puzzle. A fixed scrambled 4x4 board sits at the top, a
 * downward arrow below it, and under that a board in solved order with the gap in the last cell.
 * All tiles are NumButtons placed by pixel margins computed once from the screen size, and the
 * finish handler only closes the screen.
 */
package com.drarelin.mathgames.fifteen;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

public class Game15HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game15_help);

        createViews();

    }

    private void createViews() {
        // Tile values for the upper board in row-major order, with 0 as the gap.
        int[] numbers = new int[]
                {5,7,13,3,
                 11,15,8,12,
                 6,9,4,1,
                 2,14,10,0};
        RelativeLayout layout = findViewById(R.id.game15help_layout);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int finishBtnSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        int visible_width = metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.size_8)*2;
        int visible_height = metrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.size_8)*2 - finishBtnSize*2;

        // The width holds four tiles plus half a tile on each side; the height is split into ten
        // tile heights for both boards and the space between them. Example: a 1000 x 1800 px
        // visible area gives 200 and 180, so btnSize is 180 and startX is (1000-720)/2 = 140.
        int btn_size1 = visible_width / 5;
        int btn_size2 = visible_height / 10;

        int btnSize;
        int startX;

        if (btn_size1 < btn_size2) {
            btnSize = btn_size1;
            startX = btnSize / 2;
        } else {
            btnSize = btn_size2;
            startX = (visible_width - btnSize * 4)/2;
        }

        // The lower board starts five tiles plus one finish-button height down, leaving a band
        // below the upper board (rows 0 to 3) for the arrow.
        int startY = finishBtnSize + btnSize*5;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                NumButton btn = new NumButton(i,j, this);
                int k = i*4+j;
                btn.setValue(numbers[k]);
                RelativeLayout.LayoutParams lp
                        = new RelativeLayout.LayoutParams(btnSize, btnSize);
                lp.leftMargin = j*btnSize+startX;
                lp.topMargin = i*btnSize;
                layout.addView(btn, lp);

                btn = new NumButton(i,j, this);
                btn.setValue(k+1);
                // Index k+1 gives 1 to 15 in order, and the last cell (16) becomes the gap, 0.
                if (btn.getValue() == 16) {
                    btn.setValue(0);
                }
                lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
                lp.leftMargin = j*btnSize+startX;
                lp.topMargin = startY + i*btnSize;
                layout.addView(btn, lp);

            }
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.ic_arrow_downward_48dp);
        RelativeLayout.LayoutParams lp
                = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top at 4.5 tiles: half a tile below the upper board's bottom edge, in the space before
        // the lower board.
        lp.topMargin = btnSize*4 + btnSize/2;
        layout.addView(imageView, lp);
    }

    public void finish(View view) {

        finish();
    }
}
