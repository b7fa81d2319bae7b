/*
 * Gives the base levels screen the free game activity classes through gameClass. Unlike the
 * configuration list, it has seven entries and no multiplayer activity.
 */
package com.evbeto.redevgn.mathgames

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.LevelsActivity

class LevelsActivityFree : LevelsActivity() {
    override val gameClass: Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivityFree::class.java,
        GameActivityFree::class.java,
        TrainTimelessActivityFree::class.java,
        ConnectActivityFree::class.java,
        PuzzleActivityFree::class.java,
        SortActivityFree::class.java,
        MemoryTrainActivityFree::class.java
    )
}
