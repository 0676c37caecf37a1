/*
 * Checks Utils.convertToBanglaNum on five inputs (a plain number, a clock time, minutes ago, hours
 * ago, and a day, month and year) against expected strings written as Unicode escapes.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;

import com.ixledex.bdnewsfeed.utility.Utils;

import org.junit.Test;

/** Utils.convertToBanglaNum: counts, times and month names in Bengali. */
public class UtilsTest extends AppTest {

    @Test
    public void convertsDigitsTimesAndMonthsToBangla() {
        assertEquals("\u09e7\u09e8\u09e9", Utils.convertToBanglaNum("123"));
        // The output's spacing differs from the input's, so words change as well as digits.
        assertEquals("\u09e7\u09e6\u0983\u09e9\u09e6 \u098f \u098f\u09ae", Utils.convertToBanglaNum("10:30 AM"));
        assertEquals("\u09eb \u09ae\u09bf\u09a8\u09bf\u099f \u0986\u0997\u09c7",
                Utils.convertToBanglaNum("5 minutes ago"));
        assertEquals("\u09e8 \u0998\u09a8\u09cd\u099f\u09be \u0986\u0997\u09c7", Utils.convertToBanglaNum("2 hours ago"));
        assertEquals("\u09e7\u09e8 \u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0 \u09e8\u09e6\u09e8\u09ec",
                Utils.convertToBanglaNum("12 Dec 2026"));
    }
}
