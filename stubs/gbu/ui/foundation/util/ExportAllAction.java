// Stand-in for the gbu platform's "export all" action of a list screen: every row of the list's query to an Excel file.
package gbu.ui.foundation.util;

import gbu.ui.foundation.base.BaseManagerUI;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ExportAllAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private BaseManagerUI ui;

	public ExportAllAction(BaseManagerUI ui) {
		super("导出全部");
		this.ui = ui;
	}

	/** Puts the action in the list's right-click menu. */
	public static void installExportAllAction(BaseManagerUI ui) {
		final JPopupMenu menu = new JPopupMenu();
		menu.add(new ExportAllAction(ui));
		ui.getBillTable().getTable().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}
		});
	}

	/** Queries all rows of the list's conditions (not only the page shown) and writes them. */
	public void actionPerformed(ActionEvent e) {
		BillTableExportAll export = new BillTableExportAll(ui.getBillTable());
		if (export.reSelectDestPath() == null)
			return;
		List rows = ui.getBusinessProxy().query(ui.getFinalSql(ui.getSQLWhere()));
		export.exportDefaultExcel(rows);
		JOptionPane.showMessageDialog(ui, "导出完成!");
	}
}
