/*
 * Checks that every level of the exercise table builds into a usable puzzle and that indices
 * outside the table give the last level. Level count, question mark, hint and answer range are
 * each checked.
 */
package com.drarelin.mathgames.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExerciseArrayTest {

    /** Every level parses into a puzzle with "?", a hint and an answer the five-digit pad can type. */
    @Test
    public void everyLevelParsesAndOutOfRangeFallsBackToTheLast() {
        // The table length must equal the level count the level screen uses.
        assertEquals(ExercisesLevelsActivity.LEVELS_SIZE, ExerciseArray.Companion.getLEVELS().length);
        for (int i = 0; i < ExercisesLevelsActivity.LEVELS_SIZE; i++) {
            ExerciseArray level = new ExerciseArray(i);
            assertEquals(i, level.getLevel());
            assertTrue(level.getExerciseText(), level.getExerciseText().contains("?"));
            assertFalse(level.getExerciseText(), level.getHint().trim().isEmpty());
            // Answers must lie in 0 to 99999.
            assertTrue(level.getExerciseText(), level.getSolution() >= 0 && level.getSolution() <= 99999);
        }
        ExerciseArray last = new ExerciseArray(59);
        // Indices both below and above the table give level 59 with its text and solution.
        for (int outside : new int[] {-1, 60}) {
            ExerciseArray level = new ExerciseArray(outside);
            assertEquals(59, level.getLevel());
            assertEquals(last.getExerciseText(), level.getExerciseText());
            assertEquals(last.getSolution(), level.getSolution());
        }
    }
}
