/*
 * Turns a status code into its display name through RegBusinessStatusEnum; an unknown code gives
 * null.
 */
package kd.hr.hdm.common.reg.util;

import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

/**
 * 转正状态工具
 */
public class RegStatusUtil {

    public static String getRegStatusDesc(String regStatus) {
        return RegBusinessStatusEnum.getName(regStatus);
    }
}
