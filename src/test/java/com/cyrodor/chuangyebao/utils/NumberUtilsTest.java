/*
 * Checks NumberUtils' count formatting in plain digits, 万 and 亿, the mobile and landline number
 * checks, and the password rule that letters and digits must be mixed.
 */
package com.cyrodor.chuangyebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void countsShowPlainThenWanThenYi() {
        assertEquals("9999", NumberUtils.formatCount(9999));
        // 12345 is 1.2345万, shown with one decimal as 1.2万. 123456789 likewise becomes 1.2亿.
        assertEquals("1.2万", NumberUtils.formatCount(12345));
        assertEquals("1.2亿", NumberUtils.formatCount(123456789));
        assertEquals("1.5k", NumberUtils.formatShortCount(1500));
        assertEquals("12,345", NumberUtils.formatNumber(12345));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFromThirteenOn() {
        assertTrue(NumberUtils.isMobile("13812345678"));
        // A number starting 128 is rejected, and so is a 13-prefixed number with only ten digits.
        assertFalse(NumberUtils.isMobile("12812345678"));
        assertFalse(NumberUtils.isMobile("1381234567"));
        assertTrue(NumberUtils.isPhone("010-12345678"));
    }

    @Test
    public void passwordsMixLettersAndDigits() {
        assertTrue(NumberUtils.isPassword("abc123"));
        assertFalse(NumberUtils.isPassword("abcdef"));
        // ab12 mixes letters and digits but is still rejected, so length counts as well as the
        // mix.
        assertFalse(NumberUtils.isPassword("ab12"));
    }
}
