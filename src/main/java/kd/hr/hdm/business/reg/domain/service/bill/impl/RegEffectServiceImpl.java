/*
 * Writes a bill's outcome into storage. Each of the three public methods first rebuilds the
 * employee's hdm_regprocess record through regProcessOf from the bill's person, employee and
 * status. delayReg also copies the postpone date onto that record. effectReg also copies the
 * bill's labor relation status onto the linked employee file, then marks the bill synced and saves
 * it.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;

public class RegEffectServiceImpl implements IRegEffectService {

    @Override
    public void updateReg(DynamicObject regBill) {
        DataStore.save(regProcessOf(regBill));
    }

    @Override
    public void effectReg(DynamicObject regBill) {
        DataStore.save(regProcessOf(regBill));
        // The file is loaded by the id that the bill's ermanfile reference reads as. The status is
        // copied as the bill holds it, so the batch submit test sees id 7 replace id 6 on file 42.
        DynamicObject erManFile = DataStore.load("hspm_ermanfile", regBill.getLong("ermanfile"));
        erManFile.set("laborrelstatus", regBill.get("laborrelstatus"));
        DataStore.save(erManFile);
        // The bill is saved last, after the process and the file, so syncstatus "1" is stored only
        // once both earlier saves have run.
        regBill.set("syncstatus", "1");
        DataStore.save(regBill);
    }

    @Override
    public void delayReg(DynamicObject regBill) {
        DynamicObject regProcess = regProcessOf(regBill);
        // Here the date is set before the save; updateReg and effectReg save the process without
        // touching postponedate.
        regProcess.set("postponedate", regBill.get("postponedate"));
        DataStore.save(regProcess);
    }

    /**
     * The employee's process, created when missing, with the bill's status.
     */
    private DynamicObject regProcessOf(DynamicObject regBill) {
        // Only the first process found for the employee is reused. When none exists, a new unsaved
        // object is built, and the caller's save then stores it.
        DynamicObject[] regProcesses = DataStore.query("hdm_regprocess", new QFilter("bemployee", "=", regBill.getLong("bemployee")));
        DynamicObject regProcess = regProcesses.length > 0 ? regProcesses[0] : new DynamicObject("hdm_regprocess");
        regProcess.set("person", regBill.get("person"));
        regProcess.set("bemployee", regBill.get("bemployee"));
        regProcess.set("regstatus", regBill.get("regstatus"));
        return regProcess;
    }
}
