/*
 * Linear-scan membership and index lookups over arrays of each primitive type and of objects.
 * Every overload treats a null array as empty, so it returns false or -1 instead of throwing.
 * Object lookups go through indexOf, which compares with equal so that a null element matches a
 * null search value. The float overload matches within a tolerance rather than exactly.
 */
package com.brirator.core.common.util;

import androidx.annotation.Nullable;

public final class ArrayUtil {
    public static boolean contains(byte[] array, byte data) {
        if (array == null) {
            return false;
        }
        for (byte datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(char[] array, char data) {
        if (array == null) {
            return false;
        }
        for (char datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(double[] array, double data) {
        if (array == null) {
            return false;
        }
        // Comparison is exact with ==, so a NaN search value never matches, and 0.0 matches -0.0.
        for (double datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    // Matches any element within [data - error, data + error]
    public static boolean contains(float[] array, float data, float error) {
        if (array == null) {
            return false;
        }
        // Bounds are computed once before the loop. With data 2.0 and error 0.5, any element from
        // 1.5 to 2.5 inclusive matches. A negative error makes the range empty, so nothing
        // matches.
        final float minError = data - error;
        final float maxError = data + error;
        for (float datum : array) {
            if (minError <= datum && datum <= maxError) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] array, int data) {
        if (array == null) {
            return false;
        }
        for (int datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean contains(T[] array, T data) {
        return indexOf(array, data) >= 0;
    }

    public static boolean contains(short[] array, short data) {
        if (array == null) {
            return false;
        }
        for (short datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(boolean[] array, boolean data) {
        if (array == null) {
            return false;
        }
        for (boolean datum : array) {
            if (datum == data) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreCase(String[] array, String data) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            // The reference check lets a null search value match a null element, which
            // equalsIgnoreCase alone would not do.
            if (s == data) {
                return true;
            }
            if (s != null && s.equalsIgnoreCase(data)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // Two nulls are equal, a null never equals a non-null, and otherwise a.equals(b) decides.
        return a == b || (a != null && a.equals(b));
    }


    public static <T> int indexOf(T[] array, T data) {
        // A null array gives length 0, so the loop is skipped and -1 is returned. When there are
        // duplicates, the first matching index wins.
        final int length = array != null ? array.length : 0;
        for (int i = 0; i < length; i++) {
            if (equal(array[i], data)) {
                return i;
            }
        }
        return -1;
    }
}
