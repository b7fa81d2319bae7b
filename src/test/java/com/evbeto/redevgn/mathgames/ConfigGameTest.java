/*
 * Tests the custom-game screen opened from the menu's "Custom" button. The helpers build that
 * screen from the menu's intent, read an operation toggle by its SIGNS index and find a spinner.
 * GAME_BUTTONS and GAMES are parallel, so button g must start GAMES[g]. One test changes an
 * operation and two ranges, checks the extras each of the eight games receives, then reopens the
 * screen to see them restored. The other test checks that the last operation left on cannot be
 * switched off.
 */
package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.MenuTest.button;
import static com.evbeto.redevgn.mathgames.MenuTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Configure game: operations, ranges, the eight games, saving. */
@RunWith(RobolectricTestRunner.class)
public class ConfigGameTest {
    /**
     * The index in this array is the same N as in the operationCheckedN extras the games receive.
     */
    static final int[] SIGNS = {R.id.configGame_btnPlus, R.id.configGame_btnMinus,
            R.id.configGame_btnMultiply, R.id.configGame_btnDivide};
    static final int[] GAME_BUTTONS = {R.id.configGame_btn_1, R.id.configGame_btn_2,
            R.id.configGame_btn_3, R.id.configGame_btn_4, R.id.configGame_btn_5,
            R.id.configGame_btn_6, R.id.configGame_btn_7, R.id.configGame_btn_8};
    static final Class<?>[] GAMES = {LongGameActivityFree.class, GameActivityFree.class,
            TrainTimelessActivityFree.class, MultiplayerActivityFree.class,
            ConnectActivityFree.class, PuzzleActivityFree.class, SortActivityFree.class,
            MemoryTrainActivityFree.class};

    /**
     * The screen is built from the intent the menu actually sends, and setup runs it through
     * create, start and resume.
     */
    static ActivityController<ConfigGameActivityFree> config() {
        Activity menu = menu();
        button(menu, "Custom").performClick();
        return Robolectric.buildActivity(ConfigGameActivityFree.class,
                shadowOf(menu).getNextStartedActivity()).setup();
    }

    static boolean on(Activity config, int sign) {
        return ((ToggleButton) config.findViewById(SIGNS[sign])).isChecked();
    }

    static Spinner spinner(Activity config, int id) {
        return config.findViewById(id);
    }

    @Test
    public void gamesGetTheChosenSettingsWhichAreSavedAndRestored() {
        ActivityController<ConfigGameActivityFree> controller = config();
        Activity config = controller.get();
        Spinner plus = spinner(config, R.id.configGame_spinner_plus);
        Spinner mul = spinner(config, R.id.configGame_spinner_mul);
        // Defaults: addition range 20, multiplication range 9, and all four operations on.
        assertEquals("20", plus.getSelectedItem());
        assertEquals("9", mul.getSelectedItem());
        for (int s = 0; s < 4; s++) assertTrue(on(config, s));

        config.findViewById(R.id.configGame_btnMinus).performClick();
        // These are spinner positions, not values: position 13 of the addition list holds "50" and
        // position 3 of the multiplication list holds "12". Changing the lists shifts these
        // numbers.
        plus.setSelection(13);
        mul.setSelection(3);
        assertEquals("50", plus.getSelectedItem());
        assertEquals("12", mul.getSelectedItem());

        for (int g = 0; g < 8; g++) {
            config.findViewById(GAME_BUTTONS[g]).performClick();
            Intent game = shadowOf(config).getNextStartedActivity();
            assertEquals(GAMES[g].getName(), game.getComponent().getClassName());
            // The chosen strings arrive as int extras. The defaults (0, and true for
            // operationChecked1) are picked so that a missing extra fails the assertion.
            assertEquals(50, game.getIntExtra("addLevel", 0));
            assertEquals(12, game.getIntExtra("mulLevel", 0));
            assertTrue(game.getBooleanExtra("operationChecked0", false));
            assertFalse(game.getBooleanExtra("operationChecked1", true));
            assertTrue(game.getBooleanExtra("operationChecked2", false));
            assertTrue(game.getBooleanExtra("operationChecked3", false));
        }

        // Exit only finishes the screen; the destroy afterwards completes the lifecycle before a
        // fresh screen must bring back the saved choices.
        config.findViewById(R.id.configGame_btnExit).performClick();
        assertTrue(config.isFinishing());
        controller.pause().stop().destroy();

        config = config().get();
        assertFalse(on(config, 1));
        assertTrue(on(config, 0) && on(config, 2) && on(config, 3));
        assertEquals("50", spinner(config, R.id.configGame_spinner_plus).getSelectedItem());
        assertEquals("12", spinner(config, R.id.configGame_spinner_mul).getSelectedItem());
    }

    @Test
    public void theLastOperationCannotBeTurnedOff() {
        Activity config = config().get();
        // Turns off plus, minus and multiply, leaving divide as the only operation on.
        for (int s = 0; s < 3; s++) config.findViewById(SIGNS[s]).performClick();
        assertTrue(on(config, 3));
        // Tapping the only remaining operation is refused, so it stays checked.
        config.findViewById(SIGNS[3]).performClick();
        assertTrue(on(config, 3));
        assertFalse(on(config, 0) || on(config, 1) || on(config, 2));

        // Once plus is on again, divide can be turned off.
        config.findViewById(SIGNS[0]).performClick();
        config.findViewById(SIGNS[3]).performClick();
        assertTrue(on(config, 0));
        assertFalse(on(config, 3));
    }
}
