/*
 * Checks the system-status screen: its list shows tasks 1 to 3 in order while the service reports
 * 4 as the highest task id, the second column's preferred width, and that a Query answered in a
 * dialog narrows the list to one task.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import nc.vo.eprk.System_statusVO;

import org.junit.Test;

public class System_statusUITest {

	@Test
	public void listsTheTasksInOrderLessTaskZeroAndTheLast() {
		System_statusUI ui = (System_statusUI) ScreenTestSupport.open(System_statusUI.class);
		List tasks = new ArrayList();
		for (Object row : ui.getBillTable().getModel().getRows())
			tasks.add(((System_statusVO) row).getSystem_task());
		assertEquals("[1, 2, 3]", tasks.toString());
		assertEquals(4, ui.systemTask.getMaxSystemTaskID());
		assertEquals(280, ui.getBillTable().getTable().getColumnModel().getColumn(1).getPreferredWidth());
	}

	@Test
	public void aQueryItemNotEditableOnTheFormIsTypedIntoTheQuery() {
		final System_statusUI ui = (System_statusUI) ScreenTestSupport.open(System_statusUI.class);
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				JTextField desc = DialogTexts.find(d, JTextField.class);
				// The description is typed only when the dialog leaves the field enabled; 确定 is
				// clicked either way, so the query runs and the dialog closes.
				if (desc.isEnabled())
					desc.setText("人员");
				ScreenTestSupport.click(d, "确定");
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Query");
			}
		});
		// The typed description leaves exactly one row, whose task description is checked next.
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		assertEquals("人员信息启用", ((System_statusVO) ui.getBillTable().getModel().getObject(0)).getSystem_task_desc());
	}
}
