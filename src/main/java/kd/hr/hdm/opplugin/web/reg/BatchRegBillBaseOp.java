package kd.hr.hdm.opplugin.web.reg;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * hr-hdm-opplugin
 * 批量转正单操作基类
 */
public class BatchRegBillBaseOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // The parent's fields are kept; this only adds the entry id.
        super.onPreparePropertys(args);
        // The batch operations read the entry rows by id.
        args.getFieldKeys().add("entryentity.id");
    }
}
