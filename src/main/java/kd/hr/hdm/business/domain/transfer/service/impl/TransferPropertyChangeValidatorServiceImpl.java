/*
 * Classifies a transfer bill as an inner transfer by its change action id.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.ITransferPropertyChangeValidatorService;

public class TransferPropertyChangeValidatorServiceImpl implements ITransferPropertyChangeValidatorService {

    /**
     * 公司内调动的变动操作为1050、201050
     */
    @Override
    public boolean isInnerTransfer(DynamicObject transferBill) {
        long affactionId = transferBill.getLong("affaction_id");
        // Only the two listed ids give true; every other id gives false.
        return affactionId == 1050L || affactionId == 201050L;
    }
}
