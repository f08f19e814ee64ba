// Stand-in for the host platform's data layer: objects kept in memory by entity number. It hands
// out copies, so a change lasts only when saved.
package kd.bos.orm;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new LinkedHashMap<>();

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    public static DynamicObject[] query(String entityNumber, QFilter... filters) {
        return objects(entityNumber).values().stream()
                .filter(object -> Arrays.stream(filters).allMatch(filter -> filter.test(object)))
                .map(object -> (DynamicObject) copy(object)).toArray(DynamicObject[]::new);
    }

    public static DynamicObject load(String entityNumber, Object id) {
        DynamicObject object = objects(entityNumber).get(id);
        return object == null ? null : (DynamicObject) copy(object);
    }

    /**
     * Each object goes under its own entity, its values over the stored ones; one without an id gets
     * a new one.
     */
    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            if (object.getLong("id") == 0L) {
                object.set("id", NEXT_ID.incrementAndGet());
            }
            DynamicObject stored = objects(object.getEntityName())
                    .computeIfAbsent(object.getPkValue(), id -> new DynamicObject(object.getEntityName()));
            stored.getValues().putAll(((DynamicObject) copy(object)).getValues());
        }
    }

    public static void delete(String entityNumber, Collection<?> ids) {
        objects(entityNumber).keySet().removeAll(ids);
    }

    public static void clear() {
        ENTITIES.clear();
    }

    private static Map<Object, DynamicObject> objects(String entityNumber) {
        return ENTITIES.computeIfAbsent(entityNumber, key -> new LinkedHashMap<>());
    }

    private static Object copy(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject copy = new DynamicObject(((DynamicObject) value).getEntityName());
            ((DynamicObject) value).getValues().forEach((name, item) -> copy.set(name, copy(item)));
            return copy;
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection copy = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> copy.add((DynamicObject) copy(row)));
            return copy;
        }
        return value instanceof Date ? ((Date) value).clone() : value;
    }

    /**
     * An object of the entity from JSON: nested objects are references, arrays are entry rows,
     * whole numbers are Long and a "yyyy-MM-dd" string is a date.
     */
    public static DynamicObject fromJson(String entityNumber, JSONObject json) {
        DynamicObject object = new DynamicObject(entityNumber);
        json.forEach((name, value) -> {
            if (value instanceof JSONObject) {
                value = fromJson(null, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((JSONArray) value).forEach(row -> rows.add(fromJson(null, (JSONObject) row)));
                value = rows;
            } else if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            } else if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
                value = java.sql.Date.valueOf((String) value);
            }
            object.set(name, value);
        });
        return object;
    }
}
