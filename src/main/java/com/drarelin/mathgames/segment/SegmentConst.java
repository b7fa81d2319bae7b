package com.drarelin.mathgames.segment;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Digit transitions for the seven-segment puzzles, keyed by digit. Each list holds the digits one
 * step away. SparseArray.get returns null for a digit with no entry, such as 1 in mapChange.
 */
final class SegmentConst {
    /* изменение цифры */
    static final SparseArray<ArrayList<Integer>> mapChange = new SparseArray<>();
    static {
        // Moving one lit segment to another place keeps the count of lit segments: 0 (mask 63)
        // becomes 6 (mask 125) by dropping the upper right segment and lighting the middle one.
        ArrayList<Integer> six = new ArrayList<>();
        six.add(6);
        six.add(9);
        mapChange.put(0, six);
        ArrayList<Integer> zero = new ArrayList<>();
        zero.add(3);
        mapChange.put(2, zero);
        ArrayList<Integer> four = new ArrayList<>();
        four.add(5);
        four.add(2);
        mapChange.put(3, four);
        ArrayList<Integer> two = new ArrayList<>();
        two.add(3);
        mapChange.put(5, two);
        ArrayList<Integer> eight = new ArrayList<>();
        eight.add(9);
        eight.add(0);
        mapChange.put(6, eight);
        ArrayList<Integer> seven = new ArrayList<>();
        seven.add(6);
        seven.add(0);
        mapChange.put(9, seven);
    }

    /* добавление сегмента к цифре */
    static final SparseArray<ArrayList<Integer>> mapAdd = new SparseArray<>();
    static {
        // Lighting one more segment: 3 (mask 79) plus the upper left bit 32 gives 111, which is 9.
        ArrayList<Integer> nine = new ArrayList<>();
        nine.add(8);
        mapAdd.put(0, nine);
        ArrayList<Integer> eight = new ArrayList<>();
        eight.add(7);
        mapAdd.put(1, eight);
        ArrayList<Integer> five = new ArrayList<>();
        five.add(9);
        mapAdd.put(3, five);
        ArrayList<Integer> sixNine = new ArrayList<>();
        sixNine.add(9);
        sixNine.add(6);
        mapAdd.put(5, sixNine);
        ArrayList<Integer> nine8 = new ArrayList<>();
        nine8.add(8);
        mapAdd.put(6, nine8);
        ArrayList<Integer> zeroSix = new ArrayList<>();
        zeroSix.add(8);
        mapAdd.put(9, zeroSix);
    }

    /* вычитание сегмента из цифры */
    static final SparseArray<ArrayList<Integer>> mapCut = new SparseArray<>();
    static {
        // Turning one segment off; each entry reverses an entry in mapAdd, so the two maps must
        // change together.
        ArrayList<Integer> six = new ArrayList<>();
        six.add(5);
        mapCut.put(6, six);
        ArrayList<Integer> three = new ArrayList<>();
        three.add(1);
        mapCut.put(7, three);
        ArrayList<Integer> sixOne = new ArrayList<>();
        sixOne.add(6);
        sixOne.add(9);
        sixOne.add(0);
        mapCut.put(8, sixOne);
        ArrayList<Integer> four = new ArrayList<>();
        four.add(5);
        four.add(3);
        mapCut.put(9, four);
    }
}
