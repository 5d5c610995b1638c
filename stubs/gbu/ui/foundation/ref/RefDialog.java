// Stand-in for the gbu platform's reference picker dialog: a table (or a tree) of the model's rows.
package gbu.ui.foundation.ref;

import gbu.ui.bd.ref.AbstractRefTreeModel;
import gbu.ui.bd.ref.UFRefGridUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RefDialog extends UFRefGridUI {

	private static final long serialVersionUID = 1L;

	private BaseRefModel model;

	private JTable table;

	private JTree tree;

	private boolean multiSelected;

	public RefDialog(Component owner, BaseRefModel model) {
		super(owner instanceof java.awt.Container ? (java.awt.Container) owner : null);
		setTitle(model.getRefTitle());
		setModal(true);
		this.model = model;
		if (model instanceof AbstractRefTreeModel) {
			tree = new JTree();
			getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		} else {
			table = new JTable() {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		}
		reload();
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
				closeCancel();
			}
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(480, 400);
		setLocationRelativeTo(owner);
	}

	public BaseRefModel getModel() {
		return model;
	}

	public JTable getTable() {
		return table;
	}

	public JTree getTree() {
		return tree;
	}

	/** Whether several rows may be picked. */
	public void setMultiSelected(boolean multiSelected) {
		this.multiSelected = multiSelected;
		if (table != null)
			table.setSelectionMode(multiSelected ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		else
			tree.getSelectionModel().setSelectionMode(multiSelected ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
					: TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/** Reads the model's rows again (its conditions may have changed) and lists them. */
	public void reload() {
		model.reloadData();
		if (tree != null) {
			tree.setModel(((AbstractRefTreeModel) model).getTreeModel());
		} else {
			Vector rows = new Vector();
			for (Object row : model.getData()) {
				Vector shown = new Vector();
				for (String field : model.getFieldCode())
					shown.add(((Vector) row).get(model.getFieldIndex(field)));
				rows.add(shown);
			}
			Vector names = new Vector();
			for (String name : model.getFieldName())
				names.add(name);
			table.setModel(new DefaultTableModel(rows, names));
		}
		setMultiSelected(multiSelected);
	}

	/** Takes the selected rows; a tree node with children is refused when the model says so. */
	public void onOK() {
		List picked = new ArrayList();
		if (tree != null && tree.getSelectionPaths() != null) {
			TreePath[] paths = tree.getSelectionPaths();
			for (int i = 0; i < paths.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				if (!(node.getUserObject() instanceof Vector))
					continue;
				if (!node.isLeaf() && !((AbstractRefTreeModel) model).isNotLeafSelectedEnabled()) {
					JOptionPane.showMessageDialog(this, "只能选择末级节点");
					return;
				}
				picked.add(node.getUserObject());
			}
		} else if (table != null) {
			int[] rows = table.getSelectedRows();
			for (int i = 0; i < rows.length; i++)
				picked.add(model.getData().get(table.convertRowIndexToModel(rows[i])));
		}
		if (picked.isEmpty())
			return;
		model.setSelectedRows(picked);
		closeOK();
	}

	/** Shows the rows afresh; ID_OK once rows are picked. */
	public int showModal() {
		reload();
		return super.showModal();
	}
}
