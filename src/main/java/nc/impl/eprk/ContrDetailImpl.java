package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.OrgVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nc.itf.eprk.Alteratelog;
import nc.itf.eprk.ContrDetail;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.Contr_detailVO;
import nc.vo.eprk.Contr_detail_errVO;
import nc.vo.eprk.Contr_person_detailVO;
import nc.vo.eprk.Contr_person_detail_errVO;
import nc.vo.eprk.Contr_sum_dataModel;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.PersonRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

import org.hibernate.Session;

/**
 * 缴费计算服务. A month's bill of an org (Contr_detailVO, sumstatus 0 calculated, 1 got by a 续期缴费 task) holds a row
 * per person in service whose contributions are not frozen and per account of the org's contribution rules
 * (Account_ruleVO, CONTR): the amount after tax (cash) and the tax, from the rule sets after tax, before tax and of
 * the tax (two give the third), each expression evaluated for the person (InfoBusinessImpl.evaluate). A rule on a
 * public account (2…) is the org's own contribution: one row without a person (an org with such rules only is
 * counted apart, as a public account's calculation). An org whose rules fail for a
 * person, or that has none, gets no bill but an error log of the month (Contr_detail_errVO).
 */
public class ContrDetailImpl extends InfoBusinessImpl implements ContrDetail {

	static final Short GOT = Short.valueOf((short) 1);

	/** The work date, the calculation's default. */
	public String getDate() {
		return ClientENV.getInstance().getWorkDate();
	}

	/** Refuses when a chosen org's bill of the month is already got by a task. */
	public void checkHasCaculated(String period, OrgVO[] orgs) {
		List got = bills(period, orgs, GOT);
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < got.size(); i++)
			names.append(i == 0 ? "" : "、").append(((Contr_detailVO) got.get(i)).getPk_org().getName());
		if (names.length() > 0)
			throw new BusinessException("机构" + names + "的" + period + "缴费已被续期缴费任务获取，不能重新计算！");
	}

	/** How many chosen orgs have a bill of the month. */
	public int getCaculateOrgCount(String period, OrgVO[] orgs) {
		return bills(period, orgs, null).size();
	}

	private List bills(final String period, OrgVO[] orgs, final Short sumstatus) {
		final List pks = new ArrayList();
		for (int i = 0; i < orgs.length; i++)
			pks.add(orgs[i].getPk_org());
		if (pks.isEmpty())
			return pks;
		return execute(new Work<List>() {
			public List run(Session s) {
				org.hibernate.query.Query q = s.createQuery("from Contr_detailVO vo where vo.period = :period and vo.pk_org.pk in (:orgs)"
						+ (sumstatus == null ? "" : " and vo.sumstatus = :state")).setParameter("period", period).setParameterList("orgs", pks);
				if (sumstatus != null)
					q.setParameter("state", sumstatus);
				return q.list();
			}
		});
	}

	/** A bill got by a task can not be deleted. */
	public void beforeDelete(Object[] vos) {
		for (int i = 0; i < vos.length; i++) {
			Contr_detailVO vo = (Contr_detailVO) load(Contr_detailVO.class, ((Contr_detailVO) vos[i]).getPk_contr_detail());
			if (vo != null && GOT.equals(vo.getSumstatus()))
				throw new BusinessException("机构" + vo.getPk_org().getName() + "的" + vo.getPeriod() + "缴费已被续期缴费任务获取，不能删除！");
		}
	}

	/** An edited bill (one stored before) leaves a change record of itself as saved. */
	public Object save(Object vo) {
		boolean edited = vo instanceof Contr_detailVO && ((Contr_detailVO) vo).getPk_contr_detail() != null;
		Object saved = super.save(vo);
		if (edited)
			((Alteratelog) RemoteObjectUtil.getRemoteObjec("alteratelog", Alteratelog.class)).writeLog(saved);
		return saved;
	}

	public void delete(Object vo) {
		beforeDelete(new Object[] { vo });
		super.delete(vo);
	}

	public void deleteList(Object[] vos) {
		beforeDelete(vos);
		deleteAll(vos);
	}

	/** The months of each org's bills not yet got (an empty list for an org without), and all of them in order. */
	public Contr_sum_dataModel getContrDetailFromOrgs(List orgs) {
		Set months = new TreeSet();
		Map map = new HashMap();
		for (int i = 0; i < orgs.size(); i++) {
			final String pk_org = ((OrgVO) orgs.get(i)).getPk_org();
			List periods = execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("select vo.period from Contr_detailVO vo where vo.pk_org.pk = :org and vo.sumstatus = 0 order by vo.period")
							.setParameter("org", pk_org).list();
				}
			});
			map.put(pk_org, periods);
			months.addAll(periods);
		}
		Contr_sum_dataModel model = new Contr_sum_dataModel();
		model.setTo_sum_yearMonthes(months);
		model.setOrg_yerMonthList(map);
		return model;
	}

	/**
	 * Calculates each org's bill of the month (replacing one not yet got, and its error log): the bills of the orgs
	 * with persons' rules that are done, then a Map of the orgs' public accounts (corp_contr_num,
	 * corp_contr_err_num, corp_contr_org, corp_contr_err_org).
	 */
	public List caculateByMonth(String period, String caculateDate, OrgVO[] orgs) {
		checkHasCaculated(period, orgs);
		List result = new ArrayList();
		Set corpOrgs = new HashSet(), corpErrOrgs = new HashSet();
		for (int o = 0; o < orgs.length; o++) {
			final String pk_org = orgs[o].getPk_org();
			List rules = execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("from Account_ruleVO vo where vo.pk_org.pk = :org and vo.rule_type = :contr order by vo.pk_account_type.code")
							.setParameter("org", pk_org).setParameter("contr", Rule_type.CONTR.getShort()).list();
				}
			});
			List persons = execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("from PersonVO vo where vo.pk_org.pk = :org and vo.billstatus = :back and vo.person_status = :effect"
							+ " and (vo.contr_status is null or vo.contr_status = :normal) order by vo.code").setParameter("org", pk_org)
							.setParameter("back", Billstatus.BACK.getShort()).setParameter("effect", PersonStatus.EFFECT.getShort())
							.setParameter("normal", ContrStatus.NORMAL.getShort()).list();
				}
			});
			Contr_detailVO bill = new Contr_detailVO();
			OrgRefVO org = new OrgRefVO();
			org.setPk(pk_org);
			bill.setPk_org(org);
			bill.setPeriod(period);
			bill.setSumstatus(Short.valueOf((short) 0));
			bill.setCaculate_date(caculateDate);
			bill.setBillstatus(Billstatus.NORMAL.getShort());
			bill.setDatastatus(Datastatus.NORMAL.getShort());
			bill.setContr_person_detailset(new ArraySet());
			Contr_detail_errVO log = new Contr_detail_errVO();
			log.setPk_org(org);
			log.setPeriod(period);
			log.setContr_person_detail_errset(new ArraySet());
			boolean personRules = false, corpRules = false, corpFailed = false;
			if (rules.isEmpty())
				log.getContr_person_detail_errset().add(error(null, "机构没有设置缴费规则！"));
			for (int r = 0; r < rules.size(); r++) {
				Account_ruleVO rule = (Account_ruleVO) rules.get(r);
				boolean corp = rule.getPk_account_type().getCode().startsWith("2");
				corpRules |= corp;
				personRules |= !corp;
				for (int p = 0; p < (corp ? 1 : persons.size()); p++) {
					PersonVO person = corp ? new PersonVO() : (PersonVO) persons.get(p);
					PersonRefVO ref = corp ? null : new PersonRefVO(person.getPk_person());
					try {
						BigDecimal[] amounts = amounts(rule, person, pk_org);
						Contr_person_detailVO row = new Contr_person_detailVO();
						row.setPk_person(ref);
						row.setPk_accounttype(rule.getPk_account_type());
						row.setCash(amounts[0]);
						row.setCash_tax(amounts[1]);
						bill.getContr_person_detailset().add(row);
					} catch (RuntimeException e) {
						corpFailed |= corp;
						log.getContr_person_detail_errset().add(error(ref, (ref == null ? "" : person.getName() + ": ") + message(e)));
					}
				}
			}
			deleteAll(bills(period, new OrgVO[] { orgs[o] }, null).toArray());
			deleteAll(execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("from Contr_detail_errVO vo where vo.pk_org.pk = :org and vo.period = :period").setParameter("org", pk_org)
							.setParameter("period", period).list();
				}
			}).toArray());
			if (log.getContr_person_detail_errset().isEmpty()) {
				Object saved = save(bill);
				if (personRules)
					result.add(saved);
				else if (corpRules)
					corpOrgs.add(orgs[o].getOrg_name());
			} else {
				save(log);
				if (corpFailed && !personRules)
					corpErrOrgs.add(orgs[o].getOrg_name());
			}
		}
		Map counts = new HashMap();
		counts.put("corp_contr_num", Integer.valueOf(corpOrgs.size()));
		counts.put("corp_contr_err_num", Integer.valueOf(corpErrOrgs.size()));
		counts.put("corp_contr_org", corpOrgs);
		counts.put("corp_contr_err_org", corpErrOrgs);
		result.add(counts);
		return result;
	}

	private static Contr_person_detail_errVO error(PersonRefVO person, String message) {
		Contr_person_detail_errVO vo = new Contr_person_detail_errVO();
		vo.setPk_person(person);
		vo.setErr_message(message);
		return vo;
	}

	private static String message(Throwable e) {
		while (e.getCause() != null && !(e instanceof BusinessException))
			e = e.getCause();
		return e.getMessage();
	}

	/** The amount after tax and the tax of the rule's account for the person, rounded to the cent. */
	private BigDecimal[] amounts(Account_ruleVO rule, PersonVO person, String pk_org) {
		BigDecimal after = value(rule.getPk_rule_set(), person, pk_org);
		BigDecimal before = value(rule.getPk_rule_set_general(), person, pk_org);
		BigDecimal tax = value(rule.getPk_rule_set_tax(), person, pk_org);
		if (after == null && before == null)
			throw new BusinessException("账户" + rule.getPk_account_type().getCode() + "的缴费规则没有税前或税后规则，无法计算！");
		if (tax == null)
			tax = after != null && before != null ? before.subtract(after) : BigDecimal.ZERO;
		if (after == null)
			after = before.subtract(tax);
		return new BigDecimal[] { after.setScale(2, BigDecimal.ROUND_HALF_UP), tax.setScale(2, BigDecimal.ROUND_HALF_UP) };
	}

	private BigDecimal value(Rule_setRefVO ref, PersonVO person, String pk_org) {
		return ref == null ? null : evaluate((Rule_setVO) load(Rule_setVO.class, ref.getPk()), person, pk_org);
	}
}
