/*
 * Switches the client environment to org K001, saves an assets setting for it and tries to turn
 * assets off through the setting screen while org K002 has new-person packages. The first Save is
 * refused while a package is being entered; once that package is deleted, Save goes through. The
 * finally block restores the signed-in org and deletes what the test saved.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

public class BusinessSetUITest {

	/** A new-person package of the org in this state. */
	private static Info_manageVO newPackage(BaseBusiness service, String pk_org, Short info_status) {
		// Builds a package of business type Person for the given org; a null info_status is passed
		// through unchanged.
		Info_manageVO vo = new Info_manageVO();
		BusinesstypeRefVO ref = new BusinesstypeRefVO();
		ref.setPk("Person");
		vo.setPk_businesstype(ref);
		vo.setOperate_org(new OrgRefVO(pk_org));
		vo.setInfo_status(info_status);
		return (Info_manageVO) service.save(vo);
	}

	/**
	 * At the second group 'K001' with a setting of its own: the group '0001' holds new-person packages being entered
	 * by other tests.
	 */
	@Test
	public void assetsSwitchRefusedWhileNewPersonPackagesAreBeingEntered() {
		// The environment instance holds the current org for the whole run, so the signed-in org
		// is saved first.
		ClientENV env = ClientENV.getInstance();
		OrgRefVO signedIn = env.getCurOrg();
		env.setCurOrg(new OrgRefVO("K001"));
		env.setPk_org("K001");
		BusinessSetUI ui = null;
		Business_setVO set = null;
		Info_manageVO audited = null;
		try {
			ui = (BusinessSetUI) ScreenTestSupport.open(BusinessSetUI.class);
			set = new Business_setVO();
			set.setPk_org(new OrgRefVO("K001"));
			set.setIs_assets(Boolean.TRUE);
			// Saved through the service itself; Refresh then lists it so that row 0 can be edited.
			set = (Business_setVO) ui.businessSet.save(set);
			ui.onButtonClicked("Refresh");
			ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
			ui.onButtonClicked("Edit");
			ui.getBillForm().setValue("is_assets", Boolean.FALSE);
			// One package with a null status, which counts as being entered, and one waiting for
			// audit; the refusal counts only the first.
			Info_manageVO entering = newPackage(ui.businessSet, "K002", null);
			audited = newPackage(ui.businessSet, "K002", Info_status.TO_AUDIT.getShort());
			String refused = FormAnswers.click(ui, "Save", new FormAnswers()).all();
			assertTrue(refused, refused.contains("有1个录入状态的新增人员信息采集包"));
			// The refused save leaves assets on.
			assertEquals(Boolean.TRUE, ui.businessSet.getBusinessSet("K002").getIs_assets());
			ui.businessSet.delete(entering);
			// With the entering package gone, Save shows no message and assets turn off.
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
			assertEquals(Boolean.FALSE, ui.businessSet.getBusinessSet("K002").getIs_assets());
		} finally {
			env.setCurOrg(signedIn);
			env.setPk_org(signedIn.getPk());
			// audited is only set after the screen has opened, so ui is never null here.
			if (audited != null)
				ui.businessSet.delete(audited);
			if (set != null)
				ui.businessSet.delete(set);
		}
	}
}
