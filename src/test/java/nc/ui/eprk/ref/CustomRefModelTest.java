package nc.ui.eprk.ref;

import static nc.ui.eprk.ref.RefModelTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.ref.RefDialog;
import gbu.ui.sm.desktop.DeskTop;

import nc.vo.eprk.refvo.Custom_fieldRefVO;
import nc.vo.eprk.refvo.Custom_refRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of custom fields and custom references: the rows they list and the value they fill in. */
public class CustomRefModelTest {

	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	@Test
	public void fieldPickersListSlotsAndReferenceFieldsAndFillTheSlot() {
		assertTrue(column(new Custom_fieldnameRef(), "field_name").contains(" CHAR_DEFINE10 "));
		// the reference fields only (other screens' among them), not the text or number ones
		Custom_fieldRef fields = new Custom_fieldRef();
		String names = column(fields, "custom_name");
		assertTrue(names, names.contains(" 学历 ") && !names.contains(" 英文名 ") && !names.contains(" 补充工资 "));
		fields.setPkValue("D_CF03");
		Custom_fieldRefVO vo = (Custom_fieldRefVO) fields.getVO();
		// the picker shows the name in both of its columns
		javax.swing.JTable table = new RefDialog(null, fields).getTable();
		int shown = 0;
		for (int r = 0; r < table.getRowCount(); r++)
			if ("学历".equals(table.getValueAt(r, 0)) && "学历".equals(table.getValueAt(r, 1)))
				shown++;
		assertEquals(1, shown);
		assertEquals("PK_DEFINE1", vo.getCode());
		assertEquals("学历", vo.getName());
	}

	@Test
	public void referencePickersListTheReferencesAndAllTheirLines() {
		Custom_refRef refs = new Custom_refRef();
		refs.setPkValue("D_REF01");
		assertEquals("R01", ((Custom_refRefVO) refs.getVO()).getCode());
		assertEquals(0, new Custom_refdataRef().getData().size());
		Custom_refdataQueryRef lines = new Custom_refdataQueryRef();
		assertTrue(column(lines, "name").contains(" 本科 ") && column(lines, "name").contains(" 硕士 "));
		assertEquals("权重", lines.getFieldName()[2]);
	}
}
