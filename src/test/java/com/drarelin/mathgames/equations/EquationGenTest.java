/*
 * Checks each equation generator type by evaluating both sides of the printed equation for the
 * generated x and requiring equal values. A small evaluator reads "ax" as a product, applies
 * multiplication and division before addition and subtraction, and asserts that each division is
 * exact and each literal is at least 1. Type 3 is checked to produce an empty equation with x 0.
 */
package com.drarelin.mathgames.equations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquationGenTest {

    /** Every generator prints an equation of positive whole numbers that its x satisfies exactly. */
    @Test
    public void printedEquationHoldsForItsWholeX() {
        // 3000 fresh generators per type.
        for (int type = 0; type < 3; type++) {
            for (int n = 0; n < 3000; n++) {
                EquationGen gen = new EquationGen(type);
                String[] sides = gen.getStr().split(" = ");
                assertEquals(gen.getStr(), 2, sides.length);
                // Every generated x is at least 2.
                assertTrue(gen.getStr(), gen.getX() >= 2);
                assertEquals(gen.getStr(), eval(sides[0], gen.getX()), eval(sides[1], gen.getX()));
            }
        }
        EquationGen none = new EquationGen(3);
        assertEquals("", none.getStr());
        assertEquals(0, none.getX());
    }

    /** Evaluates "ax + b", "x ÷ a - b" or "k × x + c" for the given x; ÷ must divide exactly. */
    private static int eval(String side, int x) {
        // "3x" becomes "3 × x", so "3x + 5" splits into 3, ×, x, +, 5.
        String[] t = side.replaceAll("(\\d)x", "$1 × x").split(" ");
        int sum = 0;
        int sign = 1;
        for (int i = 0; i < t.length; i++) {
            int term = value(t[i], x);
            // Folds any run of × and ÷ into one term left to right before it is added.
            while (i + 2 < t.length && (t[i + 1].equals("×") || t[i + 1].equals("÷"))) {
                int v = value(t[i + 2], x);
                if (t[i + 1].equals("×")) {
                    term *= v;
                } else {
                    // x = 12 with "x ÷ 4" gives 12 % 4 = 0 and term 3; a remainder fails the test.
                    assertEquals(side + " divides unevenly", 0, term % v);
                    term /= v;
                }
                i += 2;
            }
            sum += sign * term;
            // Moves i onto the sign, and the loop's own i++ then moves to the next operand.
            if (++i < t.length) {
                assertTrue(side, t[i].equals("+") || t[i].equals("-"));
                sign = t[i].equals("+") ? 1 : -1;
            }
        }
        return sum;
    }

    /**
     * Returns x for "x", otherwise the literal, which must be at least 1.
     */
    private static int value(String token, int x) {
        if (token.equals("x")) return x;
        int v = Integer.parseInt(token);
        assertTrue(token, v >= 1);
        return v;
    }
}
