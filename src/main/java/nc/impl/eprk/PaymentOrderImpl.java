/*
 * Moves payment (PAY) and contribution (PAYMENT) orders through their status flows. Most screen
 * actions set a status directly and save; back() instead steps an order one place earlier in FLOW
 * for its type. Notices are UTF-8 text built by text() and stored on the order. readFileinfos
 * matches each row of the account manager's spreadsheets to orders by business apply number,
 * attaches the files the row names, then moves every file it read to in/done. sendTOTrustee
 * reloads the stored order and writes its instruction text plus whichever attachments exist into
 * the trustee folder.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import nc.itf.eprk.Corporation;
import nc.itf.eprk.PaymentOrder;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.hibernate.Session;

/**
 * 支付指令服务. 支付 (PAY) 指令: 已汇总 → 已上传 (下发机构) → 已下发 (机构上传盖章件) → 已提交 (送托管人) → 待确认 (到账回执)
 * → 已回执 (机构确认); 缴费 (PAYMENT) 指令: 已汇总 → 待确认 (下发缴费通知) → 已上传 (机构确认缴费) → 已下发 (上传盖章收账通知)
 * → 已提交 (送托管人) → 已回执 (收账回执). 账户管理人与托管人一侧是 exchange.dir 下的目录 payment_order: 账管返回的文件在 in,
 * 发给托管人的文件写到 trustee.
 */
public class PaymentOrderImpl extends EprkBusinessImpl implements PaymentOrder {

	/** The statuses of each type in the order a payment order passes them (index: Payment_type code). */
	private static final short[][] FLOW = { { 0, 5, 1, 4, 3, 2 }, { 0, 3, 5, 1, 4, 2 } };

	/** 退回上一环节. */
	public void back(Payment_orderVO vo, short back_process) {
		// The order is reloaded, so the status that is stepped back is the stored one, not the one
		// the screen sent.
		Payment_orderVO order = (Payment_orderVO) loadObject(vo);
		// The type code indexes FLOW directly, so only codes 0 and 1 work; any other throws
		// ArrayIndexOutOfBoundsException.
		short[] flow = FLOW[order.getPayment_type().shortValue()];
		int i = 0;
		// Linear search for the current status; i ends at flow.length when the status is not in
		// this type's flow.
		while (i < flow.length && flow[i] != order.getPayment_status().shortValue())
			i++;
		// Refuses the first step, a status not found and the last step. Example: a PAY order at
		// status 4 sits at index 3 and goes back to flow[2] = 1; a PAY order at 2 is at index 5,
		// the last, and cannot go back.
		if (i == 0 || i >= flow.length - 1)
			throw new BusinessException("该指令当前状态不能退回");
		order.setPayment_status(Short.valueOf(flow[i - 1]));
		save(order);
	}

	/** 保存所选指令 (状态由界面给出); 没有支付通知的支付指令生成支付通知, 已提交的指令发送给托管人. */
	public Object[] batchPayment(Object[] vos) {
		Object[] result = new Object[vos.length];
		for (int i = 0; i < vos.length; i++) {
			Payment_orderVO vo = (Payment_orderVO) vos[i];
			// Only a PAY order with no payment notice gets one; a notice already there, such as
			// one read from the account manager's file, is kept.
			if (Payment_type.PAY.getShort().equals(vo.getPayment_type()) && vo.getPay_notification_blob_filename() == null) {
				vo.setPay_notification_blob_filename("支付通知" + applyNo(vo) + ".txt");
				// The notice date is the first ten characters of getDateTime().
				vo.setPay_notification_blobbytes(text("支付通知", new String[][] { { "业务申请编号", applyNo(vo) },
						{ "机构", orgName(vo) }, { "支付金额", plain(vo.getPayment_cash()) }, { "通知日期", getDateTime().substring(0, 10) } }));
			}
			// Saved before sending, because sendTOTrustee reloads the order and must see the
			// notice just set.
			result[i] = save(vo);
			// The status comes from the screen; only orders marked SUBMITED go to the trustee.
			if (Payment_status.SUBMITED.getShort().equals(vo.getPayment_status()))
				sendTOTrustee((Payment_orderVO) result[i]);
		}
		return result;
	}

	/** 生成缴费通知, 指令待机构确认缴费. */
	public void batchPaymentNotice(Object[] vos) {
		for (int i = 0; i < vos.length; i++) {
			Payment_orderVO vo = (Payment_orderVO) vos[i];
			// An existing contribution notice is kept; a missing business sum leaves its period
			// and count empty.
			if (vo.getPayment_notifi_blob_filename() == null) {
				Business_sumVO sum = vo.getPk_business_sum();
				vo.setPayment_notifi_blob_filename("缴费通知" + applyNo(vo) + ".txt");
				vo.setPayment_notification_blob_blobbytes(text("缴费通知", new String[][] { { "业务申请编号", applyNo(vo) },
						{ "机构", orgName(vo) }, { "缴费期间", sum == null ? "" : nvl(sum.getContr_period()) },
						{ "笔数", sum == null || sum.getSum_count() == null ? "" : sum.getSum_count().toString() },
						{ "应缴金额", plain(vo.getPayment_cash()) } }));
			}
			// The status becomes CONFIRM whether or not a notice was generated just now.
			vo.setPayment_status(Payment_status.CONFIRM.getShort());
			save(vo);
		}
	}

	/** 机构确认缴费: 保存付款账户, 指令待生成收账通知. */
	public Payment_orderVO confirmPayment(Payment_orderVO vo, CorporationVO corporation) {
		// The payer account details are saved only when the screen passes them.
		if (corporation != null)
			save(corporation);
		vo.setPayment_status(Payment_status.Upload.getShort());
		return (Payment_orderVO) save(vo);
	}

	/** 生成收账通知 (付款账户取自机构的单位信息). */
	public Payment_orderVO[] createBillCollectorNotice(Object[] vos) {
		Payment_orderVO[] result = new Payment_orderVO[vos.length];
		for (int i = 0; i < vos.length; i++) {
			Payment_orderVO vo = (Payment_orderVO) vos[i];
			// Requires the order to have a business sum with an org; the corporation looked up for
			// that org supplies the payer account, and a missing one leaves those lines empty.
			CorporationVO corp = ((Corporation) RemoteObjectUtil.getRemoteObjec("corporation", Corporation.class)).queryCorpVO(vo
					.getPk_business_sum().getPk_org().getPk());
			// The receipt notice is always regenerated, replacing any earlier one.
			vo.setBill_collector_blob_filename("收账通知" + applyNo(vo) + ".txt");
			vo.setBill_collector_blobbytes(text("收账通知", new String[][] { { "业务申请编号", applyNo(vo) }, { "机构", orgName(vo) },
					{ "付款账户名称", corp == null ? "" : nvl(corp.getAccount_name()) },
					{ "付款账号", corp == null ? "" : nvl(corp.getAccount_code()) },
					{ "付款账户开户行", corp == null ? "" : nvl(corp.getBank_name()) }, { "缴费金额", plain(vo.getPayment_cash()) },
					{ "缴费日期", nvl(vo.getPayment_date()) } }));
			vo.setIsCreateBillCollector(IsCreateBillCollector.YES.getShort());
			result[i] = (Payment_orderVO) save(vo);
		}
		return result;
	}

	/**
	 * 读取账户管理人返回的文件: in 目录下每个 .xls 的第一页, 首行为表头, 其后每行: 业务申请编号, 处理结果 (成功/失败), 通知文件名,
	 * 应付清单文件名; 文件与表在同一目录. 通知存入支付指令的支付通知或缴费指令的缴费通知. 读过的文件移到 in/done.
	 */
	public void readFileinfos() {
		File in = new File(exchangeDir(), "in");
		File[] files = in.listFiles();
		// With no in folder listFiles returns null and nothing is read.
		if (files == null)
			return;
		// Sorting makes the spreadsheets be processed in file-name order.
		Arrays.sort(files);
		for (int f = 0; f < files.length; f++) {
			if (!files[f].isFile() || !files[f].getName().toLowerCase().endsWith(".xls"))
				continue;
			List read = new ArrayList();
			// The spreadsheet itself is listed first so it is moved to done with the files it
			// names.
			read.add(files[f]);
			try {
				Workbook book = Workbook.getWorkbook(files[f]);
				try {
					Sheet sheet = book.getSheet(0);
					// Row 0 is the header.
					for (int r = 1; r < sheet.getRows(); r++) {
						String no = cell(sheet, 0, r);
						if (no.length() == 0)
							continue;
						String notice = cell(sheet, 2, r), payable = cell(sheet, 3, r);
						// Every order whose business sum has this apply number is updated from the
						// same row.
						List orders = queryByApplyNo(no);
						for (int i = 0; i < orders.size(); i++) {
							Payment_orderVO order = (Payment_orderVO) orders.get(i);
							// Only a cell equal to the FAIL label marks failure; any other text,
							// blank included, counts as success.
							order.setProcess_result(AcctProcessResult.FAIL.getLabel().equals(cell(sheet, 1, r)) ? AcctProcessResult.FAIL
									.getShort() : AcctProcessResult.SUCESESS.getShort());
							// The notice goes to the payment notice of a PAY order and to the
							// contribution notice of any other type.
							if (notice.length() > 0 && Payment_type.PAY.getShort().equals(order.getPayment_type())) {
								order.setPay_notification_blob_filename(notice);
								// readIn throws when the named file is absent, which stops the
								// whole run: earlier rows stay saved and earlier spreadsheets are
								// already in done.
								order.setPay_notification_blobbytes(readIn(in, notice, read));
							} else if (notice.length() > 0) {
								order.setPayment_notifi_blob_filename(notice);
								order.setPayment_notification_blob_blobbytes(readIn(in, notice, read));
							}
							if (payable.length() > 0) {
								order.setPayable_blob_filename(payable);
								order.setPayable_blobbytes(readIn(in, payable, read));
							}
							save(order);
						}
					}
				} finally {
					book.close();
				}
			} catch (IOException e) {
				// On a read error the run stops and this spreadsheet and its files stay in in.
				throw new BusinessException("读取文件失败:" + files[f].getName() + " " + e.getMessage());
			} catch (jxl.read.biff.BiffException e) {
				throw new BusinessException("读取文件失败:" + files[f].getName() + " " + e.getMessage());
			}
			// Files are moved only after the whole sheet is processed; a failed renameTo is not
			// checked.
			File done = new File(in, "done");
			done.mkdirs();
			for (int i = 0; i < read.size(); i++) {
				File file = (File) read.get(i);
				// The exists check skips a file listed twice, which happens when several rows or
				// orders name it.
				if (file.exists())
					file.renameTo(new File(done, file.getName()));
			}
		}
	}

	/**
	 * 发送给托管人: trustee 目录下写指令报文 (&lt;业务申请编号&gt;_指令.txt) 和指令的通知文件 (支付: 支付通知, 失败时的应付清单,
	 * 盖章件; 缴费: 盖章的收账通知, 缴费凭证), 文件名前加业务申请编号.
	 */
	public void sendTOTrustee(Payment_orderVO vo) {
		// Reloaded so the files written are the stored ones.
		Payment_orderVO order = (Payment_orderVO) loadObject(vo);
		File dir = new File(exchangeDir(), "trustee");
		String prefix = applyNo(order) + "_";
		boolean pay = Payment_type.PAY.getShort().equals(order.getPayment_type());
		put(dir, prefix, "指令.txt", text(pay ? "支付指令" : "缴费指令", new String[][] { { "业务申请编号", applyNo(order) },
				{ "机构", orgName(order) }, { "金额", plain(order.getPayment_cash()) }, { "日期", nvl(order.getPayment_date()) } }));
		if (pay) {
			// put skips any attachment with no name or no bytes.
			put(dir, prefix, order.getPay_notification_blob_filename(), order.getPay_notification_blobbytes());
			// The payable list is sent only for a failed order.
			if (AcctProcessResult.FAIL.getShort().equals(order.getProcess_result()))
				put(dir, prefix, order.getPayable_blob_filename(), order.getPayable_blobbytes());
			put(dir, prefix, order.getPay_notifi_blob_filename(), order.getPay_notifi_blobbytes());
		} else {
			put(dir, prefix, order.getUp_bill_collector_filename(), order.getUp_bill_collector_blobbytes());
			put(dir, prefix, order.getPayment_blob_confrim_filename(), order.getPayment_blob_confrim_blobbytes());
		}
	}

	/** 保存机构上传的盖章收账通知. */
	public Payment_orderVO upBillCollectorNotice(Payment_orderVO vo) {
		return (Payment_orderVO) save(vo);
	}

	/** 保存托管人的支付通知回执及清单与到账信息. */
	public Payment_orderVO uploadBackPaynotifi(Payment_orderVO vo) {
		return (Payment_orderVO) save(vo);
	}

	/** 保存收账回执: 新上传的文件存在库中. */
	public Payment_orderVO uploadBillCollectorNotice(Payment_orderVO vo) {
		vo.setUp_down_blob_filepath(null);
		return (Payment_orderVO) save(vo);
	}

	/** 保存机构上传的盖章支付通知, 指令交回集团. */
	public Payment_orderVO uploadPaynotifi(Payment_orderVO vo) {
		vo.setPayment_status(Payment_status.SEND.getShort());
		return (Payment_orderVO) save(vo);
	}

	/** 机构确认支付, 返回确认后的指令. */
	public Object[] payOrderConfirmVOs(Object[] vos) {
		Object[] result = new Object[vos.length];
		for (int i = 0; i < vos.length; i++) {
			((Payment_orderVO) vos[i]).setPayment_status(Payment_status.REPPLAYED.getShort());
			result[i] = save(vos[i]);
		}
		return result;
	}

	private List queryByApplyNo(final String no) {
		return execute(new Work<List>() {
			public List run(Session session) {
				return session.createQuery("from Payment_orderVO vo where vo.pk_business_sum.business_apply_no = :no").setParameter("no", no)
						.list();
			}
		});
	}

	private static File exchangeDir() {
		// exchange.dir comes from eprk.properties, with ./data/exchange, relative to the working
		// folder, when unset.
		return new File(ConfigFactory.getProperties("eprk.properties").getProperty("exchange.dir", "./data/exchange"), "payment_order");
	}

	/** The bytes of a file of the in folder, noted as read. */
	private static byte[] readIn(File in, String name, List read) throws IOException {
		// Only the last part of the name is kept, so a name with folders still resolves inside in.
		File file = new File(in, new File(name).getName());
		if (!file.isFile())
			throw new BusinessException("找不到文件:" + name);
		// Noted before reading so the file is moved to done even when several rows share it.
		read.add(file);
		return Files.readAllBytes(file.toPath());
	}

	/** Writes the file prefix + name into dir unless there is no file. */
	private static void put(File dir, String prefix, String name, byte[] bytes) {
		if (name == null || bytes == null)
			return;
		dir.mkdirs();
		try {
			// Only the bare file name, behind the prefix, is used; an existing file of that name
			// is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, prefix + new File(name).getName()));
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new BusinessException("发送给托管人失败:" + e.getMessage());
		}
	}

	private static String cell(Sheet sheet, int col, int row) {
		// A column past the sheet's width reads as "".
		return col < sheet.getColumns() ? sheet.getCell(col, row).getContents().trim() : "";
	}

	/** A notice: its title, then one "label：value" line a row. */
	private static byte[] text(String title, String[][] rows) {
		StringBuffer sb = new StringBuffer(title).append("\r\n");
		for (int i = 0; i < rows.length; i++)
			sb.append(rows[i][0]).append("：").append(rows[i][1]).append("\r\n");
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String applyNo(Payment_orderVO vo) {
		Business_sumVO sum = vo.getPk_business_sum();
		// Falls back to the order's own pk when there is no apply number.
		return sum == null || sum.getBusiness_apply_no() == null ? vo.getPk_payment_order() : sum.getBusiness_apply_no();
	}

	private static String orgName(Payment_orderVO vo) {
		Business_sumVO sum = vo.getPk_business_sum();
		return sum == null || sum.getPk_org() == null ? "" : nvl(sum.getPk_org().getName());
	}

	private static String plain(BigDecimal cash) {
		// Two decimals, half up: 12.345 gives "12.35" and 100 gives "100.00".
		return cash == null ? "" : cash.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
