/*
 * Measures an investment assignment against the other assignments of its org. Both public methods
 * pass a select and an extra condition to others, which adds the org filter, leaves out the row's
 * own key when it is stored, binds the parameters and returns the first result or null.
 */
package nc.impl.eprk;

import java.math.BigDecimal;
import java.util.List;

import nc.itf.eprk.InvestAssign;
import nc.vo.eprk.Invest_assignVO;

import org.hibernate.Session;
import org.hibernate.query.Query;

/** 投资分配服务: 同一机构的分配按投资组合各一行, 比例之和不超过 100%. 修改中的行本身不计入. */
public class InvestAssignImpl extends EprkBusinessImpl implements InvestAssign {

	public BigDecimal getSumPercent(Invest_assignVO vo) {
		BigDecimal sum = (BigDecimal) others(vo, "select sum(vo.invest_percent) from Invest_assignVO vo", "");
		// A sum over no matching rows comes back null, so an org's first assignment gets 0 here.
		return sum == null ? BigDecimal.ZERO : sum;
	}

	public boolean isExistInvestComb(Invest_assignVO vo) {
		// Without a combination there is no clash to count, and the comb parameter bound in others
		// could not be read.
		if (vo.getPk_invest_comb() == null)
			return false;
		Number count = (Number) others(vo, "select count(*) from Invest_assignVO vo", " and vo.pk_invest_comb.pk = :comb");
		return count.intValue() > 0;
	}

	/** The single result of select over the other rows of vo's org (and the comb, when the condition names it). */
	private Object others(final Invest_assignVO vo, final String select, final String condition) {
		return execute(new Work<Object>() {
			public Object run(Session session) {
				// A new row has no key yet; for a stored row the <> filter drops its saved value,
				// so raising 30% to 40% is checked against the others alone.
				boolean stored = vo.getPk_invest_assign() != null;
				Query q = session.createQuery(select + " where vo.pk_org.pk = :pk_org" + (stored ? " and vo.pk_invest_assign <> :pk" : "") + condition);
				q.setParameter("pk_org", vo.getPk_org() == null ? null : vo.getPk_org().getPk());
				if (stored)
					q.setParameter("pk", vo.getPk_invest_assign());
				// Only the comb condition has a parameter, so any non-empty condition means :comb
				// must be bound.
				if (condition.length() > 0)
					q.setParameter("comb", vo.getPk_invest_comb().getPk());
				List list = q.list();
				return list.isEmpty() ? null : list.get(0);
			}
		});
	}
}
