/*
 * Shows a completion message for the level number passed in the "level" extra, falling back to 1
 * when the extra is absent, and closes when its button is pressed; LevelsActivity passes a
 * one-based number.
 */
package com.drarelin.mathgames

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class LevelCompletedActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_completed)
        val level = intent.getIntExtra("level", 1)

        val textView = findViewById<TextView>(R.id.levelCompletedText)
        textView.text = "LEVEL $level COMPLETE!"

        findViewById<ImageButton>(R.id.levelCompletedBtn).setOnClickListener { finish() }
    }
}
