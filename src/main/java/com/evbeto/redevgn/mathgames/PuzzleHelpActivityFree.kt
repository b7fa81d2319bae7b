/*
 * Free variant of the puzzle help screen, where the hint button asks for an ad. The hint is
 * revealed only when the screen is reopened with code 1. showHint just checks connectivity and, if
 * online, closes with result 1 for the caller to act on.
 */
package com.evbeto.redevgn.mathgames

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.drarelin.mathgames.PuzzleHelpActivity

class PuzzleHelpActivityFree : PuzzleHelpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(com.drarelin.mathgames.R.id.puzzleHelpHintBtn).text = getString(R.string.watch_ads_for_hint)
        // Code 1 means the hint was earned, so the text is shown and the button is hidden. A
        // missing extra defaults to 0 and shows nothing extra.
        if (intent.getIntExtra("code", 0) == PuzzleActivityFree.SHOW_HINT) {
            findViewById<TextView>(com.drarelin.mathgames.R.id.puzzleHelpHint).visibility = View.VISIBLE
            findViewById<Button>(com.drarelin.mathgames.R.id.puzzleHelpHintBtn).visibility = View.INVISIBLE
            findViewById<TextView>(com.drarelin.mathgames.R.id.puzzleHelpHint).text = hint
        }
    }

    override fun showHint() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // A null network and a not-connected one both count as offline, and the screen then stays
        // open.
        if (networkInfo == null || !networkInfo.isConnected) {
            Toast.makeText(
                applicationContext,
                getString(R.string.connect_to_internet),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The caller shows a rewarded ad before revealing the hint
            setResult(PuzzleActivityFree.SHOW_HINT)
            finish()
        }
    }

}
