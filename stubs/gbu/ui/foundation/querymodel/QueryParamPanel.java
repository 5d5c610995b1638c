// Stand-in for the gbu platform's parameter panel of a query model: one input a definition param.
package gbu.ui.foundation.querymodel;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.ParamVO;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Param types: 0 text (UITextField), 2 choice (JComboBox of ComboxItem; consultcode lists them as
 * "code:name,code:name"), 3 reference (UIRefPane; consultcode is the ref model class), 4 date (UITextField,
 * yyyy-MM-dd). An invisible param is built but not shown. A default value "$name" is a value of the session:
 * $pk_org, $pk_user, $workdate, else ClientENV.getValue(name).
 */
public class QueryParamPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int PER_ROW = 3;

	private ParamVO[] params;

	/** code -&gt; input */
	private Map coms = new HashMap();

	public QueryParamPanel(ParamVO[] params) {
		super(new GridBagLayout());
		this.params = params == null ? new ParamVO[0] : params;
		int shown = 0;
		for (int i = 0; i < this.params.length; i++) {
			ParamVO p = this.params[i];
			Component com = createCom(p);
			coms.put(p.getCode(), com);
			setParamValue(p.getCode(), session(p.getDefaultValue()));
			if (p.isInvisiable())
				continue;
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = shown % PER_ROW * 2;
			gc.gridy = shown / PER_ROW;
			gc.insets = new Insets(2, 6, 2, 2);
			gc.anchor = GridBagConstraints.EAST;
			add(new JLabel(p.isIsMust() ? p.getName() + "*" : p.getName()), gc);
			gc.gridx++;
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			add(com, gc);
			shown++;
		}
	}

	private Component createCom(ParamVO p) {
		String consult = p.getConsult_code();
		if (p.getType() == 3 && consult != null && consult.length() > 0) {
			UIRefPane ref = new UIRefPane();
			try {
				ref.setRefModel((BaseRefModel) Class.forName(consult).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new BusinessException("参照" + consult + "无法创建:" + e, e);
			}
			return ref;
		}
		if (p.getType() == 2) {
			JComboBox combo = new JComboBox();
			String[] items = consult == null ? new String[0] : consult.split(",");
			for (int i = 0; i < items.length; i++) {
				String[] item = items[i].split(":", 2);
				combo.addItem(new ComboxItem(item[0].trim(), item.length > 1 ? item[1].trim() : item[0].trim()));
			}
			return combo;
		}
		UITextField text = new UITextField();
		if (p.getType() == 4)
			text.setToolTipText("yyyy-MM-dd");
		return text;
	}

	private static String session(String value) {
		if (value == null || !value.startsWith("$"))
			return value;
		String name = value.substring(1);
		ClientENV env = ClientENV.getInstance();
		if (name.equals("pk_org"))
			return env.getPk_org();
		if (name.equals("pk_user"))
			return env.getCurUser().getPk();
		if (name.equals("workdate"))
			return env.getWorkDate();
		return env.getValue(name) == null ? null : env.getValue(name).toString();
	}

	public ParamVO[] getParams() {
		return params;
	}

	/** The input of the param, or null when the definition has no such param. */
	public Component findDependCom(String code) {
		return (Component) coms.get(code);
	}

	/** The value of the param's input: the text, the picked pk, the choice's code; null when empty. */
	public String getParamValue(String code) {
		Object com = coms.get(code);
		String v = null;
		if (com instanceof UIRefPane)
			v = ((UIRefPane) com).getRefModel().getPkValue();
		else if (com instanceof JComboBox)
			v = ((JComboBox) com).getSelectedItem() == null ? null : ((ComboxItem) ((JComboBox) com).getSelectedItem()).getCode();
		else if (com instanceof JTextField)
			v = ((JTextField) com).getText().trim();
		return v == null || v.length() == 0 ? null : v;
	}

	public void setParamValue(String code, String value) {
		Object com = coms.get(code);
		if (com instanceof UIRefPane) {
			((UIRefPane) com).setPK(value == null || value.length() == 0 ? null : value);
		} else if (com instanceof JComboBox) {
			JComboBox combo = (JComboBox) com;
			for (int i = 0; i < combo.getItemCount(); i++)
				if (((ComboxItem) combo.getItemAt(i)).getCode().equals(value))
					combo.setSelectedIndex(i);
		} else if (com instanceof JTextField) {
			((JTextField) com).setText(value);
		}
	}

	/** ParamVO -&gt; value (null when empty), in the definition's order. */
	public Map getParamValues() {
		Map values = new LinkedHashMap();
		for (int i = 0; i < params.length; i++)
			values.put(params[i], getParamValue(params[i].getCode()));
		return values;
	}
}
