/*
 * Drives the contribution-type screen through its buttons, checking what Save refuses, what it
 * fills in by itself, and how Edit and Alteration differ in the check fields they keep. Each test
 * opens its own screen. Dialogs raised by a button are answered through
 * ScreenTestSupport.withDialog, and the first test counts the dialogs it returns.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.util.ClientENV;

import nc.vo.eprk.ContrTypeVO;
import nc.vo.eprk.enumtype.Billstatus;

import org.junit.Test;

public class ContrTypeUITest {

	@Test
	public void addContrTypeWithCheckedCode() {
		final ContrTypeUI ui = (ContrTypeUI) ScreenTestSupport.open(ContrTypeUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("code", "C12345X");
		ui.getBillForm().setValue("name", "过长编码");
		// withDialog answers each dialog with YES and returns how many came up. The code C12345X
		// brings exactly one dialog, and the form stays editable so the code can be corrected and
		// saved again.
		assertEquals(1, ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		assertTrue(ui.getBillForm().isEditable());
		ui.getBillForm().setValue("code", "C901");
		ui.onButtonClicked("Save");
		// The bill object after Save carries the status NORMAL and the login org from ClientENV,
		// although the form set neither.
		ContrTypeVO saved = (ContrTypeVO) ui.getBillObject();
		assertEquals("C901", saved.getCode());
		assertEquals(Billstatus.NORMAL.getShort(), saved.getBillstatus());
		assertEquals(ClientENV.getInstance().getPk_org(), saved.getPk_org());
	}

	@Test
	public void codeAndNameTogetherIdentifyAType() {
		final ContrTypeUI ui = (ContrTypeUI) ScreenTestSupport.open(ContrTypeUI.class);
		// The same code C903 is saved under three names, two of them equal. The count of 2 shows
		// that one of the three Saves stored nothing, and the current bill is the one with the
		// last name.
		for (String name : new String[] { "单位缴费", "单位缴费", "个人缴费" }) {
			ui.onButtonClicked("Add");
			ui.getBillForm().setValue("code", "C903");
			ui.getBillForm().setValue("name", name);
			ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
				public void run() {
					ui.onButtonClicked("Save");
				}
			});
		}
		assertEquals(2, ui.contrType.queryCount(ContrTypeVO.class, "from ContrTypeVO vo where vo.code = 'C903'"));
		assertEquals("个人缴费", ((ContrTypeVO) ui.getBillObject()).getName());
	}

	@Test
	public void editClearsCheckFieldsAlterationKeepsThem() {
		ContrTypeUI ui = (ContrTypeUI) ScreenTestSupport.open(ContrTypeUI.class);
		ContrTypeVO vo = new ContrTypeVO();
		vo.setCode("C902");
		vo.setName("已审核类型");
		vo.setCheck_date("2026-01-05");
		vo.setCheck_time("10:00:00");
		vo.setPk_checker("0001");
		// The record is saved straight through the service so that the check date, time and
		// checker reach the store; after Refresh the test takes the last table row as that record.
		ui.contrType.save(vo);
		ui.onButtonClicked("Refresh");
		int row = ui.getBillTable().getModel().getRows().size() - 1;
		ui.getBillTable().getTable().setRowSelectionInterval(row, row);

		// Edit empties check date and checker on the form object and locks code while name stays
		// editable; Cancel leaves edit mode before Alteration is tried on the same selected row.
		ui.onButtonClicked("Edit");
		ContrTypeVO edited = (ContrTypeVO) ui.getBillForm().getFormObject();
		assertNull(edited.getCheck_date());
		assertNull(edited.getPk_checker());
		assertFalse(ui.getBillForm().getFormComponent("code").isEnabled());
		assertTrue(ui.getBillForm().getFormComponent("name").isEnabled());
		ui.onButtonClicked("Cancel");

		// Alteration keeps the stored check values on the form object, and code is locked here
		// too.
		ui.onButtonClicked("Alteration");
		ContrTypeVO altered = (ContrTypeVO) ui.getBillForm().getFormObject();
		assertEquals("2026-01-05", altered.getCheck_date());
		assertEquals("0001", altered.getPk_checker());
		assertFalse(ui.getBillForm().getFormComponent("code").isEnabled());
	}
}
