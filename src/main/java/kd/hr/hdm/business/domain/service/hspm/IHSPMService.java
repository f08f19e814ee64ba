/*
 * Declares a lookup of primary employee files by employee number.
 */
package kd.hr.hdm.business.domain.service.hspm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.hspm.impl.HSPMServiceImpl;

/**
 * 人事档案服务
 */
public interface IHSPMService {

    /**
     * Each call returns a new HSPMServiceImpl.
     */
    static IHSPMService getInstance() {
        return new HSPMServiceImpl();
    }

    /**
     * 按工号查询主档案
     */
    DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> numbers);
}
