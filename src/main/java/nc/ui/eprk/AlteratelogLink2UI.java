/*
 * Lists change-log records page by page, turning the stored bytes of each record back into the
 * value object it captured and showing those objects in the bill table. Each query fills a map
 * from every shown object to its log record, so the card view and export can work on the selected
 * object and still reach the log's file name and raw bytes. The bill definition is read from an
 * XML template once and cached. Unless the client org is "0001", the pk_org item is removed from
 * the first query definition.
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.bs.foundation.XMLVOUtil;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.UIFileChooser;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.Alteratelog;
import nc.vo.eprk.AlteratelogVO;

public class AlteratelogLink2UI extends BaseManagerUI{

	public Alteratelog alteratelog;
	private AbstractValueObject[] selectedvos;
	/**
	 * Keyed by pk_alteratelog. It is filled on every query and never cleared, so it grows with
	 * entries from earlier pages.
	 */
	private HashMap logVoMap = new HashMap();
	/**
	 * Maps each parsed object to the log record it came from; onExport finds the selected object's
	 * bytes here.
	 */
	private HashMap sourceVoMap = new HashMap();
	public AbstractValueObject[] getBillObjects(){
		return this.selectedvos;
	}
	
	public AbstractValueObject getBillObject(){
		return (AbstractValueObject)billObject;
	}
	
	public void init(){
		paginationQuery(getSQLWhere());
	}
	
	/**
	 * Runs inside BannerDialog.processAutoClose: it counts the matching rows, sets the page
	 * totals, fetches one page, parses it and refills the table.
	 */
	public List paginationQuery(final String hql){
		RunnableWithReturn run=new RunnableWithReturn(){
			public Object run(){
				try {
					String finalsql = getFinalSql(hql);

					int size = getBusinessProxy().queryCount(getBillObjectClass(), finalsql);

					int perpaycount=pageInfo.getM_iRowCountPerPage();
					// Total pages round up, e.g. 45 rows at 20 per page gives 45%20=5, so 2+1=3
					// pages; 40 rows gives 2; 0 rows gives 0.
					pageInfo.setM_iTotalPage((size==0?0:(size%perpaycount==0?size/perpaycount:size/perpaycount+1)));
					pageInfo.setM_iTotalRow(size);

					// The current page is 1-based, so page 3 at 20 rows per page starts at offset
					// 40.
					int nowrow = pageInfo.getM_iRowCountPerPage() * (pageInfo.getM_iCurrentPage()-1);

					List rslist = getBusinessProxy().pageQuery(finalsql, nowrow, pageInfo.getM_iRowCountPerPage());

					pageInfo.setM_iStartRow(nowrow);
					// The end row uses the rows actually returned, so a short last page of 45 rows
					// ends at 45, not 60.
					pageInfo.setM_iEndRow(nowrow + rslist.size());

					List volist = getSourceVO(rslist);
					billTable.getModel().clear();
					billTable.getModel().addRows(volist);
					pnbar.updateView();
					return rslist;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		
		return (List)BannerDialog.processAutoClose(run,this);
		
	}
	
	/**
	 * Fetches the full content for the page's log records, then parses each record's bytes_context
	 * as XML into a value object; the result follows the order of getAllContext's list.
	 */
	private List getSourceVO(List list) {
		List array = alteratelog.getAllContext((AlteratelogVO[]) list
				.toArray(new AlteratelogVO[] {}));
		List source = new ArrayList(); 
		XMLVOUtil util = new XMLVOUtil();
		
		for(int i=0;i<array.size();i++){ 
			AlteratelogVO vo = (AlteratelogVO)array.get(i);
			AbstractValueObject avo = (AbstractValueObject)util.getAlterateVOFormXML(new ByteArrayInputStream(vo.getBytes_context()));
			source.add(avo) ;
			logVoMap.put(vo.getPk_alteratelog(), vo);
			sourceVoMap.put(avo, vo);
		}
		return source;
	}

	public Object newFormObject(){
		AlteratelogVO vo = new AlteratelogVO();
		return vo;
	}
	
	public void onCard(){
		this.setCreatingNew(false);
		switchToCardView(getBillObject());
		this.getBillForm().setEditable(false);
	}
	
	/**
	 * If the source bill has no logs, the parent shows a message and this UI is not opened;
	 * otherwise the records from getDetail are added as rows and the UI opens as a dialog.
	 */
	public void showBySourceBill(BaseBillUI parentComponent,
			String source_bill_pk) {
		List alteratelogs = alteratelog
				.getDetail(source_bill_pk);
		if (alteratelogs.size() == 0) {
			parentComponent.show_MSG_DLG("该记录没有变更日志");
			return;
		}
		getBillTable().addAll(alteratelogs);
		String title = "变更日志";  
		ComponentUtil.showBillUI(parentComponent,title,this,null);
	}
	
	/**
	 * 导出
	 */
	public void onExport() {
		UIFileChooser jFileChooser = new UIFileChooser();
		FileFilter filerfilter = new FileFilter() {
			public boolean accept(File f) {
				// Lists only entries that are not regular files, matching the directories-only
				// selection mode.
				return !f.isFile();
			}

			public String getDescription() {
				return "目录";
			}
		};

		jFileChooser
				.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		int result = jFileChooser.showSaveDialog(this);

		if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
			if (jFileChooser.getSelectedFile() == null)
				return;
			String path = jFileChooser.getSelectedFile().getPath();
			try {
				// The log is found through the object selected in the table, and the file takes
				// the log's file_name inside the chosen directory.
				AlteratelogVO vo = (AlteratelogVO) sourceVoMap.get(getBillObject());
				File file = new File(path + File.separator + vo.getFile_name());
				File parentfile = new File(file.getParent());
				// Creates any missing folders, including ones named in file_name, before the
				// stream opens.
				parentfile.mkdirs();

				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(vo.getBytes_context());
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				// I/O failures are rethrown as BusinessException with the same message; other
				// errors are wrapped, and the success message is skipped.
				throw new BusinessException(e.getMessage());
			} catch (IOException e) {
				throw new BusinessException(e.getMessage());
			}catch (Exception e) {
				throw new RuntimeException(e);
			}
			show_MSG_DLG("导出成功");
		}
	}
	
	public String getBillDefName() {
		return "Alteratelog";
	}
	
	public String getInitWhere(){
		// The org pk is joined into a quoted SQL literal as it stands.
		return "pk_org='"+getClientENV().getPk_org()+"'";
	}
	
	/**
	 * 获取billdef
	 */
	public BillDef getBillDef() {
		// Loaded once per instance; later calls return the cached definition.
		if(billDef==null){
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
				InputStream inputs = null;
				// On localhost the template comes from the classpath under clientconfig/billdef;
				// otherwise it comes from ConfigFactory under billdef.
				if (getClientENV().isLocalhost()) {
					inputs = getClass().getClassLoader().getResourceAsStream(
							"clientconfig/billdef/" + getBillDefName()
									+ ".xml");
				} else
					inputs = ConfigFactory.getInputStream("billdef/"
							+ getBillDefName() + ".xml");

				if (inputs == null)
					throw new RuntimeException("找不到指定的模版");
				// The reader is closed in finally even if parsing fails; a failure on close is
				// ignored.
				InputStreamReader reader = new InputStreamReader(inputs);
				try {
					billDef = (BillDef) xs.fromXML(reader);
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				// Each field source's map is built right after parsing, before the definition is
				// returned.
				for (int i = 0; i < billDef.getFieldDefSources().length; i++)
					billDef.getFieldDefSources()[i].setFieldDefToMap();
				if (!"0001".equals(getClientENV().getPk_org())) {
					// Keeps every query item except pk_org, in its original order.
					QueryDef queDef = (QueryDef) billDef.getQueryDefs()[0];
					List list = new ArrayList();
					for (int i = 0; i < queDef.getQueryItemDefs().length; i++) {
						if (!queDef.getQueryItemDefs()[i].getColCode().equals(
								"pk_org")) {
							list.add(queDef.getQueryItemDefs()[i]);
						}
					}
					queDef.setQueryItemDef((QueryItemDef[]) list
							.toArray(new QueryItemDef[] {}));
				}
			}
		
		return billDef;
	}
	/**
	 * Loads the same way for any template name, but a local variable shadows the field, so nothing
	 * is cached and each call parses a new instance.
	 */
	public BillDef getBillDef(String name) {
		BillDef billDef=null;
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
			InputStream inputs = null;
			if (getClientENV().isLocalhost()) {
				inputs = getClass().getClassLoader().getResourceAsStream(
						"clientconfig/billdef/" + name
								+ ".xml");
			} else
				inputs = ConfigFactory.getInputStream("billdef/"
						+name + ".xml");

			if (inputs == null)
				throw new RuntimeException("找不到指定的模版");
			InputStreamReader reader = new InputStreamReader(inputs);
			try {
				billDef = (BillDef) xs.fromXML(reader);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			for (int i = 0; i < billDef.getFieldDefSources().length; i++)
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			if (!"0001".equals(getClientENV().getPk_org())) {
				QueryDef queDef = (QueryDef) billDef.getQueryDefs()[0];
				List list = new ArrayList();
				for (int i = 0; i < queDef.getQueryItemDefs().length; i++) {
					if (!queDef.getQueryItemDefs()[i].getColCode().equals(
							"pk_org")) {
						list.add(queDef.getQueryItemDefs()[i]);
					}
				}
				queDef.setQueryItemDef((QueryItemDef[]) list
						.toArray(new QueryItemDef[] {}));
			}
		
	return billDef;
}
}
