/*
 * Checks that Sum on the cash-out screen writes the selected submitted draws into an .xls named
 * from the answered file path. The draw named edited is not listed at all (row -1), so only retire
 * and dead are selected. The workbook gets a header row and one row per payee. That makes four
 * rows here: one for the retirement draw and one for each of the death draw's two beneficiaries.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import nc.vo.eprk.PayBackVO;

import org.junit.Before;
import org.junit.Test;

/** 兑付信息: the submitted draws; Sum writes their payees into an .xls. */
public class PaySumUITest {

	@Before
	public void signInAtTheGroup() {
		signIn();
	}

	@Test
	public void sumWritesARowPerPayeeOfTheSelectedSubmittedDraws() throws Exception {
		PayBackVO retire = draw("0002", "3", "1", 4), dead = draw("0002", "3", "4", 4), edited = draw("0002", "2", "1", 4);
		final PaySumUI ui = (PaySumUI) ScreenTestSupport.open(PaySumUI.class);
		assertEquals(-1, row(ui, edited));
		select(ui, new PayBackVO[] { retire, dead });
		File dir = PaymentOrderTestSupport.folder();
		// The answered file name has no extension, and the workbook is found as 兑付.xls.
		PaymentOrderTestSupport.Answers answers = PaymentOrderTestSupport.run(PaymentOrderTestSupport.answers().file(new File(dir, "兑付"))
				.yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("Sum");
			}
		});
		assertEquals("文件下载成功!", answers.messages.get(0));
		Workbook book = Workbook.getWorkbook(new File(dir, "兑付.xls"));
		Sheet sheet = book.getSheet(0);
		assertEquals("兑付", sheet.getName());
		assertEquals("收款人", sheet.getCell(5, 0).getContents());
		assertEquals(4, sheet.getRows());
		// On the retirement row, column 1 and the payee column 5 both hold the person's name,
		// column 3 the draw type text, column 7 the bank and column 13 the account code.
		assertEquals(retire.getPk_person().getName(), sheet.getCell(1, 1).getContents());
		assertEquals(retire.getPk_person().getName(), sheet.getCell(5, 1).getContents());
		assertEquals("退休一次领取", sheet.getCell(3, 1).getContents());
		assertEquals("中国工商银行", sheet.getCell(7, 1).getContents());
		assertEquals(retire.getAccount_code(), sheet.getCell(13, 1).getContents());
		// The order of the two beneficiary rows is not fixed by the check, so the cells are joined
		// and searched for both names and a 0.5 share.
		String payees = sheet.getCell(5, 2).getContents() + sheet.getCell(6, 2).getContents() + sheet.getCell(5, 3).getContents();
		assertTrue(payees, payees.contains("受益甲") && payees.contains("受益乙") && payees.contains("0.5"));
		assertEquals("2010-03-01", sheet.getCell(4, 2).getContents());
		book.close();
	}
}
