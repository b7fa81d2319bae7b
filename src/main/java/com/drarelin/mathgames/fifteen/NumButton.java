package com.drarelin.mathgames.fifteen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

/**
 * A tile of the fifteen board at row i, column j. A value above 0 shows the tile with its number;
 * the gap (0) and cut-outs (-1) are hidden.
 */
public class NumButton extends AppCompatTextView {
    private final int i;
    private final int j;
    private int value;

    public NumButton(int i, int j, Context context) {
        super(context);
        this.i = i;
        this.j = j;
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white_90));
        setBackgroundResource(R.drawable.btn_rectangle_blue_small);
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        setText(value > 0 ? String.valueOf(value) : "");
        setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
