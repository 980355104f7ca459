/*
 * Formats prices and does decimal arithmetic through BigDecimal.
 */
package com.sylavik.xinfuxinji.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DoubleUtil {

    // 保留两位小数
    public static String formatPrice(double price) {
        // Always two decimals: 3.456 becomes "3.46" and 2.5 becomes "2.50".
        return new DecimalFormat("0.00").format(price);
    }

    public static String formatPrice(String price) {
        // A non-numeric string throws NumberFormatException.
        return formatPrice(Double.parseDouble(price));
    }

    public static double add(double v1, double v2) {
        // Going through Double.toString makes 0.1 + 0.2 give 0.3, not 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double mul(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }
}
