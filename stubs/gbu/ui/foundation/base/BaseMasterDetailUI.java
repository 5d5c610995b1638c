// Stand-in for the gbu platform's master-detail screen: a list of heads over the selected head's child tables, and a card of the head with a tab per child table.
package gbu.ui.foundation.base;

import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.TabBillForm;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.l2fprod.common.swing.JTaskPane;

public abstract class BaseMasterDetailUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;

	/** The card: the head's form over a tab per child table. */
	protected TabBillForm billForm;

	/** The page each list-body child table shows. */
	protected PageInfo[] bodyPi;

	private BillTable[] childBillTables;

	private MyTaskPanelGroup listBodyPanel;

	/** No field here has an initializer: BaseBillUI's constructor builds the screen before they would run. */
	private Map bodyPnbars;

	/** The list of heads with the selected head's child tables under it, and the card. */
	protected JComponent createControl() {
		JTaskPane listPane = new JTaskPane();
		listPane.setLayout(new BorderLayout());
		listPane.setOpaque(false);
		if (getQueryPanel() != null)
			listPane.add(getQueryPanel(), BorderLayout.NORTH);
		JPanel lists = new JPanel(new BorderLayout());
		lists.setOpaque(false);
		lists.add(getListMainPanel(), BorderLayout.CENTER);
		if (getChildBillTable().length > 0)
			lists.add(getListBodyPanel(), BorderLayout.SOUTH);
		listPane.add(lists, BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		managerPanel.add(cardScrollPane, FORM);
		listScrollPane = new JScrollPane();
		managerPanel.add(listPane, VIEW);
		layout.show(managerPanel, VIEW);
		return managerPanel;
	}

	/**
	 * The head's form (form 0, field source 0) with child table i from table i+1 and field source i+1; the line
	 * buttons of a tab (isViewChildToolsBar) add and delete lines of that tab.
	 */
	public TabBillForm getBillForm() {
		if (billForm == null) {
			TableDef[] tables = getBillDef().getTableDefs();
			FieldDefSource[] sources = getBillDef().getFieldDefSources();
			int n = Math.max(0, tables.length - 1);
			TableDef[] childTables = new TableDef[n];
			FieldDefSource[] childSources = new FieldDefSource[n];
			boolean[] toolBars = new boolean[n];
			boolean[] pnBars = new boolean[n];
			for (int i = 0; i < n; i++) {
				childTables[i] = tables[i + 1];
				childSources[i] = sources[i + 1];
				toolBars[i] = isViewChildToolsBar(i);
				pnBars[i] = isViewChildPagenavigationBar(i);
			}
			billForm = new TabBillForm(getBillDef().getFormDefs()[0], getFieldDefSource(), createFormModel(getFieldDefSource()),
					childTables, childSources, toolBars, pnBars, this);
			for (int i = 0; i < n; i++)
				if (toolBars[i]) {
					lineButton(billForm.getAddLineButtons()[i], i, "Addline");
					lineButton(billForm.getDelLineButtons()[i], i, "Deleteline");
				}
		}
		return billForm;
	}

	private void lineButton(JButton button, final int tab, final String code) {
		if (button != null)
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (getBillForm().getTab() != null)
						getBillForm().getTab().setSelectedIndex(tab);
					onButtonClicked(code);
				}
			});
	}

	protected BillForm currentForm() {
		return billForm;
	}

	/** A new row of child table tab for this head; by default an object of the table's vo class. */
	public Object newChildFormObject(Object head, int tab) {
		String vo = getBillDef().getTableDefs()[tab + 1].getVo();
		try {
			return vo == null ? null : Class.forName(vo).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the card's child tabs show their line buttons (by default they do). */
	public boolean isViewChildToolsBar() {
		return true;
	}

	public boolean isViewChildToolsBar(int i) {
		return isViewChildToolsBar();
	}

	public boolean isViewChildPagenavigationBar(int i) {
		return false;
	}

	/** The head's Set property that holds child i: the table's property, else the class's i-th Set field (as TabBillForm). */
	protected String getChildProperty(int i) {
		String property = getBillDef().getTableDefs()[i + 1].getProperty();
		if (property != null)
			return property;
		int k = 0;
		for (Field f : getBillObjectClass().getDeclaredFields())
			if (Set.class.isAssignableFrom(f.getType()) && k++ == i)
				return f.getName();
		return null;
	}

	/** Child i's rows of the head. */
	protected List getChildRows(Object head, int i) {
		String property = getChildProperty(i);
		Collection rows = head == null || property == null ? null : (Collection) ValueObjectUtil.getProperty(head, property);
		return rows == null ? new ArrayList() : new ArrayList(rows);
	}

	/** A new row of the current tab. */
	public void onAddline() {
		int index = getBillForm().getTab() == null ? 0 : getBillForm().getTab().getSelectedIndex();
		getBillForm().addLine(index, newChildFormObject(getBillForm().getFormObject(), index));
	}

	/** Deletes the selected rows of the current tab. */
	public void onDeleteline() {
		int index = getBillForm().getTab() == null ? 0 : getBillForm().getTab().getSelectedIndex();
		getBillForm().deleteLine(index);
	}

	/** The head is the bill object; its children are shown in the list-body tables. */
	protected void refreshBillObject(Object obj) {
		super.refreshBillObject(obj);
		for (int i = 0; i < getChildBillTable().length; i++) {
			if (bodyPi != null && i < bodyPi.length && bodyPi[i] != null) {
				bodyPi[i].setM_iCurrentPage(1);
				bodyPagination(bodyPi[i], i);
			} else {
				getChildBillTable()[i].clear();
				getChildBillTable()[i].addAll(getChildRows(obj, i));
			}
		}
	}

	/** The list tables of the selected head's children: child i from table i+1 and field source i+1. */
	public BillTable[] getChildBillTable() {
		if (childBillTables == null) {
			TableDef[] tables = getBillDef().getTableDefs();
			childBillTables = new BillTable[Math.max(0, tables.length - 1)];
			for (int i = 0; i < childBillTables.length; i++)
				childBillTables[i] = new BillTable(tables[i + 1], getBillDef().getFieldDefSources()[i + 1], getChildClass(i));
		}
		return childBillTables;
	}

	/** The table's vo, else the element type of the head's Set (Set&lt;ChildVO&gt;), else the class of a new row. */
	private Class getChildClass(int i) {
		try {
			String vo = getBillDef().getTableDefs()[i + 1].getVo();
			if (vo != null)
				return Class.forName(vo);
			String property = getChildProperty(i);
			Type type = property == null ? null : getBillObjectClass().getDeclaredField(property).getGenericType();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class)
				return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
			Object child = newChildFormObject(null, i);
			return child == null ? Object.class : child.getClass();
		} catch (Exception e) {
			return Object.class;
		}
	}

	/** The group of the list-body child tables, a tab each (with its navigation bar when paged). */
	public MyTaskPanelGroup getListBodyPanel() {
		if (listBodyPanel == null) {
			listBodyPanel = new MyTaskPanelGroup();
			listBodyPanel.setTitle("明细", null);
			BillTable[] tables = getChildBillTable();
			bodyPi = new PageInfo[tables.length];
			JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < tables.length; i++) {
				JPanel panel = new JPanel(new BorderLayout());
				if (isViewChildPagenavigationBar(i)) {
					final int index = i;
					bodyPi[i] = new PageInfo();
					bodyPi[i].setM_iCurrentPage(1);
					bodyPi[i].setM_iRowCountPerPage(200);
					NewPageNavigationBar bar = getListBodyPagenavigationBar(i);
					bar.setPageInfo(bodyPi[i]);
					bar.addPageNavigationListener(new PageNavigationAdapter(bodyPi[i], this) {
						public void reLoadPage(PageInfo info) {
							bodyPagination(info, index);
						}
					});
					panel.add(bar, BorderLayout.NORTH);
				}
				// a few rows high, so that the list of heads over it keeps the room
				JScrollPane body = new JScrollPane(tables[i].getTable());
				body.setPreferredSize(new Dimension(0, 150));
				panel.add(body, BorderLayout.CENTER);
				String title = getBillDef().getTableDefs()[i + 1].getTitle();
				tabs.addTab(title == null ? "明细" + (i + 1) : title, panel);
			}
			listBodyPanel.addComponent(tabs);
		}
		return listBodyPanel;
	}

	public JScrollPane getListMainSp() {
		getListMainPanel();
		return sp;
	}

	public NewPageNavigationBar getListMainPagenavigationBar() {
		return getMainPagenavigationBar();
	}

	public NewPageNavigationBar getListBodyPagenavigationBar(int i) {
		if (bodyPnbars == null)
			bodyPnbars = new HashMap();
		NewPageNavigationBar bar = (NewPageNavigationBar) bodyPnbars.get(Integer.valueOf(i));
		if (bar == null) {
			bar = new NewPageNavigationBar();
			bodyPnbars.put(Integer.valueOf(i), bar);
		}
		return bar;
	}

	/** Shows this page of the selected head's child rows in list-body table index. */
	public void bodyPagination(PageInfo info, int index) {
		List rows = getChildRows(getBillObject(), index);
		int per = info.getM_iRowCountPerPage();
		info.setM_iTotalRow(rows.size());
		info.setM_iTotalPage((rows.size() + per - 1) / per);
		int start = Math.min(rows.size(), per * (Math.max(1, info.getM_iCurrentPage()) - 1));
		int end = Math.min(rows.size(), start + per);
		info.setM_iStartRow(start);
		info.setM_iEndRow(end);
		getChildBillTable()[index].clear();
		getChildBillTable()[index].addAll(rows.subList(start, end));
		getListBodyPagenavigationBar(index).updateView();
	}

	/** Hides the navigation bars of the list-body tables. */
	public void removeBodyPnbar() {
		for (int i = 0; i < getChildBillTable().length; i++)
			getListBodyPagenavigationBar(i).setVisible(false);
	}
}
