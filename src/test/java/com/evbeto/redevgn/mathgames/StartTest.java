/*
 * Checks the app's start the way a launcher finds it. The test resolves the package's launch
 * intent and starts that activity. It checks that the activity is the main menu and is not
 * finishing. It then walks the window's view tree depth-first, collecting the label of each Button
 * and the content description of each ImageButton. The labels are printed joined with " | ", and
 * the test requires at least 21 of them.
 */
package com.evbeto.redevgn.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: resolves the launcher as Android's launcher does, starts it and prints what the
 * first screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheMainMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared as the launcher,
        // which the next assertion reports by name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launch);

        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivityFree.class, activity.getClass());
        assertFalse(activity.isFinishing());

        List<String> labels = new ArrayList<>();
        collectLabels(activity.getWindow().getDecorView(), labels);
        System.out.println("Math Games main menu: " + String.join(" | ", labels));
        // This is a lower bound, so adding menu entries keeps the test passing.
        assertTrue(labels.size() >= 21);
    }

    /**
     * Button is tested before ViewGroup, and ImageButton gets its own branch because it is not a
     * Button. String.valueOf turns a missing content description into the text "null" instead of
     * failing.
     */
    private static void collectLabels(View view, List<String> labels) {
        if (view instanceof Button) {
            labels.add(((Button) view).getText().toString());
        } else if (view instanceof ImageButton) {
            labels.add(String.valueOf(view.getContentDescription()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLabels(group.getChildAt(i), labels);
            }
        }
    }
}
