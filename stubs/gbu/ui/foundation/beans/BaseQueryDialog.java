// Stand-in for the gbu platform's query dialog of a query definition: its query fields, OK and Cancel; the conditions filled become a where clause.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.pub.beans.UIDialog;
import gbu.vo.foundation.query.ConditionVO;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BaseQueryDialog extends UIDialog {

	private static final long serialVersionUID = 1L;

	private QueryCardPanel queryPanel;

	/** pk_corp: the organisation the pickers start from (null: the signed-in one). */
	public BaseQueryDialog(Container parent, String pk_corp, QueryDef queryDef) {
		super(parent);
		setTitle("查询");
		queryPanel = new QueryCardPanel(queryDef, 2, pk_corp) {
			private static final long serialVersionUID = 1L;

			protected String getWhereSQL(ConditionVO[] conditions) {
				return BaseQueryDialog.this.getWhereSQL(conditions);
			}
		};
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(queryPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		JButton ok = new JButton("确定");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeOK();
			}
		});
		JButton cancel = new JButton("取消");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeCancel();
			}
		});
		JButton reset = new JButton("重置");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				queryPanel.clear();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		buttons.add(reset);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** Empties the fields. */
	public void initData() {
		queryPanel.clear();
	}

	public QueryCardPanel getQueryCardPanel() {
		return queryPanel;
	}

	public ConditionVO[] getConditionVOs() {
		return queryPanel.getConditionVOs();
	}

	/** The where clause of the filled fields (through getWhereSQL); null when none is filled. */
	public String getWhereSql() {
		return queryPanel.getWhereSql();
	}

	/** " 1=1  and ..." of the conditions; null when there are none. A screen may build its own. */
	public String getWhereSQL(ConditionVO[] conditions) {
		if (conditions == null || conditions.length == 0)
			return null;
		StringBuilder sb = new StringBuilder(" 1=1 ");
		for (int i = 0; i < conditions.length; i++)
			sb.append(conditions[i].getSQLStr());
		return sb.toString();
	}
}
