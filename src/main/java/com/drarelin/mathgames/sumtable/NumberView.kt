/*
 * Square number cell for the sum-table game. The state setter swaps the background drawable and
 * the value setter rewrites the text, so callers only set the two properties and never touch the
 * view directly.
 */
package com.drarelin.mathgames.sumtable

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drarelin.mathgames.R

class NumberView(context: Context) : TextView(context) {

    companion object {
        const val INVISIBLE = -1
        const val NORMAL = 0
        const val SELECTED = 1
    }

    /**
     * NORMAL and SELECTED only change the background. INVISIBLE only hides the view and keeps the
     * last background. Nothing here makes a hidden cell visible again, and any other value only
     * updates the field.
     */
    var state = NORMAL
        set(value) {
            field = value
            when (value) {
                NORMAL -> this.setBackgroundResource(R.drawable.btn_rectangle_blue_small)
                SELECTED -> this.setBackgroundResource(R.drawable.btn_rectangle_white_blue_small)
                INVISIBLE -> visibility = View.INVISIBLE
            }
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.white_80))
        // Goes through the setter, so the first background comes from here.
        state = NORMAL
    }

    /**
     * Text always mirrors the number, so a value of 7 shows "7".
     */
    var value = 0
        set(value) {
            field = value
            text = "$value"
        }
}
