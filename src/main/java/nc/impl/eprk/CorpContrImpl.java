/*
 * Keeps public-account contribution bills inside an info-manage task. readImport checks each
 * imported row against the bills already stored in the task and the rows already read, then builds
 * one Corp_contrVO per valid row. exportRows writes bills back in the same three-column order.
 * recordSource gives the inherited base a table name and a query listing account code and amount
 * for a task pk. getAccount_corp and notAccounttype are the per-row database lookups readImport
 * relies on.
 */
package nc.impl.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.CorpContr;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

import org.hibernate.Session;

/**
 * 公共账户缴费服务: an org's contribution into one of its public accounts (2…, not 2001 未归属权益账户), one bill per
 * org in a task; the task records the orgs and the amounts. Import 6: 机构编码, 账户编码, 缴费金额.
 */
public class CorpContrImpl extends InfoBusinessImpl implements CorpContr {

	/**
	 * The query's single parameter is the task pk.
	 */
	protected String[] recordSource() {
		return new String[] { "eprk_corp_contr", "select a.code, c.corp_contr from eprk_corp_contr c join eprk_accounttype a"
				+ " on a.pk_accounttype = c.pk_accounttype where c.pk_info_manage = ?" };
	}

	/** The org's approved company (its account manager's customer number), or null. */
	public CorporationVO getAccount_corp(final String pk_org) {
		// When several approved corporations share the org, the one first in corp_no order is
		// returned.
		return execute(new Work<CorporationVO>() {
			public CorporationVO run(Session s) {
				List list = s.createQuery("from CorporationVO vo where vo.pk_org = :org and vo.billstatus = :back order by vo.corp_no")
						.setParameter("org", pk_org).setParameter("back", Billstatus.BACK.getShort()).list();
				return list.isEmpty() ? null : (CorporationVO) list.get(0);
			}
		});
	}

	/** true when the task holds no bill on the account. */
	public boolean notAccounttype(final String pk_info_manage, final String pk_accounttype) {
		// The count comes back as a Number, so intValue is taken before comparing with 0.
		return execute(new Work<Number>() {
			public Number run(Session s) {
				return (Number) s.createQuery("select count(*) from Corp_contrVO vo where vo.pk_info_manage.pk_info_manage = :info"
						+ " and vo.pk_accounttype.pk = :acc").setParameter("info", pk_info_manage).setParameter("acc", pk_accounttype).uniqueResult();
			}
		}).intValue() == 0;
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		final String pk_info_manage = info.getPk_info_manage();
		List vos = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// Orgs must lie under the task's operating org. A row without a valid org skips every
			// other check, since they all need the org pk.
			final OrgRefVO org = ContrBusinessImpl.cell(r, 0) == null ? null : findOrg(info.getOperate_org().getPk(), ContrBusinessImpl.cell(r, 0));
			if (org == null) {
				errors.append(line + "[机构编码]不是本机构或下级机构！\n");
				continue;
			}
			AccounttypeRefVO account = ContrBusinessImpl.cell(r, 1) == null ? null : getAccount(org.getPk(), ContrBusinessImpl.cell(r, 1));
			BigDecimal cash;
			try {
				cash = new BigDecimal(ContrBusinessImpl.cell(r, 2));
			} catch (RuntimeException e) {
				cash = null;
			}
			// Recording the length lets the checks below add all of a row's messages; the row is
			// dropped if anything was added.
			int before = errors.length();
			// For example, "2003" passes, while "1001" and "2001" fail. The duplicate-account test
			// counts the task's stored bills.
			if (account == null || !account.getCode().startsWith("2") || "2001".equals(account.getCode()))
				errors.append(line + "[账户编码]应为该机构的公共账户(2***，未归属权益账户2001除外)！\n");
			else if (!notAccounttype(pk_info_manage, account.getPk()))
				errors.append(line + "同一个账户在同一个任务中不能存在多次缴费信息！\n");
			// seen.add is false for a second row of the same org in this file, and then the query
			// is skipped. Otherwise the query counts the org's stored bills in the task, so each
			// org ends up with at most one bill.
			if (!seen.add(org.getPk()) || execute(new Work<Number>() {
				public Number run(Session s) {
					return (Number) s.createQuery("select count(*) from Corp_contrVO vo where vo.pk_info_manage.pk_info_manage = :info and vo.pk_org.pk = :org")
							.setParameter("info", pk_info_manage).setParameter("org", org.getPk()).uniqueResult();
				}
			}).intValue() > 0)
				errors.append(line + "该机构在任务中已有缴费信息！\n");
			// Zero is accepted; a negative or unreadable amount is not.
			if (cash == null || cash.signum() < 0)
				errors.append(line + "[缴费金额]应为不小于0的数！\n");
			if (errors.length() > before)
				continue;
			Corp_contrVO vo = new Corp_contrVO();
			vo.setPk_info_manage(info);
			vo.setPk_org(org);
			vo.setPk_accounttype(account);
			vo.setCorp_contr(cash);
			// The company link is optional: the bill keeps no pk_corporation when the org has no
			// approved corporation.
			CorporationVO corp = getAccount_corp(org.getPk());
			if (corp != null) {
				vo.setPk_corporation(new CorporationRefVO());
				vo.getPk_corporation().setPk(corp.getPk_corporation());
			}
			// Imported bills start as NORMAL bill status and INIT data status.
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			vos.add(vo);
		}
		return vos;
	}

	/** Export 6: 机构编码, 账户编码, 缴费金额. */
	protected void exportRows(String id, Object bill, List rows) {
		// Cells follow the import order: org code, account code, amount.
		Corp_contrVO vo = (Corp_contrVO) bill;
		List cells = new ArrayList();
		cells.add(vo.getPk_org().getCode());
		cells.add(vo.getPk_accounttype().getCode());
		cells.add(vo.getCorp_contr());
		rows.add(texts(cells));
	}
}
