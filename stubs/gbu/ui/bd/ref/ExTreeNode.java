// Stand-in for the gbu platform's reference tree node: a row of a reference model shown by its visible columns.
package gbu.ui.bd.ref;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String text;

	public ExTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		text = String.valueOf(userObject);
	}

	public ExTreeNode(Vector row, int[] shownColumns, String mark) {
		super(row, true);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < shownColumns.length; i++)
			sb.append(i == 0 ? "" : mark).append(row.get(shownColumns[i]) == null ? "" : row.get(shownColumns[i]));
		text = sb.toString();
	}

	public String toString() {
		return text;
	}
}
