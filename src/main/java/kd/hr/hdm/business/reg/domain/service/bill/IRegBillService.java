/*
 * Declares writes on regularization bills: trace rows, approval and sync status.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.RegBillServiceImpl;

/**
 * 转正申请单服务
 */
public interface IRegBillService {

    /**
     * A new RegBillServiceImpl is made on each call.
     */
    static IRegBillService getInstance() {
        return new RegBillServiceImpl();
    }

    /**
     * 每张单据写一条该状态的转正业务轨迹
     */
    void syncRegTrace(DynamicObject[] regBills, String regStatus);

    /**
     * 单据审批通过
     */
    void executeAuditPassed(DynamicObject[] regBills);

    /**
     * Sets the sync status on each given bill and saves it.
     */
    void updateSyncStatus(List<DynamicObject> regBills, String syncStatus);
}
