// Stand-in for the gbu platform's formula field: the expression typed, and a picker of the parameters it may use.
package gbu.ui.foundation.ref;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.vo.eprk.Rule_setVO;

/**
 * The parameters (getPropertie(): name -> value name): the fields of the business type's bill as "p_" + field
 * (a person's own values), then the rule parameters set in, as their numbers. The picker puts a name into the
 * expression.
 */
public class FormulaRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField textField = new JTextField(20);

	private JButton button = new JButton("...");

	private String businesstype;

	private Map fieldProperties = new LinkedHashMap();

	private Map ruleProperties = new LinkedHashMap();

	public FormulaRefPane() {
		super(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pickParameter();
			}
		});
	}

	public JTextField getUITextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public String getBusinesstype() {
		return businesstype;
	}

	/** The business type whose fields are the parameters, e.g. "Person". */
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
		fieldProperties = new LinkedHashMap();
		SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		String xml = business.getBillDef(businesstype, businesstype, ClientENV.getInstance().getPk_org());
		if (xml == null)
			return;
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml);
		if (def.getFieldDefSources().length == 0)
			return;
		FieldDef[] fields = def.getFieldDefSources()[0].getFieldDefs();
		for (int i = 0; i < fields.length; i++)
			fieldProperties.put(fields[i].getLabel(), "p_" + fields[i].getField());
	}

	/** The rule parameters the expression may use besides the fields: rule name -> rule number. */
	public void setRuleParameter(Rule_setVO[] rules) {
		ruleProperties = new LinkedHashMap();
		for (int i = 0; rules != null && i < rules.length; i++)
			ruleProperties.put(rules[i].getRule_name(), rules[i].getRule_no());
	}

	/** name -> value name of every parameter. */
	public Map getPropertie() {
		Map all = new LinkedHashMap(fieldProperties);
		all.putAll(ruleProperties);
		return all;
	}

	private void pickParameter() {
		Map all = getPropertie();
		JList list = new JList(all.keySet().toArray());
		list.setVisibleRowCount(15);
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "选择参数", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		StringBuilder names = new StringBuilder();
		Object[] selected = list.getSelectedValues();
		for (int i = 0; i < selected.length; i++)
			names.append(selected[i]);
		textField.replaceSelection(names.toString());
		textField.requestFocusInWindow();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEditable(enabled);
		button.setEnabled(enabled);
	}
}
