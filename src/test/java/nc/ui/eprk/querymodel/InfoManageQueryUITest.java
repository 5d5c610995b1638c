/*
 * Tests the collection-package query: a serial-number prefix lists both packages with their total
 * cash, a status filter of 3 empties the list, and a double click opens the business-detail
 * dialog. The double-click test is skipped when its bill definition is absent.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.Assume;
import org.junit.Test;

public class InfoManageQueryUITest {

	@Test
	public void listsTheCollectionPackagesOfTheLoginOrgsAndFiltersThem() {
		QueryModelUI ui = QueryScreens.open("101103");
		// The prefix K2010 matches both 2010 packages.
		QueryScreens.params(ui).setParamValue("serial_no", "K2010");
		ui.onQuery();
		assertEquals(Arrays.asList("K201001001", "K201002001"), QueryScreens.column(ui, "serial_no"));
		// The first package's total cash is compared as a BigDecimal scaled to two decimals.
		assertEquals(new BigDecimal("775.00"), QueryScreens.column(ui, "total_cash").get(0));
		QueryScreens.params(ui).setParamValue("info_status", "3");
		ui.onQuery();
		assertEquals(0, ui.getWillBindDataList().size());
	}

	/** The details open in InfoManageSumUI (billdef InfoManageSum). */
	@Test
	public void doubleClickOpensTheBusinessDetails() {
		// Skips the test when the InfoManageSum bill definition is not available.
		Assume.assumeTrue(QueryScreens.hasBillDef("InfoManageSum"));
		QueryModelUI ui = QueryScreens.open("101103");
		QueryScreens.params(ui).setParamValue("serial_no", "K201001001");
		ui.onQuery();
		QueryScreens.doubleClick(ui, 0, 0);
		JDialog shown = null;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "业务明细".equals(((JDialog) w).getTitle()))
				shown = (JDialog) w;
		assertNotNull(shown);
		shown.dispose();
	}
}
