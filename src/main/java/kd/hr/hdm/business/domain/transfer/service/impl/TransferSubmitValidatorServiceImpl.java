/*
 * Implements the submit rules. Each method returns a predicate built with DataDiv.checkEach, so
 * every row is checked and each failure lands in the row's context under its own key. The two
 * in-progress checks query DataStore once per row for other bills of the same employee with status
 * B, D or G. The date rule reads the enabled development parameters once, when the predicate is
 * built. getStaffInfo is the only rule that also writes data into the context.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import kd.hr.hdm.business.domain.transfer.service.ITransferSubmitValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

public class TransferSubmitValidatorServiceImpl implements ITransferSubmitValidatorService {

    /**
     * 在途的单据状态：已提交、待重新提交、审批中
     */
    private static final List<String> IN_PROGRESS = Arrays.asList("B", "D", "G");

    /**
     * 任职体系-调入字段：0标准岗位、1岗位、2职位
     */
    private static final String[] POST_PATTERN_FIELDS = {"astposition", "aposition", "ajob"};

    @Override
    public Predicate<List<DataDiv>> checkRepeat() {
        return dataDivs -> {
            // Counts bills per employee over the whole batch first, so every bill of a repeated
            // employee fails. For employees 7, 7 and 9, the first two rows get the message and the
            // third passes.
            Map<Long, Long> billCounts = dataDivs.stream()
                    .collect(Collectors.groupingBy(dataDiv -> dataDiv.getDynamicObject().getLong("bemployee"), Collectors.counting()));
            return DataDiv.checkEach("repeat", dataDiv -> billCounts.get(dataDiv.getDynamicObject().getLong("bemployee")) > 1
                    ? ResManager.loadKDString("所选单据中该员工有多张调动单，请核实。", "TransferSubmitValidatorServiceImpl_0", "hr-hdm-business")
                    : null).test(dataDivs);
        };
    }

    @Override
    public Predicate<List<DataDiv>> checkRepeatInDb(List<DynamicObject> transferBills) {
        // Shares the in-progress lookup with the regularization check; only the key, entity and
        // message differ.
        return checkInProgress("repeatInDb", "hdm_transferbill", ResManager.loadKDString("该员工存在进行中的调动单，请核实。",
                "TransferSubmitValidatorServiceImpl_1", "hr-hdm-business"));
    }

    @Override
    public Predicate<List<DataDiv>> batchCheckRepeatInPerChg() {
        return checkInProgress("repeatInPerChg", "hdm_regbasebill", ResManager.loadKDString("该员工存在进行中的转正单，请核实。",
                "TransferSubmitValidatorServiceImpl_2", "hr-hdm-business"));
    }

    /**
     * 同一员工的其他在途单据
     */
    private Predicate<List<DataDiv>> checkInProgress(String key, String entityNumber, String message) {
        // Runs one query per row when the predicate is tested.
        return DataDiv.checkEach(key, dataDiv -> {
            DynamicObject bill = dataDiv.getDynamicObject();
            // anyMatch skips stored bills equal to the row itself, so a bill does not count
            // against itself.
            boolean found = Arrays.stream(DataStore.query(entityNumber, new QFilter("bemployee", "=", bill.getLong("bemployee")),
                    new QFilter("billstatus", "in", IN_PROGRESS))).anyMatch(other -> !other.equals(bill));
            return found ? message : null;
        });
    }

    @Override
    public Predicate<List<DataDiv>> getStaffInfo() {
        return DataDiv.checkEach("staffInfo", dataDiv -> {
            DynamicObject[] empPosOrgRels = DataStore.query("hrpi_empposorgrel",
                    new QFilter("employee", "=", dataDiv.getDynamicObject().getLong("bemployee")), new QFilter("isprimary", "=", Boolean.TRUE));
            // Without a primary relation the row fails and its context is left unchanged.
            if (empPosOrgRels.length == 0) {
                return ResManager.loadKDString("未查询到该员工的主任职经历，请核实。", "TransferSubmitValidatorServiceImpl_3", "hr-hdm-business");
            }
            // With several primary relations, only the first one returned is kept.
            dataDiv.getValidatorContext().setEmpPosOrgRel(empPosOrgRels[0]);
            return null;
        });
    }

    @Override
    public Predicate<List<DataDiv>> validateSubmitPostpatternEffctDate(String postPattern1, String postPattern2, String orgKey,
            String companyKey) {
        // Read once when the predicate is built. A parameter counts as on only if its value parses
        // as true, so "TRUE" is on but "1" is off.
        Set<String> switchedOn = Arrays.stream(DevParamConfigExternalService.getInstance().listDevParamConfigByAppNumber(
                "businesskey,businessvalue", "hdm")).filter(param -> Boolean.parseBoolean(param.getString("businessvalue")))
                .map(param -> param.getString("businesskey")).collect(Collectors.toSet());
        return DataDiv.checkEach("effectDate", dataDiv -> {
            DynamicObject transferBill = dataDiv.getDynamicObject();
            String postPattern = transferBill.getString("postpattern");
            List<String> fields = new ArrayList<>();
            // The post check applies only when postpattern equals one of the two given patterns. A
            // null postPattern2 never matches, so then only postPattern1 is checked.
            if (!ObjectUtils.isEmpty(postPattern) && (postPattern.equals(postPattern1) || postPattern.equals(postPattern2))) {
                // The pattern is used as an index: "0" picks astposition, "1" aposition, "2" ajob.
                fields.add(POST_PATTERN_FIELDS[Integer.parseInt(postPattern)]);
            }
            // Fields are checked in the order post, department, company, and the first failing one
            // decides the message.
            if (switchedOn.contains(orgKey)) {
                fields.add("aorg");
            }
            if (switchedOn.contains(companyKey)) {
                fields.add("acompany");
            }
            for (String field : fields) {
                // A target with no create date is skipped.
                Date createDate = transferBill.getDate(field + ".createdate");
                // Only a strictly earlier plan date fails: one equal to the create date passes,
                // one a day earlier fails.
                if (createDate != null && transferBill.getDate("plandate").before(createDate)) {
                    // The field's display name comes from the shared TARGET_FIELD_NAMES map.
                    return ResManager.loadKDString("拟调动日期不能早于调入%s的创建日期，请修改。", "TransferSubmitValidatorServiceImpl_4",
                            "hr-hdm-business", TransferValidatorServiceImpl.TARGET_FIELD_NAMES.get(field));
                }
            }
            return null;
        });
    }
}
