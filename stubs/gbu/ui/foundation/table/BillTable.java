// Stand-in for the gbu platform's bill list: a table of value objects, one column per table item.
package gbu.ui.foundation.table;

import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.TableDef;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BillTable extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private BillTableModel model;

	private JTable table;

	public BillTable(TableDef tableDef, FieldDefSource fds) {
		model = new BillTableModel(tableDef.getProperties(), fds);
		table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		setViewportView(table);
	}

	public JTable getTable() {
		return table;
	}

	public BillTableModel getModel() {
		return model;
	}

	/** The selected rows' objects, in table order. */
	public Object[] getSelectedObjects() {
		int[] rows = table.getSelectedRows();
		Object[] objs = new Object[rows.length];
		for (int i = 0; i < rows.length; i++)
			objs[i] = model.getObject(table.convertRowIndexToModel(rows[i]));
		return objs;
	}

	public void clear() {
		model.clear();
	}

	public void addAll(List list) {
		model.addRows(list);
	}

	public void handleNewObject(Object obj) {
		model.addRow(obj);
		int row = table.convertRowIndexToView(model.getRowCount() - 1);
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	/** Replaces the row that holds the same primary key. */
	public void updateTableObject(Object obj) {
		model.replace(obj);
	}

	public void handleDeletedObject(Object obj) {
		model.remove(obj);
	}
}
