/*
 * Shows a fixed three-row worked example of the pyramid puzzle, followed by text lines that
 * explain how the missing numbers are found. onCreate builds the rows as horizontal LinearLayouts
 * of NumberView cells and stacks them in the RelativeLayout. It also keeps each row in the pyramid
 * list, so cells can be filled as pyramid[row][col] afterwards. The instruction block goes below
 * the rows, and the exit button closes the screen.
 */
package com.drarelin.mathgames.pyramid

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.R

class PyramidHelpActivity : AppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pyramid_help)
        val pyramid = ArrayList<Array<NumberView?>>()

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Five cell widths fit across the usable width, so a usable width of 1000 px gives 200 px
        // cells and a font of about 66.7 px.
        val size: Int =
            (metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2) / 5
        val fontSize = size.toFloat() / 3

        // Row r holds r cells, so the rows have 1, 2 and 3 cells, top to bottom; pyramid[0] is the
        // single top cell.
        for (r in 1..3) {
            val view = LinearLayout(this)
            view.orientation = LinearLayout.HORIZONTAL
            view.gravity = Gravity.CENTER
            val params =
                LinearLayout.LayoutParams(size, size)
            val row = Array<NumberView?>(r) { col ->
                return@Array NumberView(r - 1, col, this)
            }
            row.forEach {
                it?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                view.addView(it, params)
            }
            pyramid.add(row)
            val params2 =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size)
            // Each row sits one cell height below the one before, so the three rows take up 3 *
            // size of height in total.
            params2.topMargin = (r - 1) * size
            findViewById<RelativeLayout>(R.id.pyramid_help_layout).addView(view, params2)
        }

        // The bottom row reads 3, 5, 1, the middle row 8, 6 and the top 14, so each cell is the
        // sum of the two below it: 3+5=8, 5+1=6 and 8+6=14. Only 3, 5 and 14 are marked inactive
        // as the given numbers.
        pyramid[2][0]?.setValue(3)
        pyramid[2][0]?.isActive = false
        pyramid[2][1]?.setValue(5)
        pyramid[2][1]?.isActive = false
        pyramid[2][2]?.setValue(1)
        pyramid[1][0]?.setValue(8)
        pyramid[1][1]?.setValue(6)
        pyramid[0][0]?.setValue(14)
        pyramid[0][0]?.isActive = false

        val instruction = LinearLayout(this)
        instruction.gravity = Gravity.CENTER
        instruction.orientation = LinearLayout.VERTICAL
        val color = ContextCompat.getColor(this, R.color.black_a0)
        val textView = TextView(this)
        textView.text = getString(R.string.pyramid_instruction)
        textView.textSize = 14F
        textView.setTextColor(color)
        val params1 =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        instruction.addView(textView, params1)

        val helpTextViews = Array(3) {
            val tv = TextView(this)
            tv.textSize = 14F
            tv.setTextColor(color)
            tv.gravity = Gravity.CENTER
            val p =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            instruction.addView(tv, p)
            return@Array tv
        }

        val params2 =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // This topMargin starts the instruction block right under the three rows, which end at 3 *
        // size.
        params2.topMargin = 3 * size
        findViewById<RelativeLayout>(R.id.pyramid_help_layout).addView(instruction, params2)

        // These lines derive the three non-given cells in order: 8 from the given 3 and 5, then 6
        // from the top 14, then 1 from that 6.
        helpTextViews[0].text = "3 + 5 = 8"
        helpTextViews[1].text = "14 - 8 = 6"
        helpTextViews[2].text = "6 - 5 = 1"

        findViewById<ImageButton>(R.id.pyramidHelpBtnExit).setOnClickListener {
            finish()
        }
    }
}
