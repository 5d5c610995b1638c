/*
 * Shows a modal dialog for setting rule sets in bulk on organisation and account-type rows. The
 * left side is an organisation tree whose nodes carry a checked flag (the node tag). The right
 * side is a table showing only the rows from the cached originalList whose organisation is
 * checked. Changing the rule type reloads originalList from the remote AccountRule service and
 * narrows every rule-set picker to that type. Choosing a rule set in a header picker writes it
 * into the selected table rows, and OK checks and batch-saves every visible row. Each change to
 * the tags or to originalList must be followed by filterTable(), which rebuilds the table from
 * those two pieces of state.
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
 * Listens to its own buttons and popup-menu items through actionPerformed, and to its reference
 * panes through valueChanged.
 */
public class RuleSet_contrDialog extends UIDialog implements ActionListener,
		ValueChangedListener {

	private JPanel buttonPane;

	private JButton okBtn;

	private JButton cancelBtn;

	private JButton resetBtn;

	/**
	 * Result flag read through isExe(): set true only after a successful OK, and reset to false by
	 * Cancel.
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
	 * One node per entry of orgs, at the same index. Left null when orgs is null.
	 */
	private ExTreeNode[] orgNodes;

	/**
	 * Invisible top node labelled for all organisations. It holds a placeholder OrgVO whose pk is
	 * "----", which the renderer uses to skip its checkbox.
	 */
	private ExTreeNode treeRoot;

	private BillTable accounttypeBillTable;

	protected BillDef billDef;

	private AccountRule accountRule;

	/**
	 * Cache of every rule row for the current rule type, whether its organisation is checked or
	 * not. The table only ever shows a filtered view of it, and doOk replaces entries in place
	 * with the saved versions.
	 */
	private List originalList;

	/**
	 * Every organisation loaded in the constructor. It is used both to build the tree and as the
	 * organisation argument of the remote query.
	 */
	private OrgVO[] orgs;

	private AccounttypeRef accounttypeRef;

	private Rule_setRef rule_setRef;

	private Rule_setRef rule_set_generalRef;

	private Rule_setRef rule_set_taxRef;

	private JComboBox rule_type_bx;

	UIRefPane accounttypeRefPane;

	UIRefPane rule_setRefPane;

	UIRefPane rule_set_generalRefPane;

	UIRefPane rule_set_taxRefPane;

	JPopupMenu menu = new JPopupMenu();

	JMenuItem menuitem_selectcurrent = new JMenuItem("勾选当前机构");

	JMenuItem menuitem_selectallsub = new JMenuItem("勾选当前及以下机构");

	JMenuItem menuitem_nonselectcurrent = new JMenuItem("取消勾选当前机构");

	JMenuItem menuitem_nonselectallsub = new JMenuItem("取消勾选当前及以下机构");

	/**
	 * Node under the pointer when the popup menu last opened. The four menu actions apply to it.
	 */
	ExTreeNode currentPopMenuNode;

	private JLabel label_rule_set;

	private JLabel label_rule_set_general;

	private JLabel label_rule_set_tax;

	public JTree getOrgTree() {
		// Builds a fresh tree, model and listeners on each call, and stores them in the tree,
		// treemodel and treeRoot fields that the other methods use.
		tree = new JTree() {

			@Override
			public void setUI(TreeUI newUI) {
				// Runs every time a UI is installed, including the updateUI() call after a
				// checkbox toggle, so the custom expand and collapse icons are put back each time.
				// The casts assume the look-and-feel's tree UI extends BasicTreeUI.
				super.setUI(newUI);
				((BasicTreeUI) newUI)
						.setCollapsedIcon(new ImageIcon(
								this
										.getClass()
										.getResource(
												"/style/0000/images/tree/2/2plus.gif")));
				((BasicTreeUI) newUI)
						.setExpandedIcon(new ImageIcon(
								this
										.getClass()
										.getResource(
												"/style/0000/images/tree/2/2minus.gif")));
				// Sends the JTree.lineStyle change with the value "None", which a Metal tree UI
				// reads to stop drawing the connecting lines.
				firePropertyChange("JTree.lineStyle", "Angled", "None");
			}

		};

		OrgVO virtVO = new OrgVO();
		virtVO.setPk_org("----");

		treeRoot = new ExTreeNode("全部机构", virtVO) {

			// The synthetic root counts as a leaf only when no organisation was attached to it.
			public boolean isLeaf() {
				if (this.getChildCount() == 0)
					return true;
				else
					return false;
			}

		};

		// ----------------------------------------------------------------------------------------------------------------
		// 放树节点
		// ----------------------------------------------------------------------------------------------------------------
		orgNodes = null;
		if (orgs != null) {
			orgNodes = new ExTreeNode[orgs.length];
			// Links parents and children in either direction against every earlier entry, so the
			// order of orgs does not matter. Example: for orgs = [B with parent A, A], at i=1 the
			// check finds that B's parent pk equals A's pk, and A.add(B) runs.
			for (int i = 0; i < orgs.length; i++) {
				OrgVO org1 = (OrgVO) orgs[i];
				ExTreeNode orgNode = new ExTreeNode(orgs[i].getOrg_code() + " "
						+ orgs[i].getOrg_name(), (OrgVO) orgs[i]);
				orgNodes[i] = orgNode;
				for (int j = 0; j < i; j++) {
					OrgVO org2 = orgs[j];
					if (org2.getParent_pk() != null
							&& org2.getParent_pk().getPk().equals(
									org1.getPk_org())) {
						orgNodes[i].add(orgNodes[j]);
					} else if (org1.getParent_pk() != null
							&& org1.getParent_pk().getPk().equals(
									org2.getPk_org())) {
						orgNodes[j].add(orgNodes[i]);
					}
				}
			}
		}

		// Any node that found no parent among orgs, including one whose parent pk is not in the
		// array, hangs directly under the synthetic root.
		for (int i = 0; i < orgNodes.length; i++) {
			if (orgNodes[i].getParent() == null)
				treeRoot.add(orgNodes[i]);
		}
		treemodel = new DefaultTreeModel(treeRoot);
		tree.setModel(treemodel);

		treeCellRender = new ThisTreeCellRender();
		tree.setCellRenderer(treeCellRender);
		tree.setCellRenderer(treeCellRender);
		tree.setRowHeight(25);
		TreeUtils.expandAll(tree, true);

		// a press on the checkbox area toggles the node
		tree.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				e.getPoint();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				// The first 20 pixels from the left edge of a node's bounds are treated as its
				// checkbox. Example: with bounds.x = 40, a press at x = 55 toggles the tag and x =
				// 70 does not. The popup listener uses the opposite test, so the two listeners
				// never act on the same point.
				if (e.getX() > tree.getPathBounds(path).x + 20)
					return;
				ExTreeNode node = (ExTreeNode) path.getLastPathComponent();
				// Flips the node's checked flag, then rebuilds the table so the rows of that
				// organisation appear or disappear.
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

		tree.addMouseListener(new MouseAdapter() {

			// Opens the menu only on the platform popup trigger and only to the right of the
			// checkbox band. It remembers the node so actionPerformed knows which subtree to tag.
			public void mousePressed(MouseEvent e) {

				if (e.isPopupTrigger()) {

					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if (path == null)
						return;
					if (e.getX() <= tree.getPathBounds(path).x + 20)
						return;
					currentPopMenuNode = (ExTreeNode) path.getLastPathComponent();
					menu.show(tree, e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
				// Some platforms report the popup trigger on release instead of press, so the
				// release is checked by the same code.
				mousePressed(e);
			}

		});

		return tree;
	}

	/**
	 * Removes every table row belonging to this node's organisation. If the node is checked, it
	 * then re-adds that organisation's rows from originalList. While originalList is still null
	 * (no rule type chosen yet), a checked node adds nothing. Rows are compared by the pk inside
	 * the row's pk_org reference against the node's pk_org.
	 */
	protected void filterTable(ExTreeNode node) {
		OrgVO orgVO = (OrgVO) node.getVO();
		List list = accounttypeBillTable.getModel().getRows();
		List removeList = new ArrayList();

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
			if (rulevo.getPk_org().getPk().equals(orgVO.getPk_org()))
				removeList.add(rulevo);
		}

		// Removal is done from a separate list so that the model's row list is not changed while
		// it is being iterated.
		for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
			Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
			accounttypeBillTable.remove(rulevo);
		}

		if (node.isTag()) {
			if (originalList == null)
				return;
			for (Iterator iterator = originalList.iterator(); iterator
					.hasNext();) {
				Account_ruleVO rulevo = (Account_ruleVO) iterator.next();
				if (rulevo.getPk_org().getPk().equals(orgVO.getPk_org()))
					accounttypeBillTable.getModel().addRow(rulevo);
			}
		}
	}

	/**
	 * One renderer instance is shared by all rows. It wraps itself, as a label, in a panel after a
	 * checkbox that mirrors the node's tag.
	 */
	class ThisTreeCellRender extends DefaultTreeCellRenderer {

		public JPanel panel;

		public JCheckBox checkbox;

		public ThisTreeCellRender() {

			JPanel panel = new JPanel();
			panel.setOpaque(false);
			JCheckBox checkbox = new JCheckBox();
			checkbox.setOpaque(false);
			panel.add(checkbox);
			panel.add(this);

			this.panel = panel;
			this.checkbox = checkbox;

			setLeafIcon(new ImageIcon(this.getClass().getResource(
					"/style/0000/images/tree/2/2page.gif")));
			setClosedIcon(new ImageIcon(this.getClass().getResource(
					"/style/0000/images/tree/2/2folder.gif")));
			setOpenIcon(new ImageIcon(this.getClass().getResource(
					"/style/0000/images/tree/2/2folderopen.gif")));
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			DefaultTreeCellRenderer jl = (DefaultTreeCellRenderer) super
					.getTreeCellRendererComponent(tree, value, selected,
							expanded, leaf, row, hasFocus);
			ExTreeNode node = (ExTreeNode) value;
			OrgVO vo = (OrgVO) node.getVO();
			// The synthetic root is drawn as a bare label with no checkbox.
			if ("----".equals(vo.getPk_org()))
				return jl;
			JPanel panel = this.panel;
			checkbox.setSelected(node.isTag());
			// Re-adding puts the label back into the panel after the checkbox. It is needed
			// because returning the bare label for the root lets the tree's renderer pane take it
			// out of this panel.
			panel.add(jl);
			return panel;
		}

	}

	public RuleSet_contrDialog(Container parent) {
		super(parent);
		// The order matters. getBillDef must run before initBillTable, which reads billDef. The
		// table must exist before initComponents, because the pickers and getRuleSetRef reach into
		// its cell editors.
		orgs = GraphUtils.getInstance().getGraphAdaptor().loadOrgs();
		getBillDef();
		accountRule = (AccountRule) RemoteObjectUtil.getRemoteObjec(
				"accountRule", AccountRule.class);
		initBillTable();
		this.setModal(true);
		this.setTitle("规则批量设置");
		this.setResizable(true);
		this.initComponents();
		this.pack();
	}

	private void initBillTable() {
		accounttypeBillTable = new BillTable(this.billDef.getTableDefs()[0],
				this.billDef.getFieldDefSources()[0], Account_ruleVO.class) {

			// Lets the user sort the table by column.
			public boolean isSortable() {
				return true;
			}
		};
		accounttypeBillTable.getTable().getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					// When exactly one row is selected, the three header pickers show that row's
					// after-tax, pre-tax and tax rule sets. With zero rows or several rows
					// selected, all three are cleared. Adjusting events are skipped so this runs
					// once per settled selection.
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							int selectedRowCount = accounttypeBillTable
									.getTable().getSelectedRowCount();
							if (selectedRowCount == 1) {
								Account_ruleVO account_ruleVO = (Account_ruleVO) accounttypeBillTable
										.getSelectedObjects()[0];
								Rule_setRefVO refvo = account_ruleVO
										.getPk_rule_set();
								rule_setRefPane.setVO(refvo);
								Rule_setRefVO genenalrefvo = account_ruleVO
										.getPk_rule_set_general();
								rule_set_generalRefPane.setVO(genenalrefvo);
								Rule_setRefVO taxrefvo = account_ruleVO
										.getPk_rule_set_tax();
								rule_set_taxRefPane.setVO(taxrefvo);
							} else {
								rule_setRefPane.setVO(null);
								rule_set_generalRefPane.setVO(null);
								rule_set_taxRefPane.setVO(null);
							}

						}
					}

				});

		accounttypeBillTable.setEditable(true);

		// When the in-table picker for a rule-set column loses focus for good, the cell edit is
		// stopped so the typed value is committed to the row. Temporary focus losses, such as a
		// popup opening, are ignored.
		getRuleSetRef("pk_rule_set").getUITextField().addFocusListener(
				new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary()) {
							accounttypeBillTable.stopEdit();
						}
					}

				});
		getRuleSetRef("pk_rule_set_general").getUITextField().addFocusListener(
				new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary()) {
							accounttypeBillTable.stopEdit();
						}
					}

				});
		getRuleSetRef("pk_rule_set_tax").getUITextField().addFocusListener(
				new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary()) {
							accounttypeBillTable.stopEdit();
						}
					}

				});
	}

	/**
	 * Turns each AccounttypeVO into an Account_ruleVO that has only its organisation and
	 * account-type reference filled in, and appends it to originalList. originalList must already
	 * be non-null.
	 */
	private void constructAccoutRule(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			AccounttypeVO accounttypeVO = (AccounttypeVO) iterator.next();
			Account_ruleVO ruleVO = new Account_ruleVO();
			ruleVO.setPk_org(accounttypeVO.getPk_org());
			AccounttypeRefVO refvo = new AccounttypeRefVO();
			refvo.setPk(accounttypeVO.getPk_accounttype());
			refvo.setCode(accounttypeVO.getCode());
			refvo.setName(accounttypeVO.getName());
			ruleVO.setPk_account_type(refvo);
			originalList.add(ruleVO);
		}
	}

	protected void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		// Label column attributes for the builder: a fill row 14dlu high and a column at least
		// 50dlu wide or the preferred width.
		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);
		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever,
				lableAttribute);

		JPanel rightNorthPanel = getRuleSetContrPanel();

		JPanel rightPanel = new JPanel();
		rightPanel.setBorder(BorderFactory.createEtchedBorder());
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(rightNorthPanel, BorderLayout.NORTH);
		JScrollPane tablesp = new JScrollPane(accounttypeBillTable.getTable());
		rightPanel.add(tablesp, BorderLayout.CENTER);

		JScrollPane sp = new JScrollPane(getOrgTree());
		sp.setOpaque(false);
		JPanel sppanel = new JPanel(new BorderLayout());
		sppanel.setOpaque(false);
		sppanel.add(sp, BorderLayout.CENTER);
		// Caps the tree side at 300 pixels wide so that long organisation names do not push the
		// table out.
		if (sppanel.getPreferredSize().width > 300) {
			sppanel.setPreferredSize(new Dimension(300, sppanel
					.getPreferredSize().height));
		}
		sppanel.setBorder(null);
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

		this.getContentPane().add(panel, BorderLayout.CENTER);
		this.getContentPane().setPreferredSize(new Dimension(900, 600));
	}

	private JPanel getRuleSetContrPanel() {
		JPanel panel = new JPanel();
		accounttypeRef = new AccounttypeRef();
		accounttypeRefPane = new UIRefPane();
		accounttypeRefPane.setRefModel(accounttypeRef);

		rule_setRef = new Rule_setRef();
		rule_set_generalRef = new Rule_setRef();
		rule_set_taxRef = new Rule_setRef();
		rule_setRefPane = new UIRefPane();
		rule_setRefPane.setRefModel(rule_setRef);

		rule_set_generalRefPane = new UIRefPane();
		rule_set_generalRefPane.setRefModel(rule_set_generalRef);

		rule_set_taxRefPane = new UIRefPane();
		rule_set_taxRefPane.setRefModel(rule_set_taxRef);

		// Each of the three pickers gets the same wiring. When its reference dialog closes with
		// operation code 204, or Enter is pressed in its text field, setRules copies the chosen
		// rule set into the selected rows under that picker's property.
		UFRefGridUI gridUI = (UFRefGridUI) rule_setRefPane.getRef().getRefUI();
		gridUI.addUIDialogListener(new UIDialogListener() {

			public void dialogClosed(UIDialogEvent event) {
				if (event.m_Operation == 204) {
					setRules("pk_rule_set");
				}
			}

		});
		rule_setRefPane.setRefUI(gridUI);
		rule_setRefPane.getUITextField().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					setRules("pk_rule_set");
				}
			}

		});

		gridUI = (UFRefGridUI) rule_set_generalRefPane.getRef().getRefUI();
		gridUI.addUIDialogListener(new UIDialogListener() {

			public void dialogClosed(UIDialogEvent event) {
				if (event.m_Operation == 204) {
					setRules("pk_rule_set_general");
				}

			}

		});
		rule_set_generalRefPane.setRefUI(gridUI);
		rule_set_generalRefPane.getUITextField()
				.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {

							setRules("pk_rule_set_general");
						}
					}

				});

		gridUI = (UFRefGridUI) rule_set_taxRefPane.getRef().getRefUI();
		gridUI.addUIDialogListener(new UIDialogListener() {

			public void dialogClosed(UIDialogEvent event) {
				if (event.m_Operation == 204) {
					setRules("pk_rule_set_tax");
				}
			}

		});
		rule_set_taxRefPane.setRefUI(gridUI);
		rule_set_taxRefPane.getUITextField().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					setRules("pk_rule_set_tax");
				}
			}

		});

		// Only a change in the account-type pane causes a refilter, in valueChanged. Changes in
		// the three rule-set panes are applied through setRules instead.
		accounttypeRefPane.addValueChangedListener(this);
		rule_setRefPane.addValueChangedListener(this);
		rule_set_generalRefPane.addValueChangedListener(this);
		rule_set_taxRefPane.addValueChangedListener(this);

		rule_type_bx = new JComboBox();

		// The enum values are installed before the item listener is added, so loading the combo
		// does not trigger a remote reload.
		EnumUtil.installEnumCombobox(rule_type_bx, Rule_type.class);

		rule_type_bx.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// A JComboBox reports a DESELECTED event for the old item and then a SELECTED
				// event for the new one. The reload therefore runs for both, and the later call
				// with the new type decides the final originalList and pickers.
				updatOriginalList((Short) e.getItem(), orgs);
				// The pre-tax and tax pickers are shown only for the CONTR rule type. Every other
				// type leaves just the after-tax picker.
				if (!Rule_type.CONTR.getShort().equals((Short) e.getItem())) {
					label_rule_set_general.setVisible(false);
					label_rule_set_tax.setVisible(false);
					rule_set_generalRefPane.setVisible(false);
					rule_set_taxRefPane.setVisible(false);
				} else {
					label_rule_set_general.setVisible(true);
					label_rule_set_tax.setVisible(true);
					rule_set_generalRefPane.setVisible(true);
					rule_set_taxRefPane.setVisible(true);
				}
			}

		});

		// Eight columns in one row: four right-aligned label columns at least 50dlu wide, each
		// followed by a growing column for its control.
		FormLayout layout = new FormLayout(
				"r:max(50dlu;pref),0dlu:g,r:max(50dlu;pref),0dlu:g,r:max(50dlu;pref),0dlu:g,r:max(50dlu;pref),0dlu:g", "p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		panel.add(new JLabel("规则类型："), cc.xy(1, 1));
		panel.add(rule_type_bx, cc.xy(2, 1));
		label_rule_set = new JLabel("税后规则：");
		panel.add(label_rule_set, cc.xy(3, 1));
		panel.add(rule_setRefPane, cc.xy(4, 1));

		label_rule_set_general = new JLabel("税前规则：");
		panel.add(label_rule_set_general, cc.xy(5, 1));
		panel.add(rule_set_generalRefPane, cc.xy(6, 1));

		label_rule_set_tax = new JLabel("税规则：");
		panel.add(label_rule_set_tax, cc.xy(7, 1));
		panel.add(rule_set_taxRefPane, cc.xy(8, 1));

		return panel;
	}

	protected void updatOriginalList(Short ruletype, OrgVO[] orgvos) {

		// Example: for rule type 2, the filter becomes rule_kind = 1 and rule_type = 2, and pk_org
		// must belong to an organisation whose one_level_org equals the client's group_org value.
		// The same text goes to the three header picker models and to the three in-table editor
		// models, so both kinds of picker offer the same choices.
		String wherePart = "rule_kind = 1 and rule_type = " + ruletype
				+ " and pk_org in (select pk_org from sm_org where one_level_org = '"
				+ ClientENV.getInstance().getValue("group_org") + "') ";

		rule_setRef.addWherePart(wherePart);
		rule_set_generalRef.addWherePart(wherePart);
		rule_set_taxRef.addWherePart(wherePart);

		UIRefPane tableruleSetRef = getRuleSetRef("pk_rule_set");
		tableruleSetRef.getRefModel().addWherePart(wherePart);

		UIRefPane tableruleset_generalRef = getRuleSetRef("pk_rule_set_general");
		tableruleset_generalRef.getRefModel().addWherePart(wherePart);
		UIRefPane tableruleSet_taxRef = getRuleSetRef("pk_rule_set_tax");
		tableruleSet_taxRef.getRefModel().addWherePart(wherePart);

		// All loaded organisations are queried, not only the checked ones. Which rows are shown is
		// decided later, in filterTable, from the tree tags.
		List list = accountRule.getSelectedOrgAccounttypes(ruletype, orgvos);

		originalList = list;
		filterTable();
	}

	/**
	 * Finds the table's reference editor for a rule-set property. It maps the property to its
	 * column label through the bill definition, then looks up the column whose identifier equals
	 * that label, and asks for that column's editor at the selected row. The column's editor must
	 * be a BillRefCellEditor, or the cast fails.
	 */
	private UIRefPane getRuleSetRef(String property) {
		String colname = getBillDef().getFieldDefSources()[0].getFieldDef(
				property).getLabel();
		int col = accounttypeBillTable.getTable().getColumnModel()
				.getColumnIndex(colname);
		JTable table = accounttypeBillTable.getTable();
		TableCellEditor editor = table.getCellEditor(table.getSelectedRow(),
				col);
		UIRefPane tableruleSetRef = (UIRefPane) ((BillRefCellEditor) editor)
				.getComponent();
		return tableruleSetRef;
	}

	public JPanel getButtonPane() {
		if (buttonPane == null) {
			// Centered buttons with a 20-pixel horizontal gap. Only OK and Cancel are placed here.
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}

	public JButton getOkBtn() {
		if (okBtn == null) {
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));

			okBtn.addActionListener(this);
		}
		return okBtn;
	}

	public JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73, 26));

			cancelBtn.addActionListener(this);
		}
		return cancelBtn;
	}

	public JButton getResetBtn() {
		if (resetBtn == null) {
			resetBtn = new JButton("重置");
			resetBtn.setPreferredSize(new Dimension(73, 26));

			resetBtn.addActionListener(this);
		}
		return resetBtn;
	}

	/**
	 * Routes each source to its action by identity. The four menu items differ only in the checked
	 * value and in whether the whole subtree is included.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okBtn))
			doOk();
		else if (e.getSource().equals(cancelBtn))
			doCancel();
		else if (e.getSource().equals(resetBtn))
			doReset();
		else if (e.getSource().equals(menuitem_selectcurrent))
			updateTreeSeleted(currentPopMenuNode, true, false);
		else if (e.getSource().equals(menuitem_selectallsub))
			updateTreeSeleted(currentPopMenuNode, true, true);
		else if (e.getSource().equals(menuitem_nonselectcurrent))
			updateTreeSeleted(currentPopMenuNode, false, false);
		else if (e.getSource().equals(menuitem_nonselectallsub))
			updateTreeSeleted(currentPopMenuNode, false, true);

	}

	private void updateTreeSeleted(ExTreeNode treeNode, boolean seleted,
			boolean allsub) {
		if (allsub) {
			// The preorder walk starts with treeNode itself, so the "current and below" options
			// also set the clicked node.
			Enumeration treeNodes = treeNode.preorderEnumeration();
			while (treeNodes.hasMoreElements()) {
				ExTreeNode item = (ExTreeNode) treeNodes.nextElement();
				item.setTag(seleted);
			}
		} else {
			treeNode.setTag(seleted);
		}
		tree.invalidate();
		tree.repaint();
		filterTable();
	}

	public void doOk() {
		List ret;
		try {
			List list = (List) accounttypeBillTable.getModel().getRows();
			// For the CONTR type, a row may carry at most two of the three rule sets. Example: a
			// row with the after-tax, pre-tax and tax rule sets all filled counts 3 and aborts the
			// save with the message. Two filled and one empty passes.
			if (rule_type_bx.getSelectedItem().equals(Rule_type.CONTR.getShort())) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Account_ruleVO vo = (Account_ruleVO) iterator.next();
					int rule_setcount = 0;
					if (vo.getPk_rule_set() != null)
						rule_setcount++;
					if (vo.getPk_rule_set_general() != null)
						rule_setcount++;
					if (vo.getPk_rule_set_tax() != null)
						rule_setcount++;
					if (rule_setcount == 3)
						throw new BusinessException("税前账户规则，税后账户规则，税账户规则，只能设置其二");

				}
			}

			// Saves every row currently shown, which means all rows of the checked organisations,
			// not only the selected ones.
			ret = accountRule.batchSave(list);
			// Swaps each cached row for the returned row that has an equal organisation and
			// account-type reference. This keeps originalList matching what was saved before the
			// table is rebuilt from it.
			for (int i = 0; i < originalList.size(); i++) {
				Account_ruleVO oldruleVO = (Account_ruleVO) originalList.get(i);
				for (Iterator iterator = ret.iterator(); iterator.hasNext();) {
					Account_ruleVO retruleVO = (Account_ruleVO) iterator.next();
					if (oldruleVO.getPk_org().equals(retruleVO.getPk_org())
							&& oldruleVO.getPk_account_type().equals(
									retruleVO.getPk_account_type())) {
						originalList.set(i, retruleVO);
					}

				}

			}
			filterTable();
		} catch (Throwable e) {
			// Business errors show only their message, and any other failure shows a detail
			// dialog. Either way the method returns with the dialog still open and exe unchanged.
			if (e instanceof BusinessException) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			} else {
				e.printStackTrace();
				ExceptionHandle.showErrDlgWithDetail(e, this);
			}
			return;
		}

		exe = true;
		// The success message appears only if the service returned at least one row. The dialog
		// closes in both cases.
		if (ret != null && ret.size() > 0)
			JOptionPane.showMessageDialog(this, "设置成功!");
		this.close();
	}

	public void doValidate() {
		// Passes as soon as any node is checked, found breadth-first. It throws a
		// BusinessException when no node is checked.
		ExTreeNode root = (ExTreeNode) treemodel.getRoot();
		boolean hasSelectd = false;
		Enumeration enumeration = root.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) enumeration.nextElement();
			if (item.isTag()) {
				hasSelectd = true;
				break;
			}
		}
		if (!hasSelectd)
			throw new BusinessException("请选择机构！");

	}

	/**
	 * Collects the OrgVO of every checked node in breadth-first order. If the root itself has been
	 * toggled on, its placeholder with pk "----" is included too.
	 */
	public List getSelectedOrgs() {
		ExTreeNode root = (ExTreeNode) treemodel.getRoot();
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

	public void doCancel() {
		this.dispose();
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
	 * Loads the table layout once, lazily, from the XML template through XStream. It throws a
	 * RuntimeException if the template cannot be found. A failure while closing the stream is
	 * ignored.
	 */
	public BillDef getBillDef() {
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String path = "billdef/RuleSet_contrDialogTable.xml";
			InputStream stream = ConfigFactory.getInputStream(path);
			if (stream == null)
				throw new RuntimeException("找不到指定的模版:" + path);
			try {
				billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				try { stream.close(); } catch (IOException e) { }
			}
			// Called on every field-def source once, after parsing and before any getFieldDef
			// lookup such as the one in getRuleSetRef.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}

	public void valueChanged(ValueChangedEvent event) {

		if (event.getSource() == accounttypeRefPane) {
			filterTable();
		}
	}

	/**
	 * Copies the picker's current value into the named property of each selected row. A cleared
	 * picker writes null, which removes that rule set from those rows. With no rows selected,
	 * nothing changes.
	 */
	private void setRules(String property) {
		Rule_setRefVO rulesetvo = null;
		if ("pk_rule_set".equals(property))
			rulesetvo = (Rule_setRefVO) rule_setRefPane.getVO();
		else if ("pk_rule_set_general".equals(property))
			rulesetvo = (Rule_setRefVO) rule_set_generalRefPane.getVO();
		else if ("pk_rule_set_tax".equals(property))
			rulesetvo = (Rule_setRefVO) rule_set_taxRefPane.getVO();
		Object[] seleted = accounttypeBillTable.getSelectedObjects();
		for (int i = 0; i < seleted.length; i++) {
			Object object = seleted[i];
			Account_ruleVO rulevo = (Account_ruleVO) object;
			rulevo.set(property, rulesetvo);
			accounttypeBillTable.getTable().invalidate();
			accounttypeBillTable.getTable().repaint();
		}
	}

	/**
	 * Rebuilds the whole table. It clears the table, then applies filterTable to every node in
	 * preorder, including the synthetic root. Finally it selects every row, from 0 to rowCount -
	 * 1, so the pickers reflect the rows and setRules acts on all of them by default.
	 */
	private void filterTable() {
		accounttypeBillTable.clear();
		Enumeration treeNodes = treeRoot.preorderEnumeration();
		while (treeNodes.hasMoreElements()) {
			ExTreeNode item = (ExTreeNode) treeNodes.nextElement();
			filterTable(item);
		}
		accounttypeBillTable.getSelectionModel().setSelectionInterval(0,
				accounttypeBillTable.getModel().getRowCount() - 1);
	}

	public JComboBox getRule_type_bx() {
		return rule_type_bx;
	}

}
