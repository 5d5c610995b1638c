/*
 * Builds the org, user, corporation and e-mail pickers after a desktop login and checks the pks
 * each lists. The checks use RefModelTest.column, whose blank-padded string lets a test such as "
 * 0002 " match one whole pk only. Each test then sets a pk on a picker and reads the value object
 * it fills, to check its name or extra columns.
 */
package nc.ui.eprk.ref;

import static nc.ui.eprk.ref.RefModelTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.refvo.OrgRefVO;

import nc.vo.eprk.refvo.CorporationRefVO;
import nc.vo.eprk.refvo.EmailRefVO;
import nc.vo.eprk.refvo.UserRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of orgs, users, corporations and e-mail addresses: the rows they list and the value they fill in. */
public class OrgAndUserRefTest {

	/**
	 * Runs once before the tests, so every picker below is built under a signed-in client.
	 */
	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	@Test
	public void orgPickersListTheGroupsApprovedOrgsOrTheFirstLevelUnder0001() {
		String all = column(new OrgGroupAllRef(), "pk_org");
		// ZZZZ is the all-groups pseudo-org, so it must not show up among the listed orgs.
		assertTrue(all.contains(" 0002 ") && all.contains(" 0004 ") && !all.contains(" ZZZZ "));
		OrgOneLevelRef one = new OrgOneLevelRef();
		String first = column(one, "pk_org");
		// 0004 is in the full list above but not in the first-level list.
		assertTrue(first.contains(" 0002 ") && first.contains(" 0003 ") && !first.contains(" 0004 "));
		one.setPkValue("0003");
		assertEquals("示例集团上海分公司", ((OrgRefVO) one.getVO()).getName());
	}

	@Test
	public void userPickersListTheLoginOrgsUsersAndThoseLinkedToIt() {
		String linked = column(new UserOrgRef(), "pk_user");
		assertTrue(linked.contains(" 0001 ") && linked.contains(" B_USER02 ") && !linked.contains(" B_USER01 "));
		String cur = column(new CurOrgUserRef(), "pk_user");
		assertTrue(cur.contains(" 0001 ") && !cur.contains(" B_USER02 "));
		UserRef all = new UserRef();
		assertTrue(column(all, "pk_user").contains(" B_USER01 "));
		all.setPkValue("B_USER02");
		assertEquals("北京分公司操作员", ((UserRefVO) all.getVO()).getName());
	}

	@Test
	public void corporationAndEmailPickersFillTheirExtraColumns() {
		CorporationRef corp = new CorporationRef();
		corp.setPkValue("B_CORP02");
		CorporationRefVO c = (CorporationRefVO) corp.getVO();
		assertEquals("C0002", c.getCorp_no());
		assertEquals("A0002", c.getAccount_corp_no());
		EmailRef email = new EmailRef();
		// The where part keeps e-mail type 1, which holds B_EMAIL01 but not B_EMAIL02; the pk set
		// next must be one the narrowed list still holds.
		email.addWherePart(" email_type = 1 ");
		String senders = column(email, "pk_email");
		assertTrue(senders.contains(" B_EMAIL01 "));
		assertFalse(senders.contains(" B_EMAIL02 "));
		email.setPkValue("B_EMAIL01");
		EmailRefVO e = (EmailRefVO) email.getVO();
		assertEquals("localhost", e.getServer());
		assertEquals("secret", e.getPassword());
	}
}
