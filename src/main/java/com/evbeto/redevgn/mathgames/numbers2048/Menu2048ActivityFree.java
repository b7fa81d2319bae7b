/*
 * Routes the 2048 menu choices. The two smaller modes start Game2048ActivityFree with a "maxPower"
 * extra of 2 or 3. start16_game never starts a game; it opens PremiumDialogActivity with "mode"
 * set to 1.
 */
package com.evbeto.redevgn.mathgames.numbers2048;

import android.content.Intent;

import com.drarelin.mathgames.numbers2048.Menu2048Activity;
import com.evbeto.redevgn.mathgames.PremiumDialogActivity;

public class Menu2048ActivityFree extends Menu2048Activity {
    @Override
    protected void start4_game() {
        Intent intent = new Intent(this, Game2048ActivityFree.class);
        intent.putExtra("maxPower", 2);
        startActivity(intent);
    }

    @Override
    protected void start8_game() {
        Intent intent = new Intent(this, Game2048ActivityFree.class);
        intent.putExtra("maxPower", 3);
        startActivity(intent);
    }

    @Override
    protected void start16_game() {
        Intent intent = new Intent(this, PremiumDialogActivity.class);
        intent.putExtra("mode", 1);
        startActivity(intent);
    }
}
