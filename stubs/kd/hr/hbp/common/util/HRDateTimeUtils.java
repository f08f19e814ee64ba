// Stand-in for the HR base platform: date helpers.
package kd.hr.hbp.common.util;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class HRDateTimeUtils {

    /**
     * The same calendar day; two nulls are equal.
     */
    public static boolean dayEquals(Date first, Date second) {
        return first == null || second == null ? first == second : DateUtils.isSameDay(first, second);
    }
}
