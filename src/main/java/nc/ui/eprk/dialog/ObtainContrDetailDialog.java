/*
 * Shows a modal dialog that loads every organization, builds them into a checkbox tree under a
 * virtual "all organizations" root, and lets the user tick which organizations to fetch payment
 * bills for. The tree is built in getOrgTree, called once from initComponents in the constructor.
 * Ticks are stored as each node's tag, set by clicks near the checkbox or by the right-click menu
 * through actionPerformed and updateTreeSeleted. After the dialog closes, a caller reads isExe and
 * then getSelectedOrgs, which collects the tagged nodes' organization records.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.mxgraph.editor.GraphUtils;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.springframework.richclient.layout.TableLayoutBuilder;
import org.springframework.richclient.tree.TreeUtils;

/**
 * 获取缴费账单对话框。<br>
 */
public class ObtainContrDetailDialog extends UIDialog implements ActionListener {
	private JPanel buttonPane;
	private JButton okBtn;// 确定按钮
	private JButton cancelBtn;// 取消按钮
	private JButton resetBtn;// 重置按钮
	/**
	 * True only after OK passes validation; Cancel sets it false.
	 */
	private boolean exe;
	public SimpleBusiness simpleBusiness;
	
	// 提示标签
	private JLabel org_sum_lever = new JLabel("请选择获取哪些机构的缴费账单");

	// 树形结构(机构)
	private JScrollPane tree_sp;
	private JTree org_tree;
	private ThisTreeCellRender treeCellRender;// 树节点渲染器
	private JTree tree;
	private DefaultTreeModel treemodel;
	/**
	 * Flat array in the same order as the loaded organizations, so index i of this array and of
	 * the loaded array refer to the same organization.
	 */
	private ExTreeNode[] orgNodes;// 记录当前机构节点
	/**
	 * Sentinel root whose organization key is "----"; the renderer, getSelectedOrgs and
	 * getValidTreeRoot all recognize it by that key.
	 */
	private ExTreeNode treeRoot;// 记录虚拟的根节点，用于显示
	
	// 树节点右键菜单
	JPopupMenu menu = new JPopupMenu();
	JMenuItem menuitem_selectcurrent = new JMenuItem("勾选当前机构");
	JMenuItem menuitem_selectallsub = new JMenuItem("勾选当前及以下机构");
	JMenuItem menuitem_nonselectcurrent = new JMenuItem("取消勾选当前机构");
	JMenuItem menuitem_nonselectallsub = new JMenuItem("取消勾选当前及以下机构");
	/**
	 * Node under the last right-click, set by the popup listener and read by the four menu
	 * actions.
	 */
	ExTreeNode currentPopMenuNode;
	
	/**
	 * 加载树
	 */
	public JTree getOrgTree(){
		tree = new JTree() {
			// Runs every time a UI is installed, including on each updateUI after a checkbox
			// toggle, so the custom expand and collapse icons are put back each time.
			@Override
			public void setUI(TreeUI newUI) {
				super.setUI(newUI);
				((BasicTreeUI) newUI)
						.setCollapsedIcon(new ImageIcon(
								getClass()
										.getResource(
												"/style/0000/images/tree/2/2plus.gif")));
				((BasicTreeUI) newUI).setExpandedIcon(new ImageIcon(getClass().getResource(
						"/style/0000/images/tree/2/2minus.gif")));
				firePropertyChange("JTree.lineStyle", "Angled", "None");
			}

		};
		// 树的虚拟根节点
		OrgVO virtVO = new OrgVO();
		virtVO.setPk_org("----");
		treeRoot = new ExTreeNode("全部机构", virtVO){
			// With no organizations loaded, the root has no children and is drawn as a leaf.
			public boolean isLeaf() {
				if(this.getChildCount() == 0){
					return true;
				}
				return false;
			}
		};
		
		// 实际图的根节点
		orgNodes = null;
		OrgVO[] orgs = GraphUtils.getInstance().getGraphAdaptor().loadOrgs();
		if(orgs != null){
			orgNodes = new ExTreeNode[orgs.length];
			for (int i = 0; i < orgs.length; i++) {
				OrgVO org1 = orgs[i];
				ExTreeNode orgNode = new ExTreeNode(orgs[i].getOrg_code()
						+ " " + orgs[i].getOrg_name(), orgs[i]);
				orgNodes[i] = orgNode;
				// Each new node is compared only with earlier ones, so every pair is checked once
				// in either order. For example, with A (parent B) at index 0 and B at index 1,
				// pass i=1, j=0 matches A's parent key to B and adds A under B.
				for (int j = 0; j < i; j++) {
					OrgVO org2 = orgs[j];
					if(org2.getParent_pk() != null && org2.getParent_pk().getPk().equals(org1.getPk_org())){
						orgNodes[i].add(orgNodes[j]);
					}else if(org1.getParent_pk() != null && org1.getParent_pk().getPk().equals(org2.getPk_org())){
						orgNodes[j].add(orgNodes[i]);
					}
				}
			}
		}
		
		if(orgNodes != null){
			for(int i=0; i<orgNodes.length; i++){
				// Nodes whose parent is not among the loaded organizations, or that have no
				// parent, become top-level children of the virtual root.
				if(orgNodes[i].getParent() == null){
					treeRoot.add(orgNodes[i]);
				}
			}
		}
		
		treemodel = new DefaultTreeModel(treeRoot);
		tree.setModel(treemodel);
		treeCellRender = new ThisTreeCellRender();
		tree.setCellRenderer(treeCellRender);
		tree.setCellRenderer(treeCellRender);
	    tree.setRowHeight(25);
	    
		TreeUtils.expandAll(tree,true);
		
	    tree.addMouseListener(new MouseAdapter() {
	    	// Reacts to a press with any mouse button. A press within 20 pixels of the row's left
	    	// edge counts as a hit on the checkbox, which the renderer draws at the start of the
	    	// row.
	    	public void mousePressed(MouseEvent e) {
				e.getPoint();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path == null){
					return;
				}
				if(e.getX() > tree.getPathBounds(path).x + 20){//点击位置不在勾选框内
					return;
				}
				ExTreeNode node = (ExTreeNode) path.getLastPathComponent();
				node.setTag(!node.isTag());
				// updateUI reinstalls the tree UI so the changed tag is redrawn.
				tree.updateUI();
			}
	    });
	    
	    tree.addMouseListener(new MouseAdapter() {
	    	public void mousePressed(MouseEvent e) {
	    		// Uses the opposite test to the toggle listener, so the menu appears only for
	    		// clicks on the label part of a row. Some platforms report the popup trigger on
	    		// press and others on release, so release is routed here as well.
	    		if (e.isPopupTrigger()){
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path == null){
						return;
					}
					if(e.getX() <= tree.getPathBounds(path).x + 20){//点击位置在勾选框内
						return;
					}
					currentPopMenuNode = (ExTreeNode)path.getLastPathComponent();
					menu.show(tree, e.getX(), e.getY());
	    		}
			}
	    	public void mouseReleased(MouseEvent e) {
	    		mousePressed(e);
			}
	    });
	    
	    menu.add(menuitem_selectcurrent);
	    menu.add(menuitem_selectallsub);
	    menu.add(menuitem_nonselectcurrent);
	    menu.add(menuitem_nonselectallsub);
		menuitem_nonselectcurrent.addActionListener(this);
		menuitem_nonselectallsub.addActionListener(this);
		menuitem_selectcurrent.addActionListener(this);
		menuitem_selectallsub.addActionListener(this);
		return tree;
	}
	
	
	/**
	 * Draws each node as one shared panel holding a checkbox and this label renderer, with the box
	 * reflecting the node's tag.
	 */
	class ThisTreeCellRender extends DefaultTreeCellRenderer{
		public JPanel panel;
		public JCheckBox checkbox;
		public ThisTreeCellRender(){
			JPanel renderPanel = new JPanel();
			renderPanel.setOpaque(false);
			JCheckBox box = new JCheckBox();
			box.setOpaque(false);
			renderPanel.add(box);
			renderPanel.add(this);
			this.panel = renderPanel;
			this.checkbox = box;

			this.setLeafIcon(new ImageIcon(
					getClass().getResource(
							"/style/0000/images/tree/2/2page.gif")));
			this.setClosedIcon(new ImageIcon(
					getClass().getResource(
							"/style/0000/images/tree/2/2folder.gif")));
			this.setOpenIcon(new ImageIcon(getClass().getResource(
					"/style/0000/images/tree/2/2folderopen.gif")));
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row,boolean hasFocus) {
			// The base renderer returns itself, which is a JLabel, so the cast holds.
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
					value, sel, expanded, leaf, row, hasFocus);
			ExTreeNode node = (ExTreeNode)value;
			OrgVO vo = (OrgVO)node.getVO();
			// The virtual root is drawn as a plain label with no checkbox.
			if("----".equals(vo.getPk_org())){
				return label;
			}
			JPanel panel = this.panel;
			this.checkbox.setSelected(node.isTag());
			panel.add(label);
			return panel;
		}
	}	
	
	/**
	 * 勾选或取消勾选节点，allsub为true时同时处理其所有下级节点
	 */
	private void updateTreeSeleted(ExTreeNode treeNode, boolean seleted, boolean allsub){
		if(allsub){
			// The preorder walk includes the node itself, so the whole subtree gets the same tag.
			Enumeration treeNodes = treeNode.preorderEnumeration();
			while(treeNodes.hasMoreElements()){
				ExTreeNode item = (ExTreeNode)treeNodes.nextElement();
				item.setTag(seleted);
			}
		}else{
			treeNode.setTag(seleted);
		}
		tree.invalidate();
		tree.repaint();
	}

	/**
	 * 构造函数
	 */
	public ObtainContrDetailDialog(Container parent) {
		super(parent);
		this.setModal(true);
		this.setTitle("获取缴费账单");
		this.setResizable(true);
		// The tree and buttons must exist before pack sizes the dialog.
		initComponents();
		this.pack();
	}

	protected void initComponents() {
		// 使用BorderLayout管理器
		this.getContentPane().setLayout(new BorderLayout());
		
		JPanel northPanel = new JPanel();
		
		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
		// defines the minimal space between cells.
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);
		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever,
				lableAttribute);
		
		JScrollPane sp = new JScrollPane(getOrgTree());
		sp.setOpaque(false);
		JPanel sppanel = new JPanel(new BorderLayout());
		sppanel.setOpaque(false);
		sppanel.add(sp,BorderLayout.CENTER);
		sppanel.setBorder(null);
		// Gives the scroll pane a fixed 400 by 300 starting size.
		sp.setPreferredSize(new Dimension(400, 300));//DafaultTree自带过小
		
		builder.row();
		builder.cell(sppanel, "colspan = 4");
		
		builder.row();
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		// 添加按钮
		builder.cell(this.getButtonPane());
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		JPanel panel = builder.getPanel();
		panel.setOpaque(false);
		this.getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * 获得按钮条。
	 * 
	 * @return 返回按钮条。
	 */
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			// 使用FlowLayout进行布局
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
			buttonPane.add(getResetBtn());
		}

		return buttonPane;
	}

	/**
	 * 获得“确定”按钮。
	 * 
	 * @return 返回“确定”按钮。
	 */
	public JButton getOkBtn() {
		if (okBtn == null) {
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));
			okBtn.addActionListener(this);
		}
		return okBtn;
	}

	/**
	 * 获得“取消”按钮。
	 * 
	 * @return 返回“取消”按钮。
	 */
	public JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73, 26));
			cancelBtn.addActionListener(this);
		}
		return cancelBtn;
	}

	/**
	 * 获得“重置”按钮。
	 * 
	 * @return 返回“重置”按钮。
	 */
	public JButton getResetBtn() {
		if (resetBtn == null) {
			resetBtn = new JButton("重置");
			resetBtn.setPreferredSize(new Dimension(73, 26));
			resetBtn.addActionListener(this);
		}
		return resetBtn;
	}

	/**
	 * 执行“确定”，“取消”等操作的事件响应函数。
	 * 
	 * @param e
	 *            事件对象。
	 */
	public void actionPerformed(ActionEvent e) {
		// Menu items act on currentPopMenuNode, which the popup listener sets before showing the
		// menu.
		if (e.getSource().equals(this.okBtn)) {
			this.doOk();
		} else if (e.getSource().equals(this.cancelBtn)) {
			this.doCancel();
		} else if (e.getSource().equals(this.resetBtn)) {
			this.doReset();
		}else if (e.getSource().equals(this.menuitem_selectcurrent)) {
			this.updateTreeSeleted(this.currentPopMenuNode, true, false);
		}else if (e.getSource().equals(this.menuitem_selectallsub)) {
			this.updateTreeSeleted(this.currentPopMenuNode, true, true);
		}else if (e.getSource().equals(this.menuitem_nonselectcurrent)) {
			this.updateTreeSeleted(this.currentPopMenuNode, false, false);
		}else if (e.getSource().equals(this.menuitem_nonselectallsub)) {
			this.updateTreeSeleted(this.currentPopMenuNode, false, true);
		}
	}

	public void doOk() {
		// When no node is ticked, the exception leaves this method before dispose, so the dialog
		// stays open and exe keeps its old value.
		this.doValidate();
		this.dispose();
		this.exe = true;
	}

	/**
	 * 最终数据验证
	 * 
	 */
	public void doValidate() {
		ExTreeNode root = (ExTreeNode) treemodel.getRoot();
		boolean hasSelectd = false;
		// Stops at the first tagged node. The virtual root is part of the walk, so a tag on it
		// also counts.
		for (Enumeration enumeration = root.breadthFirstEnumeration(); enumeration.hasMoreElements();) {
			// 得到每一个节点
			ExTreeNode item = (ExTreeNode) enumeration.nextElement();
			if (item.isTag()) {
				hasSelectd = true;
				break;
			}
		}
		if(!hasSelectd){
			throw new BusinessException("请选择机构！");
		}
	}
	
	/**
	 * 获得选中节点机构的数据
	 */
	public List getSelectedOrgs(){
		ExTreeNode root = (ExTreeNode) treemodel.getRoot();
		List selectOrgs = new ArrayList();
		// Breadth-first walk, so results come level by level from the top. A ticked parent and a
		// ticked child are each added in their own right, with no merging.
		for (Enumeration enumeration = root.breadthFirstEnumeration(); enumeration.hasMoreElements();) {
			// 得到每一个节点
			ExTreeNode item = (ExTreeNode) enumeration.nextElement();
			if (item.isTag()) {
				// Leaves out the virtual root by its sentinel key.
				if(!"----".equals(item.getVO().getPrimaryKey())){
					selectOrgs.add(item.getVO());
				}
			}
		}
		return selectOrgs;
	}
	
	public void validateNode(ExTreeNode node){
		
	}

	public void doCancel() {
		this.dispose();
		this.exe = false;
	}

	public void doReset() {
		ExTreeNode root = (ExTreeNode) treemodel.getRoot();
		// Clears every tag, the virtual root's included; repaint is enough because the tree's
		// structure does not change.
		for (Enumeration enumeration = root.breadthFirstEnumeration(); enumeration.hasMoreElements();) {
			// 得到每一个节点
			ExTreeNode item = (ExTreeNode) enumeration.nextElement();
			item.setTag(false);
		}
		tree.repaint();
	}

	public boolean isExe() {
		return this.exe;
	}

	public ExTreeNode[] getOrgNodes() {
		return this.orgNodes;
	}
	
	public ExTreeNode getTreeRoot(){
		return this.treeRoot;
	}
	
	public ExTreeNode getValidTreeRoot(){
		// When exactly one top-level organization exists, that organization is returned in place
		// of the virtual root. With zero or several, the virtual root is returned.
		if("----".equals(this.treeRoot.getVO().getPrimaryKey())){
			if(this.treeRoot.getChildCount() == 1){
				return (ExTreeNode)this.treeRoot.getChildAt(0);
			}
		}
		return this.treeRoot;
	}
}
