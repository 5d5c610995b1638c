/*
 * Shows the change-log history of another bill type inside that bill's own list and card UI,
 * reused here. The constructor creates the source UI class by name and moves its list panels, bill
 * form, table and paging bar into this manager panel. It then wires paging, selection and
 * double-click listeners. Each page query counts and fetches log records, then getSourceVO
 * rebuilds the logged bill objects from their stored XML so the source UI's columns can show them.
 * sourceVoMap links each rebuilt object back to its log record, which onExport uses to write the
 * stored bytes to disk.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.bs.foundation.XMLVOUtil;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.base.BaseTreeUI;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageMasterDetailUI;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.UIFileChooser;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.Alteratelog;
import nc.vo.eprk.AlteratelogVO;

public class AlteratelogLinkUI extends BaseManagerUI {


	/**
	 * Service for log records, called by getSourceVO and showBySourceBill. It is not assigned in
	 * this class, so it must be set before either of them runs.
	 */
	public Alteratelog alteratelog;

	private JComponent oldJC;
	private ToftPanel toft = null;
	/**
	 * Set by the mouse listener only when more than one row is selected at click time, and
	 * returned by getBillObjects.
	 */
	private AbstractValueObject[] selectedvos;
	private AbstractValueObject selectedvo;
	/**
	 * Log records keyed by their primary key, with entries added on every page load.
	 */
	private HashMap logVoMap = new HashMap();
	/**
	 * Maps each rebuilt source object to the log record it was parsed from. onExport looks up the
	 * current bill object here, so the key must be the exact object shown in the table.
	 */
	private HashMap sourceVoMap = new HashMap();

	/**
	 * source_calss must name a ToftPanel subclass with a public no-arg constructor. Reflection
	 * failures are rethrown unchecked.
	 */
	public AlteratelogLinkUI(String source_calss) {
        
			try {
				managerPanel.removeAll();
				try {
					// The client environment flag is true only while the source UI is being
					// constructed. The finally block clears it even if instantiation throws.
					this.getClientENV().setValue("AlteratelogLinkUI", Boolean.TRUE);
					toft = (ToftPanel) Class.forName(source_calss)
							.newInstance();
				} finally {
					this.getClientENV().setValue("AlteratelogLinkUI", null);
				}
				JTaskPane	tableTaskPanel = new JTaskPane();
				tableTaskPanel.setOpaque(false);
				tableTaskPanel.add(getQueryPanel());
				// The first matching branch decides which panels, form, table and paging bar are
				// taken. Master-detail types give both their main and body list panels, while
				// manager and tree types give only the main list.
				if (PageMasterDetailUI.class.isAssignableFrom(toft.getClass())) {
					
					tableTaskPanel.add(((PageMasterDetailUI) (Object) toft)
							.getListMainPanel());
					tableTaskPanel.add(((PageMasterDetailUI) (Object) toft)
							.getListBodyPanel());
					managerPanel.add(new JScrollPane(tableTaskPanel), "VIEW");
					managerPanel.add(new JScrollPane(
							((PageMasterDetailUI) (Object) toft).getBillForm()
									.getControl()), "FORM");
					billForm = ((PageMasterDetailUI) (Object) toft).getBillForm();
					// 去除单据ui的表体分页栏
					((PageMasterDetailUI) (Object) toft).removeBodyPnbar();
					// The main list's paging bar drives paging here, so pageInfo and pnbar both
					// come from it.
					pageInfo = ((PageMasterDetailUI) (Object) toft).getListMainPagenavigationBar().getPageInfo();
					billTable = ((PageMasterDetailUI) (Object) toft)
					.getBillTable();;
					pnbar = ((PageMasterDetailUI) (Object) toft).getListMainPagenavigationBar();
				} else if (BaseMasterDetailUI.class.isAssignableFrom(toft
						.getClass())) {
					
					tableTaskPanel.add(((BaseMasterDetailUI) toft)
							.getListMainPanel());
					tableTaskPanel.add(((BaseMasterDetailUI) toft)
							.getListBodyPanel());
					managerPanel.add(new JScrollPane(tableTaskPanel), "VIEW");
					managerPanel.add(new JScrollPane(
							((BaseMasterDetailUI) toft).getBillForm()
									.getControl()), "FORM");
					billForm = ((BaseMasterDetailUI) toft).getBillForm();
					pageInfo = ((BaseMasterDetailUI) toft).getListMainPagenavigationBar().getPageInfo();
					billTable = ((BaseMasterDetailUI) toft)
					.getBillTable();
					pnbar = ((BaseMasterDetailUI) toft).getListMainPagenavigationBar();
				} else if (BaseManagerUI.class.isAssignableFrom(toft.getClass())) {
					tableTaskPanel.add(((BaseManagerUI) toft).getListMainPanel());
					managerPanel.add(new JScrollPane(tableTaskPanel), "VIEW");
					managerPanel.add(new JScrollPane(
							((BaseManagerUI) toft).getBillForm().getControl()), "FORM");
					billForm = ((BaseManagerUI) toft).getBillForm();
					pageInfo = ((BaseManagerUI) toft).getMainPagenavigationBar().getPageInfo();
					billTable = ((BaseManagerUI) toft)
					.getBillTable();;
					pnbar = ((BaseManagerUI) toft).getMainPagenavigationBar();
				}else if (BaseTreeUI.class.isAssignableFrom(toft.getClass())) {
					tableTaskPanel.add(((BaseTreeUI) (Object) toft).getListMainPanel());
					managerPanel.add(new JScrollPane(tableTaskPanel), "VIEW");
					managerPanel.add(new JScrollPane(
							((BaseTreeUI) (Object) toft).getBillForm().getControl()), "FORM");
					billForm = ((BaseTreeUI) (Object) toft).getBillForm();
					pageInfo = ((BaseTreeUI) (Object) toft).getMainPagenavigationBar().getPageInfo();
					billTable = ((BaseTreeUI) (Object) toft)
					.getBillTable();;
					pnbar = ((BaseTreeUI) (Object) toft).getMainPagenavigationBar();
				}
				
				pagena = new PageNavigationAdapter(pageInfo,this) {
					public void reLoadPage(PageInfo pageinfo) {
						// 按查询面板当前条件重新查询
						String where = getQueryCardPanel().getWhereSql();
						// When the query panel returns null, "1=1" is used so the re-query still
						// has a condition to pass.
						if (where == null) {
							where = "1=1";
						}
						paginationQuery(where);
					}
				};
				pnbar.addPageNavigationListener(pagena);

				billTable.getSelectionModel().addListSelectionListener(
						new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {
								// Only the final event of a selection gesture is handled. Exactly
								// one selected row becomes the bill object; zero or several rows
								// clear it. The buttons are re-evaluated either way.
								if (!e.getValueIsAdjusting()) {
									int selectedRowCount = billTable.getTable().getSelectedRowCount();
									if( selectedRowCount == 1 ){
										refreshBillObject(billTable.getSelectedObjects()[0]);
									} else {
										refreshBillObject(null);
									}
									
									changeButtonState();
								}
							}
						});

				// 表格上增加双击监听器
				// 调卡片，刷新按钮状态
				billTable.getTable().addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent evt) {
						// A double-click opens the card only when a bill object is current. Any
						// other click just records the selection, storing several rows in
						// selectedvos or a single row in billObject.
						if (!evt.isConsumed() && evt.getClickCount() >= 2
								&& getBillObject() != null) {
							onCard();
							changeButtonState();
						} else {
							billTable.getSelectionRow();
							Object[] Obj = billTable.getSelectedObjects();
							if( Obj.length > 1 ){
								selectedvos = (AbstractValueObject[]) Obj;
							} else if (Obj.length == 1 ) {
								billObject = Obj[0];
							}
						}
					}
				});
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}

	}
	
	
	public AbstractValueObject[] getBillObjects(){
		return selectedvos;
	}
	

	@Override
	public AbstractValueObject getBillObject() {
		return (AbstractValueObject)billObject;
	}

	/**
	 * 初始来缺省的查询条件，和初始应该显示的列表
	 */
	@Override
	public void init() {
		paginationQuery(getSQLWhere());
	}

	@Override
	public List paginationQuery(final String hql) {
		// 构建本次查询条件内的所有分录数据
		RunnableWithReturn run = new RunnableWithReturn() {

			public Object run() {
				try {
					String finalsql = getFinalSql(hql);
					int size = getBusinessProxy().queryCount(
							getBillObjectClass(), finalsql);
					// 先计算需要显示的页码数
					int perpaycount = pageInfo.getM_iRowCountPerPage();
					// Example: 25 matching rows at 10 per page gives 25 % 10 = 5, so 25 / 10 + 1 =
					// 3 pages. Twenty rows gives exactly 2 pages, and 0 rows gives 0 pages.
					pageInfo.setM_iTotalPage(size == 0 ? 0 : size
							% perpaycount != 0 ? size / perpaycount + 1
							: size / perpaycount);
					// 计算当前页对应实际需要排除的数据行
					pageInfo.setM_iTotalRow(size);
					// Offset of the first row on the current page: page 3 at 10 per page skips 10
					// * (3 - 1) = 20 rows. The end row counts the rows actually returned, so a
					// short last page ends early.
					int nowrow = pageInfo.getM_iRowCountPerPage()
							* (pageInfo.getM_iCurrentPage() - 1);

					List rslist = getBusinessProxy().pageQuery(finalsql,
							nowrow, pageInfo.getM_iRowCountPerPage());
					pageInfo.setM_iStartRow(nowrow);
					pageInfo.setM_iEndRow(nowrow + rslist.size());
					// The table shows the rebuilt source objects, but the caller receives the raw
					// log records.
					List volist = getSourceVO(rslist);
					// 列表界面更新数据
					billTable.getModel().clear();
					billTable.getModel().addRows(volist);
					pnbar.updateView();
					return rslist;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		// The query runs through BannerDialog.processAutoClose with this panel as owner. Any
		// failure inside it surfaces as a RuntimeException wrapping the cause.
		return (List) BannerDialog.processAutoClose(run,this);
	}
	
	private List getSourceVO(List list){
		// Fetches the full content of the page's log records in one call. The returned list, not
		// the input, drives the loop.
		List array = alteratelog.getAllContext((AlteratelogVO[])list.toArray(new AlteratelogVO[0]));
		List source = new ArrayList();
		XMLVOUtil util = new XMLVOUtil();
		for( int i = 0;i < array.size();i ++ ){
			AlteratelogVO vo = (AlteratelogVO)array.get(i);
			// Each record's stored bytes are parsed as XML into a bill object. The object is then
			// stamped with who changed it and when, so those values come from the log rather than
			// from the snapshot.
			AbstractValueObject avo = util.getAlterateVOFormXML(new ByteArrayInputStream(vo.getBytes_context()));
			avo.setPk_alterator(vo.getPk_alterator());
			avo.setAlterate_date(vo.getAlterate_date());
			avo.setAlterate_time(vo.getAlterate_time());
			source.add(avo);
			// Entries from earlier pages stay in both maps.
			logVoMap.put(vo.getPk_alteratelog(),vo);
			sourceVoMap.put(avo,vo);
		}
		
		return source;
	}
	
	

	public Object newFormObject() {
		AlteratelogVO vo = new AlteratelogVO();
		return vo;
	}

	@Override
	public void onCard() {
		// Marks the card as showing an existing record, switches to it with the selected object
		// and makes it read-only.
		setCreatingNew(false);
		// 切换到卡片界面
		switchToCardView(getBillObject());
		// 卡片界面设置为不可编辑状态
		getBillForm().setEditable(false);
	}

	public void showBySourceBill(BaseBillUI parentComponent, String source_bill_pk ){
		// With no logs, the parent only shows a message and no dialog opens. Otherwise the records
		// are added straight to the table, so they appear as log records rather than rebuilt
		// source objects.
		java.util.List alteratelogs = alteratelog.getDetail(source_bill_pk);
		if( alteratelogs.size() == 0 ){
			parentComponent.show_MSG_DLG("该记录没有变更日志");
			return ;
		}else {
			getBillTable().addAll(alteratelogs);
			String title = "变更日志";
			ComponentUtil.showBillUI(parentComponent, title, this,null);
		}
		
	}
	

	public void onExport(){
		UIFileChooser jFileChooser = new UIFileChooser();//文本文件选择
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				// The filter accepts anything that is not a plain file, so only directories are
				// listed, matching the directory-only selection mode.
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(jFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		
		int result = jFileChooser.showSaveDialog(this);
		if( result == UIFileChooser.APPROVE_OPTION ){
			if( jFileChooser.getSelectedFile() == null ){
				return ;
			}
			String path = jFileChooser.getSelectedFile().getPath();
			
			try {
				// The log is found through sourceVoMap, so export depends on the current bill
				// object having come from getSourceVO.
				AlteratelogVO vo = (AlteratelogVO)sourceVoMap.get(getBillObject());
				// The name is joined with the separator and then checked against the chosen
				// directory.
				File file = new File(path + File.separator + vo.getFile_name());
				String basePath = new File(path).getCanonicalPath();
				// A trailing separator is added to the canonical base so that a sibling such as
				// "/data/logs2" does not pass as a prefix of "/data/logs". A file_name such as
				// "../x.txt" resolves outside the base and is rejected.
				if (!basePath.endsWith(File.separator)) {
					basePath = basePath + File.separator;
				}
				if (!file.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("文件名无效: " + vo.getFile_name());
				}
				// Parent directories are created because file_name may contain subdirectories
				// below the chosen directory.
				File parentfile = new File(file.getParent());
				parentfile.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(vo.getBytes_context());
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				throw new BusinessException(e.getMessage());
			} catch (IOException e) {
				throw new BusinessException(e.getMessage());
			} catch (Exception ex){
				throw new RuntimeException(ex);
			}
			this.show_MSG_DLG("导出成功");
		}

	}


	@Override
	public String getBillDefName() {
		return "Alteratelog";
	}


	public String getInitWhere() {
		// Limits the initial query to rows whose pk_org equals the client's organisation, built by
		// string concatenation.
		return "pk_org='"+this.getClientENV().getPk_org()+"'";
	}

	/**
	 * Close failures are swallowed so they cannot replace the outcome of parsing the bill
	 * definition.
	 */
	private static void closeStream(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			// ignored
		}
	}
	
	@Override
	public BillDef getBillDef() {
		// The definition is parsed once and cached in billDef, so later calls return the same
		// instance.
		if (this.billDef == null) {
			// 创建xml到实体类的转换工厂
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			InputStream stream = null;
			// Local clients read the XML from the classpath under clientconfig/billdef, and others
			// read it from ConfigFactory under billdef. A missing resource fails with a
			// RuntimeException.
			if (getClientENV().isLocalhost()) {
				stream = this.getClass().getClassLoader()
						.getResourceAsStream(
								"clientconfig/billdef/"
										+ this.getBillDefName() + ".xml");
			} else {
				stream = ConfigFactory
						.getInputStream("billdef/"
								+ this.getBillDefName() + ".xml");
			}
			if (stream == null) {
				throw new RuntimeException("找不到指定的模版");
			}
			try {
				this.billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				closeStream(stream);
			}
			// Each field definition source builds its lookup map right after parsing.
			for (int i = 0; i < this.billDef.getFieldDefSources().length; i++) {
				this.billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
			// Outside org "0001", the pk_org item is removed from the first query definition, so
			// the query panel offers no organisation choice.
			if (!"0001".equals(getClientENV().getPk_org())) {
				QueryDef queDef = this.billDef.getQueryDefs()[0];
				List list = new ArrayList();
				for (int i = 0; i < queDef.getQueryItemDefs().length; i++) {
					if (queDef.getQueryItemDefs()[i].getColCode().equals(
							"pk_org")) {
						
					} else
						list.add(queDef.getQueryItemDefs()[i]);
				}
				queDef
						.setQueryItemDef((QueryItemDef[]) list
								.toArray(new QueryItemDef[] {}));
			}
		}
		return this.billDef;
	}

	/**
	 * Does the same loading and pk_org filtering as getBillDef(), but for any named definition and
	 * without caching. Each call parses the XML again and returns a separate object.
	 */
	public BillDef getBillDef(String name) {
		BillDef billDef = null;
		// 创建xml到实体类的转换工厂
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		InputStream stream = null;
		if (getClientENV().isLocalhost()) {
			stream = this.getClass().getClassLoader().getResourceAsStream(
					"clientconfig/billdef/" + name + ".xml");
		} else {
			stream = ConfigFactory.getInputStream("billdef/" + name + ".xml");
		}
		if (stream == null) {
			throw new RuntimeException("找不到指定的模版");
		}
		try {
			billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
		} finally {
			closeStream(stream);
		}
		for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
			billDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		if (!"0001".equals(getClientENV().getPk_org())) {
			QueryDef queDef = billDef.getQueryDefs()[0];
			List list = new ArrayList();
			for (int i = 0; i < queDef.getQueryItemDefs().length; i++) {
				if (queDef.getQueryItemDefs()[i].getColCode().equals("pk_org")) {

				} else
					list.add(queDef.getQueryItemDefs()[i]);
			}
			queDef.setQueryItemDef((QueryItemDef[]) list
					.toArray(new QueryItemDef[] {}));
			return billDef;
		}
		return billDef;
	}
}
