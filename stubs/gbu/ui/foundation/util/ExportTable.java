// Stand-in for the gbu platform's export table: a table over another's model and columns, whose renderers give the texts exported.
package gbu.ui.foundation.util;

import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ExportTable extends JTable {

	private static final long serialVersionUID = 1L;

	public ExportTable(JTable table) {
		super(table.getModel(), table.getColumnModel());
	}

	/** The column's renderer; a reference is shown by its name, as the table shows it. */
	public TableCellRenderer getCellRenderer(int row, int column) {
		final TableCellRenderer renderer = super.getCellRenderer(row, column);
		return new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				return renderer.getTableCellRendererComponent(table, value instanceof AbstractRefDataVO ? ((AbstractRefDataVO) value).getShowName()
						: value, isSelected, hasFocus, row, column);
			}
		};
	}
}
