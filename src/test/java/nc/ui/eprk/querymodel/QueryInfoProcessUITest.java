/*
 * Drives query node 101105 through QueryScreens to check how the group picker and the info-org
 * picker filter the workflow packages by serial number. The first test starts at the login group
 * 0001, then picks K001. That narrows the info-org list to K001 and K002 and clears the chosen
 * info org. The second test runs under the pseudo-org ZZZZ, which QueryScreens undoes after the
 * test. It checks that the packages of all the user's groups are listed until an info org is
 * picked.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import org.junit.Test;

/** The cross-group filters (group picker, info-org picker, 'ZZZZ') on the workflow packages. */
public class QueryInfoProcessUITest {

	@Test
	public void groupLimitsTheInfoOrgsAndThePackages() {
		QueryModelUI ui = QueryScreens.open("101105");
		UIRefPane group = QueryScreens.ref(ui, "pk_org"), infoOrg = QueryScreens.ref(ui, "pk_info_org");
		assertEquals("0001", group.getRefPK());
		assertTrue(QueryScreens.pks(group).containsAll(Arrays.asList("0001", "K001")));
		assertTrue(QueryScreens.pks(infoOrg).containsAll(Arrays.asList("0001", "0002", "0003", "0004")));
		assertTrue(!QueryScreens.pks(infoOrg).contains("K002"));
		// The same K2010 filter stays set for both queries below, so only the group and info-org
		// choices change the results.
		QueryScreens.params(ui).setParamValue("serial_no", "K2010");
		ui.onQuery();
		assertEquals(Arrays.asList("K201001001", "K201002001"), QueryScreens.column(ui, "serial_no"));

		QueryScreens.pick(group, "K001");
		assertEquals(Arrays.asList("K001", "K002"), QueryScreens.pks(infoOrg));
		// Picking another group leaves the info-org picker with no pk, so the query that follows
		// runs with no info org chosen.
		assertNull(infoOrg.getRefPK());
		ui.onQuery();
		assertEquals(Arrays.asList("K201002002"), QueryScreens.column(ui, "serial_no"));
	}

	@Test
	public void allGroupsCoverEveryGroupOfTheUserAndAnInfoOrgNarrowsThem() {
		QueryScreens.asAllGroups(new Runnable() {
			public void run() {
				QueryModelUI ui = QueryScreens.open("101105");
				UIRefPane infoOrg = QueryScreens.ref(ui, "pk_info_org");
				assertEquals("ZZZZ", QueryScreens.ref(ui, "pk_org").getRefPK());
				assertTrue(QueryScreens.pks(infoOrg).containsAll(Arrays.asList("0002", "K002")));
				QueryScreens.params(ui).setParamValue("serial_no", "K2010");
				ui.onQuery();
				assertEquals(Arrays.asList("K201001001", "K201002001", "K201002002"), QueryScreens.column(ui, "serial_no"));
				QueryScreens.pick(infoOrg, "K002");
				ui.onQuery();
				assertEquals(Arrays.asList("K201002002"), QueryScreens.column(ui, "serial_no"));
			}
		});
	}
}
