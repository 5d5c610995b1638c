// Stand-in for the gbu platform's bill table model over a list of value objects; its cells may be edited.
package gbu.ui.foundation.table;

import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.enums.LabeledEnum;

public class BillTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private String[] properties;

	private FieldDefSource fds;

	/** The rows' class; null: read from the rows. */
	private Class voClass;

	private List rows = new ArrayList();

	private boolean editable;

	private List cellListeners = new ArrayList();

	/** column -&gt; the picker model that names the pks of a reference field kept as text */
	private Map refModels = new HashMap();

	/** Told of a cell the user edited: row and column of the model, the new and the old value. */
	public interface CellListener {
		void cellChanged(int row, int column, Object newValue, Object oldValue);
	}

	public BillTableModel(String[] properties, FieldDefSource fds) {
		this(properties, fds, null);
	}

	public BillTableModel(String[] properties, FieldDefSource fds, Class voClass) {
		this.properties = properties;
		this.fds = fds;
		this.voClass = voClass;
	}

	public String[] getProperties() {
		return properties;
	}

	public FieldDefSource getFieldDefSource() {
		return fds;
	}

	public FieldDef getFieldDef(int column) {
		return fds == null ? null : fds.getFieldDef(properties[column]);
	}

	/** The property's type, from the rows' class or the first row; null when unknown. */
	public Class getPropertyType(int column) {
		Class c = voClass != null ? voClass : rows.isEmpty() ? null : rows.get(0).getClass();
		return c == null ? null : ValueObjectUtil.getPropertyType(c, properties[column]);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return properties.length;
	}

	public String getColumnName(int column) {
		FieldDef def = getFieldDef(column);
		return def == null ? properties[column] : def.getLabel();
	}

	public Class getColumnClass(int column) {
		Class type = getPropertyType(column);
		return type == Boolean.class || type == boolean.class ? Boolean.class : Object.class;
	}

	/** The property's value as the table shows it: a reference (or the pk of one kept as text) its name, an enum code its label. */
	public Object getValueAt(int row, int column) {
		Object v = getRawValue(row, column);
		if (v instanceof Boolean || getColumnClass(column) == Boolean.class)
			return Boolean.valueOf(Boolean.TRUE.equals(v));
		FieldDef def = getFieldDef(column);
		if (v != null && def != null && def.getEnumType() != null) {
			try {
				String label = EnumUtil.getLabel(Class.forName(def.getEnumType()), v);
				if (label != null)
					return label;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		if (v instanceof AbstractRefDataVO)
			return ((AbstractRefDataVO) v).getShowName();
		if (v instanceof String && def != null && def.getRef() != null && !UIRefPane.CALENDAR.equals(def.getRef())) {
			BaseRefModel ref = (BaseRefModel) refModels.get(Integer.valueOf(column));
			try {
				if (ref == null)
					refModels.put(Integer.valueOf(column), ref = (BaseRefModel) Class.forName(def.getRef()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ref.setPkValue((String) v);
			if (ref.getRefNameValue() != null)
				return ref.getRefNameValue();
		}
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		return v == null ? "" : v.toString();
	}

	/** The property's own value; null for a property the row lacks. */
	public Object getRawValue(int row, int column) {
		BeanWrapperImpl bw = new BeanWrapperImpl(rows.get(row));
		return bw.isReadableProperty(properties[column]) ? bw.getPropertyValue(properties[column]) : null;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** While the table is editable, a field not defined editable="false". */
	public boolean isCellEditable(int row, int column) {
		FieldDef def = getFieldDef(column);
		return editable && (def == null || def.isEditable());
	}

	/**
	 * Sets the row's property: an enum value gives its code, a reference value its pk where the property is a
	 * text, a text is converted to the property's type. A text that is no value of the type is refused.
	 */
	public void setValueAt(Object value, int row, int column) {
		Class type = getPropertyType(column);
		if (value instanceof LabeledEnum)
			value = ((LabeledEnum) value).getCode();
		if (value instanceof AbstractRefDataVO && type != null && !type.isInstance(value))
			value = ((AbstractRefDataVO) value).getPk();
		if (value != null && type != null && !type.isInstance(value) && !type.isPrimitive()) {
			try {
				value = BinderReg.convertText(value.toString(), type);
			} catch (IllegalArgumentException e) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		if ("".equals(value) && type != String.class)
			value = null;
		ValueObjectUtil.setProperty(rows.get(row), properties[column], value);
		fireTableRowsUpdated(row, row);
	}

	public void addCellListener(CellListener l) {
		cellListeners.add(l);
	}

	/** A user's edit of a cell: set, then told to the listeners. */
	public void userSetValueAt(Object value, int row, int column) {
		Object old = getRawValue(row, column);
		setValueAt(value, row, column);
		Object now = getRawValue(row, column);
		if (now == null ? old != null : !now.equals(old))
			for (int i = 0; i < cellListeners.size(); i++)
				((CellListener) cellListeners.get(i)).cellChanged(row, column, now, old);
	}

	public Object getObject(int row) {
		return rows.get(row);
	}

	public Object getRow(int row) {
		return rows.get(row);
	}

	public List getRows() {
		return rows;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public void addRows(Collection list) {
		rows.addAll(list);
		fireTableDataChanged();
	}

	public void addRow(Object obj) {
		rows.add(obj);
		fireTableDataChanged();
	}

	/** The row that is this object, else the one with the same primary key; -1 when none. */
	public int indexOf(Object obj) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i) == obj)
				return i;
		String pk = obj instanceof AbstractValueObject ? ((AbstractValueObject) obj).getPrimaryKey() : null;
		for (int i = 0; pk != null && i < rows.size(); i++)
			if (pk.equals(((AbstractValueObject) rows.get(i)).getPrimaryKey()))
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
		if (i >= 0)
			remove(i);
	}

	public void remove(int row) {
		rows.remove(row);
		fireTableDataChanged();
	}
}
