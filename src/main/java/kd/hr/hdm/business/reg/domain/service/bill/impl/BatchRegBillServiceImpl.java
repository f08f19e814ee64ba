/*
 * Loads one batch regularization bill by id from DataStore.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;

public class BatchRegBillServiceImpl implements IBatchRegBillService {

    @Override
    public DynamicObject queryOne(String fields, long id) {
        // Loaded by primary key only.
        return DataStore.load("hdm_batchregbill", id);
    }
}
