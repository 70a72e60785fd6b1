/*
 * Checks that an int array is non-empty and that every element is zero.
 */
package com.dravetix.location.util;

public class ArrayUtils {
    /**
     * 数组非空且数值全部为0
     */
    public static boolean isAllZero(int[] allFlag) {
        // Empty input returns false, so {} is false while {0, 0} is true; a null array throws
        // here.
        if (allFlag.length < 1) {
            return false;
        }
        for (int flag : allFlag) {
            if (flag != 0) {
                return false;
            }
        }
        return true;
    }
}
