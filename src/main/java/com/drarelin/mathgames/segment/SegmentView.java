/*
 * Shows a single segment image whose drawable depends on two fields: its orientation and whether
 * it is lit. setState records the lit state and shows blue or grey. The error, right and normal
 * methods only swap the colour of a lit segment to red, green or blue. They never change the
 * stored state, so getState and later setNormalState calls still see the original value.
 */
package com.drarelin.mathgames.segment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.drarelin.mathgames.R;

public class SegmentView extends AppCompatImageView {
    // состояния сегментов
    static final int STATE_OFF = 0;     // серый
    static final int STATE_ON = 1;      // видимый синий

    // ориентация элемента
    boolean horizontal;

    // текущее состояние сегмента
    int state;

    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the flag; the image is chosen at the next setState or colour call, so call this
     * before setState.
     */
    public void setHorizontal(boolean isHorizontal) {
        horizontal = isHorizontal;
    }

    // изменение цвета сегмента
    public void setState(int newState) {
        // A value other than STATE_ON or STATE_OFF is stored but leaves the current image
        // unchanged.
        state = newState;
        if (newState == STATE_ON) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_blue);
            } else {
                setImageResource(R.drawable.segment_vertical_blue);
            }
        } else if (newState == STATE_OFF) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_grey);
            } else {
                setImageResource(R.drawable.segment_vertical_grey);
            }
        }
    }

    /**
     * An unlit segment keeps its grey image, so only the lit segments of a digit or sign show the
     * error colour.
     */
    public void setErrorState() {
        if (state == STATE_ON) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_red);
            } else {
                setImageResource(R.drawable.segment_vertical_red);
            }
        }
    }

    public void setRightState() {
        if (state == STATE_ON) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_green);
            } else {
                setImageResource(R.drawable.segment_vertical_green);
            }
        }
    }

    /**
     * Restores the blue or grey image from the stored state, undoing setErrorState or
     * setRightState.
     */
    public void setNormalState() {
        if (state == STATE_ON) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_blue);
            } else {
                setImageResource(R.drawable.segment_vertical_blue);
            }
        } else if (state == STATE_OFF) {
            if (horizontal) {
                setImageResource(R.drawable.segment_horizontal_grey);
            } else {
                setImageResource(R.drawable.segment_vertical_grey);
            }
        }
    }

    public int getState() {
        return state;
    }
}
