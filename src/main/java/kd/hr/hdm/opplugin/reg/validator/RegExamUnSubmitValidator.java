/*
 * Validates withdrawing the evaluation row selected in the UI. It reloads the detail by the id in
 * the option variable CURRENT_SELECT_ROW_ID, and refuses when an opinion exists or the row is not
 * the newest. It then looks up the primary employee file by the person's number and stores its id
 * in the "ermanfile" option for the operation.
 */
package kd.hr.hdm.opplugin.reg.validator;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.repository.RegExamDetailsRepository;

/**
 * 转正考评--撤回校验器
 */
public class RegExamUnSubmitValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        setAddBillNoForContent(false);
        String id = getOption().getVariableValue("CURRENT_SELECT_ROW_ID");
        // The error goes on the first entity only, since the check works on the one selected row
        // rather than on each entity.
        ExtendedDataEntity dataEntity = dataEntities[0];

        // 查询转正考评数据
        DynamicObject regExamDetail = RegExamDetailsRepository.getRepository().queryById(Long.parseLong(id),
                new String[]{"person", "opinion", "isnewest"});
        String opinion = regExamDetail.getString("opinion");
        // An evaluation that has an opinion, or is not the newest record, can no longer be
        // withdrawn.
        if (HRStringUtils.isNotEmpty(opinion) || !regExamDetail.getBoolean("isnewest")) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前考评任务已处理，无法执行撤回",
                    "RegExamUnSubmitValidator_0", "hr-hdm-opplugin"));
        }

        // 查询人员主数据
        String personNumber = regExamDetail.getString("person.number");
        DynamicObject[] erManFiles = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(
                Lists.newArrayList(personNumber));
        // The value defaults to 0 when the lookup finds no file. Otherwise the first returned
        // file's id is used and stored as a string.
        long erManFileId = 0L;
        if (erManFiles.length > 0) {
            erManFileId = erManFiles[0].getLong("id");
        }
        getOption().setVariableValue("ermanfile", erManFileId + "");
    }
}
