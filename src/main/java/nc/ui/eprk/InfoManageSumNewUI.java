/*
 * Drives a Swing screen that lists information-collection packages waiting to be summed, and lets
 * the user sum them or send them back. Bill definitions, card forms, detail tables and info forms
 * are cached per business type in maps keyed by BusinesstypeRefVO. Setting businesstypeValue,
 * which refreshInfoBillObject does whenever a package is shown, fires a listener that runs
 * businesstypeChanged; that method swaps the cached components into the edit view and resets
 * billDef. onSum and onSumAll check the selection (same periods, TO_PROCESS status, type-specific
 * grouping rules via InfoProcesSum) before calling process, and onBack collects a return opinion
 * first. The query panel and the starting conditions come from getInfoQueryCardPanel and
 * setInitByPara.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.InfoDetailUI;
import gbu.ui.foundation.base.clpc.InfoMaterDetailUI;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.TabBillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.itf.eprk.InfoProcesSum;
import nc.itf.eprk.InfoProcess;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.Back_status;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.ValueHolder;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.util.CachingMapDecorator;

/**     
 *    信息采集包汇总检索界面          
 */
public class InfoManageSumNewUI extends InfoMaterDetailUI {
 
    
	/**
	 * Keyed by BusinesstypeRefVO; its create builds the definition from server XML through
	 * getBillDef on the first get, so each type is fetched once.
	 */
	private Map billDefMap;//缓存单据模板
	
	/**
	 * Per-type info-package definitions, loaded from local resources by getInfoBillDef and read
	 * only by createInfoBillForm.
	 */
	private Map infoformbillDefMap;
	
	private Map formMap;//单据面板缓存
	
	/**
	 * Per-type info-package forms; businesstypeChanged takes the card header panel from the entry
	 * for the new type.
	 */
	private Map infoformMap;
	
	private Map billTableMap;//单据列表面板缓存
	
	/**
	 * Holds the current package's business type; any value set here reaches the listener
	 * registered in the constructor.
	 */
	private ValueModel businesstypeValue = new ValueHolder();//业务类型模型

	public InfoProcess infoProcess;
	
	private javax.swing.JScrollPane infoCardScrollPane; //信息采集包详细信息

	private JTaskPane editMainTaskPanel;//主列表面板
	
	
	public InfoProcesSum infoProcesSum;

	public InfoManageSumNewUI(){
		// Each map is a Spring CachingMapDecorator: a get on a missing key calls create and stores
		// the result. Keys must therefore be BusinesstypeRefVO, and cache hits depend on that
		// class's equals and hashCode.
		billDefMap = new CachingMapDecorator(){
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return getBillDef(businesstypeVO);
			}

			
		};
		
		infoformbillDefMap = new CachingMapDecorator(){
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return getInfoBillDef(businesstypeVO);
			}

			
		};

		
		
		// formMap and billTableMap both read billDefMap, so the first get on either one also loads
		// that type's bill definition.
		formMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createBillForm(businesstypeVO);
			}
		};
		
		
		
		billTableMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createBillTable(businesstypeVO);
			}
		};
	
		
		infoformMap = new CachingMapDecorator() {
			protected Object create(Object key) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)key;
				return createInfoBillForm(businesstypeVO);
			}
		};
		
		
		// A type change is routed here, so refreshInfoBillObject only needs to set the value; a
		// null type ends in businesstypeChanged's early return.
		businesstypeValue.addValueChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO)evt.getNewValue();
				businesstypeChanged(businesstypeVO);
			}
			
		});
		
		
		
		
		
		//增加默认的businesstypeChanged操作，保证getFormDef方法能够返回正确的billDef
		BusinesstypeRefVO initRefVO = new BusinesstypeRefVO();
		// Seeds the type with key "Person" and class PersonVO, so billDef and the cached
		// components for that type exist before any package is selected.
		initRefVO.setPk( "Person" );
		initRefVO.setVo_name("nc.vo.eprk.PersonVO" );
		businesstypeChanged(initRefVO);
	}



	
		/**
		 * Builds the info-package form for one type from the first field-def source and the first
		 * form def of infoformbillDefMap's definition. The form model wraps an Info_processVO with
		 * primary key "temp" and validates with the rules source bound to the same fields.
		 */
		protected Object createInfoBillForm(BusinesstypeRefVO businesstypeVO) {
		    BillDef billDef = (BillDef)infoformbillDefMap.get(businesstypeVO);
			FieldDefSource fds = billDef.getFieldDefSources()[0];
			FormDef originalFormDef = billDef.getFormDefs()[0];
			FormItemDef[] formItemDefs = originalFormDef.getFormItemDefs();
			int formItemcount = formItemDefs.length;
			// Drops the last item only when its field is last_blob_name, e.g. items [a, b,
			// last_blob_name] give count 2 and form items [a, b]; any other last field leaves the
			// list unchanged.
			if (formItemDefs[formItemDefs.length - 1].getField().equals("last_blob_name")) {
				formItemcount = formItemcount - 1;
			}
			FormItemDef[] modifiedformItemDefs = new FormItemDef[formItemcount];
			for (int i = 0; i < formItemcount; i++) {
				modifiedformItemDefs[i] = formItemDefs[i];
			}
			// formDef is the same object held by the cached BillDef, so the shortened item list
			// stays in that cached definition too.
			FormDef formDef = originalFormDef;
			formDef.setFormItemDefs(modifiedformItemDefs);
		
			AbstractValueObject initObject = new Info_processVO();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
		    RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);

			BillForm infBillForm = new BillForm(formDef, fds, formModel, this);
			infBillForm.getControl();
		
			return infBillForm;
		}  
	    
	    /**
	     * Looks for a type-specific resource "billdef/InfoManage_<pk>.xml" first, then for the
	     * general template named by getInfoDefName, and fails if neither exists.
	     */
	    private BillDef getInfoBillDef(BusinesstypeRefVO businesstypeVO) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			//每个业务类型对应的界面可以独立定制，先以业务类型为单位寻找资源
			InputStream stream = ConfigFactory.getInputStream("billdef/InfoManage_" + businesstypeVO.getPk() + ".xml");
		if(stream==null){
			stream = ConfigFactory.getInputStream("billdef/" + getInfoDefName() + ".xml");
		}
		if(stream==null){
			// The message names only the general template, because the type-specific lookup has
			// already fallen through to it.
			throw new RuntimeException("找不到指定的模版:"+getInfoDefName() + ".xml");
		}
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
			// Every field-def source builds its field map after parsing, before customQueryDefs
			// and the forms read the definition.
			for(int i=0;i<infBillDef.getFieldDefSources().length;i++){
				infBillDef.getFieldDefSources()[i].setFieldDefToMap();
			}
			// 个性化定制
			customQueryDefs(infBillDef.getQueryDefs());
			return infBillDef;
		}
		
		/**
		 * No child object is supplied for any index; new top-level form objects are always fresh
		 * Info_processVO instances.
		 */
		public Object newChildFormObject(Object obj, int index){
			return null;
			
		}
		public Object newFormObject(){
			return new Info_processVO();
		}
		
	    /**
	     * Lazily builds the shared info form from the definition returned by getInfoBillDef(), not
	     * from the per-type cache; businesstypeChanged later replaces infoBillForm with the cached
	     * per-type form.
	     */
	    public BillForm getInfoBillForm(){
	    	if(infoBillForm == null){
				FieldDefSource fds = this.getInfoBillDef().getFieldDefSources()[0];
				FormDef formDef = this.getInfoBillDef().getFormDefs()[0];
			
				AbstractValueObject initObject = new Info_processVO();
				initObject.setPrimaryKey("temp");
				DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initObject);
				formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
				BillRuleSource billRuleSource = createRulesSource();
				billRuleSource.setFieldDefSource(fds);
		    	RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
				formModel.setValidator(rulesValidator);

				infoBillForm = new BillForm(formDef, fds, formModel, this);
		   }
		    return infoBillForm;
	    }
	    /**
	     * Returns the same infoProcess service as getInfoBusinessProxy.
	     */
	    public BaseBusiness getBusinessProxy(){

			return infoProcess;
		} 
	    
	/**
	 * Swaps in the cached table, card form, info form and bill definition for the given type,
	 * creating them on first use. A null type changes nothing.
	 */
	public void businesstypeChanged(BusinesstypeRefVO businesstypeVO) {
		if (businesstypeVO == null) return;
		
		TabBillForm billform = (TabBillForm)this.formMap.get(businesstypeVO);
		BillTable billtable = (BillTable)this.billTableMap.get(businesstypeVO);
		BillForm inform = (BillForm)this.infoformMap.get(businesstypeVO);
		inform.getControl();
		
		MyTaskPanelGroup cardHeaderPanel = inform.getCardHeaderPanel();
		//组装业务类型变更后的编辑面板
		editMainTaskPanel.removeAll();
		editMainTaskPanel.add(cardHeaderPanel,BorderLayout.NORTH);
		// getEditMainPanel creates dateTablesp on its first call, so it must run before the table
		// is placed in that scroll pane below.
		editMainTaskPanel.add(getEditMainPanel(),BorderLayout.CENTER);
		
		infoBillForm = inform;
		dateTablesp.setViewportView(billtable.getTable());
		billTable = billtable;
		billForm = billform;
		// The card form is registered under the card name "FORM", so showing that card displays
		// the current type's form.
		managerPanel.add(billform.getControl(),"FORM");
		billDef = (BillDef) billDefMap.get(businesstypeVO);
	}
	

	/**
	 * Builds the detail table from the type's first table def and first field-def source, with
	 * rows typed by the class named in vo_name.
	 */
	protected BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
		BillDef billdef = (BillDef)this.billDefMap.get(businesstypeVO);
		BillTable billtable = new BillTable(billdef.getTableDefs()[0],billdef.getFieldDefSources()[0],getBusinessObject(businesstypeVO).getClass());
		billtable.getSelectionModel().addListSelectionListener(new InfoMaterDetailUI.BillListSelectionListener(this));
		 billtable.getTable().addMouseListener(new MouseAdapter() {

		     	@Override
		     	public void mouseClicked(MouseEvent evt) {

		     		// Reacts only to unconsumed double clicks while a bill object is selected; it
		     		// then opens the card view and refreshes the button states.
		     		if (evt.isConsumed() || evt.getClickCount() < 2 || getBillObject() == null) return;
		     		onCard();
		     		changeButtonState();

		     	}
		     });
		return billtable;
	}

	
	 /**
	  * Assembles the card-layout root: "INFOVIEW" holds the optional query panel above the package
	  * list, "VIEW" holds the info form header above the detail panel, and "FORM" starts as an
	  * empty scroll pane until businesstypeChanged adds a real form.
	  */
	 protected JComponent createControl() {
		
		JTaskPane info_tableTaskPanel = new JTaskPane();
	    info_tableTaskPanel.setLayout(new BorderLayout());
	    info_tableTaskPanel.setOpaque(false);
	    if(getInfoQueryPanel()!=null){
	    	info_tableTaskPanel.add(getInfoQueryPanel(),BorderLayout.NORTH);
	    } 
	    info_tableTaskPanel.add(getInfoListMainPanel(),BorderLayout.CENTER);
	    
	    editMainTaskPanel = new JTaskPane();
	    editMainTaskPanel.setLayout(new BorderLayout());
	    editMainTaskPanel.setOpaque(false);
	    // getControl is called before asking for the card header panel, so the form's components
	    // are built by then.
	    getInfoBillForm().getControl();
		MyTaskPanelGroup cardHeaderPanel = getInfoBillForm().getCardHeaderPanel();
	    editMainTaskPanel.add(cardHeaderPanel,BorderLayout.NORTH);
	    editMainTaskPanel.add(getEditMainPanel(),BorderLayout.CENTER);
	    
	    
    	 
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		managerPanel.add(new JScrollPane(), "FORM");
		
		
	    infoListScrollPane = new JScrollPane(info_tableTaskPanel);
		editListScrollPane = new JScrollPane(editMainTaskPanel);
        //编辑面板列表
		managerPanel.add(info_tableTaskPanel, "INFOVIEW");
		managerPanel.add(editMainTaskPanel,"VIEW");
		// The package list is the first card shown.
		layout.show(managerPanel, "INFOVIEW");
		this.setMinimumSize(new Dimension(0, 0));

		// Built here so the query dialog exists once the control has been created.
		queryDialog = this.getQueryDialog();

		return managerPanel;
    }

    		
			/**
			 * Built once: a titled group with an optional page navigation bar above the detail
			 * table's scroll pane, plus one top command per button from getEditMainPanelButton.
			 */
			public MyTaskPanelGroup getEditMainPanel() {
				if (tablePanel == null) {
					tablePanel = new MyTaskPanelGroup();
					billView = new JPanel(new BorderLayout());
					dateTablesp = new JScrollPane();
					
					tablePanel.setTitle("详细信息列表", null);
					if(isPagination()){
						billView.add(getMainPagenavigationBar(),BorderLayout.NORTH);
					}
					billView.add(dateTablesp,BorderLayout.CENTER);
					tablePanel.getContentPane().setLayout(new BorderLayout());
					tablePanel.getContentPane().add(billView,BorderLayout.CENTER);
					
					JButton[] editMainPanelButtons = getEditMainPanelButton();
					for (int i = 0; i < editMainPanelButtons.length; i++) {
						tablePanel.addTopCommond(editMainPanelButtons[i]);
					}
				}
				return tablePanel;
			}
			
			
		/**
		 * Sets the business type first, so the matching forms are in place, and then hands off to
		 * the general overload, which sets the same type again before showing the object.
		 */
		protected void refreshInfoBillObject(Info_processVO infoVO){
				// 切换业务类型,在这里可以做更细粒度的控制，比如同一个vo_name，不同的statuts 就要重新获取多个billdef
				BusinesstypeRefVO pk_businesstype = infoVO == null ? null : infoVO.getPk_businesstype();
				businesstypeValue.setValue(pk_businesstype);
				refreshInfoBillObject((AbstractValueObject) infoVO);
			}
			/**
			 * Builds the read-only tabbed card form for a type: the first table and field defs
			 * form the header, and the rest become child tabs with optional toolbars and page
			 * bars.
			 */
			public TabBillForm createBillForm(BusinesstypeRefVO businesstypeVO) {
				BillDef billdef = (BillDef)this.billDefMap.get(businesstypeVO);
				FormDef formDef = billdef.getFormDefs()[0];
				FieldDefSource fds = billdef.getFieldDefSources()[0];
				TableDef[] childtabledef = null;
				FieldDefSource[] childFielddef = null;
				
				// In every branch the children are the definitions after the first: four table
				// defs give three child tabs, two give one, and one or none give an empty tab set.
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
					childtabledef = new TableDef[0];
					childFielddef = new FieldDefSource[0];
				}

				AbstractValueObject initvo = getBusinessObject(businesstypeVO);
				initvo.setPrimaryKey("temp");
				DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initvo);
				formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
				BillRuleSource billRuleSource = createRulesSource();
				billRuleSource.setFieldDefSource(fds);
				RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
				formModel.setValidator(rulesValidator);
				// 处理子表界面显示哪个子表的工具栏
				boolean[] viewChildToolBars = new boolean[childtabledef.length];
				boolean[] viewChildPnBars = new boolean[childtabledef.length];
				for(int i=0;i<viewChildPnBars.length;i++){
					viewChildToolBars[i] = isViewChildToolsBar(i);
					viewChildPnBars[i] = isViewChildPagenavigationBar(i);
				}
				TabBillForm billform = new TabBillForm(formDef, fds, formModel, childtabledef, childFielddef,viewChildToolBars,viewChildPnBars,this);
				billform.getControl();
				billform.setEditable(false);
				//处理表体分页
				bodyPi = new PageInfo[childtabledef.length];
				for(int i=0;i<viewChildPnBars.length;i++){
					//要想展开分页就必须先是子面板的表体的分页
					if (viewChildPnBars[i])
					{
						// The loop index is copied into a final local so that the anonymous
						// adapter can pass the right tab number to bodyPagination.
						final int index = i;
						NewPageNavigationBar childPnBar = getListBodyPagenavigationBar(i);
						bodyPi[i] = new PageInfo();
						//初始化各属性
						bodyPi[i].setM_iTotalRow(0);
						bodyPi[i].setM_iCurrentPage(1);
						bodyPi[i].setM_iRowCountPerPage(100);			
						
						childPnBar.setPageInfo(bodyPi[i]);					
						PageNavigationAdapter bodyPagena = new PageNavigationAdapter(bodyPi[i],this) {
							public void reLoadPage(PageInfo pageinfo) {
								bodyPagination(pageinfo,index);
							}
						};
				        childPnBar.addPageNavigationListener(bodyPagena);
					}
				}
				return billform;
			}	
		
			/**
			 * Always false, for every child tab index.
			 */
			public boolean isViewChildToolsBar(int subIndex){ 
				return false; //影响了详细信息是否显示页签的工具栏
			}

			/**
			 * Creates an empty instance of the class named by vo_name through its no-argument
			 * constructor; any reflection failure is rethrown unchecked.
			 */
			private AbstractValueObject getBusinessObject(BusinesstypeRefVO businesstypeVO){
				try {
					AbstractValueObject initObject = (AbstractValueObject)Class.forName(businesstypeVO.getVo_name()).newInstance();
					return initObject;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			/**
			 * Asks simpleBusiness for the definition XML, passing the type key twice together with
			 * the client's org, then parses it with XStream and builds each field map.
			 */
			public BillDef getBillDef(BusinesstypeRefVO businesstypeVO) {
				XStream xs = BillDefXStreamFactory.getBillDefXStream();
				String xml = simpleBusiness.getBillDef(businesstypeVO.getPk(), businesstypeVO.getPk() ,getClientENV().getPk_org());
				BillDef billDef = (BillDef) xs.fromXML(new StringReader(xml));
				for(int i=0;i<billDef.getFieldDefSources().length;i++){
					billDef.getFieldDefSources()[i].setFieldDefToMap();
				}
				return billDef;
			}
	    
			/**
			 * HQL condition for the initial list: packages that are the source bill of a pending
			 * "Sum" workflow step in the client's org, have no business sum and no parent bag, and
			 * are in TO_PROCESS status.
			 */
			public String getInfoInitWhere() {
				String init = " vo.pk_info_process in (select execute.source_bill from Workflow_execute2VO execute " +
						"where execute.if_will_execute='Y' and execute.operate_code='Sum' and execute.pk_org='"+getClientENV().getPk_org()+"') "
						+ " and vo.pk_business_sum is null and vo.pk_parent_bag is null and vo.info_status =  "+ Info_status.TO_PROCESS.getShort();
		
		return init;
	}
	    @Override
	    public void init() {
	    	super.init(); 
	    }
	   /**
	    * Asks for a return opinion and then sends packages back: every selected row when no single
	    * package is open, otherwise the committed card form object. The list is re-queried
	    * afterwards.
	    */
	   public  void onBack(){
		     JTextField process_opinion = new JTextField();
			 JPanel panel = new JPanel();
			 panel.setOpaque(false);
			 process_opinion.setPreferredSize(new Dimension(200,25));
			 panel.add(process_opinion);
			 int ret = JOptionPane.showConfirmDialog(this,panel," 请填写退回意见！ ",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null);
			 // showConfirmDialog returns 0 for OK; cancelling or closing ends the action without
			 // changes.
			 if (ret != 0) return;
			// A blank opinion shows a message and asks again, until text is entered or the user
			// cancels.
			while( process_opinion.getText().trim().equals("")){
			   show_MSG_DLG("请填写退回意见!");
			   ret = JOptionPane.showConfirmDialog(this,panel," 请填写退回意见！ ",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null);
				if(ret == 0) continue;
				else 
					return;
			}
			// No current info object means the user is in the list, so every selected row is
			// returned in one "backAll" call.
			if(getInfoBillObject()==null){
				Object[] selectObjects = getInfoBillTable().getSelectedObjects();
				for(int i=0;i<selectObjects.length;i++){
					Info_processVO vo = (Info_processVO)selectObjects[i];
					vo.setProcess_opinion(process_opinion.getText().trim());
					// A null blob is replaced with an empty array and the blob name is cleared
					// before the call is sent.
					if(vo.getBlobbytes()== null){
						vo.setBlobbytes(new byte[0]);
						vo.setLast_blob_name(null);
					}
				}
				Object[] retrunObjects = (Object[])process("backAll",new Object[]{selectObjects});
				onInfoQuery();
			}else{
			getInfoBillForm().commit();
		    Info_processVO fromObject = (Info_processVO)getInfoBillForm().getFormObject();
			if(fromObject.getBlobbytes()== null){
				 fromObject.setBlobbytes(new byte[0]);
				 fromObject.setLast_blob_name(null);
			}
			fromObject.setProcess_opinion(process_opinion.getText().trim());
			process("back",new Object[]{fromObject});
			onInfoReturn();
			onInfoQuery();
			}
			
		
			
	    }
	    /**
	     * Sums the selected packages into a business, after checking that they share both periods,
	     * are all TO_PROCESS and are all of the first row's type, and after any grouping rule tied
	     * to that type.
	     */
	    public  void onSum(){
	    	 //未选中单据时提示“请选择单据”
	    	if(getInfoBillTable().getSelectedObjects().length==0){
	    		throw new BusinessException("请选择单据");
    		}
    		
    		Info_processVO[] toSumvos = new Info_processVO[getInfoBillTable().getSelectedObjects().length];
    		//该业务类型是否相同
    		String pk_businesstype = (((Info_processVO)getInfoBillTable().getSelectedObjects()[0]).getPk_businesstype().getPk());
    		 //业务起始期和业务截止期须一致
    		 String yearmonth = null;
    		 String yearmonth_start = null;
    		// The first row fixes yearmonth and yearmonth_start, and any later row that differs in
    		// either stops the sum; e.g. two rows with the same end but different start periods
    		// are rejected.
    		for(int i=0;i<getInfoBillTable().getSelectedObjects().length;i++){
	    		Info_processVO voi = (Info_processVO)getInfoBillTable().getSelectedObjects()[i];
	    		if(yearmonth == null){
	    			yearmonth = voi.getYearmoth();
	    		}else{
	    			if(!yearmonth.equals(voi.getYearmoth())){
	    				throw new BusinessException("只有业务起始期和截止期同时一致的信息采集包才能汇总！");
	    			}
	    		}
	    		if(yearmonth_start == null){
	    			yearmonth_start = voi.getYearmoth_start();
	    		}else{
	    			if(!yearmonth_start.equals(voi.getYearmoth_start())){
	    				throw new BusinessException("只有业务起始期和截止期同时一致的信息采集包才能汇总！");
	    			}
	    		}
	    	}
    		List<String> pkInfoList = new ArrayList<String>();
    		// toSumvos is filled in this loop, so the type-specific checks below must come after
    		// it.
    		for(int i=0;i<toSumvos.length;i++){
    			//控制只有待处理的单据才能审核
	    		toSumvos[i] = (Info_processVO)getInfoBillTable().getSelectedObjects()[i];
	    		pkInfoList.add(toSumvos[i].getPk_info_process());
	    		if(!Info_status.TO_PROCESS.getShort().equals(toSumvos[i].getInfo_status())) throw new BusinessException("只有待处理的单据才能审核!");
	    		if(!(toSumvos[i].getPk_businesstype().getPk()).equals(pk_businesstype)) throw new BusinessException("只能对同一个业务类型的数据进行汇总!");
    		}
    		//人员转出业务汇总时控制，只能对归属方式一致的汇总
    		if("PersonOut".equals(pk_businesstype)){
    			String belong_type = null;
    			String pk_infomanage = toSumvos[0].getPk_info_process();//第一个信息采集包主键
        		 List list = infoProcesSum.getPersonInfo(pk_infomanage);
        		 Person_outVO outVo =new Person_outVO(); 
    			for(int i=0;i<toSumvos.length;i++){
    				Info_processVO vo = toSumvos[i];
    				if(list != null){
            			outVo = (Person_outVO)list.get(0);
            		}
    				if(i==0){
            			belong_type = outVo.getBelong_type();
            		}else{
            			List lt = infoProcesSum.getPersonInfo(vo.getPk_info_process());
            			if(lt != null){
            				outVo = (Person_outVO)lt.get(0);
                		}
            			
            			if(!belong_type.equals(outVo.getBelong_type())) throw new BusinessException("人员转出只对归属方式相同的业务进行汇总，请重新选择！");
            		}
    			}
    		}
    	  //退休待审核一次领取信息采集包与多次领取待遇信息采集包不能同批审核
    		if("RamDraw".equals(pk_businesstype) && toSumvos.length >= 2){
        		Info_processVO[] vos = new Info_processVO[toSumvos.length];
    			for(int i=0;i<vos.length;i++){
    				vos[i] = toSumvos[i];
    			}
    			boolean check = infoProcesSum.canAuditSum(vos);
    			if(!check){
    				throw new BusinessException("所选支付信息采集包中的领取类型不一致，请重新选择！");
    			}
        	}
    		
    		//冻结、解冻业务的汇总校验
    		if("FreezeThaw".equals(pk_businesstype) && toSumvos.length >= 2){

    			infoProcesSum.checkFreeThawInfosum((String[]) pkInfoList.toArray(new String[0]));

    		}
    		
    		
    		// Same belong_type rule as PersonOut, read through getReservePersonInfo as KeepVO
    		// records.
    		if("Keep".equals(pk_businesstype)){
    			String belong_type = null;
    			String pk_infomanage = toSumvos[0].getPk_info_process();//第一个信息采集包主键
        		 List list = infoProcesSum.getReservePersonInfo(pk_infomanage);
        		 KeepVO keepvo =new KeepVO(); 
    			for(int i=0;i<toSumvos.length;i++){
    				Info_processVO vo = toSumvos[i];
    				if(list != null){
    					keepvo = (KeepVO)list.get(0);
            		}
    				if(i==0){
    					belong_type = keepvo.getBelong_type();
            		}else{
            			List lt = infoProcesSum.getReservePersonInfo(vo.getPk_info_process());
            			if(lt != null){
            				keepvo = (KeepVO)lt.get(0);
                		}
            			
            			if(!belong_type.equals(keepvo.getBelong_type())) throw new BusinessException("个人保留只对归属方式相同的业务进行汇总，请重新选择！");
            		}
    			}
    		}
    		
    		// Comparing each row with the previous one means all account types must be equal: A,
    		// A, B fails at the third row.
    		if(("ContrList".equals(pk_businesstype) || "PaySpecial".equals(pk_businesstype))&& toSumvos.length >= 2){
        		  for(int i=1;i<toSumvos.length;i++){
        			  Info_processVO voi_1 = toSumvos[i-1];
        			  Info_processVO voi = toSumvos[i];
        			  if(!voi_1.getAccount_type().equals(voi.getAccount_type())){
        				  throw new BusinessException("所选缴费信息采集包账户类型不一致不能一起汇总，请重新选择！");
        			  }
        		  }
        	 }
    		//待遇支付业务按照“待遇支付类型＋归属方式”进行汇总
    		if("PayMonths".equals(pk_businesstype)){
    			String belong_type = null;
    			Short compensation_mode = null;
    			String pk_infomanage = toSumvos[0].getPk_info_process();//第一个信息采集包主键
        		 List list = infoProcesSum.getPersonPayInfo(pk_infomanage);
        		 PayMonthsVO vo =new PayMonthsVO(); 
    			for(int i=0;i<toSumvos.length;i++){
    				Info_processVO sumvo = toSumvos[i];
    				if(list != null){
            			vo = (PayMonthsVO)list.get(0);
            			
            		}
    				if(i==0){
            			belong_type = vo.getBelong_type();
            			compensation_mode = vo.getCompensation_mode();
            		}else{
            			List lt = infoProcesSum.getPersonPayInfo(sumvo.getPk_info_process());
            			if(lt != null){
            				vo = (PayMonthsVO)lt.get(0);
                		}
            			
            			if(!belong_type.equals(vo.getBelong_type()) || !compensation_mode.equals(vo.getCompensation_mode())){
            				throw new BusinessException("待遇支付只对同一支付类型和同一归属方式的业务进行汇总，请重新选择！");
            			}
            		}
    			}
    		}

    		
    		// Runs the server-side sum with the whole validated array and then refreshes the
    		// package list.
    		Info_processVO[] vos = (Info_processVO[])process("sumtoBusiness",new Object[]{toSumvos});
    		onInfoQuery();

	    }
	    // 根据领取类型判断是否交割型：退休多次领取、退休一次领取为交割型（0），其他为非交割型（1）
        private int getDraw_sum_type( String draw_type){
        	 int draw_sum_type = 1; //默认是非交割
        	 if(Draw_type.RETIRE_MANY_DRAW.getCode().equals(draw_type)||Draw_type.RETIRE_ONE_DRAW.getCode().equals(draw_type)){
        		 draw_sum_type = 0;
        	 }
        	 return draw_sum_type;
         }

	    
	    /**
	     * Base name of the fallback template "billdef/InfoManageSumNew.xml" used by
	     * getInfoBillDef.
	     */
	    public String getInfoDefName() {
			return "InfoManageSumNew"; 
		}

		/**
		 * True only when at least one row is selected and every selected row has UNSUM billstatus
		 * and no business-sum key; an empty selection gives false.
		 */
		public boolean isSumable() {
			boolean sumable = true;
			if (infoBillTable.getSelectedObjects().length > 0) {
				for (int i = 0; i < infoBillTable.getSelectedObjects().length;i++) {
					Info_processVO infovo = (Info_processVO) infoBillTable.getSelectedObjects()[i];
					if (!(Billstatus.UNSUM.getShort().equals(infovo.getBillstatus()) && infovo.getPk_business_sum() == null)) {
						sumable = false;
						return sumable;
					}
				}
			} else
				sumable = false;
			return sumable;
		}
		
		/**
		 * True only for a non-empty selection in which every row is UNSUM and either has no
		 * business-sum key or has back_status YES.
		 */
		public boolean isBackable(){
			boolean backable = true;
			if (infoBillTable.getSelectedObjects().length > 0) {
				for (int i = 0; i < infoBillTable.getSelectedObjects().length;i++) {
					Info_processVO infovo = (Info_processVO) infoBillTable.getSelectedObjects()[i];
					if (!(Billstatus.UNSUM.getShort().equals(infovo.getBillstatus()) && 
							(infovo.getPk_business_sum() == null || Back_status.YES.getShort().equals(infovo.getBack_status()) ))
						) {
							backable = false;
						return backable;
					}
				}
			} else
				backable = false;
			return backable;
		}
		/**
		 * Uses the parent's list buttons only when the group org has exactly one plan and its
		 * account_admin matches one of the five listed codes; zero plans, several plans or any
		 * other code leave only "SumAll".
		 */
		@Override
		protected String[] getFilterInfoListButton() {
    		//指定的账户管理方式下使用父类的详细信息工具栏按钮，其他只保留SumAll
    		String pk_group = infoProcess.getGroup_org(this.getClientENV().getPk_org());
    		List planList = infoProcess.query("from PlanVO vo where vo.pk_org = '"+pk_group+"'");
    		boolean isCCb = false;
    		if (planList.size() == 1) {
    			PlanVO plan = (PlanVO) planList.get(0);
    			if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())||
    					AccountAdminEnum.ADMIN_BCM.getCode().toString().equals(plan.getAccount_admin())||
    					AccountAdminEnum.ADMIN_BOC.getCode().toString().equals(plan.getAccount_admin())||
    					AccountAdminEnum.ADMIN_CSG.getCode().toString().equals(plan.getAccount_admin())||
    					AccountAdminEnum.ADMIN_ICBC.getCode().toString().equals(plan.getAccount_admin())) {
    				isCCb = true;
    			}
    		}
    		String[] infoListButton;
    		if(isCCb){
    			infoListButton = super.getFilterInfoListButton();
    		}else{
    			infoListButton = new String[]{"SumAll"};
    		}
    		return infoListButton;
		}
		
		
	    
	    /**
	     * Names passed out through getFilterListButton for the list toolbar.
	     */
	    String[] filterListButton = {"Query", "Cancel", "Return", "Save", "InfoCard", "Add", "Delete", "Sum", "Back", "SumAll"};
		
		protected String[] getFilterListButton() {
			return filterListButton;
		}
		
		
		/**
		 * Created on the first onInfoDetail call and reused after that.
		 */
		InfoDetailUI infodetailUI;
		/**
		 * Wraps a condition, " 1=1 " when null, into HQL over the bill class that keeps only rows
		 * linked through SubInfoProcess to the current info package; it reads that package's key,
		 * so a package must be current.
		 */
		public String getFinalSql(String hql) {
			String finalsql = hql;
			if (finalsql == null){
				finalsql = " 1=1 ";
			}
			 Info_processVO info_processvo = (Info_processVO)this.getInfoBillObject();
			return "from " + this.getBillObjectClass().getName() + "  vo where " + finalsql + " and exists (from SubInfoProcess si where si.root_pk_info = '" + info_processvo.getPk_info_process() + "'"
					+   " and si.pk_info_process = vo.pk_info_manage) ";
		}
		
		public BaseBusiness getInfoBusinessProxy() {
			return infoProcess;
		}
		public Class infoClass() {
			return Info_processVO.class;
		}
		public AbstractValueObject newInfoVO() {
			return new Info_processVO();
		}
		/**
		 * Setting the type first lets businesstypeChanged install the type's forms before the
		 * object is shown; the list row is updated only for a non-null object.
		 */
		protected void refreshInfoBillObject(
				AbstractValueObject o) {
			Info_processVO info_prVO = (Info_processVO)o;
			BusinesstypeRefVO pk_businesstype = o == null ? null : info_prVO.getPk_businesstype();
			businesstypeValue.setValue(pk_businesstype);
			infoBillObject = o;
			if(infoBillObject!=null){
				getInfoBillTable().updateTableObject(o);
			}
			// Clearing the form before setting the object makes it rebind even when the same
			// object is set again; the info form is then left read-only.
			getInfoBillForm().setFormObject(null);
			getInfoBillForm().setFormObject(o);
			getInfoBillForm().setEditable(false);
			getInfoBillTable().setEditable(getInfoBillTable().isEditable());
			this.updateUI();
		}
		    /**
		     * Shows the sum detail dialog rooted at the current info package.
		     */
		    public void onInfoDetail() {
		    	
		    	Info_processVO info_processvo = (Info_processVO)this.getInfoBillObject();
		    	if(infodetailUI == null){
		    		infodetailUI = new InfoDetailUI();
		    	}
		    	infodetailUI.setRootVO(info_processvo);
		    	ComponentUtil.showDialog(this, infodetailUI, "汇总明细界面");
		    	
		    }
		 /**
		  * True only when the group org has exactly one plan and its account_admin equals the
		  * ADMIN_CCB code.
		  */
		 public boolean beforeSumAllCcb() {
			 String pk_group = infoProcess.getGroup_org(this.getClientENV().getPk_org());
				List planList = infoProcess.query("from PlanVO vo where vo.pk_org = '"+pk_group+"'");
				boolean isCCb = false;
				if (planList.size() == 1) {
					PlanVO plan = (PlanVO) planList.get(0);
					if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())) {
						isCCb = true;
					}
				}
				if(isCCb){
					return true;
				}else{
					return false;
				}
		 }
		 /**
		     * 汇总到业务，集团业务汇总
		     */
		    public void onSumAll(){
		    	//未选中单据时提示“请选择单据”
		    	if(getInfoBillTable().getSelectedObjects().length==0){
		    		throw new BusinessException("请选择单据");
	    		}

	    		// Group sum: rows must be TO_PROCESS and share the first row's periods; types are
	    		// then sorted into contribution, pay and other groups, checked for mixing, and the
	    		// sum is run through infoProcesSum.
	    		StringBuffer businesstypes = new StringBuffer();
	    		Info_processVO[] toSumvos = new Info_processVO[getInfoBillTable().getSelectedObjects().length];
	    		String yearmonth = ((Info_processVO)getInfoBillTable().getSelectedObjects()[0]).getYearmoth();
	    		String yearmonth_start = ((Info_processVO)getInfoBillTable().getSelectedObjects()[0]).getYearmoth_start();
	    		for(int i=0;i<toSumvos.length;i++){
	    			//控制只有待处理的单据才能审核
		    		toSumvos[i] = (Info_processVO)getInfoBillTable().getSelectedObjects()[i];
		    		if(!Info_status.TO_PROCESS.getShort().equals(toSumvos[i].getInfo_status())) throw new BusinessException("只有待处理的单据才能审核!");
		    		//业务起始期和业务截止期相同就能汇总
		    		if(!(toSumvos[i].getYearmoth().equals(yearmonth))|| !(toSumvos[i].getYearmoth_start().equals(yearmonth_start))) throw new BusinessException("只能对相同业务起始期和相同业务截止期的数据进行汇总!");
		    		// Collects every row's type with a leading comma, e.g.
		    		// ",ContrList,PaySpecial", which is trimmed before checkSumAll.
		    		businesstypes.append(",").append(toSumvos[i].getPk_businesstype().getPk());
	    		}
	    		Object[] sumvos = getInfoBillTable().getSelectedObjects();

	    		ClientENV clientENV = this.getClientENV();
	    		this.getClientENV();
	    		// The success status lookups below use the client's "group_org" value, not the
	    		// login org.
	    		String pk_org = clientENV.getValue("group_org").toString();
	    		List business = new ArrayList();
				StringBuffer msg = new StringBuffer();
				List contr = new ArrayList();
				// Type groups: contr types may be summed together, pay types count as pay, and any
				// other type counts as an alteration, split further into person and change types.
				contr.add("ContrList");
				contr.add("PaySpecial");
				contr.add("KeepContr");
				contr.add("CorpContr");
				
				List pay = new ArrayList();
				pay.add("DeadDraw");
				pay.add("PayMonths");
				pay.add("Pay");
				pay.add("RetireManyDraw");
				pay.add("BasePay");
				pay.add("PersonOut");
				
				List person = new ArrayList();
				person.add("Person");
				person.add("InnerMove");
				person.add("InnerMoveBelong");
				person.add("Keep");
				person.add("FreezeThaw");
				person.add("PersonIn");
				person.add("KeepReturn");
				//业务完结状态标志
				boolean success_status_flag = true;
				Short successstatus = null;
				boolean isPerson = false;
				boolean isChange = false;
				boolean isContr = false;
				boolean isAlter = false;
				boolean isPay = false;
				boolean isBCM = false;
				boolean isCSG = false;// 南网
				boolean isICBC = false;
				boolean isNotContr = false;//选择的业务中除了缴费业务，其他人员变动，调整，支付 不能一起汇总
				String firstBusinesstype = null;
				// The account admin is read three times here, and each call runs its own plan
				// query.
				if (AccountAdminEnum.ADMIN_BCM.getCode().toString().equals(this.getAccountAdmin())) {
					isBCM = true;
				}
				if (AccountAdminEnum.ADMIN_CSG.getCode().toString().equals(this.getAccountAdmin())) {
					isCSG = true;
				}
				if (AccountAdminEnum.ADMIN_ICBC.getCode().toString().equals(this.getAccountAdmin())) {
					isCSG = true;
					isICBC = true;
				}
				boolean isFreezeThaw = false;
				List<String> pkInfoList = new ArrayList<String>();
				// isNotContr turns true as soon as a row's type differs from the first row's type.
				for (int i = 0; i < sumvos.length; ++i) {
					String pk_businesstype = ((Info_processVO) sumvos[i]).getPk_businesstype().getPk();
					pkInfoList.add(((Info_processVO) sumvos[i]).getPk_info_process());
					if(isBCM && "RamDraw".equals(pk_businesstype)){
						throw new BusinessException("退休、出国、期领改趸领申请 不能使用业务汇总，请重新选择！");
					}
					
					if(i == 0){
						firstBusinesstype = pk_businesstype;
					}else{
						if(firstBusinesstype != null && !firstBusinesstype.equals(pk_businesstype)){
							isNotContr = true;
						}
					}
					
					if (contr.contains(pk_businesstype)) {
						isContr = true;
					} else if(pay.contains(pk_businesstype)){
						isPay = true;
					}else{
						isAlter = true;
						if(person.contains(pk_businesstype)){
							isPerson = true;
								if("FreezeThaw".equals(pk_businesstype)){
									isFreezeThaw = true;
								}
						}else{
							isChange = true;
						}
					}
					// Each distinct type's success status is fetched once and compared with the
					// first status found; a mismatch or a null after the first clears the flag.
					if (!business.contains(pk_businesstype)) {
						business.add(pk_businesstype);
						Short success_status = infoProcesSum.getSuccess_status(pk_businesstype, pk_org);
						if(successstatus == null){
							successstatus = success_status;
						}else if(success_status == null || !(successstatus.shortValue() == success_status.shortValue())){
							success_status_flag = false;
						}
					}
				}
				//缴费业务与非缴费业务不能同时汇总
				if(isContr && (isAlter || isPay)){
					// E.g. ContrList with PayMonths sets isContr and isPay and is rejected;
					// ContrList with PaySpecial passes here and at the next check.
					throw new BusinessException("缴费业务与非缴费业务不能同时汇总!");
				}
				
				// E.g. Person with Keep: both are non-contr types, they differ, and the selection
				// is rejected.
				if((!isContr && isNotContr)){
					throw new BusinessException("除缴费业务外，其他业务类型只能相同业务类型一起汇总!");
				}
				if (isFreezeThaw){
					  infoProcesSum.checkFreeThawInfosum(pkInfoList.toArray(new String [0]));
				    }

				if(!success_status_flag){
					throw new BusinessException("该业务申请包中业务的业务完结状态不相同！");
				}
				// substring(1) drops the leading comma, so ",ContrList,PaySpecial" becomes
				// "ContrList,PaySpecial".
				infoProcesSum.checkSumAll(businesstypes.substring(1));
	    		// This call names infoProcesSum as the service to run "sumAllCcb", while onSum
	    		// uses the default process call.
	    		Info_processVO[] vos = (Info_processVO[])process(infoProcesSum,"sumAllCcb",new Object[]{toSumvos});
	    		onInfoQuery();

		    }
		    /**
		     * 获取账户管理方式
		     * @return
		     */
		    public String getAccountAdmin() {
				// Returns the account_admin of the group org's plan only when exactly one plan
				// exists; otherwise null.
				String pk_group = infoProcess.getGroup_org(this.getClientENV().getPk_org());
				List planList = infoProcess.query("from PlanVO vo where vo.pk_org = '"
						+ pk_group + "'");
				if (planList.size() == 1) {
					PlanVO plan = (PlanVO) planList.get(0);
					return plan.getAccount_admin();
				}
				return null;
			}
			/**
			 * 使用汇总专用的查询面板
			 */
			@Override
		    public QueryCardPanel getInfoQueryCardPanel() {
		    	// Built once from the first query def and cached; without query defs it returns
		    	// null, and with an empty array it returns the still-null field.
		    	if(infoQueryCard != null){
		    		return infoQueryCard;
		    	}
		    	if(getInfoBillDef().getQueryDefs()!=null){
		    		if(getInfoBillDef().getQueryDefs()!=null&&getInfoBillDef().getQueryDefs().length>0){
		    			QueryDef def = getInfoBillDef().getQueryDefs()[0];
		    			if(def!=null){
		    				infoQueryCard = new QueryCardPanelSumNew(def,2,getClientENV().getPk_org());
		    			}
		    		}
		    		return infoQueryCard;
		    	}
		    	return null;
		    	
		    }
		    /**
		     * 根据参数设置查询条件或初始单据
		     */
		    public void setInitByPara(String para){
		    	// A string with "=" after its first character is a condition; anything else is
		    	// taken as a record id.
		    	if(para.indexOf("=")>0){
		    		/**
		    		 * 根据单据类型得到业务汇总或者信息采集
		    		 */
		    		if(para.indexOf("ContrSum")!=-1){
		    			
		    		}else if(para.indexOf("PaySum")!=-1){
		    			
		    		}else if(para.indexOf("ChangeSum")!=-1){
		    			
		    		}else if(para.indexOf("AlterSum")!=-1){
		    			
		    		}else{
		    			// A general condition becomes the custom list filter, and an empty match
		    			// count stops with an error.
		    			setCustomInfoWhere(para);
		    			String finalsql = getInfoFinalSql(null);
		    			int size = getInfoBusinessProxy().queryCount(infoClass(),finalsql);
		    			if(size==0){
		    				throw new BusinessException("没有找到相关联的记录");
		    			}
		    		}
		    		// Both joiners become "=" so the tokens alternate field and value; e.g.
		    		// "pk_businesstype='Keep' and x='1'" gives field pk_businesstype with value
		    		// Keep, and only that field is pushed into the reference pane.
		    		para = para.replaceAll(" and ", "=").replaceAll(" or ", "=");
		    		String[] paras = para.split("=");
		    		for(int i=0;i+1<paras.length;i++){
		    			if(i%2==0){
		    				String field = paras[i].trim();
		    				String value = paras[i+1].trim().replaceAll("'", "");
		    				if("pk_businesstype".equals(field)){
		    					UIRefPane businesstype = ((UIRefPane)getInfoQueryCardPanel().getFieldJComponent("pk_businesstype"));
		    					if(businesstype==null){
		    						businesstype = (UIRefPane)getInfoQueryCardPanel().getFieldJComponent("vo.pk_businesstype");
		    					}
		    					if(businesstype!=null)
		    						businesstype.setPK(value);
		    				}
		    			}
		    		}
		    	}else{
		    		// Single quotes in the id are doubled, and the first matching row becomes
		    		// initBillObject.
		    		List list =  getInfoBusinessProxy().query("from "+infoClass().getName()+" vo where vo.id ='"+para.replace("'", "''")+"'");
		    		if(list.size()==0){
		    			throw new BusinessException("没有找到相关联的记录");
		    		}
		    		initBillObject = list.get(0);
		    	}
		    }
}
