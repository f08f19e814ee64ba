/*
 * Queries DataStore for primary employee files whose number is in the given list.
 */
package kd.hr.hdm.business.domain.service.hspm.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;

public class HSPMServiceImpl implements IHSPMService {

    @Override
    public DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> numbers) {
        // Returns every match, so a number with several primary files yields several rows.
        return DataStore.query("hspm_ermanfile", new QFilter("number", "in", numbers),
                new QFilter("isprimary", "=", Boolean.TRUE));
    }
}
