/*
 * Drives the industry tree screen. Add takes the selected node as parent, or selects the first row
 * when nothing is selected, and disables the tree until Save or Cancel. Save re-enables the tree
 * and shows the new node under its parent. A refused save leaves the form editable with what was
 * typed. The recursive find helper locates a node by industry pk anywhere in the tree, so each
 * check looks the node up again instead of keeping a reference.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nc.vo.eprk.IndustryVO;

import org.junit.Test;

public class IndustryUITest {

	@Test
	public void addPutsChildUnderSelectedNodeAndSaveReloadsTree() {
		IndustryUI ui = (IndustryUI) ScreenTestSupport.open(IndustryUI.class);
		JTree tree = ui.getTree();
		DefaultMutableTreeNode finance = find((DefaultMutableTreeNode) tree.getModel().getRoot(), "IND0200");
		tree.setSelectionPath(new TreePath(finance.getPath()));

		ui.onButtonClicked("Add");
		// The tree stays disabled for the whole edit and is expected back on Save or Cancel.
		assertFalse(tree.isEnabled());
		// The new record's parent comes from the selected node, IND0200.
		assertEquals("IND0200", ((IndustryVO) ui.getBillForm().getFormObject()).getPk_super().getPk());
		ui.getBillForm().setValue("code", "J67");
		ui.getBillForm().setValue("name", "资本市场服务");
		ui.onButtonClicked("Save");

		assertTrue(tree.isEnabled());
		IndustryVO saved = (IndustryVO) ui.getBillObject();
		DefaultMutableTreeNode node = find((DefaultMutableTreeNode) tree.getModel().getRoot(), saved.getPk_industry());
		assertEquals("IND0200", ((IndustryVO) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getPk_industry());
		// The node's text is the code and the name joined by one space.
		assertEquals("J67 资本市场服务", node.toString());
		// The saved node is expected to be visible, its parent path expanded.
		assertTrue(tree.isVisible(new TreePath(node.getPath())));
	}

	@Test
	public void addWithNothingSelectedPutsTheNodeUnderTheFirstRow() {
		IndustryUI ui = (IndustryUI) ScreenTestSupport.open(IndustryUI.class);
		ui.getTree().clearSelection();
		ui.onButtonClicked("Add");
		// With no selection, Add selects row 0, the root with pk IND0000.
		assertEquals(0, ui.getTree().getRowForPath(ui.getTree().getSelectionPath()));
		assertEquals("IND0000", ((IndustryVO) ui.getBillForm().getFormObject()).getPk_super().getPk());
		ui.onButtonClicked("Cancel");
		assertTrue(ui.getTree().isEnabled());
		// Cancel leaves the form showing the selected root, 全部行业.
		assertEquals("全部行业", ((IndustryVO) ui.getBillObject()).getName());
	}

	@Test
	public void refusedSaveKeepsWhatWasTypedAndAddsTheNodeOnceCompleted() {
		final IndustryUI ui = (IndustryUI) ScreenTestSupport.open(IndustryUI.class);
		JTree tree = ui.getTree();
		tree.setSelectionPath(new TreePath(find((DefaultMutableTreeNode) tree.getModel().getRoot(), "IND0100").getPath()));
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("code", "C14");
		// Saving with a code but no name raises one prompt, answered YES; withDialog is expected
		// to report 1.
		assertEquals(1, ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		// The refused save keeps the form editable and keeps the code C14 that was typed.
		assertTrue(ui.getBillForm().isEditable());
		assertEquals("C14", ui.getBillForm().getValue("code"));
		ui.getBillForm().setValue("name", "化学纤维制造业");
		ui.onButtonClicked("Save");
		// Reloading the parent checks that saving the child left the parent's name unchanged.
		assertEquals("制造业", ((IndustryVO) ui.industry.load(IndustryVO.class, "IND0100")).getName());
		assertEquals("IND0100", ((IndustryVO) ui.getBillObject()).getPk_super().getPk());
	}

	/**
	 * Depth-first search from node that returns the first node whose IndustryVO user object has
	 * this pk, or null. Nodes holding other user objects are not matched, but their children are
	 * still searched.
	 */
	static DefaultMutableTreeNode find(DefaultMutableTreeNode node, String pk) {
		if (node.getUserObject() instanceof IndustryVO && pk.equals(((IndustryVO) node.getUserObject()).getPk_industry()))
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode found = find((DefaultMutableTreeNode) node.getChildAt(i), pk);
			if (found != null)
				return found;
		}
		return null;
	}
}
