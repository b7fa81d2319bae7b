/*
 * Robolectric tests of four puzzle screens (connect, puzzle, sort and memory), each started with
 * the level-1 extras. They are played with synthetic touch events sent to the activity and with
 * clicks. Views are found by type among the game layout's direct children, and the tests check
 * text colours, toasts, result codes and the per-day counters in shared preferences. `start`
 * builds a screen and runs its pending tasks. `drag` sends a down, two moves and an up. `eval`
 * works out an example with the app's own operator strings. `count` reads a daily counter after
 * checking that its stored day is today.
 */
package com.evbeto.redevgn.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.ConnectView;
import com.drarelin.mathgames.NumberView;
import com.drarelin.mathgames.StarsWidget;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The puzzle games of the free app, started with the extras the level ladder sends and played with
 * the touches a user makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleGamesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Resource colours, compared with the text colour of views to read right, wrong and neutral
     * states.
     */
    private final int green = ContextCompat.getColor(context, R.color.green);
    private final int red = ContextCompat.getColor(context, R.color.red);
    private final int blue = ContextCompat.getColor(context, R.color.blue);

    private <T extends Activity> T start(Class<T> game) {
        // LevelsActivity.start sends these for level 1.
        Intent intent = new Intent(context, game).putExtra("addLevel", 20).putExtra("mulLevel", 5);
        T activity = Robolectric.buildActivity(game, intent).setup().get();
        // Runs the tasks the screen posted during setup.
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        // The extra 50 ms makes sure tasks due exactly at `millis` have run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 50));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The centre of the view in screen coordinates, used as a touch point.
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void touch(Activity a, int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both the current uptime, and no meta keys are set.
        MotionEvent e = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger goes down at from, moves to to and lifts there. */
    private static void drag(Activity a, float[] from, float[] to) {
        touch(a, MotionEvent.ACTION_DOWN, from);
        // A move through the midpoint gives the views one step in between before the finger
        // reaches its end point.
        touch(a, MotionEvent.ACTION_MOVE, new float[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        touch(a, MotionEvent.ACTION_MOVE, to);
        touch(a, MotionEvent.ACTION_UP, to);
        idle(0);
    }

    /** The puzzle and sort games draw the dragged tile a row above the finger. */
    private static void dragTileOnto(Activity a, float[] from, View target) {
        float[] to = centre(target);
        // The finger is put one target height below the centre, so the tile drawn above it lands
        // on the target. For example, a centre of (200, 300) with a height of 80 becomes (200,
        // 380).
        drag(a, from, new float[]{to[0], to[1] + target.getHeight()});
    }

    /** Works out an example such as "12 × 3" as the player reads it. */
    private int eval(CharSequence text) {
        // The text must be operand, operator and operand separated by single spaces. For example,
        // "12 × 3" returns 36.
        String[] p = text.toString().split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        String op = p[1];
        if (op.equals(context.getString(R.string.plus))) return a + b;
        if (op.equals(context.getString(R.string.minus))) return a - b;
        if (op.equals(context.getString(R.string.multiply))) return a * b;
        // Any operator other than plus, minus or multiply must be divide, and the division must be
        // exact.
        assertEquals(context.getString(R.string.divide), op);
        assertEquals(0, a % b);
        return a / b;
    }

    /**
     * Looks at direct children only, not the whole view tree.
     */
    private static <V extends View> List<V> children(ViewGroup layout, Class<V> type) {
        List<V> list = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) list.add(type.cast(layout.getChildAt(i)));
        }
        return list;
    }

    private static Button helpButton(ViewGroup layout) {
        for (Button b : children(layout, Button.class)) if ("?".contentEquals(b.getText())) return b;
        throw new AssertionError("no help button");
    }

    private static View visibleImageButton(ViewGroup layout) {
        // Returns null when no ImageButton is visible. The tests use this both to check the finish
        // button has not appeared yet and to press it.
        for (ImageButton b : children(layout, ImageButton.class)) if (b.getVisibility() == View.VISIBLE) return b;
        return null;
    }

    private int count(String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // The counter is only read after checking that its stored "day" is today's day of the
        // month.
        assertEquals(Calendar.getInstance().get(Calendar.DATE), prefs.getInt("day", 0));
        return prefs.getInt(key, 0);
    }

    @Test
    public void connectJoinsPairsWithLinesAndClosesWithThePoints() {
        ConnectActivityFree game = start(ConnectActivityFree.class);
        ViewGroup layout = game.findViewById(R.id.activity_connect);
        helpButton(layout).performClick();
        assertEquals(context.getString(R.string.connect_line_instruction), ShadowToast.getTextOfLatestToast());

        List<ConnectView> examples = new ArrayList<>(), answers = new ArrayList<>(), partners = new ArrayList<>();
        // Views of type 1 are the examples, and all others are the answers.
        for (ConnectView v : children(layout, ConnectView.class)) (v.getType() == 1 ? examples : answers).add(v);
        assertEquals(8, examples.size());
        assertEquals(8, answers.size());
        for (ConnectView example : examples) {
            ConnectView partner = null;
            for (ConnectView answer : answers) {
                // Pairs each example with the answer showing its value. If two answers show the
                // same value, the last one wins.
                if (answer.getText().toString().equals(String.valueOf(eval(example.getText())))) partner = answer;
            }
            assertNotNull(example.getText().toString(), partner);
            partners.add(partner);
        }

        // Dragging an example onto its answer turns both green, hides both after 1 s and sets the
        // result code to 1.
        drag(game, centre(examples.get(0)), centre(partners.get(0)));
        assertEquals(green, examples.get(0).getCurrentTextColor());
        assertEquals(green, partners.get(0).getCurrentTextColor());
        idle(1000);
        assertEquals(View.INVISIBLE, examples.get(0).getVisibility());
        assertEquals(View.INVISIBLE, partners.get(0).getVisibility());
        assertEquals(1, shadowOf(game).getResultCode());

        ConnectView wrong = partners.get(2);
        // Drags from the answer side onto the wrong example. Both turn red and the result code
        // drops from 1 to 0. After 1 s the example is blue again and the answer is still shown.
        drag(game, centre(wrong), centre(examples.get(1)));
        assertEquals(red, examples.get(1).getCurrentTextColor());
        assertEquals(red, wrong.getCurrentTextColor());
        assertEquals(0, shadowOf(game).getResultCode());
        idle(1000);
        assertEquals(blue, examples.get(1).getCurrentTextColor());
        assertEquals(View.VISIBLE, wrong.getVisibility());

        // The seven remaining right pairs end the game with result code 7, which counts the right
        // pairs since the wrong one.
        for (int i = 1; i < 8; i++) {
            assertFalse(game.isFinishing());
            drag(game, centre(examples.get(i)), centre(partners.get(i)));
            idle(1000);
        }
        assertTrue(game.isFinishing());
        assertEquals(7, shadowOf(game).getResultCode());
    }

    /** A puzzle's "?" opens the help screen for a result and hands it the solution as "hint". */
    private static Intent openHelp(PuzzleActivityFree game) {
        helpButton(game.findViewById(R.id.puzzle_layout)).performClick();
        // Removes the intent that was started for a result.
        ShadowActivity.IntentForResult help = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PuzzleHelpActivityFree.class.getName(), help.intent.getComponent().getClassName());
        return help.intent;
    }

    @Test
    public void puzzleIsSolvedByDraggingTilesIntoTheEquations() {
        PuzzleActivityFree game = start(PuzzleActivityFree.class);
        ViewGroup layout = game.findViewById(R.id.puzzle_layout);
        // Each hint line, split on spaces, holds the two numbers at indexes 0 and 2 and the result
        // at index 4.
        String[] hint = openHelp(game).getStringExtra("hint").split("\n");
        List<NumberView> tiles = new ArrayList<>();
        // Five rows with two slots each, placed by each slot's getI and getJ.
        NumberView[][] slots = new NumberView[5][2];
        for (NumberView v : children(layout, NumberView.class)) {
            if (v.getRole() == NumberView.TILE) tiles.add(v);
            else slots[v.getI()][v.getJ()] = v;
        }
        List<float[]> homes = new ArrayList<>();
        // Home positions are taken before any drag moves the tiles.
        for (NumberView tile : tiles) homes.add(centre(tile));
        // Each row's result is the last plain text in its line; the hint line with that result
        // gives the two numbers the row needs.
        TextView[] results = new TextView[5];
        int[][] needed = new int[5][2];
        for (int row = 0; row < 5; row++) {
            for (TextView t : children(layout, TextView.class)) {
                // A row's result is a plain TextView (neither NumberView nor Button) level with
                // the row's first slot. The one furthest right wins.
                if (!(t instanceof NumberView) && !(t instanceof Button) && t.getTop() == slots[row][0].getTop()
                        && (results[row] == null || t.getLeft() > results[row].getLeft())) results[row] = t;
            }
            for (String line : hint) {
                String[] p = line.split(" ");
                // The hint line whose result matches this row's result gives the row's two
                // numbers. If several lines match, the last one wins.
                if (p[4].contentEquals(results[row].getText())) {
                    needed[row][0] = Integer.parseInt(p[0]);
                    needed[row][1] = Integer.parseInt(p[2]);
                }
            }
            // A value of 0 would mean no hint line matched this row.
            assertTrue(needed[row][0] > 0);
        }

        for (int row = 0; row < 5; row++) {
            for (int j = 0; j < 2; j++) {
                if (row == 0 && j == 1) {
                    // A wrong number first: the row turns red, and dragging the right one in swaps it.
                    int t = 0;
                    while (tiles.get(t).getText().length() == 0 || tiles.get(t).getText().toString().equals(String.valueOf(needed[0][1]))) t++;
                    dragTileOnto(game, homes.get(t), slots[0][1]);
                    assertEquals(red, results[0].getCurrentTextColor());
                }
                int t = 0;
                while (!tiles.get(t).getText().toString().equals(String.valueOf(needed[row][j]))) t++;
                dragTileOnto(game, homes.get(t), slots[row][j]);
                assertEquals(String.valueOf(needed[row][j]), slots[row][j].getText().toString());
                // Row 0's result stays blue while only one slot is filled and turns green once
                // both are right.
                if (row == 0) assertEquals(j == 0 ? blue : green, results[0].getCurrentTextColor());
                // The finish button stays hidden until the last row.
                if (row < 4) assertEquals(null, visibleImageButton(layout));
            }
        }
        for (int row = 0; row < 5; row++) assertEquals(green, results[row].getCurrentTextColor());
        for (NumberView tile : tiles) assertEquals(View.INVISIBLE, tile.getVisibility());
        // Solving the puzzle raises today's puzzle counter to 1. The finish button then closes the
        // game with result code 5, one per row.
        assertEquals(1, count("PUZZLE_PREF", "puzzle_count"));
        visibleImageButton(layout).performClick();
        assertTrue(game.isFinishing());
        assertEquals(5, shadowOf(game).getResultCode());
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void puzzleHintIsShownAfterTheRewardedVideo() {
        PuzzleActivityFree game = start(PuzzleActivityFree.class);
        Intent helpIntent = openHelp(game);
        PuzzleHelpActivityFree help = Robolectric.buildActivity(PuzzleHelpActivityFree.class, helpIntent).setup().get();
        Button hintButton = help.findViewById(com.drarelin.mathgames.R.id.puzzleHelpHintBtn);
        TextView hint = help.findViewById(com.drarelin.mathgames.R.id.puzzleHelpHint);
        assertEquals(context.getString(R.string.watch_ads_for_hint), hintButton.getText().toString());
        // The hint starts hidden behind a button asking to watch a video.
        assertEquals(View.GONE, hint.getVisibility());

        setOnline(false);
        // Offline, the button only shows a toast and the help screen stays open.
        hintButton.performClick();
        assertEquals(context.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());

        setOnline(true);
        hintButton.performClick();
        // Online, the help screen closes with result code 1.
        assertTrue(help.isFinishing());
        assertEquals(1, shadowOf(help).getResultCode());
        // The result is passed back to the game by hand, and any work it posts is run.
        shadowOf(game).receiveResult(helpIntent, shadowOf(help).getResultCode(), null);
        idle(0);

        // The stand-in video plays at once and rewards; closing it reopens the help with code 1.
        Intent reopened = shadowOf(game).getNextStartedActivity();
        assertEquals(PuzzleHelpActivityFree.class.getName(), reopened.getComponent().getClassName());
        // The help screen opened with "code" 1 shows the full five-line hint it was first given
        // and hides its button.
        assertEquals(1, reopened.getIntExtra("code", 0));
        help = Robolectric.buildActivity(PuzzleHelpActivityFree.class, reopened).setup().get();
        hint = help.findViewById(com.drarelin.mathgames.R.id.puzzleHelpHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(helpIntent.getStringExtra("hint"), hint.getText().toString());
        assertEquals(5, hint.getText().toString().split("\n").length);
        assertEquals(View.INVISIBLE, help.findViewById(com.drarelin.mathgames.R.id.puzzleHelpHintBtn).getVisibility());

        // With no video loaded, asking again only toasts.
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(game);
        RewardedVideoAdListener listener = video.getRewardedVideoAdListener();
        video.setRewardedVideoAdListener(null);
        // show() is called while the game's listener is detached, and the listener is then put
        // back, so the game gets no callback from this showing.
        video.show();
        video.setRewardedVideoAdListener(listener);
        Intent again = openHelp(game);
        // Empties the queue of started activities, so the check below only sees what the returned
        // result triggers.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // only the screens opened so far
        }
        // Result code 1 is what the help screen's hint button returns.
        shadowOf(game).receiveResult(again, 1, null);
        assertEquals(context.getString(R.string.no_available_video), ShadowToast.getTextOfLatestToast());
        // A toast appears and no help screen is reopened.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void sortIsSolvedByDraggingFromLargestToSmallest() {
        SortActivityFree game = start(SortActivityFree.class);
        ViewGroup layout = game.findViewById(R.id.sort_layout);
        helpButton(layout).performClick();
        assertEquals(context.getString(R.string.sort_instruction), ShadowToast.getTextOfLatestToast());

        List<NumberView> tiles = new ArrayList<>();
        // Six slots placed by getI. NumberViews with role 1 are the tiles.
        NumberView[] slots = new NumberView[6];
        for (NumberView v : children(layout, NumberView.class)) {
            if (v.getRole() == 1) tiles.add(v);
            else slots[v.getI()] = v;
        }
        List<float[]> homes = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (NumberView tile : tiles) {
            homes.add(centre(tile));
            values.add(eval(tile.getText()));
        }
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(null, visibleImageButton(layout));
            int largest = 0;
            // Picks the largest value left, taking the first on ties. Used tiles are marked with
            // MIN_VALUE so they are never picked again. The loop assumes there are exactly six
            // tiles.
            for (int t = 1; t < 6; t++) if (values.get(t) > values.get(largest)) largest = t;
            dragTileOnto(game, homes.get(largest), slots[slot]);
            assertEquals(String.valueOf(values.get(largest)), String.valueOf(slots[slot].getNumber()));
            values.set(largest, Integer.MIN_VALUE);
        }
        for (int slot = 1; slot < 6; slot++) {
            // The slots read strictly from largest to smallest. The finish button then closes the
            // game with result code 6.
            assertTrue(Integer.parseInt(slots[slot].getText().toString()) < Integer.parseInt(slots[slot - 1].getText().toString()));
        }
        visibleImageButton(layout).performClick();
        assertTrue(game.isFinishing());
        assertEquals(6, shadowOf(game).getResultCode());
    }

    private static int visibleStars(StarsWidget stars) {
        int n = 0;
        for (int i = 0; i < stars.getChildCount(); i++) if (stars.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        // Counts the visible star children, but returns 0 while the whole widget is hidden.
        return stars.getVisibility() == View.VISIBLE ? n : 0;
    }

    @Test
    public void memoryFindsPairsUnderTheCovers() {
        MemoryTrainActivityFree game = start(MemoryTrainActivityFree.class);
        ViewGroup layout = game.findViewById(R.id.memory_layout);
        helpButton(layout).performClick();
        assertEquals(context.getString(R.string.memory_instruction), ShadowToast.getTextOfLatestToast());

        List<TextView> cards = new ArrayList<>();
        List<Button> covers = new ArrayList<>();
        for (TextView v : children(layout, TextView.class)) {
            // TextViews that are not Buttons are cards, and Buttons other than "?" are covers.
            if (!(v instanceof Button)) cards.add(v);
            else if (!"?".contentEquals(v.getText())) covers.add((Button) v);
        }
        assertEquals(12, cards.size());
        // Covers and stars stay hidden until the visible ImageButton starts the round.
        for (Button cover : covers) assertEquals(View.INVISIBLE, cover.getVisibility());
        StarsWidget stars = children(layout, StarsWidget.class).get(0);
        assertEquals(0, visibleStars(stars));

        visibleImageButton(layout).performClick();
        idle(500);
        // After 0.5 s all five stars are shown and the start button is gone.
        assertEquals(5, visibleStars(stars));
        assertEquals(null, visibleImageButton(layout));

        // cover of each card, and the values the cards show
        Button[] coverOf = new Button[12];
        int[] value = new int[12];
        for (int c = 0; c < 12; c++) {
            TextView card = cards.get(c);
            for (Button cover : covers) {
                // A card's cover is the visible Button at the same left and top position.
                if (cover.getVisibility() == View.VISIBLE && cover.getLeft() == card.getLeft() && cover.getTop() == card.getTop()) coverOf[c] = cover;
            }
            assertNotNull(coverOf[c]);
            String text = card.getText().toString();
            // Examples keep their value and answers are stored negated, so a pair always satisfies
            // value[a] == -value[e]. For example, "4 + 5" gives 9 and "9" gives -9.
            value[c] = text.contains(" ") ? eval(text) : -Integer.parseInt(text);
        }
        int example = 0;
        while (value[example] < 0) example++;
        int wrong = 0;
        while (value[wrong] >= 0 || value[wrong] == -value[example]) wrong++;
        coverOf[example].performClick();
        coverOf[wrong].performClick();
        assertEquals(red, cards.get(example).getCurrentTextColor());
        assertEquals(red, cards.get(wrong).getCurrentTextColor());
        // A wrong pair turns both cards red and costs one star, from 5 to 4. After 1.5 s the cards
        // are blue again.
        assertEquals(4, visibleStars(stars));
        idle(1500);
        assertEquals(blue, cards.get(wrong).getCurrentTextColor());

        for (int e = 0; e < 12; e++) {
            if (value[e] < 0) continue;
            int answer = 0;
            while (value[answer] != -value[e]) answer++;
            assertFalse(game.isFinishing());
            coverOf[e].performClick();
            coverOf[answer].performClick();
            assertEquals(green, cards.get(e).getCurrentTextColor());
            assertEquals(green, cards.get(answer).getCurrentTextColor());
            idle(1500);
            // After 1.5 s both the matched card and its partner's cover are hidden.
            assertEquals(View.INVISIBLE, cards.get(e).getVisibility());
            assertEquals(View.INVISIBLE, coverOf[answer].getVisibility());
        }
        // Matching the last pair finishes with result code 6. The lost star stays lost and today's
        // memory counter becomes 1.
        assertTrue(game.isFinishing());
        assertEquals(6, shadowOf(game).getResultCode());
        assertEquals(4, visibleStars(stars));
        assertEquals(1, count("MEMORY_PREF", "memory_count"));
    }

    @Test
    public void dailyCountersAddOneOnTheSameDayAndRestartOnANewDay() {
        int today = Calendar.getInstance().get(Calendar.DATE);
        String[][] counters = {{"PUZZLE_PREF", "puzzle_count"}, {"SORT_PREF", "sort_count"}, {"MEMORY_PREF", "memory_count"}};
        // Two passes: first with today stored, then with a day that differs from today and is
        // always in 1–28. For example, the 28th gives 1 and the 31st gives 4.
        for (int day : new int[]{today, today % 28 + 1}) {
            for (String[] c : counters) {
                // commit writes the counter at once, before the game reads it.
                context.getSharedPreferences(c[0], Context.MODE_PRIVATE).edit().putInt("day", day).putInt(c[1], 4).commit();
            }
            // Calls gameOver directly, so each game records one play without being solved.
            start(PuzzleActivityFree.class).gameOver();
            start(SortActivityFree.class).gameOver();
            start(MemoryTrainActivityFree.class).gameOver();
            // On the same day the stored 4 becomes 5. On a different stored day the counter starts
            // again at 1.
            for (String[] c : counters) assertEquals(c[0], day == today ? 5 : 1, count(c[0], c[1]));
        }
    }
}
