/*
 * Returns every hdm_regcategory record through one DataStore query, with no filter or field list.
 */
package kd.hr.hdm.business.reg.domain.service.common.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hdm.business.reg.domain.service.common.IDataBaseAboutService;

public class DataBaseAboutServiceImpl implements IDataBaseAboutService {

    @Override
    public DynamicObject[] listRegCateGory() {
        return DataStore.query("hdm_regcategory");
    }
}
