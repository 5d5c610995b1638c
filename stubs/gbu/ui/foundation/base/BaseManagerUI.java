// Stand-in for the gbu platform's list-and-card screen: a bill list, a card form, query, export and the generic buttons.
package gbu.ui.foundation.base;

import gbu.ui.foundation.query.QueryDialog;
import gbu.ui.foundation.table.BillTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class BaseManagerUI extends BaseBillUI {

	private static final long serialVersionUID = 1L;

	protected BillTable billTable;

	/** The condition of the last query; it narrows getInitWhere(). */
	protected String SQLWhere;

	private CardLayout cards = new CardLayout();

	private JPanel views = new JPanel(cards);

	private boolean cardView;

	protected void initUI() {
		setLayout(new BorderLayout());
		add(createToolBar(getBillDef().getButtons()), BorderLayout.NORTH);
		views.add(getBillTable(), "list");
		views.add(new JScrollPane(getBillForm()), "card");
		add(views, BorderLayout.CENTER);
	}

	public BillTable getBillTable() {
		if (billTable == null) {
			billTable = new BillTable(getBillDef().getTableDefs()[0], getFieldDefSource());
			billTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					Object[] selected = billTable.getSelectedObjects();
					if (!cardView)
						billObject = selected.length == 0 ? null : selected[0];
				}
			});
			billTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && billObject != null)
						onCard();
				}
			});
		}
		return billTable;
	}

	/** The init condition and the last query's, joined. */
	public String getSQLWhere() {
		String init = getInitWhere();
		boolean hasInit = init != null && init.trim().length() > 0;
		boolean hasQuery = SQLWhere != null && SQLWhere.trim().length() > 0;
		if (hasInit && hasQuery)
			return "(" + init + ") and (" + SQLWhere + ")";
		return hasInit ? init : (hasQuery ? SQLWhere : null);
	}

	public List paginationQuery(String where) {
		List list = query(where);
		billTable.getModel().clear();
		billTable.getModel().addRows(list);
		billObject = null;
		return list;
	}

	public void refresh() {
		paginationQuery(getSQLWhere());
	}

	public void switchToCardView(Object obj) {
		cardView = true;
		getBillForm().setFormObject(obj);
		getBillForm().setEditable(false);
		cards.show(views, "card");
	}

	public void switchToListView() {
		cardView = false;
		cards.show(views, "list");
	}

	public boolean isCardView() {
		return cardView;
	}

	/** The new object is not the bill object until it is saved. */
	public void onAdd() {
		billObject = null;
		setCreatingNew(true);
		switchToCardView(newFormObject());
		getBillForm().setEditable(true);
		setFieldState();
	}

	/** The base edit, shown in the card. */
	public void onEdit() {
		if (billObject != null) {
			cardView = true;
			cards.show(views, "card");
		}
		super.onEdit();
	}

	protected void afterSave(Object saved) {
		if (isCreatingNew())
			getBillTable().handleNewObject(saved);
		else
			getBillTable().updateTableObject(saved);
	}

	public void onCancel() {
		if (isCreatingNew()) {
			setCreatingNew(false);
			getBillForm().setEditable(false);
			Object[] selected = getBillTable().getSelectedObjects();
			billObject = selected.length == 0 ? null : selected[0];
			switchToListView();
		} else {
			super.onCancel();
		}
	}

	/** Deletes the selected rows in the list, or the shown object in the card, once the user agrees. */
	public void onDelete() {
		Object[] vos = cardView ? (billObject == null ? new Object[0] : new Object[] { billObject })
				: getBillTable().getSelectedObjects();
		if (vos.length == 0) {
			show_MSG_DLG("请先选择要删除的记录");
			return;
		}
		if (show_YESNO_DLG("是否确认删除") != 0)
			return;
		for (Object vo : vos) {
			getBusinessProxy().delete(vo);
			getBillTable().handleDeletedObject(vo);
		}
		billObject = null;
		switchToListView();
	}

	public void onQuery() {
		QueryDialog dlg = new QueryDialog(this, getBillDef().getQueryDefs()[0], getFieldDefSource(), getBillObjectClass());
		if (!dlg.showModal())
			return;
		SQLWhere = dlg.getWhere();
		refresh();
		switchToListView();
	}

	public void onCard() {
		if (billObject == null) {
			show_MSG_DLG("请先选择一条记录");
			return;
		}
		switchToCardView(billObject);
	}

	public void onReturn() {
		getBillForm().setEditable(false);
		switchToListView();
	}

	/** Writes the list as it is shown to &lt;export dir&gt;/&lt;title&gt;.csv. */
	public void onExport() throws IOException {
		File file = new File(getClientENV().getUserExportDir(), getBillDef().getTitle() + ".csv");
		JTable table = getBillTable().getTable();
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
		show_MSG_DLG("已导出到:" + file.getPath());
	}

	private static String csv(Object v) {
		return "\"" + String.valueOf(v).replace("\"", "\"\"") + "\"";
	}
}
