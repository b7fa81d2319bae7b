/*
 * Shows the activity_exercise_complete layout, and its image button calls finish() to close the
 * screen and return to the activity beneath it on the back stack.
 */
package com.drarelin.mathgames.exercises

import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R

class ExerciseCompleteActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_complete)
        findViewById<ImageButton>(R.id.exercise_complete_btn).setOnClickListener {
            finish()
        }
    }
}
