/*
 * Lets the user type a SELECT statement, run it through the remote simpleBusiness service, view
 * the rows in a table and export them to an .xls file. The execute handler stores the returned
 * list of row maps in result and derives colname from the first row's keys. Export later reads
 * both, so it only has data after a query returned rows. Clear empties the editor, restores the
 * placeholder table and sets result to null. The layout is a vertical split pane, with the editor
 * and buttons above and the result table below.
 */
package nc.ui.eprk.backtools;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.export.ExcelFileFilter;
import gbu.ui.foundation.util.RemoteObjectUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SQLQueryPanel extends JPanel {

	/**
	 * Maps each row's first value to a table of that row's non-null column values; a later row
	 * with the same first value replaces the earlier entry.
	 */
	private Hashtable infoHash;

	/**
	 * Row maps from the last query. It is null before any query and after Clear, and it may be
	 * empty if the last query found nothing.
	 */
	private List result = null;

	private String[] colname;

	private JSplitPane splitPane;

	private JTextArea sqlText;

	private JButton commit;

	private JButton reset;

	private JButton export;

	private JTable searchResult;

	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		SQLQueryPanel ui = new SQLQueryPanel();
		frame.add(ui);
		frame.setVisible(true);
	}

	public SQLQueryPanel() {
		super();
		try {
			JPanel jPanel2 = new JPanel();
			BorderLayout jPanel2Layout = new BorderLayout();
			jPanel2.setLayout(jPanel2Layout);
			JPanel jPanel3 = new JPanel();
			jPanel2.add(jPanel3, BorderLayout.SOUTH);
			commit = new JButton();
			commit.setText("执行");
			jPanel3.add(commit);
			commit.setFont(new java.awt.Font("宋体", 0, 12));
			commit.setPreferredSize(new java.awt.Dimension(81, 22));
			commit.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					commitMouseClicked(evt);
				}
			});
			reset = new JButton();
			reset.setText("清除");
			jPanel3.add(reset);
			reset.setFont(new java.awt.Font("宋体", 0, 12));
			reset.setPreferredSize(new java.awt.Dimension(77, 22));
			reset.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					resetMouseClicked(evt);
				}
			});
			export = new JButton();
			export.setText("导出");
			jPanel3.add(export);
			export.setFont(new java.awt.Font("宋体", 0, 12));
			export.setPreferredSize(new java.awt.Dimension(73, 22));
			export.setSize(77, 22);
			export.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					exportMouseClicked(evt);
				}
			});
			JLabel jLabel5 = new JLabel();
			jPanel2.add(jLabel5, BorderLayout.NORTH);
			jLabel5.setText("请在下面输入SQL语句:");
			jLabel5.setPreferredSize(new java.awt.Dimension(749, 22));
			jLabel5.setFont(new java.awt.Font("宋体", 0, 12));
			sqlText = new JTextArea();
			jPanel2.add(sqlText, BorderLayout.CENTER);
			sqlText.setPreferredSize(new java.awt.Dimension(748, 131));
			sqlText.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.LOWERED));
			sqlText.setBackground(new java.awt.Color(255, 255, 255));
			sqlText.setFont(new java.awt.Font("宋体", 0, 12));
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			splitPane = new JSplitPane();
			this.add(splitPane, BorderLayout.CENTER);
			splitPane.setOneTouchExpandable(true);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			JScrollPane scrollPane = new JScrollPane();
			splitPane.setLeftComponent(scrollPane);
			JPanel toolsPanel = new JPanel();
			scrollPane.getViewport().add(toolsPanel);
			BorderLayout toolsPanelLayout = new BorderLayout();
			toolsPanel.setLayout(toolsPanelLayout);
			toolsPanel.add(jPanel2, BorderLayout.CENTER);
			JScrollPane scrollPane_1 = new JScrollPane();
			splitPane.setRightComponent(scrollPane_1);
			// Placeholder model with one blank cell under a single header; resetMouseClicked
			// restores the same shape.
			TableModel searchResultModel = new DefaultTableModel(
					new String[][] { { "" } }, new String[] { "查询结果" });
			searchResult = new JTable();
			JScrollPane jScrollPane3 = new JScrollPane();
			jScrollPane3.getViewport().add(searchResult);
			scrollPane_1.getViewport().add(jScrollPane3);
			searchResult.setModel(searchResultModel);
			splitPane.setDividerLocation(260);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected void exportMouseClicked(MouseEvent evt) {
		// Checking for both null and empty covers Clear and a query with no rows, the cases in
		// which colname may be unset or stale.
		if (result == null || result.size() < 1) {
			JOptionPane.showMessageDialog(this, "没有数据!");
			return;
		}

		String destPath = getDestPath(this);
		// An empty path means the chooser was cancelled or the overwrite question was dismissed.
		if (destPath.equals("")) {
			return;
		}
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(new File(
					destPath));
			// 创建sheet
			WritableSheet personSheet = workbook.createSheet("person", 0);
			WritableFont headFont = new WritableFont(WritableFont.ARIAL, 9,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			WritableCellFormat headFormat = new WritableCellFormat(headFont);
			// 表格头
			String[] personHead = this.colname;
			// The header goes in sheet row 0, so data row r is written at sheet row r + 1; null
			// values leave their cell empty.
			for (int c = 0; c < personHead.length; c++) {
				Label label = new Label(c, 0, personHead[c]);
				personSheet.addCell(label);
			}
			for (int r = 0; r < result.size(); r++) {
				Map map = (Map) result.get(r);
				for (int c = 0; c < personHead.length; c++) {
					if (map.get(personHead[c]) != null) {
						Label label = new Label(c, r + 1, map
								.get(personHead[c]).toString());
						personSheet.addCell(label);
					}
				}
			}
			// 写入文件
			workbook.write();
			workbook.close();
		} catch (Exception ex) {
			// On failure the workbook is also closed before the error message is shown.
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
			JOptionPane.showMessageDialog(this, "导出失败!");
			ex.printStackTrace();
			return;
		}

		JOptionPane.showMessageDialog(this, "导出成功!");

	}

	/**
	 * Returns the JOptionPane result, which is YES_OPTION, NO_OPTION, or CLOSED_OPTION when the
	 * dialog is dismissed.
	 */
	public int show_YESNO_DLG(String message) {
		JEditorPane editpane = new JEditorPane();
		editpane.setText(message);
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(160, 60));
		JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		return JOptionPane.showConfirmDialog(this, jspane, "confirm",
				JOptionPane.YES_NO_OPTION);

	}

	/**
	 * The .xls suffix is appended when missing, so report becomes report.xls, and the existence
	 * check uses the suffixed name. Answering No to the overwrite question reopens the chooser
	 * through a recursive call. Closing the question returns an empty string.
	 */
	private String getDestPath(Component ui) {
		JFileChooser filechooser = new JFileChooser("C:\\");
		filechooser.setFileFilter(new ExcelFileFilter("xls"));
		int result = filechooser.showSaveDialog(ui);
		File file = filechooser.getSelectedFile();
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File file2 = new File(checkPostfix(file));
			if (file2.exists()) {
				int dialogresult = this.show_YESNO_DLG("文件已存在,是否覆盖?");
				if (dialogresult == JOptionPane.YES_OPTION) {
					return checkPostfix(file2);
				} else if (dialogresult == JOptionPane.NO_OPTION) {
					return getDestPath(ui);
				} else {
					return "";
				}
			} else {
				return checkPostfix(file2);
			}
		}
		return "";
	}

	private String checkPostfix(File file) {
		return (!file.getPath().endsWith(".xls")) ? file.getPath() + ".xls"
				: file.getPath();
	}

	private void commitMouseClicked(MouseEvent evt) {
		System.out.println("commit.mouseClicked, event=" + evt);
		if (sqlText.getText().length() == 0 || sqlText.getText() == null) {
			JOptionPane.showMessageDialog(this, "请在下边编辑框中输入要执行的查询语句!");
			return;
		}
		String strSql = sqlText.getText().toLowerCase().trim();
		// After lower-casing and trimming, the text is rejected if it contains insert, update or
		// delete anywhere, even inside a name such as updated_at. It is also rejected if it does
		// not start with select, or still holds a semicolon after one trailing semicolon is
		// removed. So "select 1;" passes and "select 1; select 2" is refused.
		if ((strSql.indexOf("insert") > -1) || (strSql.indexOf("update") > -1)
				|| (strSql.indexOf("delete") > -1) || !strSql.startsWith("select")
				|| strSql.replaceFirst(";$", "").indexOf(";") > -1) {
			JOptionPane.showMessageDialog(this, "只支持查询(SELECT)语句!");
			return;
		}
		SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil
				.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		// The original text is sent, not the lower-cased, trimmed copy.
		result = simpleBusiness.queryDataBaseForList(sqlText.getText());
		if (result.size() <= 0) {
			JOptionPane.showMessageDialog(this, "没有查到任何数据!");
			return;
		}
		// Column names come from the first row's key order. Each row's values are then placed by
		// position, so column j shows the j-th entry of that row's values().
		int count = ((Map) result.get(0)).keySet().size();
		colname = new String[count];
		Object[] o = ((Map) result.get(0)).keySet().toArray();
		for (int i = 0; i < count; i++) {
			colname[i] = o[i].toString();
		}
		String[][] teminfo = new String[result.size()][count];
		infoHash = new Hashtable();
		Object[] tmp;
		Hashtable psnpropties;
		for (int i = 0; i < result.size(); i++) {
			tmp = new Object[count];
			tmp = ((Map) result.get(i)).values().toArray();
			psnpropties = new Hashtable();
			for (int j = 0; j < tmp.length; j++) {
				if (tmp[j] != null) {
					teminfo[i][j] = tmp[j].toString();
					psnpropties.put(colname[j], tmp[j]);
				}
			}
			if (tmp[0] != null) {
				infoHash.put(tmp[0], psnpropties);
			}

		}
		ResultTableMoudle resultMoudle = new ResultTableMoudle(teminfo, colname);
		searchResult.setModel(resultMoudle);
		// The preferred viewport is 100 pixels per column and 30 per row; for example, 3 columns
		// and 5 rows give 300 by 150.
		searchResult.setPreferredScrollableViewportSize(new Dimension(teminfo[0].length * 100, teminfo.length * 30));
		this.splitPane.setDividerLocation(250);
	}

	private void resetMouseClicked(MouseEvent evt) {
		System.out.println("cancle.mouseClicked, event=" + evt);
		sqlText.setText("");
		ResultTableMoudle resultMoudle = new ResultTableMoudle(
				new String[][] { { "" } }, new String[] { "查询结果" });
		searchResult.setModel(resultMoudle);
		result = null;
	}

}
