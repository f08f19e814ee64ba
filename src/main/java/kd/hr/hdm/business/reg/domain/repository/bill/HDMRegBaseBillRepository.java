/*
 * Single shared instance that queries regularization bills in DataStore, using filters supplied by
 * the caller.
 */
package kd.hr.hdm.business.reg.domain.repository.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 转正申请单
 */
public class HDMRegBaseBillRepository {

    private static final HDMRegBaseBillRepository INSTANCE = new HDMRegBaseBillRepository();

    public static HDMRegBaseBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        // The filters are passed to the query as given.
        return DataStore.query("hdm_regbasebill", filters);
    }
}
