/*
 * Formats money amounts for display with DecimalFormat, from a Double object, a double or a
 * numeric string. The String overloads strip commas, parse with BigDecimal and pass the double
 * value on, so every path ends in formatMoneyDip(double) or formatMoneyWithoutDip.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MoneyUtils {

    public MoneyUtils() {
    }

    /**
     * Null, or any value that is not a Double (such as an Integer), yields an empty string,
     * because the failed cast is caught.
     */
    public static String formatMoneyDip(Object money) {
        if(money == null) {
            return "";
        }
        try {
            return formatMoneyDip(((Double)money).doubleValue());
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMoneyDip(double money)
    {
        // Groups by thousands and keeps at most two decimals without trailing zeros, rounding
        // half-even, so 1234567.891 becomes 1,234,567.89 in the default locale's separators.
        DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
        return decimalFormat.format(money);
    }

    public static String formatMoneyWithoutDip(double money)
    {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(money);
    }

    public static String formatMoneyDipHasShort(double money)
    {
        // At or above 100000000 the amount is divided by that number and suffixed, so 250000000
        // becomes 2.5亿.
        if(money < 100000000) {
            return  formatMoneyDip(money);
        } else {
            String dipFormat = formatMoneyDip(money / 100000000);
            return dipFormat + "亿";
        }
    }

    public static String formatMoneyDipHasShort(String money)
    {
        if(money == null || money.isEmpty()) {
            return "";
        }

        String param  =  money.replaceAll(",","");
        // Text that is still not a number after removing commas throws NumberFormatException here,
        // and it is not caught.
        BigDecimal  b  =  new  BigDecimal(param);
        b.setScale(2, RoundingMode.CEILING);

        double dFormat = b.doubleValue();

        if(dFormat < 100000000) {
            return  formatMoneyDip(dFormat);
        } else {
            String dipFormat = formatMoneyDip(dFormat / 100000000);
            return dipFormat + "亿";
        }
    }

    public static String formatMoneyDip(String money)
    {
        if(money == null || money.isEmpty()) {
            return "";
        }

        String param  =  money.replaceAll(",","");

        BigDecimal  b  =  new  BigDecimal(param);
        b.setScale(2, RoundingMode.CEILING);

        return  formatMoneyDip(b.doubleValue());
    }

    public static String convMoneyInput(String money)
    {
        if(money == null || money.isEmpty()) {
            return "";
        }

        String param  =  money.replaceAll(",","");

        BigDecimal  b  =  new  BigDecimal(param);
        b.setScale(2, RoundingMode.CEILING);

        return  formatMoneyWithoutDip(b.doubleValue());
    }
}
