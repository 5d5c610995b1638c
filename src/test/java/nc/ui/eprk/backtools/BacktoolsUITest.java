/*
 * Tests the administrator tools: the SQL query screen runs single SELECT statements, shows and
 * exports the rows, and its menu entry is present only while the client is an admin. The upload
 * screen copies a local file into a subfolder of the folder named by the config.dir property.
 * Helpers walk the component tree to find buttons, and they fire mouse clicks straight at the
 * button listeners. Global state (the admin flag, config.dir) is restored in finally blocks.
 */
package nc.ui.eprk.backtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import jxl.Workbook;
import nc.ui.eprk.ScreenTestSupport;
import nc.ui.eprk.SystemScreenTestSupport;

import org.junit.Test;

/** SQL查询工具 (for administrators) and 配置文件上传工具. */
public class BacktoolsUITest {

	/** The components of this class in c, in order. */
	private static List all(Component c, Class type, List found) {
		// Collects in pre-order: a container comes before its children, and the same list is
		// filled and returned through the recursion.
		if (type.isInstance(c))
			found.add(c);
		for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++)
			all(((Container) c).getComponent(i), type, found);
		return found;
	}

	/** Clicks the button of this text (the tools listen for mouse clicks); the messages shown. */
	private static String click(Component panel, String text, File file) {
		// Uses the first button whose text matches exactly; if none matches, it throws an
		// AssertionError carrying that text.
		for (Object o : all(panel, JButton.class, new ArrayList())) {
			final JButton button = (JButton) o;
			if (text.equals(button.getText()))
				return SystemScreenTestSupport.answer(file, new Runnable() {
					public void run() {
						// Calls each mouse listener with a one-click MOUSE_CLICKED event instead
						// of clicking the button programmatically.
						for (MouseListener l : button.getMouseListeners())
							l.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
					}
				});
		}
		throw new AssertionError(text);
	}

	private static boolean onMenu(String name) {
		// Builds a fresh desktop on each call, so the menu reflects the admin flag as it is at
		// that moment. Every menu-bar component is cast to a menu and every menu component to a
		// menu item.
		for (Component menu : new DeskTop().getJMenuBar().getComponents())
			for (Component item : ((JMenu) menu).getMenuComponents())
				if (name.equals(((javax.swing.JMenuItem) item).getText()))
					return true;
		return false;
	}

	@Test
	public void sqlQueryRunsSelectsOnlyAndExportsTheRows() throws Exception {
		ToftPanel ui = ScreenTestSupport.open(SQLQueryUI.class);
		JTextComponent sql = (JTextComponent) SystemScreenTestSupport.find(ui, javax.swing.JTextArea.class);
		// An update, and a SELECT followed by a second statement, must both be refused with the
		// SELECT-only message.
		sql.setText("update sm_org set org_name = 'x'");
		assertTrue(click(ui, "执行", null).contains("只支持查询(SELECT)语句!"));
		sql.setText("select pk_org from sm_org; drop table eprk_bank");
		assertTrue(click(ui, "执行", null).contains("只支持查询(SELECT)语句!"));
		sql.setText("select pk_org, org_name from sm_org where pk_org = '0002'");
		click(ui, "执行", null);
		JTable table = (JTable) SystemScreenTestSupport.find(ui, JTable.class);
		assertEquals(1, table.getRowCount());
		// Column 1 of the result table holds org_name for the single matching org.
		assertEquals("示例集团北京分公司", table.getValueAt(0, 1));
		// Exports into a fresh temp directory, so the workbook that is read can only come from
		// this click.
		File xls = new File(Files.createTempDirectory("sql").toFile(), "orgs.xls");
		assertTrue(click(ui, "导出", xls).contains("导出成功!"));
		Workbook book = Workbook.getWorkbook(xls);
		// The sheet's cell at column 1, row 1 carries the same name as the table's second column.
		assertEquals("示例集团北京分公司", book.getSheet(0).getCell(1, 1).getContents());
		book.close();

		assertTrue(onMenu("SQL查询工具"));
		// Turns the admin flag off to check that the menu entry disappears, and restores it in
		// finally so other tests still run as admin.
		ClientENV.getInstance().setAdmin(false);
		try {
			assertFalse(onMenu("SQL查询工具"));
		} finally {
			ClientENV.getInstance().setAdmin(true);
		}
	}

	@Test
	public void uploadCopiesTheLocalFileUnderTheConfigurationFolder() throws Exception {
		File config = Files.createTempDirectory("config").toFile();
		// Points the upload target at a temp folder; finally clears the property again.
		System.setProperty("config.dir", config.getPath());
		try {
			ToftPanel ui = ScreenTestSupport.open(UploadCfgFileUI.class);
			File local = new File(Files.createTempDirectory("local").toFile(), "Bank.xml");
			Files.write(local.toPath(), "<bill/>".getBytes("UTF-8"));
			// The first text field takes the local file path and the second the subfolder, so the
			// copy lands at config/billdef/Bank.xml.
			List fields = all(ui, javax.swing.JTextField.class, new ArrayList());
			((JTextComponent) fields.get(0)).setText(local.getPath());
			((JTextComponent) fields.get(1)).setText("billdef");
			click(ui, "执行", null);
			assertEquals("<bill/>", new String(Files.readAllBytes(new File(config, "billdef/Bank.xml").toPath()), "UTF-8"));
			// the question whether to overwrite it, closed unanswered, keeps the file there
			Files.write(local.toPath(), "<bill title=\"新\"/>".getBytes("UTF-8"));
			JButton found = null;
			// Keeps the last button with the run text, to click it while a dialog answer is
			// active.
			for (Object o : all(ui, JButton.class, new ArrayList()))
				if ("执行".equals(((JButton) o).getText()))
					found = (JButton) o;
			final JButton run = found;
			ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
				public void answer(JDialog dialog) {
					// Closes the overwrite question through a window-closing event rather than
					// with a button.
					dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				}
			}, new Runnable() {
				public void run() {
					for (MouseListener l : run.getMouseListeners())
						l.mouseClicked(new MouseEvent(run, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				}
			});
			// The file still holds the first content, so the new local text was not copied over
			// it.
			assertEquals("<bill/>", new String(Files.readAllBytes(new File(config, "billdef/Bank.xml").toPath()), "UTF-8"));
		} finally {
			System.clearProperty("config.dir");
		}
	}
}
