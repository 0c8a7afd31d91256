package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The money formats that the return-money, commission and profile screens show and parse. */
@RunWith(RobolectricTestRunner.class)
public class MoneyUtilsTest {

    @Test
    public void formatsGroupedWithShortHundredMillionsAndNormalisesInput() {
        assertEquals("1,234,567.5", MoneyUtils.formatMoneyDip("1,234,567.50"));
        // 250,000,000 reaches the hundred-million mark and shortens to 2.5亿; 99,999,999 stays
        // below it and is grouped in full.
        assertEquals("2.5亿", MoneyUtils.formatMoneyDipHasShort("250,000,000"));
        assertEquals("99,999,999", MoneyUtils.formatMoneyDipHasShort(99999999d));
        // The commas are removed and the value is kept to two decimals.
        assertEquals("1234.57", MoneyUtils.convMoneyInput("1,234.567"));
        // Only a Double is taken as an Object; anything else shows nothing.
        assertEquals("", MoneyUtils.formatMoneyDip((Object) Integer.valueOf(5)));
        assertEquals("", MoneyUtils.formatMoneyDip(""));
    }
}
