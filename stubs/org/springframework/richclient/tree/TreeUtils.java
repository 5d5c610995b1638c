// Stand-in for Spring Rich Client's tree helpers.
package org.springframework.richclient.tree;

import javax.swing.JTree;

public class TreeUtils {

	/** Opens (or closes) every node of the tree. */
	public static void expandAll(JTree tree, boolean expand) {
		if (expand) {
			for (int row = 0; row < tree.getRowCount(); row++)
				tree.expandRow(row);
		} else {
			for (int row = tree.getRowCount() - 1; row > 0; row--)
				tree.collapseRow(row);
		}
	}
}
