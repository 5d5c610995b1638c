/*
 * Opens the business-log screen and checks that its table starts empty. It then sets org 0002 in
 * the query card's pk_org reference and presses Query. The resulting rows must hold exactly two
 * distinct logs, B_BL01 and B_BL02; a set collects the pks so that row order does not matter.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.Business_logVO;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class Business_logUITest {

	@Test
	public void anOrgsQueryListsItsOwnAndItsCorporationsLogs() {
		Business_logUI ui = (Business_logUI) ScreenTestSupport.open(Business_logUI.class);
		assertEquals(0, ui.getBillTable().getModel().getRowCount());
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("pk_org")).setPK("0002");
		ui.onButtonClicked("Query");
		Set logs = new HashSet();
		for (Object row : ui.getBillTable().getModel().getRows())
			logs.add(((Business_logVO) row).getPk_business_log());
		assertEquals(2, logs.size());
		assertEquals(true, logs.contains("B_BL01") && logs.contains("B_BL02"));
	}
}
