/*
 * Drives a file-import screen: the user picks a CSV, TXT, XLS or XLSX file, which is checked for
 * type, size and leading bytes, saved through process("save") into a temporary File_upVO held in
 * obj, and previewed in a detail table. onValidate sends that record to the server for checking
 * and reloads its status, and onExec refuses to run until the status is VALIDATED, then deletes
 * the temporary record and closes the window on success. Per-import settings such as dialog flags,
 * title and the size limit come from an XML config, taken from the ui element whose id matches
 * tempNodeMap's "id". A paginated list view, a query panel and the export of error and warning
 * text share the same pageInfo and billObject state.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;

import gbu.bs.eai.excel.Excel2007ToXml;
import gbu.bs.eai.excel.ExcelToXml;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.eprk.dialog.CheckDialog;
import gbu.ui.eprk.dialog.DataInputDialog;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BaseQueryDialog;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.table.RowHeaderRenderer;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.ComponentUtils;
import gbu.util.foundation.FileUtils;
import gbu.util.foundation.config.ConfigFactory;
import gbu.util.foundation.xml.XMLUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.query.ConditionVO;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import nc.itf.eprk.File_up;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.File_upVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.File_status;
import nc.vo.eprk.refvo.CorporationRefVO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class File_upUI extends BaseBillUI {
	public static final String CONFIGFILE = "input/file_up_UI_config.xml";
	/**
	 * Static, so shared by all instances; readeConfigFile overwrites it with the root maxsz
	 * attribute or resets it to 20480. The checks compare count / 1024 using integer division, so
	 * a file of 20480 KB plus 1023 bytes still passes, while adding one more byte makes the
	 * quotient 20481 and fails.
	 */
	public static int MAX_FILE_SIZE = 20*1024;//最大能够处理的文件大小,KB为单位
	/**
	 * Icon cache keyed by file extension, shared by every DataTableCellRenderer.
	 */
	public static Map<String,ImageIcon> rendererMap = null;
	private CheckDialog checkDialog = null;
	private String title = "导入参数";
	private String id = "";
	private DataInputDialog did = null;
	private boolean bcorp = false; // 是否需要选择公司
	private boolean bplan = false; // 是否需要选择年金方案
	private boolean bMonth = false; // 是否需要选择月份
	private boolean bRowsCount = false; //是否需输入导入记录数
	private String file1name = "";
	private String dlgTitle = "校验选项";
	private boolean bfile2 = false;
	private String bfile2name = "";
	/**
	 * Set when the matched ui element has a bspecialCheck child; initDialog then also builds a
	 * CheckDialog from paramCheckmap.
	 */
	private boolean bspecialCheck = false;
	/**
	 * Check options from the bspecialCheck item elements, keyed by each item's first attribute
	 * value; readeConfigFile only adds or overwrites entries, so keys from an earlier read stay.
	 */
	private Map paramCheckmap = new HashMap();
	private final Log _logger = LogFactory.getLog(this.getClass());
	/**
	 * Service used to load, delete and fetch stored file contents, field lists and templates,
	 * separate from the process(...) calls.
	 */
	public File_up file_up;
	protected JTable detailTable;
	public SimpleBusiness simpleBusiness;
	public boolean iscard = false;
	File nowfile;
	boolean creatingNew = false;
	/**
	 * Import type parsed as a Short from tempNodeMap's id; it is stamped onto each saved File_upVO
	 * and used by getInitWhere to restrict the list.
	 */
	private Short file_type = null;
	/**
	 * 导入类型编号与对应数据表的映射
	 */
	static Map idToFile = new HashMap();
	static{
		idToFile.put("1", "eprk_person");			//个人基本信息导入
		idToFile.put("2", "eprk_contrlist");		//缴费信息导入
		idToFile.put("3", "last_wage_sum");			//个人上年工资总额导入
		idToFile.put("4", "PsnSupBalanceInput"); 	//个人补缴缴费基数导入
		idToFile.put("5", "personAlter"); 			//个人基本信息变更导入
	}
	/**
	 * Default save-as names per import id, read only by getSelectedPath.
	 */
	static Map idToFileName = new HashMap();
	static{
		idToFileName.put("1", "个人基本信息导入");	
		idToFileName.put("2", "缴费信息导入");	
		idToFileName.put("3","个人上年工资总额导入");
		idToFileName.put("4", "个人补缴缴费基数导入");			
		idToFileName.put("5", "个人基本信息变更导入"); 
	}
	/**
	 * Button filtering runs during construction, so tempNodeMap must already hold a numeric id,
	 * because both filter methods parse it.
	 */
	public File_upUI() {
		filterButton();
	}
	public File_upUI(String pk_businesstype){
		filterButton();
		this.setInputBusiness(pk_businesstype);
	}
	/**
	 * Builds a new DataInputDialog on every call from the flags set by readeConfigFile, so the
	 * config must have been read (init does this) before onAdd; the CheckDialog is created only
	 * when bspecialCheck is set.
	 */
	private void initDialog(){
		did = new DataInputDialog(title, this, bcorp, bplan, bMonth,bRowsCount, file1name , bfile2, bfile2name);
		if(bspecialCheck){
			checkDialog = new CheckDialog(this, paramCheckmap);
			checkDialog.setTitle(dlgTitle);
		}
	}
	/**
	 * Returns the query card's conditions, or null when no query definition produced a card.
	 */
	public ConditionVO[] getConditionVO() {
		if (queryCard != null) {
			return queryCard.getConditionVOs();
		}
		return null;
	}
	/**
	 * Lazily creates the bar and its PageInfo, starting at page 1 with 20 rows per page; paging
	 * through it reruns paginationQuery with the current where clause, which updates the same
	 * pageInfo.
	 */
	public NewPageNavigationBar getMainPagenavigationBar() {
		if (pnbar == null) {
			pnbar = new NewPageNavigationBar();
			pageInfo = new PageInfo();
			pageInfo.setM_iTotalRow(0);
			pageInfo.setM_iCurrentPage(1);
			pageInfo.setM_iRowCountPerPage(20);
			pnbar.setPageInfo(pageInfo);
			pagena = new PageNavigationAdapter(pageInfo, this) {
				public void reLoadPage(PageInfo pageinfo) {
					paginationQuery(getSQLWhere());
				}
			};
			pnbar.addPageNavigationListener(pagena);
		}
		return pnbar;
	}

	/**
	 * Reacts only to the final event of a selection change: exactly one selected row becomes the
	 * bill object and fills the detail table, zero or several rows clear it, and the button states
	 * are recomputed either way.
	 */
	protected class BillListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				int selectedRowCount = billTable.getTable()
						.getSelectedRowCount();
				if (selectedRowCount == 1) {
					refreshBillObject(billTable.getSelectedObjects()[0]);
				} else {
					refreshBillObject(null);
				}
				changeButtonState();
			}
		}
	}
	/**
	 * queryCardPanel must already exist, so getQueryPanel has to have run first.
	 */
	public void addButtonToQueryPanel(JButton btn) {
		queryCardPanel.addTopCommond(btn);
	}
	/**
	 * id is taken from tempNodeMap while still blank, and Integer.valueOf throws
	 * NumberFormatException for a non-numeric id. For ids 22 and 19 the filter gains InputDiscard,
	 * so for example id 19 hides Add, Save, Query, Card and InputDiscard.
	 */
	protected String[] getFilterCardButton() {
		String[] filter = new String[] { "Add", "Save","Query","Card" };
		if (this.id == null || this.id.trim().equals("")) {
			this.id = (String) tempNodeMap.get("id");
		}
		int id = Integer.valueOf(this.id);
		if(id == 22 || id == 19){//这两类导入不显示放弃按钮
			ArrayList f = new ArrayList();
			for(int i = 0 ;i < filter.length ;i ++){
				f.add(filter[i]);
			}
			f.add("InputDiscard");
			return (String[])f.toArray(new String[0]);
		}
		return filter;
	}
	//过滤多行状态下的按钮
	protected String[] getFilterListButton() {
		// The id handling matches getFilterCardButton, including the extra InputDiscard for ids 22
		// and 19.
		String[] filter = new String[] { "Query", "Addline", "Deleteline","Cancel","Return",
				"Save","AlterSave"};//多行状态下过滤的按钮
		if (this.id == null || this.id.trim().equals("")) {
			this.id = (String) tempNodeMap.get("id");
		}
		int id = Integer.valueOf(this.id);
		if(id == 22 || id == 19){//这两类导入不显示放弃按钮
			ArrayList f = new ArrayList();
			for(int i = 0 ;i < filter.length ;i ++){
				f.add(filter[i]);
			}
			f.add("InputDiscard");
			return (String[])f.toArray(new String[0]);
		}
		return filter;
	}
	/**
	 * Loads the import settings for the current node: the id from tempNodeMap becomes file_type,
	 * the root maxsz attribute sets MAX_FILE_SIZE, and the first ui element whose id attribute
	 * matches supplies title, the Y/N flags, the file labels and the special-check options. The
	 * flags are assigned only when a match is found, so without one they keep their earlier
	 * values. Parse failures are rethrown as BusinessException carrying the parser's message.
	 * onExec and onValidate call this again so the settings are current.
	 */
	protected void readeConfigFile(){
		String tid = (String) tempNodeMap.get("id");
		if(tid!=null&&!"".equals(tid)){
			file_type = new Short(tid);
		}
		Document doc = null;
        try {
            doc = XMLUtils.getDocumentBuilder()
                    .parse(ConfigFactory.getInputStream(CONFIGFILE));
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
        // maxsz is in KB, like MAX_FILE_SIZE; a blank or missing value restores the default.
        String ms = ((org.w3c.dom.Element) doc.getDocumentElement()).getAttribute("maxsz");
        if(StringUtils.isNotBlank(ms))MAX_FILE_SIZE = Integer.parseInt(ms);
        else MAX_FILE_SIZE = 20*1024;
        NodeList list = doc.getElementsByTagName("ui");
        NodeList list1;
        Element element;
        for (int i = 0; i < list.getLength(); i++) {
            element = (Element)list.item(i);
            if(!tid.equals(element.getAttribute("id")))continue;
            id = tid;
            title = element.getAttribute("title");
            list1 = element.getElementsByTagName("corp");
            // A missing child element counts as an empty value, so the flag becomes false; only Y,
            // in any case, sets it.
            String corp = list1.item(0)==null?"":list1.item(0).getTextContent();
            bcorp = "Y".equalsIgnoreCase(corp);
            list1 = element.getElementsByTagName("plan");
            String plan = list1.item(0)==null?"":list1.item(0).getTextContent();
            bplan = "Y".equalsIgnoreCase(plan);
            list1 = element.getElementsByTagName("month");
            String month = list1.item(0)==null?"":list1.item(0).getTextContent();
            bMonth = "Y".equalsIgnoreCase(month);
            list1 = element.getElementsByTagName("rows");
            String psnSum = list1.item(0)==null?"":list1.item(0).getTextContent();
            bRowsCount = "Y".equalsIgnoreCase(psnSum);
            list1 = element.getElementsByTagName("file1name");
            file1name =list1.item(0)==null?"":list1.item(0).getTextContent();
            list1 = element.getElementsByTagName("bfile2");
            String file2 = list1.item(0)==null?"":list1.item(0).getTextContent();
            bfile2 = "Y".equalsIgnoreCase(file2);
            list1 = element.getElementsByTagName("file2name");
            bfile2name =list1.item(0)==null?"":list1.item(0).getTextContent();
            list1 = element.getElementsByTagName("bspecialCheck");
            // The presence of the element alone enables the check, whatever its content.
            bspecialCheck = list1.item(0)!=null;
            if(bspecialCheck ){
            	// The dialog title is the value of the element's first attribute, and each item is
            	// keyed by its own first attribute with its text as the value, so attribute order
            	// in the XML matters.
            	this.dlgTitle = list1.item(0).getAttributes().item(0).getNodeValue();
            	Element node = (Element)list1.item(0);
            	NodeList nodelist =node.getElementsByTagName("item");
            	for(int j =0; j < nodelist.getLength(); j ++ ){
            		Node node1 =nodelist.item(j);
            		paramCheckmap.put(node1.getAttributes().item(0).getNodeValue(), node1.getTextContent());
            	}
            		
            }            
            // Only the first matching ui element is used.
            break;
        }
		// "".endsWith(id) holds only for an empty id, so this fails only when neither this read
		// nor an earlier one matched a ui element.
		if("".endsWith(id)){
			throw new BusinessException("功能节点注册或配置失败");
		}
	}
	
	/**
	 * Builds a fresh CheckDialog from paramCheckmap, centres and shows it, and returns its
	 * attribute map as read after setVisible returns.
	 */
	@SuppressWarnings("unchecked")
	private Map personSpecialCheck() {
		checkDialog = new CheckDialog(this, paramCheckmap);
		checkDialog.setTitle(dlgTitle);
		ComponentUtils.center(checkDialog);
		checkDialog.setVisible(true);
		return checkDialog.getAttrMap();
	}
	
	@Override
	public boolean isPagination() {
		return true;
	}
	/**
	 * Must run after tempNodeMap is set. It reads the config, points the file1name blob pane at
	 * the file1 column of eprk_file_up keyed by pk_file_up, and hides the pane's download button.
	 * It also registers listeners that preview a newly chosen file and that clean up when the
	 * panel is removed from its container hierarchy.
	 */
	public void init(){
		readeConfigFile();
		BlobRefPane refPane = (BlobRefPane)getBillForm().getFormComponent("file1name");
		refPane.setTable_name("eprk_file_up");
		refPane.setBlob_fieldName("file1");
		refPane.setPk_fieldName("pk_file_up");
		refPane.getDownloadbutton().setVisible(false);
		refPane.addValueChangedListener(new ValueChangedListener(){
			@Override
			public void valueChanged(ValueChangedEvent e) {
				// invokeLater defers filechanges until the value-change event has finished, so the
				// new form value is read; the call is skipped while the form is not editable.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						if(getBillForm().isEditable()){
							filechanges();		
						}
					}
					
				});
			}
		});
		addAncestorListener(new AncestorListener(){
			@Override
			public void ancestorAdded(AncestorEvent event) {
				
			}
			@Override
			public void ancestorMoved(AncestorEvent event) {				
			}
			@Override
			public void ancestorRemoved(AncestorEvent event) {
				// Removal deletes the temporary upload record and closes any open workbook.
				File_upUI.this.afterClose();
			}
			
		});
	}
	@SuppressWarnings("unchecked")
	@Override
	public List paginationQuery(final String hql) {
		RunnableWithReturn run = new RunnableWithReturn() {

			public Object run() {
				try {
					String finalsql = getFinalSql(hql);
					int size = getBusinessProxy().queryCount(
							getBillObjectClass(), finalsql);
					int perpaycount = pageInfo.getM_iRowCountPerPage();
					// Ceiling division, with zero pages for zero rows.
					pageInfo
							.setM_iTotalPage(size == 0 ? 0 : 
								(size % perpaycount != 0 ? (size / perpaycount + 1)
											: (size / perpaycount)));
					pageInfo.setM_iTotalRow(size);
					int nowrow = pageInfo.getM_iRowCountPerPage()
							* (pageInfo.getM_iCurrentPage() - 1);
					List rslist = getBusinessProxy().pageQuery(finalsql,
							nowrow, pageInfo.getM_iRowCountPerPage());
					pageInfo.setM_iStartRow(nowrow);
					pageInfo.setM_iEndRow(nowrow + rslist.size());
					billTable.clear();
					billTable.addAll(rslist);
					pnbar.updateView();
					return rslist;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		return (List) BannerDialog.processAutoClose(run, this);
	}
	/**
	 * Built once from the first field and form definitions around a fresh File_upVO. The file1name
	 * property is converted between a Pub_blobRefVO and its string form, with the content held in
	 * the files property and backed by eprk_file_up.file1. Validation rules come from
	 * createRulesSource, bound to the same field definitions.
	 */
	public BillForm getBillForm() {
		if (billForm == null) {
			FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];
			FormDef formDef = this.getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) this.newFormObject();
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
					.createFormModel(initObject);
			formModel.registerPropertyConverter("file1name",
					new Pub_blobRefVOToStringConverter(formModel, "files"),
					new ToPub_blobRefVOConverter(formModel, "eprk_file_up",
							"pk_file_up", "file1"));
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);

			billForm = new BillForm(formDef, fds, formModel, this);

		}
		return billForm;
	}
	public BillTable getBillTable(){
		return 	billTable;
	}
	protected JPanel managerPanel;
	JPanel billView;
	protected BillTable billTable;
	protected BillForm billForm;
	JScrollPane sp;
	BaseQueryDialog queryDialog;
	CardLayout layout;
	protected NewPageNavigationBar pnbar;
	protected PageNavigationAdapter pagena;
	protected PageInfo pageInfo;
	protected QueryCardPanel queryCard;
	protected JScrollPane cardScrollPane;
	protected JScrollPane listScrollPane;
	public final static String FORM = "FORM";
	public final static String VIEW = "VIEW";
	MyTaskPanelGroup queryCardPanel;
	MyTaskPanelGroup tablePanel;
	/**
	 * The temporary File_upVO returned by process("save"). onAdd and filechanges set it,
	 * onValidate replaces it with the reloaded record, and onExec, filechanges and afterClose
	 * delete its row and clear it.
	 */
	Object obj;
	/**
	 * 导入业务类型
	 */
	private String inputBusiness;
	/**
	 * 信息管理业务的项目主键
	 */
	private String pk_info_manage;
	/**
	 * 信息管理会计期间
	 */
	private String account_date;
	/**
	 * 导入明细表model
	 */
	private FileupDetailTableModel subTabModel ;
	boolean hasInputed;//是否已导入过
	/**
	 * Rejects null, scrolls the card back to its top-left, reloads the form with the given object,
	 * and switches to card mode and its button filter before showing the FORM card.
	 */
	public void switchToCardView(Object formObject) {
		if (formObject == null)
			throw new IllegalStateException("formObject is null");
		cardScrollPane.getHorizontalScrollBar().setValue(0);
		cardScrollPane.getVerticalScrollBar().setValue(0);
		billForm.setFormObject(null);
		billForm.setFormObject(formObject);
		this.setIscard(true);
		this.filterButton();
		layout.show(managerPanel, FORM);
	}
	
	/**
	 * Keeps every button whose code is not in the current filter list and installs the result; in
	 * list view, for example, a button coded Save is dropped while Card stays. Call it after
	 * setIscard so that the matching list is used.
	 */
	public void filterButton() {
		List list = new ArrayList();
		String[] filters = iscard ? this.getFilterCardButton()
				: this.getFilterListButton();
		for (int i = 0; i < buttonObjects.length; i++) {
			boolean flag = false;
			for (int j = 0; j < filters.length; j++) {
				if (buttonObjects[i].getCode().equals(filters[j])) {
					flag = true;
					break;
				}
			}
			if (!flag)
				list.add(buttonObjects[i]);
		}
		ButtonObject[] buttons = (ButtonObject[]) list
				.toArray(new ButtonObject[0]);
		this.setButtons(buttons);
	}

	/**
	 * Works only when the bill definition has query definitions: it builds Query, which runs
	 * onQuery, and Reset, which clears the query card, and registers both in codeToJButton.
	 * Otherwise it returns null and getQueryPanel adds no buttons.
	 */
	public JButton[] getQueryPaneButton() {
		JButton query = null;
		ButtonObject queryBtn = null;
		JButton clear = null;
		QueryDef[] qd = getBillDef().getQueryDefs();
		if (qd != null && qd.length > 0) {
			queryBtn = new ButtonObject("Query");
			queryBtn.setIconURL("query");
			queryBtn.setName("查询");
			query = new JButton(queryBtn.getName(), queryBtn.getIconURL() == null ? null : new ImageIcon(queryBtn.getIconURL()));
			query.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onQuery();
				}
			});
			clear = new JButton("重置",ButtonObject.getIconURL("zero") == null ? null : new ImageIcon(ButtonObject.getIconURL("zero")));
			clear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					queryCard.clear();
				}
			});
			codeToJButton.put("Query", query);
			codeToJButton.put("Reset", clear);
			return new JButton[] { query, clear };
		}
		return null;
	}
	/**
	 * Shows the list card, switches to list mode and its filter, scrolls to the top-left and
	 * leaves the form read-only.
	 */
	public void switchToListView() {
		layout.show(managerPanel, VIEW);
		this.setIscard(false);
		this.filterButton();
		listScrollPane.getHorizontalScrollBar().setValue(0);
		listScrollPane.getVerticalScrollBar().setValue(0);
		billForm.setEditable(false);

	}
	
	@Override
	public Object newFormObject() {
		File_upVO vo = new File_upVO();
		vo.setFile_status(File_status.UN_CONFIRM.getShort());	   //文件生成状态默认 未确认
		vo.setBillstatus(Billstatus.NORMAL.getShort());            //单据状态 默认 正常
        vo.setPk_org(ClientENV.getInstance().getPk_org());         //管理机构 当前登陆机构
        vo.setPk_operator(ClientENV.getInstance().getCurUser());
		return vo;
	}
	
	/**
	 * Built once: the bill table sits in a scroll pane with the navigation bar above it, and
	 * selection changes go to BillListSelectionListener. A double click opens the card view only
	 * when a bill object is selected and a Card button is present.
	 */
	public MyTaskPanelGroup getListMainPanel() {
		if (tablePanel == null) {
			tablePanel = new MyTaskPanelGroup();
			billTable = new BillTable(this.getBillDef().getTableDefs()[0],
					this.getBillDef().getFieldDefSources()[0],
					getBillObjectClass());
			billView = new JPanel(new BorderLayout());
			sp = new JScrollPane(billTable.getTable());
			billTable.getSelectionModel().addListSelectionListener(
					new BillListSelectionListener());
			billTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					// A click already consumed by another listener is ignored.
					if (evt.isConsumed())
						return;
					if (evt.getClickCount() >= 2) {
						if (File_upUI.this.getBillObject() != null) {
							if (File_upUI.this.hasCardButton()) {
								File_upUI.this.onCard();
								File_upUI.this.changeButtonState();
							}
						}
					}
				}
			});
			if (isPagination()) {
				billView.add(this.getMainPagenavigationBar(), BorderLayout.NORTH);
			}
			billView.add(sp, BorderLayout.CENTER);
			tablePanel.addComponent(billView);
		}
		return tablePanel;
	}
	/**
	 * Matches the code case-insensitively, so card and Card both count; no toolbar buttons means
	 * false.
	 */
	private boolean hasCardButton() {
		ButtonObject[] bo = this.getBtnbarButtons();
		if (bo == null) {
			return false;
		}
		for (int i = 0; i < bo.length; i++) {
			if (bo[i].getCode().toLowerCase().equals("card")) {
				return true;
			}
		}
		return false;
	}
	public MyTaskPanelGroup getQueryPanel() {
		// Created only once, and only when getQueryCardPanel yields a card; otherwise it stays
		// null.
		if (queryCardPanel == null && getQueryCardPanel() != null) {
			queryCardPanel = new MyTaskPanelGroup();
			queryCardPanel.setTitle("查询条件", null);
			JButton[] btns = getQueryPaneButton();
			if (btns != null) {
				for (int i = 0; i < btns.length; i++) {
					queryCardPanel.addTopCommond(btns[i]);
				}
			}
			queryCardPanel.addComponent(queryCard.getPanel());
		}
		return queryCardPanel;
	}

	public QueryCardPanel getQueryCardPanel() {
		// Only the first query definition is used.
		if (queryCard == null
				&& billDef.getQueryDefs() != null
				&& billDef.getQueryDefs().length > 0) {
			QueryDef def = billDef.getQueryDefs()[0];
			if (def != null)
				queryCard = new QueryCardPanel(def, 2,getClientENV().getPk_org());
		}
		return queryCard;
	}
	public BillRuleSource createRulesSource() {
		return new BillRuleSource();
	}
	public boolean isCreatingNew() {
		return creatingNew;
	}
	public void setCreatingNew(boolean creatingNew) {
		this.creatingNew = creatingNew;
	}
	/**
	 * Alteration saves go through the same path as normal saves.
	 */
	public void onAlterSave() {
		onSave();
	}
	/**
	 * Commits the form edits into the form object before validating and saving. A new record is
	 * added to the table and becomes the bill object; an existing one is refreshed in place, which
	 * also reloads its detail text. The form ends read-only.
	 */
	public void onSave() {
		getBillForm().commit();
		Object fromObject = getBillForm().getFormObject();
		validate();
		Object o = save(fromObject);
		if (isCreatingNew()) {
			billObject = o;
			getBillTable().handleNewObject(o);
			getBillForm().setFormObject(o);
		} else {
			refreshBillObject(o);
		}
		billForm.setEditable(false);
		
	}
	/**
	 * The confirmation compares against OK_OPTION, which has the same value as YES_OPTION, so Yes
	 * confirms. Records of another organisation are refused. The detail table is cleared
	 * afterwards even when the user answered No.
	 */
	public void onDelete() {
		javax.swing.JEditorPane editpane = new javax.swing.JEditorPane();
        editpane.setText("是否确定删除此导入信息？");
        editpane.setBackground(javax.swing.JOptionPane
                .getFrameForComponent(this).getBackground());
        editpane.setEditable(false);
        editpane.setPreferredSize(new java.awt.Dimension(360, 120));
        JScrollPane jspane = new JScrollPane(editpane);
        jspane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		if (JOptionPane.showConfirmDialog(this, jspane, "提示", JOptionPane.YES_NO_OPTION)
		== JOptionPane.OK_OPTION) {
			if (!getClientENV().getCurOrg().getPk().equals(
					((File_upVO) billObject).getPk_org())) {
				JOptionPane.showMessageDialog(this, "无法删除非本机构数据");
				return;
			}
			delete(billObject);
			getBillTable().handleDeletedObject(billObject);
		}
		detailTable.setModel(new FileupDetailTableModel());
		detailTable.removeAll();
	}

	public String[] getfields() {
		return null;
	}
	/**
	 * Any answer other than 0 from show_YESNO_DLG cancels; the object returned by process replaces
	 * the bill object and refreshes the table and form.
	 */
	public void onDiscard() {
		if (this.show_YESNO_DLG("是否确定作废") != 0) {
			return;
		}
		Object newobj = process("discard", new Object[] { getBillObject() });
		refreshBillObject(newobj);
	}
	/**
	 * Opens the selected bill object read-only as an existing record.
	 */
	public void onCard() {
		this.setCreatingNew(false);
		switchToCardView(billObject);
		getBillForm().setEditable(false);
	}
	/**
	 * Drops the form edits by reloading the unchanged bill object.
	 */
	public void onCancel() {
		getBillForm().setFormObject(billObject);
		getBillForm().setEditable(false);
	}
	public void onReturn() {
		this.switchToListView();
	}
	public String[] getKeyFields() {
		return null;
	}
	/**
	 * A new query always restarts at page 1 with 20 rows per page and takes its where clause from
	 * the query card when there is one. The detail table is emptied and the selection cleared, so
	 * no stale detail remains.
	 */
	public void onQuery() {
		if (pageInfo != null) {
			pageInfo.setM_iTotalRow(0);
			pageInfo.setM_iCurrentPage(1);
			pageInfo.setM_iRowCountPerPage(20);
		}
		if (queryCard != null)
			SQLWhere = queryCard.getWhereSql();
		detailTable.setModel(new FileupDetailTableModel());
		if (isPagination()) {
			paginationQuery(getSQLWhere());
		} else {
			List list = query(getSQLWhere());
			billTable.clear();
			billTable.addAll(list);
		}
		refreshBillObject(null);
	}
	/**
	 * Creates the query dialog from the first query definition on first use, then reloads the
	 * current page with the current where clause.
	 */
	protected void refresh() {
		if (queryDialog == null) {
			queryDialog = new BaseQueryDialog(this, null, billDef
					.getQueryDefs()[0]);
		}
		paginationQuery(getSQLWhere());
	}
	/**
	 * Edits a clone, so the table's object stays untouched until saved; because getKeyFields
	 * returns null, the whole form becomes editable.
	 */
	public void onAlteration() {
		Object newobj = ValueObjectUtil.cloneBean(billObject);
		setCreatingNew(false);
		switchToCardView(newobj);
		if (getKeyFields() == null)
			billForm.setEditable(true);
		else
			billForm.setEditable(this.getKeyFields());
	}
	
	
	/**
	 * 导出错误信息
	 */
	public void onExport() {
		// Writes the stored error and warning text of the current upload into a .txt file the user
		// picks. The record is reloaded by primary key so its file names are current. The
		// suggested name is the upload name without its extension plus _错误信息.txt.
		JFileChooser jFileChooser = new JFileChooser();
		javax.swing.filechooser.FileFilter filerfilter = new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().toLowerCase().endsWith(
						".txt")) {
					return true;
				}
				return false;
			}
			
			@Override
			public String getDescription() {
				return ".txt";
			}
		};
		jFileChooser.setCurrentDirectory(this.getClientENV()
				.getUserExportDir());
		
		boolean b = false;
		try {
			if (obj == null)
				throw new BusinessException("错误文件不存在！");
			File_upVO currentVO = (File_upVO) obj;

			File_upVO vo = (File_upVO) file_up.load(File_upVO.class, currentVO
					.getPk_file_up());
			if (vo == null)
				throw new BusinessException("错误文件不存在！");
			jFileChooser.setFileFilter(filerfilter);
			File exportfile = new File(jFileChooser.getCurrentDirectory(),
					vo.getFile1name().substring(0,
							vo.getFile1name().lastIndexOf("."))
							+ "_错误信息.txt");
			if (!exportfile.isDirectory()) {
				jFileChooser.setSelectedFile(exportfile);
			}
			// Cancelling or selecting nothing exits quietly; a path without .txt gets it appended,
			// so errs becomes errs.txt.
			if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
			String path = jFileChooser.getSelectedFile().getPath();
			if (!path.toLowerCase().endsWith(".txt")) {
				path += ".txt";
			}
			File selectFile = new File(path);
			// Declining to overwrite an existing file returns without writing.
			if (selectFile.exists()) {
				int subResult = javax.swing.JOptionPane.showConfirmDialog(this,
						selectFile.getName()+ "，文件已存在,是否覆盖?", 
						"请注意!",javax.swing.JOptionPane.YES_NO_OPTION);
				if (subResult == javax.swing.JOptionPane.YES_OPTION) {
				} else {
					return;
				}
			}
			FileOutputStream out_err;
			boolean outputed = false;
			// The file is opened only if an error or warning file name is recorded. Each present
			// section gets a heading line, the bytes from findErrFile or findWarnFile, and CRLF
			// line ends. The finally block closes the stream even if a fetch fails.
			if ((vo.getErr_file1name() != null && !"".equals(vo
					.getErr_file1name()))
					|| (vo.getWaring_filename() != null && !"".equals(vo
							.getWaring_filename()))) {
				out_err = new FileOutputStream(selectFile);
				try {
				if (vo.getErr_file1name() != null
						&& !"".equals(vo.getErr_file1name())) {
					b = true;
					out_err.write("错误信息："
							.getBytes());
					out_err.write("\r\n".getBytes());
					out_err.write(file_up.findErrFile(vo));
					out_err.write("\r\n".getBytes());
					outputed = true;
				}
				if (vo.getWaring_filename() != null
						&& !"".equals(vo.getWaring_filename())) {
					b = true;
					out_err.write("警告信息：".getBytes());
					out_err.write("\r\n".getBytes());
					out_err.write(file_up.findWarnFile(vo));
					out_err.write("\r\n".getBytes());
					outputed = true;
				}

				} finally {
					out_err.close();
				}

			}

			// When nothing was written, the BusinessException below is caught by the general catch
			// and wrapped in RuntimeException rather than shown as a message.
			if (!outputed) {
				throw new BusinessException("校验文件不存在！");
			}

		} catch (FileNotFoundException ex) {
			 // Raised when the chosen path cannot be opened for writing.
			 this.show_MSG_DLG("导出文件名不正确！");
			 return;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		// On success the chosen folder becomes the default export directory.
		if (b) {
			this.show_MSG_DLG("导出成功");
			this.getClientENV().setUserExportDir(
					jFileChooser.getSelectedFile().getParentFile());
		}else{
			this.show_MSG_DLG("没有文件被导出");
		}

	}
	/**
	 * Accepts content only when its first two bytes, read unsigned and combined big-endian, match
	 * none of the three listed values, which the code treats as ANSI. Example: bytes -2 and -1
	 * become 254 and 255, and 254 << 8 | 255 = 65279, which is labelled Unicode big endian and
	 * rejected. The content needs at least two bytes.
	 */
	private void checkFileCode(byte[] context){
    	int b1 = context[0] ;
    	int b2 = context[1] ;
    	if( context[0] < 0){
    	    b1 = (256 + context[0]);
    	}
    	if(context[1] < 0){
    	    b2 = (256 + context[1]);
    	}
    	int fb = b1 << 8 | b2;
    	String code = null ;
    	switch (fb){
    	  case 61371 : code =  "UTF-8" ; break;
    	  case 65279 : code =  "Unicode   big   endian" ; break;
    	  case 65534 : code =  "Unicode"; break;
    	  default : code ="ANSI";
    	}
    	if (! code.equals("ANSI")){
    		throw new BusinessException("请确认文件编码格式是GBK");
    	}
	}
	/**
	 * Builds the list-mode layout: a task pane holding the form's header panel and a titled detail
	 * table, added as the VIEW card of managerPanel. The detail table starts with the placeholder
	 * model, and auto-resize is off so wide files scroll sideways instead of squeezing columns.
	 * getQueryPanel and getControl run first so the query card and the form components exist.
	 */
	@SuppressWarnings("unchecked")
	protected JComponent createControl() {
		JTaskPane tablePanel = new JTaskPane();
		tablePanel.setOpaque(false);
		getQueryPanel();
		getBillForm().getControl();
		cardScrollPane = new JScrollPane(getBillForm().getCardHeaderPanel());
		tablePanel.add((java.awt.Component) getBillForm().getCardHeaderPanel());
		detailTable = new JTable(createTableModel(null));
		detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//明细表
		MyTaskPanelGroup detailTablePanel = new MyTaskPanelGroup();
		detailTablePanel.setTitle(new JLabel("导入数据明细"));
		detailTablePanel.getContentPane().setLayout(new BorderLayout());
		detailTablePanel.addComponent(new JScrollPane(detailTable));
		tablePanel.add(detailTablePanel,"*");
		layout = new CardLayout();
		managerPanel = new JPanel(layout);

		listScrollPane = new JScrollPane(tablePanel);
		managerPanel.add(tablePanel, VIEW);

		layout.show(managerPanel, VIEW);
		getBillForm().setEditable(true);
		return managerPanel;
	}
	/**
	 * 创建明细表model
	 * @return
	 */
	private FileupDetailTableModel createTableModel(String txt) {
		subTabModel = new FileupDetailTableModel(txt);
		return subTabModel;
	}
	
	/**
	 * Imports through the parameter dialog. Each chosen file must have a name of at most 256 bytes
	 * and an allowed extension, and its content must be within MAX_FILE_SIZE and pass
	 * checkFileCode. When no company is picked, the current organisation's company is used. The
	 * record is saved with id and kept in obj, and its stored text is shown in the detail table
	 * with row numbers.
	 */
	public void onAdd() {
		initDialog();
		ComponentUtils.center(did);
		did.setVisible(true);
		File_upVO vo = (File_upVO)newFormObject();
		// Nothing happens when the dialog is closed without confirming.
		if (did.isExe()) {
			if (did.getFFile() != null) {
				// The length is measured in bytes of the platform default encoding, so a
				// multi-byte character counts more than once.
				if (did.getFFile().getName().getBytes().length > 256) {
					throw new BusinessException("文件名过长");
				}
				checkFileProperty(did.getFFile().getName());
				byte[] bytes = FileUtils.readFile(did.getFFile());
				vo.setFiles(bytes);
				vo.setFile1name(did.getFFile().getName());
			}
			if (did.getSFile() != null) {
				if (did.getSFile().getName().getBytes().length > 256) {
					throw new BusinessException("文件名过长");
				}
				checkFileProperty(did.getSFile().getName());
				byte[] bytes2 = FileUtils.readFile(did.getSFile());
				vo.setFiles2(bytes2);
				vo.setFile2name(did.getSFile().getName());
			}
			int count = vo.getFiles() == null ? 0 : vo.getFiles().length;
			if (vo.getFile1name() != null
					&& !vo.getFile1name().trim().equals("")) {
				if (count <= 0) {
					throw new BusinessException("导入文件1没有数据！");
				}
				if (count / 1024 > MAX_FILE_SIZE) {
					throw new BusinessException("导入文件大于"+MAX_FILE_SIZE+"KB!");
				}
				checkFileCode(vo.getFiles());
			}
			count = vo.getFiles2() == null ? 0 : vo.getFiles2().length;
			if (vo.getFile2name() != null
					&& !vo.getFile2name().trim().equals("")) {
				if (count <= 0) {
					throw new BusinessException("导入文件2没有数据！");
				}
				if (count / 1024 > MAX_FILE_SIZE) {
					throw new BusinessException("导入文件大于"+MAX_FILE_SIZE+"KB!");
				}
				checkFileCode(vo.getFiles2());
			}
			CorporationRefVO corprefvo = new CorporationRefVO();
			corprefvo.setPk(did.getpkCorp());
			// Falls back to getCorp, which expects the organisation to have at least one
			// CorporationVO.
			if (did.getpkCorp() == null) {
				corprefvo.setPk(getCorp(getClientENV().getCurOrg().getPk()));
			}
			// A null primary key leaves the company empty rather than storing an empty reference.
			vo.setPk_corporation(corprefvo.getPk() == null ? null : corprefvo);
			vo.setPeriod(did.getCurMonth());
			vo.setImp_count(did.getRowsCount());
			vo.setPk_operator(ClientENV.getInstance().getCurUser());
			vo.setOperate_date(ClientENV.getInstance().getWorkDate());
			vo.setOperate_time(this.getDateTime());
			if(file_type!=null){
				vo.setFile_type(file_type);
			}
			// The returned saved record becomes obj, the one that onValidate and onExec later work
			// on.
			obj = process("save", new Object[] { vo ,id});		
			byte[] txt = file_up.findFile((File_upVO) obj);
			detailTable.setModel(this.createTableModel(new String(txt)));
			createRowNo(detailTable);
		}
	}
	
	
	
	/**
	 * Central sync point for the selection. A non-null object updates its table row and loads its
	 * stored text into the detail table, while null leaves the previous detail model in place. The
	 * row numbers, the form content and the read-only state are refreshed in both cases.
	 */
	protected void refreshBillObject(Object o) {
		billObject = o;
		if (billObject != null) {
			getBillTable().updateTableObject(o);
			byte[] txt = file_up.findFile((File_upVO) billObject);
			detailTable.setModel(this.createTableModel(new String(txt)));
		}
		createRowNo(detailTable);//刷行号
		getBillForm().setFormObject(o);
		getBillForm().setEditable(false);
		getBillTable().setEditable(getBillTable().isEditable());
		updateUI();
	}

	/**
	 * 文件渲染类
	 *
	 */
	class DataTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer{
		/**
		 * Shows the cell text with the system icon for its extension, taken after the last dot;
		 * report.final.xls, for example, gives xls. Icons are cached per extension. When no file
		 * with that extension exists at the probe path, one is created, its icon read, and the
		 * file deleted again. A failed lookup caches a null icon.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
			if(value == null){
				return this;
			}
			String []strs = value.toString().split("\\.");
			String val  = strs[strs.length-1] ;
		 	javax.swing.filechooser.FileSystemView fileSystemView = javax.swing.filechooser.FileSystemView.getFileSystemView();
		 	File file = new File( "c:\\aa_uutt99&hjjjdd^gheje$ju."+val);
	        ImageIcon ico = null ;
	        if(file.exists()){
	        	if(rendererMap.get(val) == null){
		        	ico = (ImageIcon)fileSystemView.getSystemIcon(file);
		        	rendererMap.put(val, ico);
	        	}else{
	        		ico = rendererMap.get(val);
	        	}	
	        }else{
	        	try {
					file.createNewFile();
				} catch (IOException e) {
				}	        	
	        	if(rendererMap.get(val) == null ){
	        		if(file != null){
	        			try{
	        				ico = (ImageIcon)fileSystemView.getSystemIcon(file);
	        			}catch(NullPointerException ex){	        				
	        			}	        			
	        		}
	        		rendererMap.put(val, ico);
	        	}else{
	        		ico = rendererMap.get(val);
	        	}
	        	file.delete();
	        }    
	        setIcon(ico);
	        setText(value.toString());
			return this;
		}
	}
	/**
	 * 判断文件类型是否符合
	 * 支持的文件类型为txt,csv,xls,xlsx
	 * @param fileName
	 */
	private void checkFileProperty(String fileName){
		// Takes the text after the last dot; a name without a dot uses the whole name, so readme
		// is rejected. Only csv, txt, xls and xlsx pass, in any case.
		int lastDot = fileName.lastIndexOf(".");
		String suffix = fileName.substring(lastDot + 1);
		if ("csv".equalsIgnoreCase(suffix) || "txt".equalsIgnoreCase(suffix)
				|| "xls".equalsIgnoreCase(suffix)
				|| "xlsx".equalsIgnoreCase(suffix)) {

		} else {
			throw new BusinessException("不支持的文件类型导入");
		}
	}
	
	/**
	 * Base list filter on the import type; a null file_type is printed as null in the clause.
	 */
	public String getInitWhere(){
		return " vo.file_type="+file_type+" ";
	}
	/**
	 * 确认执行方法
	 */
	public void onExec() {
		// Rereads the config, then requires a saved upload, an imp_count on the form and the
		// VALIDATED status set by onValidate. The server gets the record, the node id and a map
		// holding the information-management key, the period and the business type.
		readeConfigFile();
		File_upVO vo = (File_upVO) obj;
		if (vo == null)
			throw new BusinessException("请选择导入文件！");
		if (this.getBillForm().getValue("imp_count") == null)
			throw new BusinessException("请输入导入记录数！");
		int file_status = vo.getFile_status().intValue();
		if (File_status.VALIDATED.getShort().intValue() != file_status) {
			throw new BusinessException("请先进行校验！");
		}
		Map map = new HashMap();
		map.put("pk_info_manage", pk_info_manage);
		map.put("account_date", account_date);
		String id = (String) tempNodeMap.get("id");
		map.put("fileup_businesstype", this.getInputBusiness());
		Object returnobj = process("exec", new Object[] { vo, id, map});
		// A non-empty result is treated as a message to show and leaves hasInputed unchanged; an
		// empty or null result counts as success.
		if (returnobj != null && !"".equals(returnobj)) {
			this.show_MSG_DLG(returnobj.toString());
		} else {
			hasInputed = true;//已导入过
			show_MSG_DLG("确认成功!");
		}
		// The temporary record is deleted in both cases, so after a failure the file must be
		// chosen and validated again.
		if (obj != null) {
			file_up.delete(((File_upVO) obj).getPk_file_up());
		}
		obj = null;
		// Only success closes the surrounding window.
		if(returnobj == null || StringUtils.isBlank(returnobj.toString())){
			//确认成功则关闭导入对话框
			ComponentUtil.getWindowForComponent(this).dispose();
		}
	}

	@SuppressWarnings("unchecked")
	protected String getUserWhere() {
		// Restricts the listed uploads to the current organisation.
		return " vo.pk_org ='" + getClientENV().getPk_org() + "'";
	}

	/**
	 * Sends the selected record with the node id, then reloads the current page.
	 */
	public void onInputDiscard() {
		File_upVO vo = (File_upVO) getBillObject();
		process("inputdiscard", new Object[] { vo, id });
		refresh();
	}
	public String getId() {
		return id;
	}
	
	public BillDef getBillDef(){
		// Caches the base definition unchanged; on the first call it also fills id and title from
		// the matching ui element, so both are set once the definition has been requested.
		if(this.billDef==null){
			BillDef billDef = super.getBillDef();
			String tid = (String) tempNodeMap.get("id");
	        boolean bplan = false;
	        Document doc = null;
	        try {
	            doc = XMLUtils.getDocumentBuilder()
	                    .parse(ConfigFactory.getInputStream(CONFIGFILE));
	        } catch (Exception e) {
	            throw new BusinessException(e.getMessage());
	        }
	        NodeList list = doc.getElementsByTagName("ui");
	        for (int i = 0; i < list.getLength(); i++) {
	            Element element = (Element)list.item(i);
	            if(!tid.equals(element.getAttribute("id")))continue;
	            id = tid;
	            title = element.getAttribute("title");
	            NodeList list2 = element.getElementsByTagName("plan");
	            String plan = list2.item(0)==null?"":list2.item(0).getTextContent();
	            bplan = "Y".equalsIgnoreCase(plan);
	            break;
	        }
			this.billDef = billDef;
		}
		return this.billDef;
	}
	public boolean isIscard() {
		return iscard;
	}

	public BaseQueryDialog getQueryDialog() {
		return queryDialog;
	}

	public void setIscard(final boolean iscard) {
		this.iscard = iscard;
	}

	public void setQueryDialog(BaseQueryDialog queryDialog) {
		this.queryDialog = queryDialog;
	}

	public boolean beforeSave() {
		System.out.println("beforeSave");
		return true;
	}

	public void afterSave() {
	}

	public boolean beforeDelete() {
		return true;
	}

	public void afterDelete() {
	}

	public CardLayout getCardLayout() {
		return layout;
	}
	public JPanel getManagerPanel() {
		return managerPanel;
	}
	public NewPageNavigationBar getPnbar() {
		return pnbar;
	}
	public void setPnbar(NewPageNavigationBar pnbar) {
		this.pnbar = pnbar;
	}
	public PageInfo getPi() {
		return pageInfo;
	}
	public void setPi(PageInfo pi) {
		this.pageInfo = pi;
	}
	/**
	 * <p />
	 * 方法描述：导入模板下载.
	 */
	public void onDownloadTemplet(){
		// Id 23 writes a plain-text template through exportTxt instead. Otherwise the user picks a
		// target, defaulting to the title plus .xls in the export folder, and the bytes from
		// getTemplateByte are written there. Id 2 asks for the Corporation variant, and other ids
		// pass the business type. Any failure is printed and reported with a message.
		if(id.equals("23")){
			exportTxt();
			return;
		}
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser
				.getCurrentDirectory(), title + ".xls"));
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if(StringUtils.isBlank(dest_path)){
			return;
		}
		String[] strings = null;
		// The field list depends on the id: 2 uses the organisation's custom Corporation fields,
		// 32 uses getContrListFields, and other ids use the input fields for the business type.
		if ("2".equals(id)) {		//缴费信息导入
			strings = file_up.getCustomField4Org(id, "Corporation");
		} else if("32".equals(id)){
			strings = file_up.getContrListFields(id, this.getInputBusiness());
		} else {
			strings = file_up.getInputFields(id, this.getInputBusiness());
		}
		StringUtils.join(strings, ",");
		try {
			File tmpfile = new File(dest_path);
			File fs = new File(dest_path);
			// Declining the overwrite prompt aborts before the file is opened.
			if (fs.exists()) {
				int subResult = javax.swing.JOptionPane.showConfirmDialog(this,
						"文件已存在,是否覆盖?", "请注意!",
						javax.swing.JOptionPane.YES_NO_OPTION);
				if (subResult == javax.swing.JOptionPane.YES_OPTION) {
				} else {
					return;
				}
			}
			FileOutputStream fos = new FileOutputStream(fs);
			try {
			if ("2".equals(id)) {		//缴费信息导入
				fos.write(file_up.getTemplateByte(title, id, "Corporation"));
			} else {					//导入明细表模板
				fos.write(file_up.getTemplateByte(title, id, this.getInputBusiness()));
			}
			fos.flush();
			} finally {
				fos.close();
			}
			this.show_MSG_DLG("模板保存成功!");
			// The parent folder becomes the next default export directory.
			this.getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			this.show_MSG_DLG("保存模板时发生异常!");
		}
		
	}
	

	/**
	 * Offers the idToFileName name for the current id. Returns the path, null when cancelled or
	 * when the overwrite is declined, and an empty string when the overwrite prompt is closed
	 * without an answer.
	 */
	private String getSelectedPath(){
		JFileChooser fileChooser = new JFileChooser();
		String file_name = (String)idToFileName.get(id);
		fileChooser.setSelectedFile(new File(file_name));
		int result = fileChooser.showSaveDialog(this);
		  
		if(result == JFileChooser.APPROVE_OPTION){
			String path = "";
			File sf = fileChooser.getSelectedFile();
			if(sf.exists()){
				int subResult = javax.swing.JOptionPane.showConfirmDialog(this,
						"文件已存在，是否覆盖？", 
						"请注意!",javax.swing.JOptionPane.YES_NO_OPTION);
				if(subResult == javax.swing.JOptionPane.YES_OPTION){	 
					path = sf.getPath();
				}else if(subResult == javax.swing.JOptionPane.NO_OPTION){
					path = null;
				}
			}else{
				path = sf.getPath();
			}
			return path;
		}
		return null;
	}
	/**
	 * Preview model over the first sheet of a workbook read with jxl; the row count comes from
	 * ExcelToXml.getTrueRowNum, and cells are read as their displayed contents.
	 */
	private class XlsDetailTableModel extends AbstractTableModel {
		private Workbook workbook;
		private Sheet sheet;
		int rowcount;
		public XlsDetailTableModel(byte[] bytedata) {
			this.setbyteData(bytedata);
		}
		public void setbyteData(byte[] bytedata) {
			WorkbookSettings workbookWetting = new WorkbookSettings();
			try {
				// An earlier workbook is closed before loading new bytes so its resources are
				// released; parse and IO errors become RuntimeException.
				if (workbook != null) {
					workbook.close();
				}
				workbook = Workbook.getWorkbook(
						new ByteArrayInputStream(bytedata), workbookWetting);
				sheet = workbook.getSheet(0);
				rowcount = ExcelToXml.getTrueRowNum(sheet);
				fireTableDataChanged();
			} catch (BiffException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

		public int getColumnCount() {
			return sheet.getColumns();
		}

		public int getRowCount() {
			return rowcount;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// jxl addresses cells as column, then row.
			return sheet.getCell(columnIndex, rowIndex).getContents();
		}
	}
	/**
	 * Preview model over the rows that Excel2007ToXml parses from sheet 0, each row being a list
	 * of cell values.
	 */
	private class Excel2007DetailTableModel extends AbstractTableModel {
		int rowcount;
		List row_data;

		public Excel2007DetailTableModel(byte[] o) {
			setData(o);
		}

		public void setData(byte[] o) {
			row_data = (List) new Excel2007ToXml(o)
					.parseFileByNum(0);
			rowcount = row_data.size();
			fireTableDataChanged();
		}

		public int getColumnCount() {
			// The column count follows the first row only, so longer later rows are cut off in the
			// view.
			List col_data = (List) row_data.get(0);
			return col_data.size();
		}

		public int getRowCount() {
			return rowcount;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			List col_data = (List) row_data.get(rowIndex);
			// Cells past the end of a shorter row show as null, for example column 2 of a two-cell
			// row.
			if (columnIndex > (col_data.size() - 1)) {
				return null;
			}
			return col_data.get(columnIndex);

		}

	}
	/**
	 * 导入明细表model
	 *
	 */
	class FileupDetailTableModel extends AbstractTableModel{
		/**
		 * Plain-text preview: each line split on commas becomes a row, colNum is the widest row,
		 * and shorter rows show empty cells. Example: a,b followed by a line c gives 2 rows and 2
		 * columns, with cell (1,1) empty. A line ending in CR keeps it in its last cell.
		 */
		ArrayList arr = new ArrayList();
		int colNum = 0;
		public FileupDetailTableModel(){}
		public FileupDetailTableModel(String txt){
			if(txt!=null){
				String[] txtln = txt.split("\n");
				for(int i =0;i < txtln.length;i ++){
					String []col = txtln[i].split(",");
					if(col.length > colNum) colNum = col.length;
					arr.add(col);
				}
			}else{
				// No text at all shows one explanatory row instead of an empty table.
				colNum = 1;
				arr.add(new String[]{"无数据，请检查导入文件是否为空，或格式不正确"});
			}
		}
		public int getColumnCount() {
			return colNum;
		}
		
		public int getRowCount() {
			return arr.size();
		}
		
		public Object getValueAt(int i, int j) {
			// Out-of-range indexes return an empty string instead of throwing.
			if(i < 0 || i > arr.size() || j < 0 || j > colNum)return "";
			String[] col = (String[])arr.get(i);
			if(j < col.length) return col[j];
			else return "";
		}
	}
	/**
	 * 根据机构主键获取公司主键
	 * @param pk_org
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getCorp(String pk_org){
		// Returns the key of the first CorporationVO whose pk_org matches.
		CorporationVO vo = null;
		List list = file_up.query(" from CorporationVO where pk_org = '"+pk_org+"'");
		vo = (CorporationVO)list.get(0);
		return vo.getPk_corporation();
	}
	/**
	 * 自动生成显示表格行标题
	 * @param table
	 */
	void createRowNo(final JTable table){
		// Adds a row-number header counting from 1, bound to the model in place at the call, so it
		// has to be rebuilt after the model is replaced. The width grows with the digit count: 15
		// for an empty table, otherwise 6 per digit plus the fixed 10, so 250 rows give 3 * 6 + 10
		// = 28. The table must sit in a JScrollPane viewport, whose row header and upper-left
		// corner are replaced.
		final TableModel tm =table.getModel();
		JList rowHeader = null;
		ListModel lm = new AbstractListModel(){
			public int getSize() {
				return tm.getRowCount();
			}
			public Object getElementAt(int index) {
				return new Integer(index+1);
			}		
		};
		rowHeader = new JList(lm);
		rowHeader.setBackground(table.getTableHeader().getBackground());
		rowHeader.setFixedCellHeight(table.getRowHeight());
		int width = tm.getRowCount()==0?15:String.valueOf(tm.getRowCount()).length()*6;
		rowHeader.setFixedCellWidth(10+width);
		rowHeader.setCellRenderer(new RowHeaderRenderer(table));
		(((JScrollPane)table.getParent().getParent())).setRowHeaderView(rowHeader);
		JLabel corner = new JLabel("",JLabel.CENTER); 
		corner.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		((JScrollPane)table.getParent().getParent()).setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
	}
	public void afterFieldChanger(String fieldName) {
		if (fieldName.equals("file1name")) {
		}
	}
	/**
	 * Runs when the file1name blob pane changes while the form is editable. It first releases the
	 * previous preview: the jxl workbook is closed, and any earlier temporary record is deleted
	 * with the detail table blanked. A non-blank name with a loaded blob then goes through the
	 * same name, type, size and encoding checks as onAdd, is saved as the new obj, and is
	 * previewed by content type.
	 */
	private void filechanges(){
			String file_name = (String)(getBillForm().getValue("file1name"));
			String file_path = null;
			if(detailTable.getModel()!=null && detailTable.getModel() instanceof XlsDetailTableModel){
				XlsDetailTableModel tableModel = (XlsDetailTableModel)detailTable.getModel();
				tableModel.workbook.close();
			}
			if (obj != null) {
				file_up.delete(((File_upVO) obj).getPk_file_up());
				obj = null;
				detailTable.setModel(this.createTableModel(""));
				createRowNo(detailTable);
			}
			if (StringUtils.isNotBlank(file_name)) {
				BlobRefPane file_modePane = (BlobRefPane) getBillForm().getFormComponent(
						"file1name");
				file_path = (String)file_modePane.getClientProperty("FILEPATH");
				Pub_blobRefVO file_Model = (Pub_blobRefVO) file_modePane.getVO();
				if (file_Model != null) {
					File_upVO vo = (File_upVO) this.newFormObject();
					if (file_name.getBytes().length > 256) {
						throw new BusinessException("文件名过长");
					}
					checkFileProperty(file_name);
					vo.setFiles(file_Model.getTempfile());
					vo.setFile1name(file_name);
					int count = vo.getFiles() == null ? 0 : vo.getFiles().length;
					if (vo.getFile1name() != null
							&& !vo.getFile1name().trim().equals("")) {
						if (count <= 0) {
							throw new BusinessException("导入文件1没有数据！");
						}
						if (count / 1024 > MAX_FILE_SIZE) {
							throw new BusinessException("导入文件大于"+MAX_FILE_SIZE+"KB!");
						}
						checkFileCode(vo.getFiles());
					}
					count = vo.getFiles2() == null ? 0 : vo.getFiles2().length;
					if (vo.getFile2name() != null
							&& !vo.getFile2name().trim().equals("")) {
						if (count <= 0) {
							throw new BusinessException("导入文件2没有数据！");
						}
						if (count / 1024 > MAX_FILE_SIZE) {
							throw new BusinessException("导入文件大于"+MAX_FILE_SIZE+"KB!");
						}
						checkFileCode(vo.getFiles2());
					}
					vo.setPk_operator(ClientENV.getInstance().getCurUser());
					vo.setOperate_date(ClientENV.getInstance().getWorkDate());
					vo.setOperate_time(this.getDateTime());
					if(file_type!=null){
						vo.setFile_type(file_type);
					}					
					obj = process("save", new Object[] { vo ,id});	
						
					byte[] txt = vo.getFiles();
					// Content of more than two bytes that starts with -48, -49 opens in the jxl
					// model, reusing the current one when present. Content starting with PK goes
					// to the Excel2007 model, and anything else is shown as trimmed text.
					if(txt.length > 2 && txt[0] == -48 && txt[1] == -49){
						if(detailTable.getModel()!=null && detailTable.getModel() instanceof XlsDetailTableModel){
							XlsDetailTableModel tableModel = (XlsDetailTableModel)detailTable.getModel();
							tableModel.setbyteData(txt);
						}else{
							XlsDetailTableModel tableModel = new XlsDetailTableModel(txt);
							detailTable.setModel(tableModel);
						}		
						
					}else if(txt.length > 2 && txt[0] == 'P' && txt[1] == 'K'){
					    Excel2007DetailTableModel tableModel = new Excel2007DetailTableModel(txt);
					    detailTable.setModel(tableModel);
					}else{
						FileupDetailTableModel tableModel = this.createTableModel(new String(txt).trim());
						detailTable.setModel(tableModel);
					}
					createRowNo(detailTable);
				}
			}
		// The button states are recomputed even when no new file was saved.
		changeButtonState();
	}
	/**
	 * 校验 
	 */
	public void onValidate() {
		// Needs a saved upload and an imp_count. The server receives the record, the node id,
		// imp_count and a map with the business type, the management key, the period, the local
		// path stored on the blob pane under FILEPATH, and the preview's row count as a string.
		// obj is replaced by the reloaded record so that onExec sees the new status.
		readeConfigFile();
		File_upVO vo = (File_upVO) obj;
		if(vo == null){
			throw new BusinessException("请选择导入文件！");
		}
		if (this.getBillForm().getValue("imp_count") == null)
			throw new BusinessException("请输入导入记录数！");
		Long imp_count = (Long) this.getBillForm().getValue("imp_count");
		Map map = (Map)new HashMap();
		map.put("fileup_businesstype", this.getInputBusiness());
		map.put("pk_info_manage", pk_info_manage);
		map.put("account_date", account_date);
		BlobRefPane file_modePane = (BlobRefPane) getBillForm().getFormComponent("file1name");
		String file_path = (String)file_modePane.getClientProperty("FILEPATH");
		map.put("file_path", file_path);//本地文件路径
		map.put("rowcount", detailTable.getModel().getRowCount() + "");
		// The result holds error text at index 0 and warning text at index 1, and each non-empty
		// one gets its own dialog.
		String[] errAndWarn = (String[]) process("validate", new Object[] { vo , id,imp_count, map});
		File_upVO file_upvo = file_up.findFile_upVO(vo.getPk_file_up());
		obj = file_upvo;
		if (errAndWarn[0] != null && !"".equals(errAndWarn[0])) {
			show_Err_DLG(errAndWarn[0]);
		}
		if (errAndWarn[1] != null && !"".equals(errAndWarn[1])) {
			show_WARNING_DLG(new String(errAndWarn[1]));
		}
		// Success is announced only for VALIDATED with no warning file recorded.
		if (File_status.VALIDATED.getShort().equals(file_upvo.getFile_status())&&file_upvo.getWaring_filename()==null) {
			show_MSG_DLG("校验成功!");
		}
	}
	/**
	 * 显示错误信息对话框
	 * @param message 错误信息
	 */
	public void show_Err_DLG(String message) {
        // Wraps the message in a read-only 360 by 120 editor inside a borderless scroll pane, so
        // long error lists scroll instead of enlarging the dialog.
        javax.swing.JEditorPane editpane = new javax.swing.JEditorPane();
        editpane.setText(message);
        editpane.setEditable(false);
        editpane.setBackground(javax.swing.JOptionPane.getFrameForComponent(this).getBackground());
        editpane.setPreferredSize(new java.awt.Dimension(360, 120));
        JScrollPane jspane = new JScrollPane(editpane);
        jspane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        javax.swing.JOptionPane.showMessageDialog(this, jspane, "错误", JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * 获取业务类型
	 * @return
	 */
	public String getInputBusiness() {
		return inputBusiness;
	}
	/**
	 * 设置业务类型
	 * @param inputBusiness
	 */
	public void setInputBusiness(String inputBusiness) {
		this.inputBusiness = inputBusiness;
	}
	public String getPk_info_manage() {
		return pk_info_manage;
	}
	public void setPk_info_manage(String pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
    /**
     * Cleanup when the panel leaves its window: the temporary upload is deleted and a jxl preview
     * workbook is closed; the other preview models need no closing.
     */
    private void afterClose(){
		if (obj != null) {
			file_up.delete(((File_upVO) obj).getPk_file_up());
		}
		obj = null;
		if(detailTable.getModel()!=null && detailTable.getModel() instanceof XlsDetailTableModel){
			XlsDetailTableModel tableModel = (XlsDetailTableModel)detailTable.getModel();
			tableModel.workbook.close();
		}
    }
	public boolean isHasInputed() {
		return hasInputed;
	}
	public void setHasInputed(boolean hasInputed) {
		this.hasInputed = hasInputed;
	}   
	
	
    
    /**
     * Text template: a first line <接口编号>, then the input field names joined by commas, encoded
     * with the platform default charset. Nothing is written when no path was chosen.
     */
    public void exportTxt(){
    	String dest_path = getDestPath();
		if(StringUtils.isBlank(dest_path)){
			return;
		}
		StringBuffer writeStr=new StringBuffer();
		//获取标题行
		writeStr.append("<接口编号>").append("\r\n");
		String[] strings = file_up.getInputFields(id, this.getInputBusiness());
		if(strings != null && strings.length > 0){
			writeStr.append(StringUtils.join(strings, ","));
		}
		try {
			File fs = new File(dest_path);
			FileOutputStream fos = new FileOutputStream(fs);
			fos.write(writeStr.toString().getBytes());
			fos.flush();
			fos.close();
			this.show_MSG_DLG("模板保存成功!");
		} catch (Exception e) {
			e.printStackTrace();
			this.show_MSG_DLG("保存模板时发生异常!");
		}
    }
    
    /**
     * Returns the chosen path with .txt added, an empty string when cancelled, or null when the
     * overwrite is declined; callers handle both with isBlank. Only an accepted overwrite updates
     * the stored export directory.
     */
    private String getDestPath(){
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new ExportFilter("txt"));
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		int result = fileChooser.showSaveDialog(null);
		  
		String name = fileChooser.getFileFilter().getDescription();
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if(file != null && result == JFileChooser.APPROVE_OPTION){
			File tFile = new File(addSuffix(file));
			if(tFile.exists()){
				int subResult = javax.swing.JOptionPane.showConfirmDialog(null, "文件已存在,是否覆盖?", "请注意!",javax.swing.JOptionPane.YES_NO_OPTION);
				if(subResult == javax.swing.JOptionPane.YES_OPTION){	 
					fPath = tFile.getPath();
					ClientENV.getInstance().setUserExportDir(tFile);
				}else if(subResult == javax.swing.JOptionPane.NO_OPTION){
					fPath = null;
				}
			}else{
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}
	/**
	 * For example, out becomes out.txt, while A.TXT is kept because the check ignores case.
	 */
	private String addSuffix(File file){
		if(!file.getPath().toLowerCase().endsWith(".txt")){
			return file.getPath()+".txt";
		}
		return file.getPath();
	} 
	public String getAccount_date() {
	    return account_date;
    }
	public void setAccount_date(String account_date) {
	    this.account_date = account_date;
    }
    
}
