// Stand-in for the host platform: JSON through fastjson, whole numbers read back as Long.
package kd.bos.dataentity.serialization;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return type.cast(toLongs(JSON.parseObject(json, type)));
    }

    @SuppressWarnings("unchecked")
    private static Object toLongs(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Map) {
            ((Map<Object, Object>) value).replaceAll((key, item) -> toLongs(item));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(SerializationUtils::toLongs);
        }
        return value;
    }
}
