/*
 * Shows a puzzle help screen whose hint text, taken from the intent's "hint" extra, stays hidden
 * until its button is pressed.
 */
package com.drarelin.mathgames

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class PuzzleHelpActivity : AppCompatActivity() {

    var hint = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle_help)

        findViewById<ImageButton>(R.id.puzzleHelpExit).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.puzzleHelpHint).visibility = View.GONE

        // The !! makes a launch without a "hint" extra throw here.
        hint = intent.getStringExtra("hint")!!
        findViewById<TextView>(R.id.puzzleHelpHint).text = hint

        findViewById<Button>(R.id.puzzleHelpHintBtn).setOnClickListener {
            showHint()
        }
    }

    /**
     * Reveals the hint and hides the button; INVISIBLE keeps the button's layout space, so the
     * views around it do not shift.
     */
    open fun showHint() {
        findViewById<TextView>(R.id.puzzleHelpHint).visibility = View.VISIBLE
        findViewById<Button>(R.id.puzzleHelpHintBtn).visibility = View.INVISIBLE
    }
}
