/*
 * Checks that every activity the package declares survives Robolectric setup when given a fixed
 * set of extras. The declared activities come from the package manager, each one is built in turn,
 * and a failure is recorded as "name: error" text so that the loop goes on to the remaining
 * screens. The single assertion at the end fails with the whole list.
 */
package com.evbeto.redevgn.mathgames;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen the manifest declares opens with the extras its caller passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // asSubclass throws if a declared class is not an Activity, and it runs outside the
            // try, so such a class stops the test instead of being collected.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // The extras the help screens' callers always pass.
            Intent intent = new Intent(context, type)
                    .putExtra("hint", "3 + 4 = 7").putExtra("solution", "7").putExtra("string", "1+1=2");
            // Throwable is caught, so errors as well as exceptions from a screen's setup are
            // recorded.
            try {
                Robolectric.buildActivity(type, intent).setup();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
