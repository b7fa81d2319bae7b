/*
 * Free hint screen for exercises, used in two passes. Opened without a code, it offers ad buttons
 * whose handlers check connectivity and close with result 1 for the hint or 2 for the solution.
 * Reopened with that code, it shows the matching text and hides both buttons. The button labels
 * are always replaced with the watch-ad strings, even when the buttons are hidden.
 */
package com.evbeto.redevgn.mathgames.exercises

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.drarelin.mathgames.R
import com.drarelin.mathgames.exercises.ExerciseHintActivity

class ExerciseHintActivityFree : ExerciseHintActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Code 1 reveals the hint, code 2 the solution
        val code = intent.getIntExtra("code", 0)
        // Any other code, including the default 0, leaves the base layout unchanged.
        if (code == ExerciseGameActivityFree.SHOW_HINT || code == ExerciseGameActivityFree.SHOW_SOLUTION) {
            findViewById<TextView>(R.id.exercise_hint_text).visibility = View.VISIBLE
            findViewById<Button>(R.id.exercise_hint_btn_hint).visibility = View.INVISIBLE
            findViewById<Button>(R.id.exercise_hint_btn_solution).visibility = View.INVISIBLE
            if (code == ExerciseGameActivityFree.SHOW_HINT) {
                findViewById<TextView>(R.id.exercise_hint_text).text = hint
            } else {
                findViewById<TextView>(R.id.exercise_hint_text).text = solution
            }
        }
        findViewById<Button>(R.id.exercise_hint_btn_hint).text =
            getString(com.evbeto.redevgn.mathgames.R.string.watch_ads_for_hint)
        findViewById<Button>(R.id.exercise_hint_btn_solution).text =
            getString(com.evbeto.redevgn.mathgames.R.string.watch_ads_for_solution)
    }

    /**
     * Offline, a toast appears and the screen stays open. Online, result 1 closes it so the game
     * activity can run the rewarded video.
     */
    override fun showHint(hint: String) {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            Toast.makeText(
                applicationContext,
                getString(com.evbeto.redevgn.mathgames.R.string.connect_to_internet),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            setResult(ExerciseGameActivityFree.SHOW_HINT)
            finish()
        }
    }

    /**
     * Same connectivity check as showHint, but result 2 marks a solution request, matching
     * SHOW_SOLUTION in the game activity.
     */
    override fun showSolution(solution: String) {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            Toast.makeText(
                applicationContext,
                getString(com.evbeto.redevgn.mathgames.R.string.connect_to_internet),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            setResult(ExerciseGameActivityFree.SHOW_SOLUTION)
            finish()
        }
    }

}
