/*
 * Drives the file import screen with import id 22. AccounttypeImport is registered under
 * "accounttype" in RemoteObjectUtil's private instance map, so the screen's check and exec calls
 * reach code whose results are known. Each test sets tempNodeMap "id" before building the screen
 * and chooses a file, either through the form's BlobRefPane or through a dialog. It then sets
 * imp_count and clicks Validate and Exec, while Answer feeds the file dialogs and collects the
 * other dialogs' texts. register and restore bracket every test so the shared map and the user's
 * export folder are left as they were.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.eprk.dialog.DataInputDialog;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.sm.desktop.DeskTop;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.vo.eprk.File_upVO;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The import engine, through import id 22 (account types) into a stand-in of its service. */
public class File_upUITest {

	/** Stands in for the service of import id 22: a type must be a number, a blank memo is a warning; exec keeps the rows. */
	public static class AccounttypeImport extends BaseBusinessImpl {
		/**
		 * Each JUnit method runs on a new test instance, so this list starts empty per test and
		 * grows across every execImport call within it.
		 */
		public final List<String[]> written = new ArrayList<String[]>();

		/**
		 * Keeps the map from the latest execImport, so a test can check which keys the screen put
		 * in it.
		 */
		public Map params;

		public String[] checkImport(String id, List rows, Map params) {
			StringBuilder errors = new StringBuilder(), warnings = new StringBuilder();
			for (int i = 0; i < rows.size(); i++) {
				String[] row = (String[]) rows.get(i);
				// Assumes each row has at least five cells. Numbering starts at 1, so a second
				// data row whose type is "x" yields "第2行账户类型[x]不是数字".
				if (!row[3].matches("\\d+"))
					errors.append("第").append(i + 1).append("行账户类型[").append(row[3]).append("]不是数字");
				if (row[4].length() == 0)
					warnings.append("第").append(i + 1).append("行备注为空");
			}
			// Index 0 carries errors and index 1 warnings; both empty means the rows pass.
			return new String[] { errors.toString(), warnings.toString() };
		}

		public String execImport(String id, List rows, Map params) {
			this.params = params;
			written.addAll(rows);
			return "";
		}
	}

	/** Chooses the file in a file dialog or the input dialog; answers any other with its first button. */
	static class Answer extends DialogTexts {
		File file;

		Answer(File file) {
			this.file = file;
		}

		public void answer(JDialog dialog) {
			// A chooser gets the file selected and approved as a user would. A DataInputDialog
			// gets the path typed and 确定 clicked. Anything else falls through to DialogTexts.
			JFileChooser chooser = find(dialog, JFileChooser.class);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			} else if (dialog instanceof DataInputDialog) {
				find(dialog, JTextField.class).setText(file.getPath());
				ScreenTestSupport.click(dialog, "确定");
			} else
				super.answer(dialog);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AccounttypeImport service = new AccounttypeImport();

	/**
	 * Whatever "accounttype" held before register, or null, so restore can put it back.
	 */
	private Object replaced;

	/** Export and DownloadTemplet remember the folder chosen; it is put back for the other tests. */
	private File exportDir;

	/**
	 * Reflection hands back the live static map itself, so put and remove here change what
	 * RemoteObjectUtil holds for the rest of the JVM.
	 */
	static Map services() throws Exception {
		Field f = RemoteObjectUtil.class.getDeclaredField("instances");
		f.setAccessible(true);
		return (Map) f.get(null);
	}

	@Before
	public void register() throws Exception {
		DeskTop.login();
		// put returns the previous entry, which restore needs.
		replaced = services().put("accounttype", service);
		exportDir = ClientENV.getInstance().getUserExportDir();
	}

	@After
	public void restore() throws Exception {
		ClientENV.getInstance().setUserExportDir(exportDir);
		// With no earlier entry the key is removed rather than mapped to null.
		if (replaced == null)
			services().remove("accounttype");
		else
			services().put("accounttype", replaced);
	}

	/** Opened as AccounttypeUI's Import button does (ComponentUtil.showBillUI: in a dialog, here not shown). */
	static File_upUI open(File_upUI ui) {
		DeskTop.initPanel(ui);
		new JDialog().getContentPane().add(ui);
		return ui;
	}

	static File_upUI open(String id) {
		// The id must be in tempNodeMap before the constructor runs; it later shows up as the
		// upload's file_type, 22 in these tests.
		BaseBillUI.tempNodeMap.put("id", id);
		return open(new File_upUI());
	}

	File file(String name, String text, String charset) throws Exception {
		File f = folder.newFile(name);
		// The text is encoded explicitly, so a test controls the bytes exactly, such as GBK versus
		// UTF-8 with a byte order mark.
		Files.write(f.toPath(), text.getBytes(charset));
		return f;
	}

	/**
	 * Returns every text Answer collected from the dialogs shown while the action ran.
	 */
	static List<String> run(File file, Runnable action) {
		Answer answer = new Answer(file);
		ScreenTestSupport.withDialog(answer, action);
		return answer.texts;
	}

	/** Chooses the file in the form's file field; the screen keeps and previews it. */
	static void choose(File_upUI ui, File file) throws Exception {
		upload((BlobRefPane) ui.getBillForm().getFormComponent("file1name"), file);
	}

	/** Chooses the file in a file field as a click does (on the event thread), then lets the event thread finish. */
	static void upload(final BlobRefPane pane, File file) throws Exception {
		run(file, new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							pane.upload();
						}
					});
				} catch (Exception e) {
					// Runnable.run cannot throw checked exceptions, so invokeAndWait's exceptions
					// are wrapped.
					throw new RuntimeException(e);
				}
			}
		});
		// The event thread runs queued work in order, so once this empty task returns, everything
		// upload queued has finished, preview included.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	static List<String> click(final File_upUI ui, final String code, File file) {
		return run(file, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/**
	 * Five columns; line endings are CRLF, and trim() strips them where the header becomes
	 * spreadsheet cells.
	 */
	static final String HEADER = "机构编码,账户编码,账户名称,账户类型,备注\r\n";

	@Test
	public void aGbkFileIsPreviewedCheckedIntoErrorAndWarningFilesAndWrittenOnceValidated() throws Exception {
		File_upUI ui = open("22");
		choose(ui, file("bad.csv", HEADER + "0002,D901,测试账户,1,\r\n0002,D902,测试账户二,x,说明\r\n", "GBK"));
		File_upVO bad = (File_upVO) ui.getObj();
		assertEquals(Short.valueOf((short) 22), bad.getFile_type());
		// Three preview rows: the header plus two data rows.
		assertEquals(3, ui.detailTable.getRowCount());
		// imp_count must equal the file's data row count; 2 matches here.
		ui.getBillForm().setValue("imp_count", Long.valueOf(2));
		// Errors come before warnings in the collected texts, mirroring checkImport's two strings.
		assertEquals("[第2行账户类型[x]不是数字, 第1行备注为空]", click(ui, "Validate", null).toString());
		// Exec is refused until a Validate has passed.
		assertEquals("[请先进行校验！]", click(ui, "Exec", null).toString());
		File export = new File(folder.getRoot(), "errors.txt");
		assertEquals("[导出成功]", click(ui, "Export", export).toString());
		String text = new String(Files.readAllBytes(export.toPath()));
		assertTrue(text.contains("错误信息：\r\n第2行账户类型[x]不是数字") && text.contains("警告信息：\r\n第1行备注为空"));

		// The blank line between the two rows is not counted. The file therefore holds two
		// records, which is why imp_count 3 fails below and 2 passes.
		choose(ui, file("good.csv", HEADER + "0002,D901,测试账户,1,说明\r\n\r\n0002,D902,测试账户二,2,说明\r\n", "GBK"));
		// Choosing a new file drops the earlier upload record.
		assertNull(ui.file_up.findFile_upVO(bad.getPk_file_up()));
		ui.getBillForm().setValue("imp_count", Long.valueOf(3));
		assertEquals("[导入记录数[3]与文件中的记录数[2]不一致！]", click(ui, "Validate", null).toString());
		ui.getBillForm().setValue("imp_count", Long.valueOf(2));
		assertEquals("[校验成功!]", click(ui, "Validate", null).toString());
		String pk = ((File_upVO) ui.getObj()).getPk_file_up();
		assertEquals("[确认成功!]", click(ui, "Exec", null).toString());
		assertEquals(2, service.written.size());
		assertEquals("测试账户二", service.written.get(1)[2]);
		assertTrue(service.params.containsKey("fileup_businesstype"));
		assertTrue(ui.isHasInputed());
		// After Exec the upload record is gone as well, and isHasInputed reports the import.
		assertNull(ui.file_up.findFile_upVO(pk));
	}

	@Test
	public void xlsAndXlsxFilesAreReadFromTheirSecondRow() throws Exception {
		File xls = folder.newFile("types.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("账户类型", 0);
		// Row 0 holds the header's five cells and row 1 a data row; the xlsx copy changes only the
		// name cell, so the two files' rows can be told apart.
		String[][] cells = { HEADER.trim().split(","), { "0002", "D903", "xls账户", "1", "说明" } };
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++)
				sheet.addCell(new Label(c, r, cells[r][c]));
		workbook.write();
		workbook.close();
		File xlsx = folder.newFile("types.xlsx");
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFSheet types = book.createSheet("账户类型");
		for (int r = 0; r < cells.length; r++) {
			XSSFRow row = types.createRow(r);
			for (int c = 0; c < cells[r].length; c++)
				row.createCell(c).setCellValue(r == 1 && c == 2 ? "xlsx账户" : cells[r][c]);
		}
		FileOutputStream out = new FileOutputStream(xlsx);
		book.write(out);
		out.close();
		book.close();

		for (File file : new File[] { xls, xlsx }) {
			File_upUI ui = open("22");
			choose(ui, file);
			// Two preview rows, header and data, so imp_count is 1.
			assertEquals(2, ui.detailTable.getRowCount());
			ui.getBillForm().setValue("imp_count", Long.valueOf(1));
			assertEquals("[校验成功!]", click(ui, "Validate", null).toString());
			click(ui, "Exec", null);
		}
		// The same service instance serves both loop passes, so written holds the xls row first
		// and the xlsx row second.
		assertEquals("xls账户,xlsx账户", service.written.get(0)[2] + "," + service.written.get(1)[2]);
	}

	@Test
	public void theInputDialogChecksSuffixAndEncodingAndKeepsTheUploadForValidate() throws Exception {
		File_upUI ui = open("22");
		assertEquals("[不支持的文件类型导入]", click(ui, "Add", file("types.doc", HEADER, "GBK")).toString());
		// A UTF-8 file with a byte order mark is refused with the GBK encoding message.
		assertEquals("[请确认文件编码格式是GBK]", click(ui, "Add", file("bom.csv", "\ufeff" + HEADER, "UTF-8")).toString());
		// A valid file raises no dialog text at all.
		assertTrue(click(ui, "Add", file("one.csv", HEADER + "0002,D904,对话框账户,1,说明\r\n", "GBK")).isEmpty());
		// the upload is the signed-in group's: its one corporation (seeded)
		assertEquals("B_CORP01", ((File_upVO) ui.getObj()).getPk_corporation().getPk());
		ui.getBillForm().setValue("imp_count", Long.valueOf(1));
		assertEquals("[校验成功!]", click(ui, "Validate", null).toString());
		// This test never runs Exec, so it deletes its upload record itself.
		ui.file_up.delete(((File_upVO) ui.getObj()).getPk_file_up());
	}

	@Test
	public void theTemplateHoldsTheColumnsOfTheImportId() throws Exception {
		File_upUI ui = open("22");
		File template = new File(folder.getRoot(), "template.xls");
		assertEquals("[模板保存成功!]", click(ui, "DownloadTemplet", template).toString());
		// jxl reads back the saved template; its sheet name and first and last header cells match
		// HEADER's columns 0 and 4.
		jxl.Sheet sheet = Workbook.getWorkbook(template).getSheet(0);
		assertEquals("账户类型", sheet.getName());
		assertEquals("机构编码", sheet.getCell(0, 0).getContents());
		assertEquals("备注", sheet.getCell(4, 0).getContents());
	}
}
