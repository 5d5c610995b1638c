/*
 * Tests the monthly package count for a group's orgs: the start-month field rejects badly formed
 * input, and with two orgs picked one month lists one package for one org while the next month
 * lists none.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import org.junit.Test;

public class QueryGroupBusinessUITest {

	@Test
	public void countsThePackagesOfTheGroupsOrgsInTheMonths() {
		QueryModelUI ui = QueryScreens.open("101110");
		UITextField start = (UITextField) QueryScreens.params(ui).findDependCom("start_date");
		// Seven digits do not form a month, so the field drops the text and reads back empty.
		start.setText("2010011");
		assertEquals("", start.getText());
		QueryScreens.pick(QueryScreens.ref(ui, "pk_org"), "K001");
		QueryScreens.pick(QueryScreens.ref(ui, "pk_info_org"), "K002");
		// For 201002 the picked orgs give one org with a count of 1; for 201003 the list is empty.
		start.setText("201002");
		ui.onQuery();
		assertEquals(Arrays.asList("K00101"), QueryScreens.column(ui, "org_code"));
		assertEquals(Arrays.asList(Long.valueOf(1)), QueryScreens.column(ui, "info_count"));
		start.setText("201003");
		ui.onQuery();
		assertEquals(0, ui.getWillBindDataList().size());
	}
}
