// Stand-in for the gbu platform's master-detail form: the head's fields, then one tab per child table, its rows a Set property of the head.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.table.BillRefCellEditor;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.table.BillTableModel;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.springframework.binding.form.support.DefaultFormModel;

/**
 * Child table i holds the head's Set property its table definition names (by default the head class's i-th Set
 * field), its rows of the definition's vo class (by default the Set's element type). setFormObject lists the sets,
 * commit() writes the rows back into them. A tab whose tool bar is shown has an add-line and a delete-line button
 * (the screen gives them their actions); the others have none (null).
 */
public class TabBillForm extends BillForm {

	private static final long serialVersionUID = 1L;

	private TableDef[] childTableDefs;

	private BillTable[] childBillTables;

	private String[] childProperties;

	private JButton[] addLineButtons;

	private JButton[] delLineButtons;

	private JTabbedPane tab;

	private CardBodyPanel cardBodyPanel = new CardBodyPanel();

	public TabBillForm(FormDef formDef, FieldDefSource fds, DefaultFormModel formModel, TableDef[] childTableDefs,
			FieldDefSource[] childFieldDefs, boolean[] viewChildToolBars, boolean[] viewChildPnBars, ToftPanel ui) {
		super(formDef, fds, formModel, ui);
		this.childTableDefs = childTableDefs;
		int n = childTableDefs.length;
		childBillTables = new BillTable[n];
		childProperties = new String[n];
		addLineButtons = new JButton[n];
		delLineButtons = new JButton[n];
		List sets = setFields(formModel.getFormObject().getClass());
		if (n > 0)
			tab = new JTabbedPane();
		for (int i = 0; i < n; i++) {
			Field setField = i < sets.size() ? (Field) sets.get(i) : null;
			childProperties[i] = childTableDefs[i].getProperty() != null ? childTableDefs[i].getProperty()
					: setField == null ? null : setField.getName();
			childBillTables[i] = new BillTable(childTableDefs[i], childFieldDefs[i], rowClass(childTableDefs[i], setField));
			final BillTable child = childBillTables[i];
			if (ui instanceof BaseBillUI)
				child.setEditHook(new BillTable.EditHook() {
					public int isCellEditable(BillTable table, int row, int column) {
						return ((BaseBillUI) TabBillForm.this.ui).isChildTableCellEditable(table, row, column);
					}

					public void prepareCellEdit(BillTable table, Component editor, int row, String field) {
						((BaseBillUI) TabBillForm.this.ui).prepareCellEdit(table, editor, row, field);
					}
				});
			child.getModel().addCellListener(new BillTableModel.CellListener() {
				public void cellChanged(int row, int column, Object newValue, Object oldValue) {
					if (TabBillForm.this.ui instanceof BaseBillUI)
						((BaseBillUI) TabBillForm.this.ui).childTableValueChanged(child, row, column, newValue, oldValue);
				}
			});
			JPanel page = new JPanel(new BorderLayout());
			if (viewChildToolBars == null || viewChildToolBars[i]) {
				addLineButtons[i] = new JButton("增行");
				delLineButtons[i] = new JButton("删行");
				cardBodyPanel.addLineButton(addLineButtons[i]);
				cardBodyPanel.addLineButton(delLineButtons[i]);
				JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
				toolBar.add(addLineButtons[i]);
				toolBar.add(delLineButtons[i]);
				page.add(toolBar, BorderLayout.NORTH);
			}
			page.add(childBillTables[i], BorderLayout.CENTER);
			String title = childTableDefs[i].getTitle();
			tab.addTab(title == null ? String.valueOf(i + 1) : title, page);
		}
		if (tab != null)
			cardBodyPanel.addComponent(tab);
		add(cardBodyPanel, BorderLayout.CENTER);
		setEditable(false);
		setFormObject(formModel.getFormObject());
	}

	/** The Set fields of the class, superclass fields first, each class's in declaration order. */
	private static List setFields(Class c) {
		List fields = new ArrayList();
		if (c == null || c == Object.class)
			return fields;
		fields.addAll(setFields(c.getSuperclass()));
		Field[] declared = c.getDeclaredFields();
		for (int i = 0; i < declared.length; i++)
			if (Set.class.isAssignableFrom(declared[i].getType()))
				fields.add(declared[i]);
		return fields;
	}

	private static Class rowClass(TableDef def, Field setField) {
		try {
			if (def.getVo() != null)
				return Class.forName(def.getVo());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (setField != null && setField.getGenericType() instanceof ParameterizedType) {
			Object arg = ((ParameterizedType) setField.getGenericType()).getActualTypeArguments()[0];
			if (arg instanceof Class)
				return (Class) arg;
		}
		return null;
	}

	public BillTable[] getChildBillTables() {
		return childBillTables;
	}

	/** The tabs of the child tables; null when there is none. */
	public JTabbedPane getTab() {
		return tab;
	}

	public int getCurrentSubIndex() {
		return tab == null ? 0 : tab.getSelectedIndex();
	}

	public CardBodyPanel getCardBodyPanel() {
		return cardBodyPanel;
	}

	public JButton[] getAddLineButtons() {
		return addLineButtons;
	}

	public JButton[] getDelLineButtons() {
		return delLineButtons;
	}

	/**
	 * The component that edits the field in child table index: its column's editor (a UIRefPane, a combo box of an
	 * enum...), else a text field that becomes the column's editor.
	 */
	public Component getSubTableComponent(int index, String field) {
		JTable table = childBillTables[index].getTable();
		int column = childBillTables[index].getPorpAtIndex(field);
		if (column < 0)
			return null;
		TableColumn tc = table.getColumnModel().getColumn(table.convertColumnIndexToView(column));
		if (tc.getCellEditor() == null) {
			UITextField text = new UITextField();
			text.setBorder(BorderFactory.createEmptyBorder());
			tc.setCellEditor(new DefaultCellEditor(text));
		}
		return tc.getCellEditor() instanceof BillRefCellEditor ? ((BillRefCellEditor) tc.getCellEditor()).getComponent()
				: ((DefaultCellEditor) tc.getCellEditor()).getComponent();
	}

	/** Adds the row to child table index and selects it. */
	public void addLine(int index, Object row) {
		childBillTables[index].stopEdit();
		childBillTables[index].handleNewObject(row);
	}

	/** Deletes the selected rows of child table index. */
	public void deleteLine(int index) {
		childBillTables[index].canceledEdit();
		childBillTables[index].handleDeleteAllObject(childBillTables[index].getSelectedObjects());
	}

	public void clearChildTable(int index) {
		childBillTables[index].clear();
	}

	public void clearAllChildTable() {
		for (int i = 0; i < childBillTables.length; i++)
			childBillTables[i].clear();
	}

	/** Lists the head's child sets. */
	public void setFormObject(Object obj) {
		super.setFormObject(obj);
		for (int i = 0; childBillTables != null && i < childBillTables.length; i++) {
			childBillTables[i].clear();
			Object set = childProperties[i] == null ? null : ValueObjectUtil.getProperty(getFormObject(), childProperties[i]);
			if (set != null)
				childBillTables[i].addAll((Collection) set);
		}
	}

	/** Commits the head, then puts the child tables' rows into its sets. */
	public void commit() {
		for (int i = 0; i < childBillTables.length; i++)
			childBillTables[i].stopEdit();
		super.commit();
		for (int i = 0; i < childBillTables.length; i++)
			if (childProperties[i] != null)
				ValueObjectUtil.setProperty(getFormObject(), childProperties[i], new ArraySet(childBillTables[i].getModel().getRows()));
	}

	/** The child tables and their line buttons follow the form. */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		for (int i = 0; childBillTables != null && i < childBillTables.length; i++) {
			childBillTables[i].setEditable(editable);
			if (addLineButtons[i] != null) {
				addLineButtons[i].setEnabled(editable);
				delLineButtons[i].setEnabled(editable);
			}
		}
	}
}
