package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Rule_kind;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * 单位信息服务. A corporation is entered or changed (自由), submitted to the account manager (未审核), given the
 * manager's number by the manager's feedback file (confirm) and affirmed (已审核). The exchange with the account
 * manager is a folder (eprk.properties exchange.dir): a submitted file is put there with a message file beside it.
 */
public class CorporationImpl extends EprkBusinessImpl implements Corporation {

	/** The fields of a line of the manager's feedback file, after its first line. */
	public static final String[] FEEDBACK_FIELDS = { "<机构编号>", "<账户管理人单位编号>" };

	/** The files exchanged with the account manager are GBK text. */
	private static final String CHARSET = "GBK";

	/** Corporations of pk_org's approved sub-orgs (pk_org itself included). */
	private static final String SUB_CORPS = "from CorporationVO vo where vo.pk_org in (select sub.pk_org from OrgSub sub"
			+ " where sub.root_org = :pk_org and sub.billstatus = " + Billstatus.BACK.getShort() + ")";

	/** An edited corporation is to be submitted again. */
	public Object save(Object vo) {
		((CorporationVO) vo).setBillstatus(Billstatus.NORMAL.getShort());
		return super.save(vo);
	}

	public CorporationVO affirm(CorporationVO vo) {
		CorporationVO stored = (CorporationVO) load(CorporationVO.class, vo.getPk_corporation());
		if (stored == null || !Billstatus.UNBACK.getShort().equals(stored.getBillstatus()) || stored.getAccount_corp_no() == null)
			throw new BusinessException("单位[" + vo.getName() + "]尚未得到账户管理人的反馈，不能确认！");
		stored.setBillstatus(Billstatus.BACK.getShort());
		return (CorporationVO) super.save(stored);
	}

	/** Rules in force for the corporation's org (its own or its group's) need parameters of the org or its group. */
	public String checkRuleParamHasSet(CorporationVO vo) {
		if (vo.getPk_org() == null)
			return "";
		final String[] orgs = { vo.getPk_org(), getGroup_org(vo.getPk_org()) };
		long[] counts = execute(new Work<long[]>() {
			public long[] run(Session s) {
				long rules = (Long) s.createQuery("select count(*) from Rule_setVO vo where vo.rule_kind = :kind and vo.pk_org.pk in (:orgs)")
						.setParameter("kind", Rule_kind.RULE.getShort()).setParameterList("orgs", orgs).uniqueResult();
				long params = (Long) s.createQuery("select count(*) from Rule_parameterVO vo where vo.pk_org in (:orgs)")
						.setParameterList("orgs", orgs).uniqueResult();
				return new long[] { rules, params };
			}
		});
		if (counts[0] > 0 && counts[1] == 0)
			return "单位[" + vo.getName() + "]所属机构已有规则，但尚未设置规则参数！";
		return "";
	}

	/** 账户管理模式 of the group's plan: 1 a pooled plan (集合计划), 0 a single one; null when not set. */
	public Integer getAccModel() {
		if (getGroupPlanRef() == null)
			return null;
		PlanVO plan = (PlanVO) load(PlanVO.class, getGroupPlanRef().getPk());
		if (plan == null || plan.getIs_group_plan() == null)
			return null;
		return Integer.valueOf(plan.getIs_group_plan().booleanValue() ? 1 : 0);
	}

	public String getApply_no() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** The group's code and the server's time. */
	public String getSerial_no() {
		Object group_code = ClientENV.getInstance().getValue("group_code");
		return (group_code == null ? "" : group_code) + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** The submitted corporations, those the manager's feedback (confirm) is read for. */
	public int getCanAffirmCorpNum(String pk_org) {
		return count(SUB_CORPS + " and vo.billstatus = :status", pk_org, Billstatus.UNBACK.getShort());
	}

	public int getSubmitCorpNum(String pk_org) {
		return count(SUB_CORPS + " and vo.billstatus = :status", pk_org, Billstatus.NORMAL.getShort());
	}

	private int count(final String hql, final String pk_org, final Short status) {
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				return Integer.valueOf(((Long) s.createQuery("select count(*) " + hql).setParameter("pk_org", pk_org)
						.setParameter("status", status).uniqueResult()).intValue());
			}
		});
	}

	/** The manager's feedback file as it is filled in: the application line, then a line a corporation. */
	public byte[] getTemplateByte() {
		return bytes("<客户端业务申请编号>,<成功或失败>\r\n" + StringUtils.join(FEEDBACK_FIELDS, ","));
	}

	/** The group's own corporation: one a group. */
	public Object groupCodeSetSave(CorporationVO vo) {
		if (vo.getPk_org() == null)
			vo.setPk_org(getGroup_org(ClientENV.getInstance().getPk_org()));
		CorporationVO other = queryCorpVO(vo.getPk_org());
		if (other != null && !other.getPk_corporation().equals(vo.getPk_corporation()))
			throw new BusinessException("该集团已设置编码！");
		if (vo.getBillstatus() == null)
			vo.setBillstatus(Billstatus.NORMAL.getShort());
		return super.save(vo);
	}

	public CorporationVO queryCorpVO(final String pk_org) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from CorporationVO vo where vo.pk_org = :pk_org order by vo.corp_no").setParameter("pk_org", pk_org)
						.setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : (CorporationVO) list.get(0);
	}

	/** Puts the file in the exchange folder, then the message &lt;serial_no&gt;.msg that announces it. */
	public void uploadFileAndSendMessage(String serial_no, String filename, byte[] bytes, String type) {
		File dir = new File(ConfigFactory.getProperties("eprk.properties").getProperty("exchange.dir", "./data/exchange"));
		dir.mkdirs();
		filename = new File(filename).getName();
		write(new File(dir, filename), bytes);
		write(new File(dir, serial_no + ".msg"), bytes("type=" + type + "\r\nserial_no=" + serial_no + "\r\nfile=" + filename + "\r\n"));
	}

	private static void write(File file, byte[] bytes) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new BusinessException("文件发送失败:" + e.getMessage(), e);
		}
	}

	/** 客户树创建/维护: the corporations to submit as a workbook; they are submitted then. */
	public byte[] submit(String pk_org, String apply_no) {
		List corps = takeToSubmit(pk_org, null);
		String[] head = { "申请编号", "机构编号", "单位名称", "邮政编码", "手机", "电话", "电子邮件" };
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			WritableWorkbook book = Workbook.createWorkbook(bos);
			WritableSheet sheet = book.createSheet("客户树创建_维护", 0);
			for (int c = 0; c < head.length; c++)
				sheet.addCell(new Label(c, 0, head[c]));
			for (int r = 0; r < corps.size(); r++) {
				String[] line = line(apply_no, (CorporationVO) corps.get(r));
				for (int c = 0; c < line.length; c++)
					sheet.addCell(new Label(c, r + 1, line[c]));
			}
			book.write();
			book.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new BusinessException("生成单位信息文件失败:" + e.getMessage(), e);
		}
	}

	/** The new corporations (no manager's number yet) as a text file, under "Conrpotion"; they are submitted then. */
	public Map submitBoc(String pk_org, String apply_no, String serial_no) {
		return text(apply_no, takeToSubmit(pk_org, Boolean.FALSE));
	}

	/** The changed corporations (with the manager's number) as a text file, under "Conrpotion"; they are submitted then. */
	public Map submitAlterBoc(String pk_org, String apply_no) {
		return text(apply_no, takeToSubmit(pk_org, Boolean.TRUE));
	}

	/** Sends the file the user chose to the account manager, under the application number. */
	public void submitProcess(String pk_org, String apply_no, byte[] bytes, String filename) {
		uploadFileAndSendMessage(apply_no, filename, bytes, "I03");
	}

	/**
	 * Reads the manager's feedback: "&lt;apply_no&gt;,&lt;成功|失败&gt;", then "corp_no,account_corp_no" a line
	 * (lines in &lt;&gt; are the template's). Each submitted corporation named gets its number; returns how many.
	 */
	public String confirm(final String pk_org, byte[] bytes) {
		String text;
		try {
			text = new String(bytes, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		final String[] lines = text.split("\r?\n");
		String[] first = lines[0].split(",");
		if (first.length < 2 || lines[0].startsWith("<"))
			throw new BusinessException("反馈文件第一行应为: 业务申请编号,成功或失败");
		if (!"成功".equals(first[1].trim()))
			return "0";
		int n = execute(new Work<Integer>() {
			public Integer run(Session s) {
				int count = 0;
				for (int i = 1; i < lines.length; i++) {
					String[] f = lines[i].split(",");
					if (f.length < 2 || lines[i].startsWith("<") || f[1].trim().length() == 0)
						continue;
					List list = s.createQuery(SUB_CORPS + " and vo.billstatus = :status and vo.corp_no = :corp_no")
							.setParameter("pk_org", pk_org).setParameter("status", Billstatus.UNBACK.getShort())
							.setParameter("corp_no", f[0].trim()).list();
					for (int j = 0; j < list.size(); j++) {
						((CorporationVO) list.get(j)).setAccount_corp_no(f[1].trim());
						count++;
					}
				}
				return Integer.valueOf(count);
			}
		});
		return String.valueOf(n);
	}

	/** The corporations to submit (known: with or without the manager's number, null: all), now submitted. */
	private List takeToSubmit(final String pk_org, final Boolean known) {
		return execute(new Work<List>() {
			public List run(Session s) {
				String hql = SUB_CORPS + " and vo.billstatus = :status"
						+ (known == null ? "" : known.booleanValue() ? " and vo.account_corp_no is not null" : " and vo.account_corp_no is null");
				List list = s.createQuery(hql + " order by vo.corp_no").setParameter("pk_org", pk_org)
						.setParameter("status", Billstatus.NORMAL.getShort()).list();
				for (int i = 0; i < list.size(); i++)
					((CorporationVO) list.get(i)).setBillstatus(Billstatus.UNBACK.getShort());
				return list;
			}
		});
	}

	private Map text(String apply_no, List corps) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < corps.size(); i++) {
			CorporationVO vo = (CorporationVO) corps.get(i);
			String[] line = line(apply_no, vo);
			sb.append(StringUtils.join(line, "|")).append('|').append(vo.getAccount_corp_no() == null ? "" : vo.getAccount_corp_no()).append("\r\n");
		}
		Map map = new HashMap();
		map.put("Conrpotion", bytes(sb.toString()));
		return map;
	}

	private static String[] line(String apply_no, CorporationVO vo) {
		return new String[] { apply_no, vo.getCorp_no(), vo.getName(), vo.getPostcode(), vo.getMobile(), vo.getPhone(), vo.getEmail() };
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
