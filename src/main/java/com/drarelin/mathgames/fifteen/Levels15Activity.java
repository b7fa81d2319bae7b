/*
 * Shows a level-select grid of 15 buttons for the fifteen game and unlocks them up to the highest
 * completed level, which is stored under "LEVEL" in the "LEVELS15" SharedPreferences. Tapping an
 * unlocked button starts Game15Activity for a result, with the level number taken from the button
 * label. If that game returns RESULT_FIRST_USER for the level just past the stored maximum, the
 * next button is unlocked and the new maximum is saved. The level field carries the chosen level
 * from startLevel to onActivityResult, and btns must already be built by createViews before a
 * result arrives.
 */
package com.drarelin.mathgames.fifteen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

public class Levels15Activity extends AppCompatActivity {
    Button[] btns;
    protected int level;
    protected static final int REQUEST = 777;
    int maxLevel;

    View.OnClickListener btnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            startLevel(v);
        }
    };
    View.OnClickListener helpButtonClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), Game15HelpActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels15);
        createViews();
    }

    void createViews(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Buttons are a fifth of the screen width after removing two size_8 margins, e.g. (1080 -
        // 2*16) / 5 = 209 px; the grid has four columns, so half a button is left on each side.
        final int buttonSize = (metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.size_8) * 2) / 5;
        final int horizontalMarginSize = buttonSize / 2;
        final int verticalMarginSize = getResources().getDimensionPixelSize(R.dimen.size_64);
        RelativeLayout rl = findViewById(R.id.levels15_layout);
        // get max passed level from SharedPreferences
        SharedPreferences sp = getSharedPreferences("LEVELS15", 0);
        maxLevel = sp.getInt("LEVEL", 0);
        // create layout parameters
        RelativeLayout.LayoutParams lp;
        // create buttons
        btns = new Button[15];
        for (int i = 0; i < btns.length; i++) {
            btns[i] = new Button(this);
            btns[i].setText(String.valueOf(i + 1));
            btns[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));

            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 3f);

            lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            // Index i is placed at column i % 4 and row i / 4, e.g. i = 5 lands in column 1 of row
            // 1; fifteen buttons fill three rows and three cells of the fourth.
            lp.leftMargin = buttonSize * (i % 4) + horizontalMarginSize;
            lp.topMargin = buttonSize * (i / 4) + verticalMarginSize;
            rl.addView(btns[i], lp);

            // Button i is level i + 1, so maxLevel counts completed levels; with the default 0
            // only level 1 is clickable, and locked buttons get no listener at all.
            if(i <= maxLevel) {
                btns[i].setOnClickListener(btnClick);
                btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            } else
                btns[i].setBackgroundResource(R.drawable.rectangle_white_blue_small);
        }

        // The help button is anchored to the bottom-right corner of the layout rather than to the
        // grid.
        Button btn_info = new Button(this);
        btn_info.setText("?");
        btn_info.setTextColor(ContextCompat.getColor(this, R.color.blue));
        btn_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 2f);
        btn_info.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rl.addView(btn_info, lp);
        btn_info.setOnClickListener(helpButtonClick);
    }

    protected void startLevel(View v){
        // The level number is parsed back from the label set in createViews, which is i + 1.
        level = Integer.valueOf(((Button)v).getText().toString());
        Intent intent = new Intent(v.getContext(), Game15Activity.class);
        intent.putExtra("LEVEL", level);
        startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the completion of the first locked-after level advances progress, e.g. with
        // maxLevel 2, winning level 3 unlocks the button labelled 4, while replaying level 1
        // changes nothing.
        if(requestCode == REQUEST)
            if(resultCode == RESULT_FIRST_USER)
                if (maxLevel == level-1) {
                    // btns has indices 0 to 14, so completing level 15 has no next button to
                    // unlock and returns before indexing.
                    if(level >= 15)
                        return;
                    // btns[level] is the button labelled level + 1, the one after the level just
                    // won.
                    btns[level].setOnClickListener(btnClick);
                    btns[level].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                    SharedPreferences sp = getSharedPreferences("LEVELS15", 0);
                    SharedPreferences.Editor editor = sp.edit();
                    // apply writes the preference asynchronously, while maxLevel is updated in
                    // memory at once so a further win is checked against the new value.
                    editor.putInt("LEVEL", level);
                    editor.apply();
                    maxLevel = level;
                }
    }

    public void exit(View v){
        finish();
    }
}
