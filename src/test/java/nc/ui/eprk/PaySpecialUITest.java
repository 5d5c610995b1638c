/*
 * Tests the special-payment screen for one pensioner. Entries into one company account and one
 * personal account are saved, and a third account is refused with the one-of-each-kind message.
 * The task then records both account codes and the personal cash. An import row that repeats an
 * account already in the task is refused as well.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.PaySpecialImpl;
import nc.ui.eprk.ref.AccounttypeRef;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;

/** 特殊缴费: a pensioner's company and personal accounts in a task, one of each kind. */
public class PaySpecialUITest {

	/**
	 * Adds one entry for person G_PSN06 with the given account and cash, saves with a yes and
	 * returns the message; an empty string means it was saved.
	 */
	static String add(PaySpecialUI ui, String account, String cash) {
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN06");
		ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), account);
		ui.getBillForm().setValue("cash", new BigDecimal(cash));
		return PersonUITest.click(ui, "Save", true);
	}

	@Test
	public void aPensionerPaysIntoOneAccountOfEachKind() {
		PaySpecialUI ui = (PaySpecialUI) ScreenTestSupport.open(PaySpecialUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PaySpecial", 1, "500");
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		assertEquals("", add(ui, "G_AT03", "300"));
		assertEquals("", add(ui, "G_AT04", "200"));
		assertTrue(add(ui, "G_AT07", "1").contains("一笔业务中只有一种员工企业账户和一种员工个人账户"));
		ui.onButtonClicked("Cancel");
		Info_manageVO recorded = ui.getInfoBillObject();
		// The task joins the account codes with |, and only the personal account's 200 counts as
		// personal cash.
		assertEquals("3001|4001", recorded.getAccount_type());
		assertEquals(0, new BigDecimal("200").compareTo(recorded.getRecord_pcacc_cash()));

		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		// Account 4001 was already paid into in this task above, so checkImport refuses the row.
		rows.add(new String[] { "身份证", "330101196006060061", "郑六", "4001", "5" });
		assertTrue(((PaySpecialImpl) ui.paySpecial).checkImport("9", rows, params)[0].contains("同一个账户在同一个任务中不能存在多次缴费信息"));
	}
}
