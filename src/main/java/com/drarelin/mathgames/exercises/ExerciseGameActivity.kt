/*
 * Runs one math exercise at a time, starting from the level in the "LEVEL" intent extra. Each
 * onResume loads that level's text, hint and solution from ExerciseArray and clears the typed
 * answer. Digit keys on a Keyboard view build inputValue. The enter key compares inputValue with
 * solution: a match raises level and opens ExerciseCompleteActivity, so the next exercise loads on
 * return, and a miss turns the input red. onStop stores the level in "EXERCISES_LEVELS"
 * preferences when it exceeds the saved one.
 */
package com.drarelin.mathgames.exercises

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R

open class ExerciseGameActivity : AppCompatActivity() {
    private var blue = 0
    private var red = 0
    private var levelText: String = ""
    var hint: String = ""
    var solution = 0
    private var levelTextView: TextView? = null
    private var levelNumberView: TextView? = null
    /**
     * Numeric form of the typed answer, where 0 stands for an empty field; the digit and backspace
     * listeners keep it and the keyboard text in step.
     */
    private var inputValue = 0
    /**
     * One-based: generateLevel passes level - 1 to ExerciseArray.
     */
    private var level = 1
    private var keyboard: Keyboard? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_game)
        level = intent.getIntExtra("LEVEL", 1)
        blue = ContextCompat.getColor(this, R.color.blue)
        red = ContextCompat.getColor(this, R.color.red)
        // Runs after the colors are read, because createViews sets text colors from blue.
        createViews()
    }

    override fun onResume() {
        super.onResume()
        // generateLevel must come first, since updateLevel displays the levelText it fills in.
        generateLevel()
        updateLevel()
    }

    @SuppressLint("SetTextI18n")
    private fun createViews() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dimen_2 = resources.getDimensionPixelSize(R.dimen.size_2)
        val padding = dimen_2 * 2
        val keyboardWidth = displayMetrics.widthPixels - padding
        // Sizes follow screen width: a 1080 px screen with size_2 of 16 px gives keyboardWidth
        // 1048, keyWidth 174 (integer division), level text 87 px and number text 58 px.
        val keyWidth = keyboardWidth / 6
        val levelTextSize = keyWidth.toFloat() / 2
        val numberSize = keyWidth.toFloat() / 3
        // The keyboard spans the full padded width and is three key widths tall.
        keyboard = Keyboard(this@ExerciseGameActivity, keyboardWidth, keyWidth * 3)
        var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.exercise_game_layout).addView(keyboard, params)
        keyboard?.setNumberListener(keyNumberListener)
        keyboard?.setCleanListener(keyBackspaceListener)
        keyboard?.setEnterListener(keyEnterListener)
        keyboard?.setHintListener(keyHintListener)
        //create level number view
        levelNumberView = TextView(this@ExerciseGameActivity)
        levelNumberView?.setText("LEVEL $level")
        levelNumberView?.setTextColor(blue)
        levelNumberView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)
        params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.size_4)
        findViewById<RelativeLayout>(R.id.exercise_game_layout).addView(levelNumberView, params)
        //create level text view
        levelTextView = TextView(this@ExerciseGameActivity)
        // levelText is still empty here; updateLevel in onResume puts in the real exercise.
        levelTextView?.setText(levelText)
        levelTextView?.setTextColor(blue)
        levelTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize)
        params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = keyWidth * 2
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.exercise_game_layout).addView(levelTextView, params)
    }

    @SuppressLint("SetTextI18n")
    private val keyNumberListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Typing clears any red error color left by a wrong enter.
            keyboard?.inputText?.setTextColor(blue)
            val value = (v as Button).text.toString().toInt()
            // Caps input at five digits: 1234 then 5 gives 12345, and further digits are ignored.
            if (inputValue < 10000) {
                inputValue = inputValue * 10 + value
                keyboard?.inputText?.text = inputValue.toString()
            }
        }
    }
    private val keyBackspaceListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            keyboard?.inputText?.setTextColor(blue)
            // Integer division drops the last digit, so 123 becomes 12; from one digit it reaches
            // 0 and the field is blanked instead of showing "0".
            inputValue = inputValue / 10
            if (inputValue == 0) {
                keyboard?.inputText?.text = ""
            } else {
                keyboard?.inputText?.text = inputValue.toString()
            }
        }
    }

    private fun generateLevel() {
        val levelObj = ExerciseArray(level - 1)
        levelText = levelObj.exerciseText
        hint = levelObj.hint
        solution = levelObj.solution
    }

    private val keyEnterListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Past LEVELS_SIZE the level is stepped back and the activity finishes; either way the
            // completion screen is then started.
            if (inputValue == solution) {
                level++
                if (level > ExercisesLevelsActivity.LEVELS_SIZE) {
                    level--
                    finish()
                }
                val intent = Intent(this@ExerciseGameActivity, ExerciseCompleteActivity::class.java)
                startActivity(intent)
            } else {
                // A wrong answer keeps inputValue so the player can edit it.
                keyboard?.inputText?.setTextColor(red)
            }
        }
    }
    private val keyHintListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            showHint()
        }
    }

    /**
     * Open so subclasses can change how hints appear; the solution travels as a string extra.
     */
    open fun showHint() {
        val intent = Intent(this, ExerciseHintActivity::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun updateLevel() {
        levelTextView?.setText(levelText)
        levelNumberView?.text = "LEVEL $level"
        // Clears the previous level's answer before the new exercise.
        inputValue = 0
        keyboard?.inputText?.text = ""
        keyboard?.inputText?.setTextColor(blue)
    }

    private fun savePreferences() {
        val preferences = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
        val levelPreference = preferences.getInt("LEVEL", 1)
        // Only raises the stored level, so replaying an earlier level never lowers it.
        if (level > levelPreference) {
            val editor = preferences.edit()
            editor.putInt("LEVEL", level)
            editor.apply()
        }
    }

    override fun onStop() {
        // onStop also runs when the completion screen covers this one, so an advanced level is
        // saved then.
        savePreferences()
        super.onStop()
    }
}
