/*
 * Gates the pyramid level buttons on how many games were finished today, which PyramidActivityFree
 * writes to PYRAMID_PREF in gameOver. A tap that is allowed starts PyramidActivityFree with the
 * button's number as LEVEL.
 */
package com.evbeto.redevgn.mathgames.pyramid

import android.content.Context
import android.content.Intent
import android.view.View
import com.drarelin.mathgames.pyramid.PyramidLevelsActivity
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.PremiumDialogActivity
import java.util.Calendar
import android.widget.Button

class PyramidLevelsActivityFree : PyramidLevelsActivity() {

    override val btnClick = object : View.OnClickListener {

        override fun onClick(v: View?) {

            val sp = getSharedPreferences("PYRAMID_PREF", Context.MODE_PRIVATE)
            val day = sp.getInt("day", 0)
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val count = sp.getInt("count", 0)

            // On a new day the count is reset to 0 and the level opens without checking the count.
            if (currentDay != day) {
                val editor = sp.edit()
                editor.putInt("day", currentDay)
                editor.putInt("count", 0)
                editor.apply()

            } else if (!AdsSettings.getState(this@PyramidLevelsActivityFree) && count > 2) {
                // Reached only when getState is false and at least three games were recorded
                // today; a count of 3 opens the dialog instead of the level.
                val intent = Intent(this@PyramidLevelsActivityFree, PremiumDialogActivity::class.java)
                startActivity(intent)
                return
            }

            // Relies on each level button's label being its level number; a label that is not a
            // number throws NumberFormatException.
            val level = Integer.parseInt((v as Button).text.toString())
            val intent = Intent(this@PyramidLevelsActivityFree, PyramidActivityFree::class.java)

            intent.putExtra("LEVEL", level)
            startActivity(intent)
        }
    }

}
