/*
 * Tests the user-group screen on a user whose org is outside the login group: the user is given
 * one first-level org through the multi-org dialog, and a second line with the same org is then
 * refused. The test inserts the user with raw SQL, selects it on the screen, and drives the Edit,
 * Addline and Save buttons in that order. The stored rows are counted through the screen's own
 * query service.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;

import nc.ui.eprk.dialog.AddMultiOrgDialog;
import nc.vo.eprk.UserGroupVO;

import org.junit.Test;

public class UserGroupManageUITest {

	@Test
	public void aCrossGroupUserGetsTheTickedFirstLevelOrgsNoneTwice() {
		// Inserts the user that the later selects and queries look up as B_TUSER1.
		SystemScreenTestSupport.sql("insert into sm_user (pk_user, user_code, user_name, pk_org) values ('B_TUSER1', 'BT1', '测试跨集团用户', 'ZZZZ')");
		final UserGroupManageUI ui = (UserGroupManageUI) ScreenTestSupport.open(UserGroupManageUI.class);
		// select returns how many list rows match the field value, so each select must find
		// exactly one row.
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_user", "B_USER01"));
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_user", "B_TUSER1"));
		ui.onButtonClicked("Edit");
		// A one-element array lets the anonymous dialog answer record whether the expected dialog
		// type appeared.
		final boolean[] shown = new boolean[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				shown[0] = dialog instanceof AddMultiOrgDialog;
				JTree tree = (JTree) SystemScreenTestSupport.find(dialog, JTree.class);
				for (Enumeration e = ((ExTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
					ExTreeNode node = (ExTreeNode) e.nextElement();
					// Ticks only the node whose key is 0001 and unticks every other node, so Save
					// has exactly one org to store.
					node.setTag("0001".equals(node.getVO().getPrimaryKey()));
				}
				ScreenTestSupport.YES.answer(dialog);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Addline");
			}
		});
		assertTrue(shown[0]);
		assertEquals("", SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		// One stored row, for org 0001, shows that the tick produced exactly one line.
		List rows = ui.userGroupManage.query("from UserGroupVO vo where vo.pk_user = 'B_TUSER1'");
		assertEquals(1, rows.size());
		assertEquals("0001", ((UserGroupVO) rows.get(0)).getPk_org().getPk());

		ui.onButtonClicked("Edit");
		// Builds a new child line of the form's object and gives it org 0001 again, so the form
		// holds a duplicate org.
		UserGroupVO twice = (UserGroupVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 0);
		twice.setPk_org(new OrgRefVO("0001"));
		ui.getBillForm().addLine(0, twice);
		assertTrue(SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).contains("在管理机构中存在重复项！"));
		// The refused save leaves the stored count at one.
		assertEquals(1, ui.userGroupManage.queryCount(UserGroupVO.class, "from UserGroupVO vo where vo.pk_user = 'B_TUSER1'"));
	}
}
