/*
 * Declares loading one batch regularization bill by id.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.BatchRegBillServiceImpl;

/**
 * 批量转正单服务
 */
public interface IBatchRegBillService {

    /**
     * Returns a new BatchRegBillServiceImpl on each call.
     */
    static IBatchRegBillService getInstance() {
        return new BatchRegBillServiceImpl();
    }

    DynamicObject queryOne(String fields, long id);
}
