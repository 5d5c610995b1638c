/*
 * Looks up the parameter-kind rules a formula may use: the group's group-level rows and, for any
 * non-group level, the org's own org-level rows too. Results are sorted by level, then parse
 * order, then rule number.
 */
package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.RuleSet;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;

import org.hibernate.Session;
import org.hibernate.query.Query;

/** 规则设置服务. */
public class RuleSetImpl extends EprkBusinessImpl implements RuleSet {

	/**
	 * 公式可用的参数(按解析顺序): 集团级取集团的集团级参数; 机构级另加该机构的机构级参数. 给出 parse_order 时, 所求级别的参数只取解析顺序在它之前的.
	 */
	public Rule_setVO[] getPreParameters(final String pk_org, final Integer parse_order, final Short rule_level) {
		final String group = getGroup_org(pk_org);
		final boolean groupLevel = Rule_level.GROUP_LEVEL.getShort().equals(rule_level);
		List list = execute(new Work<List>() {
			public List run(Session session) {
				// The parse_order bound applies only to the requested level. For an org-level call
				// with order 5, every group-level row comes back, but only org rows below 5.
				String bound = parse_order == null ? "" : " and vo.parse_order < :order";
				Query q = session.createQuery("from Rule_setVO vo where vo.rule_kind = :param and ((vo.pk_org.pk = :group and vo.rule_level = :grouplevel"
						+ (groupLevel ? bound : "") + ")" + (groupLevel ? "" : " or (vo.pk_org.pk = :pk_org and vo.rule_level = :orglevel" + bound + ")")
						+ ") order by vo.rule_level, vo.parse_order, vo.rule_no");
				q.setParameter("param", Rule_kind.PARAMETER.getShort()).setParameter("group", group)
						.setParameter("grouplevel", Rule_level.GROUP_LEVEL.getShort());
				// Names are bound only when the query text built above contains them, following
				// the same branches.
				if (!groupLevel)
					q.setParameter("pk_org", pk_org).setParameter("orglevel", Rule_level.ORG_LEVEL.getShort());
				if (parse_order != null)
					q.setParameter("order", parse_order);
				return q.list();
			}
		});
		return (Rule_setVO[]) list.toArray(new Rule_setVO[list.size()]);
	}
}
