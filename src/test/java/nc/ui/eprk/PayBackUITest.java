package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nc.vo.eprk.PayBackVO;

import org.junit.Before;
import org.junit.Test;

/** 支付回退: the normal draws of closed tasks under the login org; Back flags the selected ones. */
public class PayBackUITest {

	@Before
	public void signInAtTheGroup() {
		signIn();
	}

	@Test
	public void listsNormalDrawsOfClosedTasksAndBacksTheSelectedOnesOnceConfirmed() {
		PayBackVO normal = draw("0002", "0", "1", 4), dead = draw("0004", "0", "4", 4);
		PayBackVO backed = draw("0002", "1", "1", 4), openTask = draw("0002", "0", "1", 2), otherGroup = draw("K002", "0", "1", 4);
		final PayBackUI ui = (PayBackUI) ScreenTestSupport.open(PayBackUI.class);
		assertTrue(row(ui, normal) >= 0 && row(ui, dead) >= 0);
		assertEquals(-1, row(ui, backed));
		assertEquals(-1, row(ui, openTask));
		assertEquals(-1, row(ui, otherGroup));

		select(ui, new PayBackVO[] { normal, dead });
		assertTrue(PersonUITest.click(ui, "Back", false).contains("是否确定回退"));
		assertEquals("0", load(normal.getPk_draw()).getBack_flag());
		PersonUITest.click(ui, "Back", true);
		assertEquals("1", load(normal.getPk_draw()).getBack_flag());
		assertEquals("1", load(dead.getPk_draw()).getBack_flag());
		assertEquals(-1, row(ui, normal));
		assertEquals(-1, row(ui, dead));
	}
}
