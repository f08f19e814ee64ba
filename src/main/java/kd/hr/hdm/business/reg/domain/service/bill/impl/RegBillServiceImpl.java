/*
 * Writes regularization bill data to DataStore: one trace row per bill, approval of stored bills,
 * and the sync status of given rows. The first two reload each bill by id from storage, so the
 * passed rows need at least an id. The last saves the passed rows themselves.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;

public class RegBillServiceImpl implements IRegBillService {

    private static final String REG_BILL = "hdm_regbasebill";

    @Override
    public void syncRegTrace(DynamicObject[] regBills, String regStatus) {
        for (DynamicObject regBill : regBills) {
            // Each bill gets its own new trace row; a batch of three writes three.
            DynamicObject trace = new DynamicObject("hdm_regtrace");
            trace.set("regbill", regBill.getLong("id"));
            // The employee is taken from the stored bill, not from the passed row, so the bill
            // must already be saved.
            trace.set("bemployee", DataStore.load(REG_BILL, regBill.getLong("id")).get("bemployee"));
            trace.set("regstatus", regStatus);
            // Stamped with the current time when the trace is written.
            trace.set("createtime", new Date());
            DataStore.save(trace);
        }
    }

    /**
     * The stored bill takes the row's consistency values and becomes approved.
     */
    @Override
    public void executeAuditPassed(DynamicObject[] regBills) {
        for (DynamicObject regBill : regBills) {
            // Only the three copied fields come from the row; other changes on the row are not
            // saved.
            DynamicObject bill = DataStore.load(REG_BILL, regBill.getLong("id"));
            bill.set("isdirectregular", regBill.get("isdirectregular"));
            bill.set("regbilltype", regBill.get("regbilltype"));
            bill.set("submittime", regBill.get("submittime"));
            // Both status fields get the same approved code.
            bill.set("billstatus", RegBillStatusEnum.APPROVEPASSED.getCode());
            bill.set("auditstatus", RegBillStatusEnum.APPROVEPASSED.getCode());
            DataStore.save(bill);
        }
    }

    @Override
    public void updateSyncStatus(List<DynamicObject> regBills, String syncStatus) {
        for (DynamicObject regBill : regBills) {
            // Unlike the other methods, this one changes and saves the passed objects themselves.
            regBill.set("syncstatus", syncStatus);
            DataStore.save(regBill);
        }
    }
}
