/*
 * Tests the bill-status settings screen. Refresh lists the group's settings, and Save refuses a
 * second setting for a business type that already has one. A new type is saved with a plan filled
 * in. Edit is then refused while a package of that type is awaiting audit and allowed once the
 * package is gone. newPackage saves a package at org 0002 through any BaseBusiness service.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.List;

import nc.vo.eprk.Billstatus_setVO;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;

public class BillstatusSetUITest {

	/** An info package of this type at org 0002. */
	static Info_manageVO newPackage(BaseBusiness service, String type, Short info_status) {
		Info_manageVO vo = new Info_manageVO();
		BusinesstypeRefVO ref = new BusinesstypeRefVO();
		ref.setPk(type);
		vo.setPk_businesstype(ref);
		OrgRefVO org = new OrgRefVO();
		org.setPk("0002");
		vo.setOperate_org(org);
		vo.setInfo_status(info_status);
		// The saved package is returned so the test can delete it later.
		return (Info_manageVO) service.save(vo);
	}

	@Test
	public void oneSettingATypeAndNoEditWhilePackagesOfTheTypeAreUnderWay() {
		BillstatusSetUI ui = (BillstatusSetUI) ScreenTestSupport.open(BillstatusSetUI.class);
		ui.onButtonClicked("Refresh");
		// the group's settings, the seeded one of ContrList among them (other screens' types too)
		List rows = ui.getBillTable().getModel().getRows();
		boolean contrList = false;
		for (int i = 0; i < rows.size(); i++) {
			// Every listed setting belongs to org 0001, the group.
			assertEquals("0001", ((Billstatus_setVO) rows.get(i)).getPk_org().getPk());
			contrList = contrList || "ContrList".equals(((Billstatus_setVO) rows.get(i)).getPk_type());
			if ("Person".equals(((Billstatus_setVO) rows.get(i)).getPk_type()))
				assertEquals("新增人员", ui.getBillTable().getModel().getValueAt(i, 0));
		}
		assertTrue(contrList);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("pk_type", "Person");
		// all() gives every message the save raised, here only the duplicate-type message.
		assertEquals("[[业务类型]Person已存在！]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().setValue("pk_type", "PersonIn");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Billstatus_setVO saved = (Billstatus_setVO) ui.getBillObject();
		// The plan is filled on save even though the test never set it.
		assertEquals("PLAN0001", saved.getPk_plan().getPk());
		Info_manageVO audited = newPackage(ui.billstatusSet, "PersonIn", nc.vo.eprk.enumtype.Info_status.TO_AUDIT.getShort());
		try {
			String refused = FormAnswers.click(ui, "Edit", new FormAnswers()).all();
			assertTrue(refused, refused.contains("正在审核或处理的信息采集包"));
			assertFalse(ui.getBillForm().isEditable());
			// Once the package is gone, nothing of the type is underway, so Edit makes the form
			// editable.
			ui.billstatusSet.delete(audited);
			ui.onButtonClicked("Edit");
			assertTrue(ui.getBillForm().isEditable());
			ui.onButtonClicked("Cancel");
		} finally {
			// Deleting the setting in finally lets a later run save PersonIn again instead of
			// hitting the duplicate check.
			ui.billstatusSet.delete(saved);
		}
	}
}
