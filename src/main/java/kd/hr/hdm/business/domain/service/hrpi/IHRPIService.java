/*
 * Declares a query for each person's primary employee file, keyed by person id.
 */
package kd.hr.hdm.business.domain.service.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.hrpi.impl.HRPIServiceImpl;

/**
 * 人员信息服务
 */
public interface IHRPIService {

    /**
     * Each call builds a new HRPIServiceImpl; no instance is cached.
     */
    static IHRPIService getInstance() {
        return new HRPIServiceImpl();
    }

    /**
     * 查询人员的主档案，按人员id分组
     */
    Map<Long, DynamicObject> queryPrimaryErManFileByPersonIds(String[] fields, List<Long> personIds);
}
