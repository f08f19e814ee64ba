/*
 * Submits and immediately approves the registration bills held as rows of the batch bill's
 * "entryentity", then applies each bill's effect after the transaction. Inside the transaction,
 * the rows get fixed quick-submit values, their business trace is synced with the
 * pending-to-be-valid status, and they are passed to executeAuditPassed. After the transaction,
 * the same rows are reloaded by id, and the stored regstatus decides whether each bill is updated,
 * made effective or postponed. Both steps read only the first data entity of the operation.
 */
package kd.hr.hdm.opplugin.web.reg;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.common.reg.constants.RegBillTypeEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

/**
 * hr-hdm-opplugin
 * 批量转正申请单提交并生效操作，分录中的转正单据直接进入审批完成状态
 */
public class BatchRegApplyBillSubmitEffectOp extends BatchRegBillBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // The rows are copied into an array because the bill services take DynamicObject[].
        DynamicObjectCollection entryentity = dataEntities[0].getDynamicObjectCollection("entryentity");
        DynamicObject[] regBills = new DynamicObject[entryentity.size()];
        entryentity.toArray(regBills);
        executeSubmitAndEffect(regBills);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObjectCollection entryentity = dataEntities[0].getDynamicObjectCollection("entryentity");
        DynamicObject[] regBills = new DynamicObject[entryentity.size()];
        entryentity.toArray(regBills);
        // Effect handling runs after the transaction, on bills reloaded from storage rather than
        // on these rows.
        submitAndEffect(regBills);
    }

    /**
     * 审核业务逻辑
     *
     * @param regBills  转正业务单据
     */
    private void executeSubmitAndEffect(DynamicObject[] regBills){
        // 前置的一致性处理
        setRegBillValue(regBills);
        // The consistency values must be set before the trace sync and the audit pass read the
        // rows.
        IRegBillService service = IRegBillService.getInstance();
        // 同步转正业务轨迹
        service.syncRegTrace(regBills, RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode());
        // 状态变为审批完成
        service.executeAuditPassed(regBills);
    }

    /**
     * 设置转正业务单的一致性数据
     *
     * @param regBills  转正业务申请单据
     */
    private void setRegBillValue(DynamicObject[] regBills){
        // Each row is marked as direct, as a quick-single bill, as submitted now, and with bill
        // and audit status "C".
        for (DynamicObject regBill : regBills) {
            regBill.set("isdirectregular","1");
            regBill.set("regbilltype", RegBillTypeEnum.QUICKSINGLE.getStatus());
            regBill.set("submittime",new Date());
            regBill.set("entrybillstatus","C");
            regBill.set("entryauditstatus","C");
        }
    }

    /**
     * 按转正状态进行更新、生效或延期处理
     *
     * @param regBills  转正业务申请单据
     */
    private void submitAndEffect(DynamicObject[] regBills){
        // Querying by the row ids returns bill objects holding only the listed fields, as saved by
        // the transaction.
        List<Long> pks = Arrays.stream(regBills).map(regBill -> regBill.getLong("id")).collect(Collectors.toList());
        DynamicObject[] billObjs = HDMRegBaseBillRepository.getInstance().query("bemployee,person,cmpemp,billno,ermanfile,effectdate,affaction," +
                        "preactualdate,laborrelstatus,laborreltype,entrydate,regbilltype,regcategory,regcomment,org,postponedate,probation," +
                        "probationex,probationunit,termreason,termdate,termuser,preactualdate,regstatus,syncstatus,isexistsworkflow,modifytime,billstatus,auditstatus",
                new QFilter[]{new QFilter("id", "in", pks)});
        // 单据处理
        for (DynamicObject billObj : billObjs) {
            String regStatus = billObj.getString("regstatus");
            // The three status checks are separate if statements, not an else chain. A bill that
            // is pending to be valid or rejected only gets its business data updated.
            if (RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode().equals(regStatus) || RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)) {
                // 更新业务信息
                IRegEffectService.getInstance().updateReg(billObj);
            } if (RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)) {
                // Sync status "-1" is written before effectReg runs for an already registered
                // bill.
                IRegBillService.getInstance().updateSyncStatus(Collections.singletonList(billObj), "-1");
                // 状态为已转正时，进行转正业务信息生效处理
                IRegEffectService.getInstance().effectReg(billObj);
            } if (RegBusinessStatusEnum.WAIT_REG.getCode().equals(regStatus)) {
                // 延期转正处理
                IRegEffectService.getInstance().delayReg(billObj);
            }
        }
    }
}
