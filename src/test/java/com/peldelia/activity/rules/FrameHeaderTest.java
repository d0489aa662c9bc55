package com.peldelia.activity.rules;

import static org.junit.Assert.assertEquals;

import com.peldelia.instruct.BwInstructCreator;

import org.junit.Test;

/** The older version's frame header: "@#$%" + 4 upper-case hex digits of the whole frame's byte length + the JSON. */
public class FrameHeaderTest {

    @Test
    public void lengthCountsHeadDigitsAndUtf8BytesInUpperCaseHex() {
        // 7 ASCII bytes + 8 = 15
        assertEquals("@#$%000F{\"a\":1}", BwInstructCreator.createFinalInstruction("{\"a\":1}"));
        // "客厅" is 6 UTF-8 bytes: 14 + 8 = 22 (0x16), not 18 as characters would give
        String body = "{\"n\":\"客厅\"}";
        assertEquals("@#$%0016" + body, BwInstructCreator.createFinalInstruction(body));
    }
}
