/*
 * Checks and rewrites the rows of a registration application import before the platform saves
 * them. save loads lookup data once per batch: registration categories split into agree and
 * disagree groups by number, enabled comment names by id, primary personnel files by employee
 * number, and change actions by number or name. Each row then goes through validateImportBillData,
 * which swaps references for primary keys, drops or checks fields depending on whether the comment
 * means agree, and logs errors. Rows that fail are removed before super.save. Duplicate employee
 * numbers are tracked in an app cache keyed by the request trace id, so save calls sharing that id
 * see each other's numbers.
 */
package kd.hr.hdm.opplugin.web.reg;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.common.batch.JsonObjectUtil;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.hdm.business.reg.domain.service.common.IDataBaseAboutService;
import kd.hr.hdm.business.repository.RegcommentRepository;
import kd.hr.hdm.common.reg.enums.RegCategoryEnum;
import kd.hr.hdm.common.reg.enums.RegCommentEnum;

/**
 * hr-hdm-opplugin
 * 转正申请单引入插件
 */
public class RegAppBillImportOp extends BatchImportPlugin {

    private static final String APP_KEY = "hdm_regappbill_import";

    /**
     * This prefix is joined with the request trace id to form the cache key for employee numbers
     * already imported.
     */
    private static final String REPEAT_KEY = "KEY_RegAppBillImportOp_NUMBER_";

    private static final Log LOGGER = LogFactory.getLog(RegAppBillImportOp.class);

    /**
     * These three maps are filled in save and read by validateImportBillData, so they hold the
     * current batch's data only once save has started.
     */
    private Map<String, Long> noAgreeCategoryMap;

    private Map<String, Long> agreeCategoryMap;

    private Map<Long, String> regcommentMap;

    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        // The import context keeps its view in a private field named "view", which is read by
        // reflection to hide the two radio options. If the field is missing or unreadable, the
        // error is only logged and the context is still set.
        try {
            Field view = ctx.getClass().getDeclaredField("view");
            ReflectionUtils.makeAccessible(view);
            FormView formView = (FormView) view.get(ctx);
            // 隐藏引入界面的单选项
            formView.setVisible(Boolean.FALSE, new String[] { "radiofield1", "radiofield2"});
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOGGER.error(e.getMessage());
        }
        return super.setContext(rc, ctx, startArgs);
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        LOGGER.info("###RegAppBillImportOp start import, the batch data size is : [{}]", rowdatas.size());
        Iterator<ImportBillData> it = rowdatas.iterator();
        // region 基础数据查询
        IDataBaseAboutService dataBaseAboutService = IDataBaseAboutService.getInstance();
        // Categories are split by group id. Within one group, a repeated number keeps the later
        // id.
        List<DynamicObject> categoryList = Arrays.asList(dataBaseAboutService.listRegCateGory());
        // 意见=不同意的分类
        noAgreeCategoryMap = categoryList.stream().filter(i -> RegCommentEnum.DISAGREE.getId().equals(i.getLong("group.id")))
                .collect(Collectors.toMap(temp -> temp.getString("number"), temp -> temp.getLong("id"),(o, n) -> n));
        // 意见=同意的分类
        agreeCategoryMap = categoryList.stream().filter(i -> RegCommentEnum.AGREE.getId().equals(i.getLong("group.id")))
                .collect(Collectors.toMap(temp -> temp.getString("number"), temp -> temp.getLong("id"),(o, n) -> n));
        // 转正意见页面显示值
        DynamicObject[] regcomments = RegcommentRepository.getInstance().queryAllEnabled("id, name");
        // On repeated ids the first name wins. The name is the localized display value, which is
        // later compared with the comment name typed in the row.
        regcommentMap = Arrays.stream(regcomments).collect(Collectors.toMap(dy -> dy.getLong("id"),
                dy -> dy.getLocaleString("name").getLocaleValue(), (oldV, newV) -> oldV));
        // 人事档案基础数据查询
        Set<String> numbers = rowdatas.stream().map(i -> i.getData().getJSONObject("ermanfile").getString("number")).collect(Collectors.toSet());
        // Every row must carry an ermanfile object. Its numbers are deduplicated so that a single
        // lookup serves the batch.
        DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(new ArrayList<>(numbers));
        // The map is keyed by file number; repeated numbers in the result would throw
        // IllegalStateException.
        Map<String, DynamicObject> ermanfileMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity()));
        // 变动操作基础资料查询
        String type = rowdatas.get(0).getData().getJSONObject("affaction").containsKey("number") ? "number" : "name";
        Set<String> affactions = rowdatas.stream().map(importBillData -> importBillData.getData()
                .getJSONObject("affaction").getString(type)).collect(Collectors.toSet());
        Map<String, DynamicObject> newAffactionMap = PersonnelChangeServiceHelper.getNewAffactionMap(type, affactions, "hdm_reg_hpfs_new");


        // endregion
        LOGGER.info("###RegAppBillImportOp start basic validate");
        // Iterator.remove drops failed rows in place, so super.save receives only rows that
        // passed, and the caller's list changes too.
        while (it.hasNext()) {
            ImportBillData importBillData = it.next();
            // 基本校验返回的结果，true：校验通过，false：校验失败
            boolean validatePass = validateImportBillData(importBillData, ermanfileMap, logger, newAffactionMap);
            if (!validatePass) {
                it.remove();
            }
        }
        LOGGER.info("###RegAppBillImportOp basic validate completed");
        return super.save(rowdatas, logger);
    }

    /**
     * 对每行引入的数据进行基础校验
     *
     * @param importBillData 引入的数据
     * @param ermanfileMap    工号-人事档案对象Map
     * @param impLogger    导入日志
     * @return Boolean true：校验通过，false：校验失败
     */
    private boolean validateImportBillData(ImportBillData importBillData, Map<String, DynamicObject> ermanfileMap, ImportLogger impLogger, Map<String, DynamicObject> newAffactionMap) {
        // errorMsg ends up as the last error found. Every check logs its own message and the row
        // fails at the end if any check set one; only a missing personnel file returns early.
        String errorMsg = "";
        JSONObject data = importBillData.getData();
        JSONObject erManFileJson = data.getJSONObject("ermanfile");
        final String key = REPEAT_KEY + RequestContext.get().getTraceId();
        IHRAppCache cache = HRAppCache.get(APP_KEY);
        // The cache holds the employee numbers seen so far under this trace id. On a first call it
        // is empty and a new list is started.
        List<String> numbers = cache.get(key, List.class);

        if (CollectionUtils.isEmpty(numbers)) {
            numbers = new ArrayList<>(10);
        }
        // 校验员工工号与姓名是否匹配
        String number = erManFileJson.getString("number");
        String name = erManFileJson.getString("name");
        DynamicObject ermanfile = ermanfileMap.get(number);
        // 工号无对应的主人事档案时，该行失败
        if (ermanfile == null) {
            errorMsg = ResManager.loadKDString("该员工工号不存在，请核实。", "RegAppBillImportValidator_2", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(), errorMsg);
            impLogger.fail();
            return false;
        }
        // 按人事档案主键引入
        erManFileJson.put("importprop", "id");
        erManFileJson.put("id", ermanfile.getLong("id"));
        erManFileJson.put("number", number);
        String nameInDb = ermanfile.getString("name");
        // A blank name in the row skips this check. For example, name "A" in the row with "B"
        // stored logs an error, but the remaining checks still run.
        if (!HRStringUtils.isBlank(name) && Objects.nonNull(nameInDb) && !nameInDb.equals(name)) {
            errorMsg = ResManager.loadKDString("该员工工号与姓名匹配失败，请核实。", "RegAppBillImportValidator_5", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        }

        // A number is stored only the first time it is seen, even if that row later fails, so any
        // later row with the same number is reported as a duplicate.
        if (numbers.contains(number)) {
            errorMsg = ResManager.loadKDString("当前引入批次中该工号重复，请核实。", "RegAppBillImportValidator_3", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        } else {
            numbers.add(number);
            cache.put(key, numbers);
        }
        // 替换为主键
        JSONObject affaction = data.getJSONObject("affaction");
        String type = affaction.containsKey("number") ? "number" : "name";
        String affactionValue = affaction.getString(type);
        // A matched action is replaced by a JSON object built from its id. An unknown value, or an
        // empty map, is an error.
        if (!newAffactionMap.isEmpty() && newAffactionMap.containsKey(affactionValue)) {
            data.put("affaction", JsonObjectUtil.genJSONObject.apply(newAffactionMap.get(affactionValue).getLong("id")));
        } else {
            errorMsg = ResManager.loadKDString("变动操作填写有误，请修改。", "RegAppBillImportValidator_7", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        }
        // 校验实际转正日期不能为空
        String regComment = data.getJSONObject("regcomment").getString("name");
        // Agreement is decided by matching the row's comment name against the display name of the
        // agree comment in the enabled list; any other name counts as not agreeing.
        boolean isAgree = regcommentMap.getOrDefault(RegCommentEnum.AGREE.getId(),"").equals(regComment);
         if (isAgree && Objects.isNull(data.get("effectdate"))) {
            errorMsg = ResManager.loadKDString("转正意见=同意转正时，实际转正日期必填", "RegAppBillImportValidator_0", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(), errorMsg);
        }
        // 是否同意转正=同意时，转正后用工关系状态必输
        if (isAgree && Objects.isNull(data.get("laborrelstatus")) ) {
            errorMsg = ResManager.loadKDString("转正意见=同意转正时，转正后用工关系状态必填", "RegAppBillImportValidator_1", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(),errorMsg);
        }

        // 如果不同意，转正后用工关系置为空
        if (!isAgree && !Objects.isNull(data.get("laborrelstatus")) ) {
            data.remove("laborrelstatus");
        }

        // 转正分类须归属所填写的转正意见
        String regCategoryNumber = data.getJSONObject("regcategory").getString("number");
        // Example: an agree row whose category number is in the disagree group fails. A number in
        // neither group passes this check.
        if((isAgree && noAgreeCategoryMap.get(regCategoryNumber) != null) || (!isAgree && agreeCategoryMap.get(regCategoryNumber) != null)) {
            errorMsg = ResManager.loadKDString("当前转正分类不归属引入填写的转正意见，请重新选择。", "RegAppBillImportValidator_6", "hr-hdm-opplugin");
            impLogger.log(importBillData.getStartIndex(),errorMsg);
        }
        // 转正意见=不同意且转正分类=延期转正时，校验延长试用期长度/单位
        boolean isPostPhone = RegCategoryEnum.POSTPHONE.getId().equals(noAgreeCategoryMap.get(regCategoryNumber));
        Object pro = data.get("probationex");
        Object proUnit = data.get("probationunitex");
        // The fallback check runs only for disagree postpone rows that lack either the extended
        // length or its unit.
        if (!isAgree && isPostPhone && (Objects.isNull(pro) || Objects.isNull(proUnit))) {
            boolean isSuccess = validatePostponeInfo(data);
            if (!isSuccess) {
                errorMsg = ResManager.loadKDString("转正意见=不同意且转正分类=延期转正时，延长试用期长度/单位必填", "RegAppBillImportValidator_4", "hr-hdm-opplugin");
                impLogger.log(importBillData.getStartIndex(), errorMsg);
            }
        }
        if (!HRStringUtils.isBlank(errorMsg)) {
            // 设置导入日志为失败
            impLogger.fail();
            return false;
        }
        return true;
    }

    /**
     * 转正意见=不同意时，转正分类=延期转正，校验延长试用期长度/单位非空逻辑
     *
     * @param data 当前行表格数据
     * @return Boolean 校验是否通过
     */
    private boolean validatePostponeInfo(JSONObject data) {
        Object postponeProbation = data.get("postponeprobation");
        Object postponeProbationUnit = data.get("postponeprobationunit");
        Object probationEx = data.get("probationex");
        Object probationExUnit = data.get("probationunitex");
        // The row passes when a postpone length other than the string "0" is given together with
        // its unit; a length of "0" counts as missing.
        if (!Objects.isNull(postponeProbation) && !"0".equals(postponeProbation)
                && !Objects.isNull(postponeProbationUnit)) {
            return true;
        }
        // Otherwise, both the extended probation length and its unit must be present.
        if(!Objects.isNull(probationEx) && !Objects.isNull(probationExUnit)){
            return true;
        }
        return false;
    }

}
