/*
 * Level picker for the sum table. Each size button starts SumTableActivity with its number as the
 * grid side, and the exit button finishes the activity.
 */
package com.drarelin.mathgames.sumtable

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.R

open class SumTableLevelsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sum_table_levels)

        startLevel()
    }

    open fun startLevel() {
        val buttons = arrayOf(
            findViewById<Button>(R.id.sum_table_levels_btn_4),
            findViewById<Button>(R.id.sum_table_levels_btn_6),
            findViewById<Button>(R.id.sum_table_levels_btn_8)
        )

        buttons.forEach {
            it.setOnClickListener(btnClick)
        }

        findViewById<ImageButton>(R.id.sum_table_levelsBtnExit).setOnClickListener {
            finish()
        }
    }

    open val btnClick = View.OnClickListener {
        // The label text becomes the level, so a label of "8" gives an 8×8 grid of 64 cells. The
        // value goes under the key "level", which SumTableActivity reads.
        val level: Int = (it as Button).text.toString().toInt()

        val intent = Intent(this, SumTableActivity::class.java)
        intent.putExtra("level", level)
        startActivity(intent)
    }
}
