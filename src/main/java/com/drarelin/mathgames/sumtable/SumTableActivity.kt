/*
 * Runs the sum-table game. A level×level grid of cells holding 1 to 9 is shown, together with a
 * target sum. The target is the total of up to four cells that are still in play. The player
 * toggles cells, and the running sum is compared after each selection. An exact match hides and
 * removes the chosen cells and draws a new target. Going over the target clears the selection. The
 * activity finishes once every cell is gone.
 */
package com.drarelin.mathgames.sumtable

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.R

import java.util.Random

open class SumTableActivity : AppCompatActivity() {

    /**
     * Cells still in play; nextValue draws from this list and check removes solved cells from it.
     */
    private val buttons = ArrayList<NumberView>()
    private val selectedButtons = ArrayList<NumberView>()
    private var blue = 0
    private var targetSum = 0
    private var currentSum = 0
    private val random = Random()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sum_table)

        createViews()
        nextValue()
    }

    @SuppressLint("SetTextI18n")
    private fun createViews() {
        // The grid side comes from the "level" extra, and is 6 when the extra is absent.
        val level: Int = intent.getIntExtra("level", 6)
        blue = ContextCompat.getColor(this, R.color.blue)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val realWidth = metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2
        val realHeight = metrics.heightPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2 -
                resources.getDimensionPixelSize(R.dimen.size_120)

        val size: Int
        val paddingLeft: Int
        // Cells are sized from the shorter side so the grid stays square. In landscape the spare
        // width is split evenly as a left offset.
        if (realHeight < realWidth) {
            size = realHeight / level
            paddingLeft = (realWidth - realHeight) / 2
        } else {
            size = realWidth / level
            paddingLeft = 0
        }
        val fontSize : Float = size / 2F

        for (row in 0 until level) {
            for (col in 0 until level) {
                val button = NumberView(this)
                val params = RelativeLayout.LayoutParams(size, size)
                params.leftMargin = size * col + paddingLeft
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // Rows are laid out from the bottom, so row level-1 touches the bottom edge and
                // row 0 sits highest.
                params.bottomMargin = size * (level - row - 1)
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                // nextInt(9) gives 0 to 8, so each cell holds 1 to 9.
                button.value = 1 + random.nextInt(9)
                button.setOnClickListener(btnClick)
                findViewById<RelativeLayout>(R.id.sumTableLayout).addView(button, params)
                buttons.add(button)
            }
        }

        findViewById<Button>(R.id.sumtable_btn_help).setOnClickListener {
            Toast.makeText(this, getString(R.string.sumtable_help_instruction), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Each pick removes the cell from buttons, so no cell is drawn twice. With 3 cells left,
     * maxValues is 3 and the target is their whole total. The cells are added back at the end,
     * which changes their order in the list.
     */
    private fun nextValue() {
        val maxValues = if (buttons.size < MAX_VALUES) buttons.size else MAX_VALUES
        targetSum = 0
        currentSum = 0
        val temp = ArrayList<NumberView>()
        for (i in 1..maxValues) {
            val index = random.nextInt(buttons.size)
            val button = buttons.removeAt(index)
            temp.add(button)
            targetSum += button.value
        }
        temp.forEach {
            buttons.add(it)
        }
        val sum = findViewById<TextView>(R.id.sumTableValue)
        sum.text = "$targetSum"
    }

    /**
     * Selecting runs check, but deselecting only subtracts the value again, because the sum can
     * only reach or pass the target when it grows.
     */
    private val btnClick = View.OnClickListener { v ->
        val button = v as NumberView
        if(button.state == NumberView.SELECTED) {
            button.state = NumberView.NORMAL
            selectedButtons.remove(button)
            currentSum -= button.value
        } else {
            button.state = NumberView.SELECTED
            selectedButtons.add(button)
            currentSum += button.value
            check()
        }
    }

    /**
     * Example: with a target of 12, picking 5 and then 7 is a match, so both cells hide and leave
     * play. Picking 9 and then 6 gives 15, which is over the target, so both cells return to
     * NORMAL.
     */
    private fun check() {
        if(currentSum == targetSum) {
            selectedButtons.forEach {
                it.state = NumberView.INVISIBLE
                buttons.remove(it)
            }
            selectedButtons.clear()
            if(buttons.isEmpty()) {
                // win
                finish()
            } else {
                nextValue()
            }
        } else if (currentSum > targetSum) {
            selectedButtons.forEach {
                it.state = NumberView.NORMAL
            }
            // Resetting to 0 is correct here because every selected cell has just been deselected.
            currentSum = 0
            selectedButtons.clear()
        }
    }
    companion object {
        const val MAX_VALUES = 4
    }
}
