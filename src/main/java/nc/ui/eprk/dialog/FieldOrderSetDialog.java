/*
 * A modal Swing dialog lets the user reorder the fields of a bill's first form definition and
 * saves that order for the current organization and business type. The constructor loads the bill
 * definition and any saved order through remote services, sorts the form items by the saved order,
 * and fills a list model with the matching field definitions. The arrow buttons move the selected
 * entry within that model. OK maps the list back to form items, sorts the table properties the
 * same way, and sends both to the custom field service as XML. Reset, init state and OK all work
 * on the shared billDef, formDef, tableDef, fds, formItemMap and list model, and isExe reports
 * whether OK or Cancel closed the dialog.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import nc.itf.eprk.Custom_field;

import org.springframework.richclient.image.EmptyIcon;
import org.springframework.richclient.image.IconSize;
import org.springframework.richclient.layout.TableLayoutBuilder;

public class FieldOrderSetDialog extends UIDialog implements ActionListener {

	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton resetBtn;
	/**
	 * Set to true by doOk and to false by doCancel, and read through isExe so the caller can tell
	 * whether the new order was saved.
	 */
	private boolean exe;

	private JLabel org_sum_lever = new JLabel("请自定义设定字段顺序：");

	private FieldDefSource fds;
	private TableDef tableDef;
	private FormDef formDef;
	/**
	 * XML of a previously saved FormDef for this organization and business type; null means there
	 * is no saved order, and then doReset falls back to doInitState.
	 */
	private String savedxml;

	/**
	 * 表体字段选择
	 * 
	 */

	private JScrollPane right_list_sp;
	private JList right_list;
	private JPanel right_bn_panel;
	private JButton gotop_bn;
	private JButton goprevious_bn;
	private JButton gonext_bn;
	private JButton gobottom_bn;
	private JSeparator separator;
	protected BillDef billDef;
	private String pk_businesstype;
	private SimpleBusiness simpleBusiness;
	private Custom_field custom_field;

	/**
	 * Maps a field name to the FormItemDef taken from billDef's first form definition, so doOk can
	 * turn each FieldDef in the list back into its form item.
	 */
	private Map formItemMap;

	private ImageIcon up_bn_icon = new ImageIcon(
			FieldAllowNullDialog.class
					.getResource("/style/0000/images/querycomponent/up.gif"));
	private ImageIcon down_bn_icon = new ImageIcon(
			FieldAllowNullDialog.class
					.getResource("/style/0000/images/querycomponent/down.gif"));
	private ImageIcon top_bn_icon = new ImageIcon(
			FieldAllowNullDialog.class
					.getResource("/style/0000/images/querycomponent/top.gif"));
	private ImageIcon bottom_bn_icon = new ImageIcon(
			FieldAllowNullDialog.class
					.getResource("/style/0000/images/querycomponent/bottom.gif"));

	private JButton notAllowNull_bn;

	private JButton allowNull_bn;

	private JButton initState_bn;

	/**
	 * Holds FieldDef objects, one for each form item with a non-empty field name; its order is the
	 * order that doOk saves.
	 */
	private DefaultListModel right_list_model = new DefaultListModel();

	public FieldOrderSetDialog(Container parent, final String pk_businesstype) {
		super(parent);
		this.pk_businesstype = pk_businesstype;
		this.simpleBusiness = (SimpleBusiness) RemoteObjectUtil
				.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		this.custom_field = (Custom_field) RemoteObjectUtil.getRemoteObjec(
				"custom_field", Custom_field.class);
		// Runs before getBillDef, so any saved order is known before the default definition is
		// sorted.
		savedxml=custom_field.getFieldOrderSourc(
				ClientENV.getInstance().getPk_org(), pk_businesstype);
		// billDef is still null here, so getBillDef loads it from the server; the same value is
		// passed as business type and as definition name.
		this.billDef = getBillDef(pk_businesstype, pk_businesstype);
		// Only the first field source, table and form definition are used, so each of these arrays
		// must have at least one element.
		this.fds = billDef.getFieldDefSources()[0];
		this.tableDef = billDef.getTableDefs()[0];
		this.formDef = billDef.getFormDefs()[0];
		if (savedxml!= null) {
			FormDef savedformDef=(FormDef)BillDefXStreamFactory
			.getBillDefXStream().fromXML(savedxml);
			
			// Sorts the array returned by getFormItemDefs in place, by each item's position in the
			// saved form; an item that is missing from the saved form gets index -1 and sorts
			// before every saved item.
			Arrays.sort(formDef.getFormItemDefs(), new FieldOrderComparator(
					savedformDef));
		}
		formItemMap = new HashMap();
		FormItemDef[] formItemDefs = billDef.getFormDefs()[0]
				.getFormItemDefs();
		// Built before the list is filled and rebuilt by doReset and doInitState, so lookups
		// always use the current billDef's items.
		for (int i = 0; i < formItemDefs.length; i++) {
			formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);
		}
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			// Items with a null or empty field name are left out of the list and are therefore not
			// written by doOk.
			if (formDef.getFormItemDefs()[i].getField() != null
					&& formDef.getFormItemDefs()[i].getField().length() > 0)
				right_list_model.addElement(fds.getFieldDef(formDef
						.getFormItemDefs()[i].getField()));
		}

		setModal(true); // 屏蔽父窗口
		setTitle("字段顺序设置");
		setResizable(true);
		// The components must exist before pack, because pack sizes the dialog from the preferred
		// size that initComponents sets.
		initComponents();
		this.pack();
	}

	protected void initComponents() {
		
		right_list_sp = new JScrollPane();
		right_list = new JList();
		right_bn_panel = new JPanel();
		gotop_bn = new JButton();
		gotop_bn.setPreferredSize(new Dimension(45, 26));
		goprevious_bn = new JButton();
		goprevious_bn.setPreferredSize(new Dimension(45, 26));
		gonext_bn = new JButton();
		gonext_bn.setPreferredSize(new Dimension(45, 26));
		gobottom_bn = new JButton();
		gobottom_bn.setPreferredSize(new Dimension(45, 26));
		separator = new JSeparator();

		/* 右边的选择列表 */

		right_list.setModel(right_list_model);
		right_list.setCellRenderer(new RightListRender());
		right_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		right_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {

				// locationToIndex returns -1 when the list is empty, and the bounds check stops
				// the model lookup from failing.
				int row = right_list.locationToIndex(e.getPoint());
				if (row < 0 || row >= right_list_model.getSize())
					return;
				// A click in the leftmost 20 pixels of a row flips that field's allow-null flag; a
				// click elsewhere only changes the selection.
				if (e.getPoint().x < 20) {
					FieldDef sortfld = (FieldDef) right_list_model
							.getElementAt(row);
					sortfld.setAllowNull(!sortfld.isAllowNull());
					right_list.invalidate();
					right_list.repaint();
				}
			}
		});
		right_list_sp.setViewportView(right_list);

		// Growing gap rows at the top and bottom center the four move buttons vertically in the
		// 40dlu column, and a 10dlu gap separates the up/down pair from the top/bottom pair.
		right_bn_panel.setLayout(new FormLayout("5dlu,40dlu,5dlu",
				"5dlu:g,fill:default, 5dlu,fill:default, 10dlu,fill:default, 5dlu,fill:default, 5dlu:g"));
		CellConstraints cc = new CellConstraints();

		goprevious_bn.setIcon(up_bn_icon);
		goprevious_bn.addActionListener(this);
		gonext_bn.setIcon(down_bn_icon);
		gonext_bn.addActionListener(this);
		gotop_bn.setIcon(top_bn_icon);
		gotop_bn.addActionListener(this);
		gobottom_bn.setIcon(bottom_bn_icon);
		gobottom_bn.addActionListener(this);
		notAllowNull_bn = new JButton("必输");
		allowNull_bn = new JButton("可空");
		notAllowNull_bn.addActionListener(this);
		allowNull_bn.addActionListener(this);
		initState_bn = new JButton("初始");
		initState_bn.addActionListener(this);
		right_bn_panel.add(goprevious_bn, cc.xy(2, 2));
		right_bn_panel.add(gonext_bn, cc.xy(2, 4));
		right_bn_panel.add(gotop_bn, cc.xy(2, 6));
		right_bn_panel.add(gobottom_bn, cc.xy(2, 8));

		getContentPane().setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);
		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever,
				lableAttribute);
		builder.row();

		// The list spans three columns and grows to fill the row; the move buttons sit in a fixed
		// 50dlu column to its right.
		builder.cell(right_list_sp, "colspan = 3 rowSpec=fill:p:g");
		builder.cell(right_bn_panel, " colSpec=50dlu ");

		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.cell(getButtonPane());
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		JPanel panel = builder.getPanel();
		panel.setOpaque(false);

		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().setPreferredSize(new Dimension(400, 300));
	}

	/**
	 * 获得buttonPane。该Pane中包含： 1. 确定按钮 2. 取消按钮
	 * 
	 * @return JPanel
	 */
	public JPanel getButtonPane() {
		// Created once, and holds only the OK and Cancel buttons; this call from initComponents is
		// also what creates okBtn and cancelBtn.
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}

	/**
	 * 获得okBtn。 FIXME:此处需替换为Resource的方式。
	 * 
	 * @return JButton
	 */
	public JButton getOkBtn() {
		// actionPerformed compares the event source with this field, so the button must come from
		// this getter and not be created again.
		if (okBtn == null) {
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));
			okBtn.addActionListener(this);
		}
		return okBtn;
	}

	/**
	 * 获得cancelBtn。 FIXME:此处需替换为Resource的方式。
	 * 
	 * @return JButton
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
	 * 获得resetBtn。 FIXME:此处需替换为Resource的方式。
	 * 
	 * @return JButton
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
	 * 按钮单击
	 * 
	 * @param e
	 *            ActionEvent
	 */
	public void actionPerformed(final ActionEvent e) {
		// This first chain handles the dialog and allow-null buttons; the move buttons are handled
		// afterwards, and only while the list has entries.
		if (e.getSource().equals(okBtn))
			doOk();
		else if (e.getSource().equals(cancelBtn))
			doCancel();
		else if (e.getSource().equals(resetBtn))
			doReset();
		else if (e.getSource().equals(allowNull_bn)) {
			// Every selected field gets the same flag, and repainting makes the renderer show the
			// change.
			Object[] seleted = right_list.getSelectedValues();
			for (int i = 0; i < seleted.length; i++) {
				FieldDef fd = (FieldDef) seleted[i];
				fd.setAllowNull(true);
			}
			right_list.invalidate();
			right_list.repaint();
		} else if (e.getSource().equals(notAllowNull_bn)) {
			Object[] seleted = right_list.getSelectedValues();
			for (int i = 0; i < seleted.length; i++) {
				FieldDef fd = (FieldDef) seleted[i];
				fd.setAllowNull(false);
			}
			right_list.invalidate();
			right_list.repaint();
		} else if (e.getSource().equals(initState_bn))
			doInitState();

		if (right_list_model.getSize() > 0) {

			if (e.getSource().equals(gotop_bn)) {
				// With multiple selection, getSelectedIndex returns the lowest selected row, so
				// only that entry moves. Example: [a,b,c] with c selected becomes [c,a,b] with row
				// 0 selected.
				int row = right_list.getSelectedIndex();
				if (row >= 0 && row < right_list_model.size()) {
					Object this_obj = right_list_model.getElementAt(row);
					right_list_model.remove(row);
					right_list_model.insertElementAt(this_obj, 0);
					right_list.setSelectedIndex(0);
				}
			} else if (e.getSource().equals(gobottom_bn)) {
				int row = right_list.getSelectedIndex();
				if (row >= 0 && row < right_list_model.size()) {
					Object this_obj = right_list_model.getElementAt(row);
					right_list_model.remove(row);
					right_list_model.addElement(this_obj);
					// The moved entry is now last, at size minus 1, and it stays selected so the
					// user can keep moving it.
					right_list.setSelectedIndex(right_list_model.size() - 1);
				}
			} else if (e.getSource().equals(goprevious_bn)) {
				int row = right_list.getSelectedIndex();
				// Row 0 cannot move up, and -1 (nothing selected) fails the same test. Example:
				// [a,b,c] with b selected swaps to [b,a,c].
				if (row > 0) {
					Object this_obj = right_list_model.getElementAt(row);
					Object next_obj = right_list_model.getElementAt(row - 1);
					right_list_model.setElementAt(next_obj, row);
					right_list_model.setElementAt(this_obj, row - 1);
					right_list.setSelectedIndex(row - 1);
				}
			} else if (e.getSource().equals(gonext_bn)) {
				int row = right_list.getSelectedIndex();
				// The row + 1 check keeps the last entry from moving down, and the row >= 0 check
				// covers an empty selection.
				if (row >= 0 && row + 1 < right_list_model.size()) {
					Object this_obj = right_list_model.getElementAt(row);
					Object next_obj = right_list_model.getElementAt(row + 1);
					right_list_model.setElementAt(next_obj, row);
					right_list_model.setElementAt(this_obj, row + 1);
					right_list.setSelectedIndex(row + 1);
				}
			}
		}
	}

	/**
	 * <p>
	 * 保存字段顺序并关闭窗口。
	 * 
	 */
	public void doOk() {

		this.doValidate();

		
		// The array is sized from the list, so form items that were skipped for an empty field
		// name are left out of the saved order.
		FormItemDef[] formitems = new FormItemDef[right_list_model.size()];
		
		for (int i = 0; i < right_list_model.getSize(); i++) {
			FieldDef fielddef = (FieldDef) right_list_model
					.getElementAt(i);
			FormItemDef formitemDef = (FormItemDef) formItemMap.get(fielddef.getField());
			formitems[i]=formitemDef;
		}
		formDef.setFormItemDefs(formitems);
		
		tableDef.getProperties();
		
		// Table properties are sorted by their position in the reordered formDef; the comparator
		// treats each property as a field name String.
		Arrays.sort(tableDef.getProperties(), new FieldOrderComparator(
				formDef));
		
		
		String tabledefStr =  (String) BillDefXStreamFactory
		.getBillDefXStream().toXML(tableDef);
		
		String formdefStr =  (String) BillDefXStreamFactory
		.getBillDefXStream().toXML(formDef);	

		// Both definitions are stored under the current organization's key and this business type,
		// and the saved form XML is what a later dialog reads back as savedxml.
		this.custom_field.setFieldOrder(
				ClientENV.getInstance().getPk_org(), pk_businesstype,
				tabledefStr,formdefStr);

		this.dispose();
		exe = true;
	};
	
	/**
	 * Orders entries by where their field name appears in formDef's item array. It accepts
	 * FormItemDef objects or plain field-name Strings, and both arguments must be of the same
	 * kind.
	 */
	private class FieldOrderComparator implements Comparator {
		FormDef formDef;

		public FieldOrderComparator(FormDef formdef) {
			super();
			this.formDef = formdef;
		}

		public int compare(Object arg0, Object arg1) {

			String property0 = null;
			String property1 = null;
			if (arg0 instanceof FormItemDef) {
				property0 = (String) ((FormItemDef) arg0).getField();
				property1 = (String) ((FormItemDef) arg1).getField();
			} else {
				property0 = (String) arg0;
				property1 = (String) arg1;
			}

			int index0 = formIndex(property0);
			int index1 = formIndex(property1);

			// Both indexes lie between -1 and the item count, so the subtraction cannot overflow.
			// Example: positions 2 and 0 give 2, so the first argument sorts after the second.
			return index0 - index1;
		}

		/**
		 * Linear search that returns the first matching position, or -1 for a null or absent field
		 * name.
		 */
		private int formIndex(String property) {
			int index = -1;

			for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
				if (property != null
						&& property.equals(formDef.getFormItemDefs()[i].getField())) {
					index = i;
					break;
				}
			}

			return index;
		}
	}

	/**
	 * <p>
	 * 验证界面输入的合法性。
	 * 
	 */
	public void doValidate() {
	}

	/**
	 * 验证选中节点的合法性。
	 * 
	 * @param currentNode
	 *            将选中的节点。
	 */
	public void validateNode(ExTreeNode currentNode) {

	}

	/**
	 * <p>
	 * 关闭窗口。
	 * 
	 */
	public void doCancel() {
		this.dispose();
		// The dialog closes without sending anything to the server, so edits made to the in-memory
		// definitions are not saved.
		exe = false;
	};

	/**
	 * 按保存的字段顺序重置右侧列表
	 */
	public void doReset() {

		if (savedxml == null) {
			doInitState();
			return;
		}
		// formDef becomes the saved form, so a later doOk sets its items on this deserialized
		// object rather than on billDef's form.
		this.formDef = (FormDef) BillDefXStreamFactory.getBillDefXStream()
				.fromXML(savedxml);
		formItemMap = new HashMap();
		// The map still comes from billDef's form, so saved field names resolve to the form items
		// loaded from the server.
		FormItemDef[] formItemDefs = billDef.getFormDefs()[0]
				.getFormItemDefs();
		for (int i = 0; i < formItemDefs.length; i++) {
			formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);
		}
		right_list_model.removeAllElements();
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			if (formDef.getFormItemDefs()[i].getField() != null
					&& formDef.getFormItemDefs()[i].getField().length() > 0)
				right_list_model.addElement(fds.getFieldDef(formDef
						.getFormItemDefs()[i].getField()));
		}

	}

	public void doInitState() {

		// Clearing the cache makes getBillDef fetch a fresh definition, which drops the saved
		// order and any allow-null changes made in the list.
		this.billDef = null;
		this.fds = getBillDef(pk_businesstype, pk_businesstype)
				.getFieldDefSources()[0];
		// billDef has been reassigned by getBillDef in the previous statement, so these reads use
		// the new definition.
		this.tableDef = billDef.getTableDefs()[0];
		this.formDef = billDef.getFormDefs()[0];
		formItemMap = new HashMap();
		FormItemDef[] formItemDefs = billDef.getFormDefs()[0]
				.getFormItemDefs();
		for (int i = 0; i < formItemDefs.length; i++) {
			formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);
		}
		right_list_model.removeAllElements();
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			if (formDef.getFormItemDefs()[i].getField() != null
					&& formDef.getFormItemDefs()[i].getField().length() > 0)
				right_list_model.addElement(fds.getFieldDef(formDef
						.getFormItemDefs()[i].getField()));
		}
	}

	public boolean isExe() {
		return exe;
	}

	// 表体字段render

	class RightListRender extends JLabel implements ListCellRenderer {

		/**
		 * An empty small icon whose width is used as the reference width for desc_icon.
		 */
		private Icon asc_icon = new EmptyIcon(IconSize.SMALL);
		private ImageIcon desc_icon = new ImageIcon(FieldAllowNullDialog.class
				.getResource("/images/alert/error_co.gif")) {

			// Reports the same width as asc_icon so that both icons take up the same horizontal
			// space.
			public int getIconWidth() {
				return RightListRender.this.asc_icon.getIconWidth();
			}

			public synchronized void paintIcon(Component c, Graphics g, int x,
					int y) {
				// Draws the image 5 pixels to the right of the given position.
				super.paintIcon(c, g, x + 5, y);
			};

		};

		public RightListRender() {
			super();
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {

			// Every row is 22 pixels high.
			this.setPreferredSize(new Dimension(list.getFixedCellWidth(), 22));
			// Even rows get a light grey background to make stripes; the selection colors set
			// below replace it on selected rows.
			if (index % 2 == 0) {
				this.setBackground(new Color(245, 245, 245));
			} else
				this.setBackground(list.getBackground());

			FieldDef sortfld = (FieldDef) value;

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			setHorizontalTextPosition(SwingConstants.RIGHT);
			// Only the field's label is shown; its allow-null state is not drawn by this renderer.
			this.setText(sortfld.getLabel());
			return this;
		}

	}

	/**
	 * <p>
	 * 取得单据定义类。
	 * 
	 * 
	 * @param pk_businesstype
	 *            业务类型主键。
	 * @param billDefName
	 *            单据定义名称。
	 * @return BillDef：单据定义类。
	 */
	public BillDef getBillDef(String pk_businesstype, String billDefName) {
		// The definition is loaded only while the cache is empty, so callers that want a fresh
		// copy must clear billDef first, as doInitState does.
		if (this.billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String xml = simpleBusiness.getBillDefInitOrder(billDefName,
					pk_businesstype, ClientENV.getInstance().getPk_org());
			this.billDef = (BillDef) xs.fromXML(new StringReader(xml));
			// setFieldDefToMap is called on every field definition source before the definition is
			// returned and cached.
			for (int i = 0; i < this.billDef.getFieldDefSources().length; i++) {
				this.billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return this.billDef;
	}

}
