/*
 * Exercises the account-detail service's import checks directly, then the screen's Query with and
 * without an org set in the query panel.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UIRefPane;

import java.util.ArrayList;
import java.util.List;

import nc.impl.eprk.CorpAccountDetailImpl;
import nc.vo.eprk.CorpAccountDetailVO;

import org.junit.Test;

/** 单位账户明细: the movements of the login org's orgs, or of the org chosen; imported by org and account code. */
public class CorpAccountDetailUITest {

	@Test
	public void theMovementsOfTheChosenOrgAreListedAndImported() {
		CorpAccountDetailUI ui = (CorpAccountDetailUI) ScreenTestSupport.open(CorpAccountDetailUI.class);
		List rows = new ArrayList();
		rows.add(new String[] { "000102", "3009", "2024-01-10", "-50", "转出" });
		rows.add(new String[] { "K00101", "3001", "2024-01-10", "50" });
		// checkImport returns an array whose first entry holds the error text; rows are counted
		// from 1, so the second row is reported as 第2行.
		String errors = ((CorpAccountDetailImpl) ui.corpAccountDetail).checkImport("50", rows, null)[0];
		assertTrue(errors, errors.startsWith("第2行: [机构编码]或[账户编码]不存在"));
		// Only the first row is imported, and an empty result means it went in; its memo is what
		// the org-filtered query finds below.
		assertEquals("", ((CorpAccountDetailImpl) ui.corpAccountDetail).execImport("50", rows.subList(0, 1), null));

		ui.onButtonClicked("Query");
		assertTrue(ui.getBillTable().getModel().getRowCount() >= 3);
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_org")).setPK("0003");
		ui.onButtonClicked("Query");
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		assertEquals("转出", ((CorpAccountDetailVO) ui.getBillTable().getModel().getObject(0)).getMemo());
	}
}
