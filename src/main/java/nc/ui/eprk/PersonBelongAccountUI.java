/*
 * Screen that computes which persons belong to which account under the selected organisation.
 * onAccount and onImportlist each fill the shared list field, from a calculation and from an
 * uploaded list. paginationQuery cuts the displayed pages from that field, and onExportAll writes
 * every row of it to an .xls file with jxl. onQuery clears the table and recomputes the list with
 * onAccount before the base query runs, and the query panel's num_define1 field shows the
 * resulting person count.
 */
package nc.ui.eprk;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.PersonBelongAccount;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.LabeledEnumResolver;
import org.springframework.core.enums.StaticLabeledEnumResolver;

public class PersonBelongAccountUI extends BaseManagerUI {

	public PersonBelongAccount personBelongAccount;
	
	
	/**
	 * Organisation subquery built in init; it starts empty and init appends to it.
	 */
	String condtion = "";
	public void init() {
		UIRefPane orgRef = (UIRefPane)getQueryCardPanel().getFieldJComponent("vo.pk_org");
		
		// Limits the subquery to organisations under the client's root whose billstatus equals the
		// short code of Billstatus.BACK.
		condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+ getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
		orgRef.getRefModel().addWherePart(
				" pk_org in ("+condtion+") ");
		
		UITextField num_define1 = (UITextField)getQueryCardPanel().getFieldJComponent("vo.num_define1");		

		num_define1.setEditable(false);
		
		UIRefPane pk_org = (UIRefPane)getQueryCardPanel().getFieldJComponent("vo.pk_org");
		// Preselects the client's current organisation, so onAccount has an organisation even if
		// the user picks none.
		pk_org.setPK(this.getClientENV().curOrg.getPk());

	}
	
	public Object newFormObject(){
		PersonVO personVO = new PersonVO();
		 
		return personVO;
	}
		
    /**
     * Shared result rows. onAccount and onImportlist replace this list; paginationQuery and
     * onExportAll read it.
     */
    public List list;
	//按照归属规则执行归属
	public void onAccount(){
		UITextField num_define1 = (UITextField)getQueryCardPanel().getFieldJComponent("vo.num_define1");
		// The count is reset before the calculation runs. It ends blank when no rule is found and
		// holds the service's person count otherwise.
		num_define1.setText("0");
		// The map carries the keys pk_org, name, plan_code, identity_no, account_date and isorg,
		// all taken from the query panel.
		Map parameters = new HashMap();
		
		UIRefPane orgRef = (UIRefPane)getQueryCardPanel().getFieldJComponent("vo.pk_org");
		parameters.put("pk_org",orgRef.getRefPK() );
		
		//姓名
		UITextField name = (UITextField)getQueryCardPanel().getFieldJComponent("vo.name");
		parameters.put("name",name.getText());
		
		//账号
		UITextField plan_code = (UITextField)getQueryCardPanel().getFieldJComponent("vo.plan_code");
		parameters.put("plan_code",plan_code.getText());
		
		//身份证号
		UITextField identity_no = (UITextField)getQueryCardPanel().getFieldJComponent("vo.identity_no");
		parameters.put("identity_no",identity_no.getText());
		
		//核算日期
		UIRefPane account_date = (UIRefPane)getQueryCardPanel().getFieldJComponent("vo.date_define1");
		parameters.put("account_date", account_date.getRefPK());
		
		//是否组织机构计算
		JCheckBox isorg = (JCheckBox)getQueryCardPanel().getFieldJComponent("vo.char_define1");		
		
		// The checkbox is sent as the string "Y" when selected and "N" otherwise.
		if(isorg.isSelected()){
			parameters.put("isorg", "Y");
		} else {
			parameters.put("isorg", "N");
		}
		
		// Sends the map as the only argument of the "Account" process and keeps the returned rows
		// as list.
		list = (List)process("Account", new Object[]{parameters});
		
		String errMessage = personBelongAccount.getErrMessage();
		// A non-empty service message is shown, but the result is still processed afterwards.
		if (!errMessage.equals("")) {
			show_MSG_DLG(errMessage);
		}
		if(list.size() == 0){
			show_MSG_DLG("没有找到归属规则,不能计算!");
			num_define1.setText("");
		} else {
			num_define1.setText(new StringBuilder(String.valueOf(personBelongAccount.getPersonCount())).toString());	
			num_define1.setEditable(false);
		}
	}
	/**
	 * Marks this screen as paged; paginationQuery cuts each page from list.
	 */
	public boolean isPagination() {
		return true;
	}	
	//导入归属清单
	public void onImportlist(){
		if(tempNodeMap == null) tempNodeMap = new HashMap<>();
		tempNodeMap.put("id", "20");

		File_upUI fileupui = new File_upUI();
		
		UIRefPane account_date = (UIRefPane)getQueryCardPanel().getFieldJComponent("vo.date_define1");
		// The account date is handed to the upload screen before it is shown.
		fileupui.setAccount_date(account_date.getRefPK());
		
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		// Rows staged by the upload are read back after the dialog; a null result leaves the table
		// and list unchanged.
		List list = personBelongAccount.tempList();
		if(list!=null){
		
			String errMessage = personBelongAccount.getErrMessage();
			if (!errMessage.equals("")) {
				show_MSG_DLG(errMessage);
			}
			
			getBillTable().clear();
			getBillTable().addAll(list);		
			UITextField num_define1 = (UITextField)getQueryCardPanel().getFieldJComponent("vo.num_define1");		
			// The count is of distinct plan codes, not of rows. Example: rows with plan codes P1,
			// P1 and P2 give 2.
			Set set = new ArraySet();
			for(int i=0;i<list.size();i++){
				PersonVO pvo = (PersonVO)list.get(i);
				String plan_code = pvo.getPlan_code();
				if(!set.contains(plan_code)) set.add(plan_code);
			}	
			num_define1.setText(new StringBuilder(String.valueOf(set.size())).toString());

			// Replacing list lets paging and export work on the imported rows.
			this.list = list;
		}
	}	
	/**
	 * Unlike onImportlist, this shows the plain row count and does not replace list.
	 */
	public void showImportlist(List list){
		
		getBillTable().clear();
		getBillTable().addAll(list);		
		UITextField num_define1 = (UITextField)getQueryCardPanel().getFieldJComponent("vo.num_define1");			
		num_define1.setText(new StringBuilder(String.valueOf(list.size())).toString());	
		num_define1.setEditable(false);
	}	
	public void onExportAll() {
		
		// The emptiness check looks at the table's current rows, while the rows written come from
		// list.
		int kk = getBillTable().getModel().getRowCount();
		if(kk==0){
			show_Err_DLG("没有数据,不能导出!");
			return;
		}
		BillTable billTable = (BillTable) getBillTable();
		JTable jTable1 = billTable.getTable();
		String destexportpath = null;
		try
		{
			destexportpath = getDestPath2();
			if (destexportpath == null || destexportpath.trim().length() == 0) return;

			WritableWorkbook workbook = Workbook.createWorkbook(new File(
					destexportpath));
			try {
			WritableFont font = new WritableFont(WritableFont.ARIAL, 9,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			WritableCellFormat titleformat = new WritableCellFormat(font);
			WritableSheet childsheet = workbook.createSheet("Sheet1", 0);
			for (int k = 0; k < jTable1.getColumnCount(); k++) {
				childsheet.addCell(new Label(k, 0, jTable1.getColumnName(k), titleformat));
				// Rows are written from list, not from the visible page, starting at sheet row 1
				// because row 0 holds the headers.
				for (int r = 0; r < list.size(); r++) {
					PersonVO pvo = (PersonVO)list.get(r);					
					String fieldName = null;
					String classtype = "";
					// A column's field is found by matching its header to a field definition
					// label; a column with no match gets only its header.
					for (int fieldNum = 0; fieldNum < billTable.pds.getFieldDefs().length; fieldNum++) {
						if (jTable1.getColumnName(k).equals(billTable.pds.getFieldDefs()[fieldNum].getLabel())) {
							fieldName = billTable.pds.getFieldDefs()[fieldNum].getField();	
							classtype=billTable.pds.getFieldDefs()[fieldNum].getParameter();						
							break;
						}
					}
					if(fieldName!=null){
						Object o =pvo.get(fieldName);
						WritableCell cell = null;
						if (o instanceof BigDecimal) {
							 cell = new jxl.write.Number(k, r + 1,
									((BigDecimal) o).doubleValue());
						}  else if (o instanceof Integer) {
							cell = new jxl.write.Number(k, r + 1,((Integer) o)
											.intValue());
						} else if (o instanceof AbstractRefDataVO) {
							cell = new Label(k, r + 1, ((AbstractRefDataVO) pvo.get(fieldName)).getCode());
						} else if(o instanceof Short ){
							// For Short values, the field definition's parameter names an enum
							// class, and the code is resolved to that enum's label. Example: a
							// code of 1 is written as the label of that class's enum entry with
							// code 1.
							Class clazz = Class.forName(classtype);
							LabeledEnumResolver enumResolver = new StaticLabeledEnumResolver();
							LabeledEnum type = enumResolver.getLabeledEnumByCode(clazz,(Short)o);
							cell = new Label(k, r + 1, type.getLabel());
						}else if(o==null)
							cell = new Label(k, r + 1, "");
						else
							cell = new Label(k, r + 1, pvo.get(fieldName).toString());
						childsheet.addCell(cell);
					}
				}
			}
			workbook.write();
			} finally {
			// The workbook is closed in finally, whether or not the write succeeds.
			workbook.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// A failed export deletes the partly written file before the error dialog appears.
			if (destexportpath != null) new File(destexportpath).delete();
			show_Err_DLG("导出失败!");
			return;
		}
		show_MSG_DLG("导出成功!");
	}
	private String getDestPath2()
	{
		BillTable billTable = (BillTable) super.getBillTable();
		JTable jTable1 = billTable.getTable();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		fileChooser.setLocation(300, 200);
		fileChooser.setFileFilter(new ExportFilter("xls"));
		int result = fileChooser.showSaveDialog(jTable1);
		fileChooser.getFileFilter().getDescription();
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if ((file != null) && (result == JFileChooser.APPROVE_OPTION)) {
			File tFile = new File(addSuffix(file));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(jTable1,
						"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION)
					fPath = tFile.getPath();
				else if (subResult == JOptionPane.NO_OPTION)
					fPath = null;
			}
			else
			{
				fPath = tFile.getPath();
			}
		}
		if (fPath != null && fPath.length() > 0)
			getClientENV().setUserExportDir(new File(fPath).getParentFile());
		return fPath;
	}
	private String addSuffix(File file)
	  {
	    // The test ignores case. Example: "out/report" becomes "out/report.xls", while "a.XLS" is
	    // kept as it is.
	    if (!file.getPath().toLowerCase().endsWith(".xls")) return file.getPath() + ".xls";
	    return file.getPath();
	  }

	
	public void onQuery() {
		 // list is recomputed by onAccount before the base query runs, so the query works on fresh
		 // calculation results.
		 billTable.clear();  
         this.onAccount(); 
         super.onQuery();
	}
	 /**
	  * The empty override makes this action do nothing on this screen.
	  */
	 public void onCard(){
         
     }
	 
	/**
	 * modelName is ignored; the page comes from list. Page count is size divided by page size,
	 * rounded up. Example: 45 rows at 20 per page give 3 pages, and page 3 starts at row 40 and is
	 * clipped to 45, giving 5 rows. The start row, end row and totals are stored in pageInfo, and
	 * a pagecount change is fired on the table.
	 */
	public List paginationQuery(final String modelName) {		
		RunnableWithReturn run = new RunnableWithReturn(){
			public Object run(){
				try {
					List rslist = list;
					int size = rslist.size();
					int perpaycount = pageInfo.getM_iRowCountPerPage();
					int oldpagecount = pageInfo.getM_iTotalPage();
					int newpagecount =  size==0?0:(size%perpaycount!=0)?size/perpaycount+1:(size/perpaycount);
					pageInfo.setM_iTotalPage(newpagecount);
					pageInfo.setM_iTotalRow(size);
					int nowrow = pageInfo.getM_iRowCountPerPage()*(pageInfo.getM_iCurrentPage()-1);

					rslist = list;
					if(nowrow + perpaycount > size){
						rslist = rslist.subList(nowrow, size );
					} else  {
						rslist = rslist.subList(nowrow, nowrow + perpaycount );
					}
					pageInfo.setM_iStartRow(nowrow);
					pageInfo.setM_iEndRow(nowrow + rslist.size());
					billTable.getTable().firePropertyChange("pagecount", oldpagecount, newpagecount);
					return rslist;
					
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}				
		}; 
		// The page is computed through BannerDialog.processAutoClose; the table is then refilled
		// with that page and the pagination bar refreshed.
		List list= (List)BannerDialog.processAutoClose(run, this);
		billTable.clear();
	    billTable.addAll(list);
	    
	    pnbar.updateView();
	    
		return list;
	}
	  
	
}
