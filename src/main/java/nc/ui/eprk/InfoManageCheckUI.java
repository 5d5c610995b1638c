/*
 * Drives a Swing screen for info-collection records (Info_processVO): a pending list, a card with
 * the record form over a detail table, and actions to check, return, audit, sum, export a monthly
 * zip or forward records to another org. A ValueHolder with the current BusinesstypeRefVO triggers
 * businesstypeChanged, which takes the bill definition, tabbed form, detail table and record form
 * from caches keyed by that type and swaps them into the card. Actions pass selected rows or the
 * committed form object to process with an operation name, then mostly return to the list and
 * reload it. init reads the org's need_sum flag and picks the hidden buttons.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.InfoDetailUI;
import gbu.ui.foundation.base.clpc.InfoMaterDetailUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BaseButton;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.TabBillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nc.itf.eprk.InfoProcesSum;
import nc.itf.eprk.InfoProcess;
import nc.ui.eprk.ref.OrgRef;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.Org_beprocess;
import nc.vo.eprk.refvo.TradeOperateRefVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.ValueHolder;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.util.CachingMapDecorator;

/*
 * 单据处理UI
 */

@SuppressWarnings("serial")
public class InfoManageCheckUI extends InfoMaterDetailUI {

	// 缓存字段
	private Map billDefMap;
	/**
	 * Together with billDefMap above, these maps are CachingMapDecorators set up in the
	 * constructor: the first get for a BusinesstypeRefVO key builds the value through the matching
	 * create method and later gets return the same object, so each business type's definitions and
	 * widgets are built once. The tabbed form and list table caches read billDefMap and the record
	 * form cache reads infoformbillDefMap, so a template is parsed once even when two widgets use
	 * it.
	 */
	private Map infoformbillDefMap;
	private Map formMap;
	private Map infoformMap;
	private Map billTableMap;
	// 子表业务类型
	private ValueModel businesstypeValue = new ValueHolder();

	// 信息采集业务接口
	public InfoProcess infoProcess;

	private JScrollPane infoCardScrollPane;

	/**
	 * Card registered as "VIEW": the record form's header group on top and the shared detail panel
	 * in the centre. createControl builds it and businesstypeChanged empties and refills it, so it
	 * must exist before any business-type switch.
	 */
	private JTaskPane editMainTaskPanel;

	// 汇总功能
	public InfoProcesSum infoProcesSum;

	/**
	 * 工作流查询条件缓存
	 */
	String workflowflowWhereToAndHasGO;
	/**
	 * These hold the three filter fragments getWorkFlowSql builds on first use and returns
	 * unchanged afterwards; each embeds the login org and node-map values read at that first call.
	 */
	String workflowflowWhereNotGO;
	String workflowflowWhereHasTO;
	
	// 设置不同按钮显示
	String[] filterInfoButton;
	/**
	 * Set in init together with filterInfoButton from the need_sum flag; holds the button names
	 * hidden in the bill-list view and is handed out by getFilterListButton.
	 */
	String[] filterListButton;

	/**
	 * Created on the first onInfoDetail call and reused for later records.
	 */
	InfoDetailUI infodetailUI;//信息明细UI
	/**
	 * 是否需要信息汇总
	 */
	private Boolean need_sum;

	/**
	 * Builds the caches and the business-type listener, then shows the Person type by calling
	 * businesstypeChanged directly; that call skips businesstypeValue, so the holder's value stays
	 * null until refreshInfoBillObject sets it.
	 */
	public InfoManageCheckUI() {
		billDefMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return getBillDef(businesstypeVO);
			}
		};
		infoformbillDefMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return getInfoBillDef(businesstypeVO);
			}
		};
		formMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createBillForm(businesstypeVO);
			}
		};
		billTableMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createBillTable(businesstypeVO);
			}
		};
		infoformMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createInfoBillForm(businesstypeVO);
			}
		};
		// A changed business type in the holder, as set by either refreshInfoBillObject overload,
		// rebuilds the card through businesstypeChanged; a null new value is passed on and ignored
		// there.
		businesstypeValue
				.addValueChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) evt
								.getNewValue();
						businesstypeChanged(businesstypeVO);
					}
				});
		// 初始化
		BusinesstypeRefVO initRefVO = new BusinesstypeRefVO();
		// The pk selects the templates, and vo_name is the class getBusinessObject instantiates by
		// reflection for the list rows and the tabbed form's initial object.
		initRefVO.setPk("Person");
		initRefVO.setVo_name("nc.vo.eprk.PersonVO");
		businesstypeChanged(initRefVO);

	}

	/**
	 * 信息界面
	 */
	protected Object createInfoBillForm(BusinesstypeRefVO businesstypeVO) {
		// Builds the record form for one business type from the info-collection template, using
		// only its first field source and first form definition.
		BillDef billDef = (BillDef) infoformbillDefMap.get(businesstypeVO);// 新建的收集界面
		FieldDefSource fds = billDef.getFieldDefSources()[0]; // 得到信息采集界面的字段定义
		FormDef formDef = billDef.getFormDefs()[0];// 得到信息采集界面的form定义
		AbstractValueObject initObject = (AbstractValueObject) new Info_processVO();
		// The placeholder key gives the initial form object a primary key before any real record
		// is set.
		initObject.setPrimaryKey("temp");
		DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(initObject);
		// last_blob_name is bound through a two-way converter pair between the attachment
		// reference and its displayed text; the extra strings name the byte field and the table,
		// key column and blob column the reference uses.
		formModel.registerPropertyConverter("last_blob_name",
				new Pub_blobRefVOToStringConverter(formModel, "blobbytes"),
				new ToPub_blobRefVOConverter(formModel, "eprk_info_xxx",
						"pk_info_process", "last_blob"));
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);
		formModel.setValidator(rulesValidator);
		BillForm infBillForm = new BillForm(formDef, fds, formModel, this);
		// getControl builds the form's Swing parts here so the card header panel read by
		// businesstypeChanged already exists when the cached form is first used.
		infBillForm.getControl();
		return infBillForm;
	}

	/**
	 * 信息采集BillDef
	 */
	private BillDef getInfoBillDef(BusinesstypeRefVO businesstypeVO) {
		// Looks the template up in two steps: for business type pk Person it first tries
		// billdef/InfoManage_Person.xml and, if the config has none, falls back to
		// billdef/InfoManageCheck.xml from getInfoDefName; only when both are missing does it
		// fail, naming the fallback file.
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		// 查找节点名称
		InputStream stream = ConfigFactory
				.getInputStream("billdef/InfoManage_"
						+ businesstypeVO.getPk() + ".xml");
		// 寻找信息采集VO
		if (stream == null) {
			stream = ConfigFactory.getInputStream("billdef/" + getInfoDefName()
					+ ".xml");
		}
		if (stream == null) {
			throw new RuntimeException("找不到指定的模版:" + getInfoDefName() + ".xml");
		}
		// The reader decodes with the platform default charset and is closed in finally even when
		// XStream throws; a failure while closing is ignored.
		InputStreamReader reader = new InputStreamReader(stream);
		BillDef infBillDef;
		try {
			infBillDef = (BillDef) xs.fromXML(reader);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		// Each field source gets setFieldDefToMap before use, the same step getBillDef applies to
		// server templates.
		for (int i = 0; i < infBillDef.getFieldDefSources().length; i++) {
			infBillDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		// 需要汇总时去掉最后的附件字段
		FormDef originalFormDef = infBillDef.getFormDefs()[0];
		// When the org needs summing and the last form item is last_blob_name, the copied item
		// array omits it: eight items become the first seven. Only the final position is checked,
		// and formDef is the parsed definition itself, so the shortened list stays in the BillDef
		// cached in infoformbillDefMap, which switchEditMainView later iterates.
		FormItemDef[] formItemDefs = originalFormDef.getFormItemDefs();
		int formItemcount = formItemDefs.length;
		// The form definition needs at least one item because the last index is read unchecked;
		// isNeedSum loads the org through the business proxy each time a template is parsed, so
		// infoProcess must already be set.
		if (formItemDefs[formItemDefs.length - 1].getField().equals(
				"last_blob_name") && isNeedSum()) {
			formItemcount--;
		}
		FormItemDef[] modifiedformItemDefs = new FormItemDef[formItemcount];
		for (int i = 0; i < formItemcount; i++) {
			modifiedformItemDefs[i] = formItemDefs[i];
		}
		FormDef formDef = originalFormDef;
		formDef.setFormItemDefs(modifiedformItemDefs);
		customQueryDefs(infBillDef.getQueryDefs());
		return infBillDef;
	}

	/**
	 * Returns null for every index, so no child object is created here.
	 */
	public Object newChildFormObject(Object obj, int index) {
		return null;
	}

	public Object newFormObject() {
		return new Info_processVO();
	}

	/**
	 * 返回收据界面.
	 */
	public BillForm getInfoBillForm() {
		// Builds a fallback form from the inherited getInfoBillDef only while infoBillForm is
		// still null; once businesstypeChanged has run it assigns the cached per-type form, which
		// this then returns. Unlike createInfoBillForm, no last_blob_name converter is registered
		// on this fallback form.
		if (infoBillForm == null) {
			FieldDefSource fds = getInfoBillDef().getFieldDefSources()[0]; // 得到信息采集界面的字段定义
			FormDef formDef = getInfoBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) new Info_processVO();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
					.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);
			infoBillForm = new BillForm(formDef, fds, formModel, this);
		}
		return infoBillForm;
	}

	/**
	 * @return the businessProxy
	 */
	public BaseBusiness getBusinessProxy() {
		// Returns the public infoProcess field; it must be assigned before any call routed through
		// the proxy, such as isNeedSum or isStepMatch.
		return infoProcess;
	}

	/**
	 * 根据业务类型改变
	 */
	public void businesstypeChanged(BusinesstypeRefVO businesstypeVO) {
		// A null type, as from refreshing with no record, leaves the current card untouched.
		if (businesstypeVO == null) {
			return;
		}

		// The first lookup for a new type builds everything: formMap and billTableMap fetch the
		// bill definition from the server through billDefMap, and infoformMap parses the info
		// template; later switches to the same type only reuse cached objects.
		TabBillForm billform = (TabBillForm) formMap.get(businesstypeVO);
		BillTable billtable = (BillTable) billTableMap.get(businesstypeVO);
		BillForm inform = (BillForm) infoformMap.get(businesstypeVO);
		// getControl runs before the header is read so the form's header group has been built.
		inform.getControl();

		MyTaskPanelGroup cardHeaderPanel = (MyTaskPanelGroup) inform
				.getCardHeaderPanel();
		// Only the header group differs by type; the detail panel from getEditMainPanel is the
		// same object each time, and calling it also creates dateTablesp before the type's table
		// is placed in it below.
		editMainTaskPanel.removeAll();
		editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
		editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);
		// 简单数据替换
		infoBillForm = inform;
		// 多表头
		dateTablesp.setViewportView(billtable.getTable());
		// 单表头
		billTable = billtable;
		// The inherited billTable and billForm fields now point at this type's widgets, so list
		// actions and queries elsewhere work on them.
		billForm = (TabBillForm) billform;
		// Each switch adds this type's form control under the FORM card name; CardLayout maps the
		// name to the latest component added, so showing FORM displays the current type's form.
		managerPanel.add(billform.getControl(), "FORM");
		// Read from the cache after the forms, whose creation already filled it for this type.
		billDef = (BillDef) billDefMap.get(businesstypeVO);

	}

	protected BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
		// The table's rows are of the class named by the type's vo_name, with columns from the
		// first table and field definitions of the server template.
		BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);
		BillTable billtable = new BillTable(billdef.getTableDefs()[0],
				billdef.getFieldDefSources()[0],
				getBusinessObject(businesstypeVO).getClass());
		billtable.getSelectionModel().addListSelectionListener(new BillListSelectionListener(this));
		// A double click on a row with a current bill object opens the card view and refreshes
		// buttons; single clicks, consumed events and clicks with no bill object do nothing.
		billtable.getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.isConsumed() || evt.getClickCount() < 2
						|| getBillObject() == null) {
					return;
				}
				onCard();
				changeButtonState();
			}
		});
		return billtable;
	}

	/**
	 * 左右切换.
	 */
	protected JComponent createControl() {

		// Builds three cards on managerPanel: INFOVIEW with the optional query panel above the
		// record list, VIEW with the record form header over the detail panel, and a FORM
		// placeholder.
		JTaskPane info_tableTaskPanel = new JTaskPane();
		info_tableTaskPanel.setLayout(new BorderLayout());
		info_tableTaskPanel.setOpaque(false);

		if (getInfoQueryPanel() != null)
			info_tableTaskPanel.add(getInfoQueryPanel(), BorderLayout.NORTH);

		info_tableTaskPanel.add(getInfoListMainPanel(), BorderLayout.CENTER);

		editMainTaskPanel = new JTaskPane();
		editMainTaskPanel.setLayout(new BorderLayout());
		editMainTaskPanel.setOpaque(false);

		// getControl builds the default record form's Swing parts before its header group is
		// taken.
		getInfoBillForm().getControl();
		MyTaskPanelGroup cardHeaderPanel = (MyTaskPanelGroup) getInfoBillForm()
				.getCardHeaderPanel();
		// 复用cardHeaderPanel
		editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
		editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);

		// 列表卡片切换

		layout = new CardLayout();// 新增Card布局
		managerPanel = new JPanel(layout);
		// Placeholder only; businesstypeChanged adds each type's tabbed form under the same name.
		managerPanel.add(new JScrollPane(), "FORM"); // 原来的节点业务数据界面（左上表格右下多表头）

		infoListScrollPane = new JScrollPane(info_tableTaskPanel);
		editListScrollPane = new JScrollPane(editMainTaskPanel);
		managerPanel.add(info_tableTaskPanel, "INFOVIEW");
		managerPanel.add(editMainTaskPanel, "VIEW");
		// The record list is the first card shown.
		layout.show(managerPanel, "INFOVIEW");// 默认情况下显示简单数据
		setMinimumSize(new Dimension(0, 0));

		// The query dialog is created together with the control; onInfoCard later reinitialises it
		// through getQueryDialog().
		queryDialog = getQueryDialog();

		return managerPanel;
	}

	// 显示原来的节点业务数据界面（左上表格右下多表头）
	public MyTaskPanelGroup getEditMainPanel() {
		// Built once and shared by every business type: businesstypeChanged only changes what
		// dateTablesp shows. With pagination on, the navigation bar sits above the table, and the
		// buttons from getEditMainPanelButton go into the group's top bar in array order.
		if (tablePanel == null) {
			tablePanel = new MyTaskPanelGroup();
			billView = new JPanel(new BorderLayout());
			dateTablesp = new JScrollPane();

			tablePanel.setTitle("详细信息列表", null);
			// 如果有分页导航条，加到List列表的顶部
			if (isPagination()) {
				billView.add(getMainPagenavigationBar(), BorderLayout.NORTH);
			}
			billView.add(dateTablesp, BorderLayout.CENTER);

			tablePanel.getContentPane().setLayout(new BorderLayout());
			tablePanel.getContentPane().add(billView, BorderLayout.CENTER);

			JButton[] editMainPanelButtons = getEditMainPanelButton();
			for (int i = 0; i < editMainPanelButtons.length; i++) {
				tablePanel.addTopCommond(editMainPanelButtons[i]);
			}

		}
		return tablePanel;
	}

	/**
	 * 刷新收据卡片中单据展示
	 */
	protected void refreshInfoBillObject(Info_processVO infoVO) {
		// Java picks this overload only when the argument's static type is Info_processVO; it only
		// sets the business type, while the AbstractValueObject overload, chosen by onBack's cast,
		// also refreshes the table row and form.
		BusinesstypeRefVO pk_businesstype = infoVO == null ? null : infoVO
				.getPk_businesstype();
		businesstypeValue.setValue(pk_businesstype);
	}

	// 设置form显示界面
	@SuppressWarnings("unchecked")
	public TabBillForm createBillForm(BusinesstypeRefVO businesstypeVO) {
		// Builds the read-only tabbed form for a type: table definition 0 is the header and every
		// further table definition becomes a child tab with the field source at the same index.
		BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);
		FormDef formDef = billdef.getFormDefs()[0];
		FieldDefSource fds = billdef.getFieldDefSources()[0];
		TableDef[] childtabledef = null;// 临时变量赋null值
		FieldDefSource[] childFielddef = null;// 临时变量赋null值
		// Worked cases: three table definitions give child tabs from indices 1 and 2, two give
		// just index 1, and one gives none; the field sources must be at least as many as the
		// table definitions.
		if (billdef.getTableDefs().length > 2) {
			childtabledef = new TableDef[billdef.getTableDefs().length - 1];
			childFielddef = new FieldDefSource[billdef.getFieldDefSources().length - 1];
			for (int i = 0; i < childtabledef.length; i++) {
				childtabledef[i] = billdef.getTableDefs()[i + 1];
				childFielddef[i] = billdef.getFieldDefSources()[i + 1];
			}
		} else if (billdef.getTableDefs().length > 1) {
			childtabledef = new TableDef[] { billdef.getTableDefs()[1] };
			childFielddef = new FieldDefSource[] { billdef
					.getFieldDefSources()[1] };
		} else {
			childtabledef = new TableDef[0];
			childFielddef = new FieldDefSource[0];
		}

		AbstractValueObject initvo = getBusinessObject(businesstypeVO);
		// The header object is a fresh instance of the type's vo_name class with a placeholder
		// key.
		initvo.setPrimaryKey("temp");
		DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(initvo);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);
		formModel.setValidator(rulesValidator);

		// 初始化多表头的控制开关
		boolean viewChildToolBars[] = new boolean[childtabledef.length];
		boolean viewChildPnBars[] = new boolean[childtabledef.length];
		// Child tool bars follow isViewChildToolsBar, which is false for every index, and page
		// bars follow the inherited isViewChildPagenavigationBar.
		for (int i = 0; i < viewChildPnBars.length; i++) {
			viewChildToolBars[i] = isViewChildToolsBar(i);
			viewChildPnBars[i] = isViewChildPagenavigationBar(i);
		}
		TabBillForm billform = new TabBillForm(formDef, fds, formModel,
				childtabledef, childFielddef, viewChildToolBars,
				viewChildPnBars, this);

		// getControl builds the tabs before the form is made read-only and before page bars are
		// fetched for it.
		billform.getControl();
		billform.setEditable(false);

		// 如果有分页组件，则需要对子表添加分页事件
		bodyPi = new PageInfo[childtabledef.length];
		// bodyPi is reassigned on each call; each listener below keeps its own PageInfo and child
		// index, so paging one child tab reloads only that tab.
		for (int i = 0; i < viewChildPnBars.length; i++) {
			if (viewChildPnBars[i]) {
				NewPageNavigationBar childPnBar = getListBodyPagenavigationBar(i);
				bodyPi[i] = new PageInfo();
				// Each paged child starts on page 1 with 100 rows per page and a total of 0 until
				// bodyPagination loads data.
				bodyPi[i].setM_iTotalRow(0);// 默认为0
				bodyPi[i].setM_iCurrentPage(1);// 默认为第一页
				bodyPi[i].setM_iRowCountPerPage(100);
				childPnBar.setPageInfo(bodyPi[i]);

				final int index = i;

				// 设置分页事件
				final PageNavigationAdapter bodyPagena = new PageNavigationAdapter(
						bodyPi[i], this) {

					@Override
					public void reLoadPage(PageInfo pageInfo) {
						// Hands the page request to bodyPagination with the captured child index.
						bodyPagination(pageInfo, index);
					}
				};
				childPnBar.addPageNavigationListener(bodyPagena);

			}
		}
		return billform;
	}

	/**
	 * 设置form子表按钮控件
	 * 
	 * @param subIndex
	 *            根据项目实际情况自定义
	 * @return
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		// Returning false hides the tool bar for every child tab.
		return false;
	}

	private AbstractValueObject getBusinessObject(
			BusinesstypeRefVO businesstypeVO) {
		// Any reflection failure, such as an unknown class name, no accessible no-argument
		// constructor or a class that is not an AbstractValueObject, is rethrown unchecked.
		try {
			return (AbstractValueObject) Class.forName(businesstypeVO.getVo_name())
					.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 根据BusinessPK返回业务类型对应的模版
	public BillDef getBillDef(BusinesstypeRefVO businesstypeVO) {
		// Fetches the business type's template XML from the server through simpleBusiness, passing
		// the type pk twice and the login org, then prepares each field source as getInfoBillDef
		// does.
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		String xml = simpleBusiness.getBillDef(businesstypeVO.getPk(),
				businesstypeVO.getPk(), getClientENV().getPk_org());
		BillDef billDef = (BillDef) xs.fromXML(new StringReader(xml));
		for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
			billDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		return billDef;
	}

	/*
	 * 设置下载收据查询条件
	 */
	public String getInfoInitWhere() {
		// Selects records waiting for audit that are in no summary and no parent bag, and that are
		// either of type InfoManage or summed by another org; the login org key is quoted into the
		// text, ending in "... or vo.sum_org != '<org>') ".
		return "     vo.info_status = " + Info_status.TO_AUDIT.getShort()
				+ " and vo.pk_business_sum is null and vo.pk_parent_bag is null"
				+ " and (vo.infotype = 'InfoManage' or vo.sum_org != "
				+ "'"
                + getClientENV().getPk_org() + "') " + "  ";
	}

    /**
	 * 用户登录成功初始化UI内容（区分是否需要补充信息）
	 */
	@Override
	public void init() {
		// 是否需要信息汇总
		need_sum = isNeedSum();
		// need_sum is stored before the list is filled and the buttons are filtered; other methods
		// call isNeedSum again rather than read this field.
		List list = infoquery(infoQueryCard.getWhereSql());
		getInfoBillTable().clear();
		getInfoBillTable().addAll(list);

		// Without summing, the info-list view hides Audit, InfoReturn and Check and keeps batch
		// audit, batch return and SubmitTo; with summing it hides those batch buttons and SubmitTo
		// instead and keeps Check visible.
		if (!need_sum) {
			// 屏蔽按钮数组，只显示核对界面
			filterInfoButton = new String[] { "Audit", "InfoReturn", "Check" };
			filterListButton = new String[] { "Query", "Cancel", "Return",
					"Save", "InfoCard", "Add", "Delete", "Sum", "SumAll",
					"AuditAll", "BackAll", "MultiDetail", "Check" };
		} else {
			// 补充信息界面
			filterInfoButton = new String[] { "Audit", "InfoReturn",
					"AuditAll", "BackAll", "SubmitTo" };
			filterListButton = new String[] { "Query", "Cancel", "Return",
					"Save", "InfoCard", "Add", "Delete", "Sum", "SumAll",
					"AuditAll", "BackAll", "MultiDetail", "Audit", "SubmitTo" };
		}

		// filterButton applies the arrays just set, which getFilterInfoListButton and
		// getFilterListButton hand out.
		filterButton();
	}

	/**
	 * 判断是否需要补充信息待办
	 */
	private Boolean isNeedSum() {
		// 是否需要汇总补充信息
		OrgVO orgvo = (OrgVO) getBusinessProxy().load(OrgVO.class,
				getClientENV().getPk_org());
		// A missing flag on the org counts as no summing.
		Boolean needSum = orgvo.getNeed_sum();
		if (needSum == null) {
			needSum = false;
		}
		return needSum;
	}

	/**
	 * 根据工作流生成查询条件
	 */
	public String getWorkFlowSql() {

		// Without a node map or a workflow_default_step entry the filter is the tautology " 1 = 1
		// ", so no workflow restriction applies.
		if (getNodeMap() == null)
			return " 1 = 1 ";

		// 起始节点
		String default_step = (String) getNodeMap()
				.get("workflow_default_step");

		if (default_step == null)
			return " 1 = 1 ";

		String pk_field = (String) getNodeMap().get("workflow_pk_field");

		// The query card may lack an org_beprocess combo box; then the filter is the pending one,
		// as if YES were chosen.
		JComboBox beProcessbox = (JComboBox) getInfoQueryCardPanel()
				.getFieldJComponent("org_beprocess");

		String sqlwhere = null;

		// 当前区域没有添加是否办理的查询框
		if (beProcessbox == null) {
			// Pending fragment, shaped " vo.<pk_field> in (select wl.source_bill from
			// Workflow_execute2VO wl where wl.source_bill = vo.<pk_field> and wl.operate_code =
			// '<step>' and wl.if_will_execute = 'Y' and wl.pk_org='<org>') ", i.e. records this
			// org still has to execute at the default step.
			if (workflowflowWhereHasTO == null) {
				// 能够进行操作代码为default_step的单据
				sqlwhere = " vo." + pk_field + " in (select wl.source_bill "
						+ "  from Workflow_execute2VO wl where "
						+ "   wl.source_bill = vo." + pk_field
						+ " and wl.operate_code = '" + default_step
						+ "' and wl.if_will_execute = 'Y' and wl.pk_org='"
						+ getClientENV().getPk_org() + "') ";
				workflowflowWhereHasTO = sqlwhere;
			}
			return workflowflowWhereHasTO;
		}

		String seletcteditem = (String) beProcessbox.getSelectedItem();

		// Index 0 means all; a higher index is mapped through Org_beprocess to YES or NO.
		if (beProcessbox.getSelectedIndex() >= 1) // 选择办理
		{
			Short seletcteditemShort = EnumUtil.getShort(Org_beprocess.class,
					seletcteditem);
			// YES shares the pending fragment and its cache field with the no-combo case.
			if (Org_beprocess.YES.getShort().equals(seletcteditemShort)) {
				if (workflowflowWhereHasTO == null) {
					sqlwhere = " vo."
							+ pk_field
							+ " in (select wl.source_bill "
							+ "  from Workflow_execute2VO wl where "
							+ "   wl.source_bill = vo."
							+ pk_field
							+ " and wl.operate_code = '"
							+ default_step
							+ "' and wl.if_will_execute = 'Y' and wl.pk_org='"
							+ getClientENV().getPk_org() + "') ";
					workflowflowWhereHasTO = sqlwhere;
				}
				return workflowflowWhereHasTO;
			} else if (Org_beprocess.NO.getShort().equals(seletcteditemShort)) {
				// NO means handled by this org: an executed default-step row (excute_status 1) for
				// the org, or a log entry by the org on a record whose status is OVER, and in
				// either case not still pending for the org at that step.
				if (workflowflowWhereNotGO == null) {
					sqlwhere = " exists (select wl.source_bill from Workflow_execute2VO wl  where wl.source_bill = vo."
							+ pk_field
							+ "  and wl.excute_status = "
							+ 1
							+ " and wl.pk_org = '"
							+ getClientENV().getPk_org()
							+ "' and wl.operate_code = '"
							+ default_step
							+ "')";
					sqlwhere += "  or ( vo in (select wl.pk_info_process "
							+ "  from Info_manage_logVO wl  where wl.pk_info_process = vo.pk_info_process "
							+ "  and wl.operate_org = '"
							+ getClientENV().getPk_org() + "'"
							+ " ) and vo.info_status = "
							+ Info_status.OVER.getShort() + ") ";
					sqlwhere = " ((" + sqlwhere
							+ ") and vo."
							+ pk_field
							+ " not in ("
							+ "  select wl.source_bill "
							+ "  from Workflow_execute2VO wl  where "
							+ "   wl.source_bill = vo."
							+ pk_field
							+ " and wl.operate_code = '"
							+ default_step
							+ "' and wl.if_will_execute = 'Y' and wl.pk_org='"
							+ getClientENV().getPk_org() + "') )";
					workflowflowWhereNotGO = sqlwhere;
				}
				return workflowflowWhereNotGO;
			}
		} else if (beProcessbox.getSelectedIndex() == 0) // 全部
		{
			// All joins the handled condition of the NO branch with the pending condition of the
			// YES branch by or.
			if (workflowflowWhereToAndHasGO == null) {
				sqlwhere = " exists (select wl.source_bill "
						+ " from Workflow_execute2VO wl  where "
						+ " wl.source_bill = vo." + pk_field
						+ " and wl.excute_status = " + 1 + " "
						+ "   and wl.pk_org = '" + getClientENV().getPk_org()
						+ "' and wl.operate_code = '" + default_step + "')";
				sqlwhere += "  or ( vo in (select wl.pk_info_process "
						+ "  from Info_manage_logVO wl where wl.pk_info_process = vo.pk_info_process "
						+ "   and wl.operate_org = '"
						+ getClientENV().getPk_org() + "'"
						+ ") and vo.info_status = " + Info_status.OVER.getShort()
						+ ") ";
				sqlwhere = " (" + sqlwhere + " or vo." + pk_field
						+ " in (select wl.source_bill "
						+ "  from Workflow_execute2VO wl  where "
						+ "   wl.source_bill = vo." + pk_field
						+ "  and wl.operate_code = '" + default_step
						+ "' and wl.if_will_execute = 'Y' and wl.pk_org='"
						+ getClientENV().getPk_org() + "') )";
				workflowflowWhereToAndHasGO = sqlwhere;
			}
			
			return workflowflowWhereToAndHasGO;
		}
		// Reached when nothing is selected (index -1) or a selected value maps to neither YES nor
		// NO; the caller then gets null.
		return null;
	}

	/**
	 * 退回
	 */
	public void onBack() {

		// Asks for a return opinion in a dialog that is shown again after each blank entry; Cancel
		// at any prompt returns without calling the server.
		final JTextField field = new JTextField();
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写退回意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		do {
			if (!field.getText().trim().equals("")) {
				Object newobj = null;
				// With no current record the selected rows are returned together through backAll,
				// each carrying the same opinion; otherwise the committed form object goes through
				// back.
				if (getInfoBillObject() == null) {
					Object obj[] = (Object[]) getInfoBillTable()
							.getSelectedObjects();
					for (int i = 0; i < obj.length; i++) {
						Info_processVO vo = (Info_processVO) obj[i];
						vo.setProcess_opinion(field.getText().trim());
						// A row with no attachment bytes is sent with an empty array and no
						// attachment name.
						if (vo.getBlobbytes() == null) {
							vo.setBlobbytes(new byte[0]);
							vo.setLast_blob_name(null);
						}
					}
					Object[] retrunObjects = (Object[]) process("backAll",
							new Object[] { obj });
					// Each returned object replaces its row in the record table.
					for (int i = 0; i < retrunObjects.length; i++) {
						getInfoBillTable().updateTableObject(retrunObjects[i]);
					}
				} else {
					getInfoBillForm().commit();
					Info_processVO fromObject = (Info_processVO) getInfoBillForm()
							.getFormObject();
					// 不能传递空
					if (fromObject.getBlobbytes() == null) {
						fromObject.setBlobbytes(new byte[0]);
						fromObject.setLast_blob_name(null);
					}
					fromObject.setProcess_opinion(field.getText().trim());// 退回意见
					newobj = process("back", new Object[] { fromObject });
					// The cast selects the AbstractValueObject overload, so the card's business
					// type, table row and form are all refreshed with the server's result.
					refreshInfoBillObject((AbstractValueObject) newobj);
				}
				// Afterwards the list view is shown and reloaded.
				onInfoReturn();
				onInfoQuery();
				return;
			} else {
				show_MSG_DLG("请填写退回意见!");
			}
			// 如果选择取消就返回
		} while (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写退回意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION);
	}

	/**
	 * 核对
	 */
	public void onCheck() {
		// 如果是上级机构，会查询下级机构的业务单据，以选择为准
		if (getInfoBillObject() == null) {
			// With no current record every selected row is checked through checkAll; otherwise the
			// form is committed and its object goes through check. Either way the list view is
			// shown and reloaded afterwards.
			Object[] infovos = getInfoBillTable().getSelectedObjects();
			for (int i = 0; i < infovos.length; i++) {
				Info_processVO infovo = (Info_processVO) infovos[i];
				if (infovo.getBlobbytes() == null) {
					infovo.setBlobbytes(new byte[0]);
					infovo.setLast_blob_name(null);
				}
			}
			Object[] newinfovos = (Object[]) process("checkAll",
					new Object[] { infovos });
		} else {
			getInfoBillForm().commit();
			Info_processVO fromObject = (Info_processVO) getInfoBillForm()
					.getFormObject();
			// 不能传递空
			if (fromObject.getBlobbytes() == null) {
				fromObject.setBlobbytes(new byte[0]);
				fromObject.setLast_blob_name(null);
			}
			process("check", new Object[] { fromObject });
		}
		onInfoReturn();
		onInfoQuery();
	}

	/**
	 * 根据信息采集包 汇总座位申请单
	 */
	public void onSum() {
		// Runs only when at least one row is selected, every selected row is TO_PROCESS and all
		// share the first row's business-type pk; for three rows whose second has another type the
		// loop throws before process is called.
		if (getInfoBillTable().getSelectedObjects().length == 0)
			throw new BusinessException("请选择单据");

		Info_processVO[] toSumvos = new Info_processVO[getInfoBillTable()
				.getSelectedObjects().length];
		String pk_businesstype = ((Info_processVO) getInfoBillTable()
				.getSelectedObjects()[0]).getPk_businesstype().getPk();
		for (int i = 0; i < toSumvos.length; i++) {
			toSumvos[i] = (Info_processVO) getInfoBillTable()
					.getSelectedObjects()[i];
			if (!Info_status.TO_PROCESS.getShort().equals(
					toSumvos[i].getInfo_status()))
				throw new BusinessException("只有待处理的单据才能审核!");
			if (!toSumvos[i].getPk_businesstype().getPk()
					.equals(pk_businesstype))
				throw new BusinessException("只能对同一个业务类型的数据进行汇总!");
		}
		Info_processVO[] vos = (Info_processVO[]) process("sum",
				new Object[] { toSumvos });
		// 刷新显示
		onInfoQuery();
	}

	/**
	 * 根据抽签类型获取抽签次数
	 * 
	 * @param draw_type
	 * @return
	 */
	private int getDraw_sum_type(String draw_type) {
		// Returns 0 for the two retire draw codes and 1 for any other code, including null.
		return (Draw_type.RETIRE_MANY_DRAW.getCode().equals(draw_type) || Draw_type.RETIRE_ONE_DRAW
				.getCode().equals(draw_type)) ? 0 : 1;
	}

	/**
	 * 信息采集业务查询组件
	 */
	public String getInfoDefName() {
		return "InfoManageCheck";
	}

	/**
	 * 是否能补充信息汇总
	 */
	public boolean isSumable() {
		boolean sumable = true;
		// True only when at least one row is selected and every selected row is UNSUM with no
		// summary key; the first failing row ends the loop.
		if (infoBillTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO) infoBillTable
						.getSelectedObjects()[i];
				// 检查是否待汇总
				if (!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus())
						|| infovo.getPk_business_sum() != null) {
					sumable = false;
					break;
				}
			}
		} else
			sumable = false;
		return sumable;
	}

	/**
	 * 是否可以退回
	 */
	public boolean isBackable() {
		boolean backable = true;
		// Uses the same rule as isSumable: a non-empty selection of UNSUM rows not yet in a
		// summary.
		if (infoBillTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO) infoBillTable
						.getSelectedObjects()[i];
				// 检查是否待汇总
				if (!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus())
						|| infovo.getPk_business_sum() != null) {
					backable = false;
					break;
				}
			}
		} else
			backable = false;
		return backable;
	}

	/**
	 * 信息采集界面下屏蔽的按钮
	 */
	@Override
	protected String[] getFilterInfoListButton() {
		// Empty until init has set the arrays.
		if (filterInfoButton == null) {
			return new String[0];
		}
		return filterInfoButton;
	}

	/**
	 * 申请单界面界面下屏蔽的按钮
	 */
	protected String[] getFilterListButton() {
		// Both arrays are set together in init, so a null filterInfoButton means neither is set
		// yet and nothing is hidden.
		if (filterInfoButton == null) {
			return new String[0];
		}
		return filterListButton;
	}

	/**
	 * 按年月汇总
	 */
	public void onSumAll() {
		JTextField field = new JTextField();
		// Default month: a work date in yyyy-MM-dd form loses its dashes and keeps its first six
		// digits, giving yyyyMM.
		field.setText(getClientENV().getWorkDate().replaceAll("-", "")
				.substring(0, 6));
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		int option;
		// The dialog repeats until OK is pressed with exactly six digits (four then two, with no
		// month range check) or it is cancelled; a blank or malformed entry shows a message and
		// prompts again.
		while ((option = JOptionPane.showConfirmDialog(InfoManageCheckUI.this,
				panel, " 请选择年月！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null)) == JOptionPane.OK_OPTION) {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("请选择年月!");
				continue;
			} else if (!field.getText().trim().matches("\\d{4}\\d{2}")) {
				show_MSG_DLG("缴费年月格式不正确");
				continue;
			}
			break;
		}
		// option still holds the last dialog result, so leaving the loop by cancel or closing
		// returns here.
		if (option != JOptionPane.OK_OPTION)
			return;
		final String month = field.getText().trim();
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new ExportFilter("zip"));
		final String destexportpath = getDestPath(fileChooser, "导出文件" + month
				+ ".zip");
		// getDestPath gives an empty string when the save dialog is cancelled and null when
		// overwriting is declined; either ends the export.
		if (destexportpath == null || destexportpath.trim().length() == 0)
			return;
		RunnableWithReturn run = new RunnableWithReturn() {
			public Object run() {
				try {
					// The server builds the month's zip as one byte array; it is written whole to
					// the chosen path inside BannerDialog.process, and any failure is rethrown
					// unchecked.
					byte[] bytes = infoProcesSum.sumMonth(month);
					FileOutputStream zipoutput = new FileOutputStream(new File(
							destexportpath));
					try {
						// 回写zip文件
						zipoutput.write(bytes);
					} finally {
						zipoutput.close();
					}
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				return true;
			}

		};
		Object ret = BannerDialog.process(run, InfoManageCheckUI.this);
		// The success message appears only when the task returned TRUE.
		if (Boolean.TRUE.equals(ret))
			JOptionPane.showMessageDialog(InfoManageCheckUI.this, "导出成功！");
	}

	private String getDestPath(JFileChooser fileChooser, String defaultfileName) {
		// The chooser opens in the user's export directory with the default name preselected
		// unless that path is a directory.
		fileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		File exportfile = new File(fileChooser.getCurrentDirectory(),
				defaultfileName);
		if (!exportfile.isDirectory()) {
			fileChooser.setSelectedFile(exportfile);
		}
		int result = fileChooser.showSaveDialog(null);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			// The chosen name gets a .zip suffix if missing, and its parent becomes the remembered
			// export directory before the overwrite check.
			File tFile = new File(addSuffix(file));
			ClientENV.getInstance().setUserExportDir(tFile.getParentFile());
			// Overwriting an existing file needs a Yes; No gives null, and closing the prompt
			// leaves the empty string.
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(
						null, "文件已存在,是否覆盖?", "请注意!",
						JOptionPane.YES_NO_OPTION);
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
		String filepath = "";
		// The suffix check ignores case: out.ZIP is kept as is, while out becomes out.zip.
		if (!file.getPath().toLowerCase().endsWith(".zip")) {
			filepath = file.getPath() + ".zip";
		} else
			filepath = file.getPath();
		return filepath;
	}

	public String getFinalSql(String hql) {
		// A null condition becomes " 1=1 ". The result is a full HQL query over the bill class
		// limited to rows linked through SubInfoProcess to the current record, e.g. "from <class>
		// vo where 1=1 and exists (select si from SubInfoProcess si where si.root_pk_info =
		// '<record key>' and si.pk_info_process = vo.pk_info_manage) "; a current record must be
		// set.
		String finalsql = hql;
		if (finalsql == null)
			finalsql = " 1=1 ";
		Info_processVO info_processvo = (Info_processVO) getInfoBillObject();
		hql = "from " + getBillObjectClass().getName() + "  vo where "
				+ finalsql
				+ " "
				+ "and exists (select si from SubInfoProcess si where si.root_pk_info = '"
				+ info_processvo.getPk_info_process() + "'"
				+ " and si.pk_info_process = vo.pk_info_manage) ";
		return hql;
	}

	@Override
	public BaseBusiness getInfoBusinessProxy() {
		return infoProcess;
	}

	@Override
	public Class infoClass() {
		return Info_processVO.class;
	}


	@Override
	public AbstractValueObject newInfoVO() {
		return new Info_processVO();
	}

	/**
	 * 刷新收据卡片中单据展示
	 */
	protected void refreshInfoBillObject(AbstractValueObject o) {
		// The business type is set first so getInfoBillForm below returns the form for the new
		// record's type; the argument must be an Info_processVO or null.
		Info_processVO info_prVO = (Info_processVO) o;
		BusinesstypeRefVO pk_businesstype = o == null ? null : info_prVO
				.getPk_businesstype();
		businesstypeValue.setValue(pk_businesstype);
		infoBillObject = (AbstractValueObject) o;
		// Only a non-null record updates its table row; the form is still cleared and left
		// read-only.
		if (infoBillObject != null)
			getInfoBillTable().updateTableObject(o);
		getInfoBillForm().setFormObject(null);
		getInfoBillForm().setFormObject(o);
		getInfoBillForm().setEditable(false);
		// Re-applies the table's own editable state.
		getInfoBillTable().setEditable(getInfoBillTable().isEditable());
		updateUI();
	}

	/**
	 * 汇总机构信息明细界面
	 */
	public void onInfoDetail() {
		// The detail dialog reuses one InfoDetailUI and gets the current record as its root each
		// time it opens.
		Info_processVO info_processvo = (Info_processVO) getInfoBillObject();
		if (infodetailUI == null) {
			infodetailUI = new InfoDetailUI();
		}
		infodetailUI.setRootVO(info_processvo);
		ComponentUtil.showDialog(this, infodetailUI, "汇总明细界面");
	}

	/**
	 * 是否能核对
	 */
	public boolean isCheckable() {
		boolean checkable = true;
		// True only when at least one row is selected and none is marked checked; a null checked
		// flag counts as unchecked.
		if (infoBillTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO) infoBillTable
						.getSelectedObjects()[i];
				if (Boolean.TRUE.equals(infovo.getChecked())) {
					checkable = false;
					break;
				}
			}
		} else
			checkable = false;
		return checkable;
	}
	/**
	 * 审核
	 */
	public void onAudit() {

		// Needs a current record. The server returns the next org and step for this org's Audit
		// operation, and both names appear in the confirmation text.
		Info_processVO infovo = (Info_processVO) getInfoBillObject();
		// 1.选择下一步操作机构和流程

		Object[] nextOperate = infoProcess.getNextOrgAndOperate(infovo
				.getPk_businesstype().getPk(), getClientENV().getPk_org(),
				"Audit");
		OrgRefVO nextorg = (OrgRefVO) nextOperate[0];
		TradeOperateRefVO nextStep = (TradeOperateRefVO) nextOperate[1];

		String infoStr = "您是否对当前任务信息进行了核对，若确认无误请点击【确定】，\r\n"
				+ "该信息采集业务将流转至" + nextorg.getName() + "机构" + nextStep.getName();
		JEditorPane editpane = new JEditorPane();
		editpane.setText(infoStr);
		editpane.setBackground(JOptionPane.getFrameForComponent(
				InfoManageCheckUI.this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 100));
		JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		final JTextField field = new JTextField();
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field, BorderLayout.NORTH);
		panel.add(jspane);
		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		do {
			if (!field.getText().trim().equals("")) {
				// The length limit is tested on the untrimmed text: 511 characters pass and 512
				// stop with a message, and the dialog is not shown again.
				if (field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				// The opinion is put on the current record before commit, and the form object read
				// after commit is what goes to the server.
				infovo.setProcess_opinion(field.getText().trim()); // 审核意见
				getInfoBillForm().commit();
				Info_processVO fromObject = (Info_processVO) getInfoBillForm()
						.getFormObject();
				// 不能传递空
				if (fromObject.getBlobbytes() == null) {
					fromObject.setBlobbytes(new byte[0]);
				}
				String type = fromObject.getPk_businesstype().toString();
				Object newobj = null;
				// The route depends on the business type's toString: the value PersoninfoAlter
				// goes through spAudit, any other through audit.
				if ("PersoninfoAlter".equals(type)) {
					newobj = process("spAudit", new Object[] { fromObject });
				} else {
					newobj = process("audit", new Object[] { fromObject });
				}
				onInfoReturn();
				onInfoQuery();
				return;
			} else {
				show_MSG_DLG("请填写审核意见!");
			}
			// 如果选择取消就返回
		} while (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION);
	}

	/**
	 * 批量审核
	 */
	public void onAuditAll() {
		Object[] infovos = (Object[]) getInfoBillTable().getSelectedObjects();
		// 检查同业务类型
		if (infovos.length >= 2) {
			// Comparing each row with the previous one makes all rows share one business type; for
			// types A, A, B the second pair fails and nothing is sent.
			for (int i = 1; i < infovos.length; i++) {
				Info_processVO voi_1 = (Info_processVO) infovos[i - 1];
				Info_processVO voi = (Info_processVO) infovos[i];
				if (!voi_1.getPk_businesstype().equals(voi.getPk_businesstype()))
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起审核");
			}
		}

		final JTextField field = new JTextField();
		JPanel panel = new JPanel(new BorderLayout(0, 5));

		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		// The opinion field starts filled with a default approval text, so OK alone is enough.
		field.setText("审核通过!");
		panel.add(field, BorderLayout.CENTER);

		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		do {
			if (!field.getText().trim().equals("")) {
				if (field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				for (int i = 0; i < infovos.length; i++) {
					Info_processVO vo = (Info_processVO) infovos[i];
					vo.setProcess_opinion(field.getText().trim()); // 审核意见
					// Every row's attachment bytes are replaced with an empty array before
					// sending.
					vo.setBlobbytes(new byte[0]);
				}
				Object[] newinfovos = (Object[]) process("auditAll",
						new Object[] { infovos });
				onInfoQuery();
				return;
			} else {
				show_MSG_DLG("请填写审核意见!");
			}
			// 如果选择取消就返回
		} while (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION);

	}

	/**
	 * 批量审核汇总
	 */
	public void onAuditSumAll() {
		// Same flow as onAuditAll, but the rows go to the server operation auditSumAll.
		Object[] infovos = getInfoBillTable().getSelectedObjects();
		// 检查同业务类型
		if (infovos.length >= 2) {
			for (int i = 1; i < infovos.length; i++) {
				Info_processVO voi_1 = (Info_processVO) infovos[i - 1];
				Info_processVO voi = (Info_processVO) infovos[i];
				if (!voi_1.getPk_businesstype().equals(voi.getPk_businesstype()))
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起审核");
			}
		}

		final JTextField field = new JTextField();
		JPanel panel = new JPanel(new BorderLayout(0, 5));

		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		field.setText("审核通过!");
		panel.add(field, BorderLayout.CENTER);

		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		do {
			if (!field.getText().trim().equals("")) {
				if (field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				for (int i = 0; i < infovos.length; i++) {
					Info_processVO vo = (Info_processVO) infovos[i];
					vo.setProcess_opinion(field.getText().trim()); // 审核意见
					vo.setBlobbytes(new byte[0]);
				}
				Object[] newinfovos = (Object[]) process("auditSumAll",
						new Object[] { infovos });
				onInfoQuery();
				return;
			} else {
				show_MSG_DLG("请填写审核意见!");
			}
			// 如果选择取消就返回
		} while (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION);

	}

	/**
	 * 是否能批量审核
	 */
	public boolean isAuditAllable() {
		// True only for a non-empty selection in which every row is TO_AUDIT.
		Object[] infovos = getInfoBillTable().getSelectedObjects();
		if (infovos.length == 0)
			return false;
		for (int i = 0; i < infovos.length; i++) {
			Info_processVO vo = (Info_processVO) infovos[i];
			if (!Info_status.TO_AUDIT.getShort().equals(vo.getInfo_status()))
				return false;
		}
		return true;
	}

	/**
	 * 跳转至其他流程步骤
	 */
	public void onSubmitTo() {
		// Two or more selected rows go through the batch flow; otherwise the current record is
		// forwarded.
		if (getInfoBillTable().getSelectedObjects().length >= 2) {
			onAllSubmitTo();
			return;
		}

		Info_processVO infovo = (Info_processVO) getInfoBillObject();

		// 选择跳转的流程步骤
		final UIRefPane field = new UIRefPane();
		String pk_group = getBusinessProxy().getGroup_org(
				getClientENV().getPk_org());
		OrgRef orgref = new OrgRef();

		// Hierarchical start with / connect by query: it starts at this org's Audit step and
		// follows next_step links within the same workflow definition of the record's business
		// type under the group org, keeping Audit steps of other orgs, so only orgs further along
		// the chain can be picked.
		String orgwhere = " select st.pk_org "
				+ " from eprk_workflow_step st "
				// 连接流程定义表
				+ " inner join eprk_workflow_define de on st.pk_workflow_define =  de.pk_workflow_define and de.pk_businesstype = '"
				+ infovo.getPk_businesstype().getPk()
				+ "' and de.pk_org = '"
				+ pk_group
				+ "' "
				+ " inner join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate "
				// 获取操作代码为“审核（Audit）”的步骤
				+ " where tr.operate_code = 'Audit' and st.pk_org!= '"
				+ getClientENV().getPk_org()
				+ "'"
				// 从当前机构的审核步骤开始循环
				+ " start with tr.operate_code = 'Audit' "
				+ " and st.pk_org = '"
				+ getClientENV().getPk_org()
				+ "'"
				// 连接下一步
				+ " connect by st.pk_workflow_step = prior st.next_step "
				// 流程相同
				+ " and st.pk_workflow_define = prior st.pk_workflow_define ";

		// The org reference only offers orgs returned by that subquery.
		orgref.addWherePart(" pk_org in (" + orgwhere + " ) ");

		field.setRefModel(orgref);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请选择要跳转的流程步骤 ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}

		// An empty reference field shows a message and stops.
		if (field.getText().trim().equals("")) { // 没有选择下一步流程
			show_MSG_DLG("没有选择要跳转的流程步骤");
			return;
		}

		// The chosen org's key is sent with the record to submitTo.
		String pk_org = field.getRefPK();
		process("submitTo", new Object[] { infovo, pk_org });
		onInfoReturn();
		onInfoQuery();
	}

	/**
	 * 批量跳转至其他流程步骤
	 * 
	 */
	public void onAllSubmitTo() {
		// Rows must share one business type, checked pair by pair; the first row's type then picks
		// the workflow for the org list, and all rows go to allSubmitTo with the chosen org.
		Object[] infovos = (Object[]) getInfoBillTable().getSelectedObjects();
		// 检查同业务类型
		if (infovos.length >= 2) {
			for (int i = 1; i < infovos.length; i++) {
				Info_processVO voi_1 = (Info_processVO) infovos[i - 1];
				Info_processVO voi = (Info_processVO) infovos[i];
				if (!voi_1.getPk_businesstype().equals(voi.getPk_businesstype()))
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起转上级");
			}
		}

		// 选择跳转的流程步骤
		final UIRefPane field = new UIRefPane();
		String pk_group = getBusinessProxy().getGroup_org(
				getClientENV().getPk_org());
		OrgRef orgref = new OrgRef();

		String orgwhere = " select st.pk_org "
				+ " from eprk_workflow_step st "
				// 连接流程定义表
				+ " inner join eprk_workflow_define de on st.pk_workflow_define =  de.pk_workflow_define and de.pk_businesstype = '"
				+ ((Info_processVO) infovos[0]).getPk_businesstype().getPk() + "' and de.pk_org = '"
				+ pk_group + "' "
				+ " inner join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate "
				// 获取操作代码为“审核（Audit）”的步骤
				+ " where tr.operate_code = 'Audit' and st.pk_org!= '"
				+ getClientENV().getPk_org()
				+ "'"
				// 从当前机构的审核步骤开始循环
				+ " start with tr.operate_code = 'Audit' "
				+ " and st.pk_org = '" + getClientENV().getPk_org() + "'"
				// 连接下一步
				+ " connect by st.pk_workflow_step = prior st.next_step "
				// 流程相同
				+ " and st.pk_workflow_define = prior st.pk_workflow_define ";

		orgref.addWherePart(" pk_org in (" + orgwhere + " ) ");

		field.setRefModel(orgref);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		// 如果选择取消就返回
		if (JOptionPane.showConfirmDialog(InfoManageCheckUI.this, panel,
				" 请选择要跳转的流程步骤 ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}

		if (field.getText().trim().equals("")) { // 没有选择下一步流程
			show_MSG_DLG("没有选择要跳转的流程步骤");
			return;
		}

		String pk_org = field.getRefPK();
		Object[] newinfovos = (Object[]) process("allSubmitTo", new Object[] {
				infovos, pk_org });
		onInfoQuery();
	}

	/**
	 * 信息采集查看详细信息
	 */
	public void onInfoCard() {
		// Opens the first selected row. When the org needs summing the form ends read-only,
		// overriding the editable state switchEditMainView just set.
		infoCreatingNew = false;
		infoBillObject = (AbstractValueObject) getInfoBillTable()
				.getSelectedObjects()[0];
		switchEditMainView(infoBillObject);
		if(isNeedSum()){//若是需要汇总的，那么只能看不能改
		getInfoBillForm().setEditable(false);
		}

		// The detail table is emptied now and refilled later on the event thread: the where clause
		// is reset, the query dialog reinitialised, then a paged or full query runs.
		billTable.clear();
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {					
				if (infoBillObject != null) {
					// 初始化查询条件
					SQLWhere = null;
					 getQueryDialog().initData();
					
					if (isPagination()) {
						paginationQuery(SQLWhere);
					} else {
						List billlist = query(SQLWhere);
						billTable.clear();
						billTable.addAll(billlist);
					}
				}
			}
		});
	}

	/**
	 * 双击或者curd 跳转到详细信息界面
	 */
	@Override
	public void switchEditMainView(Object formObject) {
		// After the inherited switch, the record form is editable only when the server reports
		// that this org is at the record's Audit step.
		super.switchEditMainView(formObject);

		// 只有处于审核步骤，才能编辑界面
		List step_codes = new ArrayList();
        step_codes.add("Audit");
        
        boolean isEnabled = getBusinessProxy().isStepMatch(getBillDefName(), getClientENV().getPk_org(), 
				getInfoBillObject().getPrimaryKey(), step_codes);
		getInfoBillForm().setEditable(isEnabled);

		// In an editable form the attachment value is cleared and every item is disabled except
		// last_blob_name, which stays enabled only when the org does not sum; with summing that
		// item was already removed from the cached definition at load.
		if (getInfoBillForm().isEditable()) {
			// 隐藏汇总点的附件
			getInfoBillForm().setValue("last_blob_name", null);
			// The held business type must be set here, since it keys the cached info definition.
			BillDef infoBillDef = (BillDef)infoformbillDefMap.get((BusinesstypeRefVO) businesstypeValue.getValue());
			for (int i = 0; i < infoBillDef.getFormDefs()[0].getFormItemDefs().length; i++) {
				FormItemDef formItemDef = infoBillDef.getFormDefs()[0].getFormItemDefs()[i];
				JComponent formComponent = (JComponent) getInfoBillForm().getFormComponent(
								formItemDef.getField());
				if ("last_blob_name".equals(formItemDef.getField()) && !isNeedSum()) {
					formComponent.setEnabled(true);
				} else {
					formComponent.setEnabled(false);
				}
			}
		}
	}

	public boolean beforeAudit() {
		Info_processVO infovo = (Info_processVO) infoBillObject;
		String oper = infovo.getPk_businesstype().getPk();
		// The server checks a count of 1 for this business type and returns a message; an empty
		// string lets the audit go on, any other text is shown and blocks it.
		String str = infoProcess.getOperCount(1, oper);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return true;
	}

	public boolean beforeAuditAll() {
		// Same type rule as onAuditAll; the count passed to getOperCount is the number of selected
		// rows, with the first row's type.
		Object[] infovos = (Object[]) getInfoBillTable().getSelectedObjects();
		// 检查同业务类型
		if (infovos.length >= 2) {
			for (int i = 1; i < infovos.length; i++) {
				Info_processVO voi_1 = (Info_processVO) infovos[i - 1];
				Info_processVO voi = (Info_processVO) infovos[i];
				if (!voi_1.getPk_businesstype().equals(voi.getPk_businesstype()))
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起审核");
			}
		}
		String oper = ((Info_processVO) infovos[0]).getPk_businesstype()
				.getPk();
		String str = infoProcess.getOperCount(infovos.length, oper);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return true;
	}

	@Override
	public void changeButtonState() {
		// After the inherited update, Audit stays enabled only if it was enabled and the server
		// confirms this org is at the record's Audit step; Back and SubmitTo then copy Audit's
		// state. Nothing changes when there is no current record.
		super.changeButtonState();

		Info_processVO infovo = (Info_processVO) getInfoBillObject();

		if (infovo != null) {
			// The Audit, Back and SubmitTo buttons must be in buttonObjectsMap, since they are
			// used without null checks.
			BaseButton auditButton = (BaseButton) buttonObjectsMap.get("Audit");
			boolean isEnabled = false;
			if (infovo != null && auditButton.isEnabled()) {
				List step_codes = new ArrayList();
				step_codes.add("Audit");
				isEnabled = getBusinessProxy().isStepMatch(getBillDefName(),
						getClientENV().getPk_org(), infovo.getPrimaryKey(), step_codes);
			} else
				isEnabled = false;

			if (isEnabled)
				auditButton.setEnabled(true);
			else
				auditButton.setEnabled(false);
			updateButton(auditButton);

			BaseButton backButton = (BaseButton) buttonObjectsMap.get("Back");
			BaseButton submitToButton = (BaseButton) buttonObjectsMap
					.get("SubmitTo");
			backButton.setEnabled(auditButton.isEnabled());
			submitToButton.setEnabled(auditButton.isEnabled());
			updateButton(backButton);
			updateButton(submitToButton);
		}
	}

}
