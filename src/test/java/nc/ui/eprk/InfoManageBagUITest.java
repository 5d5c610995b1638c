/*
 * Tests the packing screen. Opening it at an org that does not sum is refused. At the group,
 * checked packages can have their check cancelled or be packed into a bag. The bag replaces them
 * in the workflow and in the export file. The @After hook restores the group login after the
 * refusal test switches to 0002.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoAuditTestSupport.as;
import static nc.ui.eprk.InfoAuditTestSupport.handOn;
import static nc.ui.eprk.InfoAuditTestSupport.lists;
import static nc.ui.eprk.InfoAuditTestSupport.process;
import static nc.ui.eprk.InfoAuditTestSupport.select;
import static nc.ui.eprk.InfoAuditTestSupport.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.zip.ZipFile;

import nc.impl.eprk.InfoProcessImpl;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.After;
import org.junit.Test;

/** 信息打包: the checked packages waiting for the audit of an org that sums (the group) are packed into a bag. */
public class InfoManageBagUITest {

	@After
	public void signInAgain() {
		as("0001");
	}

	@Test
	public void anOrgThatDoesNotSumIsRefused() {
		as("0002");
		try {
			// Opening is expected to throw a RuntimeException carrying the refusal text.
			ScreenTestSupport.open(InfoManageBagUI.class);
			fail();
		} catch (RuntimeException e) {
			assertEquals("当前机构不需要汇总和提交！", e.getMessage());
		}
	}

	@Test
	public void checkedPackagesArePackedIntoABagThatGoesOnInTheirPlace() throws Exception {
		Info_manageVO a = handOn("Person", "0002", true, "202407", "打包甲");
		Info_manageVO b = handOn("Person", "0002", true, "202407", "打包乙");
		Info_manageVO c = handOn("Person", "0003", true, "202407", "打包丙");
		InfoProcessImpl service = new InfoProcessImpl();
		// The screen lists checked packages, so the service checks all three before the screen is
		// opened.
		service.checkAll(new Object[] { process(a), process(b), process(c) });
		InfoManageBagUI ui = (InfoManageBagUI) ScreenTestSupport.open(InfoManageBagUI.class);
		select(ui, new String[] { c.getPk_info_manage() });
		// CancelCheck clears c's checked flag and drops it from the list. c stays out of the bag
		// and is exported on its own.
		ui.onButtonClicked("CancelCheck");
		assertFalse(process(c).getChecked().booleanValue());
		assertFalse(lists(ui, c.getPk_info_manage()));
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		assertTrue(ui.isSumable());
		// Sum packs a and b into one bag for sum org 0001 with 2 applicants and status TO_PROCESS.
		// The bag waits at 0001 Sum, while a itself no longer waits anywhere.
		ui.onButtonClicked("Sum");
		Info_processVO packed = process(a);
		assertFalse(lists(ui, a.getPk_info_manage()));
		Info_processVO bag = (Info_processVO) InfoAuditTestSupport.simple().load(Info_processVO.class, packed.getPk_parent_bag());
		assertEquals(bag.getPk_info_process(), process(b).getPk_parent_bag());
		assertEquals("0001", bag.getSum_org());
		assertEquals(2, bag.getApply_persons().intValue());
		assertEquals(Info_status.TO_PROCESS.getShort(), bag.getInfo_status());
		assertEquals("0001 Sum", waiting(bag.getPk_info_process()));
		assertEquals("", waiting(a.getPk_info_manage()));
		File zip = new File(System.getProperty("java.io.tmpdir"), "F导出文件202407.zip");
		// Any earlier file is removed first, so the assertions read the export of this run.
		zip.delete();
		// FormAnswers fills the period field with 202407 and picks the zip file as the target.
		FormAnswers answers = FormAnswers.click(ui, "SumAll", new FormAnswers().text("202407").file(zip));
		assertTrue(answers.all(), answers.all().contains("导出成功！"));
		ZipFile file = new ZipFile(zip);
		// Only the first zip entry is read, as UTF-8 text.
		String text = new String(file.getInputStream(file.entries().nextElement()).readAllBytes(), "UTF-8");
		file.close();
		// Each line starts, after a newline, with a serial number and a tab. The bag and c appear;
		// a does not, because it is inside the bag.
		assertTrue(text, text.contains("\n" + bag.getSerial_no() + "\t") && text.contains("\n" + c.getSerial_no() + "\t") && !text.contains("\n" + a.getSerial_no() + "\t"));
	}
}
