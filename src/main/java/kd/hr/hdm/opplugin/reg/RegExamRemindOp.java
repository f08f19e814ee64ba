/*
 * Resends the reminder for probation-confirmation evaluation details, following the same steps as
 * the inquiry reminder but keyed on the evaluating person. Before the transaction, primary
 * employee files are fetched for all persons at once. Each detail then has its stored message
 * deleted, a new notice is sent to the evaluator with a link to the evaluation reply form, and the
 * new message id is set on the detail. The details are saved at the end of the transaction.
 * RegExamRemindValidator screens the details beforehand.
 */
package kd.hr.hdm.opplugin.reg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.url.UrlService;
import kd.hr.hdm.business.domain.service.hrpi.IHRPIService;
import kd.hr.hdm.business.reg.RegMessageServiceHelper;
import kd.hr.hdm.business.reg.RegPeronalBillHelper;
import kd.hr.hdm.business.repository.RegAskDetailsRepository;
import kd.hr.hdm.opplugin.reg.validator.RegExamRemindValidator;

/**
 * 转正考评--催办操作
 */
public class RegExamRemindOp extends AbstractOperationServicePlugIn {

    /**
     * The placeholders take the domain context URL, the detail id and the employee file id, in
     * that order. For example, D, 7 and 9 give
     * "D/?formId=hdm_regexamreply&detailId=7&ermanfile=9".
     */
    private static final String CONTENT_URL_STR = "%s/?formId=hdm_regexamreply&detailId=%s&ermanfile=%s";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // The person, evaluator and message fields feed the loop below. The opinion and employee
        // fields are read by the validator.
        args.getFieldKeys().add("person");
        args.getFieldKeys().add("bemployee.id");
        args.getFieldKeys().add("examperson");
        args.getFieldKeys().add("opinion");
        args.getFieldKeys().add("message");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new RegExamRemindValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        DynamicObject[] dataEntities = args.getDataEntities();

        // 查询人员主档案
        Set<Long> personIds = Arrays.stream(dataEntities).map(dy -> dy.getLong("person.id")).collect(Collectors.toSet());
        // A single batch lookup keyed by person id. Each detail later picks up its employee file
        // from this map, and that file's id goes into both the link and the notice.
        Map<Long, DynamicObject> erManFileMap = IHRPIService.getInstance()
                .queryPrimaryErManFileByPersonIds(new String[]{"id", "person"}, new ArrayList<>(personIds));

        Arrays.stream(dataEntities).forEach(dataEntity -> {
            DynamicObject erManFile = erManFileMap.get(dataEntity.getLong("person.id"));
            long erManFileId = erManFile.getLong("id");

            // 删除旧催办消息
            Long messageId = dataEntity.getLong("message");
            // The earlier reminder is deleted first, so the evaluator holds only the latest one.
            RegMessageServiceHelper.deleteMessage(messageId);

            Long personId = dataEntity.getLong("person.id");
            Long examPersonId = dataEntity.getLong("examperson.id");
            Long detailId = dataEntity.getLong("id");

            // 消息中的链接
            String contentUrl = String.format(CONTENT_URL_STR, UrlService.getDomainContextUrl(), detailId, erManFileId);

            // 初始化消息类型为他人发起的催办
            String messageTemplateNumber = "hdm_regexam_other_urge";

            // 根据考评人是否为员工本人判断催办消息模板
            Map<Long, Long> userIdMap = RegPeronalBillHelper.getInstance().queryUserIdMap(Collections.singletonList(personId));
            // If the evaluator is the employee's own user, the notice uses the self-urge template;
            // otherwise it keeps the template for a reminder sent by someone else.
            if (examPersonId.equals(userIdMap.get(personId))) {
                messageTemplateNumber = "hdm_regexam_yourself_urge";
            }
            String tag = ResManager.loadKDString("转正考评", "RegExamRemindOp_0", "hr-hdm-opplugin");
            // 生成催办消息
            long newMessageId = RegMessageServiceHelper.sendMessageNotice(contentUrl, examPersonId, messageTemplateNumber,
                    erManFileId, tag);

            // 回写消息Id到明细，后续保存
            dataEntity.set("message", newMessageId);
        });
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        // Stores the new message ids on the details so that the next reminder deletes this
        // message.
        RegAskDetailsRepository.getRepository().save(args.getDataEntities());
    }
}
