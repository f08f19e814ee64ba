/*
 * Declares the steps that apply a regularization bill's outcome to the employee's process and
 * file.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.bill.impl.RegEffectServiceImpl;

/**
 * 转正生效服务
 */
public interface IRegEffectService {

    /**
     * Each call returns a new RegEffectServiceImpl.
     */
    static IRegEffectService getInstance() {
        return new RegEffectServiceImpl();
    }

    /**
     * 员工转正流程更新为单据的转正状态
     */
    void updateReg(DynamicObject regBill);

    /**
     * 转正生效：更新转正流程及人事档案的用工关系状态
     */
    void effectReg(DynamicObject regBill);

    /**
     * 延期转正
     */
    void delayReg(DynamicObject regBill);
}
