/*
 * Decides whether a batch confirmation bill may be terminated. For each bill it re-reads the bill
 * status and the confirmation and sync status of every entry by id, then picks at most one refusal
 * message. Only an approved bill is checked entry by entry. Any other status not listed here
 * passes.
 */
package kd.hr.hdm.opplugin.reg.validator;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

/**
 * 批量转正单--终止校验器
 */
public class BatchRegTerminateValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            terminationValidate(dataEntity);
        }
    }

    private void terminationValidate(ExtendedDataEntity dataEntity) {
        // One query per selected bill. The status is taken from storage, not from the submitted
        // data.
        DynamicObject batchBillDy = IBatchRegBillService.getInstance().queryOne(
                "billstatus,entryentity.id,entryentity.regstatus,entryentity.syncstatus", dataEntity.getDataEntity().getLong("id"));
        // If no bill is found by this id, nothing is checked and no error is raised.
        if (ObjectUtils.isEmpty(batchBillDy)) {
            return;
        }
        String billStatus = batchBillDy.getString("billstatus");
        String message = "";
        if (RegBillStatusEnum.TEMPSTORAGE.getCode().equals(billStatus)) {
            message = ResManager.loadKDString("检测到当前单据状态为暂存，不可终止流程。", "BatchRegTerminateValidator_1",
                    "hr-hdm-opplugin");
        } else if (RegBillStatusEnum.APPROVEREJECTED.getCode().equals(billStatus)) {
            message = ResManager.loadKDString("检测到当前单据状态为审批不通过，不可终止流程。", "BatchRegTerminateValidator_2",
                    "hr-hdm-opplugin");
        } else if (RegBillStatusEnum.ABANDONED.getCode().equals(billStatus)) {
            message = ResManager.loadKDString("检测到当前单据状态为已废弃，不可终止流程。", "BatchRegTerminateValidator_3",
                    "hr-hdm-opplugin");
        } else if (RegBillStatusEnum.APPROVEPASSED.getCode().equals(billStatus)) {
            // 审批通过时校验分录的转正状态及同步状态
            DynamicObjectCollection entryDyCollection = batchBillDy.getDynamicObjectCollection("entryentity");
            // An approved bill without entries raises no error.
            if (ObjectUtils.isEmpty(entryDyCollection)) {
                return;
            }
            // Counts the entries that are pending to take effect and whose syncstatus is the
            // string "-1". Any such entry blocks termination until it changes.
            List<DynamicObject> listSync = entryDyCollection.stream().filter(o -> RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode().equals(o.getString("regstatus"))
                    && "-1".equals(o.getString("syncstatus"))).collect(Collectors.toList());
            // Counts all pending entries. Every entry in listSync is also in listReg, so the two
            // messages below can never both apply.
            List<DynamicObject> listReg = entryDyCollection.stream().filter(o -> RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode().equals(o.getString("regstatus"))).collect(Collectors.toList());
            if (listSync.size() > 0) {
                message = ResManager.loadKDString("检测到当前单据中有人员的转正状态为转正待生效且同步人员状态为同步中，不可终止流程，请稍后重试。", "BatchRegTerminateValidator_4", "hr-hdm-opplugin");
            }
            // Example: entries {pending with "-1", confirmed} give listSync 1 and listReg 1, which
            // yields message 4. Entries that are all confirmed or rejected give listReg 0, which
            // yields message 5. Pending entries with any other syncstatus give no error.
            if (listReg.size() == 0) {
                message = ResManager.loadKDString("检测到当前单据状态为审批通过，且待转正人员的转正状态均为已转正或不予转正，不可终止流程。", "BatchRegTerminateValidator_5", "hr-hdm-opplugin");
            }
        }
        // The message stays empty for statuses that may be terminated, so those bills pass.
        if (!ObjectUtils.isEmpty(message)) {
            addFatalErrorMessage(dataEntity, message);
        }
    }
}
