package com.evbeto.redevgn.mathgames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The user's steps through the free screens, shared by the game tests. */
public final class ScreenSteps {

    /** Starts the launcher's menu, taps the button with this label and gives the intent it sends. */
    public static Intent fromMenu(String label) {
        MainActivityFree menu = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        key(menu.getWindow().getDecorView(), label).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The next screen the activity started, which must be the given one. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(View pad, int value) {
        for (char digit : String.valueOf(value).toCharArray()) key(pad, String.valueOf(digit)).performClick();
    }

    public static Button key(View root, String text) {
        for (Button b : views(root, Button.class)) if (b.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
