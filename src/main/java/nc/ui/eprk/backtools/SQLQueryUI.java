/*
 * Desktop panel titled as an SQL query tool that only hosts an SQLQueryPanel; toolbar button
 * clicks are ignored.
 */
package nc.ui.eprk.backtools;

import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.ToftPanel;

public class SQLQueryUI extends ToftPanel {

	public SQLQueryUI() {
		super();
		add(new SQLQueryPanel());
	}

	@Override
	public String getTitle() {
		return "SQL查询工具";
	}

	@Override
	public void onButtonClicked(ButtonObject bo) {
	}

}
