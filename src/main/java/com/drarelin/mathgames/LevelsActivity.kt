/*
 * Runs a level progression for the one game selected by the "GAME" extra. Each level fixes the
 * addition and multiplication limits sent to that game, and the game's result code fills a
 * progress bar. start launches the game for a result, and onActivityResult hands the code to
 * changeProgress. changeProgress adds to the progress and, when the bar is full, shows the
 * completion screen and advances the level. It then saves and animates the bar. Level and progress
 * are stored per game in the preferences file named at the same index in gamesSettingNames.
 */
package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

open class LevelsActivity : AppCompatActivity() {
    /**
     * Entries must stay aligned by index with gamesSettingNames, because one gameIndex selects
     * both.
     */
    open val gameClass: Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivity::class.java, GameActivity::class.java, TrainTimelessActivity::class.java,
        ConnectActivity::class.java, PuzzleActivity::class.java,
        SortActivity::class.java, MemoryTrainActivity::class.java
    )
    val gamesSettingNames = arrayOf(
        "LONG_GAME_SETTINGS", "GAME2_SETTINGS", "TRAIN_TIMELESS_SETTING",
        "CONNECT_GAME_SETTINGS", "PUZZLE_GAME_SETTINGS",
        "SORT_GAME_SETTINGS", "MEMORY_GAME_SETTINGS"
    )
    /**
     * addLevels and mulLevels are parallel and indexed by level, giving ten levels; level 9 sends
     * 100 and 12.
     */
    val addLevels = arrayOf(20, 30, 40, 50, 60, 70, 80, 90, 100, 100)
    val mulLevels = arrayOf( 5,  6,  7,  8,  9,  10, 10,  10, 11,  12)
    /**
     * A result code adds ten times its value, so a result of 25 adds 250 and four such results
     * fill one level.
     */
    val maxProgress = 1000
    var animation: ObjectAnimator? = null
    /**
     * Lets onActivityResult recognise results coming from its own game launch.
     */
    val requestCode = 888

    /**
     * Zero-based and shown as level+1.
     */
    var level = 0
    var gameIndex = 0
    var currentProgress = 0
    // Set when the last level is already full, so finishing it again shows no completion screen
    var blockLevelCompleted = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_levels)

        init()
    }

    private fun init() {
        gameIndex = intent.getIntExtra("GAME", 0)
        val sp = getSharedPreferences(gamesSettingNames[gameIndex], MODE_PRIVATE)

        level = sp.getInt("level", 0)
        // Clamps a stored level to the last index, so a stored 12 becomes 9.
        if (level >= addLevels.size) level = addLevels.size - 1

        currentProgress = sp.getInt("progress", 0)
        val pb = findViewById<ProgressBar>(R.id.levelsProgressBar)
        pb.max = maxProgress

        updateViews()

        findViewById<ImageButton>(R.id.levelsBtnStart).setOnClickListener { start() }
        findViewById<ImageButton>(R.id.levelsBtnReset).setOnClickListener { resetProgressDialog() }
        findViewById<ImageButton>(R.id.levelsBtnExit).setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    private fun updateViews() {
        val pb = findViewById<ProgressBar>(R.id.levelsProgressBar)
        pb.progress = currentProgress
        val tv = findViewById<TextView>(R.id.levelsText)
        tv.text = "LEVEL ${level+1}"
    }

    private fun start() {
        // Computed from the state before this launch, so the run that first fills the last level
        // still shows the completion screen, and only later runs are suppressed.
        blockLevelCompleted = (level == addLevels.size - 1 && currentProgress == maxProgress)

        val intent = Intent(this, gameClass[gameIndex])
        intent.putExtra("addLevel", addLevels[level])
        intent.putExtra("mulLevel", mulLevels[level])
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            changeProgress(resultCode)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun changeProgress(result: Int) {
        // Progress of 800 with a result of 30 becomes 1100, which the next branch caps at 1000.
        currentProgress += result * 10

        if (currentProgress >= maxProgress) {
            currentProgress = maxProgress

            // Runs before changeLevel, so the screen shows the level just finished: finishing
            // index 2 shows "LEVEL 3".
            if (!blockLevelCompleted)
                levelCompleted()

            // On the last level this does nothing, so progress stays at 1000.
            changeLevel()
        }

        // Saving after changeLevel stores the new level with progress 0.
        savePreferences()

        // Animates from the bar's current value to the new one over one second, so after a level
        // change the bar runs down to 0.
        animation = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.levelsProgressBar), "progress", currentProgress)
        animation?.duration = 1000
        animation?.interpolator = LinearInterpolator()
        animation?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun changeLevel() {
        // Index 9 is never passed, so a full last level keeps its number and its full bar.
        if (level < addLevels.size - 1) {
            level += 1
            findViewById<TextView>(R.id.levelsText).text = "LEVEL ${level+1}"
            currentProgress = 0
        }
    }

    private fun levelCompleted() {
        val intent = Intent(this, LevelCompletedActivity::class.java)
        intent.putExtra("level", level+1)
        startActivity(intent)
    }

    private fun savePreferences() {
        val sp = getSharedPreferences(gamesSettingNames[gameIndex], MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("level", level)
        editor.putInt("progress", currentProgress)
        editor.apply()
    }

    private fun resetProgressDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Reset progress?")
        // Only the positive button resets; cancelling leaves level and progress unchanged.
        builder.setPositiveButton("RESET") { dialog, which -> resetProgress() }
        builder.setNegativeButton("CANCEL") { dialog, which ->
            dialog.cancel()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Stores level 0 with no progress, and updateViews then sets the bar directly without
     * animating it.
     */
    private fun resetProgress() {
        level = 0
        currentProgress = 0
        savePreferences()
        updateViews()
    }
}
