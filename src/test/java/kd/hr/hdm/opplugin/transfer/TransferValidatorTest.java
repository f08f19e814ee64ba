/*
 * Exercises two transfer validators through HostRunner. Each agree case parses AGREE afresh and
 * merges changed bill fields and store lists into it. It then expects either no error or exactly
 * one ERROR line for bill 1 before the option. The approval case checks a target department's
 * staffing across three bills.
 */
package kd.hr.hdm.opplugin.transfer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.hr.hdm.example.HostRunner;

/**
 * 调动单的同意校验与审批编制校验，经宿主的运行方式执行
 */
public class TransferValidatorTest {

    /**
     * A complete in-company move to a new department and post.
     */
    private static final String AGREE = "{'plugin': 'kd.hr.hdm.opplugin.transfer.validator.MyTransferAgreeValidator',"
            + " 'entity': 'hdm_transferbill', 'option': {}, 'entities': [{'id': 1, 'billstatus': 'B', 'bemployee': {'id': 21},"
            + " 'affaction': {'id': 1050}, 'transferreason': {'id': 5}, 'bcompany': {'id': 61},"
            + " 'acompany': {'id': 61, 'enable': '1', 'createdate': '2020-01-01'}, 'borg': {'id': 71},"
            + " 'aorg': {'id': 72, 'enable': '1', 'createdate': '2020-01-01'}, 'amanagescope': {'id': 81},"
            + " 'abaselocation': {'id': 91, 'name': 'Wuhan', 'enable': '1'}, 'bpostpattern': '1', 'postpattern': '1',"
            + " 'bposition': {'id': 301}, 'aposition': {'id': 302, 'enable': '1', 'createdate': '2020-01-01'}, 'plandate': '2027-01-15'}],"
            + " 'store': {'hdm_transferbill': [{'id': 1, 'billstatus': 'B', 'bemployee': {'id': 21}}],"
            + " 'hspm_ermanfile': [{'id': 201, 'employee': {'id': 21}, 'isprimary': true}],"
            + " 'hrpi_empposorgrel': [{'id': 401, 'employee': {'id': 21}, 'isprimary': true}],"
            + " 'hpfs_chgrecord': [{'id': 501, 'employee': {'id': 21}, 'effectdate': '2026-06-01'}],"
            + " 'hbp_devparamconfig': [{'id': 1, 'app': 'hdm', 'businesskey': 'hdm_my_transfer_require_aposition', 'businessvalue': 'true'},"
            + " {'id': 2, 'app': 'hdm', 'businesskey': 'hdm_my_transfer_org_createdate_validate', 'businessvalue': 'true'}]}}";

    /**
     * The agree check on the complete bill with these fields and stored objects changed.
     */
    private static String agree(String bill, String store) throws Exception {
        // Parsed anew on each call, so no case sees another's changes.
        JSONObject input = JSON.parseObject(AGREE);
        // putAll replaces whole top-level fields, so a reference given here, such as aposition,
        // keeps only the keys written in it. A null value sets the field to null.
        input.getJSONArray("entities").getJSONObject(0).putAll(JSON.parseObject(bill));
        // A store entity given here replaces its whole list, so [] empties it.
        input.getJSONObject("store").putAll(JSON.parseObject(store));
        return HostRunner.run(input);
    }

    private static void assertRefused(String message, String bill, String store) throws Exception {
        String out = agree(bill, store);
        // "\noption" must follow the message, so the error must be the only error text.
        assertTrue(out.startsWith("ERROR 1 " + message + "\noption"), out);
    }

    @Test
    public void agreePassesACompleteBill() throws Exception {
        String out = agree("{}", "{}");
        // No ERROR line: the output starts straight with the option.
        assertTrue(out.startsWith("option"), out);
    }

    @Test
    public void agreeRefusesMissingOrMismatchedTargets() throws Exception {
        // Both missing fields are named in one message.
        assertRefused("请按要求填写“部门”、“拟调动日期”。", "{'aorg': null, 'plandate': null}", "{}");
        assertRefused("请按要求填写“岗位”。", "{'aposition': null}", "{}");
        // Action 1060 with company 61 on both sides is refused as a cross-company move into the
        // same company.
        assertRefused("跨公司调动时，调入公司应与调出公司不同，请重新选择调入部门。", "{'affaction': {'id': 1060}}", "{}");
        // Action 1050 with target company 62 is refused as an in-company move.
        assertRefused("公司内调动时，调入公司应与调出公司相同，请重新选择调入部门。", "{'acompany': {'id': 62}}", "{}");
        // The target department and position equal the source ones, 71 and 301.
        assertRefused("检测到调入岗位=调出岗位，请重新选择调入岗位", "{'aorg': {'id': 71}, 'aposition': {'id': 301}}", "{}");
    }

    @Test
    public void agreeRefusesBillsThatBreakASubmitRule() throws Exception {
        // A second bill for employee 21 in status G counts as an ongoing transfer.
        assertRefused("该员工存在进行中的调动单，请核实。", "{}",
                "{'hdm_transferbill': [{'id': 2, 'billstatus': 'G', 'bemployee': {'id': 21}}]}");
        // A stored bill in status D for the same employee blocks the transfer.
        assertRefused("该员工存在进行中的转正单，请核实。", "{}",
                "{'hdm_regbasebill': [{'id': 3, 'billstatus': 'D', 'bemployee': {'id': 21}}]}");
        // Employee 21 without a primary file is refused.
        assertRefused("未查询到该员工的主档案，请核实。", "{}", "{'hspm_ermanfile': []}");
        // A change effective after the planned date blocks the move; the stored change dated
        // before it passes.
        assertRefused("该员工在拟调动日期之后存在已生效的变动，请核实。", "{}",
                "{'hpfs_chgrecord': [{'id': 501, 'employee': {'id': 21}, 'effectdate': '2027-02-01'}]}");
        assertRefused("未查询到该员工的主任职经历，请核实。", "{}", "{'hrpi_empposorgrel': []}");
        // The target position is created after the planned date.
        assertRefused("拟调动日期不能早于调入岗位的创建日期，请修改。", "{'aposition': {'id': 302, 'createdate': '2027-02-01'}}", "{}");
        // The same check, applied to the target department.
        assertRefused("拟调动日期不能早于调入部门的创建日期，请修改。", "{'aorg': {'id': 72, 'createdate': '2027-02-01'}}", "{}");
        // A disabled location is named in the message.
        assertRefused("调入常驻工作地“Wuhan”已禁用，无法提交。", "{'abaselocation': {'id': 91, 'name': 'Wuhan', 'enable': '0'}}", "{}");
        // Broken rules are all named, one a line.
        assertRefused("未查询到该员工的主档案，请核实。\n未查询到该员工的主任职经历，请核实。", "{}",
                "{'hspm_ermanfile': [], 'hrpi_empposorgrel': []}");
    }

    @Test
    public void approvalChecksStaffingOfAChangedDepartment() throws Exception {
        // Each bill is stored in department 71 and selected with its target department. haos_staff
        // gives departments 71, 72 and 73 a staffcount and a usedcount.
        String out = HostRunner.run(JSON.parseObject("{'plugin': 'kd.hr.hdm.opplugin.transfer.validator.TransferApprovalAgreeValidator',"
                + " 'entity': 'hdm_transferbill', 'option': {}, 'entities': ["
                + "{'id': 1, 'arealityorg': {'id': 71, 'name': 'Dept A'}, 'realitydate': '2027-01-01'},"
                + "{'id': 2, 'arealityorg': {'id': 72, 'name': 'Dept B'}, 'realitydate': '2027-01-01'},"
                + "{'id': 3, 'arealityorg': {'id': 73, 'name': 'Dept C'}, 'realitydate': '2027-01-01'}],"
                + " 'store': {'hdm_transferbill': [{'id': 1, 'arealityorg': {'id': 71}, 'realitydate': '2027-01-01'},"
                + " {'id': 2, 'arealityorg': {'id': 71}, 'realitydate': '2027-01-01'}, {'id': 3, 'arealityorg': {'id': 71}, 'realitydate': '2027-01-01'}],"
                + " 'haos_staff': [{'id': 1, 'org': {'id': 71}, 'staffcount': 1, 'usedcount': 1},"
                + " {'id': 2, 'org': {'id': 72}, 'staffcount': 2, 'usedcount': 2}, {'id': 3, 'org': {'id': 73}, 'staffcount': 3, 'usedcount': 1}]}}"));
        // Bill 1 keeps its full department unqueried, bill 2 moves to a full one, bill 3 to one with a place left.
        assertTrue(out.startsWith("ERROR 2 [部门“Dept B”编制已满，无法调入]\noption"), out);
    }
}
