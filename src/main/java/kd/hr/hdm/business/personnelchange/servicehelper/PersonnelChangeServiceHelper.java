/*
 * Fetches change actions from a given entity and keys them by the chosen field.
 */
package kd.hr.hdm.business.personnelchange.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 人事变动服务
 */
public class PersonnelChangeServiceHelper {

    /**
     * 按编码或名称查询变动操作
     *
     * @param type "number" 或 "name"
     * @return 编码或名称-变动操作
     */
    public static Map<String, DynamicObject> getNewAffactionMap(String type, Collection<String> values, String entityNumber) {
        // Values with no match are missing from the map. If two rows share a value, the first one
        // returned is kept.
        return Arrays.stream(DataStore.query(entityNumber, new QFilter(type, "in", values)))
                .collect(Collectors.toMap(dy -> dy.getString(type), Function.identity(), (o, n) -> o));
    }
}
