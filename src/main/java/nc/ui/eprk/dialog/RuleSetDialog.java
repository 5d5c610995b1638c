/*
 * Builds a modal dialog for assigning rule sets in bulk to account-type rows across organizations.
 * The left side is a tree of organizations with a checkbox on each node, held in the node tag. The
 * right side has a rule-type combo, a rule-set reference field and an editable table. Changing the
 * rule type loads every org's rows into originalList through the remote AccountRule service.
 * Toggling tree checkboxes rebuilds the table from that list through filterTable. Picking a rule
 * set writes it into the selected rows, and OK sends all table rows to batchSave before closing.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.bd.ref.UFRefGridUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.frame.ExceptionHandle;
import gbu.ui.foundation.mxgraph.editor.GraphUtils;
import gbu.ui.foundation.table.BillRefCellEditor;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.UIDialogEvent;
import gbu.ui.pub.beans.UIDialogListener;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import nc.itf.eprk.AccountRule;
import nc.ui.eprk.ref.AccounttypeRef;
import nc.ui.eprk.ref.Rule_setRef;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

import org.springframework.richclient.layout.TableLayoutBuilder;
import org.springframework.richclient.tree.TreeUtils;

/**
 * Acts as the ActionListener for the OK/cancel/reset buttons and all four popup menu items, and as
 * the ValueChangedListener for both reference panes.
 */
public class RuleSetDialog extends UIDialog implements
		ActionListener, ValueChangedListener {
	private JPanel buttonPane;

	private JButton okBtn;
    
	private JButton cancelBtn;

	private JButton resetBtn;

	/**
	 * Becomes true only after doOk saves without an exception and false in doCancel; callers read
	 * it through isExe once the modal dialog returns.
	 */
	private boolean exe;
	
	public SimpleBusiness simpleBusiness;

	private JLabel org_sum_lever = new JLabel("");

	private JScrollPane tree_sp;
	private JTree org_tree;	
		
	private ThisTreeCellRender treeCellRender;

	private JTree tree;
	private DefaultTreeModel treemodel;
	/**
	 * Holds one node per entry of orgs at the same index, so orgNodes[i] always wraps orgs[i]; it
	 * is null when no orgs were loaded.
	 */
	private ExTreeNode[] orgNodes;
	private ExTreeNode treeRoot;

	private BillTable accounttypeBillTable;

	protected BillDef billDef;

	private AccountRule accountRule;

	/**
	 * Holds every rule row returned for the current rule type, for all loaded orgs, and is the
	 * only source filterTable copies rows from; it stays null until the rule-type combo fires an
	 * item event.
	 */
	private List originalList;
	
	private OrgVO[] orgs;
	
	private AccounttypeRef	accounttypeRef;
	private Rule_setRef rule_setRef;
	
	private JComboBox rule_type_bx;
	
	/**
	 * Is created and listened to in getRuleSetContrPanel, and a value change from it triggers a
	 * full table refilter.
	 */
	UIRefPane accounttypeRefPane;
	UIRefPane rule_setRefPane;
	
	JPopupMenu menu=new JPopupMenu();  
    JMenuItem menuitem_selectcurrent=new JMenuItem("勾选当前机构"); 
    JMenuItem menuitem_selectallsub=new JMenuItem("勾选当前及以下机构"); 
    JMenuItem menuitem_nonselectcurrent=new JMenuItem("取消勾选当前机构"); 
    JMenuItem menuitem_nonselectallsub=new JMenuItem("取消勾选当前及以下机构");
    /**
     * Holds the node under the last right-click so that actionPerformed knows which subtree the
     * chosen popup item applies to.
     */
    ExTreeNode currentPopMenuNode;
	/**
	 * Creates a new tree on each call, replacing the tree, treeRoot, treemodel and orgNodes
	 * fields, and nests the orgs under a virtual root according to their parent keys. It also
	 * wires two mouse listeners that split each row horizontally: the left 20 pixels toggle the
	 * checkbox, and a popup trigger to the right of that area opens the select/deselect menu.
	 */
	public JTree getOrgTree() {
		tree = new JTree() {
			public void setUI(TreeUI newUI) {
				super.setUI(newUI);
				((BasicTreeUI) newUI)
						.setCollapsedIcon(new ImageIcon(
								getClass()
                                  .getResource("/style/0000/images/tree/2/2plus.gif")));
				((BasicTreeUI) newUI)
						.setExpandedIcon(new ImageIcon(
                                getClass()
                                 .getResource("/style/0000/images/tree/2/2minus.gif")));
				this.firePropertyChange("JTree.lineStyle", "Angled", "None");
			}
		};
		
		//构建机构虚拟根节点
        OrgVO virtVO = new OrgVO();
        // The "----" key marks the virtual root, and the renderer tests for it to hide the
        // checkbox on that node.
        virtVO.setPk_org("----");
		treeRoot = new ExTreeNode("全部机构", virtVO) {
			// Makes the virtual root render as a leaf when no orgs were loaded, instead of as an
			// empty folder.
			public boolean isLeaf() {
				if(this.getChildCount() ==0) {
					return true;
				}else{
					return false;
				}
			}
		};
		
		orgNodes = null;
		if (orgs != null) {
			orgNodes = new ExTreeNode[orgs.length];
			for (int i = 0; i < orgs.length; i++) {
				OrgVO currentOrg = (OrgVO)orgs[i];
				ExTreeNode orgNode = new ExTreeNode(orgs[i].getOrg_code()
						+ " " + orgs[i].getOrg_name(), orgs[i]);
				orgNodes[i] = orgNode;
				// Links each org to every earlier one in both directions, so input order does not
				// matter. For example, with orgs [A, B with parent A, C with parent B], i=1 adds B
				// under A, and i=2 with j=1 adds C under B, leaving only A without a parent.
				for (int j = 0; j < i; j++) {
					OrgVO otherOrg = (OrgVO)orgs[j];
					if(otherOrg.getParent_pk() != null && otherOrg.getParent_pk().getPk().equals(currentOrg.getPk_org())){
						orgNodes[i].add(orgNodes[j]);
					}else if(currentOrg.getParent_pk() != null && currentOrg.getParent_pk().getPk().equals(otherOrg.getPk_org())){
						orgNodes[j].add(orgNodes[i]);
					}
				}
			}
		}
		// Only orgs whose parent was not found among the loaded orgs hang directly under the
		// virtual root.
		if (orgNodes != null) {
			for (int i = 0; i < orgNodes.length; i++) {
				if(orgNodes[i].getParent() == null)
				 treeRoot.add(orgNodes[i]);
			}
		}
		treemodel = new DefaultTreeModel(treeRoot);
		tree.setModel(treemodel);
		treeCellRender = new ThisTreeCellRender();
		tree.setCellRenderer(treeCellRender);
		tree.setCellRenderer(treeCellRender);
		tree.setRowHeight(25);
		// Expands every node so that all checkboxes are visible from the start.
		TreeUtils.expandAll(tree, true);
		tree.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
			    e.getPoint();
			    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			    if(path==null){
			    	return;
			    }
			    // Treats a press within 20 pixels of the row's left edge as a checkbox hit. For
			    // example, with bounds x=40, a press at x=55 toggles the node and a press at x=70
			    // is ignored here.
			    if(e.getX()>tree.getPathBounds(path).x+20){//没有点在复选框上
			    	return;
			    }
			    ExTreeNode node =(ExTreeNode) path.getLastPathComponent();				
				// Flips only this node, not its children, then rebuilds the table from all tags
				// and refreshes the tree so that the new checkbox state paints.
				node.setTag(!node.isTag());
				filterTable();				
				tree.updateUI();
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
		
		//右键菜单
		tree.addMouseListener(new MouseAdapter(){
	         public void mousePressed(MouseEvent e) {
	             // Uses the complement of the checkbox hit area, so a right-click on the checkbox
	             // opens no menu.
	             if(e.isPopupTrigger()){
	            	 TreePath path = tree.getPathForLocation(e.getX(), e.getY());
	 			    if(path==null){
	 			    	return;
	 			    }
	 			    if(e.getX()<=tree.getPathBounds(path).x+20){//没有点在该区域上
	 			    	return;
	 			    }
	 			    currentPopMenuNode =(ExTreeNode) path.getLastPathComponent();
	                 menu.show(tree, e.getX(), e.getY());
	             }
	         }
	         // Forwarding release events lets the popup open on platforms where isPopupTrigger is
	         // true on release rather than on press.
	         public void mouseReleased(MouseEvent e) {
	             mousePressed(e);
	         }
	         
	     });
		
		return tree;
	}


	
	/**
	 * 根据树选择状态过滤单据表记录
	 * @param node
	 */
	protected void filterTable(ExTreeNode node) {
		// Removes the table rows of this node's org and, if the node is ticked, re-adds that org's
		// rows from originalList. When it is called from filterTable() the table was just cleared,
		// so the removal pass finds nothing there.
		OrgVO orgVO = (OrgVO)node.getVO();
		
		List list = accounttypeBillTable.getModel().getRows();
		// Matching rows are collected first and removed in a second pass, after the iteration over
		// the rows list has ended.
		List removeList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
			if(rulevo.getPk_org().getPk().equals(orgVO.getPk_org())){
				removeList.add(rulevo);
			}
		}
		for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
			Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
			accounttypeBillTable.remove(rulevo);
		}
		if(node.isTag()){
			// Without loaded rows a ticked node adds nothing, which leaves the table empty before
			// any rule type has been chosen.
			if(originalList == null){
				return;
			}
			for (Iterator iterator = originalList.iterator(); iterator.hasNext();) {
				Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
				if(rulevo.getPk_org().getPk().equals(orgVO.getPk_org())){
					accounttypeBillTable.getModel().addRow(rulevo);
				}
			}
		}
	}

	/**
	 * Shares one panel, holding a checkbox followed by the label this renderer paints, across
	 * every row; the checkbox state is reset from the node tag on each call.
	 */
	class ThisTreeCellRender extends DefaultTreeCellRenderer {
		public JPanel panel;

		public JCheckBox checkbox;

		public ThisTreeCellRender() {
			JPanel panel_ = new JPanel();
			panel_.setOpaque(false);
			JCheckBox checkbox_ = new JCheckBox();
			checkbox_.setOpaque(false);
			panel_.add(checkbox_);
			panel_.add(this);
			this.panel = panel_;
			this.checkbox = checkbox_;
			this.setLeafIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2page.gif")));
			this.setClosedIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2folder.gif")));
			this.setOpenIcon(new ImageIcon(getClass().getResource("/style/0000/images/tree/2/2folderopen.gif")));
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean isLeaf, int row,
				boolean cellHasFocus) {
			// The superclass sets this label's text and the folder, open or page icon from the
			// selected, expanded and leaf flags before it is wrapped.
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
					value, selected, expanded, isLeaf, row, cellHasFocus);
			ExTreeNode node = (ExTreeNode) value;			
			OrgVO vo = (OrgVO) node.getVO();
			if("----".equals(vo.getPk_org())){//根节点不显示勾选框
				return label;
			}
			JPanel panel = this.panel;
			checkbox.setSelected(node.isTag());
			panel.add(label);
			return panel;
		}
	   
    }

	/**
	 * The order matters here: the bill definition must load before initBillTable builds the table
	 * from it. initComponents then creates rule_setRefPane, which the table selection listener
	 * writes to, so no row selection may happen before that call.
	 */
	public RuleSetDialog(Container container) {
           super(container);
           orgs=GraphUtils.getInstance().getGraphAdaptor().loadOrgs();
           getBillDef();
           accountRule=(AccountRule)RemoteObjectUtil.getRemoteObjec("accountRule", AccountRule.class);
           initBillTable();
           setModal(true);
           setTitle("规则批量设置");
           setResizable(true);
           initComponents();
           pack();
        }
	
	/**
	 * Builds the rule table from the first table and field definition of the bill definition, with
	 * rows typed as Account_ruleVO.
	 */
	private void initBillTable() {
		accounttypeBillTable = new BillTable(billDef.getTableDefs()[0], billDef.getFieldDefSources()[0], Account_ruleVO.class) {
			public boolean isSortable() {
				return true;
			}
		};
		// Widens the column at index 7, which depends on the column order in
		// RuleSetDialogTable.xml.
		accounttypeBillTable.getTable().getColumnModel().getColumn(7).setPreferredWidth(200);
		accounttypeBillTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Handling only the final selection event keeps the header field from being
				// updated several times during a drag.
				if (e.getValueIsAdjusting()) {
					return;
				}
				int selectedRowCount = accounttypeBillTable.getTable().getSelectedRowCount();
				// With exactly one selected row, the header field shows that row's rule set. Any
				// other count clears the field, so a later pick there applies one new value to all
				// selected rows.
				if(selectedRowCount==1){
					Rule_setRefVO refvo=((Account_ruleVO)accounttypeBillTable.getSelectedObjects()[0]).getPk_rule_set();
					rule_setRefPane.setVO(refvo);
				}else{
					rule_setRefPane.setVO(null);
				}
			}
			
		});
		accounttypeBillTable.setEditable(true);
		getRuleSetRef().getUITextField().addFocusListener(new FocusAdapter(){

            @Override
            public void focusLost(FocusEvent e) {
            	// A temporary focus loss, such as when a popup takes focus, keeps the cell in
            	// edit. A permanent one ends the edit so that the typed value reaches the row.
            	if(!e.isTemporary()){
            		accounttypeBillTable.stopEdit();
            	}
            }
		    
		    
		});
		
	}
	
	private void constructAccoutRule(List list){
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			AccounttypeVO accounttypeVO = (AccounttypeVO) iterator.next();
			Account_ruleVO ruleVO=new Account_ruleVO();
			ruleVO.setPk_org(accounttypeVO.getPk_org());
			AccounttypeRefVO refvo=new AccounttypeRefVO();
			refvo.setPk(accounttypeVO.getPk_accounttype());
			refvo.setCode(accounttypeVO.getCode());
			refvo.setName(accounttypeVO.getName());
			ruleVO.setPk_account_type(refvo);
			originalList.add(ruleVO);
		}
	}

	/**
	 * Stacks the layout rows top to bottom: a gap, the empty summary label, the tree beside the
	 * rule panel and table, gaps, then the OK/cancel buttons. The whole content is given a
	 * preferred size of 900 by 600.
	 */
	protected void initComponents() {
		getContentPane().setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();
		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);

		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);

		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever,
				lableAttribute);
        
		JPanel rightNorthPanel= getRuleSetContrPanel();
		JPanel rightPanel = new JPanel();     
		rightPanel.setBorder(BorderFactory.createEtchedBorder());
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(rightNorthPanel,BorderLayout.NORTH);
		
		JScrollPane tablesp = new JScrollPane(accounttypeBillTable.getTable());
		rightPanel.add(tablesp,BorderLayout.CENTER);
		
		//现有机构列表
		JScrollPane sp = new JScrollPane(getOrgTree());
		sp.setOpaque(false);
		JPanel sppanel = new JPanel(new BorderLayout());
		sppanel.setOpaque(false);
		sppanel.add(sp, BorderLayout.CENTER);
		// Caps the tree column at 300 pixels wide so that a long org name cannot squeeze the
		// table; narrower trees keep their own width.
		if (sppanel.getPreferredSize().width > 300) {
			sppanel.setPreferredSize(new Dimension(300, sppanel
					.getPreferredSize().height));
		}
		sppanel.setBorder(null); 
		
		
		// 整合左右控件
		builder.row();
		
		builder.cell(sppanel, "colspan = 1 rowSpec = f:d");
		builder.cell(rightPanel, "colspan = 4 ");
		builder.row();	
        
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);

		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.cell(getButtonPane(), " rowSpec = p");
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		JPanel panel = builder.getPanel();
		panel.setOpaque(false);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().setPreferredSize(new Dimension(900, 600));
	}
	
	
	/**
	 * Builds the header row with the rule-type combo and rule-set field. Closing the reference
	 * grid with the selected operation, or pressing Enter in its text field, calls setRules for
	 * the selected table rows.
	 */
	private JPanel getRuleSetContrPanel() {
		JPanel panel=new JPanel();
		accounttypeRef=new AccounttypeRef();
		accounttypeRefPane=new UIRefPane();
		accounttypeRefPane.setRefModel(accounttypeRef);
		rule_setRef=new Rule_setRef();
		rule_setRefPane=new UIRefPane();
		rule_setRefPane.setRefModel(rule_setRef);
		
		UFRefGridUI gridUI=(UFRefGridUI)rule_setRefPane.getRef().getRefUI();
		gridUI.addUIDialogListener(new UIDialogListener(){

			@Override
			public void dialogClosed(UIDialogEvent event) {
				if(event.m_Operation==204){//如果选中
					setRules();
				}
			}
			
		});
		rule_setRefPane.setRefUI(gridUI);
		rule_setRefPane.getUITextField().addKeyListener(new KeyAdapter(){

            @Override
            public void keyPressed(KeyEvent e) {
        		int keyCode=e.getKeyCode();
        		if(keyCode==KeyEvent.VK_ENTER){
        			setRules();//enter时赋值
        		}
            }
		    
		});
		accounttypeRefPane.addValueChangedListener(this);
		rule_setRefPane.addValueChangedListener(this);
		rule_type_bx=new JComboBox();
		// Fills the combo with the values of the Rule_type enum. Each item event reloads the rows
		// for that type across all loaded orgs, not only the ticked ones.
		EnumUtil.installEnumCombobox(rule_type_bx,Rule_type.class);
		rule_type_bx.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				updatOriginalList((Short)e.getItem(), orgs);
			}
			
		});
		FormLayout layout = new FormLayout(
				"r:max(50dlu;pref),0dlu:g,r:max(50dlu;pref),0dlu:g",
				"p");
		panel.setLayout(layout);
		CellConstraints cc=new CellConstraints();
		panel.add(new JLabel("规则类型："), cc.xy(1, 1));
		panel.add(rule_type_bx, cc.xy(2,1));
		panel.add(new JLabel("规则："), cc.xy(3, 1));
		panel.add(rule_setRefPane, cc.xy(4, 1));
		return panel;
	}
	
	protected void updatOriginalList(Short item,OrgVO[] orgvos) {
		// Limits rule sets to those of the given type whose org belongs to the one-level org held
		// in the client environment under "group_org".
		String wherePart="rule_kind = 1 and rule_type = "+item+" and pk_org in (select pk_org from sm_org where one_level_org = '"+ClientENV.getInstance().getValue("group_org")+"') ";
		rule_setRef.addWherePart(wherePart);
		UIRefPane tableruleSetRef=getRuleSetRef();
		// Applies the same condition to the rule-set editor of the table cell, so the header field
		// and the cell offer the same choices.
		tableruleSetRef.getRefModel().addWherePart(wherePart);
		// Replaces originalList with the service result and refilters, so any unsaved edits to
		// rows of the previous type are lost from the table.
		List list = accountRule.getSelectedOrgAccounttypes(
				item,orgvos);
		originalList = list;
		filterTable();
	}
	
	/**
	 * Finds the pk_rule_set column by its label from the bill definition, then takes the reference
	 * pane out of that column's cell editor. This relies on the editor being a BillRefCellEditor
	 * whose component is a UIRefPane.
	 */
	private UIRefPane getRuleSetRef() {
		String colname=getBillDef().getFieldDefSources()[0].getFieldDef("pk_rule_set").getLabel();
		int col=accounttypeBillTable.getTable().getColumnModel().getColumnIndex(colname);
		JTable table= accounttypeBillTable.getTable();
		TableCellEditor editor= table.getCellEditor(table.getSelectedRow(), col);
		UIRefPane tableruleSetRef=(UIRefPane) ((BillRefCellEditor)editor).getComponent();
		return tableruleSetRef;
	}

	/**
	 * Creates the panel once with OK and cancel only and returns the same instance afterwards.
	 */
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}

	/**
	 * This method initializes okBtn
	 * 
	 * @return javax.swing.JButton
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
	 * This method initializes cancelBtn
	 * 
	 * @return javax.swing.JButton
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
	 * This method initializes resetBtn
	 * 
	 * @return javax.swing.JButton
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
	 * Dispatches on source identity; all four popup items act on currentPopMenuNode as set by the
	 * last right-click.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okBtn)) {
			doOk();
		} else if (e.getSource().equals(cancelBtn)) {
			doCancel();
		} else if (e.getSource().equals(resetBtn)) {
			doReset();
		} else if (e.getSource().equals(menuitem_selectcurrent)) {
			updateTreeSeleted(currentPopMenuNode,true,false);
		} else if (e.getSource().equals(menuitem_selectallsub)) {
			updateTreeSeleted(currentPopMenuNode,true,true);
		} else if (e.getSource().equals(menuitem_nonselectcurrent)) {
			updateTreeSeleted(currentPopMenuNode,false,false);
		} else if (e.getSource().equals(menuitem_nonselectallsub)) {
			updateTreeSeleted(currentPopMenuNode,false,true);
		}
	}

	/**
	 * With allsub set, the preorder enumeration covers the node itself and all of its descendants.
	 * The table is then rebuilt from the tags of the whole tree.
	 */
	private void updateTreeSeleted(ExTreeNode treeNode,boolean seleted,boolean allsub){
		if(allsub){
			Enumeration treeNodes = treeNode.preorderEnumeration();
			while (treeNodes.hasMoreElements()) {
				ExTreeNode item = (ExTreeNode) treeNodes.nextElement();
				item.setTag(seleted);
			}
		}else{
			treeNode.setTag(seleted);
		}
		tree.invalidate();
		tree.repaint();
		filterTable();
	}
	
	public void doOk() {
		List list=null;
		try {
			list = accounttypeBillTable.getModel().getRows();
			// Sends every row now shown in the table, not only edited ones, and takes back the
			// saved rows.
			list = accountRule.batchSave(list);
			// Writes each saved row back into originalList where both pk_org and pk_account_type
			// equal those of an original row. For example, a saved row for org X and type T
			// replaces the stored X/T row, so a later refilter shows the saved version.
			for (int i = 0; i < originalList.size(); i++) {
				Account_ruleVO oldruleVO = (Account_ruleVO) originalList.get(i);
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Account_ruleVO retruleVO = (Account_ruleVO) iterator.next();
					if(oldruleVO.getPk_org().equals(retruleVO.getPk_org())&&
						oldruleVO.getPk_account_type().equals(retruleVO.getPk_account_type())){
						originalList.set(i, retruleVO);
					}
				}
			}
			filterTable();
		} catch (Throwable e) {
			if (e instanceof BusinessException) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			} else {
			  e.printStackTrace();
			  ExceptionHandle.showErrDlgWithDetail(e, this);
			}
			return;
		}

		
		exe = true;
		// The success message appears only when the service returned at least one row, but the
		// dialog closes either way.
		if (list != null && list.size() > 0) {
			JOptionPane.showMessageDialog(this, "设置成功!");
		}

		close();
	}

	/**
	 * Scans the tree breadth first and stops at the first ticked node. It throws a
	 * BusinessException asking for an org when none is ticked.
	 */
	public void doValidate() {
		ExTreeNode root = (ExTreeNode)treemodel.getRoot();
		boolean hasSelectd = false;	
		Enumeration enumeration = root.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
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
	 * Returns the VO of every ticked node in breadth-first order, which means parents come before
	 * their children.
	 */
	@SuppressWarnings("unchecked")
	 public List getSelectedOrgs() {
		ExTreeNode root = (ExTreeNode)treemodel.getRoot();
		List selectOrgs = new ArrayList();
		
		Enumeration enumeration = root.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) enumeration.nextElement();
			if (item.isTag()) {
				selectOrgs.add(item.getVO());
			}
		}
		return selectOrgs;	
	}


	public void validateNode(ExTreeNode node) {
		
	}
	
	/**
	 * Disposes the dialog and marks it as not executed, so isExe reports false afterwards.
	 */
	public void doCancel() {
		dispose();
		exe = false;
	}

	public void doReset() {
	}

	public boolean isExe() {
		return exe;
	}

	public ExTreeNode[] getOrgNodes() {
		return orgNodes;
	}



	/**
	 * Parses billdef/RuleSetDialogTable.xml with XStream on first use and caches the result. A
	 * missing resource raises a RuntimeException, and the stream is closed even if parsing fails.
	 */
	public BillDef getBillDef() {
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			InputStream stream = ConfigFactory.getInputStream("billdef/RuleSetDialogTable.xml");
			if (stream == null) {
				throw new RuntimeException("找不到指定的模版:RuleSetDialogTable.xml");
			}
			try {
				billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				try { stream.close(); } catch (IOException e) { }
			}
			
			// Runs setFieldDefToMap once per field-definition source at load time, before
			// getRuleSetRef looks up pk_rule_set through getFieldDef.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		
		return billDef;
	}



	@Override
	public void valueChanged(ValueChangedEvent event) {
		// Only the account-type pane triggers a refilter; changes in the rule-set pane are handled
		// by setRules through its dialog and Enter-key hooks.
		if(event.getSource()==accounttypeRefPane){
			filterTable();
		}
	}



	private void setRules() {
		// A null value from the field is written as-is, so confirming an empty field clears the
		// rule set on every selected row.
		Rule_setRefVO rulesetvo=(Rule_setRefVO)rule_setRefPane.getVO();
		// filterTable ends by selecting every row, so without a narrower manual selection this
		// applies to the whole visible table.
		Object[] seleted = accounttypeBillTable.getSelectedObjects();
		for (int i = 0; i < seleted.length; i++) {
			Account_ruleVO rulevo=(Account_ruleVO)seleted[i];
			rulevo.setPk_rule_set(rulesetvo);
			accounttypeBillTable.getTable().invalidate();
			accounttypeBillTable.getTable().repaint();
		}
	}
	
	/**
	 * 根据树及RefPane设置的过滤条件过滤表格记录
	 */
	private void filterTable() {
		// Rebuilds the table from scratch by visiting the virtual root and every org node in
		// preorder. Each ticked org adds its rows from originalList, so table order follows tree
		// order.
		accounttypeBillTable.clear();
		Enumeration treeNodes = treeRoot.preorderEnumeration();
		while (treeNodes.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) treeNodes.nextElement();
			filterTable(item);
		}
		// Selects all rows after each rebuild. The selection listener then clears the rule-set
		// field whenever more than one row is shown.
		accounttypeBillTable.getSelectionModel().setSelectionInterval(0, accounttypeBillTable.getModel().getRowCount() -1);
	}


	public JComboBox getRule_type_bx() {
		return rule_type_bx;
	}
}
