/*
 * Runs the ask and exam remind operations and the two withdraw validators through HostRunner
 * against one shared store. The store holds employee files, persons with users, process records
 * and an earlier message. The tests then check the messages left in DataStore, the error lines,
 * and the option the validators write.
 */
package kd.hr.hdm.opplugin.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hdm.example.HostRunner;

/**
 * 转正问询、考评的催办与撤回，经宿主的运行方式执行
 */
public class RegReminderTest {

    /**
     * Files 201, 202 and 204 belong to persons 11, 12 and 14, and person 13 has no file. Only
     * persons 11 and 12 have users, 31 and 32. Employees 21 and 22 are at 1010, 23 at 1040 and 24
     * at 1050. Message 501 already goes to user 31.
     */
    private static final String STORE = ""
            + "'hspm_ermanfile': [{'id': 201, 'number': 'P001', 'person': {'id': 11}, 'isprimary': true},"
            + " {'id': 202, 'number': 'P002', 'person': {'id': 12}, 'isprimary': true},"
            + " {'id': 204, 'number': 'P004', 'person': {'id': 14}, 'isprimary': true}],"
            + "'hrpi_person': [{'id': 11, 'user': {'id': 31}}, {'id': 12, 'user': {'id': 32}}],"
            + "'hdm_regprocess': [{'id': 301, 'bemployee': {'id': 21}, 'regstatus': '1010'}, {'id': 302, 'bemployee': {'id': 22}, 'regstatus': '1010'},"
            + " {'id': 303, 'bemployee': {'id': 23}, 'regstatus': '1040'}, {'id': 304, 'bemployee': {'id': 24}, 'regstatus': '1050'}],"
            + "'msg_message': [{'id': 501, 'receiver': 31}]";

    /**
     * Each constant pairs a person with an employee, lining up with one file and one process in
     * STORE; person 11 goes with employee 21.
     */
    private static final String ZHANG = "'person': {'id': 11, 'number': 'P001', 'name': 'Zhang'}, 'bemployee': {'id': 21}";

    private static final String LI = "'person': {'id': 12, 'number': 'P002', 'name': 'Li'}, 'bemployee': {'id': 22}";

    /**
     * Employee 23 is at 1040, so rows for this person are refused.
     */
    private static final String ZHAO = "'person': {'id': 13, 'number': 'P003', 'name': 'Zhao'}, 'bemployee': {'id': 23}";

    /**
     * Employee 24 is at 1050.
     */
    private static final String QIAN = "'person': {'id': 14, 'number': 'P004', 'name': 'Qian'}, 'bemployee': {'id': 24}";

    /**
     * A user who is none of the persons' users; messages show this user by name and number.
     */
    private static final String WANG = "{'id': 33, 'number': 'U003', 'name': 'Wang'}";

    /**
     * The rows are stored as the form holds them.
     */
    private static String run(String plugin, String entity, String entities, String option) throws Exception {
        // plugin is relative to kd.hr.hdm.opplugin.reg. The same entities text fills both the
        // selection and the stored list of that entity, placed after STORE.
        return HostRunner.run(JSON.parseObject("{'plugin': 'kd.hr.hdm.opplugin.reg." + plugin + "', 'entity': '" + entity
                + "', 'entities': [" + entities + "], 'option': {" + option + "}, 'store': {" + STORE + ", '" + entity + "': ["
                + entities + "]}}"));
    }

    private static DynamicObject messageOf(String entity, long detailId) {
        // The detail's message field, read as a long, is the id of the message loaded.
        return DataStore.load("msg_message", DataStore.load(entity, detailId).getLong("message"));
    }

    @Test
    public void askRemindReplacesEachReminder() throws Exception {
        // Row 101's asker is user 31, who is also person 11's user and already holds message 501.
        // Row 102's asker is user 33, who is not person 12's user.
        String out = run("RegAskRemindOp", "hdm_regaskdetail", "{'id': 101, " + ZHANG + ", 'askperson': {'id': 31}, 'message': 501},"
                + "{'id': 102, " + LI + ", 'askperson': " + WANG + "}", "");

        // The earlier message 501 is removed, not kept beside its replacement.
        assertNull(DataStore.load("msg_message", 501L), out);
        DynamicObject own = messageOf("hdm_regaskdetail", 101L);
        // The asker is the person's own user, so the yourself template goes to receiver 31.
        assertEquals("hdm_regask_yourself_urge", own.getString("template"));
        assertEquals(31L, own.getLong("receiver"));
        // The link opens the reply form with the detail id and the person's primary file.
        assertTrue(own.getString("url").endsWith("?formId=hdm_regaskreply&detailId=101&ermanfile=201"), own.toString());
        DynamicObject other = messageOf("hdm_regaskdetail", 102L);
        assertEquals("hdm_regask_other_urge", other.getString("template"));
        assertTrue(other.getString("url").endsWith("?formId=hdm_regaskreply&detailId=102&ermanfile=202"), other.toString());
        // Only the two new messages remain.
        assertEquals(2, DataStore.query("msg_message").length);
    }

    @Test
    public void examRemindSendsExamReminders() throws Exception {
        // Same path as the ask remind, but with the exam template and the exam reply form.
        run("RegExamRemindOp", "hdm_regexamdetail", "{'id': 101, " + ZHANG + ", 'examperson': {'id': 31}}", "");

        DynamicObject message = messageOf("hdm_regexamdetail", 101L);
        assertEquals("hdm_regexam_yourself_urge", message.getString("template"));
        assertTrue(message.getString("url").endsWith("?formId=hdm_regexamreply&detailId=101&ermanfile=201"), message.toString());
    }

    @Test
    public void remindIsRefusedForEndedOrAnsweredRows() throws Exception {
        // Row 102 is at 1010 and unanswered, so it goes through. Row 103's employee 23 is at 1040,
        // and row 104 already has an opinion.
        String out = run("RegAskRemindOp", "hdm_regaskdetail", "{'id': 102, " + LI + ", 'askperson': " + WANG + "},"
                + "{'id': 103, " + ZHAO + ", 'askperson': " + WANG + "}, {'id': 104, " + ZHANG + ", 'askperson': " + WANG + ", 'opinion': 'ok'}", "");
        // With several rows, each error is prefixed with the employee and the asker in brackets.
        assertTrue(out.contains("ERROR 103 【Zhao P003】的【Wang U003】问询：员工已标识为已转正，问询终止，无法执行催办\n"), out);
        assertTrue(out.contains("ERROR 104 【Zhang P001】的【Wang U003】问询：当前问询任务已处理，无法执行催办\n"), out);
        // Refused rows get no message, so their message field reads as 0.
        assertEquals(0L, DataStore.load("hdm_regaskdetail", 103L).getLong("message"), out);
        assertEquals(0L, DataStore.load("hdm_regaskdetail", 104L).getLong("message"), out);
        assertEquals("hdm_regask_other_urge", messageOf("hdm_regaskdetail", 102L).getString("template"));

        // With one row the message is bare.
        out = run("RegExamRemindOp", "hdm_regexamdetail", "{'id': 105, " + QIAN + ", 'examperson': " + WANG + "}", "");
        assertTrue(out.startsWith("ERROR 105 员工已标识为不予转正，考评终止，无法执行催办\n"), out);
        // An opinion marks the task handled even though employee 22 is still at 1010.
        out = run("RegExamRemindOp", "hdm_regexamdetail", "{'id': 106, " + LI + ", 'examperson': " + WANG + ", 'opinion': 'ok'}", "");
        assertTrue(out.startsWith("ERROR 106 当前考评任务已处理，无法执行催办\n"), out);
    }

    @Test
    public void askWithdrawPassesAndNamesTheFile() throws Exception {
        // A newest, unanswered row passes. The person's primary file id is written into the option
        // after the selected row id.
        String out = run("validator.RegAskUnSubmitValidator", "hdm_regaskdetail", "{'id': 101, " + LI + ", 'isnewest': true}",
                "'CURRENT_SELECT_ROW_ID': '101'");

        // Person 12's primary file is 202.
        assertTrue(out.startsWith("option: {CURRENT_SELECT_ROW_ID=101, ermanfile=202}"), out);
    }

    @Test
    public void examWithdrawPassesAndNamesTheFile() throws Exception {
        String out = run("validator.RegExamUnSubmitValidator", "hdm_regexamdetail", "{'id': 101, " + ZHANG + ", 'isnewest': true}",
                "'CURRENT_SELECT_ROW_ID': '101'");

        // Person 11's primary file is 201.
        assertTrue(out.startsWith("option: {CURRENT_SELECT_ROW_ID=101, ermanfile=201}"), out);
    }

    @Test
    public void withdrawIsRefusedOnceHandled() throws Exception {
        String out = run("validator.RegAskUnSubmitValidator", "hdm_regaskdetail", "{'id': 101, " + LI + ", 'isnewest': true, 'opinion': 'ok'}",
                "'CURRENT_SELECT_ROW_ID': '101'");
        // The option is written even when the check fails.
        assertTrue(out.startsWith("ERROR 101 当前问询任务已处理，无法执行撤回\noption: {CURRENT_SELECT_ROW_ID=101, ermanfile=202}"), out);

        // A superseded row is refused too; a person with no primary file gets file 0.
        out = run("validator.RegExamUnSubmitValidator", "hdm_regexamdetail", "{'id': 101, " + ZHAO + ", 'isnewest': false}",
                "'CURRENT_SELECT_ROW_ID': '101'");
        // A superseded row gets the same handled message as an answered one.
        assertTrue(out.startsWith("ERROR 101 当前考评任务已处理，无法执行撤回\noption: {CURRENT_SELECT_ROW_ID=101, ermanfile=0}"), out);
    }
}
