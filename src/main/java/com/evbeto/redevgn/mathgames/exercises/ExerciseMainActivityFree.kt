/*
 * Free exercises menu. The levels action opens the free levels screen, and play starts the free
 * game at the level saved in EXERCISES_LEVELS.
 */
package com.evbeto.redevgn.mathgames.exercises

import android.content.Intent

import com.drarelin.mathgames.exercises.ExerciseMainActivity

class ExerciseMainActivityFree : ExerciseMainActivity() {

    override fun startLevels() {
        startActivity(Intent(this, ExercisesLevelsActivityFree::class.java))
    }

    override fun play() {
        val level = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
            .getInt("LEVEL", 1)
        val intent = Intent(this, ExerciseGameActivityFree::class.java)
        intent.putExtra("LEVEL", level)
        startActivity(intent)
    }

}
