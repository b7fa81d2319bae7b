/*
 * Draws one digit from seven segments laid out on a fixed grid. setValue looks up the digit's bit
 * mask in SEGMENT_MASK and lights segment i when bit i is set. getValue rebuilds the mask from the
 * segment states and searches the table, so a pattern changed by touch reads back as a digit or as
 * -1. The state methods recolour every lit segment of the digit together.
 */
package com.drarelin.mathgames.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarelin.mathgames.R;

// цифра
public class SevenSegmentView extends RelativeLayout {
    // верхний сегмент в нумерации часов
    // по часовой стрелке от 12 (0), в центре (6)

    // 7 сегментов цифры
    SegmentView[] segments = new SegmentView[7];

    public SevenSegmentView(Context context) {
        super(context);
        createViews(context);
    }

    public SevenSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createViews(context);
    }

    public SevenSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createViews(context);
    }
    // маскировка цифр для определения символа
    // каждый бит число отвечает за состояние каждого сегмента
    // если 1 - состояние сегмента on
    // если 0 - состояние сегмента off
    public final int[] SEGMENT_MASK = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111};

    // создание всех сегментов и размещение их на макете
    void createViews(Context context) {
        // size is the offset between segment positions, taken as the difference of two dimension
        // resources. Right-hand and lower segments are shifted by size, and the bottom bar by
        // twice that.
        int w = getResources().getDimensionPixelSize(R.dimen.size_24);
        int size = getResources().getDimensionPixelSize(R.dimen.size_96) - w;
        for (int i = 0; i < segments.length; ++i) {
            segments[i] = new SegmentView(context);
        }
        // расположение сегментов
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Segment 0 sits at the origin. Segments 1 and 2 form the right column, with 2 one size
        // lower. Segment 3 is the bottom bar. Segments 4 and 5 form the left column, lower and
        // upper. Segment 6 is the middle bar, one size down.
        segments[0].setHorizontal(true);
        addView(segments[0], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size;
        addView(segments[1], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size;
        lp.topMargin = size;
        addView(segments[2], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = size * 2;
        segments[3].setHorizontal(true);
        addView(segments[3], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = size;
        addView(segments[4], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(segments[5], lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = size;
        segments[6].setHorizontal(true);
        addView(segments[6], lp);
    }

    public void setValue(int value) {
        // value must be 0 to 9, or indexing SEGMENT_MASK throws. For example, 1 gives mask 6,
        // binary 0000110, so only segments 1 and 2 are lit.
        int mask = SEGMENT_MASK[value];
        int bit = 1;
        for (int i = 0; i < 7; i++) {
            if ((mask & bit) > 0) {
                segments[i].setState(SegmentView.STATE_ON);
            } else {
                segments[i].setState(SegmentView.STATE_OFF);
            }
            bit <<= 1;
        }
    }

    public int getValue() {
        int value;
        int mask = 0;
        for (int i = 0; i < 7; i++) {
            // This relies on STATE_ON being 1 and STATE_OFF being 0, so each state becomes exactly
            // bit i. A segment that was never set reads as 0.
            mask |= segments[i].getState() << i;
        }
        for (value = 0; value < SEGMENT_MASK.length; ++value) {
            if (mask == SEGMENT_MASK[value]) {
                return value;
            }
        }
        // A pattern that is not a digit gives -1, including a new view with every segment off.
        return -1;
    }

    // задает обработчик касаний сегментов цифры
    public void setSegmentListener(View.OnTouchListener listener) {
        for (int i = 0; i < segments.length; ++i) {
            segments[i].setOnTouchListener(listener);
        }
    }

    public void setErrorState() {
        for (int i = 0; i < segments.length; ++i) {
            segments[i].setErrorState();
        }
    }

    public void setRightState() {
        for (SegmentView segment : segments) {
            segment.setRightState();
        }
    }

    public void setNormalState() {
        for (int i = 0; i < segments.length; ++i) {
            segments[i].setNormalState();
        }
    }
}
