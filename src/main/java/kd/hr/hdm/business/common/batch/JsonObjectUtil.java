/*
 * Holds a shared function that turns a Long id into a one-key JSONObject, with a new object made
 * on each call.
 */
package kd.hr.hdm.business.common.batch;

import java.util.function.Function;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON工具
 */
public class JsonObjectUtil {

    /**
     * 按主键引用基础资料：{"id": id}
     */
    public static final Function<Long, JSONObject> genJSONObject = id -> {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return jsonObject;
    };
}
