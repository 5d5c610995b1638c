/*
 * Tests the query over business sums: by default it lists the login group's package, picking
 * another org lists that org's package, and a user across all groups sees both. The query helper
 * applies the apply-number prefix and reruns the query on the screen it is given. The test is
 * skipped when the screen class is not available.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import org.junit.Assume;
import org.junit.Test;

/** Runs once BusinessSumUI is in the build (the screen extends it). */
public class QueryBusinessSumUITest {

	private static QueryModelUI query(QueryModelUI ui) {
		QueryScreens.params(ui).setParamValue("business_apply_no", "K2010");
		ui.onQuery();
		return ui;
	}

	@Test
	public void listsThePackagesOfTheChosenGroupOrOfAllTheUsersGroups() {
		Assume.assumeTrue(QueryScreens.exists("nc.ui.eprk.querymodel.QueryBusinessSumUI"));
		QueryModelUI ui = query(QueryScreens.open("101102"));
		assertEquals(Arrays.asList("K2010020001"), QueryScreens.column(ui, "business_apply_no"));
		// Picking K001 switches the list to that org's package.
		QueryScreens.pick(QueryScreens.ref(ui, "pk_org"), "K001");
		assertEquals(Arrays.asList("K2010020002"), QueryScreens.column(query(ui), "business_apply_no"));
		// Opens a fresh screen while running as a user of all groups, so both packages are listed.
		QueryScreens.asAllGroups(new Runnable() {
			public void run() {
				QueryModelUI ui = query(QueryScreens.open("101102"));
				assertEquals(Arrays.asList("K2010020001", "K2010020002"), QueryScreens.column(ui, "business_apply_no"));
			}
		});
	}
}
