/*
 * Validates the first bill of an agree operation on a transfer application and stops at the first
 * stage that fails. validate runs the required-field check, then the company and position
 * consistency check; each returns a message or null. Only when both return null does it wrap the
 * bill in a DataDiv and run the submit-time service checks, which collect their results in that
 * DataDiv's ValidateContext. Whether the position fields are required depends on dev parameter
 * switches read for app "hdm", and msgAppend with msgMapping turn the keys of empty fields into
 * one joined message.
 */
package kd.hr.hdm.opplugin.transfer.validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.service.ITransferPropertyChangeValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferSubmitValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;

/**
 * @Description 调动申请单-同意校验器
 */
public class MyTransferAgreeValidator extends AbstractValidator {

    /**
     * 校验逻辑
     */
    @Override
    public void validate() {
        // Only the first data entity is read, so any further bills in the batch get no checks from
        // this validator.
        DynamicObject transferbil = this.dataEntities[0].getDataEntity();
        // 必录项
        String errorMsg = this.validateMustIntput(transferbil);
        // Returning after the fatal message keeps the service checks below from running on a bill
        // with empty required fields, so the user sees only the list of missing fields.
        if (errorMsg != null) {
            this.addFatalErrorMessage(this.dataEntities[0], errorMsg);
            return;
        }
        // 跨公司调动及公司内调动信息校验
        String validateResult = this.validateCrossAndInAffaction(transferbil);
        // Same early return: a company or position conflict is reported on its own, and the
        // service checks are skipped.
        if (validateResult != null) {
            this.addFatalErrorMessage(this.dataEntities[0], validateResult);
            return;
        }
        // 构造校验参数
        List<DynamicObject> dynamicObjects = Collections.singletonList(transferbil);
        List<DataDiv> dataDivs = Collections.singleton(transferbil).stream()
                .map(temp -> new DataDiv(temp, new ValidateContext()))
                .collect(Collectors.toList());
        // 提交
        ITransferSubmitValidatorService transferValidatorService = ITransferSubmitValidatorService.getInstance();
        // 1、数据内去重
        transferValidatorService.checkRepeat().test(dataDivs);
        // 2、DB去重
        transferValidatorService.checkRepeatInDb(dynamicObjects).test(dataDivs);
        // 3、人员idList
        List<Object> bemployeeIds = dataDivs.stream()
                .map(temp -> temp.getDynamicObject().get("bemployee.id"))
                .collect(Collectors.toList());
        // 4、人员及已生效业务变动业务规则校验
        ITransferValidatorService.getInstance().validateExteranlProfileAndChgRecord(bemployeeIds).test(dataDivs);
        // 5、人员单据内去重
        transferValidatorService.batchCheckRepeatInPerChg().test(dataDivs);
        // 6、获取人员、任职经历信息
        transferValidatorService.getStaffInfo().test(dataDivs);
        // 7、单据日期校验
        transferValidatorService.validateSubmitPostpatternEffctDate("1", "",
                "hdm_my_transfer_org_createdate_validate",
                "hdm_my_transfer_company_createdate_validate").test(dataDivs);
        // 8、基础数据生效日期检查
        ITransferValidatorService.getInstance().validateBaseDataEnable(
                ResManager.loadKDString("提交", "TransferValidatorServiceImpl_4", "hr-hdm-business")).test(dataDivs);
        // Any entry in the context's result collection means at least one step failed; map2String
        // folds all of them into one fatal message on the first entity.
        boolean validateFalse = dataDivs.get(0).getValidatorContext().getValidateResult().size() > 0;
        if (validateFalse) {
            this.addFatalErrorMessage(this.dataEntities[0], dataDivs.get(0).getValidatorContext().map2String());
        }
    }

    /**
     * 校验跨公司调动及公司内调动关系
     */
    private String validateCrossAndInAffaction(DynamicObject transferbill) {
        // Returns the first conflict found as a localized message, or null if there is none.
        // Company equality uses Objects.equals on the two company objects, so two empty companies
        // count as the same company.
        Long affacionId = transferbill.getLong("affaction_id");
        DynamicObject comSource = transferbill.getDynamicObject("bcompany");
        DynamicObject comTarget = transferbill.getDynamicObject("acompany");
        boolean comRemained  = Objects.equals(comSource, comTarget);
        // Action ids 1060 and 201060 require the companies to differ, and 1050 and 201050 require
        // them to match. For example, affaction_id 1050 with bcompany A and acompany B returns the
        // in-company message.
        if (comRemained && (affacionId == 1060 || affacionId == 201060)) {
            return ResManager.loadKDString("跨公司调动时，调入公司应与调出公司不同，请重新选择调入部门。", "TransferPropertyChangeValidatorServiceImpl_1", "hr-hdm-business");
        } else if (!comRemained && (affacionId == 1050 || affacionId == 201050)) {
            return ResManager.loadKDString("公司内调动时，调入公司应与调出公司相同，请重新选择调入部门。", "TransferBillPropChangedEdit_3", "hr-hdm-formplugin");
        }
        // 公司内调动且部门、任职体系不变时，判断调出、调入标准岗位/岗位/职位是否为同一个
        String postattern = transferbill.getString("postpattern");
        String bPostPattern = transferbill.getString("bpostpattern");
        ITransferPropertyChangeValidatorService transferValidatorService = ITransferPropertyChangeValidatorService.getInstance();
        // The position check applies only to inner transfers whose department (aorg vs borg) and
        // position pattern are both unchanged. The pattern then picks the pair to compare: "0"
        // standard position, "1" position, "2" job.
        if (transferValidatorService.isInnerTransfer(transferbill)
                && Objects.equals(transferbill.get("aorg"), transferbill.get("borg"))
                && Objects.equals(postattern, bPostPattern)) {
            String msg = null;
            if (postattern.equals("0")) {
                Object aStdPosition = transferbill.get("astposition");
                Object bStdPosition = transferbill.get("bstposition");
                // An empty source value never counts as a match, so a bill without a previous
                // standard position passes even when the target is also empty.
                if (!Objects.isNull(bStdPosition) && Objects.equals(aStdPosition, bStdPosition)) {
                    msg = ResManager.loadKDString("检测到调入标准岗位=调出标准岗位，请重新选择调入标准岗位", "TransferPropertyChangeValidatorServiceImpl_3", "hr-hdm-business");
                }
            } else if (postattern.equals("1")) {
                Object aPosition = transferbill.get("aposition");
                Object bPosition = transferbill.get("bposition");
                if (!Objects.isNull(bPosition) && Objects.equals(aPosition, bPosition)) {
                    msg = ResManager.loadKDString("检测到调入岗位=调出岗位，请重新选择调入岗位", "TransferPropertyChangeValidatorServiceImpl_2", "hr-hdm-business");
                }
            } else if (postattern.equals("2")) {
                Object aJob = transferbill.get("ajob");
                Object bJob = transferbill.get("bjob");
                if (!Objects.isNull(bJob) && Objects.equals(aJob, bJob)) {
                    msg = ResManager.loadKDString("检测到调入任职职位=调出任职职位，请重新选择调入任职职位", "TransferPropertyChangeValidatorServiceImpl_4", "hr-hdm-business");
                }
            }
            // Any other pattern value leaves msg null, so the bill passes this check.
            return msg;
        }
        return null;
    }

    /**
     * 校验必录项
     */
    private String validateMustIntput(DynamicObject transferbil) {
        // Gathers the keys of every empty required field in check order, so the message lists all
        // of them in that order instead of stopping at the first.
        List<String> nullFieldList = new ArrayList<>(16);
        Object affaction = transferbil.get("affaction");
        Object reason = transferbil.get("transferreason");
        Object company = transferbil.get("acompany");
        Object org = transferbil.get("aorg");
        Object amanagescope = transferbil.get("amanagescope");
        Object abaselocation = transferbil.get("abaselocation");
        Object aposition = transferbil.get("aposition");
        Object astposition = transferbil.get("astposition");
        Object ajob = transferbil.get("ajob");
        Object plandate = transferbil.get("plandate");
        String postpattern = transferbil.getString("postpattern");
        if (affaction == null) {
            nullFieldList.add("affaction");
        }
        if (reason == null) {
            nullFieldList.add("transferreason");
        }
        if (company == null) {
            nullFieldList.add("acompany");
        }
        if (org == null) {
            nullFieldList.add("aorg");
        }
        if (amanagescope == null) {
            nullFieldList.add("amanagescope");
        }
        if (abaselocation == null) {
            nullFieldList.add("abaselocation");
        }
        if (plandate == null) {
            nullFieldList.add("plandate");
        }
        String selectFields = "businesskey,app,businessvalue,description";
        // Dev parameter rows for app "hdm" decide whether the position field that matches the
        // bill's pattern is required. The seven fields above are checked regardless.
        DynamicObject[] devConfigList =
                DevParamConfigExternalService.getInstance().listDevParamConfigByAppNumber(selectFields, "hdm");
        for (DynamicObject dynamicObject : devConfigList) {
            String businessKey = dynamicObject.getString("businesskey");
            // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or
            // other value turns the rule off.
            boolean requireNotNull = Boolean.parseBoolean(dynamicObject.getString("businessvalue"));
            // 按开发参数配置校验与任职体系对应的必录项
            switch (businessKey) {
                case "hdm_my_transfer_require_aposition":
                    if (requireNotNull && aposition == null && "1".equals(postpattern)) {
                        nullFieldList.add("aposition");
                    }
                    break;

                case "hdm_my_transfer_require_astposition":
                    if (requireNotNull && astposition == null && "0".equals(postpattern)) {
                        nullFieldList.add("astposition");
                    }
                    break;

                case "hdm_my_transfer_require_ajob":
                    if (requireNotNull && ajob == null && "2".equals(postpattern)) {
                        nullFieldList.add("ajob");
                    }
                    break;
                default:
            }
        }
        // Builds the prompt followed by each field label, separated by "、" and ended with "。". If
        // affaction and plandate are empty, the result is 请按要求填写“事务变动操作”、“拟调动日期”。
        if (nullFieldList.size() > 0) {
            String msg = ResManager.loadKDString("请按要求填写", "", "");
            StringBuilder msgBuilder = new StringBuilder(msg);
            for (int i = 0; i < nullFieldList.size(); i++) {
                boolean hasNext = true;
                // hasNext is false only for the last key, which swaps the separator for the
                // closing mark.
                if (i + 1 == nullFieldList.size()) {
                    hasNext = false;
                }
                msgAppend(msgBuilder, nullFieldList.get(i), hasNext);
            }
            return msgBuilder.toString();
        }
        return null;
    }

    /**
     * 消息字典构造
     */
    private String msgMapping(String fieldName) {
        // Maps a field key to its quoted display label. A key that is not listed gives an empty
        // string, which leaves only a separator in the message.
        switch (fieldName) {
            case "affaction":
                return ResManager.loadKDString("“事务变动操作”", "", "");
            case "transferreason":
                return ResManager.loadKDString("“调动原因”", "", "");
            case "acompany":
                return ResManager.loadKDString("“公司”", "", "");
            case "aorg":
                return ResManager.loadKDString("“部门”", "", "");
            case "amanagescope":
                return ResManager.loadKDString("“所属管理范围”", "", "");
            case "abaselocation":
                return ResManager.loadKDString("“常驻工作地”", "", "");
            case "plandate":
                return ResManager.loadKDString("“拟调动日期”", "", "");
            case "ajob":
                return ResManager.loadKDString("“职位”", "", "");
            case "aposition":
                return ResManager.loadKDString("“岗位”", "", "");
            case "astposition":
                return ResManager.loadKDString("“标准岗位”", "", "");
            default:
                return "";
        }
    }

    /**
     * 消息字符构造
     */
    private StringBuilder msgAppend(StringBuilder msg, String field, boolean hasNext) {
        // Appends the label, then a separator or the closing mark, and returns the same builder it
        // was given.
        if (hasNext) {
            msg.append(this.msgMapping(field));
            msg.append("、");
        } else {
            msg.append(this.msgMapping(field));
            msg.append("。");
        }
        return msg;
    }
}
