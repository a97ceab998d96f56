/*
 * Each operation turns its doubles into BigDecimal through Double.toString, so the decimal text a
 * double prints as is what gets computed. The result is converted back to double only at the end.
 */
package com.qx1024.userofeasyhousing.util.dateutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算: money and sizes go through BigDecimal so 0.1 + 0.2 gives 0.3.
 */
public class Arith {

    // 默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double div(double v1, double v2) {
        // Uses the default of 10 places: div(1, 3) gives 0.3333333333.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除法, rounded half up to scale decimal places.
     */
    public static double div(double v1, double v2, int scale) {
        // Rounds HALF_UP at the given scale: div(2, 3, 2) is 0.666… rounded to 0.67. A zero v2
        // makes BigDecimal.divide throw ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 四舍五入 to scale decimal places.
     */
    public static double round(double v, int scale) {
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
