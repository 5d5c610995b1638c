/*
 * Shows a paged, list-only view of Contr_listVO sign-up records that compares one submission with
 * the latest earlier one for the same operating org. setInitByPara parses an
 * op#serial_no#operate_org#pk_info_manage string into map. For the ops "change" and "all" it loads
 * the whole result into changeList or allList; for other ops it counts an HQL query built by
 * getFinalSql. paginationQuery then serves each page either from those lists or from a paged HQL
 * query, so for "change" and "all" setInitByPara must run first.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.table.BillTableCellRenderer;
import gbu.ui.foundation.util.BannerDialog;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import nc.itf.eprk.ContrCompare;
import nc.vo.eprk.Contr_listVO;

/**
 * 
 * 签约名单比较明细列表界面
 *
 */
public class ContrCompareUI extends BaseManagerUI {

	public ContrCompare contrCompare;
	
	/**
	 * Holds the parsed parameters under the keys op, serial_no, operate_org and pk_info_manage. It
	 * stays empty when the parameter string does not split into exactly four parts, which sends
	 * getFinalSql to its fallback query.
	 */
	Map<String,String> map = new HashMap<String, String>();
	//存放变化的记录
	List<Contr_listVO> changeList = null;
	//存放所有签约记录(包括没有变化的记录)
	List<Contr_listVO> allList = null;
	
	public Object newFormObject() {
		Contr_listVO clvo = new Contr_listVO();
		return clvo;
	}

	@Override
	public void init() {
		// Text containing "不一致" turns red and anything else is set back to black, because the
		// renderer is reused for every cell and would otherwise keep the last colour.
		getBillTable().getTable().getColumnModel().getColumn(0).setCellRenderer(new BillTableCellRenderer(){
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {		
				JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				if (value!=null && value.toString().contains("不一致")) {
					label.setForeground(Color.RED);
				}
				else{
					label.setForeground(Color.BLACK);
				}
				return label;
			}
			
		});
		// The first page loads right away only when a custom where clause was set, as
		// setInitByPara does, and no initial bill object was given.
		if (getCustomWhere()!=null && initBillObject==null) {
			paginationQuery(null);
		}
	}
	
	public BillDef getBillDef() {
		// The template is parsed once and cached in billDef, so later calls return the same object
		// with the query-item filtering already applied.
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			InputStream stream; 
			// A local client reads the template from the classpath under clientconfig/billdef;
			// otherwise it comes through ConfigFactory. In either case a missing stream fails at
			// once with a RuntimeException.
			if (getClientENV().isLocalhost()) {
				stream = this.getClass().getClassLoader().getResourceAsStream("clientconfig/billdef/"+getBillDefName()+".xml");
			} else {
				stream = ConfigFactory.getInputStream("billdef/"+getBillDefName()+".xml");
			}
			if (stream == null) throw new RuntimeException("找不到指定的模版");
			try {
				billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				// A failure while closing is ignored, so it cannot replace the parsed template or
				// an exception thrown while parsing.
				try { stream.close(); } catch (IOException e) { }
			}
			for(int i = 0; i<billDef.getFieldDefSources().length;i++){
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
			// For any org other than "0001", the pk_org item is dropped from the first query
			// definition and the other items keep their order.
			if("0001".equals(getClientENV().getPk_org()) == false){
				//不是集团用户,去掉组织参照
				QueryDef queDef = billDef.getQueryDefs()[0];
				List  list = new ArrayList<QueryItemDef>();
				for(int i = 0;i<queDef.getQueryItemDefs().length;i++){
					if(queDef.getQueryItemDefs()[i].getColCode().equals("pk_org")){
						continue;
					}
					list.add(queDef.getQueryItemDefs()[i]);
				}
				queDef.setQueryItemDef((QueryItemDef[]) list.toArray(new QueryItemDef[0]));
			}
		}
		return billDef;
	}
	
	public boolean isPagination() {
		return true;
	}
	
	//转义单引号,防止拼接HQL时注入
	private String sqlValue(String key) {
		// String.valueOf turns a missing key into the text "null". Each single quote is doubled,
		// so O'Brien becomes O''Brien inside the quoted HQL literal.
		return String.valueOf(map.get(key)).replace("'", "''");
	}
	
	public String getFinalSql(String hql) {
		// For "add", the query takes people listed under the given serial and org. It removes
		// those listed under the highest smaller serial_no of that org with info_status 4 and type
		// ContrList, and keeps only rows of pk_info_manage. If 003 and 005 are the earlier serials
		// that pass those filters, 007 is compared with 005.
		if("add".equals(map.get("op"))){
			hql = "  from Contr_listVO cl " +
				"                                               " +
				"      where cl.pk_person in ((select distinct ecl.pk_person " +
				"                                                        from Contr_listVO ecl "+
				"                                                       where ecl.pk_info_manage in " +
				"                                                           (select info.pk_info_manage " +
				"                                                             from Info_manageVO info " +   
				"                                                            where info.serial_no = '"+sqlValue("serial_no")+"'" +
				" and info.operate_org= '"+sqlValue("operate_org")+"') )"+
				"                minus                                                           " +
				"                (select distinct ecl.pk_person                                       " +
				"                  from Contr_listVO ecl                                      " +
				"                 where ecl.pk_info_manage in                                    " +
				"                       (select eim.pk_info_manage                               " +  
				"                          from Info_manageVO eim                             " +
				"                         where eim.serial_no =                                  " +
				"                               (select max(info.serial_no)                      " +
				"                                  from Info_manageVO info                    " +
				"                                 where info.serial_no < '"+sqlValue("serial_no")+"'  " +
				" 					and info.operate_org= '"+sqlValue("operate_org")+"' and info.info_status = 4 "+ 
				"                                   and info.pk_businesstype = 'ContrList'))))  and cl.pk_info_manage = '"+sqlValue("pk_info_manage")+"'";
		}
		else if("minus".equals(map.get("op"))){
			// For "minus", the query takes the reverse set: people of that previous serial who no
			// longer appear under the given one. The returned rows are the previous serial's
			// records, not rows of pk_info_manage.
			hql = "  from Contr_listVO cl " +
			"                                               " +
			"      where cl.pk_person in (                (select distinct ecl.pk_person " +
			"                                                        from Contr_listVO ecl "+
			"                                                       where ecl.pk_info_manage in " +
			"                                                           (select eim.pk_info_manage " +
			"                                                         from Info_manageVO eim " +    
			"                                                        where eim.serial_no = " +
			"                                                                (select max(info.serial_no) " +
			"                                                               from Info_manageVO info " +
			"                                                              where info.serial_no < '"+sqlValue("serial_no")+"'  " +
			" 					and info.operate_org= '"+sqlValue("operate_org")+"' and info.info_status = 4 "+ 
			"                                                                and info.pk_businesstype = 'ContrList')))" +
			"                minus                                                           " +
			"(select distinct ecl.pk_person                                       " +
			"                  from Contr_listVO ecl                                      " +
			"                 where ecl.pk_info_manage in                                    " +
			"                       (select info.pk_info_manage                                   " +  
			"                          from Info_manageVO info                            " +
			"                         where info.serial_no = '"+sqlValue("serial_no")+"'" +
			" and info.operate_org= '"+sqlValue("operate_org")+"') )"+
			") and cl.pk_info_manage in (select eim.pk_info_manage                               " +  
			"                          from Info_manageVO eim                             " +
			"                         where eim.serial_no =                                  " +
			"                               (select max(info.serial_no)                      " +
			"                                  from Info_manageVO info                    " +
			"                                 where info.serial_no < '"+sqlValue("serial_no")+"'  " +
			" 					and info.operate_org= '"+sqlValue("operate_org")+"' and info.info_status = 4 "+ 
			"                                   and info.pk_businesstype = 'ContrList'))";
		}
		else{
			//不显示
			hql = " from Contr_listVO cl where cl.pk_org = '0003'";
		}
		return hql;
	}

	@Override
	public BaseBusiness getBusinessProxy() {
		return contrCompare;
	}
	/**
	 * For "change", changeList is loaded through the server method getChanegeContr. For "all",
	 * allList is loaded by invoking getAllChangeContr with map under a banner dialog. Any other op
	 * only counts the HQL rows. A count of zero throws BusinessException before anything is shown.
	 */
	public void setInitByPara(String para) {
		//para格式: op#serial_no#operate_org#pk_info_manage
		map.clear();
		String[] ss = para.split("#");
		if (ss.length == 4)
        {
			map.put("op", ss[0]);
			map.put("serial_no", ss[1]);
			map.put("operate_org", ss[2]);
			map.put("pk_info_manage",ss[3]);
		}
		// The raw parameter becomes the custom where clause, which init checks to decide whether
		// to load the first page.
		setCustomWhere(para);
		String finalsql = getFinalSql(null);
		int count = 0;
		if (ss.length == 4 && "change".equals(ss[0])) {
			changeList = (List<Contr_listVO>) process("getChanegeContr",new Object[]{ss[1],ss[2],"1"});
			count = changeList.size();
		}
		else if(ss.length == 4 && "all".equals(ss[0])){//所有记录
			// The method is looked up by name on the proxy's runtime class and invoked by
			// reflection; any failure is wrapped in a RuntimeException inside the banner task.
			final Method method = getMethod("getAllChangeContr", contrCompare.getClass());
			RunnableWithReturn run = new RunnableWithReturn() {
				public Object run() {
					try {
						return method.invoke(contrCompare, map);
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
				}
			};
			allList = (List<Contr_listVO>) BannerDialog.processAutoClose(run, this);
			count = allList.size();
		}
		else {
			int size = getBusinessProxy().queryCount(getBillObjectClass(), finalsql);
			count = size;
		}
		if (count == 0) {
			throw new BusinessException("没有找到相关联的记录");
		}
	}
	/**
	 * The work runs inside BannerDialog.processAutoClose and refreshes the page totals. Afterwards
	 * the table's rows are replaced with the returned page and the pagination bar is updated.
	 */
	public List paginationQuery(String hql) {
		RunnableWithReturn run = new RunnableWithReturn() {
			public Object run() {
				try {
					String finalsql = getFinalSql(hql);
					int size = 0 ;
					if("change".equals(map.get("op"))){
						//变化
						size = changeList.size();
					}
					else if("all".equals(map.get("op"))){
						size = allList.size();
					}
					else{
						size = getBusinessProxy().queryCount(getBillObjectClass(), finalsql);
					}
					int perpaycount = 1000;
					pageInfo.setM_iRowCountPerPage(perpaycount);
                    int oldpagecount = pageInfo.getM_iTotalPage();
                        // Ceiling division with pages of 1000 rows: 2500 rows give 2500/1000+1 = 3
                        // pages, 2000 rows give 2, and 0 rows give 0.
                        int newpagecount = size == 0 ? 0:(size%perpaycount)!=0?size/perpaycount+1:size/perpaycount;
                        pageInfo.setM_iTotalPage(newpagecount);
                        pageInfo.setM_iTotalRow(size);
                        // This is the zero-based first row of the current page, so page 3 starts
                        // at 1000 * (3 - 1) = 2000.
                        int nowrow = pageInfo.getM_iRowCountPerPage()* (pageInfo.getM_iCurrentPage() - 1);
                        List rslist = null;
                        // For "change" and "all", the current page is cut from the in-memory
                        // list, so the end row is start plus the page's row count.
                        if("change".equals(map.get("op"))){
    						//变化
                        	rslist = changeList.subList(Math.min(nowrow, size), Math.min(nowrow + pageInfo.getM_iRowCountPerPage(), size));
    					}
    					else if("all".equals(map.get("op"))){
    						// Both bounds are clamped to size, so page 3 of 2500 rows gives
    						// subList(2000, 2500) with 500 rows, and a page past the end gives an
    						// empty list instead of an exception.
    						rslist = allList.subList(Math.min(nowrow, size), Math.min(nowrow + pageInfo.getM_iRowCountPerPage(), size));
    					}
    					else{
                        rslist = getBusinessProxy().pageQuery(finalsql, nowrow,pageInfo.getM_iRowCountPerPage());
    					}
                        pageInfo.setM_iStartRow(nowrow);
                        // The end row counts the rows actually returned, for example 2000 + 500 =
                        // 2500 on a short last page.
                        pageInfo.setM_iEndRow(nowrow + rslist.size());
                        billTable.getTable().firePropertyChange("pagecount", oldpagecount, newpagecount);
					return rslist; 
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		List list = (List) BannerDialog.processAutoClose(run, this);
		billTable.clear();
		billTable.addAll(list);
		pnbar.updateView();
		return list;
	}
	
	/**
	 * The method is left empty so the screen stays on the list view.
	 */
	public void onCard(){
    	//不切换到卡片界面
    }
	
	/**
	 * The form goes under the card FORM and the list panel under the card VIEW, and VIEW is shown
	 * first.
	 */
	protected JComponent createControl() {
		JTaskPane tablePanel = new JTaskPane();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setOpaque(false);
		tablePanel.add(getListMainPanel(), BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		managerPanel.add(cardScrollPane, "FORM");
		listScrollPane = new JScrollPane(tablePanel);
		managerPanel.add(tablePanel, "VIEW");
		layout.show(managerPanel, "VIEW");
		setMinimumSize(new Dimension(0, 0));
		return managerPanel;
	}
	
	public void setFieldState() {
		super.setFieldState();
	}
}
