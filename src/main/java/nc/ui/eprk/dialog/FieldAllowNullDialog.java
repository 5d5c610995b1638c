/*
 * Shows a modal dialog that lists a business type's editable form fields, lets the user mark each
 * one as required or nullable, and stores the result remotely as XML. The constructor loads the
 * saved XML for the current org and business type, or falls back to the template's first field
 * source, and fills the list with field definitions that are editable and also appear in the first
 * form definition. Clicking a row's left edge, or pressing 必输 or 可空, changes allowNull on the
 * shared FieldDef objects in place, and the renderer reads that flag to draw a marker. 重置 reparses
 * the XML captured at open, 初始 reloads the template, and 确定 serializes the whole field source and
 * saves it.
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
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.util.foundation.config.ConfigFactory;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import nc.itf.eprk.Custom_field;

import org.springframework.richclient.image.EmptyIcon;
import org.springframework.richclient.image.IconSize;
import org.springframework.richclient.layout.TableLayoutBuilder;

public class FieldAllowNullDialog extends UIDialog implements ActionListener {
	
	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton resetBtn;
	/**
	 * Set to true by doOk and to false by doCancel; isExe returns it so the caller can tell
	 * whether the user confirmed.
	 */
	private boolean exe;// 是否执行
	private JLabel org_sum_lever = new JLabel("请点击字段左侧哪些是必输");
	/**
	 * The working field source. Its FieldDef objects are the list elements themselves, so toggles
	 * change it directly. doOk serializes it whole, including fields the list does not show.
	 */
	private FieldDefSource fds;
	/**
	 * XML snapshot taken when the dialog opens: either the saved XML or the template's field
	 * source serialized. doReset restores from it, so it must be non-null before the dialog is
	 * shown.
	 */
	private String savedxml;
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
	 * Keyed by field name from the first form definition. It is used only to filter which field
	 * definitions the list shows.
	 */
	private Map formItemMap;
	private ImageIcon up_bn_icon = new ImageIcon(FieldAllowNullDialog.class.getResource("/style/0000/images/querycomponent/up.gif"));
	private ImageIcon down_bn_icon = new ImageIcon(FieldAllowNullDialog.class.getResource("/style/0000/images/querycomponent/down.gif"));
	private ImageIcon top_bn_icon = new ImageIcon(FieldAllowNullDialog.class.getResource("/style/0000/images/querycomponent/top.gif"));
	private ImageIcon bottom_bn_icon = new ImageIcon(FieldAllowNullDialog.class.getResource("/style/0000/images/querycomponent/bottom.gif"));
	private JButton notAllowNull_bn;
	private JButton allowNull_bn;
	private JButton initState_bn;

	private DefaultListModel right_list_model = new DefaultListModel();

	public FieldAllowNullDialog(Container parent, String pk_businesstype) {
		super(parent);
		this.pk_businesstype = pk_businesstype;
		{// 初始化实体
			simpleBusiness = (SimpleBusiness) RemoteObjectUtil
					.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
			custom_field = (Custom_field) RemoteObjectUtil
					.getRemoteObjec("custom_field", Custom_field.class);
			// Returns null when nothing has been saved yet for this org and business type, which
			// selects the template fallback below.
			savedxml = custom_field.getCustomFieldDefSourc(ClientENV.getInstance()
					.getPk_org(), pk_businesstype);

			// The same value is passed as the template name, so the template is loaded from
			// billdef/<pk_businesstype>.xml.
			billDef = getBillDef(pk_businesstype, pk_businesstype);
			if (savedxml == null) {
				fds = billDef.getFieldDefSources()[0];
				// Serializing the template here gives doReset a snapshot to parse even when
				// nothing was saved.
				savedxml = BillDefXStreamFactory.getBillDefXStream().toXML(fds);
			} else {
				fds = (FieldDefSource) BillDefXStreamFactory.getBillDefXStream()
						.fromXML(savedxml);
			}

			// formItem，方便判断某个字段是否在表单中
			formItemMap = new HashMap();
			FormItemDef[] formItemDefs = billDef.getFormDefs()[0]
					.getFormItemDefs();
			for (int i = 0; i < formItemDefs.length; i++)
				formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);

			for (int i = 0; i < fds.getFieldDefs().length; i++) {
				// A field is listed only if it is editable and also has a form item. Fields that
				// fail either test stay in fds unchanged and are still saved.
				if (fds.getFieldDefs()[i].isEditable() && formItemMap.containsKey(fds.getFieldDefs()[i].getField())) {// 可以编辑
					right_list_model.addElement(fds.getFieldDefs()[i]);
				}
			}
		}

		setModal(true);
		setTitle("必输字段设置");
		setResizable(true);

		initComponents();
		pack();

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

		right_list.setModel(right_list_model);
		right_list.setCellRenderer(new RightListRender());
		right_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		right_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = right_list.locationToIndex(e.getPoint());
				// Only clicks less than 20 pixels from the list's left edge, where the marker icon
				// is drawn, toggle the flag. Clicks elsewhere only change the selection.
				// locationToIndex returns -1 for an empty list, and the range check rejects it.
				if ((row >= 0) && (row < right_list_model.getSize()) && (e.getPoint().x < 20)) {
					FieldDef sortfld = (FieldDef) right_list_model.getElementAt(row);
					sortfld.setAllowNull(!sortfld.isAllowNull());
					right_list.invalidate();
					right_list.repaint();
				}

			}
		});
		right_list_sp.setViewportView(right_list);

		// The first and last rows grow (5dlu:g), so the four buttons stay vertically centered.
		// Buttons sit in the fill:default rows 2, 4, 6 and 8 of column 2; the 10dlu gap separates
		// the first three from reset.
		right_bn_panel
				.setLayout(new FormLayout(
						"5dlu,40dlu,5dlu",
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

		right_bn_panel.add(notAllowNull_bn, cc.xy(2, 2));
		right_bn_panel.add(allowNull_bn, cc.xy(2, 4));
		right_bn_panel.add(initState_bn, cc.xy(2, 6));
		right_bn_panel.add(getResetBtn(), cc.xy(2, 8));

		getContentPane().setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();

		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);

		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		org_sum_lever.setOpaque(false);

		builder.row(FormFactory.RELATED_GAP_ROWSPEC).cell(org_sum_lever, lableAttribute);
		builder.row();
		// The field list spans three columns and takes the growing row height. The
		// required/nullable button panel sits to its right with a fixed 50dlu width.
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
	 * Created lazily so that every call returns the same panel holding the same OK and cancel
	 * buttons.
	 */
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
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
	 * Dispatches on the event source. The two bulk buttons apply one allowNull value to every
	 * selected field and then repaint. With no selection they change nothing.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(okBtn)) {
			this.doOk();
		} else if (e.getSource().equals(cancelBtn)) {
			this.doCancel();
		} else if (e.getSource().equals(resetBtn)) {
			this.doReset();
		} else if (e.getSource().equals(allowNull_bn)) {
			Object[] seleted = right_list.getSelectedValues();
			for (int i = 0; i < seleted.length; i++) {
				FieldDef fd = (FieldDef) seleted[i];
				fd.setAllowNull(true);
			}
			right_list.invalidate();
			right_list.repaint();
			return;
		} else if (e.getSource().equals(notAllowNull_bn)) {
			Object[] seleted = right_list.getSelectedValues();
			for (int i = 0; i < seleted.length; i++) {
				FieldDef fd = (FieldDef) seleted[i];
				fd.setAllowNull(false);
			}
			right_list.invalidate();
			right_list.repaint();
			return;
		} else if (e.getSource().equals(initState_bn)) {
			this.doInitState();
		}
	}

	/**
	 * 保存
	 */
	public void doOk() {
		doValidate();// 验证自定义字段是否正确

		// 保存
		String s = BillDefXStreamFactory.getBillDefXStream().toXML(fds);
		custom_field.setFieldAllowNull(ClientENV.getInstance().getPk_org(),
				pk_businesstype, s);
		dispose();
		exe = true;
	}

	/**
	 * 验证自定义字段是否正确
	 */
	public void doValidate() {
	}

	public void validateNode(ExTreeNode node) {
	}

	public void doCancel() {
		dispose();
		exe = false;
	}

	public void doReset() {
		// Parsing the snapshot again creates new FieldDef objects. This discards every in-place
		// toggle made since the dialog opened and returns to the state it opened in.
		fds = (FieldDefSource) BillDefXStreamFactory.getBillDefXStream().fromXML(
				savedxml);
		// formItem，方便判断某个字段是否在表单中
		formItemMap = new HashMap();
		FormItemDef[] formItemDefs = billDef.getFormDefs()[0].getFormItemDefs();
		for (int i = 0; i < formItemDefs.length; i++)
			formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);

		// The model is cleared and refilled with the new objects. Otherwise the list would keep
		// showing the old, edited instances.
		right_list_model.removeAllElements();
		for (int i = 0; i < fds.getFieldDefs().length; i++) {
			if (fds.getFieldDefs()[i].isEditable() && formItemMap.containsKey(fds.getFieldDefs()[i].getField())) {// 可以编辑
				right_list_model.addElement(fds.getFieldDefs()[i]);
			}
		}
	}

	public void doInitState() {
		// getBillDef returns its cached template when billDef is set. Clearing it first forces a
		// fresh read from the template file, so fds gets the template's default allowNull flags
		// instead of the edited objects. savedxml is left unchanged, so 重置 still returns to the
		// state at open.
		billDef = null;
		fds = getBillDef(pk_businesstype, pk_businesstype).getFieldDefSources()[0];

		// formItem，方便判断某个字段是否在表单中
		formItemMap = new HashMap();
		// billDef was reassigned by the getBillDef call above, so it is not null here.
		FormItemDef[] formItemDefs = billDef.getFormDefs()[0].getFormItemDefs();
		for (int i = 0; i < formItemDefs.length; i++)
			formItemMap.put(formItemDefs[i].getField(), formItemDefs[i]);

		right_list_model.removeAllElements();
		for (int i = 0; i < fds.getFieldDefs().length; i++) {
			if (fds.getFieldDefs()[i].isEditable() && formItemMap.containsKey(fds.getFieldDefs()[i].getField())) {// 可以编辑
				right_list_model.addElement(fds.getFieldDefs()[i]);
			}
		}
	}

	public boolean isExe() {
		return exe;
	}

	/**
	 * 字段列表渲染器，必输字段左侧显示标记图标
	 */
	class RightListRender extends JLabel implements ListCellRenderer {
		private Icon asc_icon = new EmptyIcon(IconSize.SMALL);

		/**
		 * The required marker reports the empty icon's width and paints 5 pixels to the right.
		 * Label text therefore starts at the same x position whether or not a field is required.
		 */
		private ImageIcon desc_icon = new ImageIcon(FieldAllowNullDialog.class
				.getResource("/images/alert/error_co.gif")) {
			@Override
			public int getIconWidth() {
				return asc_icon.getIconWidth();
			}

			@Override
			public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
				super.paintIcon(c, g, x + 5, y);
			}
		};

		public RightListRender() {
			super();
			this.setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setPreferredSize(new Dimension(list.getFixedCellWidth(), 22));
			// Even-indexed rows get a light gray background; odd rows use the list's own
			// background. For example, rows 0 and 2 are gray and row 1 is plain. Selection colors
			// set below override both.
			if ((index % 2) == 0) {
				this.setBackground(new Color(245, 245, 245));
			} else {
				this.setBackground(list.getBackground());
			}
			FieldDef sortfld = (FieldDef) value;

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}

			setHorizontalTextPosition(RIGHT);
			// A nullable field shows a blank icon of the same width, and a required field shows
			// the marker. This flag is the one toggled by mouse clicks and the bulk buttons.
			if (sortfld.isAllowNull()) {
				setIcon(asc_icon);
			} else {
				setIcon(desc_icon);
			}
			setText(sortfld.getLabel());
			return this;
		}

	}	
	
	
	/**
	 * Lazily loads and caches the bill template from the config path billdef/<billDefName>.xml. A
	 * missing resource throws a RuntimeException that names the file. The stream is closed even
	 * when parsing fails, and close errors are ignored. Each field source then gets
	 * setFieldDefToMap, which runs only on a fresh load.
	 */
	public BillDef getBillDef(String pk_businesstype, String billDefName) {
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			InputStream stream = ConfigFactory
					.getInputStream("billdef/" + billDefName + ".xml");
			if (stream == null) {
				throw new RuntimeException("找不到指定的模版:" + billDefName + ".xml");
			}
			try {
				billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}



}
