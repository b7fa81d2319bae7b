/*
 * Draws a horizontal, centred row of five star images and shows a rating by hiding the trailing
 * stars. decreaseStars lowers the shown count by one and never goes below zero.
 */
package com.drarelin.mathgames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StarsWidget extends LinearLayout {
    final static int MAX_STARS = 5;
    ImageView[] stars = new ImageView[MAX_STARS];
    int starsCount = MAX_STARS;

    public StarsWidget(Context context) {
        super(context);
        createViews(context);
    }

    public StarsWidget(Context context, AttributeSet atr) {
        super(context, atr);
        createViews(context);
    }

    void createViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        for (int i = 0; i < MAX_STARS; i++) {
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.ic_star);
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(stars[i], layParams);
        }
    }

    /**
     * Shows the first count stars and hides the rest. INVISIBLE keeps their space, so the visible
     * stars do not shift. A count of 5 or more shows every star; a count of 0 or less hides them
     * all.
     */
    void setStarsNumber(int count) {
        starsCount = count;
        for (int i = 0; i < MAX_STARS; i++) {
            if (i < count) {
                stars[i].setVisibility(View.VISIBLE);
            } else {
                stars[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void decreaseStars() {
        if (starsCount > 0) {
            starsCount--;
        }
        setStarsNumber(starsCount);
    }
}
