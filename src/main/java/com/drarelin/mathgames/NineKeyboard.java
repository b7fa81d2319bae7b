/*
 * Builds a phone-style keypad as a grid of equal cells, three columns by four rows filling the
 * given width and height. It holds ten digit buttons plus backspace and return image buttons in
 * the bottom row, and the setters attach caller-supplied click listeners.
 */
package com.drarelin.mathgames;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

public class NineKeyboard extends RelativeLayout {

    Button[] btns = new Button[10];
    ImageButton btnBackSpace;
    ImageButton btnReturn;

    /**
     * w and h are in pixels; each cell is w / 3 by h / 4, and the digit text is half a cell high.
     */
    public NineKeyboard(Context context, int w, int h) {
        super(context);
        int btnHeight = h / 4;
        int btnWidth = w / 3;
        int textSize = btnHeight / 2;

        // Digits 1-9 fill a 3x3 grid, 0 sits in the middle of the bottom row
        for (int i = 0; i < 10; i++) {
            btns[i] = new Button(context);
            btns[i].setText(String.valueOf(i));
            btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            btns[i].setTextColor(ContextCompat.getColor(context, R.color.white_80));
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btns[i].setTypeface(Typeface.SANS_SERIF);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            params.addRule(ALIGN_PARENT_BOTTOM);
            if (i == 0) {
                params.leftMargin = btnWidth;
                params.bottomMargin = 0 ;
            } else {
                // Rows count up from the bottom: 1 to 3 give (12 - i) / 3 = 3, the top row, 4 to 6
                // give 2, and 7 to 9 give 1, while (i - 1) % 3 picks the column.
                params.bottomMargin = (12 - i) / 3 * btnHeight;
                params.leftMargin = (i - 1) % 3 * btnWidth;
            }
            addView(btns[i], params);
        }

        // Backspace takes the bottom-left cell and return the bottom-right, on either side of 0.
        btnBackSpace = new ImageButton(context);
        btnBackSpace.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        btnBackSpace.setImageResource(R.drawable.ic_backspace);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        params.leftMargin = 0;
        params.bottomMargin = 0;
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(btnBackSpace, params);

        btnReturn = new ImageButton(context);
        btnReturn.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
        btnReturn.setImageResource(R.drawable.ic_return);
        params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        params.leftMargin = 2 * btnWidth;
        params.bottomMargin = 0;
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(btnReturn, params);
    }

    /**
     * One listener serves all ten digits; each button's text is its digit, which can be read from
     * the clicked view.
     */
    public void setNumberOnClickListener(OnClickListener listener) {
        for (int i = 0; i < 10; i++) {
            btns[i].setOnClickListener(listener);
        }
    }

    public void setBackspaceOnClickListener(OnClickListener listener) {
        btnBackSpace.setOnClickListener(listener);
    }

    public void setReturnOnClickListener(OnClickListener listener) {
        btnReturn.setOnClickListener(listener);
    }
}
