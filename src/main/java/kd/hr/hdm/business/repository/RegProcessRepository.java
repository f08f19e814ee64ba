/*
 * Fetches the process records of many employees in one query and indexes them by employee id, so
 * callers can look each one up without a further query.
 */
package kd.hr.hdm.business.repository;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 员工转正流程
 */
public class RegProcessRepository {

    private static final RegProcessRepository REPOSITORY = new RegProcessRepository();

    public static RegProcessRepository getRepository() {
        return REPOSITORY;
    }

    /**
     * 员工id-转正流程
     */
    public Map<Long, DynamicObject> queryByEmployeeIds(List<Long> employeeIds, String[] fields) {
        // The key is the id that the bemployee reference reads as. When one employee has several
        // records, the merge function keeps the first one found instead of letting toMap throw.
        // Employees with no record are absent from the map.
        return Arrays.stream(DataStore.query("hdm_regprocess", new QFilter("bemployee", "in", employeeIds)))
                .collect(Collectors.toMap(dy -> dy.getLong("bemployee"), Function.identity(), (o, n) -> o));
    }
}
