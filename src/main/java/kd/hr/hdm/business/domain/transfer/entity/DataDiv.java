/*
 * Pairs a bill under validation with its validation context. It also builds per-row rule
 * predicates that write failure messages into that context.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 校验中的单据及其校验上下文
 */
public class DataDiv {

    private final DynamicObject dynamicObject;

    private final ValidateContext validatorContext;

    public DataDiv(DynamicObject dynamicObject, ValidateContext validatorContext) {
        this.dynamicObject = dynamicObject;
        this.validatorContext = validatorContext;
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    public ValidateContext getValidatorContext() {
        return validatorContext;
    }

    /**
     * 逐单校验：规则返回的消息记入该单的校验上下文
     *
     * @param key  规则标识
     * @param rule 单据的错误消息，通过时为null
     * @return 全部通过为true
     */
    public static Predicate<List<DataDiv>> checkEach(String key, Function<DataDiv, String> rule) {
        // Every row is checked, because the reduce consumes the whole stream: a failure on the
        // first row does not stop later rows from getting their messages. An empty list gives
        // true.
        return dataDivs -> dataDivs.stream().map(dataDiv -> {
            String message = rule.apply(dataDiv);
            if (message != null) {
                // A later failure under the same key replaces this row's earlier message for that
                // key.
                dataDiv.getValidatorContext().getValidateResult().put(key, message);
            }
            return message == null;
        }).reduce(true, Boolean::logicalAnd);
    }
}
