/*
 * Opens the notice history screen, selects the single row keyed B_NH01, and checks the title of
 * the selected notice.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoticeHistoryUITest {

	@Test
	public void listsThePublishedNotices() {
		NoticeHistoryUI ui = (NoticeHistoryUI) ScreenTestSupport.open(NoticeHistoryUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice_history", "B_NH01"));
		assertEquals("关于提交年金计划年度报告的通知", ui.getBillObject().get("title"));
	}
}
