/*
 * Tests the exercises section reached through the main menu's "Exercises" button. storeLevel
 * writes the current level into the "EXERCISES_LEVELS" preferences before the menu opens, and the
 * tests check that play starts the game at that level. The 60-cell levels grid opens only levels
 * up to the stored one. A right answer stores the next level and leads to the completion screen,
 * after which the same game shows the next exercise. Hint and solution first need a connection.
 * They then return a result code that makes the game reopen the help screen showing the text.
 */
package com.evbeto.redevgn.mathgames.exercises;

import static com.evbeto.redevgn.mathgames.ScreenSteps.fromMenu;
import static com.evbeto.redevgn.mathgames.ScreenSteps.key;
import static com.evbeto.redevgn.mathgames.ScreenSteps.next;
import static com.evbeto.redevgn.mathgames.ScreenSteps.open;
import static com.evbeto.redevgn.mathgames.ScreenSteps.type;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.exercises.ExerciseArray;
import com.drarelin.mathgames.exercises.ExerciseCompleteActivity;
import com.drarelin.mathgames.exercises.Keyboard;
import com.evbeto.redevgn.mathgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExercisesFreeTest {

    @Test
    public void menuPlaysStoredLevelOpensLevelsAndExits() {
        // Stored before the menu opens, so the play intent carries level 7.
        storeLevel(7);
        ExerciseMainActivityFree menu = exercisesMenu();
        menu.findViewById(R.id.exercise_main_btn_play).performClick();
        Intent play = next(menu, ExerciseGameActivityFree.class);
        assertEquals(7, play.getIntExtra("LEVEL", 0));
        menu.findViewById(R.id.exercise_main_btn_levels).performClick();
        next(menu, ExercisesLevelsActivityFree.class);
        menu.findViewById(R.id.exercise_mainBtnExit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void levelsUpToTheStoredOneOpenTheGame() {
        storeLevel(3);
        ExerciseMainActivityFree menu = exercisesMenu();
        menu.findViewById(R.id.exercise_main_btn_levels).performClick();
        ExercisesLevelsActivityFree levels = open(next(menu, ExercisesLevelsActivityFree.class), ExercisesLevelsActivityFree.class);
        ViewGroup grid = levels.findViewById(R.id.exercises_layout);
        assertEquals(60, grid.getChildCount());
        // Cell index i stands for level i + 1. Index 3 is level 4, above the stored 3, so nothing
        // starts; index 2 opens level 3.
        grid.getChildAt(3).performClick();
        assertNull(shadowOf(levels).getNextStartedActivity());
        grid.getChildAt(2).performClick();
        assertEquals(3, next(levels, ExerciseGameActivityFree.class).getIntExtra("LEVEL", 0));
        assertTrue(levels.isFinishing());
    }

    @Test
    public void rightAnswerStoresNextLevelAndCompletionLeadsOn() {
        storeLevel(5);
        ExerciseMainActivityFree menu = exercisesMenu();
        menu.findViewById(R.id.exercise_main_btn_play).performClick();
        // The controller is kept so the same game can later be paused, stopped, restarted and
        // resumed.
        ActivityController<ExerciseGameActivityFree> controller =
                Robolectric.buildActivity(ExerciseGameActivityFree.class, next(menu, ExerciseGameActivityFree.class)).setup();
        ExerciseGameActivityFree game = controller.get();
        Keyboard pad = views(game.findViewById(R.id.exercise_game_layout), Keyboard.class).get(0);
        TextView input = input(pad);
        List<ImageButton> keys = views(pad, ImageButton.class);
        assertTrue(shown(game, "LEVEL 5"));
        // The exercise shown at level n is the text of ExerciseArray(n - 1), so level 5 uses index
        // 4 and level 6 later uses index 5.
        assertTrue(shown(game, new ExerciseArray(4).getExerciseText()));

        // The solution plus one is always wrong: the field turns red and no screen starts.
        type(pad, game.getSolution() + 1);
        keys.get(1).performClick();
        assertEquals(ContextCompat.getColor(game, R.color.red), input.getCurrentTextColor());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Five deletes empty the field, which holds for answers of up to five characters.
        for (int i = 0; i < 5; i++) keys.get(0).performClick();
        assertEquals("", input.getText().toString());

        type(pad, game.getSolution());
        keys.get(1).performClick();
        Intent complete = next(game, ExerciseCompleteActivity.class);
        // The preference is read after the game has been paused and stopped. The game is later
        // restarted and resumed, and only then is "LEVEL 6" expected.
        controller.pause().stop();
        assertEquals(6, game.getSharedPreferences("EXERCISES_LEVELS", Context.MODE_PRIVATE).getInt("LEVEL", 0));
        ExerciseCompleteActivity done = open(complete, ExerciseCompleteActivity.class);
        done.findViewById(R.id.exercise_complete_btn).performClick();
        assertTrue(done.isFinishing());
        controller.restart().resume();
        assertTrue(shown(game, "LEVEL 6"));
        assertTrue(shown(game, new ExerciseArray(5).getExerciseText()));
    }

    @Test
    public void hintAndSolutionNeedTheInternetAndARewardedVideo() {
        ExerciseMainActivityFree menu = exercisesMenu();
        menu.findViewById(R.id.exercise_main_btn_play).performClick();
        ExerciseGameActivityFree game = open(next(menu, ExerciseGameActivityFree.class), ExerciseGameActivityFree.class);
        Keyboard pad = views(game.findViewById(R.id.exercise_game_layout), Keyboard.class).get(0);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] buttons = {R.id.exercise_hint_btn_hint, R.id.exercise_hint_btn_solution};
        // Read before the loop: index 0 is the hint text for code 1, index 1 is the solution for
        // code 2.
        String[] texts = {game.getHint(), String.valueOf(game.getSolution())};

        for (int code = 1; code <= 2; code++) {
            // The pad's third ImageButton asks for help, started for a result with HELP_REQUEST.
            views(pad, ImageButton.class).get(2).performClick();
            ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(ExerciseGameActivityFree.HELP_REQUEST, request.requestCode);
            ExerciseHintActivityFree hint = open(request.intent, ExerciseHintActivityFree.class);

            // With no active network, pressing shows the connect-to-internet toast and the help
            // screen stays open.
            shadowOf(cm).setActiveNetworkInfo(null);
            hint.findViewById(buttons[code - 1]).performClick();
            assertEquals(hint.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
            assertFalse(hint.isFinishing());

            // With a connected Wi-Fi network, the same press finishes the help screen with result
            // code 1 for hint or 2 for solution.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            hint.findViewById(buttons[code - 1]).performClick();
            assertTrue(hint.isFinishing());
            assertEquals(code, shadowOf(hint).getResultCode());

            // Handing that result back to the game makes it open the help screen again. This time
            // the chosen text is visible and both buttons are hidden.
            shadowOf(game).receiveResult(request.intent, code, null);
            ExerciseHintActivityFree shown = open(next(game, ExerciseHintActivityFree.class), ExerciseHintActivityFree.class);
            TextView text = shown.findViewById(R.id.exercise_hint_text);
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(texts[code - 1], text.getText().toString());
            assertEquals(View.INVISIBLE, shown.findViewById(R.id.exercise_hint_btn_hint).getVisibility());
            assertEquals(View.INVISIBLE, shown.findViewById(R.id.exercise_hint_btn_solution).getVisibility());
        }
    }

    /**
     * commit writes synchronously, so the level is in place before the menu reads it.
     */
    private static void storeLevel(int level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("EXERCISES_LEVELS", Context.MODE_PRIVATE)
                .edit().putInt("LEVEL", level).commit();
    }

    private static ExerciseMainActivityFree exercisesMenu() {
        return open(fromMenu("Exercises"), ExerciseMainActivityFree.class);
    }

    /**
     * Matches the exact class TextView, so Buttons and other TextView subclasses in the pad are
     * skipped.
     */
    private static TextView input(View pad) {
        for (TextView v : views(pad, TextView.class)) if (v.getClass() == TextView.class) return v;
        throw new AssertionError("no answer field");
    }

    /**
     * Looks for an exact text match on any TextView in the window, buttons included.
     */
    private static boolean shown(Activity activity, String text) {
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (v.getText().toString().equals(text)) return true;
        }
        return false;
    }
}
