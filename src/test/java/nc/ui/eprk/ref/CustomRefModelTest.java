package nc.ui.eprk.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.ref.RefDialog;
import gbu.ui.sm.desktop.DeskTop;

import java.util.Vector;

import nc.vo.eprk.refvo.Custom_fieldRefVO;
import nc.vo.eprk.refvo.Custom_refRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of area D: the rows they list and the value they fill in. */
public class CustomRefModelTest {

	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	private static String column(BaseRefModel model, String field) {
		StringBuilder sb = new StringBuilder(" ");
		for (Object row : model.getData())
			sb.append(((Vector) row).get(model.getFieldIndex(field))).append(' ');
		return sb.toString();
	}

	@Test
	public void fieldPickersListSlotsAndReferenceFieldsAndFillTheSlot() {
		assertTrue(column(new Custom_fieldnameRef(), "field_name").contains(" char_define10 "));
		Custom_fieldRef fields = new Custom_fieldRef();
		assertEquals(" 学历 ", column(fields, "custom_name"));
		fields.setPkValue("D_CF03");
		Custom_fieldRefVO vo = (Custom_fieldRefVO) fields.getVO();
		// the picker shows the name in both of its columns
		assertEquals("学历", new RefDialog(null, fields).getTable().getValueAt(0, 1));
		assertEquals("pk_define1", vo.getCode());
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
