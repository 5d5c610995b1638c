// Stand-in for the gbu platform's inline query panel: one field per query item; the filled ones become the conditions of a where clause.
package gbu.ui.foundation.query;

import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.pub.beans.UIComboBox;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.query.ConditionVO;
import gbu.vo.foundation.query.OperaVO;
import gbu.vo.foundation.query.QueryConditionVO;
import gbu.vo.foundation.query.RefResultVO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.springframework.core.enums.LabeledEnum;

/**
 * An item's component follows its definition: a picker (ref, "日历" for a date), an enum combo, a check box
 * (component "CheckBox"), else a text field; its operator is the item's. An empty field, an unticked box and a combo box left on its first item (empty or "请选择") add no condition.
 */
public class QueryCardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private QueryDef queryDef;

	/** QueryConditionVO -> its component, in item order */
	private Map conditionVOtoJComp = new LinkedHashMap();

	/** item field -> component */
	private Map components = new LinkedHashMap();

	/** QueryConditionVO -> its item's column and operator */
	private Map columns = new LinkedHashMap();

	private ConditionVO[] cvos = new ConditionVO[0];

	public QueryCardPanel(QueryDef def, int colNum, String pk_corp) {
		super(new GridBagLayout());
		this.queryDef = def;
		QueryItemDef[] items = def.getQueryItemDefs();
		for (int i = 0; i < items.length; i++) {
			String label = items[i].getLabel();
			JComponent comp = createComponent(items[i]);
			setDefault(comp, items[i].getDefaultValue());
			QueryConditionVO qvo = new QueryConditionVO(items[i].getField(), label);
			qvo.setOperaVO(new OperaVO[] { new OperaVO(items[i].getOperator(), items[i].getOperator()) });
			conditionVOtoJComp.put(qvo, comp);
			columns.put(qvo, items[i].getColCode() + " " + items[i].getOperator());
			components.put(items[i].getField(), comp);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 6, 2, 6);
			c.gridx = (i % Math.max(colNum, 1)) * 2;
			c.gridy = i / Math.max(colNum, 1);
			c.anchor = GridBagConstraints.EAST;
			add(new JLabel(label), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			add(comp, c);
		}
	}

	private static JComponent createComponent(QueryItemDef item) {
		if (item.getRef() != null) {
			UIRefPane ref = new UIRefPane();
			if (UIRefPane.CALENDAR.equals(item.getRef())) {
				ref.setRefNodeName(UIRefPane.CALENDAR);
				return ref;
			}
			try {
				ref.setRefModel((BaseRefModel) Class.forName(item.getRef()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return ref;
		}
		if (item.getEnumType() != null) {
			UIComboBox box = new UIComboBox();
			try {
				Class enumClass = Class.forName(item.getEnumType());
				box.putClientProperty(BinderReg.ENUM_CLASS, enumClass);
				box.addItem("");
				for (Iterator it = EnumUtil.getEnums(enumClass).iterator(); it.hasNext();)
					box.addItem(it.next());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			return box;
		}
		if ("checkbox".equalsIgnoreCase(item.getComponent()))
			return new JCheckBox();
		return new UITextField();
	}

	/** Shows the item's default value: $pk_org, $pk_user, $workdate, $&lt;ClientENV value&gt;, else as written. */
	private static void setDefault(JComponent comp, String value) {
		if (value == null)
			return;
		ClientENV env = ClientENV.getInstance();
		String name = value.startsWith("$") ? value.substring(1) : null;
		if ("pk_org".equals(name))
			value = env.getPk_org();
		else if ("pk_user".equals(name))
			value = env.getCurUser().getPk();
		else if ("workdate".equals(name))
			value = env.getWorkDate();
		else if (name != null)
			value = env.getValue(name) == null ? null : env.getValue(name).toString();
		if (comp instanceof UIRefPane)
			((UIRefPane) comp).setPK(value);
		else if (comp instanceof JTextComponent)
			((JTextComponent) comp).setText(value);
	}

	public JPanel getPanel() {
		return this;
	}

	/** The component of the item (by its field, e.g. "vo.pk_org", or by its column). */
	public JComponent getFieldJComponent(String field) {
		JComponent comp = (JComponent) components.get(field);
		if (comp != null)
			return comp;
		QueryItemDef[] items = queryDef.getQueryItemDefs();
		for (int i = 0; i < items.length; i++)
			if (items[i].getColCode().equals(field))
				return (JComponent) components.get(items[i].getField());
		return null;
	}

	public Map getConditionVOtoJComp() {
		return conditionVOtoJComp;
	}

	public ConditionVO[] getCvos() {
		return cvos;
	}

	public void setCvos(ConditionVO[] cvos) {
		this.cvos = cvos;
	}

	/**
	 * Reads the filled fields into conditions (getCvos()). Of two filled items of one column and one operator the
	 * later stands (both could only hold together when equal).
	 */
	public void commit() {
		List list = new ArrayList();
		Map byColumn = new LinkedHashMap();
		for (Iterator it = conditionVOtoJComp.keySet().iterator(); it.hasNext();) {
			QueryConditionVO qvo = (QueryConditionVO) it.next();
			JComponent jc = (JComponent) conditionVOtoJComp.get(qvo);
			Object res = qvo.switchValue(jc);
			if (qvo.getValue() == null || qvo.getValue().trim().length() == 0)
				continue;
			if (jc instanceof AbstractButton && !((AbstractButton) jc).isSelected())
				continue;
			if (jc instanceof JComboBox && ((JComboBox) jc).getSelectedIndex() == 0
					&& !(((JComboBox) jc).getItemAt(0) instanceof LabeledEnum))
				continue;
			ConditionVO cvo = new ConditionVO(qvo);
			cvo.setValue(qvo.getValue());
			if (res instanceof RefResultVO)
				cvo.setRefResult((RefResultVO) res);
			list.remove(byColumn.put(columns.get(qvo), cvo));
			list.add(cvo);
		}
		cvos = (ConditionVO[]) list.toArray(new ConditionVO[list.size()]);
	}

	/** The conditions of the filled fields. */
	public ConditionVO[] getConditionVOs() {
		commit();
		return cvos;
	}

	/** The where clause of the filled fields; null when none is filled. */
	public String getWhereSql() {
		commit();
		return getWhereSQL(cvos);
	}

	/** " 1=1  and a = 'x' ..." of the conditions; null when there are none. */
	protected String getWhereSQL(ConditionVO[] conditions) {
		if (conditions == null || conditions.length == 0)
			return null;
		StringBuilder sb = new StringBuilder(" 1=1 ");
		for (int i = 0; i < conditions.length; i++)
			sb.append(conditions[i].getSQLStr());
		return sb.toString();
	}

	/** Empties every field. */
	public void clear() {
		for (Iterator it = components.values().iterator(); it.hasNext();) {
			JComponent jc = (JComponent) it.next();
			if (jc instanceof UIRefPane)
				((UIRefPane) jc).setPK(null);
			else if (jc instanceof JComboBox)
				((JComboBox) jc).setSelectedIndex(((JComboBox) jc).getItemCount() > 0 ? 0 : -1);
			else if (jc instanceof AbstractButton)
				((AbstractButton) jc).setSelected(false);
			else if (jc instanceof JTextComponent)
				((JTextComponent) jc).setText("");
		}
	}
}
