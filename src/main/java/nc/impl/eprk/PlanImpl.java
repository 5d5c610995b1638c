/*
 * Keeps annuity plans and moves them through their bill states. submit exports the group's NORMAL
 * plans to a sheet and then marks them UNBACK; affirm marks a plan BACK; changeDataStatus marks it
 * NORMAL. Both affirm and changeDataStatus reload the stored plan, save it, and send the result to
 * the change log. toSubmit is shared by the count and the export, so the two always agree.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.Alteratelog;
import nc.itf.eprk.Plan;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;

import org.hibernate.Session;

/**
 * 年金计划服务. 计划的单据状态: 自由(NORMAL) 修改后待提交, 未审核(UNBACK) 已提交给账户管理人, 已审核(BACK) 账管人已更新(确认).
 */
public class PlanImpl extends EprkBusinessImpl implements Plan {

	/** 提交文件的列: 属性, 标题. */
	private static final String[][] SUBMIT_COLUMNS = { { "code", "计划编号" }, { "name", "计划名称" }, { "trust_code", "受托机构" },
			{ "trust_name", "受托机构名称" }, { "trustee_type", "受托人类型" }, { "trustee_name", "受托人名称" },
			{ "join_plan_date", "参加计划日期" }, { "is_group_plan", "是否集合计划" }, { "group_plan_code", "集合计划号" },
			{ "retiring_age_type", "退休年龄类型" }, { "male_retiring_age", "男退休年龄" }, { "female_retiring_age", "女退休年龄" },
			{ "last_wage", "上年工资" }, { "contr_mode", "缴费方式" }, { "pay_period", "缴费周期" }, { "pay_day", "缴费日" },
			{ "account_admin", "账户管理人" }, { "draw_freq", "领取频率" }, { "draw_month", "领取月份" },
			{ "assign_draw_day", "指定领取日" }, { "memo", "备注" } };

	/** 集团下有退休领取(一次、分期)尚未审核通过的机构. */
	public List HasUnBackRetirePay(final String pk_org) {
		// Uses the group of the given org, then every org listed under it in eprk_v_suborg.
		final String group = getGroup_org(pk_org);
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				List orgs = new ArrayList();
				// Retirement draws, single or staged, whose billstatus is null or anything other
				// than BACK; each org appears once.
				PreparedStatement ps = c.prepareStatement("select distinct d.pk_org from eprk_draw d where d.pk_org in"
						+ " (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ?) and d.draw_type in (?, ?)"
						+ " and (d.billstatus is null or d.billstatus <> ?)");
				try {
					ps.setString(1, group);
					ps.setString(2, Draw_type.RETIRE_ONE_DRAW.getStringCode());
					ps.setString(3, Draw_type.RETIRE_MANY_DRAW.getStringCode());
					ps.setShort(4, Billstatus.BACK.getShort().shortValue());
					ResultSet rs = ps.executeQuery();
					while (rs.next())
						orgs.add(rs.getString(1));
				} finally {
					// The statement is closed even when the query fails.
					ps.close();
				}
				return orgs;
			}
		});
	}

	/** 账管人已更新计划信息: 已审核; 变更日志记下确认后的计划. */
	public PlanVO affirm(PlanVO vo) {
		// Reloads by pk, so only the status changes and the caller's other edits are ignored.
		PlanVO stored = (PlanVO) load(PlanVO.class, vo.getPk_plan());
		stored.setBillstatus(Billstatus.BACK.getShort());
		return writeLog((PlanVO) save(stored));
	}

	/** 保存后: 不再是初始数据(编号锁定), 单据回到自由状态, 等待提交给账户管理人; 变更日志记下保存后的计划. */
	public PlanVO changeDataStatus(PlanVO vo) {
		// Reloaded like affirm; both the data status and the bill status are reset.
		PlanVO stored = (PlanVO) load(PlanVO.class, vo.getPk_plan());
		stored.setDatastatus(Datastatus.NORMAL.getShort());
		stored.setBillstatus(Billstatus.NORMAL.getShort());
		return writeLog((PlanVO) save(stored));
	}

	private static PlanVO writeLog(PlanVO vo) {
		((Alteratelog) RemoteObjectUtil.getRemoteObjec("alteratelog", Alteratelog.class)).writeLog(vo);
		return vo;
	}

	/** 申请编号: 当前时间 yyyyMMddHHmmss. */
	public String getApply_no() {
		// Has second precision, so two calls in the same second return the same number.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public int getSubmitPlanNum(String pk_org) {
		return toSubmit(pk_org).size();
	}

	public PlanVO queryPlanVO(final String pk_group_org) {
		return execute(new Work<PlanVO>() {
			public PlanVO run(Session session) {
				// Uses the pk as given, without a group lookup; returns the plan with the lowest
				// code, or null.
				List list = session.createQuery("from PlanVO vo where vo.pk_org.pk = :pk_org order by vo.code")
						.setParameter("pk_org", pk_group_org).setMaxResults(1).list();
				return list.isEmpty() ? null : (PlanVO) list.get(0);
			}
		});
	}

	/** 集团下待提交(自由状态)的计划写入 xls, 计划改为已提交(未审核). */
	public byte[] submit(String pk_org, String apply_no) {
		List plans = toSubmit(pk_org);
		// Fails before any plan status is touched.
		if (plans.isEmpty())
			throw new BusinessException("没有需要导出的计划信息！");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			WritableWorkbook book = Workbook.createWorkbook(out);
			WritableSheet sheet = book.createSheet("计划信息维护_" + apply_no, 0);
			for (int c = 0; c < SUBMIT_COLUMNS.length; c++)
				sheet.addCell(new Label(c, 0, SUBMIT_COLUMNS[c][1]));
			// Plan r goes to sheet row r+1; column c holds the property named in
			// SUBMIT_COLUMNS[c][0].
			for (int r = 0; r < plans.size(); r++)
				for (int c = 0; c < SUBMIT_COLUMNS.length; c++)
					sheet.addCell(new Label(c, r + 1, text(ValueObjectUtil.getProperty(plans.get(r), SUBMIT_COLUMNS[c][0]))));
			book.write();
			book.close();
		} catch (Exception e) {
			throw new RuntimeException("生成计划信息文件失败:" + e.getMessage(), e);
		}
		// Statuses change only after the file is built, so a failure while building leaves every
		// plan in NORMAL.
		for (int i = 0; i < plans.size(); i++) {
			PlanVO vo = (PlanVO) plans.get(i);
			vo.setBillstatus(Billstatus.UNBACK.getShort());
			save(vo);
		}
		return out.toByteArray();
	}

	private List toSubmit(final String pk_org) {
		final String group = getGroup_org(pk_org);
		return execute(new Work<List>() {
			public List run(Session session) {
				// The group's plans in NORMAL state, ordered by code.
				return session.createQuery("from PlanVO vo where vo.pk_org.pk = :pk_org and vo.billstatus = :status order by vo.code")
						.setParameter("pk_org", group).setParameter("status", Billstatus.NORMAL.getShort()).list();
			}
		});
	}

	/**
	 * Cell text: a reference's name, 是 or 否 for a Boolean, otherwise toString; null is empty.
	 */
	private static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof AbstractRefDataVO)
			return ((AbstractRefDataVO) v).getName();
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue() ? "是" : "否";
		return v.toString();
	}
}
