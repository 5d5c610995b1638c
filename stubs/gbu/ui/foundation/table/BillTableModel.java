// Stand-in for the gbu platform's bill table model over a list of value objects.
package gbu.ui.foundation.table;

import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.springframework.core.enums.LabeledEnum;

public class BillTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private String[] properties;

	private FieldDefSource fds;

	private List rows = new ArrayList();

	public BillTableModel(String[] properties, FieldDefSource fds) {
		this.properties = properties;
		this.fds = fds;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return properties.length;
	}

	public String getColumnName(int column) {
		FieldDef def = fds.getFieldDef(properties[column]);
		return def == null ? properties[column] : def.getLabel();
	}

	/** A reference shows its name, an enum code its label. */
	public Object getValueAt(int row, int column) {
		Object v = ValueObjectUtil.getProperty(rows.get(row), properties[column]);
		FieldDef def = fds.getFieldDef(properties[column]);
		if (v != null && def != null && def.getEnumType() != null) {
			for (Iterator it = BillForm.getLabeledEnums(def.getEnumType()).iterator(); it.hasNext();) {
				LabeledEnum e = (LabeledEnum) it.next();
				if (String.valueOf(e.getCode()).equals(v.toString()))
					return e.getLabel();
			}
		}
		if (v instanceof AbstractRefDataVO)
			return ((AbstractRefDataVO) v).getShowName();
		return v == null ? "" : v.toString();
	}

	public Object getObject(int row) {
		return rows.get(row);
	}

	public List getRows() {
		return rows;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public void addRows(List list) {
		rows.addAll(list);
		fireTableDataChanged();
	}

	public void addRow(Object obj) {
		rows.add(obj);
		fireTableDataChanged();
	}

	private int indexOf(Object obj) {
		String pk = ((AbstractValueObject) obj).getPrimaryKey();
		for (int i = 0; i < rows.size(); i++)
			if (pk != null && pk.equals(((AbstractValueObject) rows.get(i)).getPrimaryKey()))
				return i;
		return -1;
	}

	public void replace(Object obj) {
		int i = indexOf(obj);
		if (i >= 0) {
			rows.set(i, obj);
			fireTableRowsUpdated(i, i);
		}
	}

	public void remove(Object obj) {
		int i = indexOf(obj);
		if (i >= 0) {
			rows.remove(i);
			fireTableDataChanged();
		}
	}
}
