/*
 * Declares submit-time rules, each returned as a predicate over the rows. Testing a predicate
 * records a message for each failing row under the rule's key, and it yields true only when every
 * row passes. getStaffInfo also stores the primary position relation in each passing row's
 * context.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferSubmitValidatorServiceImpl;

/**
 * 调动单提交校验服务，每条规则的错误消息记入单据的校验上下文
 */
public interface ITransferSubmitValidatorService {

    /**
     * Each call returns a new TransferSubmitValidatorServiceImpl.
     */
    static ITransferSubmitValidatorService getInstance() {
        return new TransferSubmitValidatorServiceImpl();
    }

    /**
     * 同批次内同一员工的多张单据
     */
    Predicate<List<DataDiv>> checkRepeat();

    /**
     * 同一员工在途的其他调动单
     */
    Predicate<List<DataDiv>> checkRepeatInDb(List<DynamicObject> transferBills);

    /**
     * 同一员工在途的转正单
     */
    Predicate<List<DataDiv>> batchCheckRepeatInPerChg();

    /**
     * 员工的主任职经历
     */
    Predicate<List<DataDiv>> getStaffInfo();

    /**
     * 拟调动日期不早于调入标准岗位/岗位/职位、部门、公司的创建日期
     *
     * @param postPattern1 校验的任职体系
     * @param postPattern2 校验的任职体系，空为不校验
     * @param orgKey       开启部门校验的开发参数
     * @param companyKey   开启公司校验的开发参数
     */
    Predicate<List<DataDiv>> validateSubmitPostpatternEffctDate(String postPattern1, String postPattern2, String orgKey,
            String companyKey);
}
