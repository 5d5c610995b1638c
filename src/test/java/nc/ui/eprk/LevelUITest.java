/*
 * Checks that a job level added on the screen takes the login org 0001 together with its name, and
 * starts in the normal bill status and the initial data status. A level stored directly under org
 * 0002 is saved first. The refreshed list then shows the new level and the existing code 01, but
 * not the other org's level.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.List;

import nc.vo.eprk.LevelVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.junit.Test;

public class LevelUITest {

	@Test
	public void newLevelGetsCurrentOrgAndListShowsOnlyGroupLevels() {
		LevelUI ui = (LevelUI) ScreenTestSupport.open(LevelUI.class);
		LevelVO other = new LevelVO();
		other.setLevel_code("X1");
		other.setLevel_name("分公司职级");
		other.setPk_org(new OrgRefVO("0002"));
		ui.level.save(other);

		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("level_code", "T1");
		ui.getBillForm().setValue("level_name", "测试职级");
		ui.onButtonClicked("Save");
		LevelVO saved = (LevelVO) ui.getBillObject();
		assertEquals("0001", saved.getPk_org().getPk());
		assertEquals("示例集团", saved.getPk_org().getName());
		assertEquals(Billstatus.NORMAL.getShort(), saved.getBillstatus());
		assertEquals(Datastatus.INIT.getShort(), saved.getDatastatus());

		ui.onButtonClicked("Refresh");
		List rows = ui.getBillTable().getModel().getRows();
		assertTrue(codes(rows).contains("T1"));
		assertTrue(codes(rows).contains("01"));
		assertFalse(codes(rows).contains("X1"));
	}

	/**
	 * Joins the level codes, each followed by a space, into one string so the tests can make
	 * simple contains checks on it.
	 */
	private static String codes(List rows) {
		StringBuilder sb = new StringBuilder();
		for (Object o : rows)
			sb.append(((LevelVO) o).getLevel_code()).append(' ');
		return sb.toString();
	}
}
