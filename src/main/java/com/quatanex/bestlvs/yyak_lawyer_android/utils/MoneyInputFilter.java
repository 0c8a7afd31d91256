package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * 金额输入过滤：只允许数字和一个小数点，限制小数位数和最大金额
 */
public class MoneyInputFilter implements InputFilter {

    /**
     * Default two decimal places and no upper limit until setMaxValue is called.
     */
    private int decimalLength = 2;
    private double maxValue = Double.MAX_VALUE;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The edit is judged on the text it would leave behind. A leading "." typed at the start
     * becomes "0."; an edit that would leave more decimals than allowed, a second point, a
     * non-digit, a leading zero before another digit ("05") or a value above the maximum is
     * refused and the field keeps its old text.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence inserted = source.subSequence(start, end);
        // The edit is judged on the whole text it would leave behind.
        String result = dest.subSequence(0, dstart).toString() + inserted + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // null accepts the edit unchanged, so the field can be cleared.
            return null;
        }
        // Typing "." into an empty field inserts "0." instead.
        if (result.startsWith(".") && dstart == 0 && inserted.length() > 0 && inserted.charAt(0) == '.') {
            String fixed = "0" + result;
            // Returning the replaced span of dest cancels the edit.
            return isValid(fixed) ? "0" + inserted : dest.subSequence(dstart, dend);
        }
        return isValid(result) ? null : dest.subSequence(dstart, dend);
    }

    private boolean isValid(String text) {
        int point = text.indexOf('.');
        String intPart = point < 0 ? text : text.substring(0, point);
        String decPart = point < 0 ? "" : text.substring(point + 1);
        if (!intPart.matches("\\d*") || !decPart.matches("\\d*")) {
            return false;
        }
        // A point is refused when no decimals are allowed, or when there is no integer part
        // (".5").
        if (point >= 0 && (decimalLength <= 0 || intPart.isEmpty())) {
            return false;
        }
        if (decPart.length() > decimalLength) {
            return false;
        }
        // "0.5" passes; "05" and "00" are refused.
        if (intPart.length() > 1 && intPart.charAt(0) == '0') {
            return false;
        }
        String number = decPart.isEmpty() ? intPart : intPart + "." + decPart;
        // BigDecimal compares the typed decimal exactly, without going through a double.
        return number.isEmpty() || new BigDecimal(number).compareTo(BigDecimal.valueOf(maxValue)) <= 0;
    }
}
