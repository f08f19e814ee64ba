/*
 * The bill type code; QUICKSINGLE is "1", the regbilltype the batch submit test expects on every
 * bill.
 */
package kd.hr.hdm.common.reg.constants;

/**
 * 转正单据类型
 */
public enum RegBillTypeEnum {

    QUICKSINGLE("1");

    private final String status;

    RegBillTypeEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
