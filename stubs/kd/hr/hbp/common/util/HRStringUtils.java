// Stand-in for the HR base platform: string checks, handed on to commons-lang3.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class HRStringUtils {

    public static boolean equals(String first, String second) {
        return StringUtils.equals(first, second);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }
}
