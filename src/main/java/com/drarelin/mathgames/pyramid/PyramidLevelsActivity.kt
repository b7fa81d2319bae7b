/*
 * Level picker for the pyramid game. Each level button starts PyramidActivity with the chosen
 * level, the help button opens PyramidHelpActivity, and the exit button closes the screen.
 */
package com.drarelin.mathgames.pyramid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.R

open class PyramidLevelsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pyramid_levels)

        startLevel()
    }

    /**
     * Open so a subclass can change how the buttons are wired; onCreate calls it right after the
     * layout is set, because the findViewById lookups need that layout.
     */
    open fun startLevel() {
        val buttons = arrayOf(
            findViewById<Button>(R.id.pyramid_levels_btn_3),
            findViewById<Button>(R.id.pyramid_levels_btn_5),
            findViewById<Button>(R.id.pyramid_levels_btn_7)
        )

        buttons.forEach {
            it.setOnClickListener(btnClick)
        }
        findViewById<Button>(R.id.pyramid_levels_btn_help).setOnClickListener {
            val intent = Intent(this, PyramidHelpActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageButton>(R.id.pyramid_levelsBtnExit).setOnClickListener {
            finish()
        }
    }

    open val btnClick = View.OnClickListener {
        // The level comes from the button's label, so each label must be a plain integer or toInt
        // throws; the value is passed under the key "LEVEL".
        val level: Int = (it as Button).text.toString().toInt()

        val intent = Intent(this, PyramidActivity::class.java)
        intent.putExtra("LEVEL", level)
        startActivity(intent)
    }
}
