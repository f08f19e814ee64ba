/*
 * Single shared instance that queries transfer bills by id in DataStore.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 调动申请单
 */
public class TransferBillRepository {

    private static final TransferBillRepository INSTANCE = new TransferBillRepository();

    public static TransferBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String fields, List<Long> ids) {
        // Only the id list filters the query; ids with no bill are simply absent from the result.
        return DataStore.query("hdm_transferbill", new QFilter("id", "in", ids));
    }
}
