// Stand-in for the gbu platform's query dialog: one field per query item, turned into an HQL condition on "vo".
package gbu.ui.foundation.query;

import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class QueryDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private BillForm form;

	private String[] fields;

	private boolean ok;

	public QueryDialog(Component owner, QueryDef queryDef, FieldDefSource fds, Class voClass) {
		super(JOptionPane.getFrameForComponent(owner), "查询", true);
		fields = new String[queryDef.getQueryItemDefs().length];
		FormItemDef[] items = new FormItemDef[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = queryDef.getQueryItemDefs()[i].getField();
			items[i] = new FormItemDef(fields[i]);
		}
		FormDef formDef = new FormDef();
		formDef.setFormItemDefs(items);
		form = new BillForm(formDef, fds, voClass, null);
		form.setEditable(true);
		// a condition is the user's input: a field the bill defines not editable is typed into here too
		for (int i = 0; i < fields.length; i++)
			form.setFieldEditable(fields[i], true);
		getContentPane().add(form, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton okButton = new JButton("确定");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = true;
				dispose();
			}
		});
		JButton cancelButton = new JButton("取消");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public BillForm getForm() {
		return form;
	}

	public boolean showModal() {
		setVisible(true);
		return ok;
	}

	/** Text matches by part, a reference by its pk, anything else by equality; empty fields are left out. */
	public String getWhere() {
		StringBuilder where = new StringBuilder();
		for (String field : fields) {
			Object v = form.getValue(field);
			if (v == null)
				continue;
			if (where.length() > 0)
				where.append(" and ");
			if (v instanceof String)
				where.append("vo.").append(field).append(" like '%").append(((String) v).replace("'", "''")).append("%'");
			else if (v instanceof AbstractRefDataVO)
				where.append("vo.").append(field).append(".pk = '").append(((AbstractRefDataVO) v).getPk().replace("'", "''")).append("'");
			else
				where.append("vo.").append(field).append(" = ").append(v);
		}
		return where.toString();
	}
}
