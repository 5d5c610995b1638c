package nc.ui.eprk;

import gbu.bs.foundation.SimpleBusinessImpl;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.Payment_type;

/** Payment orders of a test's own (apply no = their key), the list narrowed to them, and answers to the screens' dialogs. */
public class PaymentOrderTestSupport {

	static final SimpleBusinessImpl DB = new SimpleBusinessImpl();

	private static int seq;

	/** The folder of the file exchange for this test run; the tests use their own. */
	static final File EXCHANGE = new File(System.getProperty("java.io.tmpdir"), "eprk-exchange-" + System.nanoTime());

	static {
		System.setProperty("exchange.dir", EXCHANGE.getPath());
		// signed in (from eprk.properties) before a test changes the org
		ScreenTestSupport.YES.getClass();
	}

	/** The org the screens work for (the sign-in org: "0001"). */
	static void signInAt(String pk_org) {
		ClientENV.getInstance().setPk_org(pk_org);
	}

	/** A new business sum of the org with one payment order; the order as stored. */
	static Payment_orderVO order(String pk_org, short type, short status, String applyPrefix) {
		Business_sumVO sum = new Business_sumVO();
		OrgRefVO org = new OrgRefVO();
		org.setPk(pk_org);
		sum.setPk_org(org);
		sum.setBusiness_apply_no(applyPrefix + "-" + System.nanoTime() % 100000000 + "-" + (++seq));
		sum = (Business_sumVO) DB.save(sum);
		Payment_orderVO vo = new Payment_orderVO();
		vo.setPk_business_sum(sum);
		vo.setPayment_type(Short.valueOf(type));
		vo.setPayment_status(Short.valueOf(status));
		vo.setIsCreateBillCollector(Short.valueOf((short) 0));
		vo.setPayment_cash(new java.math.BigDecimal("1000"));
		return (Payment_orderVO) DB.save(vo);
	}

	static Payment_orderVO save(Payment_orderVO vo) {
		return (Payment_orderVO) DB.save(vo);
	}

	/** A saved pay order whose process result is FAIL, with its notice 支付通知.txt ("通知;") and payable list 应付清单.txt ("清单"). */
	static Payment_orderVO failedOrder(String pk_org, short status, String applyPrefix) {
		Payment_orderVO vo = order(pk_org, Payment_type.PAY.getShortCode(), status, applyPrefix);
		vo.setProcess_result(AcctProcessResult.FAIL.getShort());
		vo.setPay_notification_blob_filename("支付通知.txt");
		vo.setPay_notification_blobbytes(bytes("通知;"));
		vo.setPayable_blob_filename("应付清单.txt");
		vo.setPayable_blobbytes(bytes("清单"));
		return save(vo);
	}

	static Payment_orderVO load(Payment_orderVO vo) {
		return (Payment_orderVO) DB.load(Payment_orderVO.class, vo.getPk_payment_order());
	}

	static String applyNo(Payment_orderVO vo) {
		return vo.getPk_business_sum().getBusiness_apply_no();
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Queries the list for the apply no and selects every row shown; the number of rows. */
	static int select(BaseManagerUI ui, String applyNo) {
		((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo.pk_business_sum.business_apply_no")).setText(applyNo);
		ui.onButtonClicked("Query");
		int rows = ui.getBillTable().getModel().getRowCount();
		if (rows > 0)
			ui.getBillTable().getTable().setRowSelectionInterval(0, rows - 1);
		return rows;
	}

	/** A new empty folder. */
	static File folder() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "eprk-j-" + System.nanoTime() + "-" + (++seq));
		dir.mkdirs();
		return dir;
	}

	/**
	 * Answers the dialogs in turn, each with the next answer: a file chooser takes a file; an option pane is answered
	 * Yes / OK, after its text fields got the texts given (null leaves a field), or No / Cancel. With no answer left:
	 * Yes / OK. The option panes' messages are kept.
	 */
	static class Answers implements ScreenTestSupport.DialogAnswer {

		private final List queue = new ArrayList();

		final List messages = new ArrayList();

		Answers file(File file) {
			queue.add(file);
			return this;
		}

		Answers texts(String[] texts) {
			queue.add(texts);
			return this;
		}

		Answers yes() {
			queue.add("yes");
			return this;
		}

		Answers no() {
			queue.add("no");
			return this;
		}

		public void answer(JDialog dialog) {
			Object next = queue.isEmpty() ? null : queue.remove(0);
			JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
			if (chooser != null) {
				chooser.setSelectedFile((File) next);
				chooser.approveSelection();
				return;
			}
			JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class);
			messages.add(pane.getMessage() instanceof String ? pane.getMessage() : "");
			if (next instanceof String[]) {
				List fields = new ArrayList();
				collect((Container) pane.getMessage(), fields);
				String[] texts = (String[]) next;
				for (int i = 0; i < texts.length; i++)
					if (texts[i] != null)
						((JTextComponent) fields.get(i)).setText(texts[i]);
			}
			pane.setValue(Integer.valueOf("no".equals(next) ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION));
		}

		private static Component find(Container c, Class type) {
			for (Component comp : c.getComponents()) {
				if (type.isInstance(comp))
					return comp;
				if (comp instanceof Container) {
					Component found = find((Container) comp, type);
					if (found != null)
						return found;
				}
			}
			return null;
		}

		private static void collect(Container c, List fields) {
			for (Component comp : c.getComponents()) {
				if (comp instanceof JTextComponent && ((JTextComponent) comp).isEditable())
					fields.add(comp);
				else if (comp instanceof Container)
					collect((Container) comp, fields);
			}
		}
	}

	static Answers answers() {
		return new Answers();
	}

	/** Runs the action on the screen, its dialogs answered in turn; the answers with the messages shown. */
	static Answers run(Answers answers, final Runnable action) {
		ScreenTestSupport.withDialog(answers, action);
		return answers;
	}
}
