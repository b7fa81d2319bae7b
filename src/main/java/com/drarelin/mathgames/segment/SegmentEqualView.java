/*
 * Draws an equals sign from two horizontal segments that are lit from creation, one aligned to the
 * top of the layout and one to the bottom. Every constructor builds both segments. The three state
 * methods forward the colour change to both, so the sign turns red, green or back to blue as a
 * unit.
 */
package com.drarelin.mathgames.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/* Двойной сегмент для отображения равно */
public class SegmentEqualView extends RelativeLayout {
    // сегменты
    SegmentView[] segments = new SegmentView[2];

    public SegmentEqualView(Context context) {
        super(context);
        createView(context);
    }

    public SegmentEqualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public SegmentEqualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    /**
     * setHorizontal must come before setState so that the horizontal lit drawable is chosen. Each
     * segment gets its own LayoutParams because the two alignment rules differ.
     */
    void createView(Context context) {
        segments[0] = new SegmentView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segments[0].setHorizontal(true);
        segments[0].setState(SegmentView.STATE_ON);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(segments[0], lp);

        segments[1] = new SegmentView(context);
        segments[1].setHorizontal(true);
        segments[1].setState(SegmentView.STATE_ON);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(segments[1], lp);
    }

    /* перевести в состояние сигнализации об ошибке */
    public void setErrorState() {
        for (SegmentView s : segments) {
            s.setErrorState();
        }
    }

    /* из нормального состояния перейти в состояние правильного ответа */
    public void setRightState() {
        for (SegmentView s : segments) {
            s.setRightState();
        }
    }

    // normal state
    public void setNormalState() {
        for (SegmentView s : segments) {
            s.setNormalState();
        }
    }
}
