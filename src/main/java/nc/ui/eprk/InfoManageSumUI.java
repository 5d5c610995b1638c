/*
 * Builds the summary screen for information-collection packages. A CardLayout switches between the
 * pending package list (INFOVIEW), a card view of one package (VIEW) and a business-type-specific
 * bill form (FORM). Bill definitions, forms and detail tables are built on first use for each
 * business type and kept in CachingMapDecorator maps. businesstypeChanged swaps the cached pieces
 * into the shared panels whenever a type is applied. List actions check the selected packages and
 * then pass them to the back end through process, with the operation names sum, sumAll, back and
 * backAll. Which list buttons apply depends on whether the group's single PlanVO names ADMIN_CCB
 * as account administrator.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.TabBillForm;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.BillTableExportAll;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.itf.eprk.InfoManage;
import nc.itf.eprk.InfoManageSum;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.SuccessStatus;
import nc.vo.eprk.refvo.BankRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.ValueHolder;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.richclient.table.ColumnToSort;
import org.springframework.richclient.table.SortOrder;
import org.springframework.richclient.table.TableSortIndicator;
import org.springframework.util.CachingMapDecorator;

@SuppressWarnings("serial")
public class InfoManageSumUI extends BaseMasterDetailUI {
    /**
     * Maps a business type to the BillDef parsed from the XML string that getBillDef fetches. It
     * is built on the first lookup and reused afterwards, and reuse depends on how
     * BusinesstypeRefVO compares as a map key.
     */
    private Map billDefMap;
    /**
     * Maps a business type to the card-view BillDef that getInfoBillDef reads from a template
     * file. createInfoBillForm shortens this cached definition in place.
     */
    private Map infoformbillDefMap;
    /**
     * Maps a business type to the TabBillForm built by createBillForm. businesstypeChanged puts
     * the form it looks up here on the FORM card.
     */
    private Map formMap;
    /**
     * Maps a business type to the card-view BillForm built by createInfoBillForm.
     * businesstypeChanged places its header at the top of editMainTaskPanel.
     */
    private Map infoformMap;
    /**
     * Maps a business type to the BillTable built by createBillTable. businesstypeChanged shows
     * that table inside dateTablesp.
     */
    private Map billTableMap;
    /**
     * Holds the current BusinesstypeRefVO. refreshInfoBillObject writes it, and the listener added
     * in the constructor turns each reported change into a businesstypeChanged call.
     */
    private ValueModel businesstypeValue;
    /**
     * Returned by getBusinessProxy, so queryExportList's query call goes to this object.
     */
    public InfoManage infoManage;
    private JScrollPane infoCardScrollPane;
    /**
     * Card-view container created in createControl; businesstypeChanged empties and refills it
     * each time a type is applied.
     */
    private JTaskPane editMainTaskPanel;
    /**
     * Supplies the group org, the plan lookup and the per-package detail rows for the checks in
     * onSum, onSumAll and the button filters, and it receives the sumAll call.
     */
    public InfoManageSum infoManageSum;

    /**
     * Each map's create method runs only when a key is first looked up. The Person type (vo_name
     * nc.vo.eprk.PersonVO) is applied by calling businesstypeChanged directly, not through
     * businesstypeValue, so the holder stays empty until refreshInfoBillObject sets it.
     */
    @SuppressWarnings("unchecked")
    public InfoManageSumUI() {

        businesstypeValue = new ValueHolder();// 业务类型值模型
        // On a cache miss, parses the definition for this business type. CachingMapDecorator
        // stores the result, so later lookups with an equal key return the same object.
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

        // Runs when a value set into businesstypeValue is reported as changed. A null new value is
        // passed on to businesstypeChanged, which ignores it.
        businesstypeValue.addValueChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                BusinesstypeRefVO businesstypeVO = (BusinesstypeRefVO) evt
                        .getNewValue();
                businesstypeChanged(businesstypeVO);
            }
        });

        // 初始化为 Person 业务类型
        BusinesstypeRefVO initRefVO = new BusinesstypeRefVO();
        initRefVO.setPk("Person");
        initRefVO.setVo_name("nc.vo.eprk.PersonVO");
        // Builds and caches the Person type's definition, forms and table at construction, so the
        // FORM card and the detail table start with Person content.
        businesstypeChanged(initRefVO);
    }

    /**
     * Builds the card-view form for one business type from the cached info BillDef, using only its
     * first FieldDefSource and FormDef. A trailing last_blob_name item is dropped. Because formDef
     * is the same object as the cached FormDef, the cached definition keeps the shorter item list.
     * The form model always starts on an Info_manageVO keyed temp, whatever the business type.
     */
    protected Object createInfoBillForm(BusinesstypeRefVO businesstypeVO) {
        BillDef billDef = (BillDef) infoformbillDefMap.get(businesstypeVO);
        FieldDefSource fds = billDef.getFieldDefSources()[0];

        FormDef originalFormDef = billDef.getFormDefs()[0];

        FormItemDef[] formItemDefs = originalFormDef.getFormItemDefs();

        int formItemcount = formItemDefs.length;

        // Only the last item is checked. With items a, b, last_blob_name, the count drops from 3
        // to 2 and only a and b are copied. The array must hold at least one item, because index
        // length - 1 is read.
        if (formItemDefs[formItemDefs.length - 1].getField().equals(
                "last_blob_name")) {
            formItemcount--;
        }

        FormItemDef[] modifiedformItemDefs = new FormItemDef[formItemcount];

        for (int i = 0; i < formItemcount; i++)
            modifiedformItemDefs[i] = formItemDefs[i];

        FormDef formDef = originalFormDef;
        formDef.setFormItemDefs(modifiedformItemDefs);

        AbstractValueObject initObject = new Info_manageVO();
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

        // getControl is called here so the Swing control already exists once the form is cached
        // and reused.
        infBillForm.getControl();

        return infBillForm;
    }

    /**
     * Example: business type pk Keep first tries billdef/InfoManage_Keep.xml, then falls back to
     * the shared billdef/InfoManageSum.xml named by getInfoDefName. If neither can be opened, the
     * RuntimeException names only the shared template.
     */
    private BillDef getInfoBillDef(BusinesstypeRefVO businesstypeVO) {
        XStream xs = BillDefXStreamFactory.getBillDefXStream();
        // 先根据业务类型取得查询的模版名称

        InputStream stream = ConfigFactory
                .getInputStream("billdef/InfoManage_" + businesstypeVO.getPk()
                        + ".xml");
        // 若业务类型生成的模版名称不存在，就取默认模版
        if (stream == null) {
            stream = ConfigFactory.getInputStream("billdef/"
                    + getInfoDefName() + ".xml");
        }
        if (stream == null) {
            throw new RuntimeException("找不到指定的模版:"
                    + getInfoDefName() + ".xml");
        }
        BillDef infBillDef;
        try {
            infBillDef = (BillDef) xs
                    .fromXML(new InputStreamReader(stream));
        } finally {
            // The stream is closed even when XStream fails to parse it. A failure while closing is
            // swallowed so it cannot replace the parse result or the parse error.
            try {
                stream.close();
            } catch (IOException e) {
                // 关闭失败不影响模版读取
            }
        }
        // Each FieldDefSource builds its field lookup map before the definition is handed out.
        // createInfoBillForm relies on the first one.
        for (int i = 0; i < infBillDef.getFieldDefSources().length; i++) {
            infBillDef.getFieldDefSources()[i].setFieldDefToMap();
        }
        //个性化查询模板内容
        customQueryDefs(infBillDef.getQueryDefs());
        return infBillDef;
    }

    /**
     * No child rows are created from this screen, so every index returns null.
     */
    public Object newChildFormObject(Object obj, int index) {
        return null;
    }

    /**
     * New card objects are always Info_manageVO, whatever the current business type is.
     */
    public Object newFormObject() {
        return new Info_manageVO();
    }

    /**
     * Builds a card form from the inherited getInfoBillDef only when infoBillForm is still null.
     * Once businesstypeChanged has stored a per-type form there, that form is returned and this
     * fallback is never built.
     */
    @Override
    public BillForm getInfoBillForm() {

        if (infoBillForm == null) {

            FieldDefSource fds = getInfoBillDef().getFieldDefSources()[0];
            FormDef formDef = getInfoBillDef().getFormDefs()[0];

            AbstractValueObject initObject = new Info_manageVO();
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
        return infoManage;
    }

    // 业务类型切换时更换对应的模板
    public void businesstypeChanged(BusinesstypeRefVO businesstypeVO) {
        // Looks up the list form, detail table and card form for the type, building them on first
        // use, and swaps them into the shared panels. The card header is read after getControl has
        // built it. editMainTaskPanel is emptied before both halves are added back, so no header
        // from an earlier type remains.
        if (businesstypeVO == null) {
            return; // businesstypeVO为null时不处理
        }
        // 现产生与单据模版相对应的billform
        TabBillForm billform = (TabBillForm) formMap.get(businesstypeVO);
        BillTable billtable = (BillTable) billTableMap.get(businesstypeVO);
        BillForm inform = (BillForm) infoformMap.get(businesstypeVO);

        // 卡片编辑界面
        inform.getControl();

        MyTaskPanelGroup cardHeaderPanel = inform.getCardHeaderPanel();
        editMainTaskPanel.removeAll();

        editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
        // getEditMainPanel always returns the one shared panel, so the per-type table reaches it
        // only through the dateTablesp viewport set below.
        editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);

        infoBillForm = inform;

        dateTablesp.setViewportView(billtable.getTable());
        billTable = billtable;

        billForm = billform;
        // CardLayout maps the name FORM to the most recently added component, so showing FORM
        // displays this type's form.
        managerPanel.add(billform.getControl(), "FORM");
        // billDef is set last. queryExportList reads its first TableDef to turn sort columns into
        // property names.
        billDef = (BillDef) billDefMap.get(businesstypeVO);
    }

    /**
     * The table uses the first TableDef and FieldDefSource of the type's BillDef. Its row class
     * comes from a fresh instance of the type's vo_name class.
     */
    protected BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
        BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);

        BillTable billtable = new BillTable(billdef.getTableDefs()[0],
                billdef.getFieldDefSources()[0],
                getBusinessObject(businesstypeVO).getClass());
        ((BillTable) billtable).getSelectionModel()
                .addListSelectionListener(
                        new BillListSelectionListener(this));
        // 双击进入卡片界面
        ((BillTable) billtable).getTable().addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evt) {
                        // A double click opens the card view only when a bill object is selected;
                        // changeButtonState then updates the buttons for that view.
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
     * Builds the three cards. INFOVIEW holds the optional query panel above the package list. VIEW
     * holds the card header and the shared detail panel. FORM starts as an empty scroll pane until
     * businesstypeChanged adds a business-type form. INFOVIEW is shown first, and queryDialog is
     * also created here.
     */
    protected JComponent createControl() {
        JTaskPane info_tableTaskPanel = new JTaskPane();
        info_tableTaskPanel.setLayout(new BorderLayout());
        info_tableTaskPanel.setOpaque(false);
        if (getInfoQueryPanel() != null) {
            info_tableTaskPanel.add(getInfoQueryPanel(), BorderLayout.NORTH);
        }
        info_tableTaskPanel.add(getInfoListMainPanel(), BorderLayout.CENTER);

        this.editMainTaskPanel = new JTaskPane();
        editMainTaskPanel.setLayout(new BorderLayout());
        editMainTaskPanel.setOpaque(false);

        // getControl must run before getCardHeaderPanel so that the header panel exists.
        getInfoBillForm().getControl();
        MyTaskPanelGroup cardHeaderPanel = getInfoBillForm()
                .getCardHeaderPanel();
        editMainTaskPanel.add(cardHeaderPanel, BorderLayout.NORTH);
        editMainTaskPanel.add(getEditMainPanel(), BorderLayout.CENTER);

        layout = new CardLayout();
        managerPanel = new JPanel(layout);

        managerPanel.add(new JScrollPane(), "FORM");

        infoListScrollPane = new JScrollPane(info_tableTaskPanel);
        editListScrollPane = new JScrollPane(editMainTaskPanel);

        managerPanel.add(info_tableTaskPanel, "INFOVIEW");
        managerPanel.add(editMainTaskPanel, "VIEW");

        layout.show(managerPanel, "INFOVIEW");

        // 主面板最小尺寸
        setMinimumSize(new Dimension(0, 0));
        // 查询对话框
        queryDialog = getQueryDialog();
        return managerPanel;
    }

    /**
     * Built once, when tablePanel is null, and shared by every business type. The pagination bar
     * is added only when isPagination is true. Each button from getEditMainPanelButton goes into
     * the header in array order.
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

            for (int i = 0; i < editMainPanelButtons.length; i++) {
                tablePanel.addTopCommond(editMainPanelButtons[i]);
            }
        }
        return tablePanel;
    }

    /**
     * The business type is set before super refreshes the data, so the listener can swap in that
     * type's forms and table first. A null infoVO sets null, which businesstypeChanged ignores.
     */
    @Override
    protected void refreshInfoBillObject(Info_manageVO infoVO) {

        BusinesstypeRefVO pk_businesstype = infoVO == null ? null : infoVO
                .getPk_businesstype();
        businesstypeValue.setValue(pk_businesstype);

        // 其他模板数据刷新
        super.refreshInfoBillObject(infoVO);
    }

    /**
     * Builds the read-only list form for a business type. TableDef 0 and FieldDefSource 0 describe
     * the main object, and every further TableDef becomes a child tab paired with the
     * FieldDefSource at the same index.
     */
    public TabBillForm createBillForm(BusinesstypeRefVO businesstypeVO) {
        BillDef billdef = (BillDef) billDefMap.get(businesstypeVO);
        FormDef formDef = billdef.getFormDefs()[0];
        FieldDefSource fds = billdef.getFieldDefSources()[0];
        TableDef[] childtabledef = null;
        FieldDefSource[] childFielddef = null;
        // 多个子表
        if (billdef.getTableDefs().length > 2) {
            childtabledef = new TableDef[billdef.getTableDefs().length - 1];
            childFielddef = new FieldDefSource[billdef.getFieldDefSources().length - 1];
            for (int i = 0; i < childtabledef.length; i++) {
                childtabledef[i] = billdef.getTableDefs()[i + 1];
                childFielddef[i] = billdef.getFieldDefSources()[i + 1];
            }
        } else if (billdef.getTableDefs().length > 1) {// 单个子表
            childtabledef = new TableDef[]{billdef.getTableDefs()[1]};
            childFielddef = new FieldDefSource[]{billdef.getFieldDefSources()[1]};
        } else { // 只有主表
            childtabledef = new TableDef[0];
            childFielddef = new FieldDefSource[0];
        }
        // The model starts on a new instance of the type's vo_name class, with primary key temp.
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
        // Both flag arrays have one slot per child table and are filled by index.
        // isViewChildToolsBar and isViewChildPagenavigationBar therefore decide each child
        // separately.
        boolean[] viewChildToolBars = new boolean[childtabledef.length];
        boolean[] viewChildPnBars = new boolean[childtabledef.length];
        for (int i = 0; i < viewChildPnBars.length; i++) {
            viewChildToolBars[i] = isViewChildToolsBar(i);
            viewChildPnBars[i] = isViewChildPagenavigationBar(i);
        }
        TabBillForm billform = new TabBillForm(formDef, fds, formModel,
                childtabledef, childFielddef, viewChildToolBars,
                viewChildPnBars, this);
        billform.getControl();
        // 设置不可编辑
        billform.setEditable(false);
        // 子表分页处理
        bodyPi = new PageInfo[childtabledef.length];
        for (int i = 0; i < viewChildPnBars.length; i++) {
            if (viewChildPnBars[i]) {
                NewPageNavigationBar childPnBar = getListBodyPagenavigationBar(i);
                bodyPi[i] = new PageInfo();
                bodyPi[i].setM_iTotalRow(0);
                bodyPi[i].setM_iCurrentPage(1);
                bodyPi[i].setM_iRowCountPerPage(200);
                //初始化设置
                childPnBar.setPageInfo(bodyPi[i]);
                // index is copied into a final local so the adapter reloads the right child. For
                // example, paging on child 1 calls bodyPagination(pageinfo, 1).
                final int index = i;
                PageNavigationAdapter bodyPagena = new PageNavigationAdapter(bodyPi[i], this) {
                    @Override
                    public void reLoadPage(PageInfo pageinfo) {
                        bodyPagination(pageinfo, index);
                    }
                };
                childPnBar.addPageNavigationListener(bodyPagena);
            }
        }
        // 增行、删行按钮的处理
        for (int i = 0; i < viewChildToolBars.length; i++) {
            if (viewChildToolBars[i]) {
                // Add-line and delete-line buttons are read at the child index and act only while
                // the form is editable. setEditable(false) above leaves them inactive until the
                // form is made editable.
                JButton addLine = billform.getAddLineButtons()[i];
                JButton delLine = billform.getDelLineButtons()[i];
                if (addLine != null) {
                    addLine.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            if (billform.isEditable()) {
                                onAddline();
                            }
                        }
                    }
                    );
                }
                if (delLine != null) {
                    delLine.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            if (billform.isEditable()) {
                                onDeleteline();
                            }
                        }
                    }
                    );
                }
            }
        }
        return billform;
    }

    /**
     * 是否显示子表的工具条
     */
    public boolean isViewChildToolsBar(int subIndex) {
        // Returns false for every index, so createBillForm attaches no add-line or delete-line
        // listeners unless a subclass overrides this.
        return false;
    }

    /**
     * Creates an instance of the class named by vo_name through its no-argument constructor. A
     * missing class, a failed construction or a class that is not an AbstractValueObject all end
     * in a RuntimeException wrapping the cause.
     */
    private AbstractValueObject getBusinessObject(BusinesstypeRefVO businesstypeVO) {
        AbstractValueObject initObject;
        try {
            initObject = (AbstractValueObject) Class.forName(
                    businesstypeVO.getVo_name()).newInstance();
            return initObject;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the definition XML from simpleBusiness, passing the business type pk as both of the
     * first two arguments and the client org as the third. It parses the XML with XStream and
     * builds each FieldDefSource's map. Unlike getInfoBillDef, there is no file fallback.
     */
    public BillDef getBillDef(BusinesstypeRefVO businesstypeVO) {
        XStream xs = BillDefXStreamFactory.getBillDefXStream();
        String xml = simpleBusiness.getBillDef(businesstypeVO.getPk(),businesstypeVO.getPk(), getClientENV().getPk_org());
        BillDef billDef = (BillDef) xs.fromXML( new StringReader(xml));
        for(int i=0; i<billDef.getFieldDefSources().length;i++){
            billDef.getFieldDefSources()[i].setFieldDefToMap();
        }
        return billDef;
    }



    /**
     * Example: for org 001 this yields vo.lastaudit_org = '001' and vo.info_status = the
     * TO_PROCESS short and vo.pk_business_sum is null. That selects pending, unsummed packages
     * last audited by that org.
     */
    public String getInfoInitWhere() {
        return "  vo.lastaudit_org = '" + getClientENV().getPk_org() + "' " + " and vo.info_status = " + Info_status.TO_PROCESS.getShort() + " and vo.pk_business_sum is null ";
    }

    //初始化列表
    @Override
    public void init() {

        // Loads pending packages that have no summary link, without the org condition of
        // getInfoInitWhere. All of them are shown as a single page whose total row count is the
        // list size.
        String initsql = "  vo.info_status =  " + Info_status.TO_PROCESS.getShort() + " and vo.pk_business_sum is null ";

        List list = infoquery(initsql);

        getInfoBillTable().clear();
        getInfoBillTable().addAll(list);

        infopageInfo.setM_iCurrentPage(1);
        infopageInfo.setM_iTotalPage(1);
        infopageInfo.setM_iTotalRow(list.size());

        infopnbar.updateView();
    }

    /**
     * Asks for a return opinion, which is required. The dialog reopens until the trimmed text is
     * non-empty or the user cancels, and cancelling at either prompt returns nothing.
     */
    public void onBack() {
        JTextField field = new JTextField();
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        field.setPreferredSize(new Dimension(200, 25));
        panel.add(field);
        if (JOptionPane.showConfirmDialog(this, panel,
                        " 请填写退回意见！ ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                        null) != JOptionPane.OK_OPTION) {
            return;
        }
        while (true) {
            if (field.getText().trim().equals("")) {
                show_MSG_DLG("请填写退回意见!");
                if (JOptionPane.showConfirmDialog(this, panel,
                                " 请填写退回意见！ ", JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
                    return;
                }
            } else {
                break;
            }
        }

        // With no object on the card view, every selected list row goes in one backAll call, and
        // each returned object replaces its row. Otherwise the card form is committed and only its
        // object goes through back.
        if (getInfoBillObject() == null) {
            Object[] selectObjects = getInfoBillTable().getSelectedObjects();
            for (int i = 0; i < selectObjects.length; i++) {
                Info_manageVO vo = (Info_manageVO) selectObjects[i];
                vo.setProcess_opinion(field.getText().trim());
                // Rows without attachment bytes get an empty byte array and a null file name
                // before they are sent.
                if (vo.getBlobbytes() == null) {
                    vo.setBlobbytes(new byte[0]);
                    vo.setLast_blob_name(null);
                }
            }
            Object[] retrunObjects = (Object[]) process("backAll",
                    new Object[]{selectObjects});
            for (int i = 0; i < retrunObjects.length; i++) {
                getInfoBillTable().updateTableObject(retrunObjects[i]);
            }
            return;
        } else {
            getInfoBillForm().commit();
        }

        Info_manageVO fromObject = (Info_manageVO) getInfoBillForm()
                .getFormObject();
        if (fromObject.getBlobbytes() == null) {
            fromObject.setBlobbytes(new byte[0]);
            fromObject.setLast_blob_name(null);
        }
        fromObject.setProcess_opinion(field.getText().trim());
        Object newobj = process("back", new Object[]{fromObject});

        // The returned object is shown through refreshInfoBillObject, which also applies its
        // business type again.
        refreshInfoBillObject((Info_manageVO) newobj);
    }

    /**
     * Finds the group org for the client org and that group's PlanVO rows. Only when exactly one
     * plan exists and its account_admin equals the ADMIN_CCB code is the base class's set
     * returned. Zero or several plans give the single name SumAll.
     */
    @Override
    protected String[] getFilterInfoListButton() {
        // 根据计划的账户管理人确定可用按钮
        String pk_group = infoManageSum.getGroup_org(getClientENV().getPk_org());
        List planList = infoManageSum.query("from PlanVO vo where vo.pk_org = '"+pk_group+"'");
        boolean isCCb = false;
        if(planList.size()==1){
            PlanVO plan = (PlanVO)planList.get(0);
            if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())){
                isCCb =true;
            }
        }
        if(isCCb){
            return super.getFilterInfoListButton();
        }else{
            return new String[]{"SumAll"};
        }
    }

    //汇总功能
    public void onSum() {
        // Sums the selected packages. First it checks that every package is TO_PROCESS and shares
        // the first row's business type pk and yearmoth; any mismatch throws BusinessException and
        // nothing is sent. Type-specific checks follow, then process sum runs and onInfoQuery
        // reloads the list.
        if (getInfoBillTable().getSelectedObjects().length == 0) {
            throw new BusinessException("请选择单据");
        }
        Info_manageVO[] toSumvos = new Info_manageVO[getInfoBillTable()
                .getSelectedObjects().length];
        String pk_businesstype = ((Info_manageVO) getInfoBillTable()
                .getSelectedObjects()[0]).getPk_businesstype().getPk();
        String yearmonth = ((Info_manageVO) getInfoBillTable()
                .getSelectedObjects()[0]).getYearmoth();

        for (int i = 0; i < toSumvos.length; i++) {
            toSumvos[i] = (Info_manageVO) getInfoBillTable()
                    .getSelectedObjects()[i];
            if (!Info_status.TO_PROCESS.getShort().equals(
                    toSumvos[i].getInfo_status())) {
                throw new BusinessException("只有待处理的单据才能审核!");
            }
            if (!toSumvos[i].getPk_businesstype().getPk().equals(
                    pk_businesstype)) {
                throw new BusinessException("只能对同一个业务类型的数据进行汇总!");
            }
            if (!toSumvos[i].getYearmoth().equals(yearmonth)) {
                throw new BusinessException("只能对相同业务截止期的数据进行汇总!");
            }


        }

        // Each package's first Person_outVO from getPersonInfo is compared with the first
        // package's. The transfer-in plan, bank, branch, province, city and account fields must
        // match, as must person_mode and benefit_vest_mode. When getPersonInfo returns null, outvo
        // still holds the previous package's row and that row is compared.
        if ("PersonOut".equals(pk_businesstype)) {
            String in_plan_name = null;
            String in_plan_code = null;
            String in_assignee_name = null;
            String in_trustee_name = null;
            String in_admin_name = null;
            String in_org_name = null;
            BankRefVO in_acc_bank = null;
            String other_acc_bank = null;
            String in_branch_bank = null;
            String province = null;
            String city = null;
            String account_name = null;
            String account_code = null;
            Short benefit_vest_mode = null;
            String person_mode = null;
            boolean flag = false;
            Person_outVO outvo = new Person_outVO();
            for (int i = 0; i < toSumvos.length; i++) {
                Info_manageVO vo = toSumvos[i];
                List list = infoManageSum.getPersonInfo(vo
                        .getPk_info_manage());
                if(list!=null){
                    outvo = (Person_outVO) list.get(0);
                }

                if (i == 0) {
                    in_plan_name = outvo.getIn_plan_name();
                    in_plan_code = outvo.getIn_plan_code();
                    in_assignee_name = outvo.getIn_assignee_name();
                    in_trustee_name = outvo.getIn_trustee_name();
                    in_admin_name = outvo.getIn_admin_name();
                    if(outvo.getIn_org_name()!=null){
                        in_org_name = outvo.getIn_org_name();
                    }
                    in_acc_bank = outvo.getIn_acc_bank();
                    other_acc_bank = outvo.getOther_acc_bank();
                    in_branch_bank = outvo.getIn_branch_bank();
                    province = outvo.getProvince();
                    city = outvo.getCity();
                    account_name = outvo.getAccount_name();
                    account_code = outvo.getAccount_code();
                    person_mode = outvo.getPerson_mode();
                    benefit_vest_mode = outvo.getBenefit_vest_mode();
                } else {
                    // When the first package's bank name is 其他, in_org_name and other_acc_bank are
                    // added to the fields that must be equal. Any other bank leaves them out.
                    if("其他".equals(in_acc_bank.getName())){
                        flag = in_plan_name.equals(outvo.getIn_plan_name())
                                && in_plan_code.equals(outvo.getIn_plan_code())
                                && in_assignee_name.equals(outvo.getIn_assignee_name())
                                && in_trustee_name.equals(outvo.getIn_trustee_name())
                                && in_admin_name.equals(outvo.getIn_admin_name())
                                && in_acc_bank.equals(outvo.getIn_acc_bank())
                                && in_org_name.equals(outvo.getIn_org_name())
                                && other_acc_bank.equals(outvo.getOther_acc_bank())
                                && in_branch_bank.equals(outvo.getIn_branch_bank())
                                && province.equals(outvo.getProvince())
                                && city.equals(outvo.getCity())
                                && account_name.equals(outvo.getAccount_name())
                                && account_code.equals(outvo.getAccount_code());

                    }else{
                        flag = in_plan_name.equals(outvo.getIn_plan_name())
                                && in_plan_code.equals(outvo.getIn_plan_code())
                                && in_assignee_name.equals(outvo.getIn_assignee_name())
                                && in_trustee_name.equals(outvo.getIn_trustee_name())
                                && in_admin_name.equals(outvo.getIn_admin_name())
                                && in_acc_bank.equals(outvo.getIn_acc_bank())
                                && in_branch_bank.equals(outvo.getIn_branch_bank())
                                && province.equals(outvo.getProvince())
                                && city.equals(outvo.getCity())
                                && account_name.equals(outvo.getAccount_name())
                                && account_code.equals(outvo.getAccount_code());
                        if(flag && in_org_name==null && outvo.getIn_org_name()==null){
                            flag = true;
                        }
                    }

                    if(!person_mode.equals(outvo.getPerson_mode())){
                        throw new BusinessException("个人转出只允许对相同的人员转出类型进行汇总，请重新选择！");
                    }
                    if(!benefit_vest_mode.equals(outvo.getBenefit_vest_mode())){
                        throw new BusinessException("个人转出只允许对相同的权益归属方式进行汇总，请重新选择！");
                    }
                    if(!flag){
                        flag = false;
                        throw new BusinessException("个人转出只允许对相同转入计划的信息采集包进行汇总，请重新选择！");
                    }
                }
            }
        }

        // Each package's first KeepVO from getReservePersonInfo must have the same vest_mode as
        // the first package's.
        if ("Keep".equals(pk_businesstype)) {
            Short vest_mode = null;
            String contr_mode = null;
            KeepVO keepvo = new KeepVO();
            for (int i = 0; i < toSumvos.length; i++) {
                Info_manageVO vo = toSumvos[i];
                List list = infoManageSum.getReservePersonInfo(vo
                        .getPk_info_manage());
                if(list!=null){
                    keepvo = (KeepVO) list.get(0);
                }
                if (i == 0) {
                    vest_mode = keepvo.getVest_mode();
                    contr_mode = keepvo.getContr_mode();
                } else {
                    if (!vest_mode.equals(keepvo.getVest_mode())) {
                        throw new BusinessException("个人保留只对权益归属方式相同的业务进行汇总，请重新选择！");
                    }
                }
            }
        }

        if ("RamDraw".equals(pk_businesstype)) {
            // 退休领取与其他领取类型的汇总时点不同，不能跨类型汇总
            String draw_type = toSumvos[0].getDraw_type();
            // Example: RETIRE_MANY_DRAW and RETIRE_ONE_DRAW both map to 0, so any number of them
            // may be summed together. One retirement draw plus one other draw throws, and so do
            // two draws of type 1.
            int sum_type = getDraw_sum_type(draw_type);
            // 同一类型的业务可以在一起汇总，不同类型的业务不能在一起汇总
            for (int i = 0; i < toSumvos.length; i++) {
                if (getDraw_sum_type(toSumvos[i].getDraw_type()) != sum_type) {
                    throw new BusinessException("所选支付信息采集包不能一起汇总，请重新选择！");
                }
            }
            // 非退休领取类型只允许对单个信息采集包进行汇总
            if (sum_type == 1 && toSumvos.length > 1) {
                throw new BusinessException("出国领取和期领改趸领只允许对单个信息采集包进行汇总，请重新选择！");
            }
        }

        if ("DeadDraw".equals(pk_businesstype) && toSumvos.length > 1) {
            throw new BusinessException("死亡领取只允许对单个信息采集包进行汇总，请重新选择！");
        }

        // Runs only for two or more packages. Every Freeze_thawVO from getFreezeThawInfo must
        // match the first returned row in both cont_status and after_status, compared as strings.
        // A single package skips this check.
        if("FreezeThaw".equals(pk_businesstype) && toSumvos.length > 1){
            String[] pkInfoManages = new String[toSumvos.length];
            for (int i = 0; i < toSumvos.length; i++) {
                Info_manageVO vo = toSumvos[i];
                pkInfoManages[i] = vo.getPk_info_manage();
            }
            boolean flag = true;
            String contrStatus = null;
            String afterContrStatus = null;
            List list = infoManageSum.getFreezeThawInfo(pkInfoManages);
            for (int i = 0; i < list.size(); i++) {
                Freeze_thawVO vo = (Freeze_thawVO)list.get(i);
                if(i == 0){
                    contrStatus = vo.getCont_status().toString();
                    afterContrStatus = vo.getAfter_status().toString();
                }else{
                    flag = contrStatus.equals(vo.getCont_status().toString()) &&
                            afterContrStatus.equals(vo.getAfter_status().toString());
                }
                if(!flag){
                    flag = true;
                    throw new BusinessException("员工续期冻结/解冻只允许[续期缴费状态]相同的信息采集包进行汇总，请重新选择！");
                }
            }
        }
        // The sum result is not read; onInfoQuery reloads the list so summed packages show their
        // new state.
        Info_manageVO[] vos = (Info_manageVO[]) process("sum",
                new Object[]{toSumvos});
        onInfoQuery();
    }

    /**
     * Repeats the plan check of getFilterInfoListButton. It is true only when the group has
     * exactly one PlanVO whose account_admin equals the ADMIN_CCB code.
     */
    public boolean beforeSumAll() {
        //配置管理员设置支持一站式汇总
        String pk_group = infoManageSum.getGroup_org(getClientENV().getPk_org());
        List planList = infoManageSum.query("from PlanVO vo where vo.pk_org = '"+pk_group+"'");
        boolean isCCb = false;
        if(planList.size()==1){
            PlanVO plan = (PlanVO)planList.get(0);
            if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())){
                isCCb =true;
            }
        }
        if(isCCb){
            return true;
        }else{
            return false;
        }
    }


    //一站式功能，自动汇总并反馈
    public void onSumAll() {
        // Sums and completes packages in one step through infoManageSum. Unlike onSum, the
        // business types may differ. All packages must still be TO_PROCESS with one yearmoth,
        // contribution and non-contribution types may not be mixed, and each distinct type must
        // have success status CHECKED for the group org.
        if (getInfoBillTable().getSelectedObjects().length == 0) {
            throw new BusinessException("请选择单据");
        }
        Info_manageVO[] toSumvos = new Info_manageVO[getInfoBillTable()
                .getSelectedObjects().length];

        String yearmonth = ((Info_manageVO) getInfoBillTable()
                .getSelectedObjects()[0]).getYearmoth();

        for (int i = 0; i < toSumvos.length; i++) {
            toSumvos[i] = (Info_manageVO) getInfoBillTable()
                    .getSelectedObjects()[i];
            if (!Info_status.TO_PROCESS.getShort().equals(
                    toSumvos[i].getInfo_status())) {
                throw new BusinessException("只有待处理的单据才能审核!");
            }
            if (!toSumvos[i].getYearmoth().equals(yearmonth)) {
                throw new BusinessException("只能对相同业务截止期的数据进行汇总!");
            }
        }


        Object[] sumvos = getInfoBillTable().getSelectedObjects();

        ClientENV clientENV = getClientENV();
        // The org passed to getSuccess_status is the client environment value group_org, not
        // getPk_org.
        String pk_org = getClientENV().getValue("group_org").toString();


        //批量汇总的bp
        List business = new ArrayList();
        StringBuffer msg = new StringBuffer();
        // Business type pks counted as contributions. Any selected pk outside this list counts as
        // non-contribution; for example, ContrList with Keep throws below.
        List contr = new ArrayList();
        contr.add("ContrList");
        contr.add("PaySpecial");
        contr.add("KeepContr");
        contr.add("CorpContr");
        //判断是否为缴费：若勾选项中有缴费与非缴费，则需要提示另行处理
        boolean isContr = false;
        boolean isAlter = false;
        for (int i = 0; i < sumvos.length; i++) {
            String pk_businesstype = ((Info_manageVO) sumvos[i]).getPk_businesstype().getPk();
            if(contr.contains(pk_businesstype)){
                isContr = true;
            }else{
                isAlter = true;
            }


            // Each business type is queried only once. For example, types ContrList, ContrList,
            // CorpContr lead to two getSuccess_status calls. Names of types that are not CHECKED
            // are appended with a trailing comma for the message below.
            if(!business.contains(pk_businesstype)){
                business.add(pk_businesstype);
                Short success_status = infoManageSum.getSuccess_status(pk_businesstype,pk_org);
                if(SuccessStatus.CHECKED.getShort().intValue() != success_status){
                    msg.append(toSumvos[i].getPk_businesstype().getName()+",");
                }
            }
        }

        if(isContr && isAlter){
            throw new BusinessException("缴费业务与非缴费业务不能同时汇总!");
        }

        //提示完结状态不符合的业务类型
        if(!"".equals(msg.toString())){
            throw new BusinessException("请将 "+msg + " 的完结状态 设置为\"不需要反馈\"!\n或者使用\"汇总\"功能!");
        }


        // Sent to infoManageSum rather than the business proxy. The result is not read, and
        // onInfoQuery reloads the list.
        Info_manageVO[] vos = (Info_manageVO[]) process(infoManageSum, "sumAll",
                new Object[]{toSumvos});
        onInfoQuery();
    }

    //获取汇总时点的类别
    private int getDraw_sum_type(String draw_type) {
        // Returns 0 for the RETIRE_MANY_DRAW and RETIRE_ONE_DRAW codes and 1 for anything else. A
        // null draw_type also gives 1, because equals is called on the code string.
        return (((String) Draw_type.RETIRE_MANY_DRAW.getCode()).equals(draw_type) || ((String) Draw_type.RETIRE_ONE_DRAW
                .getCode()).equals(draw_type)) ? 0 : 1;
    }

    /**
     * Fallback template name that getInfoBillDef uses when no billdef/InfoManage_<pk>.xml exists.
     */
    public String getInfoDefName() {
        return "InfoManageSum";
    }

    /**
     * True only when at least one row is selected and every selected row has Billstatus UNSUM and
     * no pk_business_sum. The first failing row ends the scan, and an empty selection gives false.
     */
    public boolean isSumable() {
        boolean sumable = true;
        if (infoBillTable.getSelectedObjects().length > 0) {
            for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
                Info_manageVO infovo = (Info_manageVO) infoBillTable
                        .getSelectedObjects()[i];

                if (!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus())
                        || infovo.getPk_business_sum() != null) {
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
     * Applies the same rules as isSumable to the same selection, so both return the same answer.
     */
    public boolean isBackable() {
        boolean backable = true;
        if (infoBillTable.getSelectedObjects().length > 0) {
            for (int i = 0; i < infoBillTable.getSelectedObjects().length; i++) {
                Info_manageVO infovo = (Info_manageVO) infoBillTable
                        .getSelectedObjects()[i];

                if (!Billstatus.UNSUM.getShort().equals(infovo.getBillstatus())
                        || infovo.getPk_business_sum() != null) {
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
     * Uses the same single-plan ADMIN_CCB check as getFilterInfoListButton. A match returns the
     * filterListButton field; any other case returns a new array with the same ten names.
     */
    protected String[] getFilterListButton() {
        // 根据计划的账户管理人确定可用按钮
        String pk_group = infoManageSum.getGroup_org(getClientENV().getPk_org());
        List planList = infoManageSum.query("from PlanVO vo where vo.pk_org = '"+pk_group+"'");
        boolean isCCb = false;
        if(planList.size()==1){
            PlanVO plan = (PlanVO)planList.get(0);
            if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())){
                isCCb =true;
            }
        }
        if(isCCb){
            return filterListButton;
        }else{
            return new String[]{"Query", "Cancel",
                    "Return", "Save",
                    "InfoCard", "Add", "Delete",
                    "Sum","SumAll","Back"};
        }
    }

    /**
     * The ten button names that getFilterListButton returns when the plan check matches. The field
     * is package-visible, so a change to it alters that result.
     */
    String[] filterListButton = new String[]{"Query", "Cancel",
            "Return", "Save",
            "InfoCard", "Add", "Delete",
            "Sum",
            "SumAll",
            "Back"};

    /**
     * Exports the rows returned by running the current query again. An empty table or a blank
     * destination path stops early. Otherwise the query runs through BannerDialog.processAutoClose
     * and exportDefaultExcel writes the resulting list.
     */
    public void onExport() {
        if(this.getBillTable().getModel().getRowCount()==0)
        {
            show_MSG_DLG("没有可导出的清单数据!");
            return ;
        }
        BillTableExportAll export = getDefaulBillExport();
        String destpath = export.reSelectDestPath();
        if(StringUtils.isBlank(destpath)){
            return;
        }
        RunnableWithReturn run = new RunnableWithReturn() {
            @Override
            public Object run() {
                return queryExportList();
            }
        };
        List list = (List) BannerDialog.processAutoClose(run, this);
        export.exportDefaultExcel(list);
        show_MSG_DLG("导出完成!");
    }

    /**
     * A new exporter is built on each call, bound to the current getBillTable.
     */
    private BillTableExportAll getDefaulBillExport() {
        return new BillTableExportAll(getBillTable());
    }

    /**
     * Rebuilds the query from SQLWhere and appends the table's on-screen sort as an order by
     * clause when a sort indicator with levels exists.
     */
    private Object queryExportList() {
        String sql = getFinalSql(SQLWhere);
        TableSortIndicator sortIndicator = (TableSortIndicator) getBillTable().getTable().getClientProperty("TableSortIndicator");
        if(sortIndicator != null){
            ColumnToSort[] sorters = sortIndicator.getColumnSortList().getSortLevels();
            if(sorters.length>0){
                // Sorts the levels in ascending order so the primary sort column comes first in
                // the clause.
                Arrays.sort(sorters,new Comparator() {
                    public int compare(Object arg0, Object arg1) {
                        ColumnToSort sortA = (ColumnToSort)arg0;
                        ColumnToSort sortB = (ColumnToSort)arg1;
                        return sortA.getLevel()-sortB.getLevel();
                    }
                });
                sql += " order by ";
                TableDef tabledef = getBillDef().getTableDefs()[0];
                for (int i = 0; i < sorters.length; i++) {
                    ColumnToSort sorter = sorters[i];
                    String order = sorter.getSortOrder()== SortOrder.DESCENDING ? " desc":"";
                    if(i>0){
                        sql += ",";
                    }
                    // Column indexes are mapped to property names of billDef's first TableDef.
                    // Example: with properties a, b, c, level 0 on column 0 ascending and level 1
                    // on column 2 descending give order by vo.a,vo.c desc.
                    sql += "vo."+tabledef.getProperties()[sorter.getColumnIndex()]+ order;
                }
            }
        }
        // Runs the query operation on getBusinessProxy, which is infoManage, with the finished
        // SQL.
        return (List) invoke("query", getBusinessProxy(), new Object[]{ sql});
    }
}
