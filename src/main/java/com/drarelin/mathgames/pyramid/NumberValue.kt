package com.drarelin.mathgames.pyramid

/**
 * A cell of the pyramid at row i, place j, holding its value (0 when hidden).
 */
class NumberValue(val i: Int, val j: Int, var value: Int)
