/*
 * Runs a mental-arithmetic chain game: a random start digit appears, then a timed series of
 * operations the player applies in their head before typing the final result on an on-screen
 * keypad. startLevel seeds value and posts runNextValue, which reposts itself every questionDelay
 * until runCount reaches maxLevelCount and then reveals the keyboard. The keypad listeners edit
 * the mental_value text, and Enter calls checkValue, which compares it with value and schedules
 * another round or gameOver. All delayed steps share one Handler, and keyBlock stops key taps
 * between a checked answer and the next chain's end.
 */
package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.util.Random

open class MentalActivity : AppCompatActivity() {

    private val rand = Random()
    private val handler = Handler()
    private val questionDelay = 2500L
    private val animationDuration = 500L
    /**
     * Set true once an answer is checked and cleared only when the next chain ends, so taps during
     * the result display are ignored.
     */
    private var keyBlock = false

    /**
     * Running result of the chain, which checkValue compares against the typed entry.
     */
    private var value = 0
    private var score = 0
    /**
     * Steps shown in the current chain, counting the start digit as the first.
     */
    private var runCount = 0
    private var changeCount = 0
    /**
     * Chain length including the start digit, so 4 means a start digit plus three operations.
     */
    private var maxLevelCount = 4

    private var red = 0
    private var green = 0
    private var blue = 0

    private var keyboard: NineKeyboard? = null

    @SuppressLint("SetTextI18n")
    private val keyNumberListener = View.OnClickListener { v ->
        if (keyBlock)
            return@OnClickListener

        // Empty text parses as null and is treated as 0.
        var value = findViewById<TextView>(R.id.mental_value).text.toString().toIntOrNull()
        value = value ?: 0

        val number = (v as Button).text.toString().toInt()
        // Digits append only while the entry is below 100, so it holds at most three digits: 99
        // then 5 gives 995, after which further digits are dropped.
        if (value < 100) {
            findViewById<TextView>(R.id.mental_value).text = (value * 10 + number).toString()
        }
    }
    @SuppressLint("SetTextI18n")
    private val keyBackspaceListener = View.OnClickListener {
        if (keyBlock)
            return@OnClickListener

        var value = findViewById<TextView>(R.id.mental_value).text.toString().toIntOrNull()
        value = value ?: 0

        // Integer division drops the last digit, 125 becomes 12; a single digit becomes 0 and the
        // text is cleared instead of showing 0.
        value /= 10
        if (value > 0) {
            findViewById<TextView>(R.id.mental_value).text = value.toString()
        }
        else {
            findViewById<TextView>(R.id.mental_value).text = ""
        }
    }
    private val keyEnterListener = View.OnClickListener {
        if (keyBlock)
            return@OnClickListener

        checkValue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mental)

        red = ContextCompat.getColor(this, R.color.red)
        green = ContextCompat.getColor(this, R.color.green)
        blue= ContextCompat.getColor(this, R.color.blue)

        createViews()

        startLevel()
    }

    override fun onDestroy() {
        // A pending chain step, round or game over must not outlive the screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun createViews() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // The keypad spans the screen width minus a size_2 margin on each side and half the
        // remaining height, pinned to the bottom.
        val kbWidth = dm.widthPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2
        val kbHeight = (dm.heightPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2) / 2
        keyboard = NineKeyboard(this, kbWidth, kbHeight)
        val kbLayoutParams = RelativeLayout.LayoutParams(kbWidth, kbHeight)
        kbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<RelativeLayout>(R.id.mental_layout).addView(keyboard, kbLayoutParams)

        keyboard?.setNumberOnClickListener(keyNumberListener)
        keyboard?.setBackspaceOnClickListener(keyBackspaceListener)
        keyboard?.setReturnOnClickListener(keyEnterListener)
        keyboard?.visibility = View.INVISIBLE

        findViewById<TextView>(R.id.mental_right_value).visibility = View.INVISIBLE
    }

    private fun startLevel() {
        hideKeyboard()

        findViewById<TextView>(R.id.mental_value).setTextColor(blue)

        // Start digit is 1 to 9.
        value = rand.nextInt(9) + 1

        animate()
        findViewById<TextView>(R.id.mental_value).text = value.toString()

        handler.postDelayed({runNextValue()},questionDelay)

        // The posted step runs later on this same thread, so setting runCount after posting still
        // precedes it.
        runCount = 1
    }

    @SuppressLint("SetTextI18n")
    private fun runNextValue() {

        // The chain is done; no repost happens here, so the loop stops until the next startLevel.
        if (runCount >= maxLevelCount) {
            findViewById<TextView>(R.id.mental_value).text = ""
            showKeyboard()

            keyBlock = false

            // every third round makes the chain one step longer
            changeCount++
            if (changeCount >= 3) {
                maxLevelCount++
                changeCount = 0
            }

            return
        }

        // Candidates keep value within 1 to 999: + only below 1000, - only if still positive, ÷
        // only when exact with quotient at most 10, × only when value is at most 10. For 6 that
        // gives +1 to +9, -1 to -5, ÷2, ÷3, ÷6 and ×2 to ×9; +1 or -1 always qualifies, so the
        // list is never empty.
        val operationValues = ArrayList<OperationValue>()

        for (n in 1..9) {
            if (value + n < 1000)
                operationValues.add(OperationValue("+", n))
            if (value - n > 0)
                operationValues.add(OperationValue("-", n))
        }
        for (n in 2..9) {
            if (value % n == 0 && value / n < 11)
                operationValues.add(OperationValue("÷", n))
            if (value <= 10)
                operationValues.add(OperationValue("×", n))
        }

        val operationValue = operationValues[rand.nextInt(operationValues.size)]
        when(operationValue.operation) {
            "+" -> value += operationValue.value
            "-" -> value -= operationValue.value
            "×" -> value *= operationValue.value
            "÷" -> value /= operationValue.value
        }

        animate()
        // Only the operator and operand are shown, such as ×3, never the running total.
        findViewById<TextView>(R.id.mental_value).text = "${operationValue.operation}${operationValue.value}"

        runCount++

        handler.postDelayed({ runNextValue() }, questionDelay)
    }

    private fun checkValue() {
        // A blank entry counts as 0, which never matches because value stays at least 1.
        val answer = findViewById<TextView>(R.id.mental_value).text.toString().toIntOrNull()?:0

        if (value == answer) {
            findViewById<TextView>(R.id.mental_value).text = value.toString()

            score++
            findViewById<TextView>(R.id.mental_count).text = score.toString()

            findViewById<TextView>(R.id.mental_value).setTextColor(green)

            // The posted step leaves the result visible for questionDelay before the next round.
            handler.postDelayed({ startLevel() }, questionDelay)
        }
        else {
            // On a wrong answer the correct value appears in green beside the red entry.
            findViewById<TextView>(R.id.mental_right_value).text = value.toString()
            findViewById<TextView>(R.id.mental_right_value).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mental_right_value).setTextColor(green)

            findViewById<TextView>(R.id.mental_value).setTextColor(red)

            handler.postDelayed({ gameOver() }, questionDelay)
        }

        // Set synchronously, so repeated Enter presses cannot queue a second round or game over.
        keyBlock = true
    }

    private fun animate() {
        val animation = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.mental_value),View.ALPHA, 0f, 1f)
        animation.duration = animationDuration
        animation.start()
    }

    private fun showKeyboard() {
        val animation = ObjectAnimator.ofFloat(keyboard,View.ALPHA, 0f, 1f)
        animation.duration = animationDuration
        animation.start()

        keyboard?.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        val animation = ObjectAnimator.ofFloat(keyboard,View.ALPHA, 1f, 0f)
        animation.duration = animationDuration
        animation.start()

        // Visibility changes only after the fade ends, so the fade-out stays visible.
        handler.postDelayed({
            keyboard?.visibility = View.INVISIBLE
        }, animationDuration)
    }

    fun gameOver() {
        val prefs = getSharedPreferences("PREFERENCES_MENTAL_GAME", MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        // The stored best score is rewritten only when this game beats it.
        if (score > bestScore) {
            bestScore = score
            val prefsEditor = prefs.edit()
            prefsEditor.putInt("bestScore", bestScore)
            prefsEditor.apply()
        }

        val i = Intent(this, GameScoreActivity::class.java)
        i.putExtra("score", score)
        i.putExtra("bestScore", bestScore)
        startActivity(i)

        // Finishing means going back from the score screen does not return to the ended game.
        finish()
    }

    /**
     * One candidate step: the operator symbol shown to the player and an operand from 1 to 9.
     */
    data class OperationValue(val operation: String, val value: Int)
}
