/*
 * Serves account rules, one row per organisation, account type and rule type, linking up to three
 * rule sets. getSelectedOrgAccounttypes lists one row for each matching account type of the given
 * orgs and fills gaps with unsaved rows from newRule. batchSave then writes the rows that carry a
 * rule set and deletes stored rows that carry none. canEdit refuses a change to a vesting rule set
 * once belong proportions exist for an account type it governs.
 */
package nc.impl.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;

import java.util.ArrayList;
import java.util.List;

import nc.itf.eprk.AccountRule;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;

import org.hibernate.Session;
import org.hibernate.query.Query;

/** 账户规则服务: 机构 + 账户类型 + 规则类型 对应税后(pk_rule_set)、税前(general)、税(tax)规则, 三者至多设其二. */
public class AccountRuleImpl extends EprkBusinessImpl implements AccountRule {

	/** 保存设了规则的行; 一个规则都没有的已存行删除. 返回保存后的行. */
	public List batchSave(final List rules) {
		return execute(new Work<List>() {
			public List run(Session session) {
				List saved = new ArrayList();
				for (int i = 0; i < rules.size(); i++) {
					Account_ruleVO vo = (Account_ruleVO) rules.get(i);
					// Counts the rule sets present, 0 to 3; for example, after-tax and tax set
					// with general null gives n = 2, which is saved.
					int n = (vo.getPk_rule_set() == null ? 0 : 1) + (vo.getPk_rule_set_general() == null ? 0 : 1)
							+ (vo.getPk_rule_set_tax() == null ? 0 : 1);
					// All three set is refused with an exception, which ends the loop at that row.
					if (n == 3)
						throw new BusinessException("[税前账户规则]，[税后账户规则]，[税账户规则]，只能设置其二");
					if (n > 0) {
						// merge inserts or updates by key and returns the managed copy, which is
						// what goes into the result.
						saved.add(session.merge(vo));
					} else if (vo.getPk_account_rule() != null) {
						Object row = session.get(Account_ruleVO.class, vo.getPk_account_rule());
						if (row != null)
							session.delete(row);
					}
				}
				return saved;
			}
		});
	}

	/** 已有员工按该归属规则计算过归属比例时不能修改: 机构级看该机构, 集团级看集团各机构. */
	public void canEdit(final String pk_org, final Short rule_level, final String pk_rule_set) {
		// At group level the scope is every org under the group's root via OrgSub; otherwise only
		// the given org.
		final boolean group = Rule_level.GROUP_LEVEL.getShort().equals(rule_level);
		final String root = group ? getGroup_org(pk_org) : pk_org;
		Number count = execute(new Work<Number>() {
			public Number run(Session session) {
				// Counts belong proportion rows whose account type has this rule set as its
				// vesting rule within the scope.
				return (Number) session.createQuery("select count(*) from Belong_proportionVO bp where bp.pk_accounttype.pk in"
						+ " (select ar.pk_account_type.pk from Account_ruleVO ar where ar.pk_rule_set.pk = :rule and ar.rule_type = :vest"
						+ (group ? " and ar.pk_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :org)" : " and ar.pk_org.pk = :org") + ")")
						.setParameter("rule", pk_rule_set).setParameter("vest", Rule_type.VEST.getShort()).setParameter("org", root).uniqueResult();
			}
		});
		if (count.intValue() > 0)
			throw new BusinessException("该归属规则已被使用，不能修改！");
	}

	/**
	 * 每个机构的每个账户类型一行(缴费规则不含 2001 未归属权益账户, 归属规则只取 2 开头的账户): 已有的账户规则, 否则一条新规则.
	 */
	public List getSelectedOrgAccounttypes(final Short rule_type, final OrgVO[] orgs) {
		// Read once, outside the work; every new row gets this same plan.
		final PlanRefVO plan = getGroupPlanRef();
		return execute(new Work<List>() {
			public List run(Session session) {
				List list = new ArrayList();
				// Contribution rules leave out account 2001, vesting rules keep only codes
				// starting with 2, and any other rule type takes all account types.
				String codes = Rule_type.CONTR.getShort().equals(rule_type) ? " and vo.code <> '2001'"
						: Rule_type.VEST.getShort().equals(rule_type) ? " and vo.code like '2%'" : "";
				for (int i = 0; orgs != null && i < orgs.length; i++) {
					List types = session.createQuery("from AccounttypeVO vo where vo.pk_org.pk = :pk_org" + codes + " order by vo.code")
							.setParameter("pk_org", orgs[i].getPk_org()).list();
					for (int j = 0; j < types.size(); j++) {
						AccounttypeVO type = (AccounttypeVO) types.get(j);
						Query q = session.createQuery("from Account_ruleVO vo where vo.pk_org.pk = :pk_org and vo.pk_account_type.pk = :type and vo.rule_type = :rule_type");
						List rules = q.setParameter("pk_org", orgs[i].getPk_org()).setParameter("type", type.getPk_accounttype())
								.setParameter("rule_type", rule_type).list();
						// When several rules match, the first row the query returns is used.
						list.add(rules.isEmpty() ? newRule(plan, orgs[i], type, rule_type) : rules.get(0));
					}
				}
				return list;
			}
		});
	}

	/**
	 * The new rule has no key, so batchSave inserts it when it gets a rule set and drops it when
	 * it gets none.
	 */
	private static Account_ruleVO newRule(PlanRefVO plan, OrgVO org, AccounttypeVO type, Short rule_type) {
		Account_ruleVO vo = new Account_ruleVO();
		OrgRefVO orgRef = new OrgRefVO();
		orgRef.setPk(org.getPk_org());
		orgRef.setCode(org.getOrg_code());
		orgRef.setName(org.getOrg_name());
		AccounttypeRefVO typeRef = new AccounttypeRefVO();
		typeRef.setPk(type.getPk_accounttype());
		typeRef.setCode(type.getCode());
		typeRef.setName(type.getName());
		vo.setPk_plan(plan);
		vo.setPk_org(orgRef);
		vo.setPk_account_type(typeRef);
		vo.setRule_type(rule_type);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		return vo;
	}
}
