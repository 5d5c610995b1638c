/*
 * Edits the group's corporation row B_CORP01 to set account_corp_no, then proves the value was
 * stored by reading the row back. A second Add for the same group is refused with "该集团已设置编码！".
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nc.vo.eprk.CorporationVO;

import org.junit.Test;

public class GroupCodeSetUITest {

	@Test
	public void theGroupKeepsOneCodeSavedThroughGroupCodeSetSave() {
		final GroupCodeSetUI ui = (GroupCodeSetUI) ScreenTestSupport.open(GroupCodeSetUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_corporation", "B_CORP01"));
		ui.onButtonClicked("Edit");
		ui.getBillForm().setValue("account_corp_no", "AG0001");
		assertEquals("", SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		// Reads the row back through the service, so the assertion checks what Save stored.
		assertEquals("AG0001", ((CorporationVO) ui.corporation.load(CorporationVO.class, "B_CORP01")).getAccount_corp_no());
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("corp_no", "G0002");
		ui.getBillForm().setValue("name", "第二个编码");
		// A second code for the same group is refused.
		assertTrue(SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).contains("该集团已设置编码！"));
	}
}
