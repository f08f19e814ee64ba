/*
 * Bill status letters. The terminate test refuses A, E and F outright and lets status B, which has
 * no constant here, through.
 */
package kd.hr.hdm.common.reg.enums;

/**
 * 转正单据状态
 */
public enum RegBillStatusEnum {

    TEMPSTORAGE("A"),
    APPROVEPASSED("C"),
    APPROVEREJECTED("E"),
    ABANDONED("F");

    private final String code;

    RegBillStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
