/*
 * Rejects evaluation reminders that cannot go through. A detail fails when its employee's
 * confirmation process is already marked confirmed or not confirmed, or when the evaluator has
 * already entered an opinion. Process records for all selected details come from one query by
 * employee id. A failing detail receives a single fatal error, worded for either a single or a
 * multiple selection.
 */
package kd.hr.hdm.opplugin.reg.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.repository.RegProcessRepository;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.common.reg.util.RegStatusUtil;

import org.apache.commons.lang3.StringUtils;

public class RegExamRemindValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        setAddBillNoForContent(false);

        // 查询员工转正流程信息
        List<Long> employeeIds = Arrays.stream(dataEntities).map(dy -> dy.getDataEntity().getLong("bemployee")).collect(Collectors.toList());
        // Employee ids map to process records. The loop reads regstatus from each matched record
        // without a fallback, so every detail's employee is expected to have one.
        Map<Long, DynamicObject> regProcessMap = RegProcessRepository.getRepository().queryByEmployeeIds(employeeIds,
                new String[]{"person", "regstatus", "bemployee"});

        Arrays.stream(dataEntities).forEach(dataEntity -> {
            DynamicObject regExamDetail = dataEntity.getDataEntity();
            Long employeeId = regExamDetail.getLong("bemployee");
            String personNumber = regExamDetail.getString("person.number");
            String personName = regExamDetail.getString("person.name");
            String examPersonName = regExamDetail.getString("examperson.name");
            String examPersonNumber = regExamDetail.getString("examperson.number");

            // 关联员工转正流程信息
            DynamicObject regProcess = regProcessMap.get(employeeId);
            String regStatus = regProcess.getString("regstatus");
            String opinion = regExamDetail.getString("opinion");

            // The terminated-process check wins over the opinion check when both hold.
            String message = null;
            // 转正状态为1040、1050时考评已终止
            if (HRStringUtils.equals(regStatus, RegBusinessStatusEnum.ALREADY_REGED.getCode())
                    || HRStringUtils.equals(regStatus, RegBusinessStatusEnum.REJECT_REG.getCode())) {
                String regStatusDesc = RegStatusUtil.getRegStatusDesc(regStatus);
                message = ResManager.loadKDString("员工已标识为%s，考评终止，无法执行催办",
                        "RegExamRemindValidator_0", "hr-hdm-opplugin", regStatusDesc);
            } else {
                // A filled-in opinion means the evaluation was already submitted.
                if (StringUtils.isNotEmpty(opinion)) {
                    message = ResManager.loadKDString("当前考评任务已处理，无法执行催办",
                            "RegExamRemindValidator_1", "hr-hdm-opplugin");
                }
            }

            if (HRStringUtils.isNotEmpty(message)) {
                // A lone selection shows the bare message. A multiple selection prefixes the
                // person and evaluator names and numbers so the user can see which evaluation
                // failed.
                addFatalErrorMessage(dataEntity, dataEntities.length == 1 ?
                        message : String.format(ResManager.loadKDString("【%1$s %2$s】的【%3$s %4$s】考评：%5$s",
                        "RegExamRemindValidator_2", "hr-hdm-opplugin"),
                        personName, personNumber, examPersonName, examPersonNumber, message));
            }
        });
    }
}
