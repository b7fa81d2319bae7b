/*
 * Holds three lookup tables, keyed by digit, of the digits a seven-segment digit can become in one
 * move: moving one segment within the digit, adding a segment, or removing one. A digit missing
 * from a table has no such move, and SparseArray.get returns null for it. The tables are filled
 * once in static initializers. Callers receive the stored lists themselves, not copies.
 */
package com.drarelin.mathgames.segment;

import android.util.SparseArray;

import java.util.ArrayList;

final class SegmentConst {
    /* изменение цифры */
    static final SparseArray<ArrayList<Integer>> mapChange = new SparseArray<>();
    static {
        // Each pair appears in both directions; for example, 0 lists 6 and 6 lists 0. Both digits
        // of a pair have the same count of lit segments: SEGMENT_MASK values 63 and 125 both have
        // six bits set.
        ArrayList<Integer> fromZero = new ArrayList<>();
        fromZero.add(6);
        fromZero.add(9);
        mapChange.put(0, fromZero);
        ArrayList<Integer> fromTwo = new ArrayList<>();
        fromTwo.add(3);
        mapChange.put(2, fromTwo);
        ArrayList<Integer> fromThree = new ArrayList<>();
        fromThree.add(5);
        fromThree.add(2);
        mapChange.put(3, fromThree);
        ArrayList<Integer> fromFive = new ArrayList<>();
        fromFive.add(3);
        mapChange.put(5, fromFive);
        ArrayList<Integer> fromSix = new ArrayList<>();
        fromSix.add(9);
        fromSix.add(0);
        mapChange.put(6, fromSix);
        ArrayList<Integer> fromNine = new ArrayList<>();
        fromNine.add(6);
        fromNine.add(0);
        mapChange.put(9, fromNine);
    }

    /* добавление сегмента к цифре */
    static final SparseArray<ArrayList<Integer>> mapAdd = new SparseArray<>();
    static {
        // Each entry gains exactly one bit. For example, 1 goes to 7 because mask 6 becomes 7 by
        // setting bit 0.
        ArrayList<Integer> fromZero = new ArrayList<>();
        fromZero.add(8);
        mapAdd.put(0, fromZero);
        ArrayList<Integer> fromOne = new ArrayList<>();
        fromOne.add(7);
        mapAdd.put(1, fromOne);
        ArrayList<Integer> fromThree = new ArrayList<>();
        fromThree.add(9);
        mapAdd.put(3, fromThree);
        ArrayList<Integer> fromFive = new ArrayList<>();
        fromFive.add(9);
        fromFive.add(6);
        mapAdd.put(5, fromFive);
        ArrayList<Integer> fromSix = new ArrayList<>();
        fromSix.add(8);
        mapAdd.put(6, fromSix);
        ArrayList<Integer> fromNine = new ArrayList<>();
        fromNine.add(8);
        mapAdd.put(9, fromNine);
    }

    /* вычитание сегмента из цифры */
    static final SparseArray<ArrayList<Integer>> mapCut = new SparseArray<>();
    static {
        // This table is exactly the inverse of mapAdd. For example, mapAdd takes 5 to 9 and 6, and
        // here 9 and 6 each list 5.
        ArrayList<Integer> fromSix = new ArrayList<>();
        fromSix.add(5);
        mapCut.put(6, fromSix);
        ArrayList<Integer> fromSeven = new ArrayList<>();
        fromSeven.add(1);
        mapCut.put(7, fromSeven);
        ArrayList<Integer> fromEight = new ArrayList<>();
        fromEight.add(6);
        fromEight.add(9);
        fromEight.add(0);
        mapCut.put(8, fromEight);
        ArrayList<Integer> fromNine = new ArrayList<>();
        fromNine.add(5);
        fromNine.add(3);
        mapCut.put(9, fromNine);
    }
}
