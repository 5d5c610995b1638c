// Stand-in for the gbu platform's bill table cell renderer: a label showing the cell's text.
package gbu.ui.foundation.table;

import javax.swing.table.DefaultTableCellRenderer;

public class BillTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
}
