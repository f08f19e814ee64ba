/*
 * Implements the shared transfer rules over DataDiv rows. validateExteranlProfileAndChgRecord
 * loads primary files and change records for all given employees once, when the predicate is
 * built, then checks each row in memory. validateBaseDataEnable inspects each row's target base
 * data fields. TARGET_FIELD_NAMES gives both the fields checked and their display names, and the
 * submit rules use it too.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;

public class TransferValidatorServiceImpl implements ITransferValidatorService {

    /**
     * 调入的基础资料字段-名称
     */
    static final Map<String, String> TARGET_FIELD_NAMES = new LinkedHashMap<>();

    static {
        // Insertion order fixes the order of the disabled messages: company, department, position,
        // standard position, job, resident work location.
        TARGET_FIELD_NAMES.put("acompany", ResManager.loadKDString("公司", "TransferValidatorServiceImpl_0", "hr-hdm-business"));
        TARGET_FIELD_NAMES.put("aorg", ResManager.loadKDString("部门", "TransferValidatorServiceImpl_1", "hr-hdm-business"));
        TARGET_FIELD_NAMES.put("aposition", ResManager.loadKDString("岗位", "TransferValidatorServiceImpl_2", "hr-hdm-business"));
        TARGET_FIELD_NAMES.put("astposition", ResManager.loadKDString("标准岗位", "TransferValidatorServiceImpl_3", "hr-hdm-business"));
        TARGET_FIELD_NAMES.put("ajob", ResManager.loadKDString("职位", "TransferValidatorServiceImpl_5", "hr-hdm-business"));
        TARGET_FIELD_NAMES.put("abaselocation", ResManager.loadKDString("常驻工作地", "TransferValidatorServiceImpl_6", "hr-hdm-business"));
    }

    @Override
    public Predicate<List<DataDiv>> validateExteranlProfileAndChgRecord(List<Object> employeeIds) {
        // Holds the employees in the list who have a primary file. The list passed in must cover
        // every row's bemployee, or that row fails as having no file.
        Set<Long> employeeIdsWithFile = Arrays.stream(DataStore.query("hspm_ermanfile", new QFilter("employee", "in", employeeIds),
                new QFilter("isprimary", "=", Boolean.TRUE))).map(dy -> dy.getLong("employee")).collect(Collectors.toSet());
        // All change records for those employees, loaded once and filtered per row below.
        DynamicObject[] chgRecords = DataStore.query("hpfs_chgrecord", new QFilter("employee", "in", employeeIds));
        return DataDiv.checkEach("profileAndChgRecord", dataDiv -> {
            DynamicObject transferBill = dataDiv.getDynamicObject();
            long employeeId = transferBill.getLong("bemployee");
            // A missing file fails the row before the change records are looked at.
            if (!employeeIdsWithFile.contains(employeeId)) {
                return ResManager.loadKDString("未查询到该员工的主档案，请核实。", "TransferValidatorServiceImpl_7", "hr-hdm-business");
            }
            Date planDate = transferBill.getDate("plandate");
            // Only changes effective strictly after the plan date fail the row; one effective on
            // the plan date itself passes.
            boolean changedAfter = Arrays.stream(chgRecords).anyMatch(chgRecord -> chgRecord.getLong("employee") == employeeId
                    && chgRecord.getDate("effectdate").after(planDate));
            return changedAfter ? ResManager.loadKDString("该员工在拟调动日期之后存在已生效的变动，请核实。",
                    "TransferValidatorServiceImpl_8", "hr-hdm-business") : null;
        });
    }

    @Override
    public Predicate<List<DataDiv>> validateBaseDataEnable(String opName) {
        return DataDiv.checkEach("baseDataEnable", dataDiv -> {
            // Collects one message for each target field whose base data is disabled.
            List<String> messages = TARGET_FIELD_NAMES.entrySet().stream().filter(field -> {
                DynamicObject baseData = dataDiv.getDynamicObject().getDynamicObject(field.getKey());
                // Only an enable value of exactly "0" counts as disabled; an empty field is
                // skipped.
                return baseData != null && "0".equals(baseData.getString("enable"));
            }).map(field -> ResManager.loadKDString("调入%s“%s”已禁用，无法%s。", "TransferValidatorServiceImpl_9",
                    "hr-hdm-business", field.getValue(), dataDiv.getDynamicObject().getString(field.getKey() + ".name"), opName))
                    .collect(Collectors.toList());
            // Several messages are joined with no separator, so two disabled targets give one
            // string holding both sentences.
            return messages.isEmpty() ? null : String.join("", messages);
        });
    }
}
