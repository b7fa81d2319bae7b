/*
 * Starts the free exercise game from a tapped level button, then closes the levels screen.
 */
package com.evbeto.redevgn.mathgames.exercises

import android.content.Intent
import android.view.View
import android.widget.Button

import com.drarelin.mathgames.exercises.ExercisesLevelsActivity

class ExercisesLevelsActivityFree : ExercisesLevelsActivity() {

    override fun startLevel(v: View) {
        // The button label holds the level number
        val level = (v as Button).text.toString().toInt()
        // The level is stored in the level property and then read back for the extra.
        this.level = level
        val intent = Intent(v.getContext(), ExerciseGameActivityFree::class.java)
        intent.putExtra("LEVEL", this.level)
        startActivity(intent)
        finish()
    }

}
