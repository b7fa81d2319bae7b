/*
 * Builds an on-screen keypad as a grid of two rows and six columns, placing every button by pixel
 * margins inside a relative layout. The first five columns hold ten digit buttons, numbered 1 to 9
 * and then 0 in the bottom-right cell of that block, while the sixth column holds one image button
 * on top and another below. Callers attach behaviour afterwards through the three listener
 * setters, which rely on the buttons already created in the constructor.
 */
package com.drarelin.mathgames.pyramid;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

public class Keyboard extends RelativeLayout {

	/**
	 * Index k holds the button in row k / 5 and column k % 5; its label is k + 1, except index 9,
	 * which shows 0.
	 */
	Button numbers[] = new Button[10];
	
	static final int ROWS = 2;
	static final int COLUMNS = 6;
	/**
	 * Digit columns only; the remaining column holds the two image buttons.
	 */
	static final int NUM_COLUMNS = COLUMNS - 1;
	
	ImageButton clean;
	ImageButton enter;

	
	public Keyboard(Context context, int width, int height) {
		super(context);
		// Integer division leaves up to five pixels of width and one of height unused; text is a
		// third of the button height, e.g. height 200 gives 100-pixel buttons with 33.3-pixel
		// text.
		final int buttonWidth = width / COLUMNS;
		final int buttonHeight = height / ROWS;
		final float textSize = buttonHeight / 3.0f;
		
		setPadding(0, 0, 0, 0);
		
		for(int i = 0; i < ROWS; i++)
		{
			for(int j = 0; j < NUM_COLUMNS; j++)
			{
				final LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
				params.leftMargin = j * buttonWidth;
				params.topMargin = i * buttonHeight;
				numbers[i * NUM_COLUMNS + j] = new Button(context);
				numbers[i * NUM_COLUMNS + j].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
				numbers[i * NUM_COLUMNS + j].setTextColor(ContextCompat.getColor(context, R.color.white_90));
				numbers[i * NUM_COLUMNS + j].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				if(i == ROWS - 1 && j == NUM_COLUMNS - 1)
				{
					numbers[i * NUM_COLUMNS + j].setText("0");
				}
				else
				{
					numbers[i * NUM_COLUMNS + j].setText(String.valueOf(i * NUM_COLUMNS + j + 1));
				}
				addView(numbers[i * NUM_COLUMNS + j], params);
			}
		}
		
		clean = new ImageButton(context);
		LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
		params.leftMargin = buttonWidth * NUM_COLUMNS;
		clean.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
		clean.setImageResource(R.drawable.ic_backspace_16dp);
		addView(clean, params);
		
		enter = new ImageButton(context);
		params = new LayoutParams(buttonWidth, buttonHeight);
		params.leftMargin = buttonWidth * NUM_COLUMNS;
		params.topMargin = buttonHeight;
		enter.setBackgroundResource(R.drawable.btn_rectangle_blue_small);
		enter.setImageResource(R.drawable.ic_return);
		addView(enter, params);
	}
	
	/**
	 * Every digit button shares this one listener, so it has to tell them apart by the view it
	 * receives.
	 */
	public void setNumberListener(View.OnClickListener listener)
	{
		for(Button btn : numbers)
		{
			btn.setOnClickListener(listener);
		}
	}
	
	
	public void setCleanListener(View.OnClickListener listener)
	{
		clean.setOnClickListener(listener);
	}

	public void setEnterListener(View.OnClickListener listener)
	{
		enter.setOnClickListener(listener);
	}


}
