/*
 * Opens one of two segment game screens behind a per-day gate, and each level keeps its own
 * preference file and counter key.
 */
package com.evbeto.redevgn.mathgames.segment

import android.content.Context
import android.content.Intent
import com.drarelin.mathgames.segment.SegmentLevelActivity
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.PremiumDialogActivity
import java.util.Calendar

class SegmentLevelActivityFree : SegmentLevelActivity() {
    override fun startLevel1() {
        startLevel(SegmentActivityFree::class.java, "segment_count", "SEGMENT_PREF")
    }

    override fun startLevel2() {
        startLevel(SegmentActivity2Free::class.java, "segment2_count", "SEGMENT2_PREF")
    }

    /**
     * On a new day it stores the day, sets the counter to zero, then starts cls. On the same day,
     * when getState is false and the counter is above 2, it opens PremiumDialogActivity instead.
     * This method only reads the counter or sets it to zero.
     */
    private fun startLevel(cls: Class<*>, count: String, pref: String) {
        val sp = getSharedPreferences(pref, Context.MODE_PRIVATE)
        val day = sp.getInt("day", 0)
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        if (currentDay != day) {
            val editor = sp.edit()
            editor.putInt("day", currentDay)
            editor.putInt(count, 0)
            editor.apply()

        } else if (!AdsSettings.getState(this) && sp.getInt(count, 0) > 2) {
            val intent = Intent(this, PremiumDialogActivity::class.java)
            startActivity(intent)
            return
        }

        val intent = Intent(this, cls)
        startActivity(intent)
    }
}
