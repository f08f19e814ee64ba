/*
 * Single shared instance that reads development parameter rows for an app from DataStore.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 开发参数配置
 */
public class DevParamConfigExternalService {

    private static final DevParamConfigExternalService INSTANCE = new DevParamConfigExternalService();

    public static DevParamConfigExternalService getInstance() {
        return INSTANCE;
    }

    /**
     * Returns every row whose app equals the given one; callers filter the values themselves.
     */
    public DynamicObject[] listDevParamConfigByAppNumber(String fields, String app) {
        return DataStore.query("hbp_devparamconfig", new QFilter("app", "=", app));
    }
}
