/*
 * Tests the business-sum query screen: filtering by apply number and process status lists the
 * matching packages, and a double click opens a detail dialog with a package tab and a details
 * tab. Each part is skipped through Assume when the screen class, or the bill definitions the
 * double click needs, are not available.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.Assume;
import org.junit.Test;

/** Runs once BusinessSumUI is in the build (the screen extends it) and, for the double click, InfoManageSum. */
public class BusinessSumQueryUITest {

	@Test
	public void listsThePackagesAndADoubleClickShowsThePackageWithItsDetails() {
		Assume.assumeTrue(QueryScreens.exists("nc.ui.eprk.querymodel.BusinessSumQueryUI"));
		QueryModelUI ui = QueryScreens.open("101101");
		QueryScreens.params(ui).setParamValue("business_apply_no", "K2010");
		// Status 0 must list nothing for this prefix, while status 1 lists the single package.
		QueryScreens.params(ui).setParamValue("sum_process_status", "0");
		ui.onQuery();
		assertEquals(0, ui.getWillBindDataList().size());
		QueryScreens.params(ui).setParamValue("sum_process_status", "1");
		ui.onQuery();
		assertEquals(Arrays.asList("K2010020001"), QueryScreens.column(ui, "business_apply_no"));

		// The double-click part needs both bill definitions, so without them the rest of the test
		// is skipped.
		Assume.assumeTrue(QueryScreens.hasBillDef("BusinessSum") && QueryScreens.hasBillDef("InfoManageSum"));
		QueryScreens.doubleClick(ui, 0, 0);
		JDialog shown = null;
		// Scans every open window for a showing dialog with the detail title; the last match wins.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "详细信息".equals(((JDialog) w).getTitle()))
				shown = (JDialog) w;
		assertNotNull(shown);
		JTabbedPane tabs = QueryScreens.find(shown, JTabbedPane.class);
		assertEquals("申请包信息", tabs.getTitleAt(0));
		assertEquals("申请包明细", tabs.getTitleAt(1));
		// Disposes the dialog so later tests do not find it among the open windows.
		shown.dispose();
	}
}
