/*
 * Turns a precomputed list of bills that cannot be terminated into per-bill messages, and passes
 * the remaining bills on. It reads the JSON option variable "fails", which maps a business status
 * code to the primary keys of bills in that status, and flags each selected bill that appears in
 * it. It writes the keys that are not listed back as "successPkIds". When every bill in the
 * operation is listed, the messages are fatal errors; otherwise they are warnings, so a batch that
 * only partly fails can still be confirmed.
 */
package kd.hr.hdm.opplugin.validator.reg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

/**
 * hr-hdm-opplugin
 * 终止流程校验器
 */
public class RegAppBillTerminateValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        OperateOption option = this.getOption();
        // Without the variable, or with an empty value, nothing is flagged and neither
        // successPkIds nor confirmCallback is set.
        if (!option.containsVariable("fails")) {
            return;
        }

        String fails = option.getVariableValue("fails");
        if (StringUtils.isEmpty(fails)) {
            return;
        }
        Map<String, List<Long>> failList = (Map<String, List<Long>>) SerializationUtils.fromJsonString(fails, Map.class);

        // Example: {"A":[1,2],"B":[3]} sums to 3, so with three bills selected all three get fatal
        // errors, and with five selected they get warnings.
        int sum = failList.entrySet().stream().map(Map.Entry::getValue).mapToInt(List::size).sum();

        boolean warnOrError = false;
        if (sum == this.dataEntities.length) {
            warnOrError = true;
        }
        List<Long> dataPks = new ArrayList<>();
        // dataPks starts as every selected key in array order and loses the listed ones below.
        // Collecting into the map throws IllegalStateException if two entities share a key.
        Map<Long, ExtendedDataEntity> dataEntityMap = Arrays.stream(this.dataEntities).peek(dy ->
                dataPks.add((Long) dy.getDataEntity().getPkValue())
        ).collect(Collectors.toMap(dy -> (Long) dy.getDataEntity().getPkValue(), Function.identity()));

        for (Map.Entry<String, List<Long>> entry : failList.entrySet()) {
            String regStatus = entry.getKey();
            List<Long> pks = entry.getValue();
            dataPks.removeAll(pks);
            for (Long pk : pks) {
                // Keys in the fails map that are not among the selected bills are skipped without
                // a message.
                if (dataEntityMap.containsKey(pk)) {
                    if (warnOrError) {
                        this.addFatalErrorMessage(dataEntityMap.get(pk), ResManager.loadKDString("该单据标识为%s，无法继续终止流程", "RegAppBillTerminateValidator_0", "hr-hdm-opplugin",
                                RegBusinessStatusEnum.getName(regStatus)));
                    } else {
                        this.addWarningMessage(dataEntityMap.get(pk), ResManager.loadKDString("该单据标识为%s，无法继续终止流程", "RegAppBillTerminateValidator_0", "hr-hdm-opplugin",
                                RegBusinessStatusEnum.getName(regStatus)));
                    }
                }
            }
        }

        if (!dataPks.isEmpty()) {
            option.setVariableValue("successPkIds", SerializationUtils.toJsonString(dataPks));
        }

        // This is set whenever the fails map was parsed, even when no selected bill was flagged.
        option.setVariableValue("confirmCallback", "1");

    }
}
