// Stand-in for the gbu platform's tree screen: the rows as a tree linked by a parent field, the selected node's card beside it.
package gbu.ui.foundation.base;

import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class BaseTreeUI extends BaseBillUI {

	private static final long serialVersionUID = 1L;

	private JTree tree;

	private BillTable billTable;

	private MyTaskPanelGroup listPanel;

	private NewPageNavigationBar pnbar;

	/** The fields a node shows, joined by a space. */
	public abstract String[] getValueFieldName();

	/** The field that points at the parent row (a reference or a pk). */
	public abstract String getParentName();

	protected JComponent createControl() {
		tree = new JTree(new DefaultMutableTreeNode(getBillDef().getTitle()));
		// the title node is hidden: row 0 is the first row's node
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = e.getPath() == null || tree.getSelectionPath() == null ? null
						: (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
				billObject = node == null || node.isRoot() ? null : node.getUserObject();
				getBillForm().setFormObject(billObject);
			}
		});
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(getBillForm().getControl()));
	}

	public JTree getTree() {
		return tree;
	}

	/** The rows as a list (a screen that shows this one's rows fills it). */
	public BillTable getBillTable() {
		if (billTable == null)
			billTable = new BillTable(getBillDef().getTableDefs()[0], getFieldDefSource(), getBillObjectClass());
		return billTable;
	}

	public MyTaskPanelGroup getListMainPanel() {
		if (listPanel == null) {
			listPanel = new MyTaskPanelGroup();
			listPanel.setTitle(getBillDef().getTitle(), null);
			listPanel.addComponent(new JScrollPane(getBillTable().getTable()));
		}
		return listPanel;
	}

	public NewPageNavigationBar getMainPagenavigationBar() {
		if (pnbar == null)
			pnbar = new NewPageNavigationBar();
		return pnbar;
	}

	/** Rebuilds the tree from the rows of getInitWhere() and selects again the node selected before. */
	public void refresh() {
		String selectedPk = billObject == null ? null : ((AbstractValueObject) billObject).getPrimaryKey();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(getBillDef().getTitle());
		List list = query(null);
		Map nodes = new HashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			final Object vo = it.next();
			nodes.put(((AbstractValueObject) vo).getPrimaryKey(), new DefaultMutableTreeNode(vo) {
				public String toString() {
					StringBuilder sb = new StringBuilder();
					for (String f : getValueFieldName()) {
						Object v = ValueObjectUtil.getProperty(vo, f);
						sb.append(sb.length() == 0 ? "" : " ").append(v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getShowName() : v == null ? "" : v);
					}
					return sb.toString();
				}
			});
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object vo = it.next();
			Object parent = ValueObjectUtil.getProperty(vo, getParentName());
			if (parent instanceof AbstractRefDataVO)
				parent = ((AbstractRefDataVO) parent).getPk();
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodes.get(parent);
			(parentNode == null ? root : parentNode).add((DefaultMutableTreeNode) nodes.get(((AbstractValueObject) vo).getPrimaryKey()));
		}
		tree.setModel(new DefaultTreeModel(root));
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) nodes.get(selectedPk);
		if (selected == null)
			tree.clearSelection();
		else
			tree.setSelectionPath(new TreePath(selected.getPath()));
	}

	public void onAdd() {
		billObject = null;
		setCreatingNew(true);
		getBillForm().setFormObject(newFormObject());
		getBillForm().setEditable(true);
		setFieldState();
		tree.setEnabled(false);
	}

	public void onEdit() {
		super.onEdit();
		tree.setEnabled(!getBillForm().isEditable());
	}

	public void onSave() {
		super.onSave();
		tree.setEnabled(!getBillForm().isEditable());
	}

	/** Shows the selected node again. */
	public void onCancel() {
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode node = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
		billObject = node == null || node.isRoot() ? null : node.getUserObject();
		super.onCancel();
		tree.setEnabled(true);
	}

	public void onDelete() {
		if (billObject == null) {
			show_MSG_DLG("请先选择要删除的节点");
			return;
		}
		if (show_YESNO_DLG("是否确认删除") != 0)
			return;
		getBusinessProxy().delete(billObject);
		billObject = null;
		refresh();
	}
}
