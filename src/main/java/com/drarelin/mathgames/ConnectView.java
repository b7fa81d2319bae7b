package com.drarelin.mathgames;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tile of the connect game: type 1 is an expression in the left column, type 2 a result in the
 * right one. Both carry the numeric result that matching compares.
 */
public class ConnectView extends AppCompatTextView {
    private final int type;
    private int number;

    public ConnectView(Context context, int type, int width) {
        super(context);
        this.type = type;
        setWidth(width);
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
