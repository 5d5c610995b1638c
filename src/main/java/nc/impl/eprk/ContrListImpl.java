package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.OrgVO;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.ContrList;
import nc.vo.eprk.Contr_detailVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Contr_person_detailVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 续期缴费服务: the monthly contributions of the persons in service or kept in the plan, one bill per person and
 * account in a task. A task is filled by hand, by import (ids 18, 28, 29, 32: see ContrBusinessImpl), from an
 * earlier month's completed task of the login org (getMonthContr) or from the calculated bills of orgs and months
 * (obtain: the bills then belong to the task until deleteObtain gives them back).
 */
public class ContrListImpl extends ContrBusinessImpl implements ContrList {

	static final Short[] STATES = { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() };

	public ContrListImpl() {
		super("ContrList", Contr_listVO.class, "eprk_contr_list", Contrtype_status.CONTRLIST.getShort(), "34", STATES);
	}

	/** A person kept in the plan pays into the personal accounts (4…) only. */
	protected boolean accountFits(PersonRefVO person, String code) {
		return super.accountFits(person, code) && (!PersonStatus.PLAN_KEEP.getShort().equals(person.getPerson_status()) || code.startsWith("4"));
	}

	/** "true" for a month yyyyMM not after the work date's, else the message. */
	public String getCompareDate(String yearmonth) {
		if (yearmonth == null || !yearmonth.trim().matches("\\d{4}(0[1-9]|1[0-2])"))
			return "年月格式不正确，应为yyyyMM(例200808)！";
		return yearmonth.trim().compareTo(ClientENV.getInstance().getWorkDate().replace("-", "").substring(0, 6)) > 0 ? "所选年月不能大于当前年月！"
				: "true";
	}

	/** The login org's completed 续期缴费 tasks of the month. */
	public int getInfoManageCount(String yearmonth) {
		return monthTasks(yearmonth).size();
	}

	private List monthTasks(final String yearmonth) {
		final String pk_org = ClientENV.getInstance().getPk_org();
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Info_manageVO vo where vo.pk_businesstype.pk = 'ContrList' and vo.operate_org.pk = :org"
						+ " and vo.yearmoth = :month and vo.info_status = :over").setParameter("org", pk_org).setParameter("month", yearmonth.trim())
						.setParameter("over", Info_status.OVER.getShort()).list();
			}
		});
	}

	/** Copies into the task the bills of the month's completed task, of the persons who may still pay. */
	public List getMonthContr(String yearmonth, Info_manageVO info) {
		List tasks = monthTasks(yearmonth);
		if (tasks.size() != 1)
			return new ArrayList();
		final String source = ((Info_manageVO) tasks.get(0)).getPk_info_manage();
		List rows = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Contr_listVO vo where vo.pk_info_manage.pk_info_manage = :source and (vo.datastatus is null or"
						+ " vo.datastatus <> :discard) order by vo.pk_contr_list").setParameter("source", source)
						.setParameter("discard", Datastatus.DISCARD.getShort()).list();
			}
		});
		List saved = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Contr_listVO row = (Contr_listVO) rows.get(i);
			PersonVO person = (PersonVO) load(PersonVO.class, row.getPk_person().getPk());
			if (!Billstatus.BACK.getShort().equals(person.getBillstatus()) || !(STATES[0].equals(person.getPerson_status()) || STATES[1].equals(person.getPerson_status())))
				continue;
			Contr_listVO bill = (Contr_listVO) newBill(info);
			bill.setPk_person(row.getPk_person());
			bill.setPk_org(row.getPk_org());
			bill.setPk_accounttype(row.getPk_accounttype());
			bill.setCash(row.getCash());
			bill.setCash_before(row.getCash_before());
			bill.setCash_tax(row.getCash_tax());
			saved.add(save(bill));
		}
		return saved;
	}

	/** Deletes the task's bills got from a month. */
	public void deleteMonth(String pk_info_manage) {
		deleteBills(pk_info_manage);
	}

	/** Deletes the task's bills got from the calculated bills, which are free to be got again. */
	public void deleteObtain(final String pk_info_manage) {
		deleteBills(pk_info_manage);
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("update eprk_contr_detail set sumstatus = 0, pk_info_manage = null where pk_info_manage = ?");
				ps.setString(1, pk_info_manage);
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Gets into the task the calculated bills (not yet got) of each org's chosen months: one bill per person and
	 * account, the months' amounts added; the task's month is the last one.
	 */
	public void obtain(final Info_manageVO info, final List orgs, final List[] months) {
		freeTask(newBill(info));
		Map bills = new LinkedHashMap();
		List got = new ArrayList();
		String last = info.getYearmoth();
		for (int i = 0; i < orgs.size(); i++)
			for (int j = 0; j < months[i].size(); j++) {
				final String pk_org = ((OrgVO) orgs.get(i)).getPk_org();
				final String period = (String) months[i].get(j);
				List details = execute(new Work<List>() {
					public List run(Session s) {
						return s.createQuery("from Contr_detailVO vo where vo.pk_org.pk = :org and vo.period = :period and vo.sumstatus = 0")
								.setParameter("org", pk_org).setParameter("period", period).list();
					}
				});
				for (int k = 0; k < details.size(); k++) {
					Contr_detailVO detail = (Contr_detailVO) load(Contr_detailVO.class, ((Contr_detailVO) details.get(k)).getPk_contr_detail());
					for (Iterator it = detail.getContr_person_detailset().iterator(); it.hasNext();) {
						Contr_person_detailVO row = (Contr_person_detailVO) it.next();
						if (row.getPk_person() == null)
							continue;
						String key = row.getPk_person().getPk() + "|" + row.getPk_accounttype().getPk();
						Contr_listVO bill = (Contr_listVO) bills.get(key);
						if (bill == null) {
							bill = (Contr_listVO) newBill(info);
							bill.setPk_person(row.getPk_person());
							bill.setPk_org(detail.getPk_org());
							bill.setPk_accounttype(row.getPk_accounttype());
							bills.put(key, bill);
						}
						bill.setCash(add(bill.getCash(), row.getCash()));
						bill.setCash_tax(add(bill.getCash_tax(), row.getCash_tax()));
						bill.setCash_before(add(bill.getCash(), bill.getCash_tax()));
					}
					got.add(detail.getPk_contr_detail());
				}
				last = last == null || period.compareTo(last) > 0 ? period : last;
			}
		for (Iterator it = bills.values().iterator(); it.hasNext();)
			save(it.next());
		for (int i = 0; i < got.size(); i++)
			gotBy((String) got.get(i), info.getPk_info_manage());
		final String month = last;
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("update eprk_info_manage set yearmoth = ? where pk_info_manage = ?");
				ps.setString(1, month);
				ps.setString(2, info.getPk_info_manage());
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	/** The calculated bill is got by the task. */
	private void gotBy(final String pk_contr_detail, final String pk_info_manage) {
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("update eprk_contr_detail set sumstatus = 1, pk_info_manage = ? where pk_contr_detail = ?");
				ps.setString(1, pk_info_manage);
				ps.setString(2, pk_contr_detail);
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	private static BigDecimal add(BigDecimal a, BigDecimal b) {
		return a == null ? b : b == null ? a : a.add(b);
	}

	/** The orgs (maps with "pk_org") of the bills of the tasks, given as a quoted list. */
	public List getOrgForInfo(String pk_info_manages) {
		List rows = rows("select distinct b.pk_org from eprk_contr_list b where b.pk_info_manage in (" + marks(unquote(pk_info_manages).length)
				+ ") and (b.datastatus is null or b.datastatus <> 2)", unquote(pk_info_manages));
		List list = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Map m = new HashMap();
			m.put("pk_org", ((Object[]) rows.get(i))[0]);
			list.add(m);
		}
		return list;
	}

	/**
	 * The commit's checks of the tasks (a quoted list) and their orgs: errors, a person's account in two of them or
	 * a person of them in another 续期缴费 task handed on and not yet over; warnings, the orgs' persons in service
	 * who pay nothing in them.
	 */
	public String[] checkMutexSubmit(String pk_info_manages, String[] pk_orgs) {
		String[] pks = unquote(pk_info_manages);
		StringBuffer errors = new StringBuffer();
		List twice = rows("select p.name, a.code from eprk_contr_list b join eprk_person p on p.pk_person = b.pk_person join eprk_accounttype a on"
				+ " a.pk_accounttype = b.pk_accounttype where b.pk_info_manage in (" + marks(pks.length) + ") and (b.datastatus is null or b.datastatus <> 2)"
				+ " group by p.name, a.code having count(*) > 1", pks);
		for (int i = 0; i < twice.size(); i++)
			errors.append("人员[" + ((Object[]) twice.get(i))[0] + "]的账户" + ((Object[]) twice.get(i))[1] + "在所选任务中重复缴费！\n");
		List others = rows("select distinct p.name, i.serial_no from eprk_contr_list b join eprk_person p on p.pk_person = b.pk_person"
				+ " join eprk_contr_list o on o.pk_person = b.pk_person join eprk_info_manage i on i.pk_info_manage = o.pk_info_manage"
				+ " where b.pk_info_manage in (" + marks(pks.length) + ") and o.pk_info_manage not in (" + marks(pks.length) + ")"
				+ " and i.pk_businesstype = 'ContrList' and i.info_status in (2, 3) and (b.datastatus is null or b.datastatus <> 2)", concat(pks, pks));
		for (int i = 0; i < others.size(); i++)
			errors.append("人员[" + ((Object[]) others.get(i))[0] + "]在采集流水号为:" + ((Object[]) others.get(i))[1] + " 的续期缴费任务中尚未完成！\n");
		StringBuffer warnings = new StringBuffer();
		List idle = rows("select o.org_name, p.name, p.identity_no from eprk_person p join sm_org o on o.pk_org = p.pk_org where p.pk_org in ("
				+ marks(pk_orgs.length) + ") and p.billstatus = 5 and p.person_status = 0 and (p.contr_status is null or p.contr_status = 0)"
				+ " and not exists (select 1 from eprk_contr_list b where b.pk_person = p.pk_person and b.pk_info_manage in (" + marks(pks.length) + ")"
				+ " and (b.datastatus is null or b.datastatus <> 2)) order by o.org_code, p.code", concat(pk_orgs, pks));
		for (int i = 0; i < idle.size(); i++) {
			Object[] r = (Object[]) idle.get(i);
			warnings.append("机构[" + r[0] + "]的在职人员" + r[1] + "(" + r[2] + ")没有缴费信息！\n");
		}
		return new String[] { errors.toString(), warnings.toString() };
	}

	/** Persons of the tasks' bills no longer in service, kept in the plan or paying, or moved to another org: a tip, or "". */
	public String getObtainChangePerson(String pk_info_manages) {
		String[] pks = unquote(pk_info_manages);
		List rows = rows("select distinct p.name, p.identity_no, p.person_status, p.contr_status, p.billstatus, p.pk_org, b.pk_org from eprk_contr_list b"
				+ " join eprk_person p on p.pk_person = b.pk_person where b.pk_info_manage in (" + marks(pks.length) + ")"
				+ " and (b.datastatus is null or b.datastatus <> 2)", pks);
		StringBuffer tip = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			Object[] r = (Object[]) rows.get(i);
			String who = "人员" + r[0] + "(" + r[1] + ")";
			Short state = r[2] == null ? null : Short.valueOf(((Number) r[2]).shortValue());
			if (r[4] == null || ((Number) r[4]).intValue() != Billstatus.BACK.getShort().intValue() || !(STATES[0].equals(state) || STATES[1].equals(state)))
				tip.append(who + "已不是在职或计划内保留人员！\n");
			else if (r[3] != null && ((Number) r[3]).intValue() == ContrStatus.PAUSE.getShort().intValue())
				tip.append(who + "的续期缴费已冻结！\n");
			if (r[5] != null && !r[5].equals(r[6]))
				tip.append(who + "已调至其他机构！\n");
		}
		return tip.toString();
	}

	/**
	 * A zip of one sheet (templateName.xls): the persons who may pay, of the login org and below (org, code, name,
	 * identity, state, contribution state).
	 */
	public byte[] ExportContrlistPerson(String title, String templateName) {
		List rows = rows("select o.org_code, o.org_name, p.code, p.name, t.identity_name, p.identity_no, p.person_status, p.contr_status"
				+ " from eprk_person p join sm_org o on o.pk_org = p.pk_org left join eprk_identity_type t on t.pk_identity_type = p.pk_identity_type"
				+ " where p.pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ? and sub.billstatus = 5) and p.billstatus = 5"
				+ " and p.person_status in (0, 1) order by o.org_code, p.code", new String[] { ClientENV.getInstance().getPk_org() });
		String[] heads = { "机构编码", "机构名称", "人员编码", "姓名", "证件类型", "证件号码", "人员状态", "续期状态" };
		try {
			ByteArrayOutputStream xls = new ByteArrayOutputStream();
			WritableWorkbook book = Workbook.createWorkbook(xls);
			WritableSheet sheet = book.createSheet(title, 0);
			for (int c = 0; c < heads.length; c++)
				sheet.addCell(new Label(c, 0, heads[c]));
			for (int r = 0; r < rows.size(); r++) {
				Object[] row = (Object[]) rows.get(r);
				for (int c = 0; c < heads.length; c++) {
					Object v = row[c];
					if (c == 6 && v != null)
						v = PersonStatus.EFFECT.getShort().intValue() == ((Number) v).intValue() ? PersonStatus.EFFECT.getLabel() : PersonStatus.PLAN_KEEP.getLabel();
					else if (c == 7)
						v = v != null && ((Number) v).intValue() == ContrStatus.PAUSE.getShort().intValue() ? ContrStatus.PAUSE.getLabel() : ContrStatus.NORMAL.getLabel();
					sheet.addCell(new Label(c, r + 1, v == null ? "" : v.toString()));
				}
			}
			book.write();
			book.close();
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(zip);
			out.putNextEntry(new ZipEntry(templateName + ".xls"));
			out.write(xls.toByteArray());
			out.closeEntry();
			out.close();
			return zip.toByteArray();
		} catch (Exception e) {
			throw new BusinessException("生成缴费人员信息文件失败:" + e.getMessage());
		}
	}

	/** Rows (Object[]) of an SQL select with these parameters. */
	List rows(final String sql, final String[] args) {
		if (sql.indexOf("in ()") >= 0)
			return new ArrayList();
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < args.length; i++)
					ps.setString(i + 1, args[i]);
				ResultSet rs = ps.executeQuery();
				List list = new ArrayList();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++)
						row[i] = rs.getObject(i + 1);
					list.add(row);
				}
				ps.close();
				return list;
			}
		});
	}

	static String marks(int n) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < n; i++)
			s.append(i == 0 ? "?" : ", ?");
		return s.toString();
	}

	static String[] concat(String[] a, String[] b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
