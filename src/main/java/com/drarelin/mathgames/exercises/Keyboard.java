/*
 * Builds a fixed numeric keypad as a RelativeLayout split into three equal-height bands. The top
 * band holds an input text field across five columns, with a hint button in the sixth. The middle
 * band holds digits 1 to 5 and a backspace button. The bottom band holds 6 to 9, 0 and an enter
 * button. Every child is placed by absolute pixel margins computed once in the constructor, and
 * the owner attaches click handling afterwards through the four setters.
 */
package com.drarelin.mathgames.exercises;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

public class Keyboard extends RelativeLayout {

    /**
     * Six columns across; the last one holds hint, backspace and enter, which leaves NUM_COLUMNS
     * for digits.
     */
    static final int COLUMNS = 6;
    static final int NUM_COLUMNS = COLUMNS-1;
    static final int ROWS = 2;

    /**
     * Ten digit buttons stored row-major: column i of digit row j is at index i + j*NUM_COLUMNS.
     */
    Button[] numbers = new Button[ROWS*NUM_COLUMNS];
    ImageButton clean;
    ImageButton enter;
    TextView inputText;
    ImageButton hint;

    public Keyboard(Context context, int width, int height) {
        super(context);

        // Integer division: a width of 1000 gives 166 px columns, and the 4 leftover pixels stay
        // empty at the right edge. The height is split into three bands, and digit text is a third
        // of a band.
        int btnSize = width / COLUMNS;
        int btnHeight = height / 3;
        float textSize = btnHeight / 3f;

        setPadding(0, 0, 0, 0);

        for (int j = 0; j < ROWS; j++) {
            for (int i = 0; i < NUM_COLUMNS; i++) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnSize, btnHeight);
                lp.leftMargin = (i) * btnSize;
                // j+1 skips the top band, which the input field and hint button occupy.
                lp.topMargin = (j+1) * btnHeight;

                numbers[i+j*NUM_COLUMNS] = new Button(context);
                numbers[i+j*NUM_COLUMNS].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                numbers[i+j*NUM_COLUMNS].setTextColor(ContextCompat.getColor(context, R.color.white_90));
                numbers[i+j*NUM_COLUMNS].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Labels run as index + 1, giving 1 to 9; the final slot (index 9) is labelled 0
                // instead of 10. Example: j=1, i=3 is index 8, which gets label 9.
                if (j == 1 && i == NUM_COLUMNS-1) {
                    numbers[i+j*NUM_COLUMNS].setText("0");
                } else {
                    numbers[i + j * NUM_COLUMNS].setText(String.valueOf(i + j * NUM_COLUMNS + 1));
                }
                addView(numbers[i + j * NUM_COLUMNS], lp);
            }
        }
        clean = new ImageButton(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnSize, btnHeight);
        lp.leftMargin = (COLUMNS-1) * btnSize;
        lp.topMargin = btnHeight;

        clean.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        clean.setImageResource(R.drawable.ic_backspace_16dp);

        addView(clean, lp);

        enter = new ImageButton(context);
        lp = new RelativeLayout.LayoutParams(btnSize, btnHeight);
        lp.leftMargin = (COLUMNS-1) * btnSize;
        lp.topMargin = 2 * btnHeight;

        enter.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        enter.setImageResource(R.drawable.ic_return);
        addView(enter, lp);

        inputText = new TextView(context);
        // No margins are set, so the field sits at the top-left corner, spanning the five digit
        // columns.
        lp = new RelativeLayout.LayoutParams((COLUMNS-1) * btnSize, btnHeight);

        inputText.setBackgroundResource(R.drawable.rectangle_white_blue2_stroke);
        inputText.setTextColor(ContextCompat.getColor(context, R.color.blue));
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight / 2f);
        inputText.setGravity(Gravity.CENTER_VERTICAL);
        inputText.setPadding(getResources().getDimensionPixelSize(R.dimen.size_8), 0, 0, 0);
        addView(inputText, lp);

        hint = new ImageButton(context);
        lp = new RelativeLayout.LayoutParams(btnSize, btnHeight);
        // With no topMargin the hint button takes the top band of the sixth column, beside the
        // input field.
        lp.leftMargin = (COLUMNS-1) * btnSize;

        hint.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        hint.setImageResource(R.drawable.ic_hint);
        addView(hint, lp);
    }

    /**
     * One listener receives clicks from all ten digit buttons, so it has to tell them apart from
     * the clicked view, for example by its text.
     */
    public void setNumberListener(View.OnClickListener listener) {
        for (Button btn: numbers) {
            btn.setOnClickListener(listener);
        }
    }

    public void setCleanListener(View.OnClickListener listener) {
        clean.setOnClickListener(listener);
    }

    public void setEnterListener(View.OnClickListener listener) {
        enter.setOnClickListener(listener);
    }

    public void setHintListener(View.OnClickListener listener) {
        hint.setOnClickListener(listener);
    }

}
