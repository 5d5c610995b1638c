// Stand-in for the gbu platform's export table: a table over another's model and columns, whose renderers give the texts exported.
package gbu.ui.foundation.util;

import javax.swing.JTable;

public class ExportTable extends JTable {

	private static final long serialVersionUID = 1L;

	public ExportTable(JTable table) {
		super(table.getModel(), table.getColumnModel());
	}
}
