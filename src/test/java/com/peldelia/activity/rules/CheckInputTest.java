/*
 * Checks the input rules of CheckInput directly, without any screen, with accepted and refused
 * samples for names, passwords and key names.
 */
package com.peldelia.activity.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.utils.CheckInput;

import org.junit.Test;

/** The input rules of the old naming, account and key screens. */
public class CheckInputTest {

    @Test
    public void namesTakeLettersDigitsChineseUnderscoreDashAndSpaces() {
        assertTrue(CheckInput.isValidName("客厅 Light_1-2"));
        assertFalse(CheckInput.isValidName(""));
        assertFalse(CheckInput.isValidName("Light!"));
        // A full-width full stop is refused, whereas Chinese characters are accepted.
        assertFalse(CheckInput.isValidName("客厅。"));
    }

    @Test
    public void passwordsTakeOnlyLettersAndDigits() {
        assertTrue(CheckInput.isValidPass("abc123XY"));
        assertFalse(CheckInput.isValidPass(""));
        assertFalse(CheckInput.isValidPass("abc 123"));
        // Underscores are refused here, although names accept them.
        assertFalse(CheckInput.isValidPass("abc_123"));
        assertFalse(CheckInput.isValidPass("密码123"));
    }

    /** compileExChar is true when the key name must be refused: any ASCII or full-width punctuation. */
    @Test
    public void keyNamesWithPunctuationAnywhereAreRefused() {
        assertTrue(CheckInput.compileExChar("Up!"));
        // The backslash is written escaped, so the tested string has one backslash.
        assertTrue(CheckInput.compileExChar("a\\b"));
        assertTrue(CheckInput.compileExChar("音量，加"));
        // Full-width parentheses count as punctuation.
        assertTrue(CheckInput.compileExChar("（1）"));
        // Underscore, dash and space are not refused in key names.
        assertFalse(CheckInput.compileExChar("Vol up_1-2"));
        assertFalse(CheckInput.compileExChar("音量加"));
    }
}
