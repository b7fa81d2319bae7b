/*
 * A centred text cell for one position of a number grid, remembering its row, column, value,
 * whether it is editable and a highlight state. The active flag chooses between an editable white
 * look and a fixed blue look, and the highlight state only repaints a cell while it is active.
 */
package com.drarelin.mathgames.pyramid;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

public class NumberView extends AppCompatTextView {

	int column;
	int row;
	
	boolean active;
	
	int value;
	
	/**
	 * Highlight states for setState; any value other than SELECTED or ERROR is drawn as NORMAL.
	 */
	static final int NORMAL = 0;
	static final int SELECTED = 1;
	static final int ERROR = 2;
	
	int state;

	public NumberView(int row, int column, Context context)
	{
		super(context);
		active = true;
		setBackgroundResource(R.drawable.rectangle_white_small);
		setTextColor(ContextCompat.getColor(context, R.color.blue));
		setGravity(Gravity.CENTER);
		
		this.row = row;
		this.column = column;
	}
	
	public int getI() {
		return row;
	}

	public void setI(int row) {
		this.row = row;
	}

	public int getJ() {
		return column;
	}

	public void setJ(int column) {
		this.column = column;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		// Zero and negative values show as an empty cell, while the stored value keeps the number.
		if(value <= 0)
		{
			setText("");
		}
		else
		{
			setText(String.valueOf(value));
		}
	}
	
	public void setActive(boolean active)
	{
		// Only the look changes here; the stored highlight state keeps its previous value.
		this.active = active;
		if(active)
		{
			setBackgroundResource(R.drawable.rectangle_white_small);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blue));

		} else
		{
			setBackgroundResource(R.drawable.rectangle_blue_small);
			setTextColor(ContextCompat.getColor(getContext(), R.color.white_80));
		}
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setState(int s)
	{
		// Inactive cells ignore the call entirely, keeping both their look and their stored state.
		if(!active) return;
		state = s;
		if(state == SELECTED)
		{
			setBackgroundResource(R.drawable.rectangle_white_blue_selected_small);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
		} else if(state == ERROR)
		{
			setBackgroundResource(R.drawable.rectangle_red_small);
			setTextColor(ContextCompat.getColor(getContext(), R.color.white_80));
		}
		else
		{
			setBackgroundResource(R.drawable.rectangle_white_small);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
		}
	}

}
