/*
 * Menu with two buttons that open SegmentActivity and SegmentActivity2, plus an exit button that
 * finishes the activity. The click listeners go through the open startLevel1 and startLevel2, so a
 * subclass can send either button elsewhere.
 */
package com.drarelin.mathgames.segment

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.R

open class SegmentLevelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_segment_level)

        findViewById<Button>(R.id.segment_level_btn_1).setOnClickListener {
            startLevel1()
        }

        findViewById<Button>(R.id.segment_level_btn_2).setOnClickListener {
            startLevel2()
        }

        findViewById<ImageButton>(R.id.segmentBtnExit).setOnClickListener {
            finish()
        }
    }

    /**
     * Starts SegmentActivity with no extras.
     */
    open fun startLevel1() {
        val intent = Intent(this, SegmentActivity::class.java)
        startActivity(intent)
    }

    /**
     * Starts SegmentActivity2 with no extras.
     */
    open fun startLevel2() {
        val intent = Intent(this, SegmentActivity2::class.java)
        startActivity(intent)
    }

}
