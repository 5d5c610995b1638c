// Stand-in for the gbu platform's bill list: a table of value objects, one column per table item; its rows may be edited in place.
package gbu.ui.foundation.table;

import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.pub.beans.UIComboBox;
import gbu.util.foundation.EnumUtil;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.richclient.table.TableSortIndicator;

/**
 * A reference column is edited with a picker (BillRefCellEditor), an enum column with a combo of its labels, a
 * column of component ComboBox with a combo the screen fills or the user types in, a Boolean column with a check box,
 * any other with text converted to the property's type.
 */
public class BillTable extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private TableDef tableDef;

	/** The field definitions of the columns. */
	public FieldDefSource pds;

	private BillTableModel model;

	private JTable table;

	/** Asked before a cell is edited. */
	public interface EditHook {
		/** 1 the cell may be edited, 0 not, -1 as the table says. */
		int isCellEditable(BillTable table, int row, int column);

		/** Prepares the editor of the row's field. */
		void prepareCellEdit(BillTable table, Component editor, int row, String field);
	}

	private EditHook editHook;

	public void setEditHook(EditHook editHook) {
		this.editHook = editHook;
	}

	public BillTable(TableDef tableDef, FieldDefSource fds) {
		this(tableDef, fds, null);
	}

	/** voClass: the rows' class (the types the cells are converted to). */
	public BillTable(TableDef tableDef, FieldDefSource fds, Class voClass) {
		this.tableDef = tableDef;
		this.pds = fds;
		model = new BillTableModel(tableDef.getProperties(), fds, voClass);
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			/** An edit in the table is the user's. */
			public void setValueAt(Object value, int row, int column) {
				model.userSetValueAt(value, convertRowIndexToModel(row), convertColumnIndexToModel(column));
			}

			/** The edit hook may lock a cell (0) or open it (1); -1: as the table says. */
			public boolean isCellEditable(int row, int column) {
				int hooked = editHook == null ? -1 : editHook.isCellEditable(BillTable.this, convertRowIndexToModel(row), convertColumnIndexToModel(column));
				return hooked < 0 ? super.isCellEditable(row, column) : hooked > 0 && model.isEditable();
			}

			public Component prepareEditor(TableCellEditor editor, int row, int column) {
				Component c = super.prepareEditor(editor, row, column);
				if (editHook != null)
					editHook.prepareCellEdit(BillTable.this, c, convertRowIndexToModel(row), tableDef.getProperties()[convertColumnIndexToModel(column)]);
				return c;
			}
		};
		table.setAutoCreateRowSorter(true);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		new TableSortIndicator(table);
		for (int i = 0; i < model.getColumnCount(); i++) {
			FieldDef def = model.getFieldDef(i);
			TableColumn column = table.getColumnModel().getColumn(i);
			if (def != null && def.getRef() != null) {
				UIRefPane ref = new UIRefPane();
				if (UIRefPane.CALENDAR.equals(def.getRef()))
					ref.setRefNodeName(UIRefPane.CALENDAR);
				else
					try {
						ref.setRefModel((BaseRefModel) Class.forName(def.getRef()).getDeclaredConstructor().newInstance());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				column.setCellEditor(new BillRefCellEditor(ref, model));
			} else if (def != null && def.getEnumType() == null && "ComboBox".equalsIgnoreCase(def.getComponent())) {
				JComboBox box = new UIComboBox();
				box.setEditable(true);
				column.setCellEditor(new DefaultCellEditor(box));
			} else if (def != null && def.getEnumType() != null) {
				final Class enumClass;
				try {
					enumClass = Class.forName(def.getEnumType());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				JComboBox box = new UIComboBox() {
					private static final long serialVersionUID = 1L;

					/** The chosen value's code (as the platform's combo boxes give it), shown by its label. */
					public Object getSelectedItem() {
						Object item = super.getSelectedItem();
						return item instanceof LabeledEnum ? ((LabeledEnum) item).getCode() : item;
					}
				};
				box.setRenderer(new DefaultListCellRenderer() {
					private static final long serialVersionUID = 1L;

					public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
						String label = value instanceof LabeledEnum ? null : EnumUtil.getLabel(enumClass, value);
						return super.getListCellRendererComponent(list, label == null ? value : label, index, selected, focus);
					}
				});
				box.addItem("");
				box.putClientProperty(BinderReg.ENUM_CLASS, enumClass);
				for (Iterator it = EnumUtil.getEnums(enumClass).iterator(); it.hasNext();)
					box.addItem(it.next());
				column.setCellEditor(new DefaultCellEditor(box));
			}
		}
		setViewportView(table);
	}

	public JTable getTable() {
		return table;
	}

	public BillTableModel getModel() {
		return model;
	}

	public TableDef getTableDef() {
		return tableDef;
	}

	public ListSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}

	/** The first selected row (in the model's order), or -1. */
	public int getSelectionRow() {
		int row = table.getSelectedRow();
		return row < 0 ? -1 : table.convertRowIndexToModel(row);
	}

	/** The column (model index) of the property, or -1. */
	public int getPorpAtIndex(String property) {
		return Arrays.asList(tableDef.getProperties()).indexOf(property);
	}

	/** The selected rows' objects, in table order. */
	public Object[] getSelectedObjects() {
		int[] rows = table.getSelectedRows();
		Object[] objs = new Object[rows.length];
		for (int i = 0; i < rows.length; i++)
			objs[i] = model.getObject(table.convertRowIndexToModel(rows[i]));
		return objs;
	}

	public boolean isEditable() {
		return model.isEditable();
	}

	public void setEditable(boolean editable) {
		if (!editable)
			stopEdit();
		model.setEditable(editable);
	}

	/** Ends the cell edit under way, keeping what was typed. */
	public void stopEdit() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	/** Puts what is being typed into the row. */
	public void flush() {
		stopEdit();
	}

	public void commit() {
		stopEdit();
	}

	/** Drops the cell edit under way. */
	public void canceledEdit() {
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
	}

	public void clear() {
		canceledEdit();
		model.clear();
	}

	/** Adds the rows; null (e.g. an import closed before it gave rows) adds none. */
	public void addAll(Collection list) {
		if (list != null)
			model.addRows(list);
	}

	public void handleNewObject(Object obj) {
		model.addRow(obj);
		int row = table.convertRowIndexToView(model.getRowCount() - 1);
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	/** Replaces the row that is (or has the same primary key as) the object. */
	public void updateTableObject(Object obj) {
		model.replace(obj);
	}

	public void handleDeletedObject(Object obj) {
		model.remove(obj);
	}

	public void handleDeleteAllObject(Object[] objs) {
		for (int i = 0; i < objs.length; i++)
			model.remove(objs[i]);
	}

	public void remove(Object obj) {
		canceledEdit();
		model.remove(obj);
	}
}
