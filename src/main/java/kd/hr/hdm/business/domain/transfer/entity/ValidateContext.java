/*
 * Holds one bill's failure messages by rule key, and the employee's primary position relation
 * found during validation.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据的校验上下文
 */
public class ValidateContext {

    /**
     * 规则标识-错误消息
     */
    private final Map<String, String> validateResult = new LinkedHashMap<>();

    /**
     * 员工的主任职经历
     */
    private DynamicObject empPosOrgRel;

    public Map<String, String> getValidateResult() {
        return validateResult;
    }

    public void setEmpPosOrgRel(DynamicObject empPosOrgRel) {
        this.empPosOrgRel = empPosOrgRel;
    }

    /**
     * 错误消息，按行连接
     */
    public String map2String() {
        // Messages come out in the order their keys were first added; an empty map gives an empty
        // string.
        return String.join("\n", validateResult.values());
    }
}
