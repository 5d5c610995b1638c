package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.PersonBelongAccount;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_balanceVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Rule_type;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * 人员归属核算: on an account date, for each approved member and each account of the member's org that has a vesting
 * rule (Account_ruleVO of rule type VEST), the balance (the member's latest Person_balanceVO of that account dated
 * on or before the date, else 0), the rate the rule gives for the member (InfoBusinessImpl.evaluate), the vested part
 * (balance x rate, 2 decimals) and the rest. One row a member and account: a copy of the PersonVO with date_define1 the
 * account date, char_define2/3 the account's code/name, num_define2 the balance, num_define3 the rate, num_define4 the
 * vested and num_define5 the unvested amount. The last result's errors and member count stay for the screen to read
 * (one service instance serves the screen). Import id 20 (人员归属清单): 个人计划编号, 姓名; the members' rows on the import's
 * account date are kept for tempList().
 */
public class PersonBelongAccountImpl extends InfoBusinessImpl implements PersonBelongAccount {

	private String errMessage = "";

	private int personCount;

	private List tempList;

	/** params: pk_org, name, plan_code, identity_no (empty: any), account_date, isorg ("Y": the org and its sub-orgs). */
	public List Account(final Map params) {
		final String pk_org = text(params.get("pk_org")), date = text(params.get("account_date"));
		if (pk_org == null)
			throw new BusinessException("请选择机构！");
		if (date == null)
			throw new BusinessException("请输入核算日期！");
		List persons = execute(new Work<List>() {
			public List run(Session s) {
				String name = text(params.get("name")), plan_code = text(params.get("plan_code")), identity_no = text(params.get("identity_no"));
				Query q = s.createQuery("from PersonVO vo where vo.billstatus = :back and vo.pk_org.pk "
						+ ("Y".equals(params.get("isorg")) ? "in (select sub.pk_org from OrgSub sub where sub.root_org = :org)" : "= :org")
						+ (name == null ? "" : " and vo.name like :name") + (plan_code == null ? "" : " and vo.plan_code = :plan_code")
						+ (identity_no == null ? "" : " and vo.identity_no = :identity_no") + " order by vo.pk_org.code, vo.plan_code");
				q.setParameter("back", Billstatus.BACK.getShort()).setParameter("org", pk_org);
				if (name != null)
					q.setParameter("name", "%" + name + "%");
				if (plan_code != null)
					q.setParameter("plan_code", plan_code);
				if (identity_no != null)
					q.setParameter("identity_no", identity_no);
				return q.list();
			}
		});
		return account(persons, date);
	}

	private static String text(Object v) {
		return v == null || v.toString().trim().length() == 0 ? null : v.toString().trim();
	}

	/** The rows of these members on the date; sets the errors and the member count. */
	private List account(List persons, final String date) {
		List rows = new ArrayList();
		StringBuffer errors = new StringBuffer();
		Set counted = new HashSet();
		Map rules = new HashMap();
		for (int i = 0; i < persons.size(); i++) {
			PersonVO person = (PersonVO) persons.get(i);
			final String pk_org = person.getPk_org().getPk();
			if (!rules.containsKey(pk_org))
				rules.put(pk_org, execute(new Work<List>() {
					public List run(Session s) {
						return s.createQuery("from Account_ruleVO vo where vo.pk_org.pk = :org and vo.rule_type = :vest and vo.pk_rule_set is not null"
								+ " order by vo.pk_account_type.code").setParameter("org", pk_org).setParameter("vest", Rule_type.VEST.getShort()).list();
					}
				}));
			List orgRules = (List) rules.get(pk_org);
			for (int j = 0; j < orgRules.size(); j++) {
				Account_ruleVO rule = (Account_ruleVO) orgRules.get(j);
				BigDecimal rate;
				try {
					rate = evaluate((Rule_setVO) load(Rule_setVO.class, rule.getPk_rule_set().getPk()), person, pk_org).setScale(4, BigDecimal.ROUND_HALF_UP);
				} catch (RuntimeException e) {
					errors.append("人员[" + person.getName() + "]账户[" + rule.getPk_account_type().getCode() + "]: " + e.getMessage() + "\n");
					continue;
				}
				BigDecimal balance = balance(person.getPk_person(), rule.getPk_account_type().getPk(), date);
				BigDecimal vested = balance.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
				PersonVO row = (PersonVO) person.clone();
				row.setDate_define1(date);
				row.setChar_define2(rule.getPk_account_type().getCode());
				row.setChar_define3(rule.getPk_account_type().getName());
				row.setNum_define2(balance);
				row.setNum_define3(rate);
				row.setNum_define4(vested);
				row.setNum_define5(balance.subtract(vested));
				rows.add(row);
				counted.add(person.getPk_person());
			}
		}
		errMessage = errors.toString();
		personCount = counted.size();
		return rows;
	}

	private BigDecimal balance(final String pk_person, final String pk_accounttype, final String date) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Person_balanceVO vo where vo.pk_person.pk = :person and vo.pk_accounttype.pk = :account"
						+ " and vo.balance_date <= :day order by vo.balance_date desc").setParameter("person", pk_person)
						.setParameter("account", pk_accounttype).setParameter("day", date).setMaxResults(1).list();
			}
		});
		BigDecimal balance = list.isEmpty() ? null : ((Person_balanceVO) list.get(0)).getBalance();
		return balance == null ? new BigDecimal("0.00") : balance;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public int getPersonCount() {
		return personCount;
	}

	/** The rows of the last import, once; null when there was none since. */
	public List tempList() {
		List list = tempList;
		tempList = null;
		return list;
	}

	/** {errors, warnings} of the rows, each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer(), warnings = new StringBuffer();
		if (text(params.get("account_date")) == null)
			errors.append("请先选择核算日期！\n");
		read(rows, errors, warnings);
		return new String[] { errors.toString(), warnings.toString() };
	}

	/** Computes the listed members' rows on the import's account date (tempList()): "" when done, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List persons = read(rows, errors, new StringBuffer());
		if (errors.length() > 0 || text(params.get("account_date")) == null)
			return errors.length() > 0 ? errors.toString() : "请先选择核算日期！";
		tempList = account(persons, text(params.get("account_date")));
		return "";
	}

	/** The approved members of the login org or below that the rows name by plan code. */
	private List read(List rows, StringBuffer errors, StringBuffer warnings) {
		List persons = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			final String code = r.length > 0 ? text(r[0]) : null;
			List found = code == null ? new ArrayList() : execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("from PersonVO vo where vo.plan_code = :code and vo.billstatus = :back and vo.pk_org.pk in"
							+ " (select sub.pk_org from OrgSub sub where sub.root_org = :root)").setParameter("code", code)
							.setParameter("back", Billstatus.BACK.getShort()).setParameter("root", ClientENV.getInstance().getPk_org()).list();
				}
			});
			if (found.isEmpty()) {
				errors.append("第" + (i + 1) + "行: 本机构及下级机构中没有个人计划编号为" + code + "的人员！\n");
				continue;
			}
			PersonVO person = (PersonVO) found.get(0);
			String name = r.length > 1 ? text(r[1]) : null;
			if (name != null && !name.equals(person.getName()))
				warnings.append("第" + (i + 1) + "行: 姓名" + name + "与个人计划编号" + code + "的人员" + person.getName() + "不一致！\n");
			persons.add(person);
		}
		return persons;
	}
}
