/*
 * Builds the key under which a bill's staffing result is stored.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 调动编制查询
 */
public class TransferStaffVO {

    /**
     * 单据编制查询结果的键
     */
    public static String getQueryStaffKey(DynamicObject transferBill) {
        // The bill id as a decimal string, e.g. id 42 gives "42".
        return String.valueOf(transferBill.getLong("id"));
    }
}
