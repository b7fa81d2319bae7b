/*
 * Shows a 2048 tile as a text view whose background GradientDrawable is tinted with the color that
 * colorMap gives for the tile value, with the value as text sized from size. setValue and
 * clearImage either apply their change at once or post a runnable to apply it after a delay. Each
 * call first cancels both pending runnables, so only the most recent call takes effect. setSize
 * should be called before showing values, since the text size is derived from it.
 */
package com.drarelin.mathgames.numbers2048;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.R;

public class FitImage extends AppCompatTextView {
    private int value;
    int size = 48;
    /**
     * Maps powers of two up to 8388608, plus 0 for an empty tile, to ARGB colors;
     * SparseIntArray.get returns 0 for any missing key, which gives a fully transparent tint.
     */
    final static SparseIntArray colorMap = new SparseIntArray();

    static{
        colorMap.put(0, 0x88CAD4E0);
        colorMap.put(2, 0xFF98DC55);
        colorMap.put(4, 0xFF5CBEE4);
        colorMap.put(8, 0xFFFFC63E);
        colorMap.put(16, 0xFFDC6555);
        colorMap.put(32, 0xFF59CB86);
        colorMap.put(64, 0xFFED954A);
        colorMap.put(128, 0xFFE76A82);

        colorMap.put(256, 0xFF3DA18B);
        colorMap.put(512, 0xFFE77E54);
        colorMap.put(1024, 0xFF3477DB);
        colorMap.put(2048, 0xFFF4A40B);

        colorMap.put(4096, 0xFF957B8D);
        colorMap.put(8192, 0xFF5F9EA0);
        colorMap.put(16384, 0xFFD6AAD8);
        colorMap.put(32768, 0xFF496A9B);

        colorMap.put(65536, 0xFF9CBEFC);
        colorMap.put(131072, 0xFF13680A);
        colorMap.put(262144, 0xFFDC6555);
        colorMap.put(524288, 0xFF98DC55);

        colorMap.put(1048576, 0xFFED954A);
        colorMap.put(2097152, 0xFFE76A82);
        colorMap.put(4194304, 0xFF59CB86);
        colorMap.put(8388608, 0xFF5CBEE4);
    }

    /**
     * Delayed form of the immediate branch in setValue, posted on this view's message queue.
     */
    final Runnable run = new Runnable(){
        public void run(){
            setVisibility(VISIBLE);
            ((GradientDrawable)getBackground()).setColor(colorMap.get(value));
            if(value == 0)
                setText("");
            else {
                setText(String.valueOf(value));
                setNumberSize(value);
            }
        }
    };
    final Runnable runClear = new Runnable(){
        public void run(){
            setVisibility(INVISIBLE);
        }
    };

    public FitImage(Context context) {
        super(context);
        init(context);
    }

    public FitImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSize(int size){
        this.size = size;
    }

    void init(Context context){
        setBackgroundResource(R.drawable.im2048);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setTextColor(ContextCompat.getColor(context, R.color.white_90));
        // A new tile starts with value 0 and invisible.
        clearImage(0);
    }

    public void setValue(int value, long delay){
        // The tile becomes visible at once even for a delayed value, so until run fires it shows
        // its previous color and text.
        setVisibility(VISIBLE);
        this.value = value;
        // Cancelling both runnables keeps an older delayed update or clear from overwriting this
        // value later.
        removeCallbacks(run);
        removeCallbacks(runClear);
        if(delay == 0){
            ((GradientDrawable)getBackground()).setColor(colorMap.get(this.value));
            if(value == 0)
                setText("");
            else{
                setText(String.valueOf(this.value));
                setNumberSize(value);
            }
        }
        else
            postDelayed(run, delay);
    }

    void setNumberSize(int val){
        // Longer numbers get smaller text, using integer division of size; with size 48, 2048 gets
        // 16 px, 16384 gets 12 px and 1048576 gets 9 px.
        if(val < 10000)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 3);
        else if(val < 1000000)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 4);
        else
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 5);
    }

    public void clearImage(long delay){
        // The value is reset immediately even when hiding is delayed, so getValue returns 0 at
        // once.
        this.value = 0;
        removeCallbacks(run);
        removeCallbacks(runClear);
        if(delay == 0)
            setVisibility(INVISIBLE);
        else
            postDelayed(runClear, delay);
    }

    public int getValue(){
        return value;
    }
}
