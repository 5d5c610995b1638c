/*
 * Tests the list screen that shows stored versions of records. It checks the seeded versions of
 * plan PLAN0001, then writes two versions of a new plan through the Alteratelog remote service and
 * finds them by file-name prefix. It opens one in the card view and exports its stored file,
 * comparing the bytes with those writeLog returned.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.RemoteObjectUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nc.itf.eprk.Alteratelog;
import nc.vo.eprk.AlteratelogVO;
import nc.vo.eprk.PlanVO;

import org.junit.Test;

public class AlteratelogLink2UITest {

	/**
	 * Looks up the remote Alteratelog service registered as alteratelog; AlteratelogLinkUITest
	 * uses it too.
	 */
	static Alteratelog log() {
		return (Alteratelog) RemoteObjectUtil.getRemoteObjec("alteratelog", Alteratelog.class);
	}

	/** The names the list shows for the records whose file name contains text. */
	static List names(AlteratelogLink2UI ui, String text) {
		((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo.file_name")).setText(text);
		ui.onButtonClicked("Query");
		List names = new ArrayList();
		// Column 2 of the list holds the record's name.
		for (int i = 0; i < ui.getBillTable().getModel().getRowCount(); i++)
			names.add(ui.getBillTable().getModel().getValueAt(i, 2));
		return names;
	}

	@Test
	public void showsTheStoredVersionsOfARowAndExportsTheStoredFile() throws Exception {
		final AlteratelogLink2UI ui = (AlteratelogLink2UI) ScreenTestSupport.open(AlteratelogLink2UI.class);
		List seeded = names(ui, "PlanVO_PLAN0001_");
		assertTrue(seeded.contains("示例集团年金计划") && seeded.contains("示例集团企业年金计划"));

		// a service that stores a change writes the row as stored
		PlanVO plan = new PlanVO();
		plan.setPk_plan("E3_TPLAN01");
		plan.setCode("E3TP");
		plan.setName("测试计划");
		// Each writeLog call stores one version, so two calls for the same key give two details;
		// the first version's org and alterator are both 0001.
		AlteratelogVO first = log().writeLog(plan);
		plan.setName("测试计划二");
		log().writeLog(plan);
		assertEquals("0001", first.getPk_org());
		assertEquals("0001", first.getPk_alterator());
		assertEquals(2, log().getDetail("E3_TPLAN01").size());

		List names = names(ui, "PlanVO_E3_TPLAN01_");
		assertEquals(2, names.size());
		assertTrue(names.contains("测试计划") && names.contains("测试计划二"));

		// The list order is not assumed, so the row is found by name.
		int row = names.indexOf("测试计划");
		ui.getBillTable().getTable().setRowSelectionInterval(row, row);
		ui.onButtonClicked("Card");
		assertEquals("测试计划", ui.getBillForm().getValue("name"));

		File dir = folder();
		// The save dialog is answered with this folder; the export's first message must be 导出成功,
		// and the file must hold exactly the stored bytes.
		Answers answers = run(answers().file(dir), new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		assertEquals("导出成功", answers.messages.get(0));
		assertArrayEquals(first.getBytes_context(), Files.readAllBytes(new File(dir, first.getFile_name()).toPath()));
	}
}
