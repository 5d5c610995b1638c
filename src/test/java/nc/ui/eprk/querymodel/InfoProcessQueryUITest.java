/*
 * Tests the collection-process query: a serial prefix lists two packages together with the summing
 * org's name, and a start month drops the earlier one. A double click opens the summary-detail
 * dialog, whose title and non-empty table are recorded inside the dialog answer, which then closes
 * it with the confirm button.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import javax.swing.JDialog;

import nc.ui.eprk.ScreenTestSupport;

import org.junit.Assume;
import org.junit.Test;

public class InfoProcessQueryUITest {

	@Test
	public void listsThePackagesOfTheLoginOrgsAndFiltersByMonth() {
		QueryModelUI ui = QueryScreens.open("101104");
		QueryScreens.params(ui).setParamValue("serial_no", "K2010");
		ui.onQuery();
		assertEquals(Arrays.asList("K201001001", "K201002001"), QueryScreens.column(ui, "serial_no"));
		assertEquals("示例集团", QueryScreens.column(ui, "sum_org_name").get(0));
		// A start month of 201002 excludes the 201001 package.
		QueryScreens.params(ui).setParamValue("yearmoth_start", "201002");
		ui.onQuery();
		assertEquals(Arrays.asList("K201002001"), QueryScreens.column(ui, "serial_no"));
	}

	/** The detail panel lists the packages under the root (billdef InfoDetail, SubInfoProcess). */
	@Test
	public void doubleClickShowsThePackageDetail() {
		Assume.assumeTrue(QueryScreens.hasBillDef("InfoDetail"));
		final QueryModelUI ui = QueryScreens.open("101104");
		QueryScreens.params(ui).setParamValue("serial_no", "K201001001");
		ui.onQuery();
		// An array lets the anonymous answer hand back the title and row count, which are checked
		// after the dialog closes.
		final Object[] shown = new Object[2];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				shown[0] = dialog.getTitle();
				shown[1] = Integer.valueOf(QueryScreens.find(dialog, javax.swing.JTable.class).getRowCount());
				// Confirms the dialog so that the double click returns.
				ScreenTestSupport.click(dialog, "确定");
			}
		}, new Runnable() {
			public void run() {
				QueryScreens.doubleClick(ui, 0, 0);
			}
		});
		assertEquals("续期缴费汇总明细界面", shown[0]);
		assertTrue(((Integer) shown[1]).intValue() >= 1);
	}
}
