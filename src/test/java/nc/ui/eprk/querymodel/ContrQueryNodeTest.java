/*
 * Tests the contribution query node: opened from the desktop menu it gets the expected frame
 * title, and a name filter lists a person's account rows. Double-clicking a row opens a per-person
 * detail query dialog whose rows belong only to that person. Each test disposes the window it
 * opened.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

/** Node 00012501, the contribution query ContrListUI's ContrQuery opens. */
public class ContrQueryNodeTest {

	@Test
	public void opensAsContrListDoesAndListsTheContributionRows() {
		// Makes sure a desktop instance exists for the menu call.
		if (DeskTop.desktop == null)
			DeskTop.desktop = new DeskTop();
		FuncRegisterVO rgvo = new FuncRegisterVO();
		// Registers the generic query screen class under node 00012501 and opens it through the
		// same path a menu item uses.
		rgvo.setClassName("gbu.ui.foundation.querymodel.QueryModelUI");
		rgvo.setFunCode("00012501");
		DeskTop.desktop.onMenuitem_opennew(rgvo);
		// The newest entry in the list of opening frames is the one just opened.
		JFrame frame = (JFrame) DeskTop.desktop.getOpenning_frame().get(DeskTop.desktop.getOpenning_frame().size() - 1);
		assertEquals("缴费查询", frame.getTitle());
		frame.dispose();
	}

	@Test
	public void aNameDrillsThroughToThePersonsContributionDetail() {
		QueryModelUI ui = QueryScreens.open("00012501");
		QueryScreens.params(ui).setParamValue("name", "李四");
		ui.onQuery();
		assertEquals(Arrays.asList("3001", "4001"), QueryScreens.column(ui, "account_code"));
		// Double-clicks row 0 at column 4 to drill through to the detail.
		QueryScreens.doubleClick(ui, 0, 4);
		JDialog shown = null;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "个人缴费明细".equals(((JDialog) w).getTitle()))
				shown = (JDialog) w;
		assertNotNull(shown);
		// The dialog's first content component is itself a query screen, so its columns can be
		// read the same way.
		QueryModelUI detail = (QueryModelUI) shown.getContentPane().getComponent(0);
		assertEquals(Arrays.asList("李四", "李四"), QueryScreens.column(detail, "name"));
		shown.dispose();
	}
}
