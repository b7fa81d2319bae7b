package com.drarelin.mathgames.pyramid

/**
 * Either number may be null, so a pair can hold one value or none.
 */
data class NumberPair(val number1: NumberValue?, val number2: NumberValue?, val type: Int) {
}
