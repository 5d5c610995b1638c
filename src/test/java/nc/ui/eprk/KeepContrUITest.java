/*
 * Checks contributions from a kept person into a personal account. Import 17 refuses an account
 * the person may not pay into and a person missing from the org and its lower orgs. On the task
 * card the total is labelled 个人缴费总额. A second payment to the same account in one task is refused.
 * The task's record cash equals the saved payment, and Commit moves the task to status 2. add
 * fills and saves one payment and returns the messages Save showed.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.KeepContrImpl;
import nc.ui.eprk.ref.AccounttypeRef;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;

/** 保留账户缴费: a person kept in the plan pays into a personal account (4…) once a task. */
public class KeepContrUITest {

	/**
	 * Always uses person G_PSN03, so two calls with the same account hit the
	 * one-payment-per-account rule.
	 */
	static String add(KeepContrUI ui, String account, String cash) {
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN03");
		ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), account);
		ui.getBillForm().setValue("cash", new BigDecimal(cash));
		return PersonUITest.click(ui, "Save", true);
	}

	@Test
	public void aKeptPersonPaysOnceAPersonalAccountAndTheTaskIsCommitted() {
		KeepContrUI ui = (KeepContrUI) ScreenTestSupport.open(KeepContrUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "KeepContr", 1, "300");
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", "330101197511110035", "孙三", "3001", "300" });
		rows.add(new String[] { "身份证", "330101198203150016", "赵一", "4001", "300" });
		// Row numbers in the error text count from 1. Account 3001 is refused for this person, and
		// the second person is not found in the org or its lower orgs.
		String errors = ((KeepContrImpl) ui.keepContr).checkImport("17", rows, params)[0];
		assertTrue(errors, errors.contains("第1行: 该人员不能向账户3001缴费"));
		assertTrue(errors, errors.contains("第2行: 本机构及下级机构中没有"));

		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		assertEquals("个人缴费总额", ui.getInfoBillForm().getLabelcomponent().get("total_cash") instanceof javax.swing.JLabel ? ((javax.swing.JLabel) ui
				.getInfoBillForm().getLabelcomponent().get("total_cash")).getText() : null);
		assertEquals("", add(ui, "G_AT04", "300"));
		// The duplicate for G_AT04 is refused. Cancel drops that unsaved form, so the task's
		// record cash stays at the first payment of 300.
		assertTrue(add(ui, "G_AT04", "1").contains("同一个账户在同一个任务中不能存在多次缴费信息"));
		ui.onButtonClicked("Cancel");
		assertEquals(0, new BigDecimal("300").compareTo(ui.getInfoBillObject().getRecord_cash()));
		PersonUITest.click(ui, "Commit", true);
		// After Commit the stored task has info status 2.
		assertEquals(Short.valueOf((short) 2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
	}
}
