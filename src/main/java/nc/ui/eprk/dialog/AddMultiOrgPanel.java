/*
 * Builds a checkbox tree of organisations from the OrgVO array given to the constructor and lets
 * the user tick nodes and read the ticked organisations back. The constructor stores the array,
 * then initComponents lays out the panel and calls getOrgTree, which links one node per
 * organisation into parent/child order, hangs the top-level nodes under a virtual root, and
 * installs the renderer, mouse listeners and popup menu. Tick state lives in each node's tag. A
 * click near a row's left edge toggles one node, and the popup items go through actionPerformed to
 * updateTreeSeleted for a node or its whole subtree. getSelectedOrgs and setSelected walk the tree
 * breadth-first to read or write tags, so they need the model built by getOrgTree.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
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

import nc.vo.eprk.enumtype.Org_level;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.LabeledEnumResolver;
import org.springframework.core.enums.StaticLabeledEnumResolver;
import org.springframework.richclient.layout.TableLayoutBuilder;
import org.springframework.richclient.tree.TreeUtils;

public class AddMultiOrgPanel extends JPanel implements ActionListener{
	public  SimpleBusiness simpleBusiness;

	private ThisTreeCellRender treeCellRender;
	
	private JTree tree;
	private DefaultTreeModel treemodel;
	/**
	 * Holds one node per entry of orgs at the same index; it is null when the constructor received
	 * a null array.
	 */
	private ExTreeNode[] orgNodes;//全部机构和部门节点
	private ExTreeNode treeRoot;

	private OrgVO[] orgs;
	
	/**
	 * Draws each row as a checkbox next to the normal label, both placed in one shared panel.
	 */
	class ThisTreeCellRender extends DefaultTreeCellRenderer {

		public JPanel panel;
		public JCheckBox checkbox;
		
		/**
		 * The renderer itself is the JLabel added to the panel; the icons are loaded from
		 * classpath resources.
		 */
		public ThisTreeCellRender(){

			JPanel p1 = new JPanel();
			p1.setOpaque(false);
			
			JCheckBox cb = new JCheckBox();
			cb.setOpaque(false);
			p1.add(cb);
			p1.add(this);
			this.panel = p1;
			this.checkbox = cb;
			
			setLeafIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2page.gif")));
			setClosedIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2folder.gif")));
			setOpenIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2folderopen.gif")));

		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,int row, boolean hasFocus) {
			JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			ExTreeNode treeNode = ((ExTreeNode)value);
			
			OrgVO currentVO = (OrgVO) treeNode.getVO();
			// The virtual root is drawn as a plain label without a checkbox.
			if("----".equals(currentVO.getPk_org()))//框架根节点
				return label;	
			
			JPanel p1 = panel;
			// The same panel and checkbox are reused for every row, so the checkbox state must be
			// set from the node's tag on each call.
			this.checkbox.setSelected( ((ExTreeNode)value).isTag() );
			p1.add(label);		
			return p1;			
		}

	}

		public JTree getOrgTree(){
	        
			tree = new JTree(){

				// updateUI installs the look-and-feel through setUI, so this override puts the
				// custom plus/minus icons back after every tree.updateUI call.
				public void setUI(TreeUI ui){
					super.setUI(ui);

					((BasicTreeUI)ui).setCollapsedIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2plus.gif")));
					((BasicTreeUI)ui).setExpandedIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2minus.gif")));
					firePropertyChange("JTree.lineStyle", "Angled", "None");
				}};

			OrgVO virtVO = new OrgVO();//虚拟根节点
			virtVO.setPk_org("----");
			// The virtual root counts as a leaf only while it has no organisation children.
			treeRoot = new ExTreeNode("全部机构", virtVO){			
				@Override
				public boolean isLeaf() {
					if(this.getChildCount()==0) return true;
					return false;
				}				
			};
			
			//全部机构
			orgNodes = null;
			if(orgs != null){

				orgNodes = new ExTreeNode[orgs.length];
				// Each new node i is compared with every earlier node j in both directions, so a
				// parent may come before or after its child in the array. Example: orgs = [C whose
				// parent key is P's pk_org, P]; at i=1, j=0 the first test matches and P gets C as
				// a child.
				for(int i = 0;i < orgs.length;i++) {
					OrgVO vo = orgs[i];					
					ExTreeNode orgTreeNode = new ExTreeNode(orgs[i].getOrg_code() +" " + orgs[i].getOrg_name(), orgs[i]);
					orgNodes[i] = orgTreeNode;
					for(int j=0;j<i;j++){
						OrgVO bvo = orgs[j];
						//vo是bvo的父节点，否则bvo是vo的父节点
						if(bvo.getParent_pk()!=null && bvo.getParent_pk().getPk().equals(vo.getPk_org() ))
							orgNodes[i].add(orgNodes[j]);
						else if(vo.getParent_pk()!=null && vo.getParent_pk().getPk().equals(bvo.getPk_org() ))
							orgNodes[j].add(orgNodes[i]);							
					}					
				}			
			}			

			//处理机构，部门
			for(int i=0;orgNodes != null && i<orgNodes.length;i++){
				// Nodes still without a parent after linking (top-level ones, or ones whose parent
				// is not in the array) go under the virtual root.
				if(orgNodes[i].getParent()==null){
					treeRoot.add(orgNodes[i]);
				}				

			}		

			treemodel = new DefaultTreeModel(treeRoot);		

			tree.setModel(treemodel);
			treeCellRender = new ThisTreeCellRender();
			tree.setCellRenderer( treeCellRender );
			
			tree.setCellRenderer( treeCellRender );
			tree.setRowHeight(25);
			
			// Expands every node so that all checkboxes are visible at once.
			TreeUtils.expandAll(tree, true);
			
			tree.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					e.getPoint();
					TreePath selPath = tree.getPathForLocation((int)e.getX(), (int)e.getY());
					if(selPath == null) return;
					
					// Only clicks within 20 pixels of the row's left edge count as hitting the
					// checkbox. Example: if the bounds start at x=40, a click at 55 toggles the
					// node and a click at 65 does nothing.
					if( e.getX() > tree.getPathBounds(selPath).x + 20 )//安排对单击checkbox做点击时间响应
						return;
					final ExTreeNode node = (ExTreeNode) selPath.getLastPathComponent();
					node.setTag( ! node.isTag() );
					// Repaints all rows with the new tag; the setUI override keeps the custom
					// icons.
					tree.updateUI();
				}
			});
			
			///popmenu
			tree.addMouseListener( new MouseAdapter(){
				public void mousePressed( MouseEvent e )
				{
					// Platforms differ on whether the popup trigger comes with press or release,
					// so mouseReleased forwards here too.
					if( e.isPopupTrigger() )
			        {
						TreePath selPath = tree.getPathForLocation((int)e.getX(), (int)e.getY());
						if(selPath == null) return;
						
						if( e.getX() <=tree.getPathBounds(selPath).x + 20 )//点击checkbox区域时不弹出菜单
							return;
						// Remembers the right-clicked node so that actionPerformed knows which
						// node the chosen menu item applies to.
						currentPopMenuNode = (ExTreeNode)selPath.getLastPathComponent();
			            menu.show(tree, e.getX(), e.getY());
			        }
			    }
			    public void mouseReleased( MouseEvent e )
			    {
			        mousePressed( e );
			    }
			    
			}		
			);
			menu.add(menuitem_selectcurrent);
			menu.add(menuitem_selectallsub);
			menu.add(menuitem_nonselectcurrent);
			menu.add(menuitem_nonselectallsub);
			  
			// All four items share one listener, this panel, which tells them apart by event
			// source.
			menuitem_nonselectcurrent.addActionListener(this);
			menuitem_nonselectallsub.addActionListener(this);
			menuitem_selectcurrent.addActionListener(this);
			menuitem_selectallsub.addActionListener(this);
      ////popmenu 结束
			
			return tree;
		}

		//popmenu
				 JPopupMenu menu = new JPopupMenu();
				 JMenuItem menuitem_selectcurrent = new JMenuItem("勾选当前机构");
				 JMenuItem menuitem_selectallsub = new JMenuItem("勾选当前及以下机构");
				 JMenuItem menuitem_nonselectcurrent = new JMenuItem("取消勾选当前机构");
				 JMenuItem menuitem_nonselectallsub = new JMenuItem("取消勾选当前及以下机构");
				 
				 /**
				  * Set by the popup listener before the menu is shown; it stays null until the
				  * menu has opened once.
				  */
				 ExTreeNode currentPopMenuNode;
				 

	public AddMultiOrgPanel(OrgVO[] orgs) {
		// orgs must be stored before initComponents, because getOrgTree reads it.
		this.orgs= orgs;		
		initComponents();
	}	

	protected void initComponents(){
		this.setLayout(new BorderLayout());		
		
		JPanel northPanel = new JPanel();
        TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
        		
        builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
      			        
        builder.cell("colSpec=7dlu");

     
        builder.cell("colSpec=7dlu");

        builder.getPanel();

      
        LabeledEnumResolver enumResolver = new StaticLabeledEnumResolver();
		Collection enumCollection = enumResolver.getLabeledEnumSet( Org_level.class);
		
        LabeledEnum[] enums = new LabeledEnum[enumCollection.size()];
        enumCollection.toArray(enums);
        add(northPanel, BorderLayout.NORTH);		
        
        // The tree is built here, so treemodel and tree are only ready after construction.
        JScrollPane sp = new JScrollPane(getOrgTree());
        sp.setBorder(null);		
		// The height is fixed at 400 pixels; the width stays the scroll pane's own preferred
		// width.
		sp.setPreferredSize(new Dimension(sp.getPreferredSize().width,400));
		add(sp,BorderLayout.CENTER);
	}

	
	
	/**
	 * "Current" items change only the remembered node; "current and below" items change its whole
	 * subtree.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(menuitem_selectcurrent)){
			this.updateTreeSeleted(currentPopMenuNode, true, false);
		}else if(e.getSource().equals(menuitem_selectallsub)){
			this.updateTreeSeleted(currentPopMenuNode, true, true);
		}else if(e.getSource().equals(menuitem_nonselectcurrent)){
			this.updateTreeSeleted(currentPopMenuNode, false, false);
		}else if(e.getSource().equals(menuitem_nonselectallsub)){
			this.updateTreeSeleted(currentPopMenuNode, false, true);
		}
		
	}
	
	private void updateTreeSeleted(ExTreeNode treeNode, boolean seleted,boolean allsub) {
		if(allsub){
			// The preorder walk starts with treeNode itself, so the node is included along with
			// all its descendants.
			Enumeration treeNodes = treeNode.preorderEnumeration();
			while(treeNodes.hasMoreElements()){
				ExTreeNode item = (ExTreeNode) treeNodes.nextElement();
				item.setTag(seleted);
			}

		}else{
			treeNode.setTag(seleted);
		}	
		tree.invalidate();
		tree.repaint();
	}
	
	public void doValidate(){
		ExTreeNode root = (ExTreeNode)treemodel.getRoot();
	}
	
	public void validateNode(ExTreeNode node){
	}

	public ExTreeNode[] getOrgNodes() {
		return orgNodes;
	}


	public ExTreeNode getTreeRoot() {
		return treeRoot;
	}
	
	public ExTreeNode getValidTreeRoot() {
		// When the virtual root has exactly one child, that child is returned as the real root;
		// otherwise the virtual root is returned.
		if("----".equals(treeRoot.getVO().getPrimaryKey()) && treeRoot.getChildCount() == 1 )
			return (ExTreeNode) treeRoot.getChildAt(0);
		return treeRoot;
	}
	
	/**
	 * @return 返回选择的组织
	 */
	public List getSelectedOrgs() {

		ExTreeNode root = (ExTreeNode)treemodel.getRoot();
		List selectOrgs = new ArrayList();
		Enumeration enums = root.breadthFirstEnumeration();
		while (enums.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) enums.nextElement();
			// Skips the virtual root so that only real organisations are returned, in
			// breadth-first order.
			if (item.isTag() && !"----".equals(item.getVO().getPrimaryKey()) ) {
				selectOrgs.add(item.getVO());
			}
		}
		return selectOrgs;

	}

	
	/**
	 * Ticks nodes whose primary key is in the set and clears all the others, so earlier ticks are
	 * replaced rather than merged; the set must not be null.
	 */
	public void setSelected(Set oldpk_orgSet) {
		ExTreeNode root = (ExTreeNode)treemodel.getRoot();
		Enumeration enum_ = root.breadthFirstEnumeration();
		while (enum_.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) enum_.nextElement();
			if (oldpk_orgSet.contains(item.getVO().getPrimaryKey()))
				item.setTag(true);
			else
				item.setTag(false);
		}	
		tree.repaint();
	}

}
