/*
 * Tests the custom-field screen and its effect on the Person bill definition that the remote
 * simpleBusiness service builds for each org. Fields are added through the form as the user does,
 * the texts of dialogs a button raises are read through DialogTexts.of, and each test removes the
 * fields it creates, so the seeded D_CF01, which is in use, and D_CF02, which is not, stay as they
 * were. The last test drives the settings dialogs and resets the required flags and field order in
 * a finally block.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;

import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.Rule_parameterVO;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.Field_type;

import org.junit.Test;

public class Custom_fieldUITest {

	private static SimpleBusiness simpleBusiness() {
		// The service is looked up by name on every call.
		return (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
	}

	private static void select(Custom_fieldUI ui, String pk) {
		// Selects the table row whose key matches; an absent key fails the test instead of leaving
		// the previous selection in place.
		for (int r = 0; r < ui.getBillTable().getModel().getRowCount(); r++)
			if (pk.equals(((Custom_fieldVO) ui.getBillTable().getModel().getRows().get(r)).getPk_custom_field())) {
				ui.getBillTable().getTable().setRowSelectionInterval(r, r);
				return;
			}
		throw new AssertionError("no row " + pk);
	}

	/** Add with a person slot, a name and a type chosen as the user does (the type's inputs follow it). */
	private static void add(Custom_fieldUI ui, String slot, String name, Field_type type) {
		ui.onButtonClicked("Add");
		BusinesstypeRefVO person = new BusinesstypeRefVO();
		person.setPk("Person");
		ui.getBillForm().setValue("pk_businesstype", person);
		ui.getBillForm().setValue("field_name", slot);
		ui.getBillForm().setValue("custom_name", name);
		ui.getBillForm().setValue("field_type", type.getShort());
		// afterFieldChanger runs the screen's reaction to the type, which sets which inputs are
		// enabled and fills defaults such as maxlength 128 for CHAR.
		ui.afterFieldChanger("field_type");
	}

	private static boolean editable(Custom_fieldUI ui, String field) {
		// Reads the enabled flag from the form model's field metadata rather than from the
		// component.
		return ui.getBillForm().getFormModel().getFieldMetadata(field).isEnabled();
	}

	private static List<String> click(final Custom_fieldUI ui, final String code) {
		// The texts of the dialogs the click raises, in order; a click that passes gives an empty
		// list.
		return DialogTexts.of(new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	@Test
	public void typeDrivesItsInputsAndTheRulesOfSaveSeveralFieldsOfATypeOneSlotOnce() {
		Custom_fieldUI ui = (Custom_fieldUI) ScreenTestSupport.open(Custom_fieldUI.class);
		// A row is selected before Add; D_CF01 is the seeded field that is referenced elsewhere.
		select(ui, "D_CF01");
		add(ui, "CHAR_DEFINE2", "D测试参照", Field_type.REF);
		assertTrue(editable(ui, "pk_custom_ref"));
		assertFalse(editable(ui, "maxlength"));
		// A REF field without a reference is refused; switching the type to CHAR gives maxlength
		// 128 and swaps which of the two inputs is enabled.
		assertEquals("[当[字段类型]为参照时，请选择参照!]", click(ui, "Save").toString());
		ui.getBillForm().setValue("field_type", Field_type.CHAR.getShort());
		ui.afterFieldChanger("field_type");
		assertEquals(Integer.valueOf(128), ui.getBillForm().getValue("maxlength"));
		assertTrue(editable(ui, "maxlength"));
		assertFalse(editable(ui, "pk_custom_ref"));
		// The code _ab starts with an underscore and is refused; d_code then saves.
		ui.getBillForm().setValue("custom_code", "_ab");
		assertTrue(click(ui, "Save").get(0).startsWith("[自定义code]只能是字母或者下划线"));
		ui.getBillForm().setValue("custom_code", "d_code");
		assertTrue(click(ui, "Save").isEmpty());
		Custom_fieldVO first = (Custom_fieldVO) ui.getBillObject();
		// The saved field takes the group org 0001 and starts out VALID.
		assertEquals("0001", first.getPk_org());
		assertEquals(Field_status.VALID.getShort(), first.getField_status());

		// pk_businesstype is only locked on edit: a second field of the type is saved, its slot once only
		add(ui, "CHAR_DEFINE2", "D测试数值", Field_type.NUM);
		// NUM fills maxdigit 4. Reusing the slot CHAR_DEFINE2 is refused with the first field's
		// name, so the slot moves to NUM_DEFINE2.
		assertEquals(Integer.valueOf(4), ui.getBillForm().getValue("maxdigit"));
		assertTrue(click(ui, "Save").get(0).contains("已被自定义字段[D测试参照]使用"));
		ui.getBillForm().setValue("field_name", "NUM_DEFINE2");
		ui.getBillForm().setValue("maxlength", Integer.valueOf(4));
		// maxlength 4 against maxdigit 4 breaks the rule that the length exceeds the decimal
		// digits; 10 and 2 pass.
		assertEquals("[当[字段类型]为数值时，最大长度 > 最大小数位数!]", click(ui, "Save").toString());
		ui.getBillForm().setValue("maxlength", Integer.valueOf(10));
		ui.getBillForm().setValue("maxdigit", Integer.valueOf(2));
		assertTrue(click(ui, "Save").isEmpty());
		Custom_fieldVO second = (Custom_fieldVO) ui.getBillObject();
		assertEquals("NUM_DEFINE2", second.getField_name());

		// Both fields are deleted through the service so their slots are free again for later
		// tests.
		ui.custom_field.delete(first);
		ui.custom_field.delete(second);
	}

	@Test
	public void aFieldInUseIsNotDeletedAndKeepsItsStructureOnEditAnUnusedOneIsDeleted() {
		Custom_fieldUI ui = (Custom_fieldUI) ScreenTestSupport.open(Custom_fieldUI.class);
		select(ui, "D_CF01");
		// refrececount 1: D_CF01 is used, so Delete only warns; on Edit its type and name are
		// locked while the code stays editable.
		assertEquals(1, ui.custom_field.refrececount((Custom_fieldVO) ui.getBillObject()));
		assertEquals("[自定义字段[英文名]已被使用，不能删除！]", click(ui, "Delete").toString());
		click(ui, "Edit");
		assertFalse(editable(ui, "field_type"));
		assertFalse(editable(ui, "custom_name"));
		assertTrue(editable(ui, "custom_code"));
		click(ui, "Cancel");
		ui.onButtonClicked("Return");

		select(ui, "D_CF02");
		// D_CF02 is unused, so its name is editable on Edit, while the business type is still
		// locked.
		assertEquals(0, ui.custom_field.refrececount((Custom_fieldVO) ui.getBillObject()));
		click(ui, "Edit");
		assertTrue(editable(ui, "custom_name"));
		assertFalse(editable(ui, "pk_businesstype"));
		click(ui, "Cancel");
		ui.onButtonClicked("Return");

		// A new DATE field is unused, so Delete asks for confirmation; once answered, the record
		// is gone from the store.
		add(ui, "DATE_DEFINE1", "D待删除", Field_type.DATE);
		click(ui, "Save");
		String pk = ui.getBillObject().getPrimaryKey();
		assertEquals("[是否确定删除该字段？]", click(ui, "Delete").toString());
		assertNull(ui.custom_field.load(Custom_fieldVO.class, pk));
	}

	@Test
	public void invalidIsRefusedWhileARuleUsesTheFieldThenLeavesItOutOfThePersonBill() {
		Custom_fieldUI ui = (Custom_fieldUI) ScreenTestSupport.open(Custom_fieldUI.class);
		add(ui, "CHAR_DEFINE3", "D规则字段", Field_type.CHAR);
		click(ui, "Save");
		Custom_fieldVO vo = (Custom_fieldVO) ui.getBillObject();
		// Saving the field puts char_define3 into the group's Person bill definition.
		assertTrue(simpleBusiness().getBillDef("Person", "Person", "0001").contains("char_define3"));
		Rule_parameterVO rule = new Rule_parameterVO();
		rule.setPk_org("0002");
		rule.setParameter("D参数");
		// A rule of org 0002 names the field in its key-value list; while the rule exists, Invalid
		// is refused with the rule's name.
		rule.setRule_key_values("工号=p_code,D规则字段=p_char_define3");
		rule = (Rule_parameterVO) simpleBusiness().save(rule);
		assertEquals("[自定义字段[D规则字段]已被规则[D参数]引用，不能置为无效！]", click(ui, "Invalid").toString());
		simpleBusiness().delete(rule);
		// With the rule deleted, Invalid asks first, then marks the field INVALID and drops it
		// from the bill definition while other fields stay.
		assertEquals("[是否确定将该字段置为无效？]", click(ui, "Invalid").toString());
		vo = (Custom_fieldVO) ui.custom_field.load(Custom_fieldVO.class, vo.getPk_custom_field());
		assertEquals(Field_status.INVALID.getShort(), vo.getField_status());
		String billDef = simpleBusiness().getBillDef("Person", "Person", "0001");
		assertFalse(billDef.contains("char_define3"));
		assertTrue(billDef.contains("char_define1"));
		ui.custom_field.delete(vo);
	}

	/** FormAnswers the settings dialog: picks the field of this label, clicks the button, then OK; OK on any message. */
	private static ScreenTestSupport.DialogAnswer settings(final String label, final String button) {
		return new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				// A dialog without a list is taken as a message and answered with its default
				// button; in the settings dialog the entry whose FieldDef label matches is
				// selected.
				JList list = DialogTexts.find(dialog, JList.class);
				if (list == null) {
					ScreenTestSupport.click(dialog, null);
					return;
				}
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (label.equals(((FieldDef) list.getModel().getElementAt(i)).getLabel()))
						list.setSelectedIndex(i);
				// The button is looked up by text first and, when none matches, by the image name
				// at the end of its icon description; 确定 then closes the dialog.
				if (!ScreenTestSupport.click(dialog, button))
					iconButton(dialog, button).doClick();
				ScreenTestSupport.click(dialog, "确定");
			}
		};
	}

	/** The button whose icon is the image of this name. */
	private static JButton iconButton(Container c, String image) {
		for (Component comp : c.getComponents()) {
			Icon icon = comp instanceof JButton ? ((JButton) comp).getIcon() : null;
			// String.valueOf turns a missing description into "null", so endsWith needs no null
			// check.
			if (icon instanceof ImageIcon && String.valueOf(((ImageIcon) icon).getDescription()).endsWith(image))
				return (JButton) comp;
			// Searches nested containers depth first; the first match wins.
			JButton found = comp instanceof Container ? iconButton((Container) comp, image) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void personRequiredFieldsAndOrderAreSavedForTheBillDefinition() {
		final Custom_fieldUI ui = (Custom_fieldUI) ScreenTestSupport.open(Custom_fieldUI.class);
		try {
			// Two dialogs come up per click. Marking 联系电话 required writes allowNull false for
			// telephone into both the field source and the bill definition.
			assertEquals(2, ScreenTestSupport.withDialog(settings("联系电话", "必输"), new Runnable() {
				public void run() {
					ui.onButtonClicked("PersonFieldSet");
				}
			}));
			assertTrue(ui.custom_field.getCustomFieldDefSourc("0001", "Person").contains("allowNull=\"false\""));
			assertTrue(simpleBusiness().getBillDef("Person", "Person", "0001").matches("(?s).*field=\"telephone\"[^>]*allowNull=\"false\".*"));

			// Moving 联系地址 to the top puts address first in the form's items.
			assertEquals(2, ScreenTestSupport.withDialog(settings("联系地址", "top.gif"), new Runnable() {
				public void run() {
					ui.onButtonClicked("PersonFieldOrder");
				}
			}));
			assertTrue(simpleBusiness().getBillDef("Person", "Person", "0001").contains("<form items=\"address,name,"));
		} finally {
			// Null clears the required flags and the order for org 0001, so other tests get the
			// default definition back.
			ui.custom_field.setFieldAllowNull("0001", "Person", null);
			ui.custom_field.setFieldOrder("0001", "Person", null, null);
		}
	}
}
