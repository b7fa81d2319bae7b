/*
 * Runs a round of equation drills on one screen: an equation line, an answer line and a numeric
 * keypad. generate() shows a new equation and stores its expected x. The key listeners build, edit
 * and check the typed value. A correct answer raises count, advances the progress bar, blocks
 * input and posts the next generate() one second later. Once count reaches maxCount, generate()
 * closes the activity instead.
 */
package com.drarelin.mathgames.equations

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.NineKeyboard
import com.drarelin.mathgames.R
import java.util.Random

open class EquationsActivity : AppCompatActivity() {


    lateinit var strX: TextView
    private lateinit var str: TextView

    /**
     * Holds the number typed so far; 0 doubles as no input, since backspace shows an empty prompt
     * for it.
     */
    var inputValue = 0
    var xValue = 0

    var count = 0

    /**
     * Sets the number of correct answers that ends the round; the progress bar scale is this times
     * 100.
     */
    private val maxCount = 5
    val handler = Handler()

    var red = 0
    var green = 0
    private var blue = 0

    /**
     * Set after a correct answer, so all keys are ignored until the delayed generate() clears it.
     */
    var inputBlock = false
    var animation: ObjectAnimator? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_equations)

        createViews()
        generate()
    }

    @SuppressLint("SetTextI18n")
    private fun createViews() {
        red = ContextCompat.getColor(this, R.color.red)
        green = ContextCompat.getColor(this, R.color.green)
        blue = ContextCompat.getColor(this, R.color.blue)

        // initialize size of all
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val padding = resources.getDimensionPixelSize(R.dimen.size_2)
        val width = metrics.widthPixels - 2 * padding
        val height = metrics.heightPixels - 2 * padding

        // Text size is a tenth of the usable width, and the answer line sits two text heights
        // below the equation line.
        val itemHeight = width / 10
        val margin = height / 8

        //EquationGen textView
        str = TextView(this)
        str.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat())
        str.setTextColor(blue)

        //x equation textView
        strX = TextView(this)
        strX.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat())
        strX.setTextColor(blue)

        val lParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lParams.topMargin = margin
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.equationLayout).addView(str, lParams)
        val lParams2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lParams2.topMargin = margin + 2 * itemHeight
        lParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.equationLayout).addView(strX, lParams2)

        // create keyboard
        val keysHeight = height / 2
        val keyboard = NineKeyboard(this, width, keysHeight)
        val lParams3 =
            RelativeLayout.LayoutParams(width, keysHeight)
        lParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<RelativeLayout>(R.id.equationLayout).addView(keyboard, lParams3)
        keyboard.setNumberOnClickListener(keyNumberListener)
        keyboard.setBackspaceOnClickListener(keyBackspaceListener)
        keyboard.setReturnOnClickListener(keyEnterListener)

        // progressbar
        val progressBar: ProgressBar = findViewById(R.id.equations_progress_bar)
        progressBar.post {
            progressBar.progress = 0
        }
        // Each correct answer is worth 100 units, so five answers fill the 500-unit bar.
        progressBar.max = maxCount * 100
    }

    private val keyNumberListener = View.OnClickListener { v ->
        if (inputBlock)
            return@OnClickListener

        val curKey = (v as Button).text.toString().toInt()
        // Digits are added only while the value is below 1000, which caps input at four digits;
        // e.g. 123 then 4 gives 1234, and any further digit is dropped.
        if (inputValue < 1000) {
            inputValue = inputValue * 10 + curKey
            strX.text = "x = $inputValue"
        }
        strX.setTextColor(blue)
    }

    private val keyBackspaceListener = View.OnClickListener {
        if (inputBlock)
            return@OnClickListener

        // Integer division drops the last digit; e.g. 12 becomes 1, then 0, which shows the bare
        // "x =" prompt.
        inputValue /= 10
        if (inputValue != 0)
            strX.text = "x = $inputValue"
        else
            strX.text = "x ="
        strX.setTextColor(blue)
    }

    private val keyEnterListener = View.OnClickListener {
        if (inputBlock) return@OnClickListener
        if (inputValue == xValue) {
            strX.setTextColor(green)
            count++

            // progressbar
            val progressBar = findViewById<ProgressBar>(R.id.equations_progress_bar)
            progressBar.incrementProgressBy(1)

            // Animates the bar from its current progress to 100 above it over half a second.
            animation = ObjectAnimator.ofInt(progressBar, "progress", findViewById<ProgressBar>(R.id.equations_progress_bar).progress + 100)

            animation?.duration = 500
            animation?.interpolator = LinearInterpolator()
            animation?.start()
            inputBlock = true
            // The next equation appears one second later, and inputBlock stays true until then.
            handler.postDelayed({
                generate()
            }, 1000)
        } else {
            strX.setTextColor(red)
        }

    }

    @SuppressLint("SetTextI18n")
    fun generate() {
        // Checked on every call, so the call posted after the fifth correct answer finishes the
        // activity instead of showing an equation.
        if (count >= maxCount) {
            finish()
            return
        }
        // Type is 0 or 1, which picks EquationGen's first or second form.
        val type = Random().nextInt(2)
        val equationGen = EquationGen(type)
        str.text = equationGen.str
        xValue = equationGen.x
        // Resetting here makes the next keypress start a fresh number rather than extend the last
        // answer.
        inputValue = 0
        strX.text = "x = ?"
        strX.setTextColor(blue)
        inputBlock = false
    }
}
