/*
 * Gives out the category lookup. getInstance builds a new DataBaseAboutServiceImpl on every call,
 * so callers share no instance.
 */
package kd.hr.hdm.business.reg.domain.service.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.common.impl.DataBaseAboutServiceImpl;

/**
 * 转正基础资料服务
 */
public interface IDataBaseAboutService {

    static IDataBaseAboutService getInstance() {
        return new DataBaseAboutServiceImpl();
    }

    /**
     * 转正分类
     */
    DynamicObject[] listRegCateGory();
}
