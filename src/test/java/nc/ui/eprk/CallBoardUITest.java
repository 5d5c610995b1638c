/*
 * Drives the notice screens as registered desktop menu nodes: node 100210 edits and publishes
 * notices, and node 100211 reads them. The first test adds a notice, meets each Save refusal in
 * turn, ticks an org in the org-tree dialog and adds an interval line. It then attaches a temp
 * file, saves, downloads, revokes and deletes. The second test reads a published notice's content
 * and attachment. Button presses go through click, which returns the text of the dialogs met.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;

import nc.vo.eprk.NoticeVO;
import nc.vo.eprk.Notice_bVO;
import nc.vo.eprk.Notice_historyVO;
import nc.vo.eprk.Notice_intervalVO;
import nc.vo.eprk.enumtype.Trade_period;
import nc.vo.eprk.enumtype.Validstatus;

import org.junit.Test;

public class CallBoardUITest {

	/** The screen of this menu node, opened as the desktop does (signed in first). */
	static CallBoardUI node(String code) {
		// A YES answer is given to a dialog met while an empty action runs, before the desktop's
		// function list is read.
		ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
			}
		});
		// The first registered function whose code equals the given code is built through
		// DeskTop.createPanel and cast to the notice screen.
		for (Object o : DeskTop.getFuncRegisterVOs())
			if (((FuncRegisterVO) o).getFunCode().equals(code))
				return (CallBoardUI) DeskTop.createPanel((FuncRegisterVO) o);
		// An unknown code fails the test with the code as the error text.
		throw new AssertionError(code);
	}

	/**
	 * file is passed to SystemScreenTestSupport.answer for any file dialog the button opens; the
	 * tests pass null when none is expected.
	 */
	static String click(final CallBoardUI ui, final String code, File file) {
		return SystemScreenTestSupport.answer(file, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** Addline on the orgs tab, the orgs with these pks ticked in the org tree. */
	static void tickOrgs(final CallBoardUI ui, final String pks) {
		// Tab 0 must be selected first so that Addline acts on the orgs table, which is child
		// table 0, rather than the interval table.
		ui.getBillForm().getTab().setSelectedIndex(0);
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				JTree tree = (JTree) SystemScreenTestSupport.find(dialog, JTree.class);
				// Tags every tree node breadth first when its pk appears bracketed in pks, so
				// "[0002]" ticks 0002 but not a key such as 00020; the dialog is then accepted
				// with YES.
				for (Enumeration e = ((ExTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
					ExTreeNode node = (ExTreeNode) e.nextElement();
					node.setTag(pks.contains("[" + node.getVO().getPrimaryKey() + "]"));
				}
				ScreenTestSupport.YES.answer(dialog);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Addline");
			}
		});
	}

	@Test
	public void aNoticeIsPublishedToTheTickedOrgsWithCheckedIntervalsAndItsAttachmentAndOnlyADraftIsDeleted() throws Exception {
		CallBoardUI ui = node("100210");
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT02"));
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("title", "B测试公告");
		ui.getBillForm().setValue("content", "测试内容");
		// Save refuses first for missing org rows and then for an effect date before the work
		// date; each refusal is read from the shown messages while the card stays in edit.
		assertTrue(click(ui, "Save", null).contains("请设置 公告可查看机构信息!"));
		ui.getBillForm().setValue("effect_date", "2000-01-01");
		assertTrue(click(ui, "Save", null).contains("生效日期>=当前系统日期"));
		ui.getBillForm().setValue("effect_date", ui.getClientENV().getWorkDate());
		tickOrgs(ui, "[0002]");
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals("0002", ((Notice_bVO) ui.getBillForm().getChildBillTables()[0].getModel().getRow(0)).getPk_org().getPk());

		// Tab 1 holds the interval lines: with a half-year period, a validDate of 200 is refused
		// for being over 182, while 100 passes.
		ui.getBillForm().getTab().setSelectedIndex(1);
		ui.onButtonClicked("Addline");
		Notice_intervalVO interval = (Notice_intervalVO) ui.getBillForm().getChildBillTables()[1].getModel().getRow(0);
		interval.setEnd_data("2999-12-31");
		interval.setTrade_period(Trade_period.HALF_YEAR.getShort());
		interval.validDate = Integer.valueOf(200);
		assertTrue(click(ui, "Save", null).contains("当区间频率为:半年,发布日期 不能大于182!"));
		interval.validDate = Integer.valueOf(100);
		ui.getBillForm().setValue("validstatus", Validstatus.VALID.getShort());
		// The attachment is chosen from a temp file through the blob reference's button, so the
		// stored copy comes from a real file read.
		File dir = Files.createTempDirectory("attach").toFile(), local = new File(dir, "附件.txt");
		Files.write(local.toPath(), "附件内容".getBytes("UTF-8"));
		FormAnswers.press(((BlobRefPane) ui.getBillForm().getFormComponent("pk_pub_blob")).getBbutton(), new FormAnswers().file(local));
		// An empty string means Save showed no message at all.
		assertEquals("", click(ui, "Save", null));
		// The local file is deleted after saving, so its content after Download must have come
		// back from the store.
		local.delete();
		assertTrue(click(ui, "Download", dir).contains("文件下载成功!"));
		assertEquals("附件内容", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		// Reloading through the service checks what was stored: one org row, an interval validDate
		// of 100 and one history record for the notice.
		NoticeVO saved = (NoticeVO) ui.notice.load(NoticeVO.class, ui.getBillObject().getPrimaryKey());
		assertEquals(1, saved.getNotice_bset().size());
		assertEquals(Integer.valueOf(100), saved.getNotice_intervalset().iterator().next().getValidDate());
		assertEquals(1, ui.notice.queryCount(Notice_historyVO.class, "from Notice_historyVO vo where vo.pk_notice.pk_notice = '" + saved.getPk_notice() + "'"));

		// A published notice keeps Delete disabled, and pressing it is refused. After Revocation
		// makes it INVALID, Delete is enabled and removes the notice, so load returns null.
		ui.onButtonClicked("Return");
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", saved.getPk_notice()));
		assertFalse(ui.getButton("Delete").isEnabled());
		assertTrue(click(ui, "Delete", null).contains("已发布，不能删除"));
		click(ui, "Revocation", null);
		assertEquals(Validstatus.INVALID.getShort(), ((NoticeVO) ui.notice.load(NoticeVO.class, saved.getPk_notice())).getValidstatus());
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", saved.getPk_notice()));
		assertTrue(ui.getButton("Delete").isEnabled());
		click(ui, "Delete", null);
		assertNull(ui.notice.load(NoticeVO.class, saved.getPk_notice()));
	}

	@Test
	public void theReaderListsPublishedNoticesOfTheOrgShowsTheContentAndSavesTheAttachment() throws Exception {
		CallBoardUI ui = node("100211");
		// On the reader node the validstatus field is disabled, and only the published B_NT01 is
		// listed, not the draft B_NT02.
		assertFalse(((JComboBox) ui.getQueryCardPanel().getFieldJComponent("validstatus")).isEnabled());
		assertEquals(0, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT02"));
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT01"));
		assertTrue(click(ui, "Content", null).contains("请各单位于一月底前提交上一年度的年金计划报告。"));
		// Download writes the attachment into the temp folder under its stored file name; the
		// content is read back as UTF-8.
		File dir = Files.createTempDirectory("notice").toFile();
		assertTrue(click(ui, "Download", dir).contains("文件下载成功!"));
		assertEquals("年度报告说明: 请于每年一月底前提交上一年度的年金计划报告。",
				new String(Files.readAllBytes(new File(dir, "年度报告说明.txt").toPath()), "UTF-8"));
	}
}
