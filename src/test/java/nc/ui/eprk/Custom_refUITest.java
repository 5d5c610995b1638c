/*
 * Tests the custom reference screen. A reference's labels must all differ before it saves, and the
 * saved labels become the column headers of its lines in both the card and list views. A reference
 * added while signed in at another org still shows in the group's list. A reference custom field
 * on a form built from the server's bill definition lists that reference's lines. The first two
 * tests delete the references they save.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import nc.ui.eprk.ref.Custom_refdataRef;
import nc.vo.eprk.Custom_refVO;
import nc.vo.eprk.Custom_refdataVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;

import org.junit.Test;

public class Custom_refUITest {

	/**
	 * Reads the header value of the column at this index through the table's column model;
	 * String.valueOf turns a null header into "null".
	 */
	private static String header(BillTable table, int column) {
		return String.valueOf(table.getTable().getColumnModel().getColumn(column).getHeaderValue());
	}

	@Test
	public void labelsArePairwiseDifferentBecomeTheLineHeadersAndTheLinesAreSavedWithTheHead() {
		final Custom_refUI ui = (Custom_refUI) ScreenTestSupport.open(Custom_refUI.class);
		ui.onButtonClicked("Add");
		// Before any label is entered, the first line column already carries a header.
		assertEquals("编码", header(ui.getBillForm().getChildBillTables()[0], 0));
		ui.getBillForm().setValue("ref_code", "D_R9");
		ui.getBillForm().setValue("ref_name", "D职称");
		ui.getBillForm().setValue("code_label", "职称编码");
		// The code label and the name label are set equal on purpose, so the first Save is
		// refused.
		ui.getBillForm().setValue("name_label", "职称编码");
		ui.getBillForm().setValue("memo_label", "职称说明");
		ui.onButtonClicked("Addline");
		ui.onButtonClicked("Addline");
		// The two Addline clicks leave two rows; the loop gives them codes "01" and "02", weights
		// 1 and 2 and the same memo.
		List rows = ui.getBillForm().getChildBillTables()[0].getModel().getRows();
		for (int i = 0; i < rows.size(); i++) {
			((Custom_refdataVO) rows.get(i)).setCode("0" + (i + 1));
			((Custom_refdataVO) rows.get(i)).setName(i == 0 ? "初级" : "高级");
			((Custom_refdataVO) rows.get(i)).setWeight(new BigDecimal(i + 1));
			((Custom_refdataVO) rows.get(i)).setMemo("说明");
		}
		// DialogTexts.of answers every dialog Save shows and returns their messages; the list
		// prints in brackets, so this expects exactly one message, the equal-labels one.
		assertEquals("[[参照编码显示]、[参照名称显示]、[参照备注显示]不能录入相同的值！]", DialogTexts.of(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).toString());
		// With the name label now distinct, the second Save goes through.
		ui.getBillForm().setValue("name_label", "职称名称");
		ui.onButtonClicked("Save");
		// The head is reloaded by primary key, so its org and its two lines are checked as stored.
		Custom_refVO saved = (Custom_refVO) ui.custom_ref.load(Custom_refVO.class, ui.getBillObject().getPrimaryKey());
		assertEquals("0001", saved.getPk_org());
		assertEquals(2, saved.getCustom_refdataset().size());
		ui.onButtonClicked("Edit");
		// In edit mode the second line column shows the saved name label.
		assertEquals("职称名称", header(ui.getBillForm().getChildBillTables()[0], 1));
		ui.onButtonClicked("Cancel");

		ui.onButtonClicked("Return");
		// The saved head's list row is found by indexOf; clearing first makes the one-row interval
		// the only selection, and the selected row fills the list view's line tables.
		int row = ui.getBillTable().getModel().getRows().indexOf(ui.getBillObject());
		ui.getBillTable().getTable().clearSelection();
		ui.getBillTable().getTable().setRowSelectionInterval(row, row);
		assertEquals("职称名称", header(ui.getChildBillTable()[0], 1));
		// each header over its own values
		assertEquals("职称说明", header(ui.getChildBillTable()[0], 2));
		assertEquals("说明", ui.getChildBillTable()[0].getTable().getValueAt(0, 2));
		assertEquals(2, ui.getChildBillTable()[0].getModel().getRowCount());
		ui.custom_ref.delete(saved);
	}

	@Test
	public void aHeaderAddedAtABranchIsTheGroupsAndStaysInTheList() {
		Custom_refUI ui = (Custom_refUI) ScreenTestSupport.open(Custom_refUI.class);
		// The add and save run at org "0002"; finally restores "0001" even if they throw, so the
		// refresh and later tests work at the group.
		ClientENV.getInstance().setPk_org("0002");
		try {
			ui.onButtonClicked("Add");
			ui.getBillForm().setValue("ref_code", "D_R8");
			ui.getBillForm().setValue("ref_name", "D岗位");
			ui.onButtonClicked("Save");
		} finally {
			ClientENV.getInstance().setPk_org("0001");
		}
		Object saved = ui.getBillObject();
		// After Refresh, run at "0001", the list is expected to hold the code saved at the branch.
		ui.onButtonClicked("Refresh");
		List codes = new java.util.ArrayList();
		for (Object row : ui.getBillTable().getModel().getRows())
			codes.add(((Custom_refVO) row).getRef_code());
		// Deleted before the assertion, so the record goes even when the assertion fails; the
		// failure message is the list of codes.
		ui.custom_ref.delete(saved);
		assertTrue(codes.toString(), codes.contains("D_R8"));
	}

	@Test
	public void aReferenceCustomFieldOfAServerBuiltFormListsTheLinesOfItsCustomReference() {
		// The opened screen is not used again; the test works on a form built from the definition.
		ScreenTestSupport.open(Custom_refUI.class);
		SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		// The definition comes back as XML and is decoded with XStream; its first form and field
		// source build a BillForm for PersonVO.
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(business.getBillDef("Person", "Person", "0001"));
		BillForm form = new BillForm(def.getFormDefs()[0], def.getFieldDefSources()[0], PersonVO.class, null);
		Custom_refdataRef ref = (Custom_refdataRef) ((UIRefPane) form.getFormComponent("pk_define1")).getRefModel();
		assertEquals("学历", ref.getRefTitle());
		// The reference's field names are expected to be its labels, in the order code, name,
		// weight, memo.
		assertEquals("学历编码,学历名称,权重,说明", ref.getFieldName()[0] + "," + ref.getFieldName()[1] + "," + ref.getFieldName()[2] + "," + ref.getFieldName()[3]);
		assertEquals(2, ref.getData().size());
		assertTrue(((Vector) ref.getData().get(0)).contains("本科"));
		// setPkValue selects one line by pk; its weight is compared with compareTo, so a scale
		// such as 2.00 still equals 2.
		ref.setPkValue("D_RD02");
		Custom_refdataRefVO vo = (Custom_refdataRefVO) ref.getVO();
		assertEquals("硕士", vo.getName());
		assertEquals(0, new BigDecimal(2).compareTo(vo.getWeight()));
	}
}
