/*
 * Tests the corporation screen: field checks at Save, the exchange of submitted corporations with
 * the account manager through files in the exchange folder, and the hand-off of a local workbook
 * and the feedback template. Tests that use files point the exchange.dir property at a fresh temp
 * folder, and the @After method restores the run's value. Buttons are clicked through
 * SystemScreenTestSupport.answer, which is given the file a click may need and returns the
 * messages shown, checked with contains.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jxl.Workbook;

import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.enumtype.Billstatus;

import org.junit.After;
import org.junit.Test;

public class CorporationUITest {

	/**
	 * Read when the test instance is created, before any test changes the property.
	 */
	private final String exchange = System.getProperty("exchange.dir");

	/** The exchange folder is a setting of the whole run: the other tests get it back as it was. */
	@After
	public void putBackTheExchangeFolder() {
		if (exchange == null)
			System.clearProperty("exchange.dir");
		else
			System.setProperty("exchange.dir", exchange);
	}

	/**
	 * Saves a corporation of the org through the service, named from its number, and returns what
	 * the service gives back.
	 */
	private static CorporationVO corp(CorporationUI ui, String pk_org, String corp_no, String account_corp_no) {
		CorporationVO vo = new CorporationVO();
		vo.setPk_org(pk_org);
		vo.setCorp_no(corp_no);
		vo.setName("单位" + corp_no);
		vo.setAccount_corp_no(account_corp_no);
		return (CorporationVO) ui.corporation.save(vo);
	}

	private static CorporationVO stored(CorporationUI ui, CorporationVO vo) {
		// Reloads by key, so the status and numbers checked are the stored ones rather than the
		// screen's.
		return (CorporationVO) ui.corporation.load(CorporationVO.class, vo.getPk_corporation());
	}

	private static String click(final CorporationUI ui, final String code, File file) {
		return SystemScreenTestSupport.answer(file, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** The files of dir whose names end so. */
	private static File[] files(File dir, final String end) {
		return dir.listFiles(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.endsWith(end);
			}
		});
	}

	/** The text of the one entry of the one zip in dir, whose entry name is returned first. */
	private static String[] zip(File dir) throws Exception {
		// Exactly one zip must be in the folder; its first entry is read as GBK text and must be
		// named as the zip with .txt in place of .zip.
		File[] zips = files(dir, ".zip");
		assertEquals(1, zips.length);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zips[0]));
		ZipEntry entry = in.getNextEntry();
		String text = new String(in.readAllBytes(), "GBK");
		in.close();
		assertEquals(zips[0].getName().replace(".zip", ".txt"), entry.getName());
		return new String[] { entry.getName(), text };
	}

	@Test
	public void addAndEditAreCheckedBeforeSaving() {
		final CorporationUI ui = (CorporationUI) ScreenTestSupport.open(CorporationUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "corp_no", "C0002"));
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("pk_org", "0004");
		ui.getBillForm().setValue("corp_no", "B9001");
		ui.getBillForm().setValue("name", "海淀营业部");
		ui.getBillForm().setValue("mobile", "1380000");
		ui.getBillForm().setValue("email", "hd.example.com");
		String msg = click(ui, "Save", null);
		// A single Save reports both problems together: the mobile length and the email format.
		assertTrue(msg, msg.contains("[手机号码]长度必须为11位！") && msg.contains("[电子邮件]格式不正确！"));
		ui.getBillForm().setValue("mobile", "13800000001");
		ui.getBillForm().setValue("email", "hd@example.com");
		assertEquals("", click(ui, "Save", null));
		CorporationVO saved = (CorporationVO) ui.getBillObject();
		assertEquals(Billstatus.NORMAL.getShort(), stored(ui, saved).getBillstatus());
		ui.onButtonClicked("Edit");
		// Edit followed by Save without a change is refused with the no-change message.
		assertTrue(click(ui, "Save", null).contains("页面没有修改，不需要保存"));
		// an org with rules in force but no rule parameters gets the warning
		SystemScreenTestSupport.sql("insert into eprk_rule_set (pk_rule_set, rule_no, pk_org, rule_kind) values ('B_RS01', 'B01', 'ZZZZ', 1)");
		try {
			ui.getBillForm().setValue("pk_org", "ZZZZ");
			assertTrue(click(ui, "Save", null).contains("尚未设置规则参数"));
		} finally {
			SystemScreenTestSupport.sql("delete from eprk_rule_set where pk_rule_set = 'B_RS01'");
		}
	}

	@Test
	public void submittedCorporationsAreConfirmedByTheFeedbackAndThenAffirmed() throws Exception {
		File dir = Files.createTempDirectory("exchange").toFile();
		System.setProperty("exchange.dir", dir.getPath());
		final CorporationUI ui = (CorporationUI) ScreenTestSupport.open(CorporationUI.class);
		// B9101 has no manager number and B9102 has one: Submit exports only B9101, leaves a .msg
		// file named from the entry name after its last underscore, and marks B9101 UNBACK.
		CorporationVO corp = corp(ui, "0004", "B9101", null);
		CorporationVO old = corp(ui, "0004", "B9102", "AB9102");
		assertEquals("", click(ui, "Submit", null));
		String[] zip = zip(dir);
		assertTrue(zip[1], zip[1].contains("|B9101|单位B9101|") && !zip[1].contains("B9102"));
		assertTrue(new File(dir, zip[0].substring(zip[0].lastIndexOf('_') + 1).replace(".txt", ".msg")).exists());
		assertEquals(Billstatus.UNBACK.getShort(), stored(ui, corp).getBillstatus());
		assertEquals(1, SystemScreenTestSupport.select(ui, "corp_no", "B9101"));
		// While the submission waits for feedback, Affirm is disabled and Confirm enabled;
		// clicking Affirm anyway reports that no feedback has come.
		assertTrue(!ui.getButton("Affirm").isEnabled() && ui.getButton("Confirm").isEnabled());
		assertTrue(click(ui, "Affirm", null).contains("尚未得到账户管理人的反馈"));

		File feedback = new File(dir, "feedback.txt");
		// The feedback holds a request number and result, a header line, then corporation and
		// manager number pairs; a success line stores AB9101 for B9101, while a failure line
		// confirms nothing.
		Files.write(feedback.toPath(), "20240102001,成功\r\n<机构编号>,<账户管理人单位编号>\r\nB9101,AB9101\r\n".getBytes("GBK"));
		assertTrue(click(ui, "Confirm", feedback).contains("确认成功，共确认1家单位信息！"));
		assertEquals("AB9101", stored(ui, corp).getAccount_corp_no());
		Files.write(feedback.toPath(), "20240102001,失败\r\n".getBytes("GBK"));
		assertTrue(click(ui, "Confirm", feedback).contains("共确认0家"));

		// The row is selected again so the buttons follow the confirmed state; Affirm then sets
		// the status BACK.
		assertEquals(1, SystemScreenTestSupport.select(ui, "corp_no", "B9101"));
		assertTrue(ui.getButton("Affirm").isEnabled());
		click(ui, "Affirm", null);
		assertEquals(Billstatus.BACK.getShort(), stored(ui, corp).getBillstatus());

		// a changed corporation the manager knows goes with the alteration; the workbook takes the rest
		files(dir, ".zip")[0].delete();
		click(ui, "AlterSubmit", null);
		zip = zip(dir);
		// The alteration file has _0_ in its name and carries B9102 with its manager number at the
		// end of the line.
		assertTrue(zip[1], zip[0].contains("_0_") && zip[1].contains("|B9102|单位B9102|") && zip[1].endsWith("|AB9102\r\n"));
		// SubmitOld first finds nothing to export; once B9103 is saved without a manager number,
		// it writes a workbook into dir whose last row has B9103 in column 1.
		assertTrue(click(ui, "SubmitOld", null).contains("没有需要导出的单位信息！"));
		corp(ui, "0004", "B9103", null);
		assertTrue(click(ui, "SubmitOld", dir).contains("下载成功!"));
		Workbook book = Workbook.getWorkbook(files(dir, ".xls")[0]);
		assertEquals("B9103", book.getSheet(0).getCell(1, book.getSheet(0).getRows() - 1).getContents());
		book.close();
	}

	@Test
	public void fileForTheManagerAndFeedbackTemplate() throws Exception {
		File dir = Files.createTempDirectory("exchange").toFile();
		System.setProperty("exchange.dir", dir.getPath());
		CorporationUI ui = (CorporationUI) ScreenTestSupport.open(CorporationUI.class);
		File chosen = new File(Files.createTempDirectory("local").toFile(), "单位信息.xls");
		FileOutputStream out = new FileOutputStream(chosen);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// SubmitProcess copies the chosen 3-byte file into the exchange folder under the same
		// name.
		assertTrue(click(ui, "SubmitProcess", chosen).contains("提交管理人成功!"));
		assertEquals(3, new File(dir, "单位信息.xls").length());
		File template = new File(dir, "template.txt");
		assertTrue(click(ui, "DownloadTemplet", template).contains("模板保存成功!"));
		// The template is two lines joined by CRLF in GBK, with no trailing line break.
		assertEquals("<客户端业务申请编号>,<成功或失败>\r\n<机构编号>,<账户管理人单位编号>", new String(Files.readAllBytes(template.toPath()), "GBK"));
	}
}
