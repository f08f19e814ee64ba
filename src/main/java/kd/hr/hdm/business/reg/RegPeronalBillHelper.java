/*
 * Single shared instance that maps person ids to their user ids.
 */
package kd.hr.hdm.business.reg;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * 转正个人单据帮助类
 */
public class RegPeronalBillHelper {

    private static final RegPeronalBillHelper INSTANCE = new RegPeronalBillHelper();

    public static RegPeronalBillHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 人员id-用户id
     */
    public Map<Long, Long> queryUserIdMap(List<Long> personIds) {
        // Persons with no user are left out, which also keeps null values out of toMap. A repeated
        // person id would make toMap throw IllegalStateException.
        return Arrays.stream(DataStore.query("hrpi_person", new QFilter("id", "in", personIds)))
                .filter(person -> person.get("user") != null)
                .collect(Collectors.toMap(person -> person.getLong("id"), person -> person.getLong("user")));
    }
}
