/*
 * Checks the screen that returns a retained person to the original plan, inside one task. Saving a
 * picked person gives the bill the person's org and raises the task's person count to one. Picking
 * the same person again in the same task is refused with a message and leaves the field empty. The
 * import check rejects an identity number that has no retained person in the plan.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.KeepReturnImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Keep_returnVO;

import org.junit.Test;

/** 保留人员回原计划: a person kept in the plan, once; the org follows the person. */
public class KeepReturnUITest {

	@Test
	public void aKeptPersonReturnsOnceInATask() {
		final KeepReturnUI ui = (KeepReturnUI) ScreenTestSupport.open(KeepReturnUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "KeepReturn", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN07");
		// An empty string from click means Save raised no message.
		assertEquals("", PersonUITest.click(ui, "Save", true));
		assertEquals("0004", ((Keep_returnVO) ui.getBillObject()).getPk_org());
		assertEquals(Integer.valueOf(1), ui.getInfoBillObject().getRecord_persons());
		ui.onButtonClicked("Add");
		// run collects the messages the picker shows, so the refusal of a second return in the
		// same unfinished task can be checked.
		assertTrue(PersonUITest.run(true, new Runnable() {
			public void run() {
				ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN07");
			}
		}).contains("的[保留人员回原计划]业务中尚未完成"));
		assertNull(ui.getBillForm().getValue("pk_person"));

		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", "330101198203150016" });
		// Import template 14 is checked directly on the service, and element 0 of the result holds
		// the joined error text.
		assertTrue(((KeepReturnImpl) ui.keepReturn).checkImport("14", rows, params)[0].contains("没有该证件的计划内保留人员"));
	}
}
