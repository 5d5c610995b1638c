/*
 * Checks the payment rollback screen, which lists draws under the login org and flags the selected
 * ones as backed. Draws are created through the shared draw helper, each differing from a listed
 * one in a single value, so each exclusion is tested separately. Back asks for confirmation before
 * anything changes. Import template 27 finds backable draws by identity. A file import through the
 * screen replaces the list with the found draws, all of them selected.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import java.util.List;

import nc.impl.eprk.PayImpl;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PersonVO;

import org.junit.Before;
import org.junit.Test;

/** 支付回退: the normal draws of closed tasks under the login org; Back flags the selected ones. */
public class PayBackUITest {

	@Before
	public void signInAtTheGroup() {
		// Every test starts signed in through the shared helper, so the listed draws are those
		// under its org.
		signIn();
	}

	@Test
	public void listsNormalDrawsOfClosedTasksAndBacksTheSelectedOnesOnceConfirmed() {
		// Only the first two draws should be listed. The other three each differ from the first in
		// exactly one argument: the back flag, the task state, or the org.
		PayBackVO normal = draw("0002", "0", "1", 4), dead = draw("0004", "0", "4", 4);
		PayBackVO backed = draw("0002", "1", "1", 4), openTask = draw("0002", "0", "1", 2), otherGroup = draw("K002", "0", "1", 4);
		final PayBackUI ui = (PayBackUI) ScreenTestSupport.open(PayBackUI.class);
		assertTrue(row(ui, normal) >= 0 && row(ui, dead) >= 0);
		assertEquals(-1, row(ui, backed));
		assertEquals(-1, row(ui, openTask));
		assertEquals(-1, row(ui, otherGroup));

		select(ui, new PayBackVO[] { normal, dead });
		// Answering no to the confirmation leaves the flag at "0". Answering yes sets "1" on each
		// selected draw and drops them from the list.
		assertTrue(PersonUITest.click(ui, "Back", false).contains("是否确定回退"));
		assertEquals("0", load(normal.getPk_draw()).getBack_flag());
		PersonUITest.click(ui, "Back", true);
		assertEquals("1", load(normal.getPk_draw()).getBack_flag());
		assertEquals("1", load(dead.getPk_draw()).getBack_flag());
		assertEquals(-1, row(ui, normal));
		assertEquals(-1, row(ui, dead));
	}

	static String idNo(PayBackVO vo) {
		// Reads the identity number of the draw's person from storage, so import rows can be built
		// for that person.
		return ((PersonVO) DB.load(PersonVO.class, vo.getPk_person().getPk())).getIdentity_no();
	}

	@Test
	public void import27FindsTheDrawsOfTheFilesPersonsThatCanBeBacked() {
		PayBackVO normal = draw("0002", "0", "4", 4), backed = draw("0002", "1", "1", 4);
		PayImpl pay = (PayImpl) ((PayBackUI) ScreenTestSupport.open(PayBackUI.class)).pay;
		// The rows are a backable draw, an already backed draw, a repeat of row 1 and a blank row.
		// Each error is reported under its row number, and row 1 has none.
		List rows = DrawUITest.rows(new String[][] { { "身份证", idNo(normal) }, { "身份证", idNo(backed) }, { "身份证", idNo(normal) }, { "", "" } });
		String errors = pay.checkImport("27", rows, new HashMap())[0];
		assertTrue(errors, !errors.contains("第1行:"));
		assertTrue(errors, errors.contains("第2行: 本机构及下级机构中没有证件类型为身份证、证件号码为" + idNo(backed) + "的可回退的支付领取信息"));
		assertTrue(errors, errors.contains("第3行: 与第1行是同一人员"));
		assertTrue(errors, errors.contains("第4行: [证件类型]、[证件号码]不能为空"));
		// Executing row 1 alone returns the matching draw with its two beneficiaries attached.
		List found = pay.execImportWithResult("27", rows.subList(0, 1), new HashMap());
		assertEquals(1, found.size());
		assertEquals(normal.getPk_draw(), ((PayBackVO) found.get(0)).getPk_draw());
		assertEquals(2, ((PayBackVO) found.get(0)).getBeneficiary_infoset().size());
	}

	@Test
	public void anImportReplacesTheListWithTheFilesDrawsAllSelected() throws Exception {
		PayBackVO a = draw("0002", "0", "1", 4), b = draw("0002", "0", "4", 4), c = draw("0002", "0", "1", 4);
		final PayBackUI ui = (PayBackUI) ScreenTestSupport.open(PayBackUI.class);
		// A two-row CSV file is imported through the dialogs, expecting check and confirm
		// messages. The list then holds only a and b, both selected, while c is absent and keeps
		// flag "0" after Back.
		File_upUITest.Answer answers = importFile(ui, file("back.csv", "证件类型,证件号码\r\n身份证," + idNo(a) + "\r\n身份证," + idNo(b) + "\r\n"), 2);
		assertEquals("[校验成功!, 确认成功!]", answers.texts.toString());
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(2, ui.getBillTable().getSelectedObjects().length);
		assertEquals(-1, row(ui, c));
		PersonUITest.click(ui, "Back", true);
		assertEquals("1", load(a.getPk_draw()).getBack_flag());
		assertEquals("1", load(b.getPk_draw()).getBack_flag());
		assertEquals("0", load(c.getPk_draw()).getBack_flag());
		// an import closed before it gave rows leaves an empty list, no error
		final List shown = new ArrayList();
		// The handler closes every dialog and records the title of any dialog that is not the file
		// upload one. An empty record therefore means that cancelling produced no error dialog and
		// the list became empty.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				if (DialogTexts.find(d, File_upUI.class) == null)
					shown.add(d.getTitle());
				d.dispose();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Import");
			}
		});
		assertEquals("[]", shown.toString());
		assertEquals(0, ui.getBillTable().getModel().getRowCount());
	}
}
