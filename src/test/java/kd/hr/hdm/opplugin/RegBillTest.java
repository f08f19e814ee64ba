/*
 * Drives four operation plug-ins through HostRunner with single-quoted JSON fixtures. Each fixture
 * names the plugin class, the entity, the selected entities, the option variables and the records
 * preloaded into the store. Going by the assertions, the output text lists ERROR or WARNING lines
 * with an id and message, import log lines with a row number, and then the final option. Some
 * tests also read DataStore afterwards to check what the plugin saved.
 */
package kd.hr.hdm.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hdm.example.HostRunner;

/**
 * 转正单的终止校验、批量提交并生效与引入，经宿主的运行方式执行
 */
public class RegBillTest {

    /**
     * fastjson accepts the single quotes used in every fixture. HostRunner receives the parsed
     * object as it is.
     */
    private static String run(String json) throws Exception {
        return HostRunner.run(JSON.parseObject(json));
    }

    /**
     * Only bill 1 is selected, and its selected entity carries just the id. The given fields are
     * spliced into the stored copy of bill 1 instead.
     */
    private static String terminateBatch(String bill) throws Exception {
        return run("{'plugin': 'kd.hr.hdm.opplugin.reg.validator.BatchRegTerminateValidator', 'entity': 'hdm_batchregbill',"
                + " 'entities': [{'id': 1}], 'option': {}, 'store': {'hdm_batchregbill': [{'id': 1, " + bill + "}]}}");
    }

    @Test
    public void batchTerminateIsCheckedByStatus() throws Exception {
        // Each pair is a bill fragment and its expected message. A, E and F are refused by status
        // alone. An approved bill C is refused when a row awaits effect (1030) while still syncing
        // (-1), or when every row is 1040 or 1050.
        String[][] cases = {
            {"'billstatus': 'A'", "检测到当前单据状态为暂存，不可终止流程。"},
            {"'billstatus': 'E'", "检测到当前单据状态为审批不通过，不可终止流程。"},
            {"'billstatus': 'F'", "检测到当前单据状态为已废弃，不可终止流程。"},
            {"'billstatus': 'C', 'entryentity': [{'id': 11, 'regstatus': '1030', 'syncstatus': '-1'}, {'id': 12, 'regstatus': '1040'}]",
                "检测到当前单据中有人员的转正状态为转正待生效且同步人员状态为同步中，不可终止流程，请稍后重试。"},
            {"'billstatus': 'C', 'entryentity': [{'id': 11, 'regstatus': '1040'}, {'id': 12, 'regstatus': '1050'}]",
                "检测到当前单据状态为审批通过，且待转正人员的转正状态均为已转正或不予转正，不可终止流程。"}};
        for (String[] c : cases) {
            String out = terminateBatch(c[0]);
            // The trailing newline stops a longer message from passing on a prefix match.
            assertTrue(out.startsWith("ERROR 1 " + c[1] + "\n"), out);
        }
        // A 1030 row whose sync is done ("1") passes, and so does status B.
        assertFalse(terminateBatch("'billstatus': 'C', 'entryentity': [{'id': 11, 'regstatus': '1030', 'syncstatus': '1'}]").contains("ERROR"));
        assertFalse(terminateBatch("'billstatus': 'B'").contains("ERROR"));
        // Every selected bill is checked, not only the first.
        String out = run("{'plugin': 'kd.hr.hdm.opplugin.reg.validator.BatchRegTerminateValidator', 'entity': 'hdm_batchregbill',"
                + " 'entities': [{'id': 1}, {'id': 2}], 'option': {}, 'store': {'hdm_batchregbill': [{'id': 1, 'billstatus': 'B'},"
                + " {'id': 2, 'billstatus': 'A'}]}}");
        // Bill 1 at B raises nothing, so the first error line names bill 2.
        assertTrue(out.startsWith("ERROR 2 检测到当前单据状态为暂存，不可终止流程。\n"), out);
    }

    /**
     * Three bills are selected with no store. The failures arrive through the option variable
     * fails, a JSON string that maps a status code to a list of bill ids.
     */
    private static String terminateBills(String option) throws Exception {
        return run("{'plugin': 'kd.hr.hdm.opplugin.validator.reg.RegAppBillTerminateValidator', 'entity': 'hdm_regbasebill',"
                + " 'entities': [{'id': 1}, {'id': 2}, {'id': 3}], 'option': {" + option + "}}");
    }

    @Test
    public void billTerminateReportsTheFailedBills() throws Exception {
        // Every selected bill is listed, 1 and 2 under 1040 and 3 under 1050. So each gets an
        // ERROR, and no successPkIds is written.
        String out = terminateBills("'fails': '{\"1040\": [1, 2], \"1050\": [3]}'");
        assertTrue(out.startsWith("ERROR 1 该单据标识为已转正，无法继续终止流程\nERROR 2 该单据标识为已转正，无法继续终止流程\n"
                + "ERROR 3 该单据标识为不予转正，无法继续终止流程\n"), out);
        // confirmCallback=1 is set even when nothing succeeds.
        assertTrue(out.contains("confirmCallback=1") && !out.contains("successPkIds"), out);

        // Bill 2 is left out of fails, so the failures are only WARNINGs. The option then gains
        // successPkIds=[2] and confirmCallback=1 after the fails entry.
        out = terminateBills("'fails': '{\"1040\": [1], \"1050\": [3]}'");
        assertTrue(out.startsWith("WARNING 1 该单据标识为已转正，无法继续终止流程\nWARNING 3 该单据标识为不予转正，无法继续终止流程\n"
                + "option: {fails={\"1040\": [1], \"1050\": [3]}, successPkIds=[2], confirmCallback=1}"), out);

        // Without fails, nothing is reported and the option stays empty.
        assertTrue(terminateBills("").startsWith("option: {}"));
    }

    @Test
    public void batchSubmitEffectsEachBill() throws Exception {
        // One batch bill with entry rows 11 to 14, one stored bill per status case. Bill 11 is at
        // 1030 with existing process 51, 12 at 1040 with employee file 42, 13 at 1050, and 14 at
        // 1010 with a postpone date.
        run("{'plugin': 'kd.hr.hdm.opplugin.web.reg.BatchRegApplyBillSubmitEffectOp', 'entity': 'hdm_batchregbill',"
                + " 'entities': [{'id': 1, 'entryentity': [{'id': 11}, {'id': 12}, {'id': 13}, {'id': 14}]}], 'option': {}, 'store': {"
                + "'hdm_regbasebill': [{'id': 11, 'bemployee': {'id': 21}, 'regstatus': '1030', 'billstatus': 'A'},"
                + " {'id': 12, 'bemployee': {'id': 22}, 'ermanfile': {'id': 42}, 'regstatus': '1040', 'laborrelstatus': {'id': 7}},"
                + " {'id': 13, 'bemployee': {'id': 23}, 'regstatus': '1050'},"
                + " {'id': 14, 'bemployee': {'id': 24}, 'regstatus': '1010', 'postponedate': '2027-03-01'}],"
                + "'hspm_ermanfile': [{'id': 42, 'laborrelstatus': {'id': 6}}],"
                + "'hdm_regprocess': [{'id': 51, 'bemployee': {'id': 21}, 'regstatus': '1010'}]}}");

        // Every bill ends approved in both status fields, flagged direct and typed "1".
        for (DynamicObject bill : DataStore.query("hdm_regbasebill")) {
            assertEquals("C", bill.getString("billstatus"));
            assertEquals("C", bill.getString("auditstatus"));
            assertEquals("1", bill.getString("isdirectregular"));
            assertEquals("1", bill.getString("regbilltype"));
        }
        // One trace per bill, four in all; the first trace carries 1030, bill 11's status.
        assertEquals(4, DataStore.query("hdm_regtrace").length);
        assertEquals("1030", DataStore.query("hdm_regtrace")[0].getString("regstatus"));
        // Process 51 of employee 21 is updated in place from 1010 to 1030 rather than duplicated.
        assertEquals("1030", DataStore.load("hdm_regprocess", 51L).getString("regstatus"));
        // Bill 12 (1040) is marked synced, and file 42 takes its labor status id 7.
        assertEquals("1", DataStore.load("hdm_regbasebill", 12L).getString("syncstatus"));
        assertEquals(7L, DataStore.load("hspm_ermanfile", 42L).getLong("laborrelstatus"));
        // Employees 22 to 24 had no process, so new ones hold their bill's status. The 1010 bill's
        // postpone date is carried over, as delayReg writes it.
        String processes = java.util.Arrays.toString(DataStore.query("hdm_regprocess"));
        assertTrue(processes.contains("bemployee={id=22}, regstatus=1040")
                && processes.contains("bemployee={id=23}, regstatus=1050")
                && processes.contains("bemployee={id=24}, regstatus=1010, postponedate=2027-03-01"), processes);
    }

    /**
     * Builds one import row from the numbers of the file, action and category and the name of the
     * comment. more is appended raw, so it must be empty or start with a comma.
     */
    private static String row(String number, String name, String action, String comment, String category, String more) {
        return "{'ermanfile': {'number': '" + number + "', 'name': '" + name + "'}, 'affaction': {'number': '" + action
                + "'}, 'regcomment': {'name': '" + comment + "'}, 'regcategory': {'number': '" + category + "'}" + more + "}";
    }

    @Test
    public void importSavesOnlyTheRowsThatPass() throws Exception {
        // The two fields that an agree comment requires.
        String agreed = ", 'effectdate': '2027-01-01', 'laborrelstatus': {'number': 'L1'}";
        // Nine rows, numbered 1 to 9 in the log. Row 2's name differs from file E2's, row 3
        // repeats E1, and row 4 has unknown action XX and lacks both agree fields. Row 5 pairs
        // agree with C2 of group 1020. Row 6 is disagree with C2 (id 1030) but no extension
        // length, and row 9's E9 has no file. Rows 1, 7 and 8 pass.
        String out = run("{'plugin': 'kd.hr.hdm.opplugin.web.reg.RegAppBillImportOp', 'entity': 'hdm_regbasebill', 'entities': [],"
                + " 'option': {}, 'rows': [" + row("E1", "Zhang", "A1", "同意", "C1", agreed) + ", " + row("E2", "Wrong", "A1", "同意", "C1", agreed)
                + ", " + row("E1", "Zhang", "A1", "同意", "C1", agreed) + ", " + row("E3", "", "XX", "同意", "C1", "")
                + ", " + row("E4", "", "A1", "同意", "C2", agreed) + ", " + row("E5", "", "A1", "不同意", "C2", "")
                + ", " + row("E6", "", "A1", "不同意", "C3", ", 'laborrelstatus': {'number': 'L1'}")
                + ", " + row("E7", "", "A1", "不同意", "C2", ", 'postponeprobation': '3', 'postponeprobationunit': 'month'")
                + ", " + row("E9", "", "A1", "同意", "C1", agreed) + "], 'store': {'hspm_ermanfile': [{'id': 201, 'number': 'E1', 'name': 'Zhang', 'isprimary': true},"
                + " {'id': 202, 'number': 'E2', 'name': 'Li', 'isprimary': true}, {'id': 203, 'number': 'E3', 'isprimary': true},"
                + " {'id': 204, 'number': 'E4', 'isprimary': true}, {'id': 205, 'number': 'E5', 'isprimary': true},"
                + " {'id': 206, 'number': 'E6', 'isprimary': true}, {'id': 207, 'number': 'E7', 'isprimary': true}],"
                + "'hdm_regcomment': [{'id': 1010, 'name': '同意', 'enable': '1'}, {'id': 1020, 'name': '不同意', 'enable': '1'}],"
                + "'hdm_regcategory': [{'id': 1, 'number': 'C1', 'group': {'id': 1010}}, {'id': 1030, 'number': 'C2', 'group': {'id': 1020}},"
                + " {'id': 3, 'number': 'C3', 'group': {'id': 1020}}], 'hdm_reg_hpfs_new': [{'id': 601, 'number': 'A1'}]}}");

        // Each broken rule gives its own log line, so row 4 gets three. The duplicate is reported
        // on the later row only. The summary counts six failed rows and three saved.
        assertTrue(out.startsWith("hidden: [radiofield1, radiofield2]\n"
                + "log 2 该员工工号与姓名匹配失败，请核实。\n"
                + "log 3 当前引入批次中该工号重复，请核实。\n"
                + "log 4 变动操作填写有误，请修改。\n"
                + "log 4 转正意见=同意转正时，实际转正日期必填\n"
                + "log 4 转正意见=同意转正时，转正后用工关系状态必填\n"
                + "log 5 当前转正分类不归属引入填写的转正意见，请重新选择。\n"
                + "log 6 转正意见=不同意且转正分类=延期转正时，延长试用期长度/单位必填\n"
                + "log 9 该员工工号不存在，请核实。\n"
                + "failed: 6, result: success=true, data=3\n"), out);
        // The saved bills come back in row order: rows 1, 7 and 8.
        DynamicObject[] saved = DataStore.query("hdm_regbasebill");
        assertEquals(201L, saved[0].getLong("ermanfile.id"));
        // Action number A1 is resolved to the stored reference 601.
        assertEquals("{id=601}", saved[0].getString("affaction"));
        assertEquals(206L, saved[1].getLong("ermanfile.id"));
        // Row 7 gave a labor status with a disagree comment, yet it is saved without one.
        assertNull(saved[1].get("laborrelstatus"));
        assertEquals(207L, saved[2].getLong("ermanfile.id"));
    }
}
