/*
 * Manages error records from importing contract detail data, each one a Contr_detail_errVO master
 * with a set of Contr_person_detail_errVO children, limited to orgs under the client's root org.
 * onExport asks for an .xls path through getDestPath, then exportDefaultExcel writes one sheet per
 * master row. Each sheet holds the master's header and values followed by its children's header
 * and rows. Cell text comes from getCellText, which uses the on-screen renderers so the exported
 * text matches what is displayed.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ExportTable;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ArraySet;

import java.awt.Component;
import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.ContrDetailErr;
import nc.vo.eprk.Contr_detail_errVO;
import nc.vo.eprk.Contr_person_detail_errVO;
import nc.vo.eprk.enumtype.Billstatus;

import org.apache.commons.lang.StringUtils;

/**
 * 签约明细导入错误档案
 */
public class ContrDetailErrUI extends BaseMasterDetailUI{

	public ContrDetailErr contrDetailErr;
	String initwhere;
	
	public Object newFormObject() {
		// New masters start in the client's current org with an empty child set, so the set is not
		// null for new records.
		Contr_detail_errVO vo = new Contr_detail_errVO();
		vo.setPk_org(getClientENV().getCurOrg());
		vo.setContr_person_detail_errset(new ArraySet());
		return vo;
	}
	
	public Object newChildFormObject(Object parentObj,int index) {
		Contr_person_detail_errVO  vo = new Contr_person_detail_errVO();
		return vo;
	}
	
	public void init() {
		super.init();
		// The last column of the child table gets a preferred width of 100, both in the list view
		// and in the form's child table.
		int lastcol = getChildBillTable()[0].getTable().getColumnModel().getColumnCount() - 1;
		getChildBillTable()[0].getTable().getColumnModel().getColumn(lastcol).setPreferredWidth(100);
		getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(lastcol).setPreferredWidth(100);
	}
	
	public void onExport() {
		// When the master list is empty, a message is shown and no file is written.
		if (getBillTable().getModel().getRowCount() == 0) {
			show_MSG_DLG("没有可导出的错误信息!");
			return ;
		}
		boolean sucessExport = exportDefaultExcel();
		if (sucessExport) {
			show_MSG_DLG("导出完成!");
		}
	}
	
	private JFileChooser fileChooser;
	/**
	 * Returns the chosen path with .xls added. It returns "" when the dialog is not approved or
	 * the overwrite prompt is closed, and null when the user declines to overwrite;
	 * exportDefaultExcel treats both as a cancel. The chosen folder is saved as the export
	 * directory even when the overwrite is refused.
	 */
	private String getDestPath() {
		String fPath = "";
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		int result = fileChooser.showSaveDialog(null);
		fileChooser.getFileFilter().getDescription();
		File file = fileChooser.getSelectedFile();
		if (file != null && result == javax.swing.JFileChooser.APPROVE_OPTION) 
		{
			File tFile = new File(addSuffix(file));
			ClientENV.getInstance().setUserExportDir(tFile.getParentFile());
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(null, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}
	
	private String addSuffix(File file) {
		// The check ignores case: report.XLS stays as it is, and report becomes report.xls.
		if (!file.getPath().toLowerCase().endsWith(".xls")) {
			return file.getPath() + ".xls";
		}
		return file.getPath();
	}
	
	public boolean exportDefaultExcel() {
		BillTable masterTable = getBillTable();
		WritableWorkbook workbook = null;
		try {
			String destexportpath = getDestPath();
			if (destexportpath == null || destexportpath.trim().length() == 0) return false;
			workbook = Workbook.createWorkbook(new File(destexportpath));
			WritableFont font = new WritableFont(WritableFont.ARIAL, 9, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			List list = masterTable.getModel().getRows();
			WritableSheet sheet = null;
			Iterator iterator = null;
			AbstractValueObject vo = null;
			WritableCellFormat titleformat = new WritableCellFormat(font);
			int sheetindex = 0;
			// Each master row becomes its own sheet, named by its 1-based position and the org
			// name, so the first row gives "1-" plus that name.
			for (iterator = list.iterator(); iterator.hasNext();) {
				Contr_detail_errVO mastervo = (Contr_detail_errVO)iterator.next();
				sheet = workbook.createSheet((sheetindex + 1) + "-" + mastervo.getPk_org().getName(), sheetindex);
				int currentrow = 0;
				// Each sheet has the title at row 0, master headers at row 1 and master values at
				// row 2. After two skipped rows, the child title sits at row 4, child headers at
				// row 5, and one child per row from row 6.
				sheet.addCell(new Label(currentrow, 0, "缴费错误信息列表", titleformat));
				currentrow++;
				int masterHeaderCol = 0 ;
				int masterHeaderOutCol = 0;
				while (masterHeaderCol < masterTable.getTable().getColumnCount()) {
					// Columns bound to the selected property are skipped and the output column
					// steps back, so the next columns close the gap: view columns selected, code,
					// name land at sheet columns 0 and 1.
					if("selected".equals(masterTable.getTableDef().getProperties()[masterTable.getTable().convertColumnIndexToModel(masterHeaderCol)])){
						masterHeaderOutCol--;
					}
					else{
					  sheet.addCell(new Label(masterHeaderOutCol, currentrow,masterTable.getTable().getColumnName(masterHeaderCol),titleformat));
					}
					masterHeaderCol++;
					masterHeaderOutCol++;
				}

				currentrow++;
				int masterDataCol = 0;
				int masterDataOutCol = 0;
				while (masterDataCol < masterTable.getTable().getColumnCount()){
					vo = mastervo;
					Object value = null;
					// Values are read in on-screen column order by mapping each view index to its
					// model property.
					int modelIndex = masterTable.getTable().convertColumnIndexToModel(masterDataCol);
					if ("selected".equals(masterTable.getTableDef().getProperties()[modelIndex])) {
						masterDataOutCol--;
					} else {
				     value = vo.get(masterTable.getTableDef().getProperties()[modelIndex]);
					}
					if (value != null){
						WritableCell cell = null;
						// BigDecimal values become numeric cells, other values are written as the
						// renderer's text, and null values leave the cell empty.
						if (value instanceof BigDecimal){
							cell = new jxl.write.Number(masterDataOutCol, currentrow,((BigDecimal) value).doubleValue());
						}else {
							cell = new Label(masterDataOutCol, currentrow,getCellText(masterTable.getTable(), 0, masterDataCol,value));
						}
						sheet.addCell(cell);
					}
					masterDataCol++;
					masterDataOutCol++;
				}
				currentrow++;currentrow++;
				sheet.addCell(new Label(0, currentrow,"人员缴费错误明细列表", titleformat));
				currentrow++;
				BillTable childTable = getChildBillTable()[0];
				int childHeaderCol = 0;
				int childHeaderOutCol = 0;
				while (childHeaderCol < childTable.getTable().getColumnCount())
				{
					if("selected".equals(childTable.getTableDef().getProperties()[childTable.getTable().convertColumnIndexToModel(childHeaderCol)])){
						childHeaderOutCol--;
					}
					else{
					     sheet.addCell(new Label(childHeaderOutCol,currentrow, childTable.getTable().getColumnName(childHeaderCol), titleformat));
					}
					childHeaderCol++;
					childHeaderOutCol++;
				}
				currentrow++;
				// Child rows come from the master VO's own set, not from the child table, so each
				// sheet lists only that master's children.
				for(Iterator iterator2 = mastervo.getContr_person_detail_errset().iterator(); iterator2.hasNext();)
				{
					Contr_person_detail_errVO bvo = (Contr_person_detail_errVO)iterator2.next();
					int childDataCol = 0;
					int childDataOutCol = 0 ;
					while (childDataCol < childTable.getTable().getColumnCount())
					{
						int modelIndex = childTable.getTable().convertColumnIndexToModel(childDataCol);
						Object value = null;
						if ("selected".equals(childTable.getTableDef().getProperties()[modelIndex]))
							childDataOutCol--;
						else
							value = bvo.get(childTable.getTableDef().getProperties()[modelIndex]);
						if (value != null)
						{
							WritableCell cell = null;
							if (value instanceof BigDecimal)
								cell = new jxl.write.Number(childDataOutCol, currentrow,((BigDecimal)value).doubleValue());
							else
								cell = new Label(childDataOutCol, currentrow,getCellText(childTable.getTable(), 0, childDataCol, value));
							sheet.addCell(cell);
						}
						childDataCol++;
						childDataOutCol++;
					}
					currentrow++;
				}

				sheetindex++;
			}

			// The workbook is written only after every sheet is built. On any exception it is
			// closed without writing, the message is shown and false is returned.
			workbook.write();
			workbook.close();
			return true;
		}catch (Exception ex) {
			ex.printStackTrace();
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception closeEx) {
				}
			}
			JOptionPane.showMessageDialog(this, ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Holds one ExportTable per source JTable, created on first use and reused for every later
	 * cell of that table.
	 */
	private Map copyedTableMap = new HashMap();
	public String getCellText(JTable table, int row, int column, Object value) {
		if (copyedTableMap.get(table) == null) {
			copyedTableMap.put(table, new ExportTable(table));
		}
		ExportTable exporttable = (ExportTable)copyedTableMap.get(table);
		String s;
		Component c;
		// A row or column of -1 gives an empty string.
		if (row == -1 || column == -1) {
			return "";
		}
		if (value == null) {
			s = "";
		} else if ((value instanceof BigDecimal) || (value instanceof Integer) || (value instanceof Long)) {
			s = value.toString();
		} else {
			TableCellRenderer render = exporttable.getCellRenderer(row, column);
			c = render.getTableCellRendererComponent(exporttable, value, false, false, 0, column);
			s = value.toString();
			if (c instanceof JLabel) {
				s = ((JLabel) c).getText();
			} else if (c instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) c;
				s = box.getText();
			}
		}
		return s;
	}
	
	String[] filterCardButton = new String[] { "Export" };

	protected String[] getFilterCardButton() {
		return filterCardButton;
	}

	/**
	 * The clause is built once and cached: it selects orgs whose root_org is the client's org and
	 * whose billstatus is BACK. Later calls return the same clause even if the client org changes.
	 */
	public String getInitWhere() {
		if (initWhere == null) {
			initWhere = "vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
					+ getClientENV().getPk_org()
					+ "' and sub.billstatus = "
					+ Billstatus.BACK.getShort() + ") ";
		}
		return initWhere;
	}
	
	public void onQuery() {
		// While the vo.period field is blank or only whitespace, the query is refused with a
		// message.
		JTextField tf = (JTextField)getQueryCardPanel().getFieldJComponent("vo.period");
		if(StringUtils.isBlank(tf.getText())){
			show_MSG_DLG("请输入缴费年月！");
			return;
		}
		super.onQuery();
	}
}
