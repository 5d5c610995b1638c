/*
 * Walks a public-account contribution through a task. A task with one expected org and 2000 is
 * created and selected, a bill is added on its card, and the account chosen decides whether Save
 * passes and which org and company the bill gets. Import checks then run straight on the service
 * with the task key as a parameter, and Commit moves the task on.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.CorpContrImpl;
import nc.ui.eprk.ref.AccounttypeRef;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.CorporationRefVO;

import org.junit.Test;

/** 公共账户缴费: an org pays into a public account (not 2001); the account gives the org and its company number. */
public class CorpContrUITest {

	@Test
	public void anOrgPaysIntoItsPublicAccountAndTheTaskCountsOrgs() {
		final CorpContrUI ui = (CorpContrUI) ScreenTestSupport.open(CorpContrUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "CorpContr", 1, "2000");
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), "G_AT01");
		ui.getBillForm().setValue("corp_contr", new BigDecimal("2000"));
		// G_AT01 is refused at Save; after G_AT02 is picked, setFieldState fills org 0004 and its
		// corporation and company number from the account.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("未归属权益账户,不能直接缴费"));
		ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), "G_AT02");
		ui.setFieldState();
		assertEquals("0004", ui.getBillForm().getValue("pk_org").toString());
		CorporationVO corp = ui.corpContr.getAccount_corp("0004");
		assertEquals(corp.getPk_corporation(), ((CorporationRefVO) ui.getBillForm().getValue("pk_corporation")).getPk());
		assertEquals(corp.getAccount_corp_no(), ui.getBillForm().getValue("pk_corporation.account_corp_no"));
		// A clean Save updates the task's recorded totals: one org and 2000 in cash, compared with
		// compareTo so the scale does not matter.
		assertEquals("", PersonUITest.click(ui, "Save", true));
		Info_manageVO recorded = ui.getInfoBillObject();
		assertEquals(Integer.valueOf(1), recorded.getRecord_persons());
		assertEquals(0, new BigDecimal("2000").compareTo(recorded.getRecord_cash()));

		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		// Each row gets its own error in the joined text: the first as a repeated account in this
		// task, the second as not a public account of its org.
		rows.add(new String[] { "00010101", "2002", "100" });
		rows.add(new String[] { "000102", "3001", "100" });
		String errors = ((CorpContrImpl) ui.corpContr).checkImport("6", rows, params)[0];
		assertTrue(errors, errors.contains("第1行: 同一个账户在同一个任务中不能存在多次缴费信息"));
		assertTrue(errors, errors.contains("第2行: [账户编码]应为该机构的公共账户"));

		PersonUITest.click(ui, "Commit", true);
		// The task is reloaded from the store after Commit; its status is 2.
		assertEquals(Short.valueOf((short) 2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
	}
}
