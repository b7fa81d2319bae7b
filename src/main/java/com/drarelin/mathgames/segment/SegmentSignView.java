/*
 * Draws a plus or minus sign from two segments centred in the layout: a horizontal one that is
 * always lit and a vertical one whose state alone decides the sign. The vertical segment starts
 * off, so a new view shows minus. setPlus or a touch listener on that segment changes it, and
 * isPlus reads it back. The state methods recolour both segments, but an unlit vertical segment
 * keeps its grey image.
 */
package com.drarelin.mathgames.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SegmentSignView extends RelativeLayout {
    // сегмент на отображения вида знаков + или -
    SegmentView[] segments = new SegmentView[2];

    public SegmentSignView(Context context) {
        super(context);
        createView(context);
    }

    public SegmentSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public SegmentSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    // создание сегментов знака
    void createView(Context context) {
        // Both segments are centred in the parent, so the vertical one crosses the horizontal one
        // to form the plus.
        segments[0] = new SegmentView(context);
        segments[0].setState(SegmentView.STATE_OFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(segments[0], lp);

        segments[1] = new SegmentView(context);
        segments[1].setHorizontal(true);
        segments[1].setState(SegmentView.STATE_ON);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(segments[1], lp);
    }

    void setPlus(boolean on) {
        if (on) {
            segments[0].setState(SegmentView.STATE_ON);
        } else {
            segments[0].setState(SegmentView.STATE_OFF);
        }
    }

    // задает обработчик касаний вертикального сегмента знака
    public void setSegmentListener(View.OnTouchListener listener) {
        segments[0].setOnTouchListener(listener);
    }

    /**
     * Returns true only while the vertical segment is lit. Error and right colours do not change
     * the result because they leave the stored state alone.
     */
    public boolean isPlus() {
        return segments[0].getState() == SegmentView.STATE_ON;
    }

    public void setErrorState() {
        for (SegmentView s : segments) {
            s.setErrorState();
        }
    }

    public void setRightState() {
        for (SegmentView s : segments) {
            s.setRightState();
        }
    }

    public void setNormalState() {
        for (SegmentView s : segments) {
            s.setNormalState();
        }
    }
}
