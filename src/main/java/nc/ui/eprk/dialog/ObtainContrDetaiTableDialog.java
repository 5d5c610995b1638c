/*
 * A modal dialog that fetches period data for the given organizations from a remote ContrDetail
 * service and shows it as a check-box grid, with one row per organization and one column per
 * year-month period. A cell can be checked only when that organization's own period list contains
 * the column's period; every other cell renders blank. Checks live in the model's Boolean[][]
 * array. The right-click item, reset and validation read or write that array directly and then
 * repaint, since no table change events are fired. After the dialog closes, callers read isExe and
 * then getOrgSelectMonthes.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;

import gbu.ui.foundation.table.RowHeaderRenderer;
import gbu.ui.foundation.util.RemoteObjectUtil;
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
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import nc.itf.eprk.ContrDetail;
import nc.vo.eprk.Contr_sum_dataModel;

import org.springframework.richclient.layout.TableLayoutBuilder;

public class ObtainContrDetaiTableDialog extends UIDialog implements ActionListener {

	private JPanel buttonPane;

	private JButton okBtn;

	private JButton cancelBtn;

	private JButton resetBtn;

	/**
	 * Becomes true only when OK passes validation. Cancel sets it false, and it starts false.
	 */
	private boolean exe;

	public ContrDetail contrDettail;

	private JLabel org_sum_lever = new JLabel("请选择获取哪些机构的缴费账单");
	
	/**
	 * Defines the row order. The row header, the model rows and getOrgSelectMonthes all index into
	 * it by row, and the selection array is sized from it once, so its size must not change after
	 * construction.
	 */
	private List orgVOs;

	private DetailTableModel detailTableModel;
	
	JPopupMenu menu = new JPopupMenu();
	
	JMenuItem menuitem_checkSeletcted = new JMenuItem("勾选所选列");

	private JTable table;
	
	public ObtainContrDetaiTableDialog(Container parent, List orgvos) {
		super(parent);
		orgVOs = orgvos;
		// Must run before initComponents, because getDetailTable queries this service while
		// building the table.
		this.contrDettail = (ContrDetail) RemoteObjectUtil.getRemoteObjec("contrDetail", ContrDetail.class);
		this.setModal(true);
		setTitle("获取缴费账单");
		setResizable(true);
		initComponents();
		this.pack();
	}

	protected void initComponents() {
		this.getContentPane().setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";

		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);

		// 添加提示标签
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);
		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever, lableAttribute);

		//构建table
		table = getDetailTable();

		final DetailTableModel model = (DetailTableModel) table.getModel();
		table.getUI();
		// With column selection on and row selection off, a click selects whole period columns,
		// which is what the popup item acts on.
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(false);
		
		JScrollPane sp = new JScrollPane(table);

		// Supplies the row header labels: one entry per model row, each the organization name at
		// the same index padded with spaces.
		ListModel lm = new AbstractListModel() {
			public int getSize() {
				return model.getRowCount();
			}

			public Object getElementAt(int index) {
				OrgVO orgvo = (OrgVO) orgVOs.get(index);
				return new StringBuilder("  ").append(orgvo.getOrg_name()).append("   ").toString();
			}
		};
		JList rowHeader = new JList(lm);
		rowHeader.setBackground(table.getTableHeader().getBackground());

		// Matching the table's 20-pixel row height keeps each header label level with its row.
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(table));
		sp.setRowHeaderView(rowHeader);
		JLabel corner = new JLabel("机构\\月份", JLabel.CENTER);
		corner.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
		sp.setOpaque(false);
		JPanel sppanel = new JPanel(new BorderLayout());
		sppanel.setOpaque(false);
		sppanel.add(sp, BorderLayout.CENTER);
		sppanel.setBorder(null);
		sp.setPreferredSize(new Dimension(400, 300));

		// 添加缴费单数据设定面板
		builder.row();
		builder.cell(sppanel, "colspan = 4");

		builder.row();
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);

		// 按钮面板
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.cell(this.getButtonPane());

		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		JPanel panel = builder.getPanel();
		panel.setOpaque(false);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		
		//右键事件处理
		menu.add(menuitem_checkSeletcted);
		menuitem_checkSeletcted.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// These are view indices. They are converted to model indices because the columns
				// may have been reordered by dragging headers.
				int[] selecols = table.getSelectedColumns();
				Boolean[][] selected = detailTableModel.selected;
				for(int i=0;i<selecols.length;i++){
					int modelCol = table.convertColumnIndexToModel(selecols[i]);
					for(int j=0;j<selected.length;j++){
						// Only cells the organization actually has are set true; the others keep
						// their current value, so blank cells never count as selected.
						if(detailTableModel.isCellEditable(j, modelCol)){
							selected[j][modelCol] = Boolean.TRUE;
						}
					}
				}
				table.repaint();
			}
		});
		table.addMouseListener(new MouseAdapter() {  
		    @Override  
		    public void mousePressed(MouseEvent e) {         
		        // Only the right button opens the popup, on press, at the click point.
		        if(e.getButton()==MouseEvent.BUTTON3){  
		            //右键弹出菜单
		            menu.show(table, e.getX(), e.getY());  
		       }  
		   }  
		});  
	}

	private JTable getDetailTable() {
		// A single remote call returns every period and each organization's own periods.
		Contr_sum_dataModel perioddatas = contrDettail.getContrDetailFromOrgs(orgVOs);
		detailTableModel = new DetailTableModel(perioddatas);
		JTable detailTable = new JTable(detailTableModel);
		// Columns keep their own width, so many periods scroll horizontally instead of being
		// squeezed.
		detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		detailTable.setRowHeight(20);
		detailTable.setDefaultRenderer(Boolean.class, new BooleanRenderer());
		return detailTable;
	}

	/**
	 * Draws a centered check box for cells the organization has, and an empty label for cells it
	 * lacks.
	 */
	static class BooleanRenderer extends JCheckBox
            implements TableCellRenderer, UIResource {
		
		JLabel blankLabel = new JLabel("");
        private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        public BooleanRenderer() {
            super();
            setHorizontalAlignment(JLabel.CENTER);
            setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
        	// Cells whose period the organization lacks show nothing instead of an unchecked box.
        	if(!table.isCellEditable(row, column)){
        		return blankLabel;
        	}
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // A null value counts as unchecked. Every entry starts as null until it is set.
            setSelected((value != null && ((Boolean)value).booleanValue()));

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                setBorder(noFocusBorder);
            }

            return this;
        }
    }
	
	private class DetailTableModel extends AbstractTableModel {

		Contr_sum_dataModel perioddatas;

		List yearMonthList;
		
		Boolean[][] selected;

		public DetailTableModel(Contr_sum_dataModel perioddatas) {
			this.perioddatas = perioddatas;

			yearMonthList = new ArrayList();
			// Copies the periods in iteration order, and that order fixes the column order used by
			// every index lookup.
			for (Iterator iterator = perioddatas.getTo_sum_yearMonthes().iterator(); iterator.hasNext();) {
				String period = (String) iterator.next();
				yearMonthList.add(period);
			}
			// Sized once from the organization count and the period count. Entries start as null,
			// not FALSE.
			selected = new Boolean[getRowCount()][getColumnCount()];
		}

		public int getColumnCount() {
			return yearMonthList.size();
		}

		public int getRowCount() {
			return orgVOs.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return selected[rowIndex][columnIndex];
		}
		
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			selected[rowIndex][columnIndex] = (Boolean) value;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			OrgVO orgvo = (OrgVO) orgVOs.get(rowIndex);
			// Looks up this organization's period list by its pk_org and tests whether it holds
			// the column's period. For example, if column 2 is period P and the list lacks P, the
			// cell is not editable, renders blank, and is skipped by the popup item.
			List list = (List) perioddatas.getOrg_yerMonthList().get(orgvo.getPk_org());
			return list.contains(yearMonthList.get(columnIndex));
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			// Declaring Boolean makes JTable use the BooleanRenderer registered above, together
			// with its default check-box editor.
			return Boolean.class;
		}

		@Override
		public String getColumnName(int column) {
			return (String) yearMonthList.get(column);
		}
	}

	/**
	 * Built lazily, once. OK, Cancel and Reset all share this dialog's actionPerformed.
	 */
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			// 按钮区域
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
			buttonPane.add(this.getOkBtn());
			buttonPane.add(this.getCancelBtn());
			buttonPane.add(this.getResetBtn());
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

	public void actionPerformed(ActionEvent e) {
		// Dispatches on the event source, comparing it with the cached button fields.
		if (e.getSource().equals(okBtn)) {
			this.doOk();
		} else if (e.getSource().equals(cancelBtn)) {
			this.doCancel();
		} else if (e.getSource().equals(resetBtn)) {
			this.doReset();
		}
	}

	/**
	 * If nothing is checked, doValidate throws before dispose. The dialog then stays open and exe
	 * stays false.
	 */
	public void doOk() {
		doValidate();
		this.dispose();
		exe = true;
	}
	
	/**
	 * 获取每个机构所勾选的月份,按机构顺序返回
	 */
	public List[] getOrgSelectMonthes(){
		// Walks one selection row per organization and keeps the periods whose entry is TRUE. For
		// example, with periods [A, B, C] and row values [TRUE, null, TRUE], that organization
		// gets [A, C].
		List[] yearMonthArrays = new List[orgVOs.size()];
		for(int i=0;i<yearMonthArrays.length;i++){
			yearMonthArrays[i]=new ArrayList();
			Boolean[] sel = detailTableModel.selected[i];
			for(int j=0;j<sel.length;j++){
				if(Boolean.TRUE.equals(sel[j])){
					yearMonthArrays[i].add(detailTableModel.yearMonthList.get(j));
				}
			}
		}
		return yearMonthArrays;
	}
	
	
	/**
	 * Stops at the first TRUE found, breaking the inner loop and then the outer one. Throws only
	 * when no cell at all is checked.
	 */
	public void doValidate(){
		boolean hasSelect = false;
		Boolean[][] seleted = detailTableModel.selected;
		for(int i=0;i<seleted.length;i++){
			Boolean[] sel = seleted[i];
			for(int j=0;j<sel.length;j++){
				if(Boolean.TRUE.equals(sel[j])){
					hasSelect = true;
					break;
				}
			}
			if(hasSelect)
				break;
		}
		if(!hasSelect){
			throw new BusinessException("没有选择获取的缴费月份!");
		}
	}
	public void validateNode(ExTreeNode node) {
	}

	/**
	 * Closes the dialog without validating, so any checks are ignored by callers that test isExe.
	 */
	public void doCancel() {
		this.dispose();
		exe = false;
	}

	/**
	 * Writes FALSE into every entry, including blank cells. These still render empty, and FALSE
	 * behaves like null in validation and in getOrgSelectMonthes.
	 */
	public void doReset() {
		Boolean[][] selected = detailTableModel.selected;
		for(int i=0;i<selected.length;i++){
			for(int j=0;j<selected[i].length;j++){
				selected[i][j]=Boolean.FALSE;
			}
		}
		table.repaint();
	}

	public boolean isExe() {
		return exe;
	}
}
