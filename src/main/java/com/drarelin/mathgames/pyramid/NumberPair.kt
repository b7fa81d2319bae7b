package com.drarelin.mathgames.pyramid

/**
 * Two known cells of the pyramid and the kind of cell they determine.
 */
data class NumberPair(val number1: NumberValue, val number2: NumberValue, val type: Int) {
}
