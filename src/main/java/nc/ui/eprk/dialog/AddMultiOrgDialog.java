/*
 * Builds a modal dialog that shows the given organisations as a checkbox tree under one synthetic
 * root, and reports which of them the user ticked. getOrgTree links the nodes by parent key, the
 * renderer draws each node's tag as a checkbox, and mouse, popup-menu and find listeners change
 * the tags or the selection. OK sets the exe flag and cancel clears it, so callers check isExe and
 * then read getSelectedOrgs once the dialog is gone. setSelected can pre-tick nodes by primary
 * key; it relies on treemodel, which the constructor builds through initComponents.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.util.FindDlg;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import nc.vo.eprk.enumtype.Org_level;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.LabeledEnumResolver;
import org.springframework.core.enums.StaticLabeledEnumResolver;
import org.springframework.richclient.layout.TableLayoutBuilder;
import org.springframework.richclient.tree.TreeUtils;

public class AddMultiOrgDialog extends UIDialog implements ActionListener{
	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;
	/**
	 * True only after OK. It starts false, and cancel sets it back to false.
	 */
	private boolean exe;
	public SimpleBusiness simpleBusiness;
	private ThisTreeCellRender treeCellRender;
	private JTree tree;
	private DefaultTreeModel treemodel;
	/**
	 * Holds one node per entry of orgs, at the same index. It is null when orgs is null.
	 */
	private ExTreeNode[] orgNodes;
	private ExTreeNode treeRoot;
	private OrgVO[] orgs;
/**
 * The popup menu is shared by both popup listeners. They store the node under the pointer in
 * currentPopMenuNode, and actionPerformed reads it when a menu item fires.
 */
JPopupMenu menu = new JPopupMenu();
JMenuItem menuitem_selectcurrent = new JMenuItem("勾选当前机构");
JMenuItem menuitem_selectallsub = new JMenuItem("勾选当前及以下机构");
JMenuItem menuitem_nonselectcurrent = new JMenuItem("取消勾选当前机构");
JMenuItem menuitem_nonselectallsub = new JMenuItem("取消勾选当前及以下机构");
JMenuItem menuitem = new JMenuItem("查找");
ExTreeNode currentPopMenuNode;
public  JTree getOrgTree(){
		tree = new JTree(){
			// The icons are reset whenever a UI is installed. The click handler calls updateUI,
			// which installs a new UI, so without this override the custom plus and minus icons
			// would be lost after the first toggle.
			public void setUI(TreeUI newUI){
				super.setUI(newUI);
				((BasicTreeUI)newUI).setCollapsedIcon(new ImageIcon(this.getClass().getResource("/style/0000/images/tree/2/2plus.gif")));
				((BasicTreeUI)newUI).setExpandedIcon(new ImageIcon(this.getClass().getResource("/style/0000/images/tree/2/2minus.gif")));
			    firePropertyChange("JTree.lineStyle", "Angled", "None");
			}
		};
		// The synthetic root carries the marker key "----". The renderer, getValidTreeRoot and
		// getSelectedOrgs look for that key to leave the root out of checkbox drawing and results.
		OrgVO virtVO = new OrgVO();
		virtVO.setPk_org("----");
		treeRoot = new ExTreeNode("全部机构",virtVO){
			// The root shows as a leaf only when no organisations were attached to it.
			public boolean isLeaf(){
				if (getChildCount() == 0) return true;
				return false;
			}
		};
		orgNodes = null;
		if (orgs !=null){
			orgNodes = new ExTreeNode[orgs.length];
			for (int i=0;i<orgs.length;i++){
				OrgVO currentOrg = orgs[i];
				ExTreeNode orgNode = new ExTreeNode(orgs[i].getOrg_code()+" "+orgs[i].getOrg_name(),orgs[i]);
				orgNodes[i] = orgNode;
				// Each new org is compared with every earlier one, so parents and children are
				// linked whatever their order in the array. For orgs [B with parent A, A], the
				// step i=1, j=0 finds B's parent key equal to A's key and adds B under A. The
				// else-if links at most one direction per pair.
				for (int j=0;j<i;j++){
					OrgVO otherOrg = orgs[j];
					if (otherOrg.getParent_pk()!=null && otherOrg.getParent_pk().getPk().equals(currentOrg.getPk_org())){
						orgNodes[i].add(orgNodes[j]);
					}else if (currentOrg.getParent_pk()!=null && currentOrg.getParent_pk().getPk().equals(otherOrg.getPk_org())){
						orgNodes[j].add(orgNodes[i]);
					}
				}
			}
		}
		// A node left without a parent becomes a top-level child of the synthetic root. This
		// includes nodes whose parent key matches no org in the array.
		for (int i=0;orgNodes != null && i<orgNodes.length;i++){
			if (orgNodes[i].getParent() == null){
				treeRoot.add(orgNodes[i]);
			}
		}
		treemodel = new DefaultTreeModel(treeRoot);
		tree.setModel(treemodel);
		treeCellRender = new ThisTreeCellRender();
		tree.setCellRenderer(treeCellRender);
		tree.setCellRenderer(treeCellRender);
		tree.setRowHeight(25);
		
		//树默认全部展开
		TreeUtils.expandAll(tree, true);
		// A press within 20 pixels of the row's left edge counts as a click on the checkbox and
		// flips the node's tag, for any mouse button. updateUI makes the new tag state show at
		// once.
		tree.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				e.getPoint();
				//获得路径
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path == null) return;
				//判断是否点击了复选框
				if(e.getX()>tree.getPathBounds(path).x + 20)	return;
				ExTreeNode node = (ExTreeNode) path.getLastPathComponent();
				node.setTag(!node.isTag());;
				tree.updateUI();
			}
		});
		//右键菜单
		tree.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				//右键
				if(e.isPopupTrigger()){
					//获得路径
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path == null) return;
					//判断是否点击了复选框
					if(e.getX()>tree.getPathBounds(path).x + 20)
						currentPopMenuNode = (ExTreeNode) path.getLastPathComponent();
					else
						return;
					menu.show(tree, e.getX(), e.getY());
				}
			}
			// The popup trigger is reported on press on some platforms and on release on others,
			// so both events are routed through the same check.
			public  void mouseReleased(MouseEvent e){
				mousePressed(e);
			}
		});
		// Only the four tick and untick items go to this dialog's actionPerformed. The find item
		// is wired in AddMultiOrgTreeUtil.
		menu.add(menuitem_selectcurrent);
		menu.add(menuitem_selectallsub);
		menu.add(menuitem_nonselectcurrent);
		menu.add(menuitem_nonselectallsub);
		menu.add(menuitem);
		menuitem_nonselectcurrent.addActionListener(this);
		menuitem_nonselectallsub.addActionListener(this);
		menuitem_selectcurrent.addActionListener(this);
		menuitem_selectallsub.addActionListener(this);
		// Creating the helper registers Ctrl+F, the find menu action and a second popup listener.
		// That listener also records the popup position and disables the tick items when the
		// pointer is not over a label.
		new AddMultiOrgTreeUtil(tree);
		return tree;
	}
class AddMultiOrgTreeUtil 
{
    JTree tree;
    /**
     * Holds the last popup position, relative to the tree. It stays 0,0 until the first
     * right-click, so Ctrl+F before that places the find dialog at the tree's top-left corner, 20
     * pixels up.
     */
    int x,y;
    public AddMultiOrgTreeUtil(JTree treeView) {
        this.tree = treeView;
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The modifiers must equal the Ctrl mask exactly, so Ctrl+Shift+F does not open
                // the find dialog.
                if (e.getKeyCode() == KeyEvent.VK_F
                        && e.getModifiers() == InputEvent.CTRL_MASK) {
                    showFindDlg();
                }
            }
        });
        menuitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showFindDlg();
			}
		});
        tree.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				//右键
				if(e.isPopupTrigger()){
					x=e.getX();
					y=e.getY();
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					// Uses the same 20-pixel checkbox zone as the other mouse listeners. Only
					// clicks right of it count as being on a node.
					boolean onNode = path != null && e.getX()>tree.getPathBounds(path).x + 20;
					currentPopMenuNode = onNode ? (ExTreeNode) path.getLastPathComponent() : null;
					menuitem_selectcurrent.setEnabled(onNode);
					menuitem_selectallsub.setEnabled(onNode);
					menuitem_nonselectcurrent.setEnabled(onNode);
					menuitem_nonselectallsub.setEnabled(onNode);
					menu.show(tree, e.getX(), e.getY());
				}
			}
			public  void mouseReleased(MouseEvent e){
				mousePressed(e);
			}
		});
    }
    /**
     * Creating another helper adds a second set of key, menu and mouse listeners to the given
     * tree.
     */
    public void bindFindDlg(JTree treeView) {
        new AddMultiOrgTreeUtil(treeView);
    }
    /**
     * Each call creates a new find dialog near the last popup point. Its find button and Enter key
     * both run the search action.
     */
    public void showFindDlg() {
        Frame frame = JOptionPane.getFrameForComponent(tree);
        final FindDlg fld = new FindDlg(frame);
        //显示在树的节点上
        fld.setLocation((int)(tree.getLocationOnScreen().getX()+x),(int)(tree.getLocationOnScreen().getY()+y-20));
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	//判断是否录入了需要查找的内容
                String s = fld.text.getText().trim();
                // Text that is empty or only whitespace after trimming does nothing.
                if (s != null && s.length() > 0) {
                	//树的当前选中节点
                    TreePath tp = tree.getSelectionPath();
                    // With no selection the search starts after the root, so the first match is
                    // the first matching organisation.
                    if (tp == null){
                    	//若无选中节点取根节点
                        tp = new TreePath(tree.getModel().getRoot());
                    }
                    //开始从当前选中节点的下一个节点开始查找
                    TreePath newtp = getNextTreePath(tree, tp, s);
                    // Selection moves only to a different path. If the only match is the current
                    // node, the wrap-around pass returns it, nothing changes and no message
                    // appears.
                    if (newtp != null && !tp.equals(newtp)) {
                        tree.setSelectionPath(newtp);
                        tree.scrollPathToVisible(newtp);
                    }
                    
                    if(newtp == null){
                        JOptionPane.showMessageDialog(fld, "未找到 "
                                + "\"" + s + "\"！");
                    }
                }
            }
        };
        
        // setAction replaces the button text with the action's name, which this unnamed action
        // lacks, so the old caption is saved and put back.
        String oldtext = fld.find.getText();
        fld.find.setAction(action);
        fld.find.setText(oldtext);
        fld.text.getActionMap().put("enter", fld.find.getAction());
        fld.text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "enter");

        fld.setVisible(true);
    }
    //查找下一个位置
	public TreePath getNextTreePath(JTree tree, TreePath curTreePath, String keyword)
    {
        ArrayList list = new ArrayList();
        //利用树的模型，按顺序枚举出所有树节点
        enumNode((TreeModel) tree.getModel(), new TreePath(((TreeModel) tree.getModel()).getRoot()), list);
        //获取树的显示语义
        TreeCellRenderer render = tree.getCellRenderer();
        //是否已浏览到当前节点的标志
        boolean isBegin = false;
        Iterator iterator = list.iterator();
        //遍历树节点
        
        while (iterator.hasNext()) {
            TreePath treePath = (TreePath) iterator.next();
            if (!isBegin){
            	//判断节点路径是否相同
            	if(treePath.equals(curTreePath))
            		isBegin=true;
            }
            else {
            	//获取节点语义名称的字符串
                JPanel panel = ((JPanel)render.getTreeCellRendererComponent(tree,treePath.getLastPathComponent(), false, false, false, 0, false));
                // Index 1 is the renderer label, because the panel holds the checkbox at index 0.
                // The root renders as a bare label, not a panel, so both passes must never render
                // it.
                JLabel label = (JLabel)panel.getComponent(1);
                //获取标签文本
                String text = label.getText();
                //在当前节点之后的节点上查找，若查找到相同语义名称的路径返回
                if (text.toUpperCase().indexOf(keyword.toUpperCase()) >= 0)
                    return treePath;
            }
        }
        //循环浏览根路径以下所有树节点
        TreePath rootTreePath = (TreePath) list.get(0);
        Iterator iterator2 = list.iterator();
        while(iterator2.hasNext()){
        	TreePath currentTreePath = (TreePath)iterator2.next();
            if (!rootTreePath.equals(currentTreePath)){
            	//获取节点语义名称的字符串
            	JPanel panel = ((JPanel)render.getTreeCellRendererComponent(tree,currentTreePath.getLastPathComponent(), false, false, false, 0, false));
                JLabel label = (JLabel)panel.getComponent(1);
                //获取标签文本
                String text = label.getText();
                if (text.toUpperCase().indexOf(keyword.toUpperCase()) >= 0){
                    return currentTreePath;
                }
            }
            
        }
        return null;
    }

	/**
	 * Adds each path before its children, in preorder. Element 0 is always the root path, which
	 * getNextTreePath depends on.
	 */
	public void enumNode(TreeModel model, TreePath rootTreePath,List list){
        Object root = rootTreePath.getLastPathComponent();
        list.add(rootTreePath);
        
        //枚举当前树节点下的所有子节点，它们都是按缩进顺序排列
        for (int i = 0; i < model.getChildCount(root); i++){
            Object node = model.getChild(root, i);
            //递归枚举子节点
            enumNode(model, rootTreePath.pathByAddingChild(node), list);
        }
    }
}
	/**
	 * 单元格显示扩展类
	 */
	class ThisTreeCellRender extends DefaultTreeCellRenderer{
		//两个组件，checkbox和树节点需包含的Label
		public JPanel panel;
		/**
		 * One panel and one checkbox are reused for every row. They are refilled on each render
		 * call.
		 */
		public JCheckBox checkbox;
		public ThisTreeCellRender(){
			//checkbox和label放一个一个panel中，把这个panel当做一个renderer返回
			JPanel jp = new JPanel();
			jp.setOpaque(false);
			JCheckBox box = new JCheckBox();
			box.setOpaque(false); 
			jp.add(box);
			jp.add(this);
			panel=jp;
			checkbox = box;
			this.setLeafIcon(new ImageIcon(this.getClass().getResource("/style/0000/images/tree/2/2page.gif")));
			this.setClosedIcon(new ImageIcon(this.getClass().getResource("/style/0000/images/tree/2/2folder.gif")));
			this.setOpenIcon(new ImageIcon(this.getClass().getResource("/style/0000/images/tree/2/2folderopen.gif")));
		}

		public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {
			
			//用label得到当前节点的显示信息
			JLabel label = (JLabel)super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
			ExTreeNode node = (ExTreeNode) value;
			OrgVO vo = (OrgVO) node.getVO();
			// The synthetic root is drawn without a checkbox.
			if ("----".equals(vo.getPk_org())){
				return label;
			}
			JPanel panel = this.panel;
			checkbox.setSelected(node.isTag());
			// label is this renderer, which is already in the panel. Container.add removes it and
			// appends it again, so the panel keeps exactly two children.
			panel.add(label);
			return panel;
		}
	}
	public AddMultiOrgDialog(Container parent,OrgVO[] vos) {
		super(parent);
		// orgs must be set before initComponents, because getOrgTree reads them to build the
		// nodes.
		this.orgs = vos;
		setModal(true);
		setTitle("请选择机构");
		setResizable(true);
		initComponents();
		pack();
	}
	protected void initComponents(){
		getContentPane().setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();	
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.cell("colSpec=7dlu");
		builder.cell("colSpec=7dlu");
		JPanel northContent = builder.getPanel();
		LabeledEnumResolver enumResolver = new StaticLabeledEnumResolver();
		Collection enumCollection = enumResolver.getLabeledEnumSet(Org_level.class);
		LabeledEnum[] enums = new LabeledEnum[enumCollection.size()];
		enumCollection.toArray(enums);
		getContentPane().add(northPanel,BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(getOrgTree());
		sp.setBorder(null);
		// The preferred height is fixed at 400. The width comes from the tree.
		sp.setPreferredSize(new Dimension(sp.getPreferredSize().width,400));
		getContentPane().add(sp,BorderLayout.CENTER);
		getContentPane().add(getButtonPane(),BorderLayout.SOUTH);
	}
	/**
	 * The button pane is created on first call and the same instance is returned afterwards, as
	 * with the buttons below.
	 */
	public JPanel getButtonPane(){
		if(buttonPane == null){
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}
	public JButton getOkBtn(){
		if(okBtn == null){
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73,26));
			okBtn.addActionListener(this);
		}
		return okBtn;
	}
	public JButton getCancelBtn(){
		if(cancelBtn == null){
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73,26));
			cancelBtn.addActionListener(this);
		}
		return cancelBtn;
	}
	/**
	 * The popup items act on currentPopMenuNode. It is null when the last popup was not over a
	 * node label.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getSource().equals(okBtn))
			doOk();
		else if(e.getSource().equals(cancelBtn))
			doCancel();
		else
		//右键相关事件
		if(e.getSource().equals(menuitem_selectcurrent)){
			updateTreeSeleted(currentPopMenuNode,true,false);
		}else if(e.getSource().equals(menuitem_selectallsub)){
			updateTreeSeleted(currentPopMenuNode,true,true);
		}else if(e.getSource().equals(menuitem_nonselectcurrent)){
			updateTreeSeleted(currentPopMenuNode,false,false);
		}else if(e.getSource().equals(menuitem_nonselectallsub)){
			updateTreeSeleted(currentPopMenuNode,false,true);
		}
	}
	/**
	 * 更新树节点选中状态
	 * treeNode 树节点
	 * seleted 选中状态
	 * allsub 更新当前及下属节点
	 */
	private void updateTreeSeleted(ExTreeNode treeNode, boolean seleted, boolean allsub) {
		// A null node means no node was under the pointer, so the tags are left unchanged.
		if(treeNode==null)
			return;
		if(allsub){
			// The preorder enumeration includes treeNode itself, so "current and below" also
			// changes the clicked node.
			Enumeration treeNodes = treeNode.preorderEnumeration();
			while(treeNodes.hasMoreElements()){
				ExTreeNode item = (ExTreeNode)treeNodes.nextElement();
				item.setTag(seleted);
			}
		}else{
			treeNode.setTag(seleted);
		}
		// A repaint is enough here, because the renderer reads each node's tag on every paint.
		tree.invalidate();
		tree.repaint();
	}
	public void doOk(){
		doValidate();
		// exe is set after dispose. A caller blocked on the modal dialog reads isExe once it
		// returns.
		dispose();
		exe=true;
	}
	public void doValidate(){
		ExTreeNode root =(ExTreeNode)treemodel.getRoot();
		
	}
	public void validateNode(ExTreeNode node){
		
	}
	public void doCancel(){
		dispose();
		exe = false;
	}
	/**
	 * Stays false when the window is closed without OK.
	 */
	public boolean isExe() {
		return exe;
	}
	public ExTreeNode[] getOrgNodes() {
		return orgNodes;
	}
	public ExTreeNode getTreeRoot() {
		return treeRoot;
	}
public ExTreeNode getValidTreeRoot(){
	// When exactly one top-level organisation hangs under the synthetic root, that node is
	// returned in the root's place. Otherwise the synthetic root is returned.
	if ("----".equals(treeRoot.getVO().getPrimaryKey()) && treeRoot.getChildCount()==1){
		return (ExTreeNode) treeRoot.getChildAt(0);
	}else{
		return treeRoot;
	}
}
	public List getSelectedOrgs(){
		ExTreeNode root =(ExTreeNode)treemodel.getRoot();
		List selectOrgs = new ArrayList();
		// Breadth-first order returns the ticked orgs level by level, and the marker root is
		// excluded.
		Enumeration enumeration = root.breadthFirstEnumeration();
		while(enumeration.hasMoreElements()){
			ExTreeNode item = (ExTreeNode)enumeration.nextElement();
			if (item.isTag() && !"----".equals(item.getVO().getPrimaryKey()))
				selectOrgs.add(item.getVO());
		}
		return selectOrgs;
	}
	/**
	 * 按传入的机构主键集合设置节点的选中状态
	 */
	public void setSelected(Set oldpk_orgSet){
		ExTreeNode root =(ExTreeNode)treemodel.getRoot();
		Enumeration enumeration = root.breadthFirstEnumeration();
		while(enumeration.hasMoreElements()){
			ExTreeNode item = (ExTreeNode)enumeration.nextElement();
			if (oldpk_orgSet.contains(item.getVO().getPrimaryKey())){
				item.setTag(true);
			}else{
				item.setTag(false);
			}
		}
		tree.repaint();
	}
	}
