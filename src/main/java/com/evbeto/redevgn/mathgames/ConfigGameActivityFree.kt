/*
 * Hands the base configuration screen the free game activity classes through the gameClass
 * override, so the games it opens are these subclasses.
 */
package com.evbeto.redevgn.mathgames

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.ConfigGameActivity

class ConfigGameActivityFree : ConfigGameActivity() {

    override val gameClass: Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivityFree::class.java,
        GameActivityFree::class.java,
        TrainTimelessActivityFree::class.java,
        MultiplayerActivityFree::class.java,
        ConnectActivityFree::class.java,
        PuzzleActivityFree::class.java,
        SortActivityFree::class.java,
        MemoryTrainActivityFree::class.java
    )
}
