/*
 * Builds a grid of LEVELS_SIZE numbered buttons, five per row, where only levels up to the stored
 * "LEVEL" value are clickable. A click passes the button's own label to ExerciseGameActivity as
 * the level and closes this picker.
 */
package com.drarelin.mathgames.exercises

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R
import kotlinx.android.synthetic.main.activity_exercises_levels.*

open class ExercisesLevelsActivity : AppCompatActivity() {

    private val btns = Array<Button?>(LEVELS_SIZE, { null })
    private var maxLevel = 0
    var level = 0

    private val btnClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            startLevel(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercises_levels)

        createViews()
    }

    internal fun createViews() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        // Five buttons fill the width minus a size_8 margin on each side; e.g. width 1080 with
        // size_8 at 24 px gives (1080 - 48) / 5 = 206 px per button and text 206 / 3 = 68 px.
        val size = (width - resources.getDimensionPixelSize(R.dimen.size_8) * 2) / 5
        val textSize = (size / 3).toFloat()

        val sharedPrefs = getSharedPreferences(
                "EXERCISES_LEVELS", Context.MODE_PRIVATE)
        maxLevel = sharedPrefs.getInt("LEVEL", 1)
        for (i in 0 until LEVELS_SIZE) {
            btns[i] = Button(this)
            btns[i]?.text = (i + 1).toString()
            btns[i]?.setTextColor(ContextCompat.getColor(this, R.color.white_80))
            btns[i]?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            val params = RelativeLayout.LayoutParams(size, size)
            // Index i goes to column i % 5 and row i / 5; e.g. i = 7 sits at left 2 * size, top 1
            // * size, so 60 levels fill 12 rows.
            params.leftMargin = i % 5 * size + 0
            params.topMargin = i / 5 * size + 0
            exercises_layout.addView(btns[i], params)

            // maxLevel counts unlocked levels: a stored 3 gives the listener only to indices 0..2
            // (labels 1..3).
            if (i < maxLevel) {
                btns[i]?.setOnClickListener(btnClick)
                btns[i]?.setBackgroundResource(R.drawable.btn_rectangle_blue_small)
            } else {
                btns[i]?.setBackgroundResource(R.drawable.rectangle_white_blue_small)
            }
        }

    }

    open fun startLevel(view: View) {
        // Labels were set to i + 1, so parsing the text gives back the level number.
        level = ((view as Button).text.toString()).toInt()
        val intent = Intent(view.getContext(), ExerciseGameActivity::class.java)
        intent.putExtra("LEVEL", level)
        startActivity(intent)
        finish()
    }

    companion object {
        const val LEVELS_SIZE = 60
    }
}
