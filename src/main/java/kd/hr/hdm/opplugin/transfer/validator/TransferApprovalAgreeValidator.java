/*
 * Blocks approval of transfer bills whose actual department, job, position or transfer date
 * changed, when the staffing service does not allow the new occupancy. validate loads the stored
 * copy of every bill in one query, indexes the copies by id, and passes each bill with its stored
 * copy to staffOccupyValidate. That method calls the staffing service only when
 * isRealityFieldChanged finds a difference. It adds a fatal error for that bill when the query
 * fails or refuses.
 */
package kd.hr.hdm.opplugin.transfer.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParam;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.domain.transfer.entity.TransferStaffVO;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.enums.TransferStaffEnum;

/**
 * 调动申请单-调动单审批提交时校验
 */
public class TransferApprovalAgreeValidator extends AbstractValidator {
	@Override
	public void validate() {
		// 批量查询更新前的调动单
		final ExtendedDataEntity[] dataEntities = this.dataEntities;

		// One query for all bill ids reads the values as last saved, and the edited entities are
		// compared against them.
		final DynamicObject[] oldTransferBills =
			TransferBillRepository.getInstance().query(
				"arealityorg,realitydate,arealityjob,arealityposition",
				Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("id")).collect(
					Collectors.toList()));
		// Collectors.toMap throws on a duplicate key, so each bill id must come back at most once.
		final Map<Long, DynamicObject> oldTransferBillMap =
			Arrays.stream(oldTransferBills)
				.collect(Collectors.toMap(oldTransferBill -> oldTransferBill.getLong("id"), Function.identity()));
		for (ExtendedDataEntity dataEntity : dataEntities) {
			// 实际任职信息变化时校验编制占用
			staffOccupyValidate(dataEntity, oldTransferBillMap.get(dataEntity.getBillPkId()));
		}
	}

	private void staffOccupyValidate(ExtendedDataEntity dataEntity, DynamicObject oldTransferBill) {
		DynamicObject transferBill = dataEntity.getDataEntity();
		// If the actual fields are unchanged, the service call is skipped and the bill passes this
		// validator.
		if (isRealityFieldChanged(transferBill, oldTransferBill)) {
			// UPDATE mode with a one-bill list asks for the occupancy result of this bill alone.
			StaffResponse<StaffQueryOutParamMap> staffUseInfoDetail = TransferStaffService.getInstance().getStaffUseInfoDetail(
				TransferStaffEnum.UPDATE.name(), Collections.singletonList(transferBill));
			StaffQueryOutParamMap staffUseInfoDetailData = staffUseInfoDetail == null ? null : staffUseInfoDetail.getData();
			// The result map is keyed by the bill's staffing query key.
			StaffQueryOutParam staffQueryOutParam = staffUseInfoDetailData == null ? null
				: staffUseInfoDetailData.get(TransferStaffVO.getQueryStaffKey(transferBill));
			// A null response, no data, or no entry for this bill is treated as a service failure
			// and blocks the bill, not as permission.
			if (staffQueryOutParam == null) {
				// 编制查询接口异常，请联系管理员
				this.addFatalErrorMessage(dataEntity, ResManager
					.loadKDString("编制查询接口异常，请联系管理员", "TransferApprovalAgreeValidator_0", "hr-hdm-opplugin"));
				return;
			}
			boolean allow = staffQueryOutParam.isAllow();
			if (!allow) {
				// A refusal uses the toString of the reason list as the error text.
				this.addFatalErrorMessage(dataEntity, staffQueryOutParam.getReasonList().toString());
			}
		}
	}

	/**
	 * 实际调动部门、实际调动职位、实际调动岗位、实际调动日期 是否改变
	 */
	private boolean isRealityFieldChanged(DynamicObject newTransferBill, DynamicObject oldTransferBill) {
		// Ids are compared with != and the date through HRDateTimeUtils.dayEquals. A difference in
		// any one of the four fields is enough to return true.
		return newTransferBill.getLong("arealityorg.id") != oldTransferBill.getLong("arealityorg.id")
			||  newTransferBill.getLong("arealityjob.id") != oldTransferBill.getLong("arealityjob.id")
			||  newTransferBill.getLong("arealityposition.id") != oldTransferBill.getLong("arealityposition.id")
			|| !HRDateTimeUtils.dayEquals(newTransferBill.getDate("realitydate"),oldTransferBill.getDate("realitydate"));
	}

}
