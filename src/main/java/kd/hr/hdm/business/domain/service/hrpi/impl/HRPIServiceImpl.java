/*
 * Looks up primary employee files for a list of persons in DataStore and keys them by person id.
 */
package kd.hr.hdm.business.domain.service.hrpi.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.service.hrpi.IHRPIService;

public class HRPIServiceImpl implements IHRPIService {

    @Override
    public Map<Long, DynamicObject> queryPrimaryErManFileByPersonIds(String[] fields, List<Long> personIds) {
        // Both filters must match: the person is in the list and the file is primary.
        DynamicObject[] erManFiles = DataStore.query("hspm_ermanfile", new QFilter("person", "in", personIds),
                new QFilter("isprimary", "=", Boolean.TRUE));
        // If a person has more than one primary file, the merge keeps the first one returned.
        return Arrays.stream(erManFiles).collect(Collectors.toMap(dy -> dy.getLong("person"), Function.identity(), (o, n) -> o));
    }
}
