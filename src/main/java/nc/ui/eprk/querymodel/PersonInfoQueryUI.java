/*
 * Runs a person-record query screen that restricts ten custom reference pickers to the client's
 * group organisation and adds an Excel export with per-month contribution columns. onQuery caches
 * the condition map of the query just run, and onExport copies it and adds a start and end date
 * taken from a validated year-month dialog. The export then re-queries through the remote picker
 * in a background task, sorts the rows and writes them to an .xls file with jxl. Run a query
 * before exporting: onExport stops if no data is bound, and without a cached map only the date
 * range is sent.
 */
package nc.ui.eprk.querymodel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.itf.foundation.querymodel.QueryDataPicker;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.querymodel.ChooserFilter;
import gbu.ui.foundation.querymodel.ExportChooser;
import gbu.ui.foundation.querymodel.QueryComponent;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.QuerySortFld;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.ExportAllAction;
import gbu.ui.foundation.querymodel.table.QueryNormalTable;
import gbu.ui.foundation.querymodel.table.QueryTreeTable;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.FieldVO;

import java.awt.Component;
import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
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

import org.apache.commons.lang.StringUtils;
import org.jfree.data.time.Month;

public class PersonInfoQueryUI extends QueryModelUI {
	/**
	 * Accepts six digits: a four-digit year whose first digit is 1-9, then a month 01-12; a month
	 * of 13 or a five-digit value does not match.
	 */
	public static Pattern YEARMONTH_PERIOD=Pattern.compile("^([1-9]{1}\\d{3})((0([1-9]{1}))|(1[012]))$") ;
	/**
	 * Remote service looked up by the name "queryDataPicker" when the object is created; the
	 * export task uses it to re-run the query.
	 */
	QueryDataPicker queryDataPicker=(QueryDataPicker) RemoteObjectUtil.getRemoteObjec("queryDataPicker",
    		QueryDataPicker.class);
	/**
	 * Conditions of the last query, or null until onQuery runs; onExport copies them and never
	 * changes them.
	 */
	private Map conditions;
	
	@Override
	public void onQuery(){
		super.onQuery();
		// Runs after the inherited query so the cached map belongs to the query just executed.
		conditions =getContitionMap();
	}
	
	@Override
	public void postInit() {
		super.postInit();
		String pk_org=(String)ClientENV.getInstance().getValue("group_org");
		// Handles PK_DEFINE1 to PK_DEFINE10; fields that are not on the parameter panel come back
		// null and are skipped.
		for(int i=1;i<=10;i++){
			String pk_define="PK_DEFINE" + i;
			String businesstype="Person";
			UIRefPane customRef=(UIRefPane)param_panel.findDependCom(pk_define);
			// Limits the picker to reference rows whose custom reference belongs to an
			// organisation with one_level_org equal to pk_org and is the one configured for this
			// field name and the Person business type; pk_org is placed directly into the SQL
			// text.
			if(customRef!=null)
				customRef.getRefModel().addWherePart(
				"pk_custom_refdata in(  select ecr.pk_custom_refdata from eprk_custom_refdata ecr "
				+" left join eprk_custom_ref ecrf on ecr.pk_custom_ref = ecrf.pk_custom_ref "
				+" left join sm_org so on ecrf.pk_org = so.pk_org "
				+" where so.one_level_org = '"+pk_org+"' and ecrf.pk_custom_ref = (" 
				+" select ec.pk_custom_ref from eprk_custom_field ec where ec.pk_org = '"+pk_org+"' " 
				+" and ec.field_name = '"+pk_define+"' and ec.pk_businesstype = '"+businesstype+"'  ) )", false);
		}
	}

	public void onExport() {
		
	    // Stops the export if any active query component reports more than 10000 total rows.
	    List actcomlist = this.getAllActComs();
        Iterator it_controller = actcomlist.iterator();
        while (it_controller.hasNext()) {
            Object controller = it_controller.next();
            if (controller instanceof QueryComponent) {
                QueryComponent qc = (QueryComponent) controller;
                PageInfo pageInfo = qc.getPageInfo() ;
                int count =pageInfo.getM_iTotalRow() ;
                if (count > 10000) {
                    JOptionPane.showMessageDialog(this, "查询结果大于10000条，不可导出，请修改查询条件！");
                    return;
                }
            }
        }
        // An empty bound list means nothing has been queried yet, so the dialog is never shown.
        List uidatas = this.getWillBindDataList();
        if (uidatas == null || uidatas.size() == 0) {
            JOptionPane.showMessageDialog(this, "请先查询数据！"); 
            return;
        }
		JPanel panel=new JPanel(new FormLayout(
				"5dlu, 100dlu, 5dlu, 120dlu, 5dlu", " 5dlu, fill:default, 5dlu," +
						" fill:default, 5dlu"));
		CellConstraints cc = new CellConstraints();
		panel.add(new JLabel("缴费起始月份(如:201001)"),cc.xy(2,2));
		UITextField start_contrTextField=new UITextField();
		panel.add(start_contrTextField,cc.xy(4,2));
		panel.add(new JLabel("缴费截止月份(如:201001)"),cc.xy(2,4));
		UITextField end_contrTextField=new UITextField();
		// Default end month: the work date with dashes removed, cut to its first six characters,
		// so yyyy-MM-dd becomes yyyyMM.
		end_contrTextField.setText(ClientENV.getInstance().getWorkDate().replaceAll("-", "").substring(0, 6));
		panel.add(end_contrTextField,cc.xy(4,4));
		String year_begin=null;
		String year_end=null;
		int option=JOptionPane.showConfirmDialog(this,panel,"请输入缴费起始和截止月份",
				JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
		// Option 0 is OK. Each failed check shows a message, sets option to -1 and shows the same
		// panel again, so the typed text stays. The loop ends by break on valid input with option
		// still 0, or on cancel or close.
		while(true){
			if(option==0){
				if(StringUtils.isBlank(start_contrTextField.getText())
						||StringUtils.isBlank(end_contrTextField.getText())){
					show_MSG_DLG("没有输入缴费起始或截止月份");
					option=-1;
				}
				else{
					if(!YEARMONTH_PERIOD.matcher(start_contrTextField.getText()).matches()
							||!YEARMONTH_PERIOD.matcher(end_contrTextField.getText()).matches()){
						show_MSG_DLG("缴费起始月份或截止月份格式不正确");
						option=-1;
					}
					else{
						// A plain string comparison orders months correctly here because both
						// values have already matched the fixed six-digit pattern.
						if(start_contrTextField.getText().compareTo(end_contrTextField.getText())>0){
							show_MSG_DLG("缴费起始月份不能大于截止月份");
							option=-1;
						}
						else{
							int byear=Integer.valueOf(start_contrTextField.getText().substring(0, 4));
							int bmonth=Integer.valueOf(start_contrTextField.getText().substring(4, 6));
							int eyear=Integer.valueOf(end_contrTextField.getText().substring(0, 4));
							int emonth=Integer.valueOf(end_contrTextField.getText().substring(4, 6));
							DateFormat dateformate=new SimpleDateFormat("yyyy-MM-dd");
							// year_begin is the first day of the start month and year_end the last
							// day of the end month, both formatted as yyyy-MM-dd.
							year_begin=dateformate.format(new Month(bmonth,byear).getStart());
							year_end=dateformate.format(new Month(emonth,eyear).getEnd());
							// The month count is inclusive: January through December of one year
							// gives 12 and is accepted, while January through the next January
							// gives 13 and is rejected.
							if(cacuMonthes(year_begin,year_end).length>12){
								show_MSG_DLG("所选区间不能超过12个月");
								option=-1;
							}else{
								break;
							}
						}
					}
				}
				option=JOptionPane.showConfirmDialog(this,panel,"请输入缴费起始和截止月份",
						JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
			}
			else{
				break;
			}
		}
		// Cancelling or closing the dialog ends the export without choosing a file.
		if(option!=0){
			return;
		}
		ChooserFilter[] chooserfilters=getChooserFilters2();
		ExportChooser chooser=new ExportChooser(chooserfilters);
		chooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		String dest_path=chooser.getSelectedPath(this);
		if (dest_path!=null){
			// The first active component is cast to BaseQueryTable; both the columns and the query
			// id come from it.
			final BaseQueryTable querytable=(BaseQueryTable)getAllActComs().get(0);
			// A copy is used so the date keys added below do not go into the cached conditions.
			final Map cloneCondition=new HashMap();
			if (conditions!=null){
				cloneCondition.putAll(conditions);
			}
			// Dates are stored wrapped in single quotes; cacuMonthes strips the quotes again when
			// it reads them.
			cloneCondition.put("contr_begin_date", "'"+year_begin+"'");
			cloneCondition.put("contr_end_date", "'"+year_end+"'");
			String[] monthes=cacuMonthes(year_begin, year_end);
			// two columns per month: personal part (_p) and company part (_c)
			String[] contr_fields=new String[monthes.length*2];
			// Months map to field pairs: monthes[1] in yyyy-MM form gives contryyyyMM_p at i=2 and
			// contryyyyMM_c at i=3, so 3 months give 6 fields.
			for (int i=0;i<contr_fields.length;i++){
				if (i%2==0){
					contr_fields[i]="contr"+monthes[i/2].replace("-", "")+"_p";
				}else{
					contr_fields[i]="contr"+monthes[i/2].replace("-", "")+"_c";
				}
			}
			final ExportAllAction exportallaction = new ExportAllAction(querytable);
    	
			// Runs the query and sort inside BannerDialog.processAutoClose. Any exception is
			// rethrown unchecked, and the list is sorted only when the export action reports sort
			// fields.
			RunnableWithReturn run = new RunnableWithReturn() {

				@SuppressWarnings("unchecked")
				public Object run() {
					List list=null;
		    		try {
						list = queryDataPicker.queryForList(querytable.getQueryId(),cloneCondition);
						// 前台排序
						QuerySortFld[] sortFld = exportallaction.getQuerySortFld();
						if (sortFld != null && sortFld.length > 0) {
						    exportallaction.setSortFld(sortFld);
						    Collections.sort(list, exportallaction.getThisComparator());
						}
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
					return list;
				}
	    	};
	    	final List list= (List) BannerDialog.processAutoClose(run, this);
			// An empty result throws BusinessException before any file is created.
			if(list==null||list.size()==0){
				throw new BusinessException("没有查询出数据！");
			}
			exportDefaultExcel(querytable,exportallaction,list,dest_path,contr_fields);
			// Remembers the chosen file's folder for the next export; this runs even when writing
			// failed, because exportDefaultExcel catches its own errors.
			ClientENV.getInstance().setUserExportDir(chooser.getSelectedFile().getParentFile());
		}
    }
	
	/**
	 * Writes one sheet: headers in row 0 and list row r in sheet row r+1. The visible table
	 * columns come first in view order, followed by the contribution columns. Null values leave
	 * the cell empty, BigDecimal values become numeric cells and all other values become text.
	 */
	public void exportDefaultExcel(BaseQueryTable querytable, ExportAllAction exportallaction,List list, String dest_path,String[] contr_fields) {
		JTable jTable1 = querytable.getTable();
		WritableWorkbook workbook = null;
		try {
			if (dest_path == null || dest_path.trim().length() == 0) {
				return;
			}
			workbook = Workbook.createWorkbook(new File(dest_path));
			WritableFont font = new WritableFont(WritableFont.ARIAL, 9,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			WritableCellFormat titleformat = new WritableCellFormat(font);
			WritableSheet childsheet = workbook.createSheet(
					"Sheet" + (0 + 1), 0);
			int k2 = 0;
			// k is a view index. The header comes from the view, while the value is looked up by
			// converting k to the model index and reading that column's FieldVO code; k2 always
			// equals k.
			for (int k = 0; k < (querytable.getTable()).getColumnCount(); k++) {
				String headerName = jTable1.getColumnName(k);
				childsheet.addCell(new Label(k2, 0, headerName,
						titleformat));
				for(int r=0;r<list.size();r++){
					Map vo=(Map)list.get(r);
					int mI =querytable.getTable().convertColumnIndexToModel(k);
					FieldVO field=getColumnFieldVO(querytable,mI);
					Object o=vo.get(field.getCode());
					WritableCell cell = null;
					if(o!=null){
						if (o instanceof BigDecimal) {
							cell = new jxl.write.Number(k2,  r+1,
									((BigDecimal) o).doubleValue());
						}
						else{
							// Text is rendered with the renderer for row 0 and view column k for
							// every data row.
							cell = new Label(k2, r+1,
									this.getCellText(querytable, 0, k, o));
						}
						childsheet.addCell(cell);
					}
				}
				k2++;
			}
			int colcount=querytable.getTable().getColumnCount();
			// Contribution columns start at colcount, right after the last table column, and are
			// read straight from the row map by field name.
			for(int i=0;i<contr_fields.length;i++){
				childsheet.addCell(new Label(colcount+i, 0, getContrTitleString(contr_fields[i]), titleformat));
				for(int r=0;r<list.size();r++){
					Map vo=(Map)list.get(r);
					Object o=vo.get(contr_fields[i]);
					WritableCell cell = null;
					if(o!=null){
						if (o instanceof BigDecimal) {
							cell = new jxl.write.Number(colcount+i,  r+1,
									((BigDecimal) o).doubleValue());
						}
						else{
							cell = new Label(colcount+i, r+1,
									o.toString());
						}
						childsheet.addCell(cell);
					}
				}
				
			}

			workbook.write();
			workbook.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
				new File(dest_path).delete();
			}
			JOptionPane.showMessageDialog(jTable1, ex.getMessage());
			return;
		}
		JOptionPane.showMessageDialog(jTable1.getParent().getParent(), "导出成功！");
	}
	/**
	 * Turns contryyyyMM_p into yyyyMM followed by the personal-part label; every field not ending
	 * in _p gets the company-part label.
	 */
	private String getContrTitleString(String contr_field){
		StringBuffer sf=new StringBuffer();
		// strip the "contr" prefix and the "_p"/"_c" suffix
		sf.append(contr_field.substring(5, contr_field.length()-2));
		if(contr_field.endsWith("_p")){
			sf.append("个人缴费部分");
		}else{
			sf.append("单位缴费部分");
		}
		return sf.toString();
	}
	
	/**
	 * Returns an empty string for index -1 or a null value. Otherwise it passes o to the table's
	 * renderer and takes the text of a JLabel or JCheckBox, falling back to o.toString() for any
	 * other component.
	 */
	private String getCellText(BaseQueryTable querytable,int row,int column, Object o) {
		if (row==-1||column==-1)
			return "";
		if (o == null)
			return "";
		TableCellRenderer render = (TableCellRenderer) querytable.getTable().getCellRenderer(row, column);

		Component c = render.getTableCellRendererComponent(querytable.getTable(), o,
				false, false, row, column);
		String s = o.toString();
		if(c instanceof JLabel){
			s = ((JLabel)c).getText();
		}else if(c instanceof JCheckBox){
			s = ((JCheckBox)c).getText();
		}
		return s;
	}
	/**
	 * Column maps are keyed by the model index as a string; any table that is not a
	 * QueryNormalTable is cast to QueryTreeTable.
	 */
	private FieldVO getColumnFieldVO(BaseQueryTable querytable,int column){
		if(querytable instanceof QueryNormalTable)
			return (FieldVO)((QueryNormalTable)querytable).getTable_model().getColMap().get(column+"");
		else 
			return (FieldVO)((QueryTreeTable)querytable).getTreeTableModel().getColMap().get(column+"");
	}
	/**
	 * Takes dates in yyyy-MM-dd form, optionally quoted, and returns every month from begin to end
	 * inclusive as yyyy-MM. A begin after the end yields an empty array.
	 */
	private String[] cacuMonthes(String contr_begin_date,String contr_end_date){
		int byear=Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(0, 4));
		int bmonth=Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(5, 7));
		int eyear=Integer.valueOf(contr_end_date.replaceAll("'", "").substring(0, 4));
		int emonth=Integer.valueOf(contr_end_date.replaceAll("'", "").substring(5, 7));
		Month beginmonth=new Month(bmonth,byear);
		Month endmonth=new Month(emonth,eyear);
		List<String> monthList=new ArrayList();
		DecimalFormat monthformat=new DecimalFormat("00");
		while(beginmonth.compareTo(endmonth)<=0){
			monthList.add(""+beginmonth.getYearValue()+"-"+monthformat.format(beginmonth.getMonth()));
			beginmonth=(Month)beginmonth.next();
		}
		return (String[])monthList.toArray(new String[0]);
	}
	
	/**
	 * Offers only the XLS filter, matching the jxl workbook that exportDefaultExcel writes.
	 */
	public ChooserFilter[] getChooserFilters2() {
		ChooserFilter[] result = null;

		result = new ChooserFilter[] {  ChooserFilter.XLS_FILTER };
		return result;
	}
}
