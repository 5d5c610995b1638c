/*
 * Checks the screen where the org named as the receiver answers or refuses internal moves. sent
 * stores a move and its log row, both waiting. status reloads both records and insists their
 * statuses agree, so an update to only one of them fails the test. pks and select map logs to
 * table rows by pk. click runs a button with prepared dialog answers. It depends on the login org
 * being 0001 and on prepared logs E3_MLOG01, 04 and 05.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

import nc.vo.eprk.InnerMoveLogVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Test;

public class InnerMoveAnswerUITest {

	/**
	 * The movestatus codes used by both moves and logs.
	 */
	static final short RECORD = 0, ANSWERED = 1, TO_ANSWER = 2;

	static OrgRefVO org(String pk) {
		OrgRefVO org = new OrgRefVO();
		org.setPk(pk);
		return org;
	}

	/** A move of the person from org to new_org sent to be answered, with its answer row. */
	static InnerMoveLogVO sent(String pk_person, String from, String to) {
		Inner_moveVO move = new Inner_moveVO();
		move.setPk_person(new PersonRefVO(pk_person));
		move.setPk_org(org(from));
		move.setPk_new_org(org(to));
		move.setApply_date("2024-06-01");
		move.setMovestatus(Short.valueOf(TO_ANSWER));
		move = (Inner_moveVO) DB.save(move);
		// The log copies the move's person, orgs and date, and gets the same waiting status, so
		// the two start out in step as status() expects.
		InnerMoveLogVO log = new InnerMoveLogVO();
		log.setPk_inner_move(move.getPk_inner_move());
		log.setPk_person(move.getPk_person());
		log.setPk_org(move.getPk_org());
		log.setPk_new_org(move.getPk_new_org());
		log.setApply_date(move.getApply_date());
		log.setMovestatus(Short.valueOf(TO_ANSWER));
		return (InnerMoveLogVO) DB.save(log);
	}

	/**
	 * Collects each row's log pk in table order, so an index in this list is also the table row
	 * index.
	 */
	static List pks(InnerMoveAnswerUI ui) {
		List pks = new ArrayList();
		for (int i = 0; i < ui.getBillTable().getModel().getRowCount(); i++)
			pks.add(((InnerMoveLogVO) ui.getBillTable().getModel().getRow(i)).getPk_innermovelog());
		return pks;
	}

	static void select(InnerMoveAnswerUI ui, InnerMoveLogVO[] logs) {
		ListSelectionModel selection = ui.getBillTable().getTable().getSelectionModel();
		selection.clearSelection();
		for (int i = 0; i < logs.length; i++) {
			// Each log passed in must be listed, because its pk's position is used as the row to
			// add to the selection.
			int row = pks(ui).indexOf(logs[i].getPk_innermovelog());
			selection.addSelectionInterval(row, row);
		}
	}

	/**
	 * Both stored records must carry the same status, so a screen that updates only one of them
	 * fails here.
	 */
	static short status(InnerMoveLogVO log) {
		InnerMoveLogVO stored = (InnerMoveLogVO) DB.load(InnerMoveLogVO.class, log.getPk_innermovelog());
		Inner_moveVO move = (Inner_moveVO) DB.load(Inner_moveVO.class, log.getPk_inner_move());
		assertEquals(stored.getMovestatus(), move.getMovestatus());
		return stored.getMovestatus().shortValue();
	}

	/**
	 * run answers the dialogs that the button raises and returns the Answers, which include the
	 * messages shown.
	 */
	static Answers click(final InnerMoveAnswerUI ui, final String code, Answers answers) {
		return run(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	@Test
	public void theReceivingOrgAnswersOrRefusesOnlyWaitingMoves() {
		InnerMoveLogVO a = sent("E3_PSN01", "0003", "0001"), b = sent("E3_PSN02", "0003", "0001");
		InnerMoveLogVO c = sent("E3_PSN04", "0001", "0002"), d = sent("E3_PSN05", "0002", "0001");
		InnerMoveLogVO elsewhere = sent("E3_PSN03", "0003", "0002");
		InnerMoveAnswerUI ui = (InnerMoveAnswerUI) ScreenTestSupport.open(InnerMoveAnswerUI.class);
		List shown = pks(ui);
		assertTrue(shown.contains("E3_MLOG01") && shown.contains("E3_MLOG04") && !shown.contains("E3_MLOG05"));
		assertTrue(shown.contains(a.getPk_innermovelog()) && shown.contains(c.getPk_innermovelog()));
		// elsewhere goes from 0003 to 0002 and involves neither end of the login org, so it is not
		// listed. c, which leaves 0001, is listed.
		assertFalse(shown.contains(elsewhere.getPk_innermovelog()));

		select(ui, new InnerMoveLogVO[] { a });
		assertTrue(ui.getButton("Answer").isEnabled());
		click(ui, "Answer", answers().yes());
		assertEquals(ANSWERED, status(a));
		// Column 4 of the list shows the new status as text right after answering.
		assertEquals("已应答", ui.getBillTable().getModel().getValueAt(pks(ui).indexOf(a.getPk_innermovelog()), 4));

		select(ui, new InnerMoveLogVO[] { a, b });
		// With a already answered and b still waiting, both buttons are disabled. Clicking Answer
		// anyway shows the refusal as the second message and leaves b waiting.
		assertFalse(ui.getButton("Answer").isEnabled() || ui.getButton("Refuse").isEnabled());
		assertEquals("请检查所选记录都是待接受的！", click(ui, "Answer", answers().yes()).messages.get(1));
		assertEquals(TO_ANSWER, status(b));

		// b and c are both waiting, so one Answer marks both answered.
		select(ui, new InnerMoveLogVO[] { b, c });
		click(ui, "Answer", answers().yes());
		assertEquals(ANSWERED, status(b));
		assertEquals(ANSWERED, status(c));

		select(ui, new InnerMoveLogVO[] { d });
		// Answering no to the confirmation leaves d waiting. Answering yes returns it to RECORD,
		// and after Refresh it is no longer listed.
		click(ui, "Refuse", answers().no());
		assertEquals(TO_ANSWER, status(d));
		click(ui, "Refuse", answers().yes());
		assertEquals(RECORD, status(d));
		ui.onButtonClicked("Refresh");
		assertFalse(pks(ui).contains(d.getPk_innermovelog()));

		try {
			// Answering a again through the service throws, and the message names the person.
			// fail() makes the test fail if nothing is thrown.
			ui.process("answer", new Object[] { a });
			fail();
		} catch (RuntimeException e) {
			assertEquals("调动记录[赵一]已经应答过，请刷新后再试！", e.getMessage());
		}
	}
}
