package nc.impl.eprk;

import gbu.bs.foundation.HibernateUtil;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.InfoProcess;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_manage_logVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.Workflow_execute2VO;
import nc.vo.eprk.enumtype.Back_status;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;
import nc.vo.eprk.enumtype.Sum_process_status;
import nc.vo.eprk.refvo.TradeOperateRefVO;
import nc.vo.eprk.refvo.UserRefVO;

import org.hibernate.Session;

/**
 * 信息审核服务. A package (Info_processVO; a committed task has its Info_manageVO of the same pk) goes its way through
 * the workflow of its business type defined at the group (eprk_workflow_define, eprk_workflow_step, eprk_trade_operate):
 * first the Audit of the org it is handed to (the workflow's step there, else one the workflow does not define), then
 * the workflow's later steps at that org or above, last a Sum (at the last org when the workflow has none). Its way is
 * kept as Workflow_execute2VO rows; it waits at one of them (if_will_execute 'Y'): at an Audit it is 待审核, at the Sum
 * 待处理 (未汇总). When its audits are over, the service of its business type approves its bills (approve). An org that
 * sums (need_sum) packs packages into a bag (an Info_processVO the packages name in pk_parent_bag) that goes on in
 * their place. The Sum puts packages into a business application package (Business_sumVO). Each step is logged
 * (Info_manage_logVO).
 */
public class InfoProcessImpl extends EprkBusinessImpl implements InfoProcess {

	static final String AUDIT = "Audit";

	static final String SUM = "Sum";

	/** The contribution and the pay-out business types (their application packages get a payment order), the other summary groups. */
	static final List CONTR = Arrays.asList(new String[] { "ContrList", "KeepContr", "PaySpecial", "CorpContr" });

	static final List PAY = Arrays.asList(new String[] { "PersonOut", "DeadDraw", "RamDraw", "Pay", "RetireManyDraw", "PayMonths", "BasePay" });

	static final List CHANGE = Arrays.asList(new String[] { "Person", "PersonIn", "InnerMove", "InnerMoveBelong", "FreezeThaw", "Keep",
			"KeepReturn" });

	public Object[] getNextOrgAndOperate(final String pk_businesstype, final String pk_org, final String operate) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				List way = way(s, pk_businesstype, pk_org);
				for (int i = 0; i < way.size() - 1; i++) {
					String[] step = (String[]) way.get(i);
					if (step[1].equals(pk_org) && step[2].equals(operate)) {
						String[] next = (String[]) way.get(i + 1);
						return new Object[] { s.get(OrgRefVO.class, next[1]), operation(s, next[2]) };
					}
				}
				throw new BusinessException("业务类型" + pk_businesstype + "在本机构没有" + operate + "之后的流程步骤");
			}
		});
	}

	private static TradeOperateRefVO operation(Session s, String code) {
		List list = s.createQuery("from TradeOperateRefVO vo where vo.code = :code").setParameter("code", code).list();
		if (!list.isEmpty())
			return (TradeOperateRefVO) list.get(0);
		TradeOperateRefVO vo = new TradeOperateRefVO();
		vo.setCode(code);
		vo.setName(code);
		return vo;
	}

	public String getOperCount(int selectedCount, String pk_businesstype) {
		return selectedCount < 1 ? "请先选择信息采集包！" : "";
	}

	/* ---------------- the way ---------------- */

	/** pk_org and the orgs above it, the nearest first. */
	static List orgsUp(Session s, String pk_org) {
		List orgs = new ArrayList();
		for (String cur = pk_org; cur != null && !orgs.contains(cur);) {
			orgs.add(cur);
			List parent = s.createNativeQuery("select parent_pk from sm_org where pk_org = :pk").setParameter("pk", cur).list();
			cur = parent.isEmpty() ? null : (String) parent.get(0);
		}
		return orgs;
	}

	/** The steps of the business type's workflow at the group, in their order: {pk_workflow_step, pk_org, operate_code}. */
	static List steps(Session s, String pk_businesstype, String group) {
		List rows = s.createNativeQuery("select st.pk_workflow_step, st.pk_org, tr.operate_code, st.next_step from eprk_workflow_step st"
				+ " join eprk_workflow_define de on de.pk_workflow_define = st.pk_workflow_define"
				+ " join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate where de.pk_businesstype = :type and de.pk_org = :grp")
				.setParameter("type", pk_businesstype).setParameter("grp", group).list();
		Map byPk = new HashMap();
		Set named = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			byPk.put(row[0], row);
			named.add(row[3]);
		}
		List steps = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Object[] first = (Object[]) rows.get(i);
			if (named.contains(first[0]))
				continue;
			for (Object[] row = first; row != null && steps.size() < rows.size(); row = (Object[]) byPk.get(row[3]))
				steps.add(new String[] { (String) row[0], (String) row[1], (String) row[2] });
			break;
		}
		return steps;
	}

	/** The way of a package handed to pk_org (see the class comment): {pk_workflow_step, pk_org, operate_code} each. */
	static List way(Session s, String pk_businesstype, String pk_org) {
		List up = orgsUp(s, pk_org);
		List steps = steps(s, pk_businesstype, (String) up.get(up.size() - 1));
		int from = -1;
		for (int i = 0; i < steps.size() && from < 0; i++)
			if (((String[]) steps.get(i))[1].equals(pk_org) && AUDIT.equals(((String[]) steps.get(i))[2]))
				from = i;
		List way = new ArrayList();
		way.add(from < 0 ? new String[] { null, pk_org, AUDIT } : steps.get(from));
		boolean sum = false;
		for (int i = from + 1; i < steps.size(); i++) {
			String[] step = (String[]) steps.get(i);
			if (up.contains(step[1])) {
				way.add(step);
				sum |= SUM.equals(step[2]);
			}
		}
		if (!sum)
			way.add(new String[] { null, ((String[]) way.get(way.size() - 1))[1], SUM });
		return way;
	}

	/**
	 * The package takes its way from pk_org (without that org's audit when skipAudit) in place of the steps it had not
	 * done, and waits at the first; true when that is no audit.
	 */
	static boolean start(Session s, Info_processVO info, String pk_org, boolean skipAudit) {
		if (info.getYearmoth() == null)
			info.setYearmoth(ClientENV.getInstance().getWorkDate().replace("-", "").substring(0, 6));
		if (info.getYearmoth_start() == null)
			info.setYearmoth_start(info.getYearmoth());
		s.flush();
		s.createQuery("delete from Workflow_execute2VO where source_bill = :pk and excute_status = 0").setParameter("pk", info.getPk_info_process())
				.executeUpdate();
		Number last = (Number) s.createQuery("select max(vo.serial_no) from Workflow_execute2VO vo where vo.source_bill = :pk")
				.setParameter("pk", info.getPk_info_process()).uniqueResult();
		int serial = last == null ? 0 : last.intValue();
		List way = way(s, info.getPk_businesstype().getPk(), pk_org);
		for (int i = skipAudit ? 1 : 0; i < way.size(); i++) {
			String[] step = (String[]) way.get(i);
			Workflow_execute2VO row = new Workflow_execute2VO();
			row.setSource_bill(info.getPk_info_process());
			row.setPk_workflow_step(step[0]);
			row.setPk_org(step[1]);
			row.setOperate_code(step[2]);
			row.setSerial_no(Integer.valueOf(++serial));
			row.setIf_will_execute(i == (skipAudit ? 1 : 0) ? "Y" : "N");
			row.setExcute_status(Integer.valueOf(0));
			s.save(row);
			if ("Y".equals(row.getIf_will_execute()))
				waitAt(s, info, step[1], step[2]);
		}
		return !AUDIT.equals(((String[]) way.get(skipAudit ? 1 : 0))[2]);
	}

	/** A task committed or reported to pk_org (InfoManageImpl): its package takes its way from there. */
	static void handOn(Session s, Info_processVO info, String pk_org) {
		start(s, info, pk_org, false);
		log(s, info, info.getOperate_org().getPk(), "提交", info.getProcess_opinion(), null, null);
	}

	/** The package and those in it wait at this step: Audit 待审核 (未审核), Sum 待处理 (未汇总); their tasks at that org. */
	static void waitAt(Session s, Info_processVO info, String pk_org, String operate) {
		Short status = AUDIT.equals(operate) ? Info_status.TO_AUDIT.getShort() : Info_status.TO_PROCESS.getShort();
		Short billstatus = AUDIT.equals(operate) ? Billstatus.UNBACK.getShort() : Billstatus.UNSUM.getShort();
		List all = packages(s, info.getPk_info_process());
		for (int i = 0; i < all.size(); i++) {
			Info_processVO p = (Info_processVO) all.get(i);
			p.setInfo_status(status);
			p.setBillstatus(billstatus);
			Info_manageVO task = s.get(Info_manageVO.class, p.getPk_info_process());
			if (task != null) {
				task.setInfo_status(status);
				task.setBillstatus(billstatus);
				task.setLastaudit_org(pk_org);
			}
		}
	}

	/** The package and the packages in it (SubInfoProcess). */
	static List packages(Session s, String pk_info_process) {
		s.flush();
		return s.createQuery("from Info_processVO vo where vo.pk_info_process in (select si.pk_info_process from SubInfoProcess si"
				+ " where si.root_pk_info = :pk)").setParameter("pk", pk_info_process).list();
	}

	/** The step the package waits at, which must be this operation at this org (any operation when null). */
	static Workflow_execute2VO waiting(Session s, Info_processVO info, String pk_org, String operate) {
		List rows = s.createQuery("from Workflow_execute2VO vo where vo.source_bill = :pk and vo.if_will_execute = 'Y' and vo.pk_org = :org")
				.setParameter("pk", info.getPk_info_process()).setParameter("org", pk_org).list();
		for (int i = 0; i < rows.size(); i++)
			if (operate == null || operate.equals(((Workflow_execute2VO) rows.get(i)).getOperate_code()))
				return (Workflow_execute2VO) rows.get(i);
		throw new BusinessException("采集流水号为:" + info.getSerial_no() + " 的信息采集包不在本机构的" + (SUM.equals(operate) ? "汇总" : AUDIT.equals(operate) ? "审核" : "处理")
				+ "步骤！");
	}

	/** The step is done. */
	static void done(Workflow_execute2VO step) {
		step.setExcute_status(Integer.valueOf(1));
		step.setIf_will_execute("N");
	}

	/** The step the package waited at is done; it waits at the next one. True when that is no audit (its audits are over). */
	static boolean next(Session s, Info_processVO info) {
		List rows = s.createQuery("from Workflow_execute2VO vo where vo.source_bill = :pk and vo.excute_status = 0 order by vo.serial_no")
				.setParameter("pk", info.getPk_info_process()).list();
		done((Workflow_execute2VO) rows.get(0));
		if (rows.size() < 2)
			return true;
		Workflow_execute2VO next = (Workflow_execute2VO) rows.get(1);
		next.setIf_will_execute("Y");
		waitAt(s, info, next.getPk_org(), next.getOperate_code());
		return !AUDIT.equals(next.getOperate_code());
	}

	/** A log row of the package: the operation at the org by the signed-in user, with the opinion and the file. */
	static void log(Session s, Info_processVO info, String pk_org, String business, String opinion, String fileName, byte[] file) {
		Number last = (Number) s.createQuery("select max(vo.serial_no) from Info_manage_logVO vo where vo.pk_info_process = :pk")
				.setParameter("pk", info.getPk_info_process()).uniqueResult();
		String now = new EprkBusinessImpl().getDateTime();
		Info_manage_logVO log = new Info_manage_logVO();
		log.setPk_info_process(info.getPk_info_process());
		log.setOperate_org(s.get(OrgRefVO.class, pk_org));
		log.setSerial_no(Integer.valueOf(last == null ? 1 : last.intValue() + 1));
		log.setProcess_business(business);
		log.setProcess_opinion(opinion);
		log.setPk_operator(s.get(UserRefVO.class, ClientENV.getInstance().getCurUser().getPk()));
		log.setOperate_date(now.substring(0, 10));
		log.setOperate_time(now.substring(11));
		if (file != null && file.length > 0) {
			log.setBlob_filename(fileName);
			log.setBlob_bytes(file);
		}
		s.save(log);
	}

	/** The stored package of a package the screen sent; the opinion and a file chosen (not empty) are taken over. */
	private static Info_processVO stored(Session s, Object sent) {
		Info_processVO vo = (Info_processVO) sent;
		Info_processVO info = s.get(Info_processVO.class, vo.getPk_info_process());
		if (info == null)
			throw new BusinessException("信息采集包已不存在:" + vo.getSerial_no());
		info.setProcess_opinion(vo.getProcess_opinion());
		if (vo.getBlobbytes() != null && vo.getBlobbytes().length > 0) {
			info.setBlobbytes(vo.getBlobbytes());
			info.setLast_blob_name(vo.getLast_blob_name());
		}
		return info;
	}

	private static byte[] file(Object sent) {
		return ((Info_processVO) sent).getBlobbytes();
	}

	private static String fileName(Object sent) {
		return ((Info_processVO) sent).getLast_blob_name();
	}

	private static String org() {
		return ClientENV.getInstance().getPk_org();
	}

	/* ---------------- audit, back, check ---------------- */

	public Object audit(Info_processVO vo) {
		return audit(new Object[] { vo }, false)[0];
	}

	/** The audit of a general information change (PersoninfoAlter): the change is written at once. */
	public Object spAudit(Info_processVO vo) {
		return audit(new Object[] { vo }, true)[0];
	}

	public Object[] auditAll(Object[] vos) {
		return audit(vos, false);
	}

	/** Audits the packages at the login org; the tasks whose audits are over (or all, approveNow) are approved after. */
	private Object[] audit(final Object[] vos, final boolean approveNow) {
		final List approve = new ArrayList();
		Object[] result = execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++) {
					Info_processVO info = stored(s, vos[i]);
					waiting(s, info, org(), AUDIT);
					log(s, info, org(), "审核", info.getProcess_opinion(), fileName(vos[i]), file(vos[i]));
					if (next(s, info) || approveNow)
						approve.addAll(tasks(s, info));
					result[i] = info;
				}
				return result;
			}
		});
		approve(approve);
		return result;
	}

	/** The tasks (pks of Info_manageVO) in the package. */
	static List tasks(Session s, Info_processVO info) {
		List pks = new ArrayList();
		List all = packages(s, info.getPk_info_process());
		for (int i = 0; i < all.size(); i++)
			if (s.get(Info_manageVO.class, ((Info_processVO) all.get(i)).getPk_info_process()) != null)
				pks.add(((Info_processVO) all.get(i)).getPk_info_process());
		return pks;
	}

	/** Each task's bills are approved by the service of its business type (InnerMoveBelong: innerMove), where that has approve. */
	static void approve(List pks) {
		for (int i = 0; i < pks.size(); i++) {
			Info_manageVO task = (Info_manageVO) new EprkBusinessImpl().load(Info_manageVO.class, (String) pks.get(i));
			String type = task.getPk_businesstype().getPk();
			String name = "InnerMoveBelong".equals(type) ? "innerMove" : Character.toLowerCase(type.charAt(0)) + type.substring(1);
			if (ConfigFactory.getProperties("services.properties").getProperty(name) == null)
				continue;
			Object service = RemoteObjectUtil.getRemoteObjec(name, Object.class);
			try {
				Method approve = service.getClass().getMethod("approve", new Class[] { String.class });
				approve.invoke(service, new Object[] { task.getPk_info_manage() });
			} catch (NoSuchMethodException e) {
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException() : new RuntimeException(e
						.getTargetException());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public Object back(Info_processVO vo) {
		return backAll(new Object[] { vo })[0];
	}

	public Object[] backAll(final Object[] vos) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++)
					result[i] = back(s, stored(s, vos[i]), org(), fileName(vos[i]), file(vos[i]));
				return result;
			}
		});
	}

	/**
	 * Sends the package waiting at pk_org back: a task to its org, free again (退回, with the opinion); a bag to the org
	 * that packed it, whose packages wait for its audit again (the bag is gone: null).
	 */
	static Info_processVO back(Session s, Info_processVO info, String pk_org, String fileName, byte[] file) {
		waiting(s, info, pk_org, null);
		s.flush();
		s.createQuery("delete from Workflow_execute2VO where source_bill = :pk and excute_status = 0").setParameter("pk", info.getPk_info_process())
				.executeUpdate();
		log(s, info, pk_org, "退回", info.getProcess_opinion(), fileName, file);
		Info_manageVO task = s.get(Info_manageVO.class, info.getPk_info_process());
		if (task == null) {
			List in = s.createQuery("from Info_processVO vo where vo.pk_parent_bag = :pk").setParameter("pk", info.getPk_info_process()).list();
			for (int i = 0; i < in.size(); i++) {
				Info_processVO p = (Info_processVO) in.get(i);
				p.setPk_parent_bag(null);
				start(s, p, info.getSum_org(), false);
				log(s, p, pk_org, "退回", info.getProcess_opinion(), null, null);
			}
			s.delete(info);
			return null;
		}
		info.setInfo_status(null);
		info.setBillstatus(Billstatus.NORMAL.getShort());
		info.setBack_status(Back_status.YES.getShort());
		info.setChecked(Boolean.FALSE);
		task.setInfo_status(null);
		task.setBillstatus(Billstatus.NORMAL.getShort());
		task.setLastaudit_org(null);
		task.setProcess_opinion(info.getProcess_opinion());
		return info;
	}

	public Object check(Info_processVO vo) {
		return check(new Object[] { vo }, true)[0];
	}

	public Object[] checkAll(Object[] vos) {
		return check(vos, true);
	}

	public Object uncheck(Info_processVO vo) {
		return check(new Object[] { vo }, false)[0];
	}

	public Object[] uncheckAll(Object[] vos) {
		return check(vos, false);
	}

	/** 核对 / 取消核对 of packages waiting for the login org's audit. */
	private Object[] check(final Object[] vos, final boolean checked) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++) {
					Info_processVO info = stored(s, vos[i]);
					waiting(s, info, org(), AUDIT);
					info.setChecked(Boolean.valueOf(checked));
					log(s, info, org(), checked ? "核对" : "取消核对", null, null, null);
					result[i] = info;
				}
				return result;
			}
		});
	}

	/* ---------------- jumps ---------------- */

	public Object submitTo(Info_processVO vo, String pk_org) {
		return allSubmitTo(new Object[] { vo }, pk_org)[0];
	}

	/** The packages waiting for the login org's audit go to the audit of pk_org (their way from there on). */
	public Object[] allSubmitTo(final Object[] vos, final String pk_org) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++) {
					Info_processVO info = stored(s, vos[i]);
					done(waiting(s, info, org(), AUDIT));
					log(s, info, org(), "转" + s.get(OrgRefVO.class, pk_org).getName() + "处理", info.getProcess_opinion(), fileName(vos[i]),
							file(vos[i]));
					start(s, info, pk_org, false);
					result[i] = info;
				}
				return result;
			}
		});
	}

	/* ---------------- bags ---------------- */

	/** Packs the checked packages (one business type) into a bag. */
	public Info_processVO sum(Info_processVO[] vos) {
		return bag(vos, "打包");
	}

	/** Audits the packages and packs them into a bag. */
	public Object[] auditSumAll(Object[] vos) {
		return new Object[] { bag(vos, "审核汇总") };
	}

	/**
	 * A bag of the packages waiting for the login org's audit: the login org's audit of each is done, the bag takes
	 * their way on from there (its totals are theirs); when its audits are over the tasks in it are approved.
	 */
	private Info_processVO bag(final Object[] vos, final String business) {
		if (vos.length == 0)
			throw new BusinessException("请选择单据");
		final List approve = new ArrayList();
		Info_processVO result = execute(new Work<Info_processVO>() {
			public Info_processVO run(Session s) {
				Info_processVO bag = new Info_processVO();
				bag.setPk_info_process(HibernateUtil.newPk());
				bag.setSerial_no(serialNo(s, "H", "eprk_info_process", "serial_no"));
				bag.setOperate_org(s.get(OrgRefVO.class, org()));
				bag.setSum_org(org());
				bag.setInfotype("InfoBag");
				bag.setChecked(Boolean.FALSE);
				bag.setApply_persons(Integer.valueOf(0));
				for (int i = 0; i < vos.length; i++) {
					Info_processVO info = stored(s, vos[i]);
					if (i == 0) {
						bag.setPk_businesstype(info.getPk_businesstype());
						bag.setAccount_type(info.getAccount_type());
					} else if (!bag.getPk_businesstype().getPk().equals(info.getPk_businesstype().getPk()))
						throw new BusinessException("只能对同一个业务类型的数据进行汇总!");
					done(waiting(s, info, org(), AUDIT));
					s.flush();
		s.createQuery("delete from Workflow_execute2VO where source_bill = :pk and excute_status = 0")
							.setParameter("pk", info.getPk_info_process()).executeUpdate();
					info.setPk_parent_bag(bag.getPk_info_process());
					log(s, info, org(), business, info.getProcess_opinion(), fileName(vos[i]), file(vos[i]));
					bag.setYearmoth_start(min(bag.getYearmoth_start(), info.getYearmoth_start()));
					bag.setYearmoth(bag.getYearmoth() == null || info.getYearmoth() != null && info.getYearmoth().compareTo(bag.getYearmoth()) > 0 ? info
							.getYearmoth() : bag.getYearmoth());
					bag.setApply_persons(Integer.valueOf(bag.getApply_persons().intValue()
							+ (info.getApply_persons() == null ? 0 : info.getApply_persons().intValue())));
					if (info.getTotal_cash() != null)
						bag.setTotal_cash(bag.getTotal_cash() == null ? info.getTotal_cash() : bag.getTotal_cash().add(info.getTotal_cash()));
				}
				s.save(bag);
				if (start(s, bag, org(), true))
					approve.addAll(tasks(s, bag));
				log(s, bag, org(), "汇总", null, null, null);
				return bag;
			}
		});
		approve(approve);
		return result;
	}

	private static String min(String a, String b) {
		return a == null || b != null && b.compareTo(a) < 0 ? b : a;
	}

	/** prefix, the work date (yyyyMMdd) and the next number of the day among the column's values. */
	static String serialNo(Session s, String prefix, String table, String column) {
		String day = prefix + ClientENV.getInstance().getWorkDate().replace("-", "");
		Object last = s.createNativeQuery("select max(" + column + ") from " + table + " where " + column + " like :day").setParameter("day", day + "%")
				.uniqueResult();
		String max = last == null ? null : last.toString();
		int n = max == null ? 0 : Integer.parseInt(max.substring(max.length() - 4));
		return day + String.valueOf(10001 + n).substring(1);
	}

	/* ---------------- business application packages ---------------- */

	/** Sums the packages waiting for the login org's Sum into a business application package. */
	public Info_processVO[] sumtoBusiness(final Info_processVO[] vos) {
		return execute(new Work<Info_processVO[]>() {
			public Info_processVO[] run(Session s) {
				Info_processVO[] infos = new Info_processVO[vos.length];
				for (int i = 0; i < vos.length; i++)
					infos[i] = stored(s, vos[i]);
				businessSum(s, infos, org(), false);
				return infos;
			}
		});
	}

	/**
	 * A business application package (Business_sumVO) of the packages waiting for pk_org's Sum: of their business type
	 * (of its summary type when they mix types), with a payment order when they are contributions or pay-outs. The
	 * packages are in it (pk_business_sum: the package, and each task in it). done: the one-stop sum, fed back at once
	 * (the packages 已完成).
	 */
	static Business_sumVO businessSum(Session s, Info_processVO[] infos, String pk_org, boolean done) {
		if (infos.length == 0)
			throw new BusinessException("请选择单据");
		String type = infos[0].getPk_businesstype().getPk();
		BigDecimal cash = BigDecimal.ZERO;
		String start = null, end = null;
		for (int i = 0; i < infos.length; i++) {
			waiting(s, infos[i], pk_org, SUM);
			if (infos[i].getPk_business_sum() != null)
				throw new BusinessException("采集流水号为:" + infos[i].getSerial_no() + " 的信息采集包已汇总！");
			String own = infos[0].getPk_businesstype().getPk();
			if (!own.equals(infos[i].getPk_businesstype().getPk()))
				type = CONTR.contains(own) ? "ContrSum" : PAY.contains(own) ? "PaySum" : CHANGE.contains(own) ? "ChangeSum" : "AlterSum";
			if (infos[i].getTotal_cash() != null)
				cash = cash.add(infos[i].getTotal_cash());
			start = min(start, infos[i].getYearmoth_start());
			end = end == null || infos[i].getYearmoth() != null && infos[i].getYearmoth().compareTo(end) > 0 ? infos[i].getYearmoth() : end;
		}
		Business_sumVO sum = new Business_sumVO();
		sum.setPk_org(s.get(OrgRefVO.class, pk_org));
		sum.setPk_businesstype(s.get(BusinesstypeSupRefVO.class, type));
		// numbered as the package screens read it (Q12-345-67: letter, parts joined by '-'), whose 下载申请书 takes
		// yyyyMMddNNNN from Q<yyyyMMdd>-SUM-<NNNN>
		String no = serialNo(s, "Q", "eprk_business_sum", "business_apply_no");
		sum.setBusiness_apply_no(no.substring(0, 9) + "-SUM-" + no.substring(9));
		sum.setSum_serialno(sum.getBusiness_apply_no());
		sum.setSum_count(Integer.valueOf(infos.length));
		sum.setSum_process_status(done ? Sum_process_status.REPPLAYED.getShort() : Sum_process_status.SUMED.getShort());
		sum.setIsUpload(IsUpload.YES.getShort());
		sum.setContr_period(period(start) + "至" + period(end));
		s.save(sum);
		String first = infos[0].getPk_businesstype().getPk();
		if (CONTR.contains(first) || PAY.contains(first)) {
			Payment_orderVO order = new Payment_orderVO();
			order.setPk_business_sum(sum);
			order.setPayment_type(CONTR.contains(first) ? Payment_type.PAYMENT.getShort() : Payment_type.PAY.getShort());
			order.setPayment_status(Payment_status.SUMED.getShort());
			order.setPayment_cash(cash);
			order.setIsCreateBillCollector(IsCreateBillCollector.NO.getShort());
			order.setPayment_date(ClientENV.getInstance().getWorkDate());
			s.save(order);
		}
		for (int i = 0; i < infos.length; i++) {
			infos[i].setPk_business_sum(sum.getPk_business_sum());
			List all = packages(s, infos[i].getPk_info_process());
			for (int j = 0; j < all.size(); j++) {
				Info_processVO p = (Info_processVO) all.get(j);
				Info_manageVO task = s.get(Info_manageVO.class, p.getPk_info_process());
				if (task != null)
					task.setPk_business_sum(sum.getPk_business_sum());
				if (done) {
					p.setInfo_status(Info_status.OVER.getShort());
					if (task != null)
						task.setInfo_status(Info_status.OVER.getShort());
				}
			}
			if (done)
				next(s, infos[i]);
			log(s, infos[i], pk_org, done ? "一站式汇总" : "汇总", null, null, null);
		}
		return sum;
	}

	/** yyyyMM as yyyy年MM月. */
	private static String period(String yyyymm) {
		return yyyymm == null || yyyymm.length() < 6 ? "" : yyyymm.substring(0, 4) + "年" + yyyymm.substring(4, 6) + "月";
	}
}
