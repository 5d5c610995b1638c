/*
 * Tests the notice query: one row per receiving org with its signed state, a filter on signed rows
 * showing who signed, and a double click that opens the notice with its text and attachment. The
 * dialog answer records these and disposes the dialog.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import nc.ui.eprk.ScreenTestSupport;

import org.junit.Test;

public class NoticeInfoQueryUITest {

	@Test
	public void listsWhoSignedANoticeAndShowsItWithItsAttachment() {
		final QueryModelUI ui = QueryScreens.open("101106");
		QueryScreens.params(ui).setParamValue("title", "关于2010年缴费");
		ui.onQuery();
		// The notice goes to two orgs, and only the first has signed.
		assertEquals(Arrays.asList("示例集团北京分公司", "示例集团上海分公司"), QueryScreens.column(ui, "check_org_name"));
		assertEquals(Arrays.asList("已签收", "未签收"), QueryScreens.column(ui, "check_type"));
		// check_type 1 keeps just the signed row.
		QueryScreens.params(ui).setParamValue("check_type", "1");
		ui.onQuery();
		assertEquals(Arrays.asList("系统管理员"), QueryScreens.column(ui, "check_user_name"));

		final Object[] shown = new Object[3];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				shown[0] = dialog.getTitle();
				shown[1] = QueryScreens.find(dialog, JEditorPane.class).getText();
				BlobRefPane blob = QueryScreens.find(dialog, BlobRefPane.class);
				// Reads the attachment bytes only while the download button is enabled; otherwise
				// null is recorded and the check below fails.
				shown[2] = blob.getDownloadbutton().isEnabled() ? new String(blob.getBytes()) : null;
				dialog.dispose();
			}
		}, new Runnable() {
			public void run() {
				QueryScreens.doubleClick(ui, 0, 0);
			}
		});
		assertEquals("关于2010年缴费的通知", shown[0]);
		assertTrue(((String) shown[1]).contains("每月10日前"));
		assertEquals("K-notice", shown[2]);
	}
}
