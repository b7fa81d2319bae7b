/*
 * Gates the sum table level buttons on a daily tap counter in SUM_TABLE_PREF. Unlike the other
 * level screens, it raises the counter itself before starting SumTableActivityFree with the
 * button's number as "level".
 */
package com.evbeto.redevgn.mathgames.sumtable

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import com.drarelin.mathgames.sumtable.SumTableLevelsActivity
import com.evbeto.redevgn.mathgames.AdsSettings
import com.evbeto.redevgn.mathgames.PremiumDialogActivity
import java.util.Calendar

class SumTableLevelsActivityFree : SumTableLevelsActivity() {

    override val btnClick = object : View.OnClickListener {

        override fun onClick(v: View?) {


            val sp = getSharedPreferences("SUM_TABLE_PREF", Context.MODE_PRIVATE)
            val day = sp.getInt("day", 0)
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

            // The first tap of a new day records the day and sets the counter to 1, which counts
            // that tap.
            if (currentDay != day) {
                val editor = sp.edit()
                editor.putInt("day", currentDay)
                editor.putInt("sum_table_count", 1)
                editor.apply()

            } else if (!AdsSettings.getState(this@SumTableLevelsActivityFree)) {
                val count = sp.getInt("sum_table_count", 0)

                // When getState is false, the second and third taps of a day raise the counter to
                // 2 and 3. The fourth tap sees 3 and opens PremiumDialogActivity. When getState is
                // true, the counter stays unchanged.
                if (count > 2) {
                    val intent = Intent(this@SumTableLevelsActivityFree, PremiumDialogActivity::class.java)
                    startActivity(intent)
                    return
                } else {
                    val editor = sp.edit()
                    editor.putInt("sum_table_count", count + 1)
                    editor.apply()
                }
            }


            val level = Integer.parseInt((v as Button).text.toString())
            val intent = Intent(this@SumTableLevelsActivityFree, SumTableActivityFree::class.java)
            intent.putExtra("level", level)

            startActivity(intent)
        }
    }
}
