/*
 * Puts a business type and a bill-status row straight into the database, then selects rows on the
 * template-download screen and clicks its download buttons, handing a temporary folder to the file
 * choosers. It reads back the reply text files and the Excel template written there and checks
 * their header content.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

public class TemplateDownloadUITest {

	/**
	 * Clicks the button by its code, with every chooser given the file and every other dialog
	 * answered, and returns the messages shown, one line each.
	 */
	private static String click(final TemplateDownloadUI ui, final String code, File file) {
		return SystemScreenTestSupport.answer(file, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	@Test
	public void theGroupsTypesAndCorporationGiveTheImportTemplateAndTheReplyHeader() throws Exception {
		SystemScreenTestSupport.sql("insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) values ('B_TYPE', 'B99', '测试业务', '[0001]')");
		SystemScreenTestSupport.sql("insert into eprk_billstatus_set (pk_billstatus_set, pk_type, pk_org, billstatus, datastatus) values ('B_BSS02', 'B_TYPE', '0001', 5, 0)");
		TemplateDownloadUI ui = (TemplateDownloadUI) ScreenTestSupport.open(TemplateDownloadUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_billstatus_set", "B_BSS02"));
		File dir = Files.createTempDirectory("template").toFile();
		// Given a folder, the chooser keeps the file name it proposes, so the test reads the files
		// back from that folder under those names.
		assertTrue(click(ui, "ReplyDownload", dir).contains("模板保存成功!"));
		assertEquals("<业务申请编号>,<成功或失败>\r\n", new String(Files.readAllBytes(new File(dir, "null反馈.txt").toPath())));

		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_type", "Corporation"));
		assertTrue(click(ui, "BillDownload", dir).contains("模板保存成功!"));
		// The template's column headers are taken from the first row of the sheet, read cell by
		// cell with jxl.
		Workbook book = Workbook.getWorkbook(new File(dir, "机构信息.xls"));
		Sheet sheet = book.getSheet("机构信息");
		String[] head = new String[sheet.getColumns()];
		for (int c = 0; c < head.length; c++)
			head[c] = sheet.getCell(c, 0).getContents();
		book.close();
		assertArrayEquals(new String[] { "机构", "机构编号", "单位名称", "邮政编码", "手机", "电话", "电子邮件", "付款账户名称", "付款账户号", "付款账户开户行" }, head);
		click(ui, "ReplyDownload", dir);
		assertEquals("<客户端业务申请编号>,<成功或失败>\r\n<机构编号>,<账户管理人单位编号>",
				new String(Files.readAllBytes(new File(dir, "机构信息反馈.txt").toPath())));
	}
}
