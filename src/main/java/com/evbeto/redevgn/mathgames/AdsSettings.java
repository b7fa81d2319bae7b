package com.evbeto.redevgn.mathgames;

import android.content.Context;

public class AdsSettings {
    /**
     * The result does not depend on stored settings; callers treat true as ads on.
     */
    public static boolean getState(Context context) {
        context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // ads are always enabled in the free version
        boolean res = true;
        return res;
    }
}
