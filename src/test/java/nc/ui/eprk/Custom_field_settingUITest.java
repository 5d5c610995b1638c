/*
 * Checks how an org's settings for the group's custom fields govern its Person bill definition.
 * Org 0002 starts without num_define1 while the group 0001 has it. The test adds a setting, finds
 * that the field reference lists exactly the group's Person fields, gets a message naming the org
 * and type when saving for 0002, then saves for 0003. After that the setting's VALID or INVALID
 * status turns the field on or off in 0003's definition.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.Vector;

import nc.vo.eprk.Custom_field_settingVO;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.refvo.CustomFieldRefVO;

import org.junit.Test;

public class Custom_field_settingUITest {

	@Test
	public void anOrgSwitchesAGroupFieldOnceAndTheSwitchGovernsItsBillDefinition() {
		final Custom_field_settingUI ui = (Custom_field_settingUI) ScreenTestSupport.open(Custom_field_settingUI.class);
		SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		assertFalse(business.getBillDef("Person", "Person", "0002").contains("num_define1"));
		assertTrue(business.getBillDef("Person", "Person", "0001").contains("num_define1"));

		ui.onButtonClicked("Add");
		OrgRefVO org = new OrgRefVO();
		org.setPk("0002");
		org.setName("示例集团北京分公司");
		ui.getBillForm().setValue("pk_org", org);
		BusinesstypeRefVO person = new BusinesstypeRefVO();
		person.setPk("Person");
		ui.getBillForm().setValue("pk_businesstype", person);
		// afterFieldChanger on the business type loads the field reference with that type's
		// fields.
		ui.afterFieldChanger("pk_businesstype");
		UIRefPane fieldRef = (UIRefPane) ui.getBillForm().getFormComponent("pk_custom_field");
		// the group's Person fields (some seeded for other screens), each of them of Person
		assertEquals(ui.custom_field_setting.query("from Custom_fieldVO vo where vo.pk_org = '0001' and vo.pk_businesstype.pk = 'Person'").size(),
				fieldRef.getRefModel().getData().size());
		// Every row of the reference must contain Person.
		for (int i = 0; i < fieldRef.getRefModel().getData().size(); i++)
			assertTrue(((Vector) fieldRef.getRefModel().getData().get(i)).contains("Person"));
		CustomFieldRefVO field = new CustomFieldRefVO();
		field.setPk("D_CF02");
		ui.getBillForm().setValue("pk_custom_field", field);
		// Choosing D_CF02 fills field_name from the chosen field.
		ui.afterFieldChanger("pk_custom_field");
		assertEquals("NUM_DEFINE1", ui.getBillForm().getValue("field_name"));
		assertTrue(DialogTexts.of(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).get(0).startsWith("示例集团北京分公司 \r类型：【"));

		// The same new bill moved to org 0003 saves without a dialog and starts VALID.
		org.setPk("0003");
		org.setName("示例集团上海分公司");
		ui.getBillForm().setValue("pk_org", org);
		ui.onButtonClicked("Save");
		Custom_field_settingVO saved = (Custom_field_settingVO) ui.getBillObject();
		assertEquals(Field_status.VALID.getShort(), saved.getField_status());
		assertTrue(business.getBillDef("Person", "Person", "0003").contains("num_define1"));
		// Saving it as INVALID through the service removes num_define1 from 0003's definition; the
		// setting is then deleted.
		saved.setField_status(Field_status.INVALID.getShort());
		saved = (Custom_field_settingVO) ui.custom_field_setting.save(saved);
		assertFalse(business.getBillDef("Person", "Person", "0003").contains("num_define1"));
		ui.custom_field_setting.delete(saved);
	}
}
