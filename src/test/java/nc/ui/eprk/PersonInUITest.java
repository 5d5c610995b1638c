/*
 * Drives the transfer-in screen through its task card and its bill form. A task is created and
 * selected with PersonUITest helpers. Editing its personal and company amounts recalculates its
 * total. A bill saved with one investment line and one asset line updates the task's counted
 * persons and recorded amounts. Committing compares the task's entered totals with the recorded
 * ones. The import test first fails a negative amount, then imports a row and checks the asset and
 * the task's recorded cash.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.PersonInImpl;
import nc.vo.eprk.InAssetsVO;
import nc.vo.eprk.InInvestVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Person_inVO;
import nc.vo.eprk.refvo.InvestCombRefVO;

import org.junit.Test;

/** 人员转入: the task form sums its amounts, the assets transferred in count in the task, import 16. */
public class PersonInUITest {

	@Test
	public void theTaskTotalIsItsTwoAmountsAndTheTransferredAssetsCountInTheTask() {
		final PersonInUI ui = (PersonInUI) ScreenTestSupport.open(PersonInUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PersonIn", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("InfoEdit");
		ui.getInfoBillForm().setValue("pcacc_cash", new BigDecimal("300"));
		// The total is recomputed in afterFieldChanger, so each setValue is followed by it: 300
		// plus 200 gives 500.
		ui.afterFieldChanger("pcacc_cash");
		ui.getInfoBillForm().setValue("corpacc_cash", new BigDecimal("200"));
		ui.afterFieldChanger("corpacc_cash");
		assertEquals(0, new BigDecimal("500").compareTo((BigDecimal) ui.getInfoBillForm().getValue("total_cash")));
		ui.onButtonClicked("InfoSave");

		// A bill added within the task takes data source 1.
		ui.onButtonClicked("Add");
		Person_inVO vo = (Person_inVO) ui.getBillForm().getFormObject();
		assertEquals(Integer.valueOf(1), vo.getData_source());
		ui.getBillForm().setValue("name", "冯七");
		ui.getBillForm().setValue("gender", Short.valueOf((short) 1));
		ui.afterFieldChanger("gender");
		ui.getBillForm().setValue("birthday", "1971-03-03");
		ui.getBillForm().setValue("identity_no", "110101197103030034");
		OrgRefVO org = PersonUITest.org("0002");
		ui.getBillForm().setValue("pk_org", org);
		ui.getBillForm().setValue("join_plan_date", "2016-01-01");
		// the group's contribution rules use the annual wage
		ui.getBillForm().setValue("last_wage_sum", new BigDecimal("96000"));
		// Child table 2 holds investment lines and table 1 the transferred assets. Table 2 is
		// cleared first so that the bill has a single fund at 100 percent.
		ui.getBillForm().clearChildTable(2);
		// newChildFormObject builds a child tied to the bill being edited.
		InInvestVO fund = (InInvestVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 2);
		InvestCombRefVO comb = new InvestCombRefVO();
		comb.setPk("E_COMB01");
		comb.setCode("E01");
		fund.setPk_invest_comb(comb);
		fund.setInvest_percent(BigDecimal.ONE);
		ui.getBillForm().addLine(2, fund);
		InAssetsVO asset = (InAssetsVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 1);
		asset.setPk_accounttype(PersonUITest.account("E_ACC4000"));
		asset.setSum(new BigDecimal("500"));
		ui.getBillForm().addLine(1, asset);
		assertEquals("", PersonUITest.run(true, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		Info_manageVO shown = ui.getInfoBillObject();
		assertEquals(Integer.valueOf(1), shown.getRecord_persons());
		assertEquals(0, new BigDecimal("500").compareTo(shown.getRecord_cash()));
		// the account 4000 is a personal account (4…): the total agrees, the personal and company amounts not
		assertEquals(0, new BigDecimal("500").compareTo(shown.getRecord_pcacc_cash()));
		ui.onButtonClicked("InfoReturn");
		PersonUITest.select(ui, info);
		// The entered total of 500 agrees with the recorded 500. The entered personal 300 and
		// company 200 differ from the recorded personal 500 and company amount, so only the last
		// two messages appear.
		String refused = PersonUITest.click(ui, "Commit", true);
		assertFalse(refused, refused.contains("的转入资产总额和已录入转入资产总额不一致"));
		assertTrue(refused, refused.contains("的个人转入资产总额和已录入个人转入资产总额不一致"));
		assertTrue(refused, refused.contains("的单位转入资产总额和已录入单位转入资产总额不一致"));
	}

	@Test
	public void importSixteenAddsTheTransferredAmountOnTheAccount4000() {
		PersonInUI ui = (PersonInUI) ScreenTestSupport.open(PersonInUI.class);
		PersonInImpl service = (PersonInImpl) ui.personIn;
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PersonIn", 1, null);
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		// The row has sixteen columns, and the last is the transfer amount: -5 here, to fail the
		// greater-than-zero check.
		rows.add(new String[] { "陈八", "女", "1984-04-04", "身份证", "110101198404040046", "000101", "", "", "2012-01-01", "", "", "", "", "",
				"", "-5" });
		assertTrue(service.checkImport("16", rows, params)[0].contains("第1行: [转入金额]必须大于0"));
		((String[]) rows.get(0))[15] = "800";
		// With 800 the row imports. The person gets an asset on account 4000, and the task's
		// recorded cash becomes 800.
		assertEquals("", service.execImport("16", rows, params));
		Person_inVO chen = (Person_inVO) ui.infoManage.getExportList(info.getPk_info_manage(), "PersonIn").get(0);
		InAssetsVO asset = chen.getPerson_contrset().iterator().next();
		assertEquals("4000", asset.getPk_accounttype().getCode());
		assertEquals(0, new BigDecimal("800").compareTo(((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage()))
				.getRecord_cash()));
	}
}
