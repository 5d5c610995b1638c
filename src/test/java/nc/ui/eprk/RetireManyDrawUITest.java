/*
 * Tests the instalment-retirement draw screen, where each draw has draw-mode rows; each row covers
 * a set of account codes with its own amounts and an optional offset from an org's account. The
 * tests sign in at 0002, and after approveTasks they sign in again with a null org. cell edits the
 * table through view indexes, line adds a row with a mode and pipe-separated codes, and codes
 * collects a row's account codes in sorted order. The tests cover rows on the seeded task, which
 * orgs and accounts an offset may come from, import 33, and an export that reads back through
 * import 33.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTaskTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nc.impl.eprk.RetireManyDrawImpl;
import nc.vo.eprk.DrawModeAccountTypeVO;
import nc.vo.eprk.DrawModeVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.RetireManyDrawVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 退休分期领取: draw-mode rows covering the org's draw accounts, each mode's amounts, offsets from a '1' account of the org or above. */
public class RetireManyDrawUITest {

	@Before
	public void signInAt() {
		signIn("0002");
	}

	@After
	public void approveAndSignInAtTheGroup() {
		approveTasks();
		signIn(null);
	}

	/** The user's edit of the cell of the field in the row. */
	static void cell(BillTable t, int row, String field, Object value) {
		// JTable.setValueAt takes view coordinates, so the model row and the field's column from
		// getPorpAtIndex are converted first; this keeps the edit correct if the table is sorted
		// or its columns moved.
		t.getTable().setValueAt(value, t.getTable().convertRowIndexToView(row), t.getTable().convertColumnIndexToView(t.getPorpAtIndex(field)));
	}

	static DrawModeVO line(RetireManyDrawUI ui, String mode, String codes) {
		BillTable rules = ui.getBillForm().getChildBillTables()[0];
		// Addline appends, so the last model row is the new one. Setting the code can throw
		// BusinessException for an account already used by another row, and the new row then
		// remains with a null code.
		ui.onButtonClicked("Addline");
		int row = rules.getModel().getRowCount() - 1;
		cell(rules, row, "draw_mode", mode);
		cell(rules, row, "code", codes);
		return (DrawModeVO) rules.getModel().getRow(row);
	}

	static Set codes(DrawModeVO mode) {
		// TreeSet sorts the codes as strings, so the toString comparisons below don't depend on
		// child order; duplicate codes collapse into one.
		Set codes = new TreeSet();
		for (Iterator it = mode.getChildAccountType().iterator(); it.hasNext();)
			codes.add(((DrawModeAccountTypeVO) it.next()).getPk_accounttype().getCode());
		return codes;
	}

	/** On the seeded task H2004 of '0002', where its persons' accounts are. */
	@Test
	public void theRowsCoverTheDrawAccountsEachModeWithItsAmounts() {
		RetireManyDrawUI ui = (RetireManyDrawUI) ScreenTestSupport.open(RetireManyDrawUI.class);
		PersonUITest.select(ui, (Info_manageVO) ui.infoManage.load(Info_manageVO.class, "H2_INFO_RMD"));
		// Exactly one task row must be selected before InfoCard opens it.
		assertEquals(1, ui.getInfoBillTable().getTable().getSelectedRowCount());
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		PersonVO p = person("0002", 0, "1950-01-01");
		pick(ui, p);
		// After the pick, the form holds manager mode 1 and org 0002.
		assertEquals("1", ui.getBillForm().getValue("manager_mode"));
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		bank(ui, p.getName());
		BillTable rules = ui.getBillForm().getChildBillTables()[0];
		DrawModeVO fixed = line(ui, "0001", "2000|2001|2002|3001");
		// the plan's defaults
		assertEquals("1", fixed.getDraw_freq());
		assertEquals(Short.valueOf((short) 15), fixed.getDraw_day());
		assertFalse(rules.getTable().isCellEditable(0, 8));
		assertTrue(rules.getTable().isCellEditable(0, 5));
		cell(rules, 0, "once_draw_sum", "0");
		// A zero amount and accounts not covered by any row both fail, and both are reported by
		// one save.
		String msg = save(ui, true);
		assertTrue(msg, msg.contains("[每期领取金额]不能为0"));
		assertTrue(msg, msg.contains("领取规则信息表中账户") && msg.contains("未设置规则"));
		cell(rules, 0, "once_draw_sum", "500");
		try {
			// 3001 already belongs to row 0, so setting this code throws. The row is still added
			// with a null code, which the next lines check and then fill.
			line(ui, "0002", "3001|4000");
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("该 3001 账户已经存在支付规则"));
		}
		DrawModeVO offset = (DrawModeVO) rules.getModel().getRow(1);
		assertNull(offset.getCode());
		cell(rules, 1, "code", "4000|4001");
		cell(rules, 1, "once_draw_sum", "300");
		AccounttypeRefVO a1001 = (AccounttypeRefVO) ui.retireManyDraw.load(AccounttypeRefVO.class, "C_AT01");
		((UIRefPane) ui.getBillForm().getSubTableComponent(0, "offset_code")).setPK(a1001.getPk());
		cell(rules, 1, "offset_code", a1001);
		assertEquals("0002", offset.getOffset_corp_no().getPk());
		// An offset without its per-period amount blocks the save; 100 then lets it pass.
		assertTrue(save(ui, true).contains("[每期过渡补贴金额]不能为空"));
		cell(rules, 1, "once_offset_sum", "100");
		assertEquals("", save(ui, true));
		RetireManyDrawVO saved = (RetireManyDrawVO) ui.retireManyDraw.load(RetireManyDrawVO.class, ((RetireManyDrawVO) ui.getBillObject()).getPk_draw());
		assertEquals(2, saved.getDraw_mode_children().size());
		Iterator it = saved.getDraw_mode_children().iterator();
		assertEquals("[2000, 2001, 2002, 3001]", codes((DrawModeVO) it.next()).toString());
		// saved again, each row keeps its accounts
		ui.onButtonClicked("Edit");
		// Saving again with no change must leave each row's accounts as they were.
		assertEquals("", save(ui, true));
		saved = (RetireManyDrawVO) ui.retireManyDraw.load(RetireManyDrawVO.class, saved.getPk_draw());
		it = saved.getDraw_mode_children().iterator();
		assertEquals("[2000, 2001, 2002, 3001]", codes((DrawModeVO) it.next()).toString());
		assertEquals("[4000, 4001]", codes((DrawModeVO) it.next()).toString());
		// an account moved to the other row on an edit
		ui.onButtonClicked("Edit");
		// Row 0 is changed first so that 3001 is free when row 1 takes it; the other order would
		// hit the existing-rule check seen above.
		cell(rules, 0, "code", "2000|2001|2002");
		cell(rules, 1, "code", "4000|4001|3001");
		assertEquals("", save(ui, true));
		saved = (RetireManyDrawVO) ui.retireManyDraw.load(RetireManyDrawVO.class, saved.getPk_draw());
		it = saved.getDraw_mode_children().iterator();
		assertEquals("[2000, 2001, 2002]", codes((DrawModeVO) it.next()).toString());
		assertEquals("[3001, 4000, 4001]", codes((DrawModeVO) it.next()).toString());
		// Deleted so the seeded task has no draw left from this test.
		ui.retireManyDraw.delete(saved);
	}

	@Test
	public void theOffsetComesFromTheOrgOfThePersonOrAnOrgAboveItButTheGroup() {
		RetireManyDrawUI ui = (RetireManyDrawUI) ScreenTestSupport.open(RetireManyDrawUI.class);
		add(ui, 1);
		// For a person at 0004, the offset org picker offers 0004 and 0002 but neither 0001 nor
		// 0003.
		PersonVO p = person("0004", 0, "1950-01-01");
		pick(ui, p);
		UIRefPane orgs = (UIRefPane) ui.getBillForm().getSubTableComponent(0, "offset_corp_no");
		assertTrue(offers(orgs, "0004"));
		assertTrue(offers(orgs, "0002"));
		assertFalse(offers(orgs, "0001"));
		assertFalse(offers(orgs, "0003"));
		DrawModeVO row = line(ui, "0003", "2001");
		// The offset org is set on the row object directly; editCellAt then opens the account
		// picker for that row, which must offer C_AT01 and not C_AT02. canceledEdit ends the edit
		// without applying it.
		row.setOffset_corp_no(DrawTestSupport.ref(new OrgRefVO(), "0002"));
		BillTable rules = ui.getBillForm().getChildBillTables()[0];
		rules.getTable().editCellAt(0, rules.getPorpAtIndex("offset_code"));
		UIRefPane codes = (UIRefPane) ui.getBillForm().getSubTableComponent(0, "offset_code");
		assertTrue(offers(codes, "C_AT01"));
		assertFalse(offers(codes, "C_AT02"));
		rules.canceledEdit();
	}

	@Test
	public void import33MakesADrawOfEachPersonsRows() {
		RetireManyDrawUI ui = (RetireManyDrawUI) ScreenTestSupport.open(RetireManyDrawUI.class);
		Info_manageVO info = newInfo(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		// These leading cells are the same on every line and carry the person's identity and bank
		// details; each line then adds the mode, codes and amounts.
		String head = "身份证," + p.getIdentity_no() + ",按合同约定,银行转账,中国工商银行,,北京,北京,西单支行," + p.getName() + ",6222,";
		String[] lines = { head + "固定日期定额领取,2000|2001|2002|3001,,,500,,,,,,,,", head + "固定日期定额补偿领取,4000|4001|2000,,,300,,,000101,1001,,,,",
				head + "不定期补偿领取,,,,,,,000101,1001,,50,," };
		RetireManyDrawImpl service = (RetireManyDrawImpl) ui.retireManyDraw;
		String errors = service.checkImport("33", rows(lines), params(info))[0];
		assertTrue(errors, errors.contains("第2行: 该 2000 账户已经存在支付规则"));
		assertTrue(errors, errors.contains("第2行: [每期过渡补贴金额]不能为空或为0"));
		assertTrue(errors, errors.contains("第3行: [不定期补偿领取]的人员状态只能为[退休领取中]"));
		assertTrue(errors, errors.contains("第3行: [账户编号]不能为空"));
		lines[1] = head + "固定日期定额补偿领取,4000|4001,,,300,,,000101,1001,,80,,";
		assertEquals("", service.execImport("33", rows(new String[] { lines[0], lines[1] }), params(info)));
		RetireManyDrawVO vo = (RetireManyDrawVO) service.getRetireManyDrawInfo(info.getPk_info_manage()).get(0);
		// The draw found for the task is reloaded by pk before its mode rows are read.
		vo = (RetireManyDrawVO) service.load(RetireManyDrawVO.class, vo.getPk_draw());
		assertEquals("2", vo.getDraw_type());
		assertEquals(2, vo.getDraw_mode_children().size());
		DrawModeVO first = vo.getDraw_mode_children().iterator().next();
		assertEquals("[2000, 2001, 2002, 3001]", codes(first).toString());
		assertEquals("1", first.getDraw_freq());
	}

	@Test
	public void exportWritesARowPerDrawModeRowThatImport33ReadsAgain() throws Exception {
		RetireManyDrawUI ui = (RetireManyDrawUI) ScreenTestSupport.open(RetireManyDrawUI.class);
		Info_manageVO info = newInfo(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		String head = "身份证," + p.getIdentity_no() + ",按合同约定,银行转账,中国工商银行,,北京,北京,西单支行," + p.getName() + ",6222,";
		RetireManyDrawImpl service = (RetireManyDrawImpl) ui.retireManyDraw;
		assertEquals("", service.execImport("33", rows(new String[] { head + "固定日期定额领取,2000|2001|2002|3001,,,500,,,,,,,,",
				head + "固定日期定额补偿领取,4000|4001,,,300,,,000101,1001,,80,," }), params(info)));
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		List lines = PersonUITest.export(ui, new File(PaymentOrderTestSupport.folder(), "退休领取.xls"));
		// The export gives three lines; subList(1, 3) skips the first and feeds the two mode rows
		// back into the import.
		assertEquals(3, lines.size());
		assertTrue(lines.toString(), lines.toString().contains(head + "固定日期定额补偿领取,4000|4001,"));
		assertTrue(lines.toString(), lines.toString().contains(",300,,,000101,1001,,80,"));
		// the draw deleted, the exported rows give it back through the import
		ui.retireManyDraw.delete(service.getRetireManyDrawInfo(info.getPk_info_manage()).get(0));
		List rows = rows((String[]) lines.subList(1, 3).toArray(new String[0]));
		assertEquals("", service.checkImport("33", rows, params(info))[0]);
		assertEquals("", service.execImport("33", rows, params(info)));
		// Comparing as sets ignores line order; the re-imported draw must export the same lines as
		// before.
		assertEquals(new HashSet(lines), new HashSet(PersonUITest.export(ui, new File(PaymentOrderTestSupport.folder(), "退休领取.xls"))));
	}
}
