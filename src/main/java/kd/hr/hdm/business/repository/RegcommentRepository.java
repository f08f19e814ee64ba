/*
 * Holds one shared instance whose query returns every hdm_regcomment record whose enable value is
 * the string "1".
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 转正意见
 */
public class RegcommentRepository {

    private static final RegcommentRepository INSTANCE = new RegcommentRepository();

    public static RegcommentRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryAllEnabled(String fields) {
        return DataStore.query("hdm_regcomment", new QFilter("enable", "=", "1"));
    }
}
