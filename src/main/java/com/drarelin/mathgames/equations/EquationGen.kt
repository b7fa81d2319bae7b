/*
 * Builds a random linear equation that has a whole-number solution. The constructor picks a form
 * by type and draws x first. It then chooses the other constants and computes the right side from
 * x, so the equation holds. Callers read the text from str and the answer from x once construction
 * returns.
 */
package com.drarelin.mathgames.equations

import java.util.Random

class EquationGen(type:Int) {
    var str = ""
    var x = 0
    private val rand = Random()

    init {
        when (type) {
            TYPE_FIRST -> gen1()
            1 -> gen2()
            2 -> gen3()
        }
    }

    //ax + b = c
    private fun gen1() {
        // x and a each lie in 2..10.
        x = rand.nextInt(9) + 2
        val a = rand.nextInt(9) + 2
        if (rand.nextBoolean()) {
            val b = rand.nextInt(99) + 2
            str = "${a}x + $b = ${a * x + b}"
        } else {
            // b lies in 1..a*x-1, so the right side stays positive; e.g. a=3 and x=4 give b in
            // 1..11, and b=5 gives "3x - 5 = 7".
            val b = rand.nextInt(a * x - 1) + 1
            str = "${a}x - $b = ${a * x - b}"
        }
    }

    //x / a + b = c
    private fun gen2() {
        val a = rand.nextInt(9) + 2
        val c = rand.nextInt(6) + 5
        // x is built as a multiple of a, so x ÷ a is exactly c, which lies in 5..10.
        x = c * a
        if (rand.nextBoolean()) {
            val b = rand.nextInt(c - 1) + 1
            str = "x ÷ $a + $b = ${c + b}"
        } else {
            val b = rand.nextInt(c - 1) + 1
            // Both the subtracted term c-b and the right side b are at least 1; e.g. a=2, c=6 and
            // b=2 give x=12 and "x ÷ 2 - 4 = 2".
            str = "x ÷ $a - ${c - b} = $b"
        }
    }

    //(a+b)x + c = bx + d
    private fun gen3() {
        x = rand.nextInt(9) + 2
        val a = rand.nextInt(9) + 2
        val b = rand.nextInt(9) + 2

        val k1 = a + b
        // Once b·x is taken from both sides, a·x is left, so the two constants must differ by k3.
        val k3 = a * x

        if (rand.nextBoolean()) {
            val c = rand.nextInt(19) + 2
            str = "$k1 × x + $c = $b × x + ${k3 + c}"
        } else {
            val c = rand.nextInt(k3 - 2) + 1
            str = "$k1 × x - $c = $b × x + ${k3 - c}"
        }
    }

    companion object {
        private const val TYPE_FIRST = 0
    }
}
