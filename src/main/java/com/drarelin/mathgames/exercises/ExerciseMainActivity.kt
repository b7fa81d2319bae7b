/*
 * Entry screen for the exercises section: Play starts the game at the level stored in the
 * "EXERCISES_LEVELS" preferences, Levels opens the level picker, and Exit closes this screen.
 */
package com.drarelin.mathgames.exercises

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import kotlinx.android.synthetic.main.activity_exercise_main.*

open class ExerciseMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_main)

        exercise_main_btn_play.setOnClickListener {
            play()
        }
        exercise_main_btn_levels.setOnClickListener {
            startLevels()
        }
        exercise_mainBtnExit.setOnClickListener {
            finish()
        }
    }

    open fun play() {
        val sharedPrefs = getSharedPreferences(
                "EXERCISES_LEVELS", Context.MODE_PRIVATE)
        // With nothing stored yet, play starts at level 1.
        val level = sharedPrefs.getInt("LEVEL", 1)
        val intent = Intent(this, ExerciseGameActivity::class.java)
        // ExerciseGameActivity receives the level under the "LEVEL" extra, the same key
        // ExercisesLevelsActivity uses.
        intent.putExtra("LEVEL", level)
        startActivity(intent)
    }

    open fun startLevels() {
        startActivity(Intent(this, ExercisesLevelsActivity::class.java))
    }
}
