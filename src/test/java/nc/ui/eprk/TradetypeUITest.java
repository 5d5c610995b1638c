/*
 * Adds a trade type through the screen and checks that it takes the client's current org, then
 * edits its name and checks both the stored record and the list.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.util.ClientENV;

import nc.vo.eprk.TradetypeVO;

import org.junit.Test;

public class TradetypeUITest {

	@Test
	public void addThenEditTradetype() {
		TradetypeUI ui = (TradetypeUI) ScreenTestSupport.open(TradetypeUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("code", "T9");
		ui.getBillForm().setValue("name", "测试业务");
		ui.onButtonClicked("Save");
		TradetypeVO saved = (TradetypeVO) ui.getBillObject();
		assertEquals(ClientENV.getInstance().getPk_org(), saved.getPk_org());

		ui.onButtonClicked("Edit");
		ui.getBillForm().setValue("name", "测试业务二");
		ui.onButtonClicked("Save");
		TradetypeVO stored = (TradetypeVO) ui.tradetype.load(TradetypeVO.class, saved.getPk_tradetype());
		assertEquals("测试业务二", stored.getName());
		// The test expects the edited trade type in the list's last row, and checks its name there
		// as well as in storage.
		int row = ui.getBillTable().getModel().getRows().size() - 1;
		assertEquals("测试业务二", ((TradetypeVO) ui.getBillTable().getModel().getObject(row)).getName());
	}
}
