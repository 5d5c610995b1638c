/*
 * Serves the life of an application package: it reads the package and its information packages,
 * builds the application report, stores uploaded files, submits and mails packages, records the
 * manager's feedback files, and checks and writes the personal plan numbers of import 34.
 * Hibernate work goes through the inherited execute wrapper and JDBC work through executeJdbc. The
 * email password stays in memory only: save strips it before storing and then puts it back, so
 * submitAll and the mail path can still use it after saving. Most steps reload the stored package
 * by its key rather than working on the caller's copy.
 */
package nc.impl.eprk;

import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.usermodel.ReportDefine;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.Business_logVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.sm.OrgVO;
import gbu.vo.sm.UserVO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import nc.itf.eprk.BusinessSum;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.EmailVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Email_type;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/** 业务申请包服务: 申请书的下载与上传、提交管理人、管理人反馈、邮件、个人计划编号反馈导入(34). */
public class BusinessSumImpl extends EprkBusinessImpl implements BusinessSum {

	/** HQL 的结果, :pk 取 pk. */
	private List list(final String hql, final String pk) {
		return execute(new Work<List>() {
			public List run(Session session) {
				// Binds the one named parameter :pk, so every HQL passed in names its only
				// parameter that way.
				return session.createQuery(hql).setParameter("pk", pk).list();
			}
		});
	}

	/** 邮箱密码不存入申请包: 只随本次保存返回, 供随后的发送使用. */
	public Business_sumVO save(Business_sumVO vo) {
		// The password is set aside and cleared so the stored row never holds it. It is then
		// restored on both the caller's object and the saved result, so whichever object the
		// caller keeps still carries it for a following send.
		String password = vo.getEmail_password();
		vo.setEmail_password(null);
		Business_sumVO sum = (Business_sumVO) super.save(vo);
		vo.setEmail_password(password);
		sum.setEmail_password(password);
		return sum;
	}

	public Business_sumVO getBusinesssumVO(String pk_business_sum) {
		return (Business_sumVO) load(Business_sumVO.class, pk_business_sum);
	}

	public List getInfoList(String pk_business_sum) {
		// Ordered by serial_no, which is also the order the detail rows of the report follow.
		return list("from Info_processVO vo where vo.pk_business_sum = :pk order by vo.serial_no", pk_business_sum);
	}

	public List getInfoManageList(String pk_business_sum) {
		return list("from Info_manageVO vo where vo.pk_business_sum = :pk order by vo.serial_no", pk_business_sum);
	}

	/** 反馈文件第一行之后的字段, 见 input/feedback_fields.properties(没有该业务类型时取 default). */
	public String[] getInputFields(String pk_businesstype) {
		Properties p = ConfigFactory.getProperties("input/feedback_fields.properties");
		return p.getProperty(pk_businesstype, p.getProperty("default")).split(",");
	}

	/** 支付类申请包(待遇领取、支付汇总)上传申请书前生成其支付指令(已有时不再生成). */
	public Object beforeUploadApply(Business_sumVO vo) {
		Business_sumVO sum = getBusinesssumVO(vo.getPk_business_sum());
		// A payment order is built only when the package has none, so repeated uploads never
		// create a second one.
		if (list("from Payment_orderVO vo where vo.pk_business_sum.pk_business_sum = :pk", sum.getPk_business_sum()).isEmpty()) {
			BigDecimal cash = BigDecimal.ZERO;
			List infos = getInfoList(sum.getPk_business_sum());
			for (int i = 0; i < infos.size(); i++) {
				BigDecimal c = ((Info_processVO) infos.get(i)).getTotal_cash();
				// Null amounts are skipped: totals of 100, null and 50 give an order of 150.
				cash = c == null ? cash : cash.add(c);
			}
			Payment_orderVO order = new Payment_orderVO();
			order.setPk_business_sum(sum);
			order.setPayment_type(Payment_type.PAY.getShort());
			order.setPayment_status(Payment_status.SUMED.getShort());
			order.setPayment_cash(cash);
			order.setPayment_date(ClientENV.getInstance().getWorkDate());
			super.save(order);
		}
		return sum;
	}

	/** param: submit_blobname / other_blobname -> TRUE 新选的文件(字节在 *_blobbytes), FALSE 文件已删除. */
	public Object saveApply(Business_sumVO vo, Map param) {
		// Works on a clone, so the caller's object keeps its byte fields unchanged.
		Business_sumVO sum = (Business_sumVO) ValueObjectUtil.cloneBean(vo);
		// TRUE with bytes replaces the stored file and FALSE clears it. An absent key, or TRUE
		// without bytes, leaves the blob as the caller's copy holds it.
		if (Boolean.TRUE.equals(param.get("submit_blobname")) && sum.getSubmit_blobbytes() != null)
			sum.setSubmit_blob(sum.getSubmit_blobbytes());
		if (Boolean.FALSE.equals(param.get("submit_blobname")))
			sum.setSubmit_blob(null);
		if (Boolean.TRUE.equals(param.get("other_blobname")) && sum.getOther_blobbytes() != null)
			sum.setOther_blob(sum.getOther_blobbytes());
		if (Boolean.FALSE.equals(param.get("other_blobname")))
			sum.setOther_blob(null);
		// The byte fields are emptied before saving, so the file is carried only in the blob
		// field.
		sum.setSubmit_blobbytes(null);
		sum.setOther_blobbytes(null);
		return save(sum);
	}

	/** 申请书已上传, 提交处理岗. */
	public Business_sumVO updateIsUpload(Business_sumVO vo) {
		// Reloads the stored package so only the upload flag changes and nothing else from the
		// caller's copy is saved.
		Business_sumVO sum = getBusinesssumVO(vo.getPk_business_sum());
		sum.setIsUpload(IsUpload.No.getShort());
		return save(sum);
	}

	/** 统筹格式的申请书: 申请包信息和所含的信息采集包. */
	public IReport downloadCLPCApply(Business_sumVO vo) {
		return applyReport(vo, "企业年金计划业务申请书", true);
	}

	/** 账户管理人格式的申请书: 申请包信息. */
	public IReport downloadApply(Business_sumVO vo) {
		return applyReport(vo, "企业年金账户管理业务申请书", false);
	}

	private IReport applyReport(Business_sumVO vo, String title, boolean details) {
		Business_sumVO sum = getBusinesssumVO(vo.getPk_business_sum());
		OrgVO org = (OrgVO) load(OrgVO.class, sum.getPk_org().getPk());
		// Only the first plan by code of the org returned by getGroup_org is shown; with no plan
		// the cell stays null.
		List plans = list("from PlanVO vo where vo.pk_org.pk = :pk order by vo.code", getGroup_org(org.getPk_org()));
		List rows = new ArrayList();
		// The title row fills only the first cell. Every other row is label, value, label, value,
		// matching the four report columns.
		rows.add(new Object[] { title });
		rows.add(new Object[] { "申请书号", sum.getApply_serialno(), "业务申请编号", sum.getBusiness_apply_no() });
		rows.add(new Object[] { "申请单位", org.getOrg_name(), "业务类型", sum.getPk_businesstype() == null ? null : sum.getPk_businesstype().getName() });
		rows.add(new Object[] { "年金计划", plans.isEmpty() ? null : ((PlanVO) plans.get(0)).getName(), "缴费期间", sum.getContr_period() });
		rows.add(new Object[] { "经办人", sum.getProcessor(), "联系电话", sum.getProcessor_phone() });
		rows.add(new Object[] { "证件类型", sum.getProcessor_identitytype() == null ? null : sum.getProcessor_identitytype().getName(), "证件号码",
				sum.getProcessor_identity_no() });
		if (details) {
			// With details, a column heading row is followed by one row per information package in
			// serial_no order.
			rows.add(new Object[] { "信息编号", "业务类型", "人数", "金额" });
			List infos = getInfoList(sum.getPk_business_sum());
			for (int i = 0; i < infos.size(); i++) {
				Info_processVO info = (Info_processVO) infos.get(i);
				rows.add(new Object[] { info.getSerial_no(), info.getPk_businesstype() == null ? null : info.getPk_businesstype().getName(),
						info.getApply_persons(), info.getTotal_cash() });
			}
		}
		// Report cells are addressed from 1, hence r + 1 and c + 1. With two information packages
		// the report has 6 header rows + 1 heading + 2 = 9 rows.
		ReportDefine report = new ReportDefine(rows.size(), 4);
		for (int r = 0; r < rows.size(); r++) {
			Object[] row = (Object[]) rows.get(r);
			for (int c = 0; c < row.length; c++)
				report.setCellValue(r + 1, c + 1, row[c]);
		}
		return report;
	}

	/** 提交管理人: 状态为已提交, 新选的申请书附件存入, 有收件人的发送邮件. */
	public Object[] submitAll(Object[] vos) {
		// Every package is saved before any mail is sent, so a failed mail never stops a later
		// package from being submitted.
		Object[] result = new Object[vos.length];
		for (int i = 0; i < vos.length; i++) {
			Business_sumVO sum = (Business_sumVO) ValueObjectUtil.cloneBean(vos[i]);
			if (sum.getSubmit_blobbytes() != null)
				sum.setSubmit_blob(sum.getSubmit_blobbytes());
			sum.setSubmit_blobbytes(null);
			sum.setSum_process_status(Sum_process_status.SUBMITED.getShort());
			result[i] = save(sum);
		}
		// Mail errors are gathered and raised together as one BusinessException after all saves.
		// Packages without receivers are skipped here rather than reported.
		StringBuilder err = new StringBuilder();
		for (int i = 0; i < result.length; i++)
			if (StringUtils.isNotBlank(((Business_sumVO) result[i]).getReceivers()))
				err.append(mail((Business_sumVO) result[i], null));
		if (err.length() > 0)
			throw new BusinessException("业务申请包已提交，" + err);
		return result;
	}

	/** 取消汇总: 信息采集包退回待汇总, 删除申请包. */
	public Object cancelsum(Business_sumVO vo) {
		return cancelsumWithRemark(vo, null);
	}

	/** 拆分申请包: 同 cancelsum, 原因记入业务日志. */
	public Object cancelsumWithRemark(final Business_sumVO vo, final String remark) {
		final String pk = vo.getPk_business_sum();
		final ClientENV env = ClientENV.getInstance();
		// The timestamp is taken once, before the work runs, and is reused for both the date and
		// the time of the log.
		final String now = getDateTime();
		execute(new Work<Object>() {
			public Object run(Session session) {
				// Information packages are detached first so no row still points at the package
				// when it is deleted. A package already gone from storage is tolerated.
				session.createQuery("update Info_manageVO set pk_business_sum = null where pk_business_sum = :pk").setParameter("pk", pk).executeUpdate();
				session.createQuery("update Info_processVO set pk_business_sum = null where pk_business_sum = :pk").setParameter("pk", pk).executeUpdate();
				Object stored = session.get(Business_sumVO.class, pk);
				if (stored != null)
					session.delete(stored);
				// A log row is written only when a remark is given; cancelsum passes null, so
				// plain cancelling leaves no log.
				if (remark != null) {
					Business_logVO log = new Business_logVO();
					log.setSource_billtype("BusinessSum");
					log.setSource_bill(pk);
					log.setPk_org(vo.getPk_org() == null ? env.getPk_org() : vo.getPk_org().getPk());
					log.setPk_operator(env.getCurUser());
					// The first ten characters of the timestamp become the date and everything
					// from index 11 becomes the time, skipping the character at index 10.
					log.setOperate_date(now.substring(0, 10));
					log.setOperate_time(now.substring(11));
					log.setMemo("拆分原因:" + remark);
					session.save(log);
				}
				return null;
			}
		});
		return vo;
	}

	/** 反馈文件的第一行: 业务申请编号, 成功|失败 (文件按本机默认编码). */
	static String[] firstLine(byte[] bytes) {
		try {
			// Decoded with the platform default charset. An empty file yields an empty array.
			String line = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes))).readLine();
			return line == null ? new String[0] : line.split(",");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 管理人反馈成功: 存入反馈文件, 申请包为已反馈, 其信息采集包完成; 文件没有写明成功时返回 Boolean.FALSE. */
	public Object confirmfile(Business_sumVO vo, String fileName, byte[] bytes, String fileName2, byte[] bytes2) {
		String[] first = firstLine(bytes);
		// Needs at least two fields with the second exactly 成功 after trimming. "A01,成功" passes,
		// while "A01,失败" or "A01" return FALSE with nothing stored.
		if (first.length < 2 || !"成功".equals(first[1].trim()))
			return Boolean.FALSE;
		final Business_sumVO sum = feedback(vo, fileName, bytes, fileName2, bytes2, Sum_process_status.REPPLAYED);
		// Runs after the feedback is saved: every information package of this package becomes
		// OVER.
		execute(new Work<Object>() {
			public Object run(Session session) {
				return session.createQuery("update Info_manageVO set info_status = :s where pk_business_sum = :pk")
						.setParameter("s", Info_status.OVER.getShort()).setParameter("pk", sum.getPk_business_sum()).executeUpdate();
			}
		});
		return sum;
	}

	/** 管理人处理失败: 存入反馈文件, 申请包退回业务申请处理岗(已汇总). */
	public Object backStatus(Business_sumVO vo, String fileName, byte[] bytes, String fileName2, byte[] bytes2) {
		// Stores the files in the same way, but status SUMED sends the package back. The file's
		// first line is not read here.
		return feedback(vo, fileName, bytes, fileName2, bytes2, Sum_process_status.SUMED);
	}

	private Business_sumVO feedback(Business_sumVO vo, String fileName, byte[] bytes, String fileName2, byte[] bytes2, Sum_process_status status) {
		// Reloads the stored package. The files and the status overwrite whatever it held.
		Business_sumVO sum = getBusinesssumVO(vo.getPk_business_sum());
		sum.setConfirm_filename(fileName);
		sum.setConfirm_blob(bytes);
		sum.setConfirm_filename2(fileName2);
		sum.setConfirm_blob2(bytes2);
		sum.setSum_process_status(status.getShort());
		// Goes through this class's save, so the password handling applies here too.
		return save(sum);
	}

	/** 发送申请包的邮件; msg: 发送结果, list: 申请包. */
	public Map sendEmail(Object[] vos, UserVO user) {
		StringBuilder msg = new StringBuilder();
		int sent = 0;
		for (int i = 0; i < vos.length; i++) {
			String err = mail((Business_sumVO) vos[i], user);
			msg.append(err);
			// An empty result string means the mail went out, so only those mails are counted.
			sent += err.length() == 0 ? 1 : 0;
		}
		Map map = new HashMap();
		// For example, three packages where one fails give "成功发送2封邮件。\n" followed by that one
		// failure's text.
		map.put("msg", (sent > 0 ? "成功发送" + sent + "封邮件。\n" : "") + msg);
		map.put("list", vos);
		return map;
	}

	/**
	 * 用 JavaMail 把申请包(申请书附件、汇总文件)发给它的收件人: 发件人为申请包的发件邮箱, 没有时为用户的邮箱; SMTP 服务器和端口取发件邮箱的
	 * EmailVO 行, 没有该行时取申请包的发件服务器或用户的邮件服务器. 返回出错信息, 成功时为空串.
	 */
	private String mail(Business_sumVO sum, UserVO user) {
		String no = sum.getBusiness_apply_no();
		// The package's sender wins over the user's email. With neither (or no user), the mail is
		// refused before any server lookup.
		String sender = StringUtils.isNotBlank(sum.getEmail_sender()) ? sum.getEmail_sender() : user == null ? null : user.getEmail();
		if (StringUtils.isBlank(sum.getReceivers()) || StringUtils.isBlank(sender))
			return "业务申请包" + no + "没有收件人或发件人。\n";
		final String password = sum.getEmail_password() != null ? sum.getEmail_password() : user == null ? null : user.getEmail_password();
		String server = sum.getSend_server() != null ? sum.getSend_server() : user == null ? null : user.getEmail_srv_addr();
		// The user's port is used only when the package has none and a user is given. For example,
		// a package port of null and a user port of 465 give 465.
		String port = sum.getEmail_srv_port() != null || user == null ? sum.getEmail_srv_port() : user.getEmail_srv_port();
		List boxes = execute(new Work<List>() {
			public List run(Session session) {
				return session.createQuery("from EmailVO vo where vo.address = :a and vo.email_type = :t").setParameter("a", sender)
						.setParameter("t", Email_type.SENDER.getShort()).list();
			}
		});
		// A matching sender mailbox overrides both server and port, even when its own values are
		// empty.
		if (!boxes.isEmpty()) {
			server = ((EmailVO) boxes.get(0)).getServer();
			port = ((EmailVO) boxes.get(0)).getEmail_port();
		}
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", server);
			// A blank port falls back to 25. SMTP authentication is switched on only when a
			// password is present.
			props.put("mail.smtp.port", StringUtils.isBlank(port) ? "25" : port.trim());
			props.put("mail.smtp.auth", String.valueOf(StringUtils.isNotEmpty(password)));
			javax.mail.Session session = javax.mail.Session.getInstance(props, new javax.mail.Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(sender, password);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(sender));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sum.getReceivers()));
			message.setSubject("业务申请包" + no, "UTF-8");
			Multipart body = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(StringUtils.isNotBlank(sum.getContent()) ? sum.getContent() : "业务申请编号:" + no + "，申请书号:" + sum.getApply_serialno(), "UTF-8");
			body.addBodyPart(text);
			// Attachment bytes are fetched by the package key from the file path column or the
			// blob column. A missing name or missing bytes just skips that attachment.
			attach(body, sum.getSubmit_blobname(), getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "submit_blob", sum.getPk_business_sum(), "submit_filepath"));
			attach(body, sum.getBlob_filename(), getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", sum.getPk_business_sum(), "blob_filepath"));
			message.setContent(body);
			Transport.send(message);
			return "";
		} catch (Exception e) {
			return "业务申请包" + no + "邮件发送失败:" + e.getMessage() + "\n";
		}
	}

	private static void attach(Multipart body, String name, byte[] bytes) throws Exception {
		if (name == null || bytes == null)
			return;
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream")));
		// The file name is MIME-encoded in UTF-8 so non-ASCII names survive in the header.
		file.setFileName(MimeUtility.encodeText(name, "UTF-8", null));
		body.addBodyPart(file);
	}

	/**
	 * 导入 34(个人计划编号反馈)的检查: 每行 证件号码,姓名,个人计划编号; 人员为登录机构及下级机构的. 返回 {错误, 警告}.
	 */
	public String[] checkImport(String id, final List rows, Map params) {
		// People are looked up under the login org and the orgs listed under it as root in
		// eprk_v_suborg.
		final String pk_org = ClientENV.getInstance().getPk_org();
		return executeJdbc(new JdbcWork<String[]>() {
			public String[] run(Connection c) throws Exception {
				StringBuilder err = new StringBuilder(), warn = new StringBuilder();
				Set codes = new HashSet();
				try (PreparedStatement ps = c.prepareStatement("select name, plan_code from eprk_person where identity_no = ?"
						+ " and pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ?)")) {
					for (int i = 0; i < rows.size(); i++) {
						String[] r = (String[]) rows.get(i);
						// Row index 0 is reported as 第2行.
						String line = "第" + (i + 2) + "行:";
						// Rows with fewer than three cells, or with a blank identity number or
						// plan code, are errors and skip the lookup.
						if (r.length < 3 || StringUtils.isBlank(r[0]) || StringUtils.isBlank(r[2])) {
							err.append(line).append("证件号码和个人计划编号不能为空\n");
							continue;
						}
						// A plan code repeated after trimming is an error on each later row, but
						// that row is still looked up.
						if (!codes.add(r[2].trim()))
							err.append(line).append("个人计划编号").append(r[2].trim()).append("重复\n");
						ps.setString(1, r[0].trim());
						ps.setString(2, pk_org);
						try (ResultSet rs = ps.executeQuery()) {
							// A missing person is an error. A name mismatch is only a warning and
							// hides the plan code check. Otherwise a different existing nonblank
							// plan code warns that it will be replaced.
							if (!rs.next())
								err.append(line).append("证件号码").append(r[0].trim()).append("的人员不存在\n");
							else if (!r[1].trim().equals(rs.getString(1)))
								warn.append(line).append("姓名").append(r[1].trim()).append("与人员").append(rs.getString(1)).append("不一致\n");
							else if (StringUtils.isNotBlank(rs.getString(2)) && !rs.getString(2).equals(r[2].trim()))
								warn.append(line).append("原个人计划编号").append(rs.getString(2)).append("将被替换\n");
						}
					}
				}
				return new String[] { err.toString(), warn.toString() };
			}
		});
	}

	/** 导入 34: 检查无误后写入人员的个人计划编号; 返回出错信息, 成功时为空串. */
	public String execImport(String id, final List rows, Map params) {
		// The check runs again here. Only errors block the import; warnings do not.
		String[] check = checkImport(id, rows, params);
		if (check[0].length() > 0)
			return check[0];
		final String pk_org = ClientENV.getInstance().getPk_org();
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				try (PreparedStatement ps = c.prepareStatement("update eprk_person set plan_code = ? where identity_no = ?"
						+ " and pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ?)")) {
					// Rows that reach this point passed the check, so each has at least three
					// cells with a nonblank identity number and plan code. Every person with that
					// identity number under the login org is updated.
					for (int i = 0; i < rows.size(); i++) {
						String[] r = (String[]) rows.get(i);
						ps.setString(1, r[2].trim());
						ps.setString(2, r[0].trim());
						ps.setString(3, pk_org);
						ps.executeUpdate();
					}
				}
				return null;
			}
		});
		return "";
	}
}
