/*
 * Lets the player choose which of four operations are enabled and the number limits for addition
 * and multiplication, then launches a game screen with those choices as intent extras. onCreate
 * wires the buttons first, restoring toggle states from a private preferences file, and then fills
 * the two spinners and restores their positions. start maps each spinner position through its
 * value array and passes the results along. Choices are written back to the same file in onStop,
 * and a listener prevents switching off the last enabled operation.
 */
package com.drarelin.mathgames

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity

open class ConfigGameActivity : AppCompatActivity() {
    private val settingsName = "CONFIG_GAME_SETTINGS"
    /**
     * Entries shown in the addition spinner; start converts the chosen entry to an Int, so the
     * default position 10 yields 20.
     */
    private val arrayPlus: Array<String> =
        arrayOf("10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "30", "40", "50", "60", "70", "80", "90", "100")
    /**
     * Entries shown in the multiplication spinner; the default position 0 yields 9.
     */
    private val arrayMultiply: Array<String> =
        arrayOf("9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20")
    /**
     * Order is plus, minus, multiply, divide, and the index is the suffix of the
     * "operationChecked" keys in both the preferences and the extras.
     */
    private var btnSignsArray: Array<ToggleButton?> = arrayOf()
    private var spinnersArray: Array<Spinner?> = arrayOf()
    /**
     * Indexed by game button position, so btn_1 starts entry 0; an override needs at least eight
     * entries so that every button index maps to a class.
     */
    open val gameClass: Array<Class<out AppCompatActivity>> =
        arrayOf(
            LongGameActivity::class.java, GameActivity::class.java, TrainTimelessActivity::class.java,
            MultiplayerActivity::class.java, ConnectActivity::class.java, PuzzleActivity::class.java,
            SortActivity::class.java, MemoryTrainActivity::class.java
        )
    private var btnGames: Array<ImageButton?> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config_game)
        // initBtns must run first because it fills spinnersArray, which initSpinners iterates; in
        // the reverse order that loop would see an empty array.
        initBtns()
        initSpinners()
    }

    private fun initBtns() {
        btnSignsArray = arrayOf(
            findViewById(R.id.configGame_btnPlus),
            findViewById(R.id.configGame_btnMinus),
            findViewById(R.id.configGame_btnMultiply),
            findViewById(R.id.configGame_btnDivide)
        )
        spinnersArray = arrayOf(
            findViewById(R.id.configGame_spinner_plus),
            findViewById(R.id.configGame_spinner_mul),
        )
        btnGames = arrayOf(
            findViewById(R.id.configGame_btn_1),
            findViewById(R.id.configGame_btn_2),
            findViewById(R.id.configGame_btn_3),
            findViewById(R.id.configGame_btn_4),
            findViewById(R.id.configGame_btn_5),
            findViewById(R.id.configGame_btn_6),
            findViewById(R.id.configGame_btn_7),
            findViewById(R.id.configGame_btn_8),
        )

        val sharedPreferences = getSharedPreferences(settingsName, MODE_PRIVATE)
        // Each toggle defaults to checked when nothing is saved, and its listener is attached only
        // after restoring, so the restore does not trigger the last-sign check.
        btnSignsArray.forEachIndexed { i, b ->
            b?.isChecked = sharedPreferences.getBoolean("operationChecked${i}",true)
            b?.setOnCheckedChangeListener(btnListener)
        }
        // The button's index is passed to start, which uses it to pick the class from gameClass.
        btnGames.forEachIndexed { i, b ->
            b?.setOnClickListener { start(i) }
        }
        findViewById<ImageButton>(R.id.configGame_btnExit).setOnClickListener { finish() }
    }

    private fun start(i: Int) {
        // The position indexes the same array that initSpinners gave this spinner's adapter, so it
        // maps back to the value shown.
        val addLevel = arrayPlus[spinnersArray[0]!!.selectedItemPosition].toInt()
        val mulLevel = arrayMultiply[spinnersArray[1]!!.selectedItemPosition].toInt()
        val intent = Intent(this, gameClass[i])
        intent.putExtra("addLevel", addLevel)
        intent.putExtra("mulLevel", mulLevel)
        // The fixed range 0..3 matches the four sign toggles.
        for (b in 0..3)
            intent.putExtra("operationChecked$b", btnSignsArray[b]!!.isChecked)
        startActivity(intent)
    }

    private fun initSpinners() {
        val sharedPreferences = getSharedPreferences(settingsName, MODE_PRIVATE)
        spinnersArray.forEachIndexed { i, spinner ->
            var array: Array<String>
            // Only spinner 0 uses the addition values; every later index uses the multiplication
            // values.
            if (i < 1)
                array = arrayPlus
            else
                array = arrayMultiply
            spinner?.adapter = ArrayAdapter(this, R.layout.spinner_item, array)
            // With nothing saved, the addition spinner starts at position 10 ("20") and the
            // multiplication spinner at 0 ("9").
            if (i < 1)
                spinner?.setSelection(sharedPreferences.getInt("spinnerPosition$i", 10))
            else
                spinner?.setSelection(sharedPreferences.getInt("spinnerPosition$i", 0))
        }
    }

    private fun savePreferences() {
        val editor = getSharedPreferences(settingsName, MODE_PRIVATE).edit()
        for (i in 0..3) {
            editor.putBoolean("operationChecked$i", btnSignsArray[i]!!.isChecked)
        }

        for (i in 0..1) {
            val selectedItemPosition = spinnersArray[i]!!.selectedItemPosition
            if (i < 1)
                editor.putInt("spinnerPosition$i", selectedItemPosition)
            else
                editor.putInt("spinnerPosition$i", selectedItemPosition)

        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * Saving here also runs when a launched game screen covers this one, so the current choices
     * are stored before play starts.
     */
    override fun onStop() {
        super.onStop()
        savePreferences()
    }

    // Keeps at least one operation sign selected
    private val btnListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
        if (isChecked) return@OnCheckedChangeListener
        // Re-checking the button fires this listener again with isChecked true, which returns at
        // once.
        if (btnSignsArray.all { !it!!.isChecked })
            // Re-checks the button just turned off when it was the last one checked.
            compoundButton.isChecked = true
    }
}
