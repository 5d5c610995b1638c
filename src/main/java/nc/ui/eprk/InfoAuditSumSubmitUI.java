/*
 * Swing screen for the audit-and-summary step of information-collection packages (Info_processVO).
 * Forms, tables and bill definitions are built per business type (BusinesstypeRefVO) and cached in
 * CachingMapDecorator maps, and a ValueHolder change listener swaps them into the panels whenever
 * the current package's business type changes. The list view holds packages; the card view shows
 * one package's header form above its detail rows. Each action (back, audit, batch audit,
 * audit-sum, submit-to, monthly export) asks for input in a JOptionPane, writes the opinion onto
 * the VOs, calls process with an operation name and then requeries. The current organisation's
 * need_sum flag, read in init and re-read elsewhere, decides which buttons are filtered out,
 * whether the attachment field stays on the header form and which audit action the detail screen
 * offers.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.AuditInfoDetailUI;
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
import gbu.ui.foundation.frame.ButtonObject;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.Org_beprocess;
import nc.vo.eprk.refvo.TradeOperateRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.ValueHolder;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.util.CachingMapDecorator;

/**
 * 组织信息审核包环节节点的单据UI
 */
@SuppressWarnings("unchecked")
public class InfoAuditSumSubmitUI extends InfoMaterDetailUI{
	/**
	 * Bill definitions keyed by business type; the first get for a key runs getBillDef (a server
	 * call), and formMap and billTableMap read from this cache when they build their own entries.
	 */
	private Map billDefMap;
	/**
	 * Header-form bill definitions keyed by business type, parsed from XML resources by
	 * getInfoBillDef on first use; switchEditMainView also reads it to enable or disable each
	 * header field.
	 */
	private Map infoformbillDefMap;
	/**
	 * TabBillForm per business type, built once by createBillForm and reused on every later switch
	 * to that type.
	 */
	private Map formMap;
	/**
	 * Header BillForm per business type, built once by createInfoBillForm; businesstypeChanged
	 * installs it as infoBillForm.
	 */
	private Map infoformMap;
	/**
	 * List table per business type, built once by createBillTable; businesstypeChanged shows it in
	 * dateTablesp.
	 */
	private Map billTableMap;
	/**
	 * Current business type; its change listener calls businesstypeChanged, so setting a value
	 * here is how the refresh methods swap the card widgets.
	 */
	private ValueModel businesstypeValue = new ValueHolder();
	/**
	 * Service behind getBusinessProxy and getInfoBusinessProxy; used for loads, queries, next-step
	 * lookups and step matching.
	 */
	public InfoProcess infoProcess;
	private JScrollPane infoCardScrollPane;
	private JTaskPane editMainTaskPanel;
	/**
	 * Service used for the monthly zip export and for the business-type-specific checks in
	 * onAuditSum.
	 */
	public InfoProcesSum infoProcesSum;
	
	/**
	 * Workflow filter fragments built by getWorkFlowSql on first need and then returned unchanged
	 * for the life of this screen, so they keep the node map, org and step of the first build.
	 */
	String workflowflowWhereToAndHasGO;
	String workflowflowWhereNotGO;
	String workflowflowWhereHasTO;
	
	/**
	 * Button codes filtered out of the info list and main list; both arrays are assigned together
	 * in init and stay null before it runs.
	 */
	String[] filterInfoButton ;
	String[] filterListButton;
	/**
	 * need_sum flag cached by init; onMultiDetail reads this copy, while getInfoBillDef,
	 * onInfoCard and switchEditMainView query isNeedSum again.
	 */
	private Boolean need_sum;

	/**
	 * Wires the lazy caches and the business-type listener, then primes everything for the
	 * "Person" type by calling businesstypeChanged directly.
	 */
	public InfoAuditSumSubmitUI() {
		super();								
		// Each decorator runs create() only when get() misses, stores the result, and returns the
		// stored object on later gets, so forms and tables exist once per business type key.
		this.billDefMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return getBillDef(businesstypeVO);
			}
		};
		this.infoformbillDefMap = new CachingMapDecorator(){
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return getInfoBillDef(businesstypeVO);
			}			
		};
		
		this.formMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createBillForm(businesstypeVO);
			}
		};		
		
		this.billTableMap = new CachingMapDecorator() {
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createBillTable(businesstypeVO);
			}			
		};
		
		this.infoformMap = new CachingMapDecorator(){
			@Override
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createInfoBillForm(businesstypeVO);
			}
			
		};
		
        // Fired by businesstypeValue.setValue; a null new value reaches businesstypeChanged, which
        // ignores it.
        this.businesstypeValue.addValueChangeListener(new PropertyChangeListener(){
			public void propertyChange(final PropertyChangeEvent evt){
				final BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)evt.getNewValue();
				businesstypeChanged(businesstypeVO);
			}
		});		
		// Direct call, not through the value model, so the caches are filled for this key without
		// the holder's value being set.
		BusinesstypeRefVO initRefVO = new BusinesstypeRefVO();
		initRefVO.setPk("Person"); // 人员档案管理类型
		initRefVO.setVo_name("nc.vo.eprk.PersonVO");
		businesstypeChanged(initRefVO);		
	}
	
	


	/**
	 * Builds the header form for a business type from the first field source and first form def of
	 * its header bill definition. The model starts from a placeholder VO with key "temp". The
	 * last_blob_name converters tie the displayed file name to the blobbytes property and to the
	 * eprk_info_xxx / pk_info_process / last_blob reference, so picking a file fills the bytes.
	 * getControl is called here because businesstypeChanged reads getCardHeaderPanel right after
	 * taking the form from the cache.
	 */
	protected Object createInfoBillForm(BusinesstypeRefVO businesstypeVO) {
		BillDef billDef = (BillDef)this.infoformbillDefMap.get(businesstypeVO);
		final FieldDefSource fds = billDef.getFieldDefSources()[0];
		final FormDef formDef = billDef.getFormDefs()[0];		
		AbstractValueObject initObject = new Info_processVO();
		initObject.setPrimaryKey("temp");
		DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initObject);
		formModel.registerPropertyConverter("last_blob_name",
				new Pub_blobRefVOToStringConverter(formModel, "blobbytes"),
				new ToPub_blobRefVOConverter(formModel, "eprk_info_xxx", "pk_info_process", "last_blob"));

		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		final BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		final RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
		formModel.setValidator(rulesValidator);
		BillForm infBillForm = new BillForm(formDef, fds, formModel,this);
		infBillForm.getControl();
		return infBillForm;
	}
	
	
	
	
	
	/**
	 * Parses the header template for a business type: it tries "billdef/InfoManage_<type pk>.xml"
	 * first and then the generic template named by getInfoDefName; if both are missing it throws,
	 * and the message names only the generic file. It then drops a trailing last_blob_name item
	 * when the organisation needs summing, so those orgs get no attachment field on the header.
	 */
	private BillDef getInfoBillDef(BusinesstypeRefVO businesstypeVO){
		XStream xs = BillDefXStreamFactory.getBillDefXStream();	
        InputStream is;
		is = ConfigFactory.getInputStream("billdef/InfoManage_"+businesstypeVO.getPk()+".xml"); // 业务类型不同，表单模版不同
        if (is == null){
			is = ConfigFactory.getInputStream("billdef/"+getInfoDefName()+".xml");			
		}
		if (is == null){
			throw new RuntimeException("找不到指定的模版:" + getInfoDefName() + ".xml");
		}
		// The reader is closed in finally so a parse failure still releases the stream; a failure
		// during close is swallowed so it cannot hide the parse result.
		InputStreamReader reader = new InputStreamReader(is);
		BillDef infBillDef;
		try {
			infBillDef = (BillDef)xs.fromXML(reader);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		
		// Builds each field source's name lookup map, which later form and face-descriptor lookups
		// depend on.
		for (int i = 0; i < infBillDef.getFieldDefSources().length; i++) {
			infBillDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		FormDef originalFormDef =  infBillDef.getFormDefs()[0];
		
		FormItemDef[] formItemDefs = originalFormDef.getFormItemDefs();
		int formItemcount = formItemDefs.length;
		// Only the last item is tested, and the array must hold at least one item. Example: items
		// [a, b, last_blob_name] with need_sum true give formItemcount 2, so the new array is [a,
		// b]; with need_sum false all 3 are kept.
		if(formItemDefs[formItemDefs.length - 1].getField().equals("last_blob_name") && isNeedSum() == true) {
			formItemcount--;
		}
		FormItemDef[] modifiedformItemDefs = new FormItemDef[formItemcount];
		for (int i = 0; i < formItemcount; i++) {
			modifiedformItemDefs[i] = formItemDefs[i];
		}
		// The parsed form def is changed in place; each call parses a fresh object, so this does
		// not alter other cached definitions.
		FormDef formDef = originalFormDef;
		formDef.setFormItemDefs(modifiedformItemDefs);
		
		customQueryDefs(infBillDef.getQueryDefs());
		
		return infBillDef;
	}
	
	/**
	 * No child rows are created from this screen; returning null leaves child-row creation to
	 * whatever the base class does with null.
	 */
	@Override
	public Object newChildFormObject(Object obj, int index) {
		return null;
	}
	@Override
	public Object newFormObject() {
		return new Info_processVO();
	}	
	
	
	
	/**
	 * Lazy fallback header form built from the inherited no-argument getInfoBillDef, without the
	 * last_blob_name converters; businesstypeChanged later replaces it with the cached per-type
	 * form.
	 */
	public BillForm getInfoBillForm() {
		if (this.infoBillForm == null) {
			final FieldDefSource fds = getInfoBillDef().getFieldDefSources()[0];
			final FormDef formDef = getInfoBillDef().getFormDefs()[0];		
			AbstractValueObject initObject = new Info_processVO();
			initObject.setPrimaryKey("temp");
			final DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			final BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			final RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			this.infoBillForm = new BillForm(formDef, fds, formModel,this);
		}
		return this.infoBillForm;
	}



	public BaseBusiness getBusinessProxy() {
		return infoProcess;
	}	
	
	/**
	 * Swaps the screen to one business type. It takes the tab form, list table and header form
	 * from the caches, creating them on first use, and rebuilds editMainTaskPanel with the header
	 * above the detail panel. It then points dateTablesp at the new table and re-registers the tab
	 * form as the "FORM" card. A null type leaves everything unchanged.
	 */
	public void businesstypeChanged(BusinesstypeRefVO businesstypeVO) {
		if(businesstypeVO == null) {
			return;
		}
		TabBillForm billform = (TabBillForm)this.formMap.get(businesstypeVO);
		BillTable billtable = (BillTable)this.billTableMap.get(businesstypeVO);
		BillForm inform = (BillForm)this.infoformMap.get(businesstypeVO);
        inform.getControl();
        MyTaskPanelGroup cardHeaderPanel = inform.getCardHeaderPanel();
        // Cleared first so repeated switches do not stack headers from earlier business types.
        this.editMainTaskPanel.removeAll();
        this.editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
        // getEditMainPanel creates dateTablesp when it does not exist yet, so this call must come
        // before the viewport swap below.
        this.editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);
        this.infoBillForm = inform;
        this.dateTablesp.setViewportView(billtable.getTable());
        this.billTable = billtable;
        this.billForm = billform;
		// CardLayout maps a card name to the component most recently added under it, so "FORM" now
		// shows this type's form.
		this.managerPanel.add(billform.getControl(), "FORM");
		this.billDef = (BillDef)this.billDefMap.get(businesstypeVO);
	}


	/**
	 * List table for a business type: it uses the first table def and field source, and the row
	 * class comes from the type's VO class. Selecting rows goes through the base class's selection
	 * listener.
	 */
	protected  BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
		BillDef billdef = (BillDef)this.billDefMap.get(businesstypeVO);
		BillTable billtable = new BillTable(billdef.getTableDefs()[0], billdef.getFieldDefSources()[0],getBusinessObject(businesstypeVO).getClass());
		billtable.getSelectionModel().addListSelectionListener(new InfoMaterDetailUI.BillListSelectionListener(this));
		billtable.getTable().addMouseListener(new MouseAdapter(){
					public void mouseClicked(final MouseEvent evt) {
						// A double click that no other listener consumed opens the card view, but
						// only when a bill object is current, so a double click on empty space
						// does nothing.
						if (!evt.isConsumed() && evt.getClickCount() >= 2) {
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
	 * Builds the root CardLayout with three cards: "INFOVIEW" (optional query panel above the
	 * package list), "VIEW" (header form above the detail panel) and "FORM" (an empty placeholder
	 * until businesstypeChanged registers a real form). The list card is shown first. The query
	 * dialog is created eagerly here, and onInfoCard later calls its initData.
	 */
	@Override
	protected JComponent createControl() {
		
		final JTaskPane info_tableTaskPanel = new JTaskPane();
		info_tableTaskPanel.setLayout(new BorderLayout());
		info_tableTaskPanel.setOpaque(false);
		
		if (getInfoQueryPanel() != null) {			
			info_tableTaskPanel.add(getInfoQueryPanel(),BorderLayout.NORTH);	
		}			
		info_tableTaskPanel.add(getInfoListMainPanel(),BorderLayout.CENTER);		
		this.editMainTaskPanel = new JTaskPane();
		this.editMainTaskPanel.setLayout(new BorderLayout());
		this.editMainTaskPanel.setOpaque(false);		
		// Forces the header widgets to be built so getCardHeaderPanel below has content.
		getInfoBillForm().getControl();
		final MyTaskPanelGroup cardHeaderPanel = getInfoBillForm().getCardHeaderPanel();
		editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
		this.editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);
	
		this.layout = new CardLayout();
		this.managerPanel = new JPanel(this.layout);
		this.managerPanel.add(new JScrollPane(), "FORM");
		this.infoListScrollPane = new JScrollPane(info_tableTaskPanel);		
		this.editListScrollPane = new JScrollPane(editMainTaskPanel);
	
		this.managerPanel.add(info_tableTaskPanel, "INFOVIEW");
		this.managerPanel.add(this.editMainTaskPanel, "VIEW");		
		this.layout.show(this.managerPanel, "INFOVIEW");
		this.setMinimumSize(new Dimension(0, 0));
		queryDialog = getQueryDialog();
		
		return this.managerPanel;
	}
	
	
	
	
	/**
	 * Lazily builds the titled detail panel: an optional page navigation bar on top, the
	 * dateTablesp scroll pane in the middle, and the edit buttons in the title bar. Later calls
	 * return the same panel, so dateTablesp is created only once.
	 */
	public MyTaskPanelGroup getEditMainPanel(){
		if (this.tablePanel ==  null) {
			this.tablePanel = new MyTaskPanelGroup();	
			this.billView = new JPanel(new BorderLayout());
			dateTablesp  = new JScrollPane();
			tablePanel.setTitle("详细信息列表", null);	
			if (isPagination()) {
				billView.add(getMainPagenavigationBar(),BorderLayout.NORTH);
			}
			billView.add(dateTablesp,BorderLayout.CENTER);
			tablePanel.getContentPane().setLayout(new BorderLayout());	
			tablePanel.getContentPane().add(billView,BorderLayout.CENTER);		
			final JButton[] editMainPanelButtons = getEditMainPanelButton();
			for (int i = 0; i < editMainPanelButtons.length; i++) {
				tablePanel.addTopCommond(editMainPanelButtons[i]);
			}
		}
		return this.tablePanel;
	}
	
	
	/**
	 * Only moves the business type to the given package's type, which swaps the cached widgets
	 * through the listener; a null package sets null, and businesstypeChanged ignores that.
	 */
	protected void refreshInfoBillObject(Info_processVO infoVO){
		final BusinesstypeRefVO pk_businesstype = infoVO == null ? null : (BusinesstypeRefVO)infoVO.getPk_businesstype();
		this.businesstypeValue.setValue(pk_businesstype);
	}	
	
	
	
	
	/**
	 * Builds the read-only tab form for a business type. Table def 0 is the main table and every
	 * later table def becomes a child tab. Example: 3 table defs give 2 children (defs 1 and 2), 2
	 * give 1 child, and 1 gives none. Children with a page bar get a PageInfo of 100 rows per
	 * page, starting on page 1 with 0 rows, and reload through bodyPagination with their own
	 * index.
	 */
	public TabBillForm createBillForm(BusinesstypeRefVO businesstypeVO) {

		final BillDef billdef = (BillDef) this.billDefMap.get(businesstypeVO);
		final FormDef formDef = billdef.getFormDefs()[0];
		final FieldDefSource fds = billdef.getFieldDefSources()[0];
		TableDef[] childtabledef = null;
		FieldDefSource[] childFielddef = null;
		if (billdef.getTableDefs().length > 2) {

			childtabledef = new TableDef[billdef.getTableDefs().length - 1];
			childFielddef = new FieldDefSource[billdef.getFieldDefSources().length - 1];
			for (int i = 0; i < childtabledef.length; i++) {
				childtabledef[i] = billdef.getTableDefs()[i + 1];
				childFielddef[i] = billdef.getFieldDefSources()[i + 1];
			}
		} else if (billdef.getTableDefs().length > 1) {
			childtabledef = new TableDef[] { billdef.getTableDefs()[1] };
			childFielddef = new FieldDefSource[] { billdef.getFieldDefSources()[1] };
		} else {
			childtabledef = new TableDef[] {};
			childFielddef = new FieldDefSource[] {};
		}

		AbstractValueObject initvo = getBusinessObject(businesstypeVO);
		initvo.setPrimaryKey("temp");
		final DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initvo);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		final BillRuleSource billRuleSource = createRulesSource();
		billRuleSource.setFieldDefSource(fds);
		final RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
		formModel.setValidator(rulesValidator);
		// Both flag arrays are sized by the child count, so the loop bound viewChildPnBars.length
		// covers every child.
		final boolean[] viewChildToolBars = new boolean[childtabledef.length];
		final boolean[] viewChildPnBars = new boolean[childtabledef.length];

		for (int i = 0; i < viewChildPnBars.length; i++) {
			viewChildToolBars[i] = isViewChildToolsBar(i);
			viewChildPnBars[i] = isViewChildPagenavigationBar(i);
		}
		final TabBillForm billform = new TabBillForm(formDef, fds, formModel, childtabledef, childFielddef,
				viewChildToolBars, viewChildPnBars, this);
		billform.getControl();
		billform.setEditable(false);
		// bodyPi is a shared field replaced each time a form is built, so it holds the page state
		// of the most recently built type; slots for children without a page bar stay null.
		bodyPi = new PageInfo[childtabledef.length];
		for (int childIndex = 0; childIndex < viewChildPnBars.length; childIndex++) {

			if (viewChildPnBars[childIndex]) { // 只有分页存在时才处理事件
				{
					final NewPageNavigationBar childPnBar = getListBodyPagenavigationBar(childIndex);
					bodyPi[childIndex] = new PageInfo();
					bodyPi[childIndex].setM_iTotalRow(0);
					bodyPi[childIndex].setM_iCurrentPage(1);
					bodyPi[childIndex].setM_iRowCountPerPage(100);
					childPnBar.setPageInfo(bodyPi[childIndex]);
					// Copied into a final local so each anonymous adapter keeps its own child
					// index.
					final int index = childIndex;
					final PageNavigationAdapter bodyPagena = new PageNavigationAdapter(bodyPi[childIndex], this) {
						@Override
						public void reLoadPage(final PageInfo pageinfo) {
							bodyPagination(pageinfo, index);
						}
					};
					childPnBar.addPageNavigationListener(bodyPagena);
				}
			}
		}	
		return billform;
	}

	/**
	 * No child tab on this screen shows a toolbar.
	 */
	public boolean isViewChildToolsBar(final int subIndex) {
		return false;
	}


	/**
	 * Instantiates the VO class named by vo_name through its no-argument constructor; any
	 * reflection failure is rethrown unchecked, which aborts the cache fill for that type.
	 */
	private AbstractValueObject getBusinessObject(BusinesstypeRefVO businesstypeVO) {
		try {
			final AbstractValueObject initObject = (AbstractValueObject) Class.forName(businesstypeVO.getVo_name()).newInstance();
			return initObject;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}	
	
	/**
	 * Bill definition XML comes from the server for the type pk and the current org, and field
	 * maps are built before the definition is cached.
	 */
	public BillDef getBillDef(BusinesstypeRefVO businesstypeVO) {
		final XStream xs = BillDefXStreamFactory.getBillDefXStream();
		final String xml = simpleBusiness.getBillDef(businesstypeVO.getPk(),businesstypeVO.getPk(), getClientENV().getPk_org());
		final BillDef billDef = (BillDef) xs.fromXML(new StringReader(xml));
		for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
			billDef.getFieldDefSources()[i].setFieldDefToMap();
		}
		return billDef;
	}
	
	/**
	 * 获得待审核的信息采集包
	 */
	public String getInfoInitWhere() {
		// Packages waiting for audit that are not yet in a summary or a parent bag, and that are
		// either of infotype InfoManage or summed by another organisation than the current one.
		String where = "     vo.info_status = "+ Info_status.TO_AUDIT.getShort() +
		" and vo.pk_business_sum is null and vo.pk_parent_bag is null"+
		" and (vo.infotype = 'InfoManage' or vo.sum_org != '" + getClientENV().getPk_org() + "') " +
		"  ";
		return where;
	}	
	
	@Override
	public void init() {
		// need_sum is fixed here, before the list is loaded, and selects the button sets: orgs
		// without summing hide AuditSum and InfoReturn; orgs that sum hide the direct audit and
		// submit actions (AuditAll, Audit, SubmitTo) as well as Sum.
		need_sum = isNeedSum();
		
		List list = this.infoquery(this.infoQueryCard.getWhereSql());
		this.getInfoBillTable().clear();
		this.getInfoBillTable().addAll(list);
		if(need_sum == false) {
			filterInfoButton = new String[]{"InfoReturn","AuditSum"};
			filterListButton = new String[]{"Query","Cancel","Return","Save","InfoCard","Add","Delete","MultiDetail","AuditSum"};
		} else {
			filterInfoButton = new String[]{"AuditAll","Audit","SubmitTo","InfoReturn"};
			filterListButton = new String[]{"Query","Cancel","Return","Save","InfoCard","Add","Delete","Sum","MultiDetail","AuditAll","Audit","SubmitTo","AuditSum"};
		}
		
		filterButton();
	
	}
	
	
	 /**
	  * Loads the current organisation from the server on every call; a null flag counts as FALSE,
	  * so callers always get a non-null Boolean.
	  */
	 private Boolean isNeedSum() {
		OrgVO orgvo = (OrgVO) getBusinessProxy().load(OrgVO.class, getClientENV().getPk_org());
		Boolean need_sum = orgvo.getNeed_sum();		
		if(need_sum == null) {
			need_sum = Boolean.FALSE;
		}
		return need_sum;
	}
	
	
	
	@Override
	public String getWorkFlowSql() {
		if (getNodeMap() == null) {
			return " 1 = 1 ";
		}
		final String default_step = (String) getNodeMap().get("workflow_default_step");
		if (default_step == null) {
			return " 1 = 1 ";
		}
		final String pk_field = (String) getNodeMap().get("workflow_pk_field");
		final JComboBox beProcessbox = (JComboBox)getInfoQueryCardPanel().getFieldJComponent("org_beprocess");
		if (beProcessbox == null) {
			// Pending means a Workflow_execute2VO row for this bill at the default step, flagged
			// if_will_execute = 'Y', for the current org.
			if(workflowflowWhereHasTO == null) {
				String sqlwhere = " vo." + pk_field + " in (select wl.source_bill "+
				"  from Workflow_execute2VO wl where " +
				"   wl.source_bill = vo." + pk_field +
				" and wl.operate_code = '" + default_step + "'" + " and wl.if_will_execute = 'Y' and wl.pk_org='"+getClientENV().getPk_org()+"') ";
				
				workflowflowWhereHasTO = sqlwhere;
			}			
			return workflowflowWhereHasTO;
		}
		final String seletcteditem = (String) beProcessbox.getSelectedItem();
		if (beProcessbox.getSelectedIndex() >= 1) {
			final Short seletcteditemShort = EnumUtil.getShort(Org_beprocess.class,seletcteditem);
			
			if (Org_beprocess.YES.getShort().equals(seletcteditemShort)) {
				if(workflowflowWhereHasTO == null) {
					String sqlwhere = " vo." + pk_field + " in (select wl.source_bill "+
					"  from Workflow_execute2VO wl where " +
					"   wl.source_bill = vo." + pk_field +
					" and wl.operate_code = '" + default_step + "'" + " and wl.if_will_execute = 'Y' and wl.pk_org='"+getClientENV().getPk_org()+"') ";
					workflowflowWhereHasTO = sqlwhere;
				}	
				
				return workflowflowWhereHasTO;
			} else if (Org_beprocess.NO.getShort().equals(seletcteditemShort)) {
				if(workflowflowWhereNotGO == null) {
					// Processed means an executed row (excute_status 1) at this step for this org,
					// or a log entry by this org on a package whose status is OVER; the outer
					// not-in then removes bills that are still pending here.
					String sqlwhere = " exists (select wl.source_bill"+
					" from Workflow_execute2VO wl  where wl.source_bill = vo."+ pk_field +
					"  and wl.excute_status = 1 and wl.pk_org = '" + getClientENV().getPk_org() + "'" +
					" and wl.operate_code = '" + default_step + "')" ;
					sqlwhere += "  or ( vo in (select wl.pk_info_process "+
					"  from Info_manage_logVO wl  where wl.pk_info_process = vo.pk_info_process "+
					"  and wl.operate_org = '" + getClientENV().getPk_org() + "'" + " ) " +
					"and vo.info_status = " + Info_status.OVER.getShort() +") ";
					sqlwhere = " (("+sqlwhere+ ") and vo."+ pk_field +" not in (  select wl.source_bill " +
					"  from Workflow_execute2VO wl  where " +
					"   wl.source_bill = vo." + pk_field  +
					" and wl.operate_code = '" + default_step + "'" + " and wl.if_will_execute = 'Y' and wl.pk_org='"+getClientENV().getPk_org()+"') )";
					
					workflowflowWhereNotGO = sqlwhere;
				}
				
				return workflowflowWhereNotGO;
			}
		} else if (beProcessbox.getSelectedIndex() == 0) {
			if(workflowflowWhereToAndHasGO== null) {
				// Same processed test as the NO branch, but OR-ed with the pending test, so both
				// finished and waiting bills appear.
				String sqlwhere = " exists (select wl.source_bill "+
				" from Workflow_execute2VO wl  where "+
				" wl.source_bill = vo."+ pk_field +
				" and wl.excute_status = 1 " + 
				"   and wl.pk_org = '" + getClientENV().getPk_org() + "'" +
				" and wl.operate_code = '" + default_step + "')"  ;
				sqlwhere += "  or ( vo in (select wl.pk_info_process "+
				"  from Info_manage_logVO wl where wl.pk_info_process = vo.pk_info_process "+
				"   and wl.operate_org = '" + getClientENV().getPk_org() + "'" + ") " +
				"and vo.info_status = " + Info_status.OVER.getShort() +") ";
				sqlwhere = " ("+sqlwhere+" or vo."+ pk_field +" in (select wl.source_bill " +
				"  from Workflow_execute2VO wl  where " +
				"   wl.source_bill = vo."  + pk_field +
				"  and wl.operate_code = '" + default_step + "'" + " and wl.if_will_execute = 'Y' and wl.pk_org='"+getClientENV().getPk_org()+"') )";
				workflowflowWhereToAndHasGO = sqlwhere ;
			}
			
			return workflowflowWhereToAndHasGO;
		}
		return null;
	}
	//获取退回意见
	public void onBack() {
		// Asks for a return opinion and sends packages back. With no current package it returns
		// every selected row through "backAll" and updates them in the table; otherwise it commits
		// the header form and returns that one package through "back". In both paths it then goes
		// back to the list and requeries.
		final JTextField field = new JTextField();
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);		
		// showConfirmDialog gives 0 (OK) only for confirmation; Cancel or closing the dialog
		// aborts with nothing sent.
		if (JOptionPane.showConfirmDialog(this, panel, " 请填写退回意见！ ",JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
			return;
		}

		// The first pass uses the answer already given; after an empty-opinion warning the dialog
		// is shown again, and the loop ends on Cancel or after one successful send.
		do {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("请填写退回意见!");
			} else {
				if (this.getInfoBillObject() == null) {

					final Object[] selectObjects = this.getInfoBillTable().getSelectedObjects();
					for (int i = 0; i < selectObjects.length; i++) {
						final Info_processVO vo = (Info_processVO) selectObjects[i];
						vo.setProcess_opinion(field.getText().trim());
						// A package without an attachment gets an empty byte array and a cleared
						// file name, so the blob converter has something to persist.
						if (vo.getBlobbytes() == null) {
							vo.setBlobbytes(new byte[0]);
							vo.setLast_blob_name(null);
						}
					}

					final Object[] retrunObjects = (Object[]) process("backAll", new Object[]{selectObjects});
					for (int i = 0; i < retrunObjects.length; i++) {
						this.getInfoBillTable().updateTableObject(retrunObjects[i]);
					}
				} else {
					getInfoBillForm().commit();
					final Info_processVO fromObject = (Info_processVO) getInfoBillForm().getFormObject();
					if (fromObject.getBlobbytes() == null) {
						fromObject.setBlobbytes(new byte[0]);
						fromObject.setLast_blob_name(null);
					}
					fromObject.setProcess_opinion(field.getText().trim());
					final Object newobj = process("back", new Object[]{fromObject});
					refreshInfoBillObject((AbstractValueObject) newobj);
				}
				onInfoReturn();
				onInfoQuery();
				return;
			}
		} while (JOptionPane.showConfirmDialog(this, panel, " 请填写退回意见！ ",JOptionPane.OK_CANCEL_OPTION, -1, null) == 0);
	}
	/**
	 * Name of the generic header template used when no type-specific template exists.
	 */
	@Override
	public String getInfoDefName() {
		return "InfoAuditSumSubmit";
	}
	
	
	/**
	 * True only when at least one row is selected and every selected package is UNSUM and not yet
	 * attached to a summary; an empty selection gives false.
	 */
	public boolean isSumable() {
		boolean sumable = true;
		if(infoBillTable.getSelectedObjects().length > 0) {
			for(int i = 0 ; i< infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO)infoBillTable.getSelectedObjects()[i];
				if(!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus()) || infovo.getPk_business_sum() != null) {
					sumable = false;
					break;
				}
			}
		} else {
			sumable = false;
		}
		return sumable;
	}	
	
	
	/**
	 * Same rule as isSumable: rows must be selected, UNSUM and not yet summed.
	 */
	public boolean isBackable() {
		boolean backable = true;
		if(infoBillTable.getSelectedObjects().length > 0) {
			for(int i = 0 ; i< infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO)infoBillTable.getSelectedObjects()[i];
				if(!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus()) || infovo.getPk_business_sum() != null) {
					backable = false;
					break;
				}
			}
		} else {
			backable = false;
		}
		return backable;
	}
	




	/**
	 * Returns an empty array before init has chosen the filter set.
	 */
	@Override
	protected String[] getFilterInfoListButton() {
		if(filterInfoButton == null)
			return new String[0];
		return filterInfoButton;
	}


	/**
	 * Guards on filterInfoButton, which init assigns together with filterListButton, so before
	 * init this also yields an empty array.
	 */
	@Override
	protected String[] getFilterListButton() {
		if(filterInfoButton == null)
			return new String[0];
		return filterListButton;
	}

	//汇总打包文件下载
	public void onSumAll() {
		// Prefills the year-month with the client work date with dashes removed, cut to its first
		// six characters.
		final JTextField field = new JTextField();
		field.setText((getClientENV().getWorkDate().replaceAll("-", "")).substring(0, 6));
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		int option;
		// Re-prompts until the text is exactly six digits or the user cancels; the pattern does
		// not check that the month lies between 01 and 12.
		while ((option = JOptionPane.showConfirmDialog(this, panel, " 请选择年月！ ",JOptionPane.OK_CANCEL_OPTION, -1, null)) == 0) {
			if (field.getText().trim().equals("")){
				show_MSG_DLG("请选择年月!");
			} else {
				if(field.getText().trim().matches("\\d{4}\\d{2}")) {
					break;
				} else {
					show_MSG_DLG("缴费年月格式不正确");
				}
			}
		}
		// OK_OPTION and YES_OPTION are both 0, so after the break option holds that value, and any
		// cancel leaves another value.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		final String month = field.getText().trim();
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new ExportFilter("zip"));
		// getDestPath returns "" for a cancelled chooser and null for a refused overwrite, and
		// both end the export here.
		final String destexportpath = getDestPath(fileChooser, "导出文件" +month+".zip");
		if (destexportpath == null || destexportpath.trim().length() == 0) {
			return;
		}
		// Runs inside BannerDialog.process: the server builds the month's zip bytes, which are
		// written to the chosen file, and any failure is rethrown unchecked.
		final RunnableWithReturn run = new RunnableWithReturn(){
			public Object run() {
				try
				{
						byte[] bytes;
						bytes = infoProcesSum.sumMonth(month);
						final FileOutputStream zipoutput = new FileOutputStream(new File(destexportpath));
						
						try {
							zipoutput.write(bytes);
						} finally {
							zipoutput.close();
						}
					return Boolean.TRUE;
				}catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		final Object ret = BannerDialog.process(run, this);
		// The success message appears only when the task returned TRUE.
		if (Boolean.TRUE.equals(ret)) 
			JOptionPane.showMessageDialog(this, "导出成功！");
	}
	
	/**
	 * Shows a save dialog that starts in the user's export directory with the default name
	 * preselected, and appends ".zip" when it is missing. It returns the path, "" when the chooser
	 * is cancelled or the overwrite question is closed, or null when the user refuses to
	 * overwrite. The export directory is updated as soon as a file is approved, even if the
	 * overwrite is then refused.
	 */
	private String getDestPath(final JFileChooser fileChooser,String defaultfileName) {
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		final File exportfile = new File(fileChooser.getCurrentDirectory(),defaultfileName);

		if (!exportfile.isDirectory())
			fileChooser.setSelectedFile(exportfile);
		final int result = fileChooser.showSaveDialog(null);
		final File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			final File tFile = new File(addSuffix(file));
			ClientENV.getInstance().setUserExportDir(tFile.getParentFile());
			if (tFile.exists()) {
				final int subResult = JOptionPane.showConfirmDialog(null,"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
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
	
	/**
	 * The check ignores case: "out.ZIP" is kept as is, and "out" becomes "out.zip".
	 */
	private String addSuffix(final File file) {
		if (!file.getPath().toLowerCase().endsWith(".zip")) {
			return file.getPath() + ".zip";
		}
		return file.getPath();
	}
	
	
	
	
	
	
	@Override
	public String getFinalSql(final String hql) {
		String finalsql = hql;
		if (finalsql == null) {
			finalsql = " 1=1 ";
		}
		
		Info_processVO info_processvo = (Info_processVO)this.getInfoBillObject();
		return "from " + getBillObjectClass().getName() + "  vo where "+ finalsql +
		" and exists (select si from SubInfoProcess si where si.root_pk_info = '"+
		info_processvo.getPk_info_process() + "'" + " and si.pk_info_process = vo.pk_info_manage" + ") ";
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
	
	@Override
	protected void refreshInfoBillObject(AbstractValueObject o) {
		// 强制重画
		final Info_processVO info_prVO = (Info_processVO)o;
		final BusinesstypeRefVO pk_businesstype = o == null ? null : (BusinesstypeRefVO)info_prVO.getPk_businesstype();
		businesstypeValue.setValue(pk_businesstype);
		this.infoBillObject = o;
		if (this.infoBillObject != null) {
			this.getInfoBillTable().updateTableObject(o);
		}
		getInfoBillForm().setFormObject(null);
		getInfoBillForm().setFormObject(o);
		getInfoBillForm().setEditable(false);
		getInfoBillTable().setEditable(getInfoBillTable().isEditable());
		this.updateUI();
	}	
	
	//查看明细
	public void onMultiDetail() {
		// Opens a detail window for the selected packages, which must all share one business type;
		// comparing each row with the previous one covers them all, since equality carries through
		// the chain. The window lists every Info_processVO under the selected roots and offers
		// Back, a Link button with an OperateLog child, and AuditAll, or AuditSum when the cached
		// need_sum is true. The list is requeried afterwards.
		AuditInfoDetailUI auditDetailUI = null;
		
		Object[] infovos = this.getInfoBillTable().getSelectedObjects();
		if(infovos.length >= 2) {
			for(int i= 1; i< infovos.length; i++){
				Info_processVO previousVoi = (Info_processVO)infovos[i-1];
				Info_processVO voi = (Info_processVO)infovos[i];
				if(!previousVoi.getPk_businesstype().equals(voi.getPk_businesstype())) {
					throw new BusinessException("必须同一业务类型的信息采集包才能查看明细");
				}
			}
		}
		if (auditDetailUI == null) {
			auditDetailUI = new AuditInfoDetailUI();
		}
		final Object[] seletedObjs = this.getInfoBillTable().getSelectedObjects();
		// The IN list is made from each selected object's string form; three objects whose strings
		// are a, b and c give ('a','b','c') inside the quotes written below.
		final String inSqlWhere = StringUtils.join(seletedObjs, "','");
		final List treelist = infoProcess.query(" from Info_processVO vo where vo.pk_info_process in "+
		"        (select info.pk_info_process "+
		"           from SubInfoProcess info           where info.root_pk_info  in ('"+inSqlWhere+"') " +
				"         )");
			auditDetailUI.setInfos(treelist.toArray());
			auditDetailUI.setCanOperateLog(false);
			final ButtonObject backButton = (BaseButton) this.buttonObjectsMap.get("Back");
			backButton.setEnabled(true);
			ButtonObject linkBtn = new ButtonObject("关联","关联","Link");
			ButtonObject logBtn = new ButtonObject("操作日志","操作日志","OperateLog");
			linkBtn.addChildButton(logBtn);
			final ButtonObject[] detailButtons;
			if(need_sum == false) {
				final ButtonObject auditButton = (BaseButton) this.buttonObjectsMap.get("AuditAll");
			
				auditButton.setEnabled(true);
				detailButtons = new ButtonObject[] { auditButton, backButton,linkBtn};
			} else {
				final BaseButton auditsumButton = (BaseButton)this.buttonObjectsMap.get("AuditSum");
				auditsumButton.setEnabled(true);
				detailButtons = new ButtonObject[] { auditsumButton, backButton,linkBtn};
			}
			auditDetailUI.showPanel(this, detailButtons);
			onInfoQuery();
		
	}
	
	/**
	 * 显示此信息采集包关联的所有信息采集包明细
	 */
	public void onInfoDetail() {
		// 明细
		final Info_processVO info_processvo = (Info_processVO)getInfoBillObject();
		// Shows the summary detail of the current package in a dialog titled with its business
		// type's name; a current package is required.
		InfoDetailUI infodetailUI = null;
		if (infodetailUI == null) {
			infodetailUI = new InfoDetailUI();
		}
		infodetailUI.setRootVO(info_processvo);
		ComponentUtil.showDialog(this, infodetailUI, info_processvo.getPk_businesstype().getName() + "汇总明细界面");
	}
	
		/**
		 * True only when rows are selected and none of them has checked equal to TRUE; a null flag
		 * counts as not checked.
		 */
		public boolean isCheckable() {
		boolean checkable = true;
		if(infoBillTable.getSelectedObjects().length > 0) {
			for(int i = 0 ; i< infoBillTable.getSelectedObjects().length; i++) {
				Info_processVO infovo = (Info_processVO)infoBillTable.getSelectedObjects()[i];
				if(Boolean.TRUE.equals(infovo.getChecked())) {
					checkable = false;
					break;
				}
			}
		} else {
			checkable = false;
		}
		return checkable;
	}	
	
	//下级机构审核
	public void onAudit() {
		// Audits the current package; with two or more rows selected it hands over to onAuditAll.
		// The server is asked for the next organisation and step for this business type from the
		// current org, and both are shown before the user confirms an opinion (default "审核通过!").
		// The header form is committed and sent through "spAudit" for PersoninfoAlter packages, or
		// through "audit" for any other type, and then the list is reloaded.
		if(this.getInfoBillTable().getSelectedObjects().length >= 2) {
			this.onAuditAll();
			return;
		}
		final Info_processVO infovo = (Info_processVO) this.getInfoBillObject();
		Object[] nextOperate = infoProcess.getNextOrgAndOperate(infovo.getPk_businesstype().getPk(), getClientENV().getPk_org(),"Audit");
		OrgRefVO nextorg = (OrgRefVO)nextOperate[0];
		TradeOperateRefVO nextStep = (TradeOperateRefVO)nextOperate[1];
		String infoStr = "您是否对当前任务信息进行了核对，若确认无误请点击【确定】，\r\n该信息采集业务将流转至【"+nextorg.getName()+"】机构"+nextStep.getName();
		final JEditorPane editpane = new JEditorPane();
		editpane.setText(infoStr);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 100));
		final JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		final JTextField field = new JTextField();
		field.setText("审核通过!");
		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field,BorderLayout.NORTH);
		panel.add(jspane);
		if (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) 
			return;
			
		do {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("请填写审核意见!");
			} else {
				// The length check uses the untrimmed text; 512 characters or more ends the action
				// with no retry.
				if(field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				
				infovo.setProcess_opinion(field.getText().trim());
				getInfoBillForm().commit();
				Info_processVO fromObject = (Info_processVO)getInfoBillForm().getFormObject();
				if (fromObject.getBlobbytes() == null)
					fromObject.setBlobbytes(new byte[0]);
				
				// The type is matched by the ref VO's string form, so "spAudit" depends on that
				// string being "PersoninfoAlter".
				String type = fromObject.getPk_businesstype().toString();
				Object newobj = null;
				if("PersoninfoAlter".equals(type)){
					newobj = this.process("spAudit",new Object[]{fromObject});
				}else{
					newobj = this.process("audit",new Object[]{fromObject});
				}
				onInfoReturn();
				onInfoQuery();
				return;
			}
		} while (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) == 0);
	}
	
	
	//批量审核
	public void onAuditAll() {
		
		// Batch audit of all selected rows, at least one of which must be selected. The next
		// organisation and step come from the first row's business type. Every row gets the same
		// opinion and its blob bytes are replaced by an empty array even when it has an
		// attachment. The rows are sent together through "auditAll", followed by a requery.
		Object[] infovos = this.getInfoBillTable().getSelectedObjects();
		
		Object[] nextOperate = infoProcess.getNextOrgAndOperate(((Info_processVO)(infovos[0])).getPk_businesstype().getPk(), getClientENV().getPk_org(),"Audit");
		OrgRefVO nextorg = (OrgRefVO)nextOperate[0];
		TradeOperateRefVO nextStep = (TradeOperateRefVO)nextOperate[1];
		String infoStr = "您是否对当前任务信息进行了核对，若确认无误请点击【确定】，\r\n该信息采集业务将流转至【"+nextorg.getName()+"】机构"+nextStep.getName();
		final JEditorPane editpane = new JEditorPane();
		editpane.setText(infoStr);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 100));
		final JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		final JTextField field = new JTextField();
		field.setText("审核通过!");
		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field,BorderLayout.NORTH);
		panel.add(jspane);
		if (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) 
			return;

		do {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("请填写审核意见!");
			} else {
				if(field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				for (int i=0;i<infovos.length;i++)
				{
					Info_processVO vo = (Info_processVO) infovos[i];
					vo.setProcess_opinion(field.getText().trim());
					vo.setBlobbytes(new byte[0]);
				}
				final Object[] newinfovos = (Object[]) process("auditAll", new Object[]{infovos});
				onInfoQuery();
				return;
			}
		} while (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) == 0);
	}
	
	//审核汇总
	public void onAuditSum() {
		
		
		// Audit-and-summarise for the selected packages. All of them must share the first one's
		// start and end periods. With two or more, they must also share one business type and pass
		// extra type checks: RamDraw needs canAuditSum, ContrList and PaySpecial need one account
		// type, and FreezeThaw goes through checkFreeThawInfosum. A summary of counts and totals
		// is then confirmed, and the rows are sent through "auditSumAll".
		Info_processVO[] toSumvos =  new Info_processVO[this.getInfoBillTable().getSelectedObjects().length];
		String yearmonth = ((Info_processVO)(this.getInfoBillTable().getSelectedObjects()[0])).getYearmoth();
		String yearmonth_start = ((Info_processVO)(this.getInfoBillTable().getSelectedObjects()[0])).getYearmoth_start();
		for(int i = 0; i< toSumvos.length; i++) {
			toSumvos[i] = (Info_processVO)this.getInfoBillTable().getSelectedObjects()[i];
			if(!toSumvos[i].getYearmoth().equals(yearmonth) || !toSumvos[i].getYearmoth_start().equals(yearmonth_start)) {
				throw new BusinessException("只能对相同业务起始期和相同业务截止期的数据进行汇总!");
			}
		}
		
		Object[] infovos = this.getInfoBillTable().getSelectedObjects();
		if(infovos.length >= 2) {
			for(int i= 1; i< infovos.length; i++){
				Info_processVO previousVoi = (Info_processVO)infovos[i-1];
				Info_processVO voi = (Info_processVO)infovos[i];
				if(!previousVoi.getPk_businesstype().equals(voi.getPk_businesstype())) {
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起审核汇总");
				}
			}
			
			Info_processVO[] vos = new Info_processVO [infovos.length];
			List pkInfoList = new ArrayList();  
			for(int i = 0 ; i < vos.length ; i++){
				vos[i] =  (Info_processVO)infovos[i];
				pkInfoList.add(((Info_processVO)infovos[i]).getPk_info_process());
			}
			if(((Info_processVO)(infovos[0])).getPk_businesstype().getPk().equals("RamDraw"))
			{
				if(!infoProcesSum.canAuditSum(vos)) //判断是否能够汇总的方法
				{
					throw new BusinessException("所选支付信息采集包不能一起汇总，请重新选择！");
				}
			}
			
			// 缴费信息采集包账户类型不一致不能一起汇总
			if(((Info_processVO)(infovos[0])).getPk_businesstype().getPk().equals("ContrList")||((Info_processVO)(infovos[0])).getPk_businesstype().getPk().equals("PaySpecial")){
				for(int i= 1; i< infovos.length; i++){
					Info_processVO previousVoi = toSumvos[i-1];
					Info_processVO voi = toSumvos[i];
					if(!previousVoi.getAccount_type().equals(voi.getAccount_type())) {
						throw new BusinessException("所选缴费信息采集包账户类型不一致不能一起汇总，请重新选择！");
					}
				}
			}
			
			if(((Info_processVO)(infovos[0])).getPk_businesstype().getPk().equals("FreezeThaw"))
			{
				infoProcesSum.checkFreeThawInfosum((String[])pkInfoList.toArray(new String[0])); //判断是否能够汇总的方法
			}
		}
		// Totals for the confirmation text, where every row needs apply_persons. Example: rows
		// from orgs A, A and B with 3, 5 and 2 persons and cash null, 100 and 50 give 2
		// organisations, 3 packages, 10 persons and 150 in cash; rows with null cash are skipped.
		Set orgSet = new HashSet();
		Integer apply_persons = new Integer(0);
		BigDecimal total_cash = new BigDecimal(0);
		for(int i = 0; i < infovos.length; i++) {
			Info_processVO voi = (Info_processVO)infovos[i];
			orgSet.add(voi.getOperate_org());
			apply_persons = new Integer(apply_persons.intValue()+ voi.getApply_persons().intValue());
			if(voi.getTotal_cash() != null)
				total_cash = total_cash.add(voi.getTotal_cash());
		}
		
		Object[] nextOperate = infoProcess.getNextOrgAndOperate(((Info_processVO)(infovos[0])).getPk_businesstype().getPk(), getClientENV().getPk_org(),"Audit");
		OrgRefVO nextorg = (OrgRefVO)nextOperate[0];
		TradeOperateRefVO nextStep = (TradeOperateRefVO)nextOperate[1];
		String sumInfo = "您汇总了 "+orgSet.size()+" 家单位的 "+infovos.length+ " 个"+   ((Info_processVO)(infovos[0])).getPk_businesstype().getName() + "业务的" +"信息采集包"+ "\n"
			+"申请人数合计： "+apply_persons+"\r\n"
			+(total_cash.compareTo(new BigDecimal(0)) > 0?"缴费金额合计："+ total_cash.toString():"")+"\r\n";
		String infoStr = "您是否对当前任务信息进行了核对，若确认无误请点击【确定】，\r\n该信息采集业务将流转至【"+nextorg.getName()+"】机构"+nextStep.getName()+"\r\n"+"\r\n";
		final JEditorPane editpane = new JEditorPane();
		editpane.setText(sumInfo+infoStr);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 140));
		final JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		final JTextField field = new JTextField();
		field.setText("审核汇总!");
		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field,BorderLayout.NORTH);
		panel.add(jspane);
		if (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) 
			return;

		do {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("请填写审核意见!");
			} else {
				if(field.getText().length() >= 512) {
					show_MSG_DLG("审核意见内容超过允许最大长度512!");
					return;
				}
				// As in onAuditAll, every row's blob bytes are replaced with an empty array before
				// sending.
				for (int i=0;i<infovos.length;i++)
				{
					Info_processVO vo = (Info_processVO) infovos[i];
					vo.setProcess_opinion(field.getText().trim());
					vo.setBlobbytes(new byte[0]);
				}
				final Object[] newinfovos = (Object[]) process("auditSumAll", new Object[]{infovos});
				onInfoQuery();
				return;
			}
		} while (JOptionPane.showConfirmDialog(this, panel, " 请填写审核意见！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) == 0);
	}
	
	
	/**
	 * True only when rows are selected and every one is in TO_AUDIT status.
	 */
	public boolean isAuditAllable() {
		Object[] infovos = this.getInfoBillTable().getSelectedObjects();
		if(infovos.length == 0)
			return false;
		for(int i= 0; i< infovos.length; i++){
			Info_processVO vo = (Info_processVO) infovos[i];
			if(!Info_status.TO_AUDIT.getShort().equals(vo.getInfo_status()))
				return false;
		}
		return true;
	}
	//指定下级处理
	public void onSubmitTo() {
		// Sends the current package to a chosen organisation further down the workflow; with two
		// or more rows selected it uses onAllSubmitTo. The org picker is limited to organisations
		// on later Audit steps of this business type's workflow under the group org. Those are
		// found by walking next_step from the current org's Audit step with a hierarchical START
		// WITH / CONNECT BY query, and the current org itself is excluded.
		if(this.getInfoBillTable().getSelectedObjects().length >= 2){
			this.onAllSubmitTo();
			return;
		}
		final Info_processVO infovo = (Info_processVO) this.getInfoBillObject();
		

		
		final UIRefPane field = new UIRefPane();
		final String pk_group = this.getBusinessProxy().getGroup_org(getClientENV().getPk_org());
		final OrgRef orgref = new OrgRef();
		String orgwhere = " select st.pk_org " +
		" from eprk_workflow_step st " +
		" inner join eprk_workflow_define de on st.pk_workflow_define =  de.pk_workflow_define" +
		" and de.pk_businesstype = '"+infovo.getPk_businesstype().getPk()+"' and de.pk_org = '"+pk_group+"' " +
		" inner join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate " +
		" where tr.operate_code = 'Audit' and st.pk_org!= '"+getClientENV().getPk_org()+"'" +
		" start with tr.operate_code = 'Audit' " +
		" and st.pk_org = '"+getClientENV().getPk_org()+"'" +
		" connect by st.pk_workflow_step = prior st.next_step " +
		" and st.pk_workflow_define = prior st.pk_workflow_define ";
		orgref.addWherePart(" pk_org in ("+orgwhere+" ) ");
		field.setRefModel(orgref);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		
		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要跳转的流程步骤 ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) 
			return;
		
		// An empty picker ends the action with a message; the selected org's primary key is what
		// goes to the server.
		if (field.getText().trim().equals("")){
			show_MSG_DLG("没有选择要跳转的流程步骤");
			return;
		}
		final String pk_org = (String)field.getRefPK();
		
		getInfoBillForm().commit();
		final Info_processVO fromObject = (Info_processVO)getInfoBillForm().getFormObject();
		if (fromObject.getBlobbytes() == null)
			fromObject.setBlobbytes(new byte[0]);
		process("submitTo",new Object[]{fromObject,pk_org});
		onInfoReturn();
		onInfoQuery();	
	}

//批量处理下级

	public void onAllSubmitTo(){
		// Batch form of onSubmitTo: every selected row must share one business type, and the org
		// list is built from the first row's type. The raw selected rows go through "allSubmitTo"
		// without a form commit or blob handling, and the screen stays on the list.
		Object[] infovos = this.getInfoBillTable().getSelectedObjects();
		if(infovos.length >= 2) {
			for(int i= 1; i< infovos.length; i++){
				Info_processVO previousVoi = (Info_processVO)infovos[i-1];
				Info_processVO voi = (Info_processVO)infovos[i];
				if(!previousVoi.getPk_businesstype().equals(voi.getPk_businesstype())) {
					throw new BusinessException("必须是同一业务类型的信息采集包才能一起转上级");
				}
			}
		}
		final UIRefPane field = new UIRefPane();
		final String pk_group = this.getBusinessProxy().getGroup_org(getClientENV().getPk_org());
		final OrgRef orgref = new OrgRef();
		String orgwhere = " select st.pk_org " +
		" from eprk_workflow_step st " +
		" inner join eprk_workflow_define de on st.pk_workflow_define =  de.pk_workflow_define" +
		" and de.pk_businesstype = '"+((Info_processVO)infovos[0]).getPk_businesstype().getPk()+"' and de.pk_org = '"+pk_group+"' " +
		" inner join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate " +
		" where tr.operate_code = 'Audit' and st.pk_org!= '"+getClientENV().getPk_org()+"'" +
		" start with tr.operate_code = 'Audit' " +
		" and st.pk_org = '"+getClientENV().getPk_org()+"'" +
		" connect by st.pk_workflow_step = prior st.next_step " +
		" and st.pk_workflow_define = prior st.pk_workflow_define ";
		orgref.addWherePart(" pk_org in ("+orgwhere+" ) ");
		field.setRefModel(orgref);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		
		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要跳转的流程步骤 ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) 
			return;
		
		if (field.getText().trim().equals("")){
			show_MSG_DLG("没有选择要跳转的流程步骤");
			return;
		}
		final String pk_org = (String)field.getRefPK();
		final Object[] newinfovos = (Object[]) process("allSubmitTo", new Object[]{infovos,pk_org});
		onInfoQuery();
	}

	
	   /**
	    * Opens the first selected package in the card view. When the org needs summing, the header
	    * is set read-only after switchEditMainView has set its editable state. The detail table is
	    * emptied at once and refilled later on the event thread with a null condition, which
	    * getFinalSql turns into "all rows under this package".
	    */
	   public void onInfoCard()

	      {

	        this.infoCreatingNew = false;

	        this.infoBillObject = ((AbstractValueObject)this.getInfoBillTable().getSelectedObjects()[0]);



	        switchEditMainView(this.infoBillObject);
	        
	        if(isNeedSum() == true) {
	        	getInfoBillForm().setEditable(false);
	        	
	        }

	        this.billTable.clear();

	        SwingUtilities.invokeLater(new Runnable()

	        { public void run()

	          {

	            // Checked again because the current package can change before the deferred task
	            // runs.
	            if (InfoAuditSumSubmitUI.this.infoBillObject != null) {

	              InfoAuditSumSubmitUI.this.SQLWhere = null;

	              InfoAuditSumSubmitUI.this.getQueryDialog().initData();

	              if (InfoAuditSumSubmitUI.this.isPagination())

	              {

	                InfoAuditSumSubmitUI.this.paginationQuery(InfoAuditSumSubmitUI.this.SQLWhere);

	              } else {

	                List billlist = InfoAuditSumSubmitUI.this.query(InfoAuditSumSubmitUI.this.SQLWhere);



	                InfoAuditSumSubmitUI.this.billTable.clear();

	                InfoAuditSumSubmitUI.this.billTable.addAll(billlist);

	              }

	            }

	          }

	        });
	      }
	@Override
	public void switchEditMainView(Object formObject){
		super.switchEditMainView(formObject);
		List step_codes = new ArrayList();
		step_codes.add("Audit");
		final boolean isEnabled = this.getBusinessProxy().isStepMatch(this.getBillDefName(), getClientENV().getPk_org(),this.getInfoBillObject().getPrimaryKey(),step_codes);
		this.getInfoBillForm().setEditable(isEnabled);
			if (this.getInfoBillForm().isEditable()) {
				this.getInfoBillForm().setValue("last_blob_name",null);
				final BillDef infoBillDef = (BillDef) this.infoformbillDefMap.get((BusinesstypeRefVO) this.businesstypeValue.getValue());
				for (int i = 0; i < infoBillDef.getFormDefs()[0].getFormItemDefs().length; i++) {
					final FormItemDef formItemDef = infoBillDef.getFormDefs()[0].getFormItemDefs()[i];
					final JComponent formComponent = this.getInfoBillForm().getFormComponent(formItemDef.getField());
					if ("last_blob_name".equals(formItemDef.getField()) && (isNeedSum() == false)) {
						formComponent.setEnabled(true);
					} else {
						formComponent.setEnabled(false);
					}
				}
				return;
			}
		}


	 /**
	  * Single audit uses the same count check as batch audit.
	  */
	 public boolean beforeAudit()
	 {
		 return beforeAuditAll();
	 }
	 
	//判断能否审核
		public boolean beforeAuditAll(){
		
			// The server returns an empty message when this many rows of the first row's business
			// type may be processed at once; any other text is shown and blocks the action. At
			// least one row must be selected.
			Object[] infovos = this.getInfoBillTable().getSelectedObjects();
			String oper = ((Info_processVO)infovos[0]).getPk_businesstype().getPk();
			//根据选中的业务条数和业务类型判断能否进行操作
			String str = infoProcess.getOperCount(infovos.length, oper);
			if(str.equals("")){
				return true;
			}else{
				show_MSG_DLG(str);
				return false;
			}
			
		}
	
		/**
		 * After the base class sets the buttons, Audit stays enabled only when it was already
		 * enabled and the current org's step for this package matches "Audit". Back and SubmitTo
		 * then mirror Audit. Without a current package or an Audit button, the base state is left
		 * unchanged.
		 */
		public void changeButtonState(){
		super.changeButtonState();
		
			Info_processVO infovo = (Info_processVO)this.getInfoBillObject();
			if(infovo != null) {
				final BaseButton auditButton = (BaseButton)this.buttonObjectsMap.get("Audit");
				if(auditButton != null){
				boolean isEnabled = false;
					if (infovo != null && auditButton.isEnabled()){
						List step_codes = new ArrayList();					
						step_codes.add("Audit");
						isEnabled = this.getBusinessProxy().isStepMatch(this.getBillDefName(), getClientENV().getPk_org(),infovo.getPrimaryKey(),step_codes);
					} else{
						isEnabled = false;
					}
				if(isEnabled)
					auditButton.setEnabled(true);
				else 
					auditButton.setEnabled(false);
				updateButton(auditButton);
				
				final BaseButton backButton = (BaseButton)this.buttonObjectsMap.get("Back");
				final BaseButton submitToButton = (BaseButton)this.buttonObjectsMap.get("SubmitTo");
				backButton.setEnabled(auditButton.isEnabled());
				submitToButton.setEnabled(auditButton.isEnabled());
				updateButton(backButton);
				updateButton(submitToButton);
				
				}
			}
		
		}


}
