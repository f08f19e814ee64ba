/*
 * Decides, for each transfer bill, whether its actual target department has room. It collects the
 * allow flag and reasons under each bill's key.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hdm.business.domain.transfer.entity.TransferStaffVO;

/**
 * 调动编制服务
 */
public class TransferStaffService {

    private static final TransferStaffService INSTANCE = new TransferStaffService();

    public static TransferStaffService getInstance() {
        return INSTANCE;
    }

    /**
     * 各单据实际调动部门的编制占用：已占用数小于编制数时允许，部门无编制时允许
     */
    public StaffResponse<StaffQueryOutParamMap> getStaffUseInfoDetail(String type, List<DynamicObject> transferBills) {
        StaffQueryOutParamMap result = new StaffQueryOutParamMap();
        for (DynamicObject transferBill : transferBills) {
            // Runs one query per bill, by the department id in arealityorg.
            DynamicObject[] staffs = DataStore.query("haos_staff", new QFilter("org", "=", transferBill.getLong("arealityorg")));
            // Only the first staff row is compared, and the test is strict: 9 used of 10 allows,
            // 10 used of 10 denies. A department with no staff row always allows.
            boolean allow = staffs.length == 0 || staffs[0].getLong("usedcount") < staffs[0].getLong("staffcount");
            // Allowed bills get an empty reason list; denied ones get one message naming the
            // department.
            List<String> reasons = allow ? Collections.emptyList() : Collections.singletonList(ResManager.loadKDString(
                    "部门“%s”编制已满，无法调入", "TransferStaffService_0", "hr-hdm-business",
                    transferBill.getString("arealityorg.name")));
            // Keyed by getQueryStaffKey, so callers look results up by the bill id string.
            result.put(TransferStaffVO.getQueryStaffKey(transferBill), new StaffQueryOutParam(allow, reasons));
        }
        return new StaffResponse<>(result);
    }
}
