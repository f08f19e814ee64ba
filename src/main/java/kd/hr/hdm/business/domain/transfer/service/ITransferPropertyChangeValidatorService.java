/*
 * Declares a check of whether a transfer bill is an inner transfer.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferPropertyChangeValidatorServiceImpl;

/**
 * 调动单属性变化校验服务
 */
public interface ITransferPropertyChangeValidatorService {

    /**
     * Each call creates a new TransferPropertyChangeValidatorServiceImpl, with nothing cached
     * between calls.
     */
    static ITransferPropertyChangeValidatorService getInstance() {
        return new TransferPropertyChangeValidatorServiceImpl();
    }

    /**
     * 是否公司内调动
     */
    boolean isInnerTransfer(DynamicObject transferBill);
}
