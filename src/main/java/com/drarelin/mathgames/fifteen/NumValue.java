package com.drarelin.mathgames.fifteen;

/**
 * A cell of the fifteen board at row i, column j: a tile's number, 0 for the gap, -1 for a
 * cut-out.
 */
public class NumValue {
    private final int i;
    private final int j;
    private int value;

    public NumValue(int i, int j) {
        this.i = i;
        this.j = j;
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
    }
}
