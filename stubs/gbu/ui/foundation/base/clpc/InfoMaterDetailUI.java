// Stand-in for the gbu platform's info-over-bills screen: a list of infos ("INFOVIEW"), an opened info's form over its bills ("VIEW"), a bill's card ("FORM").
package gbu.ui.foundation.base.clpc;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.table.BillTable;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.l2fprod.common.swing.JTaskPane;

public abstract class InfoMaterDetailUI extends BaseMasterDetailUI {

	private static final long serialVersionUID = 1L;

	/** Card of managerPanel that holds the list of infos. */
	public static final String INFOVIEW = "INFOVIEW";

	public SimpleBusiness simpleBusiness;

	/** The card shown: INFOVIEW (the first, also where a screen builds its own cards), VIEW (an info's bills) or FORM (a bill). */
	protected String currentView = INFOVIEW;

	/** The info opened (onInfoCard); null in the list of infos. */
	protected AbstractValueObject infoBillObject;

	protected boolean infoCreatingNew;

	protected BillForm infoBillForm;

	protected BillTable infoBillTable;

	protected QueryCardPanel infoQueryCard;

	protected NewPageNavigationBar infopnbar;

	protected PageInfo infopageInfo;

	protected JScrollPane infoListScrollPane;

	protected JScrollPane editListScrollPane;

	/** The scroll pane of the info's bills. */
	protected JScrollPane dateTablesp;

	private BillDef infoBillDef;

	private MyTaskPanelGroup infoQueryPanel;

	private MyTaskPanelGroup infoListPanel;

	private String customInfoWhere;

	public abstract Class infoClass();

	public abstract AbstractValueObject newInfoVO();

	public abstract BaseBusiness getInfoBusinessProxy();

	/** The info template: billdef/&lt;getInfoDefName()&gt;.xml. */
	public String getInfoDefName() {
		return "InfoManage";
	}

	public BillDef getInfoBillDef() {
		if (infoBillDef == null) {
			InputStream stream = ConfigFactory.getInputStream("billdef/" + getInfoDefName() + ".xml");
			if (stream == null)
				throw new RuntimeException("找不到指定的模版:" + getInfoDefName() + ".xml");
			try {
				infoBillDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(new InputStreamReader(stream, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			for (int i = 0; i < infoBillDef.getFieldDefSources().length; i++)
				infoBillDef.getFieldDefSources()[i].setFieldDefToMap();
			customQueryDefs(infoBillDef.getQueryDefs());
		}
		return infoBillDef;
	}

	/** Adjusts the info template's query items; nothing here. */
	protected void customQueryDefs(QueryDef[] queryDefs) {
	}

	public BillForm getInfoBillForm() {
		if (infoBillForm == null)
			infoBillForm = new BillForm(getInfoBillDef().getFormDefs()[0], getInfoBillDef().getFieldDefSources()[0],
					createFormModel(getInfoBillDef().getFieldDefSources()[0], infoClass()), this);
		return infoBillForm;
	}

	/** The list of infos; a double click opens one. */
	public BillTable getInfoBillTable() {
		if (infoBillTable == null) {
			infoBillTable = new BillTable(getInfoBillDef().getTableDefs()[0], getInfoBillDef().getFieldDefSources()[0], infoClass());
			infoBillTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting())
						changeButtonState();
				}
			});
			infoBillTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (!e.isConsumed() && e.getClickCount() >= 2 && getInfoBillTable().getSelectedObjects().length == 1)
						onButtonClicked("InfoCard");
				}
			});
		}
		return infoBillTable;
	}

	public QueryCardPanel getInfoQueryCardPanel() {
		if (infoQueryCard == null && getInfoBillDef().getQueryDefs().length > 0)
			infoQueryCard = new QueryCardPanel(getInfoBillDef().getQueryDefs()[0], 2, getClientENV().getPk_org());
		return infoQueryCard;
	}

	/** The info query fields with Query and Reset; null without an info query definition. */
	public MyTaskPanelGroup getInfoQueryPanel() {
		if (infoQueryPanel == null && getInfoQueryCardPanel() != null) {
			infoQueryPanel = new MyTaskPanelGroup();
			infoQueryPanel.setTitle("查询条件", null);
			JButton query = new JButton("查询");
			query.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onButtonClicked("InfoQuery");
				}
			});
			JButton clear = new JButton("重置");
			clear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getInfoQueryCardPanel().clear();
				}
			});
			infoQueryPanel.addTopCommond(query);
			infoQueryPanel.addTopCommond(clear);
			infoQueryPanel.addComponent(getInfoQueryCardPanel().getPanel());
		}
		return infoQueryPanel;
	}

	public MyTaskPanelGroup getInfoListMainPanel() {
		if (infoListPanel == null) {
			infoListPanel = new MyTaskPanelGroup();
			infoListPanel.setTitle(getInfoBillDef().getTitle(), null);
			infopnbar = new NewPageNavigationBar();
			infopageInfo = infopnbar.getPageInfo();
			JPanel view = new JPanel(new BorderLayout());
			if (isPagination())
				view.add(infopnbar, BorderLayout.NORTH);
			view.add(new JScrollPane(getInfoBillTable().getTable()), BorderLayout.CENTER);
			infoListPanel.addComponent(view);
		}
		return infoListPanel;
	}

	/** The opened info's bills, under the buttons getEditMainPanelButton gives. */
	public MyTaskPanelGroup getEditMainPanel() {
		if (tablePanel == null) {
			tablePanel = new MyTaskPanelGroup();
			tablePanel.setTitle("详细信息列表", null);
			billView = new JPanel(new BorderLayout());
			dateTablesp = new JScrollPane(getBillTable().getTable());
			sp = dateTablesp;
			if (isPagination())
				billView.add(getMainPagenavigationBar(), BorderLayout.NORTH);
			billView.add(dateTablesp, BorderLayout.CENTER);
			tablePanel.addComponent(billView);
			JButton[] buttons = getEditMainPanelButton();
			for (int i = 0; i < buttons.length; i++)
				tablePanel.addTopCommond(buttons[i]);
		}
		return tablePanel;
	}

	/** The list of a business type's bills; the screen's own list here. */
	protected BillTable createBillTable(BusinesstypeRefVO businesstypeVO) {
		return getBillTable();
	}

	/** Buttons over the opened info's bills; none here. */
	public JButton[] getEditMainPanelButton() {
		return new JButton[0];
	}

	/** The list of infos; the opened info's form over its bills (and the selected bill's children); a bill's card. */
	protected JComponent createControl() {
		JTaskPane infoPane = new JTaskPane();
		infoPane.setLayout(new BorderLayout());
		infoPane.setOpaque(false);
		if (getInfoQueryPanel() != null)
			infoPane.add(getInfoQueryPanel(), BorderLayout.NORTH);
		infoPane.add(getInfoListMainPanel(), BorderLayout.CENTER);
		JTaskPane editPane = new JTaskPane();
		editPane.setLayout(new BorderLayout());
		editPane.setOpaque(false);
		getInfoBillForm().getControl();
		editPane.add(getInfoBillForm().getCardHeaderPanel(), BorderLayout.NORTH);
		editPane.add(getEditMainPanel(), BorderLayout.CENTER);
		if (getChildBillTable().length > 0)
			editPane.add(getListBodyPanel(), BorderLayout.SOUTH);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		managerPanel.add(cardScrollPane, FORM);
		infoListScrollPane = new JScrollPane();
		editListScrollPane = new JScrollPane();
		listScrollPane = editListScrollPane;
		managerPanel.add(infoPane, INFOVIEW);
		managerPanel.add(editPane, VIEW);
		currentView = INFOVIEW;
		layout.show(managerPanel, INFOVIEW);
		return managerPanel;
	}

	/** The condition every info query starts with; none here. */
	public String getInfoInitWhere() {
		return null;
	}

	public String getCustomInfoWhere() {
		return customInfoWhere;
	}

	public void setCustomInfoWhere(String customInfoWhere) {
		this.customInfoWhere = customInfoWhere;
	}

	/** The workflow's condition on the infos; none here. */
	public String getWorkFlowSql() {
		return null;
	}

	/** "from &lt;info class&gt; vo where" the init, link, workflow conditions and this one, joined. */
	public String getInfoFinalSql(String where) {
		return "from " + infoClass().getName() + " vo where "
				+ and(and(and(getInfoInitWhere(), getCustomInfoWhere()), getWorkFlowSql()), where);
	}

	public List infoquery(String where) {
		return getInfoBusinessProxy().query(getInfoFinalSql(where));
	}

	public AbstractValueObject getInfoBillObject() {
		return infoBillObject;
	}

	/** Lists the infos of the info query fields. */
	public void onInfoQuery() {
		List list = infoquery(getInfoQueryCardPanel() == null ? null : getInfoQueryCardPanel().getWhereSql());
		getInfoBillTable().clear();
		getInfoBillTable().addAll(list);
		getInfoListMainPanel();
		infopageInfo.setM_iCurrentPage(1);
		infopageInfo.setM_iTotalPage(list.isEmpty() ? 0 : 1);
		infopageInfo.setM_iTotalRow(list.size());
		infopnbar.updateView();
	}

	public void init() {
		onInfoQuery();
		filterButton();
	}

	/** Opens the selected info: its form over its bills. */
	public void onInfoCard() {
		Object[] selected = getInfoBillTable().getSelectedObjects();
		if (selected.length == 0) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		infoCreatingNew = false;
		infoBillObject = (AbstractValueObject) selected[0];
		switchEditMainView(infoBillObject);
		SQLWhere = null;
		refresh();
	}

	/** Shows the info in the form over its bills; the opened info through refreshInfoBillObject (a screen shows it in the template of its kind). */
	public void switchEditMainView(Object formObject) {
		if (formObject != null && formObject == infoBillObject)
			refreshInfoBillObject(infoBillObject);
		else {
			getInfoBillForm().setFormObject(null);
			getInfoBillForm().setFormObject(formObject);
			getInfoBillForm().setEditable(false);
		}
		setIscard(false);
		currentView = VIEW;
		filterButton();
		layout.show(managerPanel, VIEW);
	}

	/** Back to the list of infos. */
	public void onInfoReturn() {
		infoBillObject = null;
		billObject = null;
		setIscard(false);
		getBillForm().setEditable(false);
		currentView = INFOVIEW;
		filterButton();
		layout.show(managerPanel, INFOVIEW);
	}

	public void switchToCardView(Object obj) {
		currentView = FORM;
		super.switchToCardView(obj);
	}

	/** Back to the opened info's bills (to the list of infos when none is open). */
	public void switchToListView() {
		if (infoBillObject == null) {
			onInfoReturn();
			return;
		}
		currentView = VIEW;
		super.switchToListView();
	}

	/** The bar shows what the current card does not hide. */
	public void filterButton() {
		if (!INFOVIEW.equals(currentView)) {
			super.filterButton();
			return;
		}
		List hidden = Arrays.asList(getFilterInfoListButton());
		List shown = new ArrayList();
		for (int i = 0; i < buttonObjects.length; i++)
			if (!hidden.contains(buttonObjects[i].getCode()))
				shown.add(buttonObjects[i]);
		setButtons((ButtonObject[]) shown.toArray(new ButtonObject[0]));
	}

	/** Codes of the buttons the list of infos hides. */
	protected String[] getFilterInfoListButton() {
		return new String[0];
	}

	/** The info is the opened info, shown in its form and its list row. */
	protected void refreshInfoBillObject(AbstractValueObject o) {
		infoBillObject = o;
		if (o != null)
			getInfoBillTable().updateTableObject(o);
		getInfoBillForm().setFormObject(null);
		getInfoBillForm().setFormObject(o);
		getInfoBillForm().setEditable(false);
	}
}
