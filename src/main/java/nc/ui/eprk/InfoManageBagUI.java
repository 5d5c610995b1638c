/*
 * A Swing screen for collecting, checking, returning and summing info-process records
 * (Info_processVO), with one set of templates, forms and tables per business type. Five
 * CachingMapDecorator maps keyed by BusinesstypeRefVO build a bill definition, info-card form,
 * detail form and detail table the first time a type is asked for, and reuse them after that.
 * Setting businesstypeValue runs businesstypeChanged, which swaps that type's card header, table
 * and form into the shared panels built by createControl and getEditMainPanel. The action methods
 * send the selected records or the card record to the business service through process(...), then
 * re-query or refresh.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.InfoDetailUI;
import gbu.ui.foundation.base.clpc.InfoMaterDetailUI;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.TabBillForm;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.itf.eprk.InfoProcesSum;
import nc.itf.eprk.InfoProcess;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.Org_beprocess;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.ValueHolder;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.util.CachingMapDecorator;

public class InfoManageBagUI extends InfoMaterDetailUI {
	/**
	 * Cache from business type to the BillDef that getBillDef loads from the server;
	 * createBillTable, createBillForm and businesstypeChanged all read it.
	 */
	private java.util.Map billDefMap;

	// 信息卡片的单据模板Map
	private java.util.Map infoformbillDefMap;

	/**
	 * Cache from business type to the read-only TabBillForm built by createBillForm.
	 */
	private java.util.Map formMap;

	/**
	 * Cache from business type to the info-card BillForm built by createInfoBillForm;
	 * businesstypeChanged takes the card header panel from it.
	 */
	private java.util.Map infoformMap;

	/**
	 * Cache from business type to the BillTable built by createBillTable, shown in dateTablesp
	 * once its type is chosen.
	 */
	private java.util.Map billTableMap;

	/**
	 * Holds the business type on show; refreshInfoBillObject sets it from the record's type, and
	 * any change runs businesstypeChanged through the listener added in the constructor.
	 */
	private ValueModel businesstypeValue;

	/**
	 * Business service returned by both getBusinessProxy and getInfoBusinessProxy, so process(...)
	 * calls and the organisation load in init go through it.
	 */
	public InfoProcess infoProcess;

	private JScrollPane infoCardScrollPane;

	/**
	 * The "VIEW" card; businesstypeChanged empties it and refills it with the current type's card
	 * header above the shared detail panel.
	 */
	private com.l2fprod.common.swing.JTaskPane editMainTaskPanel;

	/**
	 * Service whose sumMonth supplies the zip bytes that onSumAll writes to disk.
	 */
	public InfoProcesSum infoProcesSum;

	public InfoManageBagUI() {
		super();
		businesstypeValue = new ValueHolder();
		// CachingMapDecorator calls create only on the first get of a key and stores the result,
		// so later lookups with an equal BusinesstypeRefVO return the same object; matching keys
		// therefore depends on BusinesstypeRefVO's equals and hashCode.
		billDefMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return getBillDef(businesstypeVO);
			}
		};

		infoformbillDefMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return getInfoBillDef(businesstypeVO);
			}
		};

		formMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createBillForm(businesstypeVO);
			}
		};

		billTableMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createBillTable(businesstypeVO);
			}
		};

		infoformMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) key;
				return createInfoBillForm(businesstypeVO);
			}
		};

		// Runs only when the held value changes, so setting the type already shown rebuilds
		// nothing.
		businesstypeValue.addValueChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) evt
						.getNewValue();
				businesstypeChanged(businesstypeVO);
			}
		});
		// 设置缺省值
		BusinesstypeRefVO initRefVO = new BusinesstypeRefVO();
		// The pk "Person" selects the templates, and vo_name names the class that
		// getBusinessObject creates by reflection for this default type.
		initRefVO.setPk("Person");
		initRefVO.setVo_name("nc.vo.eprk.PersonVO");
		// Called directly rather than through businesstypeValue, so the value holder stays unset
		// and the listener does not fire for this default.
		businesstypeChanged(initRefVO);
	}

	/**
	 * Builds the info-card form for one business type from the template cached in
	 * infoformbillDefMap, using only the first field source and first form definition.
	 */
	protected Object createInfoBillForm(BusinesstypeRefVO businesstypeVO) {
		BillDef billDef = (BillDef) infoformbillDefMap.get(businesstypeVO);

		FieldDefSource fds = billDef.getFieldDefSources()[0];
		FormDef originalFormDef = billDef.getFormDefs()[0];

		// 将最后一个字段（last_blob_name）排除在信息卡展示之外
		FormItemDef[] formItemDefs = originalFormDef.getFormItemDefs();
		int formItemcount = formItemDefs.length;
		// Only the last item is checked; for example 8 items ending in last_blob_name leave 7
		// copied, while 8 items ending in any other field are all kept. The template needs at
		// least one form item, or the index -1 throws.
		if (formItemDefs[formItemDefs.length - 1].getField().equals(
				"last_blob_name")) {
			formItemcount--;
		}
		FormItemDef[] modifiedformItemDefs = new FormItemDef[formItemcount];

		for (int i = 0; i < formItemcount; i++) {
			modifiedformItemDefs[i] = formItemDefs[i];
		}
		// formDef is the cached FormDef itself, not a copy, so the shortened item array is written
		// back into the BillDef held in infoformbillDefMap.
		FormDef formDef = originalFormDef;
		formDef.setFormItemDefs(modifiedformItemDefs);

		AbstractValueObject initObject = new Info_processVO();
		// The form model starts on a placeholder record keyed "temp" until refreshInfoBillObject
		// sets a real one.
		initObject.setPrimaryKey("temp");

		DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(initObject);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);

		formModel.setValidator(rulesValidator);
		BillForm infBillForm = new BillForm(formDef, fds, formModel, this);

		// Builds the Swing controls now, before businesstypeChanged reads the card header panel.
		infBillForm.getControl();

		return infBillForm;

	}

	/**
	 * Looks first for a type-specific file such as billdef/InfoManage_Person.xml for pk "Person",
	 * then falls back to billdef/InfoManageBag.xml from getInfoDefName; if neither exists the
	 * exception names only the fallback file.
	 */
	private BillDef getInfoBillDef(BusinesstypeRefVO businesstypeVO) {
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		InputStream stream = ConfigFactory.getInputStream("billdef/"
				+ "InfoManage_" + businesstypeVO.getPk() + ".xml");
		if (stream == null) {
			stream = ConfigFactory.getInputStream("billdef/"
					+ getInfoDefName() + ".xml");
		}
		if (stream == null) {
			throw new RuntimeException("找不到指定的模版:" + getInfoDefName() + ".xml");
		}
		InputStreamReader reader = new InputStreamReader(stream);
		BillDef infBillDef;
		try {
			infBillDef = (BillDef) xs.fromXML(reader);
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {
			}
		}
		// Each field source runs setFieldDefToMap before the definition is used.
		for (int i = 0; i < infBillDef.getFieldDefSources().length; i++) {
			infBillDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		// Lets customQueryDefs adjust the template's query definitions before the definition is
		// cached.
		customQueryDefs(infBillDef.getQueryDefs());

		return infBillDef;
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {

		return null;
	}

	@Override
	public Object newFormObject() {

		// A blank Info_processVO is the new object for the main form.
		return new Info_processVO();
	}

	/**
	 * Built once, from the template returned by the no-argument getInfoBillDef rather than a
	 * per-type one; after businesstypeChanged stores a per-type form in infoBillForm, this returns
	 * that form instead.
	 */
	public BillForm getInfoBillForm() {
		if (infoBillForm == null) {
			FieldDefSource fds = getInfoBillDef().getFieldDefSources()[0];
			FormDef formDef = getInfoBillDef().getFormDefs()[0];
			AbstractValueObject initObject = new Info_processVO();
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

	@Override
	public BaseBusiness getBusinessProxy() {
		return infoProcess;
	}

	public void businesstypeChanged(BusinesstypeRefVO businesstypeVO) {
		// A null type, as set when refreshInfoBillObject receives null, leaves the current form,
		// table and definition in place.
		if (businesstypeVO == null)
			return;

		TabBillForm billform = (TabBillForm) formMap.get(businesstypeVO);
		BillTable billtable = (BillTable) billTableMap.get(businesstypeVO);

		BillForm inform = (BillForm) infoformMap.get(businesstypeVO);

		// The control must exist before getCardHeaderPanel is called on it.
		inform.getControl();

		MyTaskPanelGroup cardHeaderPanel = inform.getCardHeaderPanel();

		// Only the header changes between types; getEditMainPanel returns the same shared panel
		// each time.
		editMainTaskPanel.removeAll();
		editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
		editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);
		infoBillForm = inform;
		// dateTablesp is created by getEditMainPanel, so that panel must be built before the first
		// type change that reaches this line.
		dateTablesp.setViewportView(billtable.getTable());
		billTable = billtable;
		billForm = billform;
		managerPanel.add(billform.getControl(), "FORM");
		// The type's definition is stored last, after the form and table fields it belongs with.
		billDef = (BillDef) billDefMap.get(businesstypeVO);

	}

	/**
	 * The row class comes from a fresh instance of the type's vo_name class, and columns from the
	 * first table definition and field source.
	 */
	@Override
	protected BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
		BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);
		BillTable billtable = new BillTable(billdef.getTableDefs()[0],
				billdef.getFieldDefSources()[0],
				getBusinessObject(businesstypeVO).getClass());
		billtable.getSelectionModel().addListSelectionListener(
				new BillListSelectionListener(this));
		
		billtable.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent evt) {
				// An event already consumed by another listener is skipped.
				if (evt.isConsumed())
					return;
				if (evt.getClickCount() >= 2) {
					// 判断当前有无选中行
					if (getBillObject() != null) {
						onCard();
						changeButtonState();
					}
				}
			}
		});
		return billtable;
	}

	/**
	 * Builds a CardLayout panel with three cards: "INFOVIEW" for the query and list, "VIEW" for
	 * the info card with the detail table, and "FORM" for the detail form. "INFOVIEW" is shown
	 * first.
	 */
	@Override
	protected JComponent createControl() {
		JTaskPane info_tableTaskPanel = new JTaskPane();
		info_tableTaskPanel.setLayout(new BorderLayout());
		info_tableTaskPanel.setOpaque(false);

		if (getInfoQueryPanel() != null) {
			info_tableTaskPanel.add(getInfoQueryPanel(), BorderLayout.NORTH);
		}
		info_tableTaskPanel.add(getInfoListMainPanel(), BorderLayout.CENTER);

		editMainTaskPanel = new JTaskPane();
		editMainTaskPanel.setLayout(new BorderLayout());
		editMainTaskPanel.setOpaque(false);
		// Builds the default info form's control so its card header is available for the first
		// fill of the VIEW card.
		getInfoBillForm().getControl();
		MyTaskPanelGroup cardHeaderPanel = getInfoBillForm()
				.getCardHeaderPanel();
		editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
		editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		// An empty scroll pane holds the FORM name until businesstypeChanged adds a type's form
		// under that name.
		managerPanel.add(new JScrollPane(), "FORM");

		infoListScrollPane = new JScrollPane(info_tableTaskPanel);
		editListScrollPane = new JScrollPane(editMainTaskPanel);

		managerPanel.add(info_tableTaskPanel, "INFOVIEW");
		managerPanel.add(editMainTaskPanel, "VIEW");

		layout.show(managerPanel, "INFOVIEW");
		setMinimumSize(new Dimension(0, 0));

		// The query dialog is built here, when the control is created.
		queryDialog = getQueryDialog();
		return managerPanel;

	}

	/**
	 * Builds the shared detail panel once: a titled group whose content is an optional pagination
	 * bar above dateTablesp, with getEditMainPanelButton's buttons as top commands.
	 */
	public MyTaskPanelGroup getEditMainPanel() {

		if (tablePanel == null) {
			tablePanel = new MyTaskPanelGroup();
			billView = new JPanel(new BorderLayout());
			dateTablesp = new JScrollPane();
			tablePanel.setTitle("详细信息列表", null);
			if (isPagination()) {
				billView.add(getMainPagenavigationBar(), BorderLayout.NORTH);
			}
			billView.add(dateTablesp, BorderLayout.CENTER);
			tablePanel.getContentPane().setLayout(new BorderLayout());
			tablePanel.getContentPane().add(billView, BorderLayout.CENTER);
			JButton[] editMainPanelButtons = getEditMainPanelButton();
			for (int i = 0; i < editMainPanelButtons.length; i++)
				tablePanel.addTopCommond(editMainPanelButtons[i]);
		}

		return tablePanel;
	}

	/**
	 * Sets the business type first, so the matching forms are in place, then hands the record to
	 * the AbstractValueObject overload; the cast makes the call resolve to that overload and not
	 * back to this method.
	 */
	protected void refreshInfoBillObject(Info_processVO infoVO) {
		BusinesstypeRefVO pk_businesstype = (infoVO == null) ? null : infoVO
				.getPk_businesstype();
		businesstypeValue.setValue(pk_businesstype);
		refreshInfoBillObject((AbstractValueObject) infoVO);
	}

	/**
	 * Builds the detail TabBillForm for a type: table definition 0 is the head and every further
	 * table definition is a child tab, paired with the field source at the same index.
	 */
	public TabBillForm createBillForm(BusinesstypeRefVO businesstypeVO) {
		BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);
		FormDef formDef = billdef.getFormDefs()[0];
		FieldDefSource fds = billdef.getFieldDefSources()[0];

		TableDef[] childtabledef = null;
		FieldDefSource[] childFielddef = null;
		// With more than two table definitions, all from index 1 on become children; for example 4
		// definitions give 3 children, taken from indexes 1 to 3. The field sources must be at
		// least as many as the table definitions.
		if (billdef.getTableDefs().length > 2) {
			childtabledef = new TableDef[billdef.getTableDefs().length - 1];
			childFielddef = new FieldDefSource[billdef.getFieldDefSources().length - 1];
			for (int i = 0; i < childtabledef.length; i++) {
				childtabledef[i] = billdef.getTableDefs()[i + 1];
				childFielddef[i] = billdef.getFieldDefSources()[i + 1];
			}
		}
		else if (billdef.getTableDefs().length > 1) {
			childtabledef = new TableDef[] { billdef.getTableDefs()[1] };
			childFielddef = new FieldDefSource[] { billdef
					.getFieldDefSources()[1] };
		}
		else {
			childtabledef = new TableDef[0];
			childFielddef = new FieldDefSource[0];
		}
		AbstractValueObject initvo = getBusinessObject(businesstypeVO);
		initvo.setPrimaryKey("temp");
		DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(initvo);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);
		formModel.setValidator(rulesValidator);

		// One toolbar flag and one pagination flag per child tab.
		boolean[] viewChildToolBars = new boolean[childtabledef.length];
		boolean[] viewChildPnBars = new boolean[childtabledef.length];
		for (int i = 0; i < viewChildPnBars.length; i++) {
			viewChildToolBars[i] = isViewChildToolsBar(i);
			viewChildPnBars[i] = isViewChildPagenavigationBar(i);
		}
		TabBillForm billform = new TabBillForm(formDef, fds, formModel,
				childtabledef, childFielddef, viewChildToolBars, viewChildPnBars,
				this);
		billform.getControl();
		// The detail form starts read-only.
		billform.setEditable(false);

		// 分页：
		bodyPi = new PageInfo[childtabledef.length];
		for (int i = 0; i < viewChildPnBars.length; i++) {
			if (viewChildPnBars[i]) {
				NewPageNavigationBar childPnBar = getListBodyPagenavigationBar(i);
				// Each paged child starts at page 1 of 0 rows, with 100 rows per page.
				bodyPi[i] = new PageInfo();
				bodyPi[i].setM_iTotalRow(0);
				bodyPi[i].setM_iCurrentPage(1);
				bodyPi[i].setM_iRowCountPerPage(100);
				childPnBar.setPageInfo(bodyPi[i]);
				// A final copy of i is captured so each adapter reloads its own child tab through
				// bodyPagination.
				final int index = i;
				PageNavigationAdapter bodyPagena = new PageNavigationAdapter(
						bodyPi[i], this) {
					@Override
					public void reLoadPage(PageInfo pageinfo) {
						bodyPagination(pageinfo, index);
					}
				};
				childPnBar.addPageNavigationListener(bodyPagena);

			}
		}
		return billform;
	}

	/**
	 * No child tab gets a toolbar here.
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	/**
	 * Creates the type's value object by reflection from vo_name through its no-argument
	 * constructor; any failure, including a missing class or a class that is not an
	 * AbstractValueObject, is rethrown wrapped in a RuntimeException.
	 */
	private AbstractValueObject getBusinessObject(
			BusinesstypeRefVO businesstypeVO) {
		try {
			AbstractValueObject initObject = (AbstractValueObject) Class
					.forName(businesstypeVO.getVo_name()).newInstance();
			return initObject;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The template XML comes from simpleBusiness, with the type pk passed as both of the first two
	 * arguments and the client's organisation pk as the third, and is parsed with the shared
	 * XStream.
	 */
	public BillDef getBillDef(BusinesstypeRefVO businesstypeVO) {
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		String xml = simpleBusiness.getBillDef(businesstypeVO.getPk(),
				businesstypeVO.getPk(), getClientENV().getPk_org());
		BillDef billDef = (BillDef) xs.fromXML(new StringReader(xml));
		for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
			billDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		return billDef;
	}

	public String getInfoInitWhere() {

		// Shows records awaiting audit that are checked, not yet in a sum, and not yet in a parent
		// bag.
		return " vo.info_status = " + Info_status.TO_AUDIT.getShort()
				+ " and vo.pk_business_sum is null and vo.pk_parent_bag is null "
				+ " and vo.checked = 'Y' ";

	}

	@Override
	public void init() {
		// 对是否是允许汇总的机构进行判断
		OrgVO orgvo = (OrgVO) getBusinessProxy().load(OrgVO.class,
				getClientENV().getPk_org());
		// A null or false need_sum flag stops the screen with a BusinessException before
		// super.init runs.
		if (!Boolean.TRUE.equals(orgvo.getNeed_sum())) {
			throw new BusinessException("当前机构不需要汇总和提交！");
		}
		super.init();

	}

	// 各工作流查询条件的缓存
	String workflowflowWhereToAndHasGO;

	/**
	 * Each fragment is built once, with the organisation pk and workflow step current at that
	 * time, and reused after that.
	 */
	String workflowflowWhereNotGO;

	String workflowflowWhereHasTO;

	/**
	 * Builds an HQL filter from the node map's workflow step and pk field and the org_beprocess
	 * combo. With no node map or no default step it returns " 1 = 1 ". Without the combo, or when
	 * the combo maps to YES, it returns the pending-step fragment. NO gives the
	 * finished-but-not-pending fragment, and index 0 gives finished-or-pending. Any other
	 * selection, such as index -1 or a value mapping to neither YES nor NO, returns null.
	 */
	public String getWorkFlowSql() {
		if (getNodeMap() == null)
			return " 1 = 1 ";
		String default_step = (String) getNodeMap().get("workflow_default_step");
		if (default_step == null)
			return " 1 = 1 ";
		String pk_field = (String) getNodeMap().get("workflow_pk_field");
		JComboBox beProcessbox = (JComboBox) getInfoQueryCardPanel()
				.getFieldJComponent("org_beprocess");
		if (beProcessbox == null) {
			if (workflowflowWhereHasTO == null) {

				// Matches records whose pk is a source_bill with a Workflow_execute2VO row at the
				// default step marked if_will_execute 'Y' for this organisation.
				String sqlwhere = " vo." + pk_field
						+ " in (select wl.source_bill "
						+ "  from Workflow_execute2VO wl where "
						+ "   wl.source_bill = vo." + pk_field
						+ " and wl.operate_code = '" + default_step
						+ "' and wl.if_will_execute = 'Y'"
						+ " and wl.pk_org='" + getClientENV().getPk_org() + "') ";
				workflowflowWhereHasTO = sqlwhere;
			}
			return workflowflowWhereHasTO;
		}
		String seletcteditem = (String) beProcessbox.getSelectedItem();
		if (beProcessbox.getSelectedIndex() >= 1) {
			Short seletcteditemShort = EnumUtil.getShort(Org_beprocess.class,
					seletcteditem);
			if (Org_beprocess.YES.getShort().equals(seletcteditemShort)) {
				if (workflowflowWhereHasTO == null) {
					// Same text as the combo-less branch, and held in the same cache field.
					String sqlwhere = " vo."
						+ pk_field
						+ " in (select wl.source_bill "
						+ "  from Workflow_execute2VO wl where "
						+ "   wl.source_bill = vo." + pk_field
						+ " and wl.operate_code = '" + default_step
						+ "' and wl.if_will_execute = 'Y'"
						+ " and wl.pk_org='" + getClientENV().getPk_org() + "') ";
					workflowflowWhereHasTO = sqlwhere;

				}
				return workflowflowWhereHasTO;

			}
			else if (Org_beprocess.NO.getShort().equals(seletcteditemShort)) {
				if (workflowflowWhereNotGO == null) {
					// First part: records executed at the default step (excute_status 1) for this
					// organisation, or records this organisation has logged in Info_manage_logVO
					// whose status is OVER.
					String sqlwhere = " exists (select wl.source_bill "
							+ "from Workflow_execute2VO"
							+ " wl  where wl.source_bill = vo."
							+ pk_field
							+ "  and wl.excute_status = 1 "
							+ "and wl.pk_org = '"
							+ getClientENV().getPk_org()
							+ "' "
							+ "and wl.operate_code = '"
							+ default_step + "')"
							+ "  or ( vo in (select wl.pk_info_process "
							+ "  from Info_manage_logVO"
							+ " wl  where" + " wl.pk_info_process "
							+ "= vo.pk_info_process "
							+ "  and wl.operate_org = '"
							+ getClientENV().getPk_org() + "' )"
							+ " and vo.info_status = " + Info_status.OVER.getShort()
							+ ") ";
					// The first part is then narrowed to records that have no pending row at the
					// default step.
					sqlwhere = " ((" + sqlwhere + ")"
							+ " and vo." + pk_field
							+ " not in (  select wl.source_bill "
							+ "  from Workflow_execute2VO"
							+ " wl  where " + "   wl.source_bill = vo."
							+ pk_field + " and wl.operate_code = '"
							+ default_step + "' and wl.if_will_execute = 'Y' and wl.pk_org='"
							+ getClientENV().getPk_org() + "') )";
					workflowflowWhereNotGO = sqlwhere;
				}
				return workflowflowWhereNotGO;
			}
		}
		else if (beProcessbox.getSelectedIndex() == 0) {
			if (workflowflowWhereToAndHasGO == null) {
				String sqlwhere = " exists (select wl.source_bill  "
						+ "from Workflow_execute2VO"
						+ " wl  where  wl.source_bill = vo." + pk_field
						+ " and wl.excute_status = 1 "

						+ "   and wl.pk_org = '" + getClientENV().getPk_org()
						+ "' " + "and wl.operate_code = '" + default_step
						+ "')" + "  or ( vo in (select wl.pk_info_process "
						+ "  from Info_manage_logVO"
						+ " wl where wl.pk_info_process = vo.pk_info_process "
						+ "   and wl.operate_org = '"
						+ getClientENV().getPk_org() + "') "
						+ "and vo.info_status = " + Info_status.OVER.getShort()
						+ ") ";
				// Adds records still pending at the default step to the executed or finished set.
				sqlwhere = " (" + sqlwhere
						+ " or vo." + pk_field
						+ " in (select wl.source_bill "
						+ "  from Workflow_execute2VO"
						+ " wl  where " + "   wl.source_bill = vo."
						+ pk_field + "  and wl.operate_code = '"
						+ default_step + "' and wl.if_will_execute = 'Y' and wl.pk_org='" + getClientENV().getPk_org() + "') )";
				workflowflowWhereToAndHasGO = sqlwhere;
			}
			return workflowflowWhereToAndHasGO;
		}
		return null;
	}

	/**
	 * In list mode (no current info object) every selected row goes to "uncheckAll"; in card mode
	 * the form is committed and its record goes to "uncheck". A null blob is replaced by an empty
	 * array and its file name cleared before sending. Both modes end by re-querying the list.
	 */
	public void onCancelCheck() {
		if (getInfoBillObject() == null) {
			Object[] selectObjects = getInfoBillTable().getSelectedObjects();
			for (int i = 0; i < selectObjects.length; i++) {
				Info_processVO vo = (Info_processVO) selectObjects[i];
				if (vo.getBlobbytes() == null) {
					vo.setBlobbytes(new byte[] {});
					vo.setLast_blob_name(null);
				}

			}
			selectObjects = (Object[]) process("uncheckAll",
					new Object[] { selectObjects });

		}
		else {
			getInfoBillForm().commit();
			Info_processVO fromObject = (Info_processVO) getInfoBillForm()
					.getFormObject();
			if (fromObject.getBlobbytes() == null) {
				fromObject.setBlobbytes(new byte[] {});
				fromObject.setLast_blob_name(null);
			}
			Object newobj = process("uncheck", new Object[] { fromObject });

		}
		onInfoQuery();
	}

	/**
	 * 将提交人待审核的单据退回给提交人
	 */
	public void onBack() {
		JTextField field = new JTextField();
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		// The panel is shown as a plain message dialog; any result other than 0 (OK), including
		// closing the dialog, abandons the return.
		if (JOptionPane.showConfirmDialog(this, panel, " 请填写退回意见！ ",
				JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
			return;
		}
		// Repeats until a non-blank opinion is entered or the dialog is cancelled.
		for (;;) {
			if (!field.getText().trim().equals("")) {
				if (getInfoBillObject() == null) {
					Object[] selectObjects = getInfoBillTable().getSelectedObjects();
					for (int i = 0; i < selectObjects.length; i++) {
						Info_processVO vo = (Info_processVO) selectObjects[i];
						vo.setProcess_opinion(field.getText().trim());
						if (vo.getBlobbytes() == null) {
							vo.setBlobbytes(new byte[] {});
							vo.setLast_blob_name(null);
						}
					}
					Object[] retrunObjects = (Object[]) process("backAll",
							new Object[] { selectObjects });
					// Each row the service returns replaces its row in the table.
					for (int i = 0; i < retrunObjects.length; i++) {
						getInfoBillTable().updateTableObject(retrunObjects[i]);
					}
					return;
				}
				else {
					getInfoBillForm().commit();
					Info_processVO fromObject = (Info_processVO) getInfoBillForm()
							.getFormObject();
					if (fromObject.getBlobbytes() == null) {
						fromObject.setBlobbytes(new byte[] {});
						fromObject.setLast_blob_name(null);
					}
					fromObject.setProcess_opinion(field.getText().trim());
					Object newobj = process("back", new Object[] { fromObject });
					// Card mode shows the record returned by "back".
					refreshInfoBillObject((AbstractValueObject) newobj);
					return;
				}
			}
			else {
				this.show_MSG_DLG("请填写退回意见!");
				if (JOptionPane.showConfirmDialog(this, panel, " 请填写退回意见！ ",
						JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
					return;
				}
			}
		}
	}

	public void onSum() {
		// An empty selection throws before anything is sent.
		if (getInfoBillTable().getSelectedObjects().length == 0)
			throw new BusinessException("请选择单据");
		Info_processVO[] toSumvos=new Info_processVO[getInfoBillTable().getSelectedObjects().length];
		// The first selected row's business type pk is the reference; for example the types A, A,
		// B throw at the third row, so nothing is summed.
		String pk_businesstype=((Info_processVO)getInfoBillTable().getSelectedObjects()[0]).getPk_businesstype().getPk();
		for(int i=0;i<toSumvos.length;i++){
			
			toSumvos[i]=(Info_processVO)getInfoBillTable().getSelectedObjects()[i];
			if(toSumvos[i].getPk_businesstype().getPk().equals(pk_businesstype)){
				continue;
			}else{
				throw new BusinessException("只能对同一个业务类型的数据进行汇总!");
			}
			
		}
		
		// The whole array goes to "sum" in one call, then the list is re-queried.
		Info_processVO vos=(Info_processVO) process("sum", new Object[] {toSumvos});
		
		onInfoQuery();
		 
	}

	/**
	 * 判断是否是退休在档人员 返回1：代表不是，返回0代表是
	 */
	private int getDraw_sum_type(String draw_type) {
		if (((String) Draw_type.RETIRE_MANY_DRAW.getCode()).equals(draw_type)
				|| ((String) Draw_type.RETIRE_ONE_DRAW.getCode()).equals(draw_type)) {
			return 0;
		}
		// A null draw type also gives 1.
		return 1;
	}

	public String getInfoDefName() {
		// Fallback template name used by getInfoBillDef when no type-specific file exists.
		return "InfoManageBag";
	}

	/**
	 * 判断选中的单据是否都已审核
	 */
	public boolean isSumable() {
		boolean sumable = true;
		// An empty selection is not summable, and a row whose checked flag is null counts as not
		// checked.
		if (infoBillTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO) infoBillTable
						.getSelectedObjects()[i];
				if (!Boolean.TRUE.equals(infovo.getChecked())) {
					sumable = false;
					break;
				}
			}
		}else{
			sumable = false;
		}
		return sumable;
	}
	
	/**
	 * True only when the selection is not empty and every selected row has bill status UNSUM and
	 * no pk_business_sum.
	 */
	public boolean isBackable(){
		boolean backable = true;
		if (infoBillTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO) infoBillTable
						.getSelectedObjects()[i];
				if (!Billstatus.UNSUM.getShort().equals(
						infovo.getBillstatus())
						||(infovo.getPk_business_sum() != null)) {
					backable = false;
					break;
				}
			}
		}else{
			backable = false;
		}
		return backable;
	}

	@Override
	protected String[] getFilterListButton() {

		return filterListButton;
	}

	/**
	 * Button names returned by getFilterListButton.
	 */
	String[] filterListButton = new String[] { "Query", "Cancel", "Return",
			"Save", "InfoCard", "Add", "Delete","Sum","Back","SumAll"};

	InfoDetailUI infodetailUI;

	/**
	 * One InfoDetailUI is created on first use and reused, re-rooted on the current info record
	 * each time.
	 */
	public void onInfoDetail() {
		Info_processVO info_processvo = (Info_processVO) getInfoBillObject();
		if (infodetailUI == null) {
			infodetailUI = new InfoDetailUI();
		}
		infodetailUI.setRootVO(info_processvo);
		ComponentUtil.showDialog(this, infodetailUI, "汇总明细界面");
	}

	public void onSumAll() {
		JTextField field = new JTextField();
		// Defaults to the work date with hyphens removed, cut to six characters, so a yyyy-MM-dd
		// value becomes yyyyMM.
		field.setText(getClientENV().getWorkDate().replaceAll("-", "").substring(0,6));
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		for (;;) {
			int option = JOptionPane.showConfirmDialog(this, panel, " 请选择年月！ ",
					JOptionPane.OK_CANCEL_OPTION, -1, null);
			if (option == 0) {
				if (field.getText().trim().equals("")) {
					this.show_MSG_DLG("请选择年月!");
					continue;
				}
				// matches needs the whole trimmed text to be six digits; the month value itself is
				// not range-checked.
				if (!field.getText().trim().matches("\\d{4}\\d{2}")) {
					this.show_MSG_DLG("缴费年月格式不正确");
					continue;
				}
				// 先选择保存路径
				final String month=field.getText().trim();
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new ExportFilter("zip"));
				final String destexportpath = getDestPath(fileChooser, "导出文件"+month+".zip");
				// A null path (overwrite declined) or blank path (dialog cancelled) ends the
				// action without exporting.
				if (destexportpath == null || destexportpath.trim().length() == 0) {
					return;
				}else{
				// Runs under BannerDialog.process; the stream is closed even if write fails, and
				// any exception is rethrown wrapped in a RuntimeException.
				RunnableWithReturn run = new RunnableWithReturn() {
						public Object run() {
							try {
								byte[] bytes = infoProcesSum.sumMonth(month);
								FileOutputStream zipoutput = new FileOutputStream(new File(destexportpath));
								try {
									zipoutput.write(bytes);
								}
								finally {
									zipoutput.close();
								}
								return true;
							}
							catch (Exception ex) {
								throw new RuntimeException(ex);
							}
						}
					};
					Object ret = BannerDialog.process(run, this);
					// The success message appears only when the run returns TRUE.
					if (Boolean.TRUE.equals(ret)) {
						JOptionPane.showMessageDialog(this, "导出成功！");
					}
				}
				// After a valid month and a chosen path the loop ends whether or not the export
				// succeeded.
				break;
			}else{
				return;
			}
		}
	}
	
	/**
	 * 获取导出文件的保存路径
	 */
	private String getDestPath(JFileChooser fileChooser, String defaultfileName) {
		// Starts in the remembered export folder and preselects the default file name there,
		// unless that name is an existing directory.
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		File exportfile = new File(fileChooser.getCurrentDirectory(), defaultfileName);
		if (!exportfile.isDirectory()) {
			fileChooser.setSelectedFile(exportfile);
		}
		// Any result other than APPROVE_OPTION leaves fPath as "". On approve, the chosen folder
		// is remembered. Declining to overwrite an existing file gives null, and closing that
		// confirm dialog without answering leaves "".
		int result = fileChooser.showSaveDialog(null);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if ((file != null) && (result == JFileChooser.APPROVE_OPTION)) {
			File tFile = new File(addSuffix(file));
			ClientENV.getInstance().setUserExportDir(tFile.getParentFile());
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(null, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == 0) {
					fPath = tFile.getPath();
				}
				else if (subResult == 1) {
					fPath = null;
				}
			}
			else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}

	/**
	 * The check ignores case, so "a.ZIP" is kept as is and "a" becomes "a.zip".
	 */
	private String addSuffix(File file) {
		if (!file.getPath().toLowerCase().endsWith(".zip")) {
			return file.getPath() + ".zip";
		}
		return file.getPath();
	}
	
	/**
	 * Wraps a where fragment into a full HQL query on the bill class, limited to rows linked
	 * through SubInfoProcess to the current info record's root pk. A null fragment becomes " 1=1
	 * ". A current info record must exist, since its pk is read without a null check.
	 */
	public String getFinalSql(String hql) {
		String finalsql = hql;
		if (finalsql == null) {
			finalsql = " 1=1 ";
		}
		Info_processVO info_processvo = (Info_processVO) getInfoBillObject();
		return "from " + getBillObjectClass().getName() + "  vo where "
				+ finalsql
				+ " and exists (from SubInfoProcess si where si.root_pk_info = '"
				+ info_processvo.getPk_info_process() + "'"
				+ " and si.pk_info_process = vo.pk_info_manage) ";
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
	 * Selects the record's business type first, so the per-type form is in place, then stores the
	 * record and updates its list row when it is not null. The form is cleared, then given the
	 * record, and left read-only.
	 */
	@Override
	protected void refreshInfoBillObject(AbstractValueObject o) {
		Info_processVO info_prVO = (Info_processVO) o;
		BusinesstypeRefVO pk_businesstype = (o == null) ? null : info_prVO
				.getPk_businesstype();
		businesstypeValue.setValue(pk_businesstype);
		infoBillObject = o;
		if (infoBillObject != null) {
			getInfoBillTable().updateTableObject(o);
		}
		getInfoBillForm().setFormObject(null);
		getInfoBillForm().setFormObject(o);

		getInfoBillForm().setEditable(false);
		// Reapplies the table's own editable flag.
		getInfoBillTable().setEditable(getInfoBillTable().isEditable());

		updateUI();

	}

}
