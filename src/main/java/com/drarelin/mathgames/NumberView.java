/*
 * Holds one number cell of the puzzle grid as a centered text view, keeping its number, its grid
 * row and column, its role, and a color state that picks its background drawable. A value of 0
 * means the cell is empty. Callers change the value through setNumberWithText, which also updates
 * the text and, for tiles only, the color. setState then redraws the background for normal or
 * selected display from the number and the stored color state, while setColorState stores a color
 * and applies its normal-state background.
 */
package com.drarelin.mathgames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class NumberView extends AppCompatTextView{

    /**
     * The constants form three groups that reuse values (EMPTY, TILE and NORMAL_STATE are all 1),
     * so compare role, colorState and selection state only against their own group.
     */
    public static final int EMPTY = 1;
    public static final int MULTIPLIER = 2;
    public static final int NORMAL_STATE = 1;
    public static final int PRIMARY = 4;
    public static final int RIGHT = 2;
    public static final int TILE = 1;
    public static final int WRONG = 3;
    public static final int SELECTED_STATE = 2;

    /**
     * Row and column the cell was created at; the activity uses them to compute the cell's home
     * position when a drag ends.
     */
    int i;
    int j;
    /**
     * Starts at 0, the empty value, so a first call that sets 0 returns early and changes neither
     * text nor color.
     */
    int number;
    int role; // tile or multiplier slot
    int colorState;



    /**
     * role selects TILE or MULTIPLIER behavior; i and j are the cell's fixed grid indices.
     */
    public NumberView(Context context, int role, int i, int j) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setTextColor(ContextCompat.getColor(context, R.color.white_80));

        this.i = i;
        this.j = j;
        this.role = role;
    }


    /**
     * Layout-inflation constructor; role stays 0, which matches neither TILE nor MULTIPLIER, and i
     * and j stay 0.
     */
    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Ignores repeated and negative values. Only TILE cells recolor here, so a multiplier slot
     * keeps its color state until checkResults sets it. For example, a tile going from 0 to 7
     * shows "7" on the PRIMARY background.
     */
    void setNumberWithText(int number){
        if (number == this.number) return;
        if (number < 0) return;

        this.number = number;

        if (number == 0) {
            if (role == NumberView.TILE)
                setColorState(NumberView.EMPTY);
            this.setText("");
        }
        else {
            if (role == NumberView.TILE)
                setColorState(NumberView.PRIMARY);
            this.setText(String.valueOf(number));
        }
    }

    /**
     * Unlike setNumberWithText, this recolors for any role and leaves the text as it is.
     */
    void setNumber(int number){
        if (number == this.number) return;
        if (number < 0) return;

        this.number = number;

        if (number == 0)
            setColorState(EMPTY);
        else setColorState(PRIMARY);
    }

    /**
     * A number of 0 always gets the empty background, whatever colorState holds. A non-zero number
     * whose colorState is EMPTY, or any unlisted value, matches no case, so its background is left
     * unchanged.
     */
    public void setState(int state){
        if (state == NORMAL_STATE){
            if (number == 0){
                this.setBackgroundResource(R.drawable.btn_rectangle_white_blue_small);
            }
            else {
                switch (colorState) {
                    case RIGHT:
                        this.setBackgroundResource(R.drawable.rectangle_green_small);
                        break;
                    case WRONG:
                        this.setBackgroundResource(R.drawable.rectangle_red_small);
                        break;
                    case PRIMARY:
                        this.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                        break;
                }
            }
        }
        else if (state == SELECTED_STATE){
            if (number == 0){
                this.setBackgroundResource(R.drawable.rectangle_white_blue_selected_small);
            }
            else {
                switch (colorState) {
                    case RIGHT:
                        this.setBackgroundResource(R.drawable.rectangle_green_selected_small);
                        break;
                    case WRONG:
                        this.setBackgroundResource(R.drawable.rectangle_red_selected_small);
                        break;
                    case PRIMARY:
                        this.setBackgroundResource(R.drawable.rectangle_blue_selected_small);
                        break;
                }
            }
        }
    }

    /**
     * Always applies the normal-state drawable, so a selected cell loses its selected look until
     * setState is called again. Unlisted values are stored but draw nothing.
     */
    void setColorState(int colorState){
        this.colorState = colorState;
        switch (colorState){
            case NumberView.EMPTY:
                this.setBackgroundResource(R.drawable.btn_rectangle_white_blue_small);
                break;
            case NumberView.PRIMARY:
                this.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                break;
            case NumberView.WRONG:
                this.setBackgroundResource(R.drawable.rectangle_red_small);
                break;
            case NumberView.RIGHT:
                this.setBackgroundResource(R.drawable.rectangle_green_small);
                break;
        }
    }


    public int getNumber() { return number; }
    public int getRole() {
        return role;
    }
    public int getI() {
        return i;
    }
    public int getJ() {
        return j;
    }
}
