/*
 * Decides whether any value counts as empty. It checks null first, then each supported kind in
 * turn, and everything else counts as present.
 */
package kd.hr.hdm.common.transfer.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * 空对象、空字符串、空集合、空Map或空数组
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // Only length 0 counts, so a string of spaces is not empty.
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Array.getLength also covers primitive arrays. Any other non-null value, such as 0 or
        // false, is not empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}
