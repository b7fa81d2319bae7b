/*
 * Hands the base configuration screen the free game activity classes through the getGameClass
 * override, so the games it opens are these subclasses.
 */
package com.evbeto.redevgn.mathgames

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.ConfigGameActivity

class ConfigGameActivityFree : ConfigGameActivity() {

    private val gameClass: Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivityFree::class.java,
        GameActivityFree::class.java,
        TrainTimelessActivityFree::class.java,
        MultiplayerActivityFree::class.java,
        ConnectActivityFree::class.java,
        PuzzleActivityFree::class.java,
        SortActivityFree::class.java,
        MemoryTrainActivityFree::class.java
    )

    /**
     * Returns the one shared array, so callers see the entries in their declared order.
     */
    override fun getGameClass(): Array<Class<out AppCompatActivity>> {
        return gameClass
    }

}
