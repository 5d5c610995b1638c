/*
 * Exercises the payment instruction screen from a sub-org, and then its affirm step. Signed in at
 * 0002, the list shows one row and the query's org picker holds only 0002 and 0004. Downloading
 * the listed instruction copies its stored file to the chosen path and sets its status to 2. The
 * affirm test answers the dialogs twice: first with empty fields, to collect the validation
 * message, then with amount, date and file, and it checks what is stored.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import nc.vo.eprk.PayorderVO;

import org.junit.Test;

public class PayorderNewUITest {

	@Test
	public void subOrgDownloadsTheSeededInstructionAndAffirmsItsPayment() throws Exception {
		// The sign-in org changes for this test only; the finally block restores 0001 so later
		// tests see the default org.
		signInAt("0002");
		try {
			final PayorderNewUI ui = (PayorderNewUI) ScreenTestSupport.open(PayorderNewUI.class);
			// the org and its sub-orgs only: the list and the query's org picker
			assertEquals(1, ui.getBillTable().getModel().getRowCount());
			BaseRefModel orgs = ((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("pk_org")).getRefModel();
			Set pks = new HashSet();
			Vector data = orgs.getData();
			for (int i = 0; i < data.size(); i++)
				pks.add(((Vector) data.get(i)).get(orgs.getFieldIndex("pk_org")));
			assertEquals(new HashSet(java.util.Arrays.asList(new String[] { "0002", "0004" })), pks);

			ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
			File dir = folder();
			// The chooser gets a full file path, so the download writes exactly that file.
			run(answers().file(new File(dir, "指令.txt")).yes(), new Runnable() {
				public void run() {
					ui.onButtonClicked("Download");
				}
			});
			assertEquals(read(BaseBusinessImpl.storeFile("J/payorder/缴费指令J01.txt")), read(new File(dir, "指令.txt")));
			assertEquals("2", ((PayorderVO) DB.load(PayorderVO.class, "J_PAYO01")).getPay_status());
		} finally {
			signInAt("0001");
		}
	}

	@Test
	public void affirmAsksForAmountDateAndFileThenStoresThem() throws Exception {
		PayorderVO vo = new PayorderVO();
		OrgRefVO org = new OrgRefVO();
		org.setPk("0003");
		vo.setPk_org(org);
		vo.setPay_status("2");
		vo = (PayorderVO) DB.save(vo);
		final PayorderNewUI ui = (PayorderNewUI) ScreenTestSupport.open(PayorderNewUI.class);
		ui.setBillObject(vo);
		File file = new File(folder(), "回单.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes("回单"));
		out.close();
		// The answers run in order: a confirmation, the amount and date left empty, a
		// confirmation, then the amount, date and file path. The third pane, answered yes, shows
		// the message listing all three empty fields. The affirm then takes the second set of
		// entries.
		PaymentOrderTestSupport.Answers answers = run(answers().yes().texts(new String[] { "", "" }).yes()
				.texts(new String[] { "2500.5", "2024-06-01", file.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("Affirm");
			}
		});
		assertEquals("缴费金额不能为空！\n缴费日期不能为空!\n附件不能为空！\n", answers.messages.get(2));
		PayorderVO affirmed = (PayorderVO) DB.load(PayorderVO.class, vo.getPk_payorder());
		assertEquals("3", affirmed.getPay_status());
		// 2500.5 is stored as an amount equal to 2500.50; compareTo ignores scale.
		assertEquals(0, new BigDecimal("2500.50").compareTo(affirmed.getCash()));
		assertEquals("2024-06-01", affirmed.getCash_date());
		assertEquals("回单.pdf", affirmed.getAffirm_filename());
		assertEquals("回单", read(BaseBusinessImpl.storeFile(affirmed.getAffirm_filepath())));
	}
}
