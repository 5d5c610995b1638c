// Stand-in for the gbu platform's reference cell editor: a picker in a table cell, its value the picked row.
package gbu.ui.foundation.table;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class BillRefCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private UIRefPane refPane;

	private BillTableModel model;

	public BillRefCellEditor(UIRefPane refPane, BillTableModel model) {
		this.refPane = refPane;
		this.model = model;
		refPane.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				stopCellEditing();
			}
		});
	}

	/** The picker (a UIRefPane). */
	public Component getComponent() {
		return refPane;
	}

	/** Shows the cell's own value (a reference value or a pk). */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Object raw = model.getRawValue(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
		if (raw instanceof AbstractRefDataVO)
			refPane.setVO((AbstractRefDataVO) raw);
		else
			refPane.setPK(raw == null ? null : raw.toString());
		return refPane;
	}

	/** The picked row's reference value; for a date field, the date. */
	public Object getCellEditorValue() {
		return refPane.getRefModel() == null ? refPane.getRefPK() : refPane.getVO();
	}
}
