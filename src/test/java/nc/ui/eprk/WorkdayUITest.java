/*
 * Tests the change of the working day: the current day is closed, the proposed next day becomes
 * the client work date and the record's workday, and a proposed day that is not later is refused
 * with nothing changed. The change helper clicks ChangeWorkday, fills in the next-day dialog,
 * accepts every dialog and collects the text of any option pane. The finally block restores the
 * work date and deletes both day rows, so each run starts from the same data.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.lang.UFDate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class WorkdayUITest {

	/** ChangeWorkday, the dialog's next day typed over when day is given; the messages shown. */
	private static String change(final WorkdayUI ui, final String day) {
		final StringBuilder messages = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				// Only the next-day dialog is typed into; a null day leaves the proposed date as
				// it is.
				if (dialog instanceof NextWorkdayDlg && day != null)
					((NextWorkdayDlg) dialog).refPane.setText(day);
				// Dialogs without an option pane add nothing to the messages.
				JOptionPane option = (JOptionPane) SystemScreenTestSupport.find(dialog, JOptionPane.class);
				if (option != null)
					messages.append(option.getMessage());
				ScreenTestSupport.YES.answer(dialog);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("ChangeWorkday");
			}
		});
		return messages.toString();
	}

	@Test
	public void changeClosesTheDayOpensTheProposedOneAndRefusesAnEarlierOne() {
		// Makes sure a desktop instance exists before the screen opens.
		if (DeskTop.getDesktop() == null)
			DeskTop.desktop = new DeskTop();
		String today = ClientENV.getInstance().getWorkDate();
		// The expected next day is the current work date plus one, so 2010-02-05 gives 2010-02-06.
		String next = new UFDate(today).getDateAfter(1).toString();
		try {
			WorkdayUI ui = (WorkdayUI) ScreenTestSupport.open(WorkdayUI.class);
			assertEquals(1, SystemScreenTestSupport.select(ui, "pk_workday", "B_WD01"));
			assertEquals("", change(ui, null));
			assertEquals(next, ClientENV.getInstance().getWorkDate());
			assertEquals(next, ui.workday.getWorkday());
			// Selects the row of the day just closed, then proposes that same day again, which
			// must be refused because it is not later than the current day.
			assertEquals(1, SystemScreenTestSupport.select(ui, "workday", today));
			assertTrue(change(ui, today).contains("下一工作日必须晚于当前工作日"));
			assertEquals(next, ui.workday.getWorkday());
			assertEquals(next, ClientENV.getInstance().getWorkDate());
		} finally {
			ClientENV.getInstance().setWorkDate(today);
			SystemScreenTestSupport.sql("delete from eprk_workday where pk_org = '0001' and workday in (?, ?)", today, next);
		}
	}
}
