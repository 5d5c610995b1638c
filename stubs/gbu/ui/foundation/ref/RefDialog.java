// Stand-in for the gbu platform's reference picker dialog: a table (or a tree) of the model's rows.
package gbu.ui.foundation.ref;

import gbu.ui.bd.ref.AbstractRefTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class RefDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private BaseRefModel model;

	private JTable table;

	private JTree tree;

	private boolean ok;

	public RefDialog(Component owner, BaseRefModel model) {
		super(JOptionPane.getFrameForComponent(owner), model.getRefTitle(), true);
		this.model = model;
		model.reloadData();
		if (model instanceof AbstractRefTreeModel) {
			tree = new JTree(((AbstractRefTreeModel) model).getTreeModel());
			getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		} else {
			Vector rows = new Vector();
			for (Object row : model.getData())
				rows.add(new Vector(((Vector) row).subList(0, model.getFieldCode().length)));
			Vector names = new Vector();
			for (String name : model.getFieldName())
				names.add(name);
			table = new JTable(rows, names) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		}
		final Component list = tree != null ? (Component) tree : table;
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					onOK();
			}
		});
		JPanel buttons = new JPanel();
		JButton okButton = new JButton("确定");
		JButton cancelButton = new JButton("取消");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(480, 400);
		setLocationRelativeTo(owner);
	}

	public JTable getTable() {
		return table;
	}

	public JTree getTree() {
		return tree;
	}

	/** Takes the selected row; a tree node with children is refused when the model says so. */
	public void onOK() {
		Vector row = null;
		if (tree != null && tree.getSelectionPath() != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
			if (node.getUserObject() instanceof Vector) {
				if (!node.isLeaf() && !((AbstractRefTreeModel) model).isNotLeafSelectedEnabled()) {
					JOptionPane.showMessageDialog(this, "只能选择末级节点");
					return;
				}
				row = (Vector) node.getUserObject();
			}
		} else if (table != null && table.getSelectedRow() >= 0) {
			row = (Vector) model.getData().get(table.getSelectedRow());
		}
		if (row == null)
			return;
		model.setSelectedRow(row);
		ok = true;
		dispose();
	}

	public boolean showModal() {
		setVisible(true);
		return ok;
	}
}
