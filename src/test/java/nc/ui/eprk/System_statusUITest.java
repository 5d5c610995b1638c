package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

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
}
