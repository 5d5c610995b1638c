/*
 * Checks which notices the notice query lists for a group user and for a cross-group user. notice
 * saves an INVALID notice of type 0 for an org through the screen's notice service. infoOrgQuery
 * sets the org picker, reruns Query and counts the rows matching the notice. The second test
 * switches ClientENV's current org to ZZZZ and user to B_USER01, and restores the saved values in
 * finally because the environment is shared with later tests.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;
import nc.vo.eprk.NoticeVO;
import nc.vo.eprk.enumtype.Validstatus;
import nc.vo.eprk.refvo.UserRefVO;

import org.junit.Test;

public class QueryCallBoardUITest {

	private static NoticeVO notice(QueryCallBoardUI ui, String pk_org, String title) {
		NoticeVO vo = new NoticeVO();
		vo.setPk_org(new OrgRefVO(pk_org));
		vo.setTitle(title);
		vo.setNotice_type(Short.valueOf((short) 0));
		vo.setValidstatus(Validstatus.INVALID.getShort());
		return (NoticeVO) ui.notice.save(vo);
	}

	private static int infoOrgQuery(QueryCallBoardUI ui, String pk_org, String pk_notice) {
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("pk_org")).setPK(pk_org);
		ui.onButtonClicked("Query");
		return SystemScreenTestSupport.select(ui, "pk_notice", pk_notice);
	}

	@Test
	public void theGroupListsItsOwnNoticesAnInfoOrgThoseItPublished() {
		QueryCallBoardUI ui = (QueryCallBoardUI) CallBoardUITest.node("100212");
		assertEquals("0001", ((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_org")).getRefPK());
		NoticeVO bj = notice(ui, "0002", "北京分公司通知");
		// At the group 0001, B_NT01 is listed but the new 0002 notice is not; querying org 0002
		// lists that notice and drops B_NT01.
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT01"));
		assertEquals(0, SystemScreenTestSupport.select(ui, "pk_notice", bj.getPk_notice()));
		assertEquals(1, infoOrgQuery(ui, "0002", bj.getPk_notice()));
		assertEquals(0, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT01"));
	}

	@Test
	public void aCrossGroupUserSeesItsOwnNoticesAndThoseOfItsGroupsOrgs() {
		ClientENV env = ClientENV.getInstance();
		OrgRefVO org = env.getCurOrg();
		UserRefVO user = env.getCurUser();
		env.setCurOrg(new OrgRefVO("ZZZZ"));
		env.setPk_org("ZZZZ");
		UserRefVO cross = new UserRefVO();
		cross.setPk("B_USER01");
		env.setCurUser(cross);
		try {
			QueryCallBoardUI ui = (QueryCallBoardUI) CallBoardUITest.node("100212");
			NoticeVO own = notice(ui, "ZZZZ", "跨集团通知");
			NoticeVO sh = notice(ui, "0003", "上海分公司通知");
			ui.onButtonClicked("Query");
			// The cross-group user sees its own ZZZZ notice but not B_NT01; querying org 0003
			// lists the Shanghai notice instead of its own.
			assertEquals(1, SystemScreenTestSupport.select(ui, "pk_notice", own.getPk_notice()));
			assertEquals(0, SystemScreenTestSupport.select(ui, "pk_notice", "B_NT01"));
			assertEquals(1, infoOrgQuery(ui, "0003", sh.getPk_notice()));
			assertEquals(0, SystemScreenTestSupport.select(ui, "pk_notice", own.getPk_notice()));
		} finally {
			env.setCurOrg(org);
			env.setPk_org(org.getPk());
			env.setCurUser(user);
		}
	}
}
