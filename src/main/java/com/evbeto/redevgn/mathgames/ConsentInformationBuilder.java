/*
 * Static pass-through that returns the consent SDK's ConsentInformation instance for the given
 * context.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;

public class ConsentInformationBuilder {
    public static ConsentInformation getInstance(Context context) {
        return ConsentInformation.getInstance(context);
    }
}
