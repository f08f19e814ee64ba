/*
 * Declares rules shared by transfer operations. Each is returned as a predicate that records
 * per-row messages and is true only if all rows pass.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.function.Predicate;

import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferValidatorServiceImpl;

/**
 * 调动单校验服务，每条规则的错误消息记入单据的校验上下文
 */
public interface ITransferValidatorService {

    /**
     * A new TransferValidatorServiceImpl is created on each call.
     */
    static ITransferValidatorService getInstance() {
        return new TransferValidatorServiceImpl();
    }

    /**
     * 员工有主档案，且拟调动日期之后没有已生效的变动
     */
    Predicate<List<DataDiv>> validateExteranlProfileAndChgRecord(List<Object> employeeIds);

    /**
     * 调入的基础资料未禁用
     */
    Predicate<List<DataDiv>> validateBaseDataEnable(String opName);
}
