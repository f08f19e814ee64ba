/*
 * A single constant, UPDATE, with no fields or methods.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动编制查询类型
 */
public enum TransferStaffEnum {

    UPDATE
}
