/*
 * Checks the person picker and the collection-task picker after a desktop login. For each, it
 * checks the rows it lists, its column label, and the value object it fills for one pk, with org,
 * identity type, status codes, plan code and business name.
 */
package nc.ui.eprk.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.sm.desktop.DeskTop;

import java.util.Vector;

import nc.vo.eprk.refvo.Info_manageRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of person information: approved persons with their status fields; the collection tasks. */
public class PersonRefTest {

	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	@Test
	public void personRefFillsOrgIdentityAndStatusesOfTheApprovedPerson() {
		PersonRef ref = new PersonRef();
		// Each name is followed by a blank after a leading one, so " 王五 " matches a whole name,
		// not part of a longer one.
		StringBuilder names = new StringBuilder(" ");
		for (Object row : ref.getData())
			names.append(((Vector) row).get(ref.getFieldIndex("name"))).append(' ');
		assertTrue(names.toString().contains(" 王五 "));
		ref.setPkValue("E_PSN03");
		PersonRefVO vo = (PersonRefVO) ref.getVO();
		// The value object's toString gives its pk, E_PSN03 here, not its name.
		assertEquals("E_PSN03", vo.toString());
		assertEquals("0002", vo.getPk_org().getPk());
		assertEquals("示例集团北京分公司", vo.getOrg_name());
		assertEquals("身份证", vo.getPk_identity_type().getName());
		assertEquals(Short.valueOf((short) 1), vo.getPerson_status());
		assertEquals(Short.valueOf((short) 0), vo.getContr_status());
		assertEquals("EP0003", vo.getPlan_code());
	}

	@Test
	public void infoManageRefShowsSerialNumberUnderItsLabelAndTheBusinessName() {
		Info_manageRef ref = new Info_manageRef();
		assertEquals("流水号", ref.getFieldName()[0]);
		ref.setPkValue("E_INFO_PERSON");
		Info_manageRefVO vo = (Info_manageRefVO) ref.getVO();
		assertEquals("E0001", vo.getCode());
		assertEquals("新增人员", vo.getName());
	}
}
