/*
 * Opens node 101109 with the code filter K000 and checks that the listed persons follow the chosen
 * group. K0001 and K0002 are listed under the login group, and only K0003 after picking K001,
 * whose row carries its group's name.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import org.junit.Test;

public class QueryPersonUITest {

	@Test
	public void listsThePersonsOfTheChosenGroup() {
		QueryModelUI ui = QueryScreens.open("101109");
		QueryScreens.params(ui).setParamValue("code", "K000");
		ui.onQuery();
		assertEquals(Arrays.asList("K0001", "K0002"), QueryScreens.column(ui, "code"));
		QueryScreens.pick(QueryScreens.ref(ui, "pk_org"), "K001");
		ui.onQuery();
		assertEquals(Arrays.asList("K0003"), QueryScreens.column(ui, "code"));
		assertEquals("示例集团二", QueryScreens.column(ui, "group_name").get(0));
	}
}
