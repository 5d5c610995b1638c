/*
 * Seeds an encash order at status "1" whose instruction file sits in the store, then works through
 * two buttons on the screen. Download copies that file into a temporary folder and moves the
 * status to "2". Affirm first rejects an empty attachment, then accepts a file and moves the
 * status to "3". The dialog answers are queued with PaymentOrderTestSupport's answers() and
 * consumed in the order the dialogs appear.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import gbu.bs.foundation.BaseBusinessImpl;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.io.FileOutputStream;

import nc.vo.eprk.EncashorderVO;

import org.junit.Test;

public class EncashorderUITest {

	@Test
	public void downloadsTheInstructionAndAffirmsItWithAFile() throws Exception {
		EncashorderVO vo = new EncashorderVO();
		OrgRefVO org = new OrgRefVO();
		org.setPk("0004");
		vo.setPk_org(org);
		vo.setEncash_status("1");
		vo.setFilename("兑付指令.txt");
		// Saved twice because the file path is built from pk_encashorder, which exists only after
		// the first save.
		vo = (EncashorderVO) DB.save(vo);
		vo.setFilepath("Jtest/" + vo.getPk_encashorder() + ".txt");
		vo = (EncashorderVO) DB.save(vo);
		// storeFile maps the relative path to a file on disk; its folders are created before the
		// content is written.
		File stored = BaseBusinessImpl.storeFile(vo.getFilepath());
		stored.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(stored);
		out.write(bytes("兑付"));
		out.close();

		final EncashorderUI ui = (EncashorderUI) ScreenTestSupport.open(EncashorderUI.class);
		ui.setBillObject(vo);
		File dir = folder();
		// The file chooser receives the target file, and the following confirmation is answered
		// yes.
		run(answers().file(new File(dir, "兑付指令.txt")).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("Download");
			}
		});
		assertEquals("兑付", read(new File(dir, "兑付指令.txt")));
		assertEquals("2", ((EncashorderVO) DB.load(EncashorderVO.class, vo.getPk_encashorder())).getEncash_status());

		ui.setBillObject(DB.load(EncashorderVO.class, vo.getPk_encashorder()));
		File file = new File(dir, "确认.txt");
		out = new FileOutputStream(file);
		out.write(bytes("确认"));
		out.close();
		// The first prompt gets an empty text, which produces the message checked at index 1; the
		// next prompt is confirmed, and the one after that gets the attachment's path.
		PaymentOrderTestSupport.Answers answers = run(answers().texts(new String[] { "" }).yes().texts(new String[] { file.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("Affirm");
			}
		});
		assertEquals("附件不能为空！\n", answers.messages.get(1));
		EncashorderVO affirmed = (EncashorderVO) DB.load(EncashorderVO.class, vo.getPk_encashorder());
		assertEquals("3", affirmed.getEncash_status());
		// The affirmed row records its own stored path, and that file holds the uploaded text.
		assertEquals("确认", read(BaseBusinessImpl.storeFile(affirmed.getAffirm_filepath())));
	}
}
