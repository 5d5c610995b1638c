// Stand-in for the gbu platform's list-and-card screen: a bill list ("VIEW") and a card form ("FORM"), query, paging, export and the generic buttons.
package gbu.ui.foundation.base;

import gbu.ui.foundation.beans.BaseQueryDialog;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.query.QueryDialog;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.pub.beans.UIDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.l2fprod.common.swing.JTaskPane;

public abstract class BaseManagerUI extends BaseBillUI {

	private static final long serialVersionUID = 1L;

	/** Card of managerPanel that holds the form. */
	public static final String FORM = "FORM";

	/** Card of managerPanel that holds the list. */
	public static final String VIEW = "VIEW";

	protected JPanel managerPanel;

	protected CardLayout layout;

	protected JScrollPane cardScrollPane;

	protected JScrollPane listScrollPane;

	/** The list's group: the navigation bar (when paged) over the table. */
	protected MyTaskPanelGroup tablePanel;

	protected JPanel billView;

	protected JScrollPane sp;

	protected BillTable billTable;

	/** The query fields' group over the list (query definition card="true"). */
	protected MyTaskPanelGroup queryCardPanel;

	protected QueryCardPanel queryCard;

	protected BaseQueryDialog queryDialog;

	protected NewPageNavigationBar pnbar;

	protected PageNavigationAdapter pagena;

	protected PageInfo pageInfo;

	/** The list (with the query fields over it) and the card. */
	protected JComponent createControl() {
		JTaskPane listPane = new JTaskPane();
		listPane.setLayout(new BorderLayout());
		listPane.setOpaque(false);
		if (getQueryPanel() != null)
			listPane.add(getQueryPanel(), BorderLayout.NORTH);
		listPane.add(getListMainPanel(), BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		managerPanel.add(cardScrollPane, FORM);
		listScrollPane = new JScrollPane();
		managerPanel.add(listPane, VIEW);
		layout.show(managerPanel, VIEW);
		return managerPanel;
	}

	public MyTaskPanelGroup getListMainPanel() {
		if (tablePanel == null) {
			tablePanel = new MyTaskPanelGroup();
			tablePanel.setTitle(getBillDef().getTitle(), null);
			billView = new JPanel(new BorderLayout());
			sp = new JScrollPane(getBillTable().getTable());
			getMainPagenavigationBar();
			if (isPagination())
				billView.add(getMainPagenavigationBar(), BorderLayout.NORTH);
			billView.add(sp, BorderLayout.CENTER);
			tablePanel.addComponent(billView);
		}
		return tablePanel;
	}

	/** Pages of 20 rows (a screen without paging: one page of every row); a page change queries that page. */
	public NewPageNavigationBar getMainPagenavigationBar() {
		if (pnbar == null) {
			pnbar = new NewPageNavigationBar();
			pageInfo = new PageInfo();
			pageInfo.setM_iCurrentPage(1);
			pageInfo.setM_iRowCountPerPage(isPagination() ? 20 : Integer.MAX_VALUE);
			pnbar.setPageInfo(pageInfo);
			pagena = new PageNavigationAdapter(pageInfo, this) {
				public void reLoadPage(PageInfo info) {
					paginationQuery(getSQLWhere());
				}
			};
			pnbar.addPageNavigationListener(pagena);
		}
		return pnbar;
	}

	/** One selected row is the bill object (none or several: no bill object); a double click opens the card. */
	public BillTable getBillTable() {
		if (billTable == null) {
			billTable = new BillTable(getBillDef().getTableDefs()[0], getFieldDefSource(), getBillObjectClass());
			billTable.getTable().getSelectionModel().addListSelectionListener(new BillListSelectionListener(this));
			billTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (!e.isConsumed() && e.getClickCount() >= 2 && getBillObject() != null) {
						onCard();
						changeButtonState();
					}
				}
			});
		}
		return billTable;
	}

	/** One selected row of the list is the screen's bill object; none or several: no bill object. */
	public static class BillListSelectionListener implements ListSelectionListener {

		private BaseManagerUI ui;

		public BillListSelectionListener(BaseManagerUI ui) {
			this.ui = ui;
		}

		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting() || ui.isIscard())
				return;
			Object[] selected = ui.getBillTable().getSelectedObjects();
			ui.refreshBillObject(selected.length == 1 ? selected[0] : null);
			ui.changeButtonState();
		}
	}

	/** The query fields over the list, when the query definition asks for them (card="true"). */
	public MyTaskPanelGroup getQueryPanel() {
		if (queryCardPanel == null && isQueryCard() && getQueryCardPanel() != null) {
			queryCardPanel = new MyTaskPanelGroup();
			queryCardPanel.setTitle("查询条件", null);
			JButton[] buttons = getQueryPaneButton();
			for (int i = 0; buttons != null && i < buttons.length; i++)
				queryCardPanel.addTopCommond(buttons[i]);
			queryCardPanel.addComponent(getQueryCardPanel().getPanel());
		}
		return queryCardPanel;
	}

	private boolean isQueryCard() {
		QueryDef[] defs = getBillDef().getQueryDefs();
		return defs.length > 0 && defs[0].isCard();
	}

	public QueryCardPanel getQueryCardPanel() {
		if (queryCard == null && getBillDef().getQueryDefs().length > 0)
			queryCard = new QueryCardPanel(getBillDef().getQueryDefs()[0], 2, getClientENV().getPk_org());
		return queryCard;
	}

	/** Query and Reset over the query fields. */
	public JButton[] getQueryPaneButton() {
		JButton query = new JButton("查询");
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onButtonClicked("Query");
			}
		});
		JButton clear = new JButton("重置");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getQueryCardPanel().clear();
			}
		});
		codeToJButton.put("Reset", clear);
		return new JButton[] { query, clear };
	}

	public BaseQueryDialog getQueryDialog() {
		if (queryDialog == null && getBillDef().getQueryDefs().length > 0)
			queryDialog = new BaseQueryDialog(this, null, getBillDef().getQueryDefs()[0]);
		return queryDialog;
	}

	public void switchToCardView(Object obj) {
		setIscard(true);
		getBillForm().setFormObject(null);
		getBillForm().setFormObject(obj);
		filterButton();
		layout.show(managerPanel, FORM);
	}

	public void switchToListView() {
		setIscard(false);
		getBillForm().setEditable(false);
		filterButton();
		layout.show(managerPanel, VIEW);
	}

	public boolean isCardView() {
		return isIscard();
	}

	/** Puts on the bar the buttons this view does not hide. */
	public void filterButton() {
		List hidden = Arrays.asList(isIscard() ? getFilterCardButton() : getFilterListButton());
		List shown = new ArrayList();
		for (int i = 0; i < buttonObjects.length; i++)
			if (!hidden.contains(buttonObjects[i].getCode()))
				shown.add(buttonObjects[i]);
		setButtons((gbu.ui.foundation.frame.ButtonObject[]) shown.toArray(new gbu.ui.foundation.frame.ButtonObject[0]));
	}

	/** Codes of the buttons the card hides. */
	protected String[] getFilterCardButton() {
		return new String[0];
	}

	/** Codes of the buttons the list hides. */
	protected String[] getFilterListButton() {
		return new String[0];
	}

	/** The rows of this condition (one page when paged) in the list; no row is the bill object then. */
	public List paginationQuery(String where) {
		List list;
		if (isPagination()) {
			getMainPagenavigationBar();
			String hql = getFinalSql(where);
			int size = getBusinessProxy().queryCount(getBillObjectClass(), hql);
			int per = pageInfo.getM_iRowCountPerPage();
			pageInfo.setM_iTotalRow(size);
			pageInfo.setM_iTotalPage((size + per - 1) / per);
			if (pageInfo.getM_iCurrentPage() > pageInfo.getM_iTotalPage())
				pageInfo.setM_iCurrentPage(Math.max(1, pageInfo.getM_iTotalPage()));
			int start = per * (pageInfo.getM_iCurrentPage() - 1);
			list = getBusinessProxy().pageQuery(hql, start, per);
			pageInfo.setM_iStartRow(start);
			pageInfo.setM_iEndRow(start + list.size());
			pnbar.updateView();
		} else {
			list = query(where);
		}
		getBillTable().clear();
		getBillTable().addAll(list);
		billObject = null;
		return list;
	}

	public List paginationQueryNoDialog(String where) {
		return paginationQuery(where);
	}

	protected void refresh() {
		paginationQuery(getSQLWhere());
	}

	/**
	 * Queries with the query fields (card="true"), or with the conditions a query dialog asks for: the screen's
	 * own getQueryDialog where it has one, else a dialog over its form's fields.
	 */
	public void onQuery() {
		if (!isQueryCard() && getBillDef().getQueryDefs().length > 0) {
			if (hasOwnQueryDialog()) {
				if (getQueryDialog().showModal() != UIDialog.ID_OK)
					return;
				SQLWhere = getQueryDialog().getWhereSql();
			} else {
				QueryDialog dlg = new QueryDialog(this, getBillDef().getQueryDefs()[0], getFieldDefSource(), getBillObjectClass());
				if (!dlg.showModal())
					return;
				SQLWhere = dlg.getWhere();
			}
		}
		if (pageInfo != null)
			pageInfo.setM_iCurrentPage(1);
		onQueryNoDialog();
		switchToListView();
	}

	private boolean hasOwnQueryDialog() {
		try {
			return getClass().getMethod("getQueryDialog").getDeclaringClass() != BaseManagerUI.class;
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	/** Queries again with the current conditions. */
	public void onQueryNoDialog() {
		if (isQueryCard())
			SQLWhere = getQueryCardPanel().getWhereSql();
		refresh();
	}

	/** The new object is not the bill object until it is saved. */
	public void onAdd() {
		billObject = null;
		setCreatingNew(true);
		Object obj = newFormObject();
		initNewObject(obj);
		switchToCardView(obj);
		getBillForm().setEditable(true);
		setFieldState();
	}

	/** Fills what the screen's base knows of a new object; nothing here. */
	protected void initNewObject(Object obj) {
	}

	/** The base edit, shown in the card. */
	public void onEdit() {
		if (billObject != null)
			switchToCardView(billObject);
		super.onEdit();
	}

	protected void showSaved(Object saved) {
		if (isCreatingNew())
			getBillTable().handleNewObject(saved);
		else
			getBillTable().updateTableObject(saved);
	}

	/** The object is the bill object, shown in the form and, when stored, in its list row. */
	protected void refreshBillObject(Object obj) {
		if (obj != null && billTable != null && !isSelected(obj))
			billTable.updateTableObject(obj);
		super.refreshBillObject(obj);
	}

	private boolean isSelected(Object obj) {
		Object[] selected = billTable.getSelectedObjects();
		for (int i = 0; i < selected.length; i++)
			if (selected[i] == obj)
				return true;
		return false;
	}

	public void onCancel() {
		if (isCreatingNew()) {
			setCreatingNew(false);
			getBillForm().setEditable(false);
			Object[] selected = getBillTable().getSelectedObjects();
			billObject = selected.length == 1 ? selected[0] : null;
			switchToListView();
		} else {
			super.onCancel();
		}
	}

	/** Deletes the selected rows in the list, or the shown object in the card, once the user agrees. */
	public void onDelete() {
		Object[] vos = isIscard() ? (billObject == null ? new Object[0] : new Object[] { billObject })
				: getBillTable().getSelectedObjects();
		if (vos.length == 0) {
			show_MSG_DLG("请先选择要删除的记录");
			return;
		}
		if (show_YESNO_DLG("是否确认删除") != 0)
			return;
		for (Object vo : vos) {
			delete(vo);
			getBillTable().handleDeletedObject(vo);
		}
		billObject = null;
		switchToListView();
	}

	/** Deletes every row of the current query, once the user agrees. */
	public void onDeleteAllConditioned() {
		List rows = query(getSQLWhere());
		if (rows.isEmpty() || show_YESNO_DLG("是否确认删除查询出的" + rows.size() + "条记录") != 0)
			return;
		for (int i = 0; i < rows.size(); i++)
			delete(rows.get(i));
		refresh();
	}

	public void onCard() {
		if (billObject == null) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		setCreatingNew(false);
		switchToCardView(billObject);
		getBillForm().setEditable(false);
	}

	public void onReturn() {
		switchToListView();
	}

	/** Opens the card of the object a link opened the screen on. */
	public void postInit() {
		if (initBillObject != null) {
			billObject = initBillObject;
			switchToCardView(initBillObject);
		}
	}

	/** Writes the list as it is shown to &lt;export dir&gt;/&lt;title&gt;.csv. */
	public void onExport() {
		File file = new File(getClientENV().getUserExportDir(), getBillDef().getTitle() + ".csv");
		JTable table = getBillTable().getTable();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				out.write('\ufeff');
				for (int c = 0; c < table.getColumnCount(); c++)
					out.write((c == 0 ? "" : ",") + csv(table.getColumnName(c)));
				out.write("\r\n");
				for (int r = 0; r < table.getRowCount(); r++) {
					for (int c = 0; c < table.getColumnCount(); c++)
						out.write((c == 0 ? "" : ",") + csv(table.getValueAt(r, c)));
					out.write("\r\n");
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		show_MSG_DLG("已导出到:" + file.getPath());
	}

	private static String csv(Object v) {
		return "\"" + String.valueOf(v).replace("\"", "\"\"") + "\"";
	}
}
