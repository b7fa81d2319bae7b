/*
 * Checks the matchstick-style segment game: how a seven-segment digit draws and reads each value,
 * how touches move a segment between the sign and a digit, and how the equation check judges sums.
 * `places` names the lit segments from their layout margins and blue images, `touch` sends one
 * press to a segment, and `right` reads the verdict from the colour of the equals sign.
 */
package com.drarelin.mathgames.segment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;

import com.drarelin.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SegmentRulesTest {

    /** Where the lit segments sit: h0, h1, h2 the top, middle and bottom bars; vl0 upper left... vr1 lower right. */
    private static String places(SevenSegmentView digit) {
        // A segment's top margin divided by step gives its row: 0, 1 or 2 for bars, 0 or 1 for
        // vertical segments.
        int step = digit.getResources().getDimensionPixelSize(R.dimen.size_96)
                - digit.getResources().getDimensionPixelSize(R.dimen.size_24);
        TreeSet<String> lit = new TreeSet<>();
        for (SegmentView s : digit.segments) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) s.getLayoutParams();
            int image = shadowOf(s.getDrawable()).getCreatedFromResId();
            if (image == R.drawable.segment_horizontal_blue) lit.add("h" + lp.topMargin / step);
            // A vertical segment with a left margin is in the right column.
            if (image == R.drawable.segment_vertical_blue) lit.add("v" + (lp.leftMargin > 0 ? "r" : "l") + lp.topMargin / step);
        }
        return String.join(" ", lit);
    }

    private static void touch(SegmentView segment) {
        // A single ACTION_DOWN is enough to toggle a segment.
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static boolean right(SegmentActivity game) {
        // The equals sign's first bar turns green for a true equation and red for a false one.
        int image = shadowOf(game.segmentEqualView.segments[0].getDrawable()).getCreatedFromResId();
        assertTrue(image == R.drawable.segment_horizontal_green || image == R.drawable.segment_horizontal_red);
        return image == R.drawable.segment_horizontal_green;
    }

    @Test
    public void digitsAndSignDecodeFromTheirSegments() {
        SegmentActivity game = Robolectric.buildActivity(SegmentActivity.class).setup().get();
        SevenSegmentView digit = game.sevenSegmentViews[0];
        // Lit segments for digits 0 to 9, in the naming of places.
        String[] drawn = {"h0 h2 vl0 vl1 vr0 vr1", "vr0 vr1", "h0 h1 h2 vl1 vr0", "h0 h1 h2 vr0 vr1",
                "h1 vl0 vr0 vr1", "h0 h1 h2 vl0 vr1", "h0 h1 h2 vl0 vl1 vr1", "h0 vr0 vr1",
                "h0 h1 h2 vl0 vl1 vr0 vr1", "h0 h1 h2 vl0 vr0 vr1"};
        for (int d = 0; d <= 9; d++) {
            digit.setValue(d);
            assertEquals("digit " + d, drawn[d], places(digit));
            assertEquals(d, digit.getValue());
        }
        // A pattern that is no digit reads as -1.
        digit.segments[0].setState(SegmentView.STATE_OFF);  // an 8 without its top bar
        assertEquals(-1, digit.getValue());

        // Touching the plus removes its bar, making a minus; touching the 5's segments[4] adds it,
        // making 6.
        game.setString("9 + 3 = 5");  // the plus's bar onto the 5's lower left: 9 - 3 = 6
        touch(game.segmentSignView.segments[0]);
        assertFalse(game.segmentSignView.isPlus());
        touch(game.sevenSegmentViews[2].segments[4]);
        assertEquals(6, game.sevenSegmentViews[2].getValue());
        assertTrue(right(game));

        // Lets the work delayed after the first solved equation run before the next one is set.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.setString("6 - 3 = 8");  // the 8's lower left onto the minus: 6 + 3 = 9
        touch(game.sevenSegmentViews[2].segments[4]);
        touch(game.segmentSignView.segments[0]);
        assertTrue(game.segmentSignView.isPlus());
        assertTrue(right(game));
    }

    @Test
    public void theEquationCheckDoesTheSums() {
        SegmentActivity one = Robolectric.buildActivity(SegmentActivity.class).setup().get();
        SegmentActivity two = Robolectric.buildActivity(SegmentActivity2.class).setup().get();
        // One-digit and two-digit cases, each a true equation then a false one; "70 + 9 = 97" is
        // false because the sum is 79.
        String[][] cases = {{"3 + 4 = 7", "3 + 4 = 8", "9 - 3 = 6", "9 - 3 = 5", "8 - 8 = 0", "1 + 0 = 0"},
                {"47 + 12 = 59", "47 + 12 = 69", "47 - 12 = 35", "47 - 12 = 36", "17 - 10 = 7", "70 + 9 = 97"}};
        SegmentActivity[] games = {one, two};
        for (int g = 0; g < 2; g++) {
            boolean[] verdicts = new boolean[6];
            for (int c = 0; c < 6; c++) {
                games[g].setString(cases[g][c]);
                games[g].checkEquality();
                verdicts[c] = right(games[g]);
            }
            assertEquals(Arrays.toString(cases[g]), "[true, false, true, false, true, false]", Arrays.toString(verdicts));
        }
    }
}
