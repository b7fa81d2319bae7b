/*
 * Plays the same segment puzzle with two-digit numbers on six digit views, tens and units for each
 * operand and for the result. It overrides the steps that depend on the digit count, namely init,
 * equation generation, drawing and checking, while touch handling, feedback, progress and
 * finishing come unchanged from SegmentActivity. Each number is split by / 10 and % 10,
 * substituted digit by digit, and recombined as tens * 10 + units.
 */
package com.drarelin.mathgames.segment;

import android.os.Bundle;
import android.view.View;

import com.drarelin.mathgames.R;

import java.util.ArrayList;

public class SegmentActivity2 extends SegmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void help(View view) {
		super.help(view);
	}

	@Override
	void init() {
		setContentView(R.layout.activity_segment2);

		// Views 0 and 1 are the first number's tens and units, 2 and 3 the second's, 4 and 5 the
		// result's.
		sevenSegmentViews = new SevenSegmentView[6];
		helpButton = findViewById(R.id.segment_help_button);

		restartButton = findViewById(R.id.segment_restart_butttn);
		restartButton.setVisibility(View.INVISIBLE);
		
		segmentSignView = findViewById(R.id.segment_sign);
		segmentEqualView = findViewById(R.id.segment_equal);

        int[] ids = new int[] {R.id.segment1, R.id.segment2, R.id.segment3,
				R.id.segment4, R.id.segment5, R.id.segment6};

        for (int i = 0; i < 6; i++) {
			sevenSegmentViews[i] = findViewById(ids[i]);
			sevenSegmentViews[i].setSegmentListener(touchSegmentListener);
		}

		segmentSignView.setSegmentListener(touchSegmentListener);

		nextQuestion();
		setString(currentString);
		progressBar = findViewById(R.id.segment_progress_bar);

	}

	@Override
	public void restart(View view) {
		super.restart(view);
	}

	@Override
	void levelPlus() {
		int val1, val2, val3;

		// val1 is 10 to 89 and val2 is 10 to 99 - val1, so the sum stays two digits; e.g. val1 =
		// 50 gives val2 from 10 to 49 and val3 from 60 to 99.
		val1 = random.nextInt(80) + 10;
		val2 = random.nextInt(90 - val1) + 10;
		val3 = val1 + val2;

		currentString = generateString(val1, val2, val3, true);
		rightString = val1 + " + " + val2 + " = " + val3;
	}

	@Override
	void levelMinus() {
		int val1, val2, val3;

		// val2 runs from val1 + 10 to 99, keeping val3 between 10 and 89; e.g. val1 = 30 gives
		// val2 from 40 to 99.
		val1 = random.nextInt(80) + 10;
		val2 = random.nextInt(90 - val1) + val1 + 10;
		val3 = val2 - val1;

		currentString = generateString(val2, val1, val3, false);

		rightString = val2 + " - " + val1 + " = " + val3;
	}

	/**
	 * Runs the parent's three passes over six single digits, so each substitution changes only one
	 * tens or units digit; e.g. 47 is handled as 4 and 7.
	 */
	@Override
	protected String generateString(int val1, int val2, int val3,
			boolean plus)
	{
		ArrayList<String> variants = new ArrayList<String>();

		int normal[] = new int[6];
		int temp[] = new int[6];
		
		normal[0] = val1 / 10;
		normal[1] = val1 % 10;
		
		normal[2] = val2 / 10;
		normal[3] = val2 % 10;
		
		normal[4] = val3 / 10;
		normal[5] = val3 % 10;

		String sign;

		if (plus)
			sign = " + ";
		else
			sign = " - ";

		for (int i = 0; i < normal.length; i++)
		{
			System.arraycopy(normal, 0, temp, 0, normal.length);
			
			ArrayList<Integer> map = SegmentConst.mapChange.get(normal[i]);
			if (map != null)
			{
				for (int v : map)
				{
					temp[i] = v;
					// A tens digit replaced by 0 prints as one digit, e.g. 0 and 5 give "5", which
					// setString still splits back into 0 and 5.
					variants.add(temp[0] * 10 + temp[1] + sign + (temp[2] * 10 + temp[3]) + " = " + (temp[4] * 10 + temp[5]));
				}
			}
		}
		
		for (int i = 0; i < normal.length; i++)
		{
			ArrayList<Integer> map1 = SegmentConst.mapCut.get(normal[i]);
			if (map1 != null) for (int val : map1)
			{
				for (int j = 0; j < normal.length; j++)
				{
					if (i != j)
					{
						System.arraycopy(normal, 0, temp, 0, normal.length);
						ArrayList<Integer> map2 = SegmentConst.mapAdd.get(normal[j]);
						if (map2 != null) for (int v2 : map2)
						{
							temp[i] = val;
							temp[j] = v2;
							int expectedResult = 0;
							if (sign.equals(" + "))
							{
								expectedResult = temp[0] * 10 + temp[1] + (temp[2] * 10 + temp[3]);
							} else
							{
								expectedResult = temp[0] * 10 + temp[1] - (temp[2] * 10 + temp[3]);
							}
							// Variants whose recombined numbers still balance need no move and are
							// skipped.
							if (expectedResult != temp[4] * 10 + temp[5])
								variants.add(temp[0] * 10 + temp[1] + sign + (temp[2] * 10 + temp[3]) + " = " + (temp[4] * 10 + temp[5]));
						}
					}
				}
				if (sign.equals(" - "))
				{
					System.arraycopy(normal, 0, temp, 0, normal.length);
					temp[i] = val;
					if (temp[0] * 10 + temp[1] + (temp[2] * 10 + temp[3]) != temp[4] * 10 + temp[5])
						variants.add(temp[0] * 10 + temp[1] + " + " + (temp[2] * 10 + temp[3]) + " = " + (temp[4] * 10 + temp[5]));
				}
			}
		}
		

		if (sign.equals(" + "))
		{
			for (int i = 0; i < normal.length; i++)
			{
				ArrayList<Integer> map1 = SegmentConst.mapAdd.get(normal[i]);
				System.arraycopy(normal, 0, temp, 0, normal.length);
				if (map1 != null)
				{
					for (int val : map1)
					{
						temp[i] = val;
						if (temp[0] * 10 + temp[1] - (temp[2] * 10 + temp[3]) != temp[4] * 10 + temp[5])
							variants.add(temp[0] * 10 + temp[1] + " - " + (temp[2] * 10 + temp[3]) + " = " + (temp[4] * 10 + temp[5]));
					}
				}
			}
		}

		if (variants.size() > 0)
			return variants.get(random.nextInt(variants.size()));
		else
			return null;
	}

	@Override
	void setString(String string) {

		String data[] = string.split(" ");

		int values[] = new int[6];

		for (int i = 0; i < 3; i++) {
			// Each parsed number is split into tens and units; e.g. 47 sends 4 to the tens view
			// and 7 to the units view.
			values[i * 2] = Integer.valueOf(data[i * 2]);
			values[i * 2 + 1] = values[i * 2] % 10;
			values[i * 2] /= 10;
			sevenSegmentViews[i * 2].setValue(values[i * 2]);
			sevenSegmentViews[i * 2 + 1].setValue(values[i * 2 + 1]);
		}

		segmentSignView.setPlus(data[1].equals("+"));
	}

	@Override
	void checkEquality() {

		int inputValues[] = new int[sevenSegmentViews.length];
		boolean containsNull = false;
		for (int i = 0; i < sevenSegmentViews.length; i++)
		{
			inputValues[i] = sevenSegmentViews[i].getValue();
			if (inputValues[i] < 0)
			{
				containsNull = true;
			}
		}

		// Each digit pair is recombined before comparing, so 4,7 + 1,2 = 5,9 passes as 47 + 12 =
		// 59; any negative digit still fails.
		if ((segmentSignView.isPlus() && inputValues[0] * 10 + inputValues[1] + (inputValues[2] * 10 + inputValues[3]) != inputValues[4] * 10 + inputValues[5])
				|| (!segmentSignView.isPlus() && inputValues[0] * 10 + inputValues[1] - (inputValues[2] * 10 + inputValues[3]) != inputValues[4] * 10 + inputValues[5])
				|| containsNull) {
			setErrorState();
		} else {
			setRightState();
		}

	}

}
