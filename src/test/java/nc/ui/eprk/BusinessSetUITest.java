package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

public class BusinessSetUITest {

	@Test
	public void assetsSwitchRefusedWhileNewPersonPackagesAreBeingEntered() {
		BusinessSetUI ui = (BusinessSetUI) ScreenTestSupport.open(BusinessSetUI.class);
		ui.onButtonClicked("Refresh");
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		ui.onButtonClicked("Edit");
		ui.getBillForm().setValue("is_assets", Boolean.FALSE);
		Info_manageVO entering = BillstatusSetUITest.newPackage(ui.businessSet, "Person", null);
		Info_manageVO audited = BillstatusSetUITest.newPackage(ui.businessSet, "Person", Info_status.TO_AUDIT.getShort());
		try {
			String refused = FormAnswers.click(ui, "Save", new FormAnswers()).all();
			assertTrue(refused, refused.contains("有1个录入状态的新增人员信息采集包"));
			assertEquals(Boolean.TRUE, ui.businessSet.getBusinessSet("0002").getIs_assets());
			ui.businessSet.delete(entering);
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
			assertEquals(Boolean.FALSE, ui.businessSet.getBusinessSet("0002").getIs_assets());
		} finally {
			ui.businessSet.delete(audited);
			Business_setVO set = ui.businessSet.getBusinessSet("0001");
			set.setIs_assets(Boolean.TRUE);
			ui.businessSet.save(set);
		}
	}
}
