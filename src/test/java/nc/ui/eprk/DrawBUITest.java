/*
 * Tests the draw-line list. Lines are saved for orgs "0002", "0003" and "K002". Opened at the
 * group, the list shows the first two and not the third. Querying with the org picker set to
 * "0003" narrows the list to that org's line.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;

import nc.vo.eprk.Draw_bVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Before;
import org.junit.Test;

/** 领取清单: the lines of the login org's approved sub-orgs, or of the org picked. */
public class DrawBUITest {

	@Before
	public void signInAtTheGroup() {
		signIn();
	}

	/**
	 * Saves one line of 100 on account type "E_ACC1000" for a new person of the org, and returns
	 * the saved object, which the list's indexOf can match.
	 */
	static Draw_bVO line(String pk_org) {
		PersonVO p = person(pk_org);
		Draw_bVO vo = new Draw_bVO();
		vo.setPk_org(ref(new OrgRefVO(), pk_org));
		vo.setPk_person(ref(new PersonRefVO(), p.getPk_person()));
		vo.setPk_accounttype(ref(new AccounttypeRefVO(), "E_ACC1000"));
		vo.setCash(new BigDecimal("100"));
		return (Draw_bVO) DB.save(vo);
	}

	@Test
	public void listsTheLinesOfTheGroupsOrgsOrOfThePickedOrg() {
		Draw_bVO beijing = line("0002"), shanghai = line("0003"), otherGroup = line("K002");
		DrawBUI ui = (DrawBUI) ScreenTestSupport.open(DrawBUI.class);
		assertTrue(ui.getBillTable().getModel().indexOf(beijing) >= 0);
		assertTrue(ui.getBillTable().getModel().indexOf(shanghai) >= 0);
		assertEquals(-1, ui.getBillTable().getModel().indexOf(otherGroup));
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_org")).setPK("0003");
		// Query runs with the org picker's pk already set to "0003".
		ui.onButtonClicked("Query");
		assertEquals(-1, ui.getBillTable().getModel().indexOf(beijing));
		assertTrue(ui.getBillTable().getModel().indexOf(shanghai) >= 0);
		// Column 3 holds the amount; the regex strips a trailing "." plus zeros, so "100.00"
		// compares as "100".
		assertEquals("100", ui.getBillTable().getModel().getValueAt(ui.getBillTable().getModel().indexOf(shanghai), 3).toString().replaceAll("\\.0+$", ""));
	}
}
