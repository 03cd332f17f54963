/*
 * Does money arithmetic through BigDecimal.valueOf, which uses each double's shortest decimal
 * text. So 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
package com.eltalin.baidushenghuo.utils;

import java.math.BigDecimal;

/**
 * 金额计算，避免浮点误差
 */
public class DoubleUtil {

    public static double sum(double d1, double d2) {
        return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2)).doubleValue();
    }

    public static double sub(double d1, double d2) {
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2)).doubleValue();
    }

    /**
     * 文本转数字，不是数字时为0
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            // Null text also gives 0, since parseDouble throws for it.
            return 0;
        }
    }

    /**
     * 保留一位小数
     */
    public static double changeDouble1(double d) {
        // Rounds half-up at one decimal: 2.45 gives 2.5, and -2.45 gives -2.5.
        return BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
