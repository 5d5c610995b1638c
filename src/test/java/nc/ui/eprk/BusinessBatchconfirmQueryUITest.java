/*
 * Inserts three batch-confirmation rows straight into the table: two for org 0001 and one for
 * 0002. It opens the query screen and checks that only the 0001 rows are listed. It then chooses
 * FAIL as the result and checks that a new query keeps the result 2 row and drops the result 1
 * row.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.pub.beans.UIComboBox;

import java.util.ArrayList;
import java.util.List;

import nc.vo.eprk.Business_batchconfirmVO;
import nc.vo.eprk.enumtype.ConfrimProcessResult;

import org.junit.Test;

public class BusinessBatchconfirmQueryUITest {

	private static List files(BusinessBatchconfirmQueryUI ui) {
		// This collects each table row's confirmation file name in table order.
		List names = new ArrayList();
		for (int r = 0; r < ui.getBillTable().getModel().getRowCount(); r++)
			names.add(((Business_batchconfirmVO) ui.getBillTable().getModel().getObject(r)).getConfirm_filename());
		return names;
	}

	/** This org's rows only; the result item filters them. */
	@Test
	public void listsThisOrgsConfirmationsByResult() throws Exception {
		row("insert into eprk_business_batchconfirm (pk_business_batchconfirm, pk_org, process_result, confirm_filename) values ('I_BQ1', '0001', 1, 'IQ1.txt')");
		row("insert into eprk_business_batchconfirm (pk_business_batchconfirm, pk_org, process_result, confirm_filename) values ('I_BQ2', '0001', 2, 'IQ2.txt')");
		row("insert into eprk_business_batchconfirm (pk_business_batchconfirm, pk_org, process_result, confirm_filename) values ('I_BQ3', '0002', 1, 'IQ3.txt')");
		BusinessBatchconfirmQueryUI ui = (BusinessBatchconfirmQueryUI) ScreenTestSupport.open(BusinessBatchconfirmQueryUI.class);
		assertTrue(files(ui).contains("IQ1.txt") && files(ui).contains("IQ2.txt") && !files(ui).contains("IQ3.txt"));
		((UIComboBox) ui.getQueryCardPanel().getFieldJComponent("process_result")).setSelectedItem(ConfrimProcessResult.FAIL);
		ui.onButtonClicked("Query");
		assertTrue(files(ui).contains("IQ2.txt"));
		// indexOf returning -1 means IQ1.txt is no longer listed.
		assertEquals(-1, files(ui).indexOf("IQ1.txt"));
	}
}
