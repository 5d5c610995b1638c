package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
		assertFalse(tree.isEnabled());
		assertEquals("IND0200", ((IndustryVO) ui.getBillForm().getFormObject()).getPk_super().getPk());
		ui.getBillForm().setValue("code", "J67");
		ui.getBillForm().setValue("name", "资本市场服务");
		ui.onButtonClicked("Save");

		assertTrue(tree.isEnabled());
		IndustryVO saved = (IndustryVO) ui.getBillObject();
		DefaultMutableTreeNode node = find((DefaultMutableTreeNode) tree.getModel().getRoot(), saved.getPk_industry());
		assertEquals("IND0200", ((IndustryVO) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getPk_industry());
		assertEquals("J67 资本市场服务", node.toString());
		assertTrue(tree.isVisible(new TreePath(node.getPath())));
	}

	@Test
	public void addWithNothingSelectedTakesTheRootRow() {
		IndustryUI ui = (IndustryUI) ScreenTestSupport.open(IndustryUI.class);
		ui.getTree().clearSelection();
		ui.onButtonClicked("Add");
		assertEquals(0, ui.getTree().getRowForPath(ui.getTree().getSelectionPath()));
		assertNull(((IndustryVO) ui.getBillForm().getFormObject()).getPk_super());
		ui.onButtonClicked("Cancel");
		assertTrue(ui.getTree().isEnabled());
	}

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
