/*
 * Shows a hint and a solution passed in through the launching Intent, revealing whichever one the
 * user picks. Either choice hides both choice buttons, so only one text is shown per visit, and OK
 * closes the screen.
 */
package com.drarelin.mathgames.exercises

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import kotlinx.android.synthetic.main.activity_exercise_hint.*

open class ExerciseHintActivity : AppCompatActivity() {

    var hint = ""
    var solution = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_hint)

        // Both extras are required: a missing "hint" or "solution" makes !! throw a
        // NullPointerException here.
        hint = intent.getStringExtra("hint")!!
        solution = intent.getStringExtra("solution")!!

        exercise_hint_btn_hint.setOnClickListener {
            showHint(hint)
        }
        exercise_hint_btn_solution.setOnClickListener {
            showSolution(solution)
        }
        exercise_hint_btn_ok.setOnClickListener {
            finish()
        }

    }

    open fun showHint(hint: String) {
        exercise_hint_text.text = hint
        exercise_hint_text.visibility = View.VISIBLE
        exercise_hint_btn_hint.visibility = View.INVISIBLE
        exercise_hint_btn_solution.visibility = View.INVISIBLE
    }

    open fun showSolution(solution: String) {
        exercise_hint_text.text = solution
        exercise_hint_text.visibility = View.VISIBLE
        exercise_hint_btn_solution.visibility = View.INVISIBLE
        exercise_hint_btn_hint.visibility = View.INVISIBLE
    }
}
