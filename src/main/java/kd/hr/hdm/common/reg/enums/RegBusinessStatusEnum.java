/*
 * Pairs each status code with its display name, so a code can be turned back into a name through
 * getName.
 */
package kd.hr.hdm.common.reg.enums;

import java.util.Arrays;

/**
 * 转正状态
 */
public enum RegBusinessStatusEnum {

    WAIT_REG("1010", "待转正"),
    REG_PENDINGTOBEVALID("1030", "转正待生效"),
    ALREADY_REGED("1040", "已转正"),
    REJECT_REG("1050", "不予转正");

    private final String code;

    private final String name;

    RegBusinessStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * 状态编码对应的名称，未知编码为空
     */
    public static String getName(String code) {
        // Scans the four constants in order and calls equals on each stored code. A null or
        // unknown code, such as "1020", therefore yields null instead of throwing.
        return Arrays.stream(values()).filter(status -> status.code.equals(code)).map(status -> status.name)
                .findFirst().orElse(null);
    }
}
