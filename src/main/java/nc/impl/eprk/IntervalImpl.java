/*
 * Copies a period setting to another business type and tells whether the login org already has a
 * setting for a type. copy loads the source by key, builds a new header with the same org, plan
 * and statuses and new trade rows, then saves the header once with its rows; isBusiness counts
 * with one query.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.ArraySet;

import java.util.Iterator;

import nc.itf.eprk.Interval;
import nc.vo.eprk.IntervalVO;
import nc.vo.eprk.Interval_tradeVO;

import org.hibernate.Session;

/** 业务期间服务: 登录机构每个业务类型一套操作期间设置. */
public class IntervalImpl extends EprkBusinessImpl implements Interval {

	/** 复制为另一业务类型的设置: 表头和各行都是新行. */
	public void copy(IntervalVO vo, BusinesstypeRefVO businesstype) {
		IntervalVO from = (IntervalVO) load(IntervalVO.class, vo.getPk_interval());
		IntervalVO to = new IntervalVO();
		to.setPk_org(from.getPk_org());
		to.setPk_plan(from.getPk_plan());
		to.setPk_businesstype(businesstype);
		to.setBillstatus(from.getBillstatus());
		to.setDatastatus(from.getDatastatus());
		ArraySet<Interval_tradeVO> rows = new ArraySet<Interval_tradeVO>();
		// Each row is rebuilt with pk_interval set to the new header, so the copy gets its own
		// rows and the source keeps its rows unchanged.
		for (Iterator it = from.getInterval_tradeset().iterator(); it.hasNext();) {
			Interval_tradeVO row = (Interval_tradeVO) it.next();
			Interval_tradeVO copy = new Interval_tradeVO();
			copy.setPk_interval(to);
			copy.setPk_trade_operate(row.getPk_trade_operate());
			copy.setTrade_period(row.getTrade_period());
			copy.setPeriod_start(row.getPeriod_start());
			copy.setPeriod_end(row.getPeriod_end());
			copy.setTimes(row.getTimes());
			rows.add(copy);
		}
		to.setInterval_tradeset(rows);
		save(to);
	}

	/** 登录机构还没有该业务类型的设置时为 true. */
	public boolean isBusiness(final String pk_businesstype) {
		final String pk_org = ClientENV.getInstance().getPk_org();
		Number count = execute(new Work<Number>() {
			public Number run(Session session) {
				return (Number) session.createQuery("select count(*) from IntervalVO vo where vo.pk_org.pk = :pk_org and vo.pk_businesstype.pk = :type")
						.setParameter("pk_org", pk_org).setParameter("type", pk_businesstype).uniqueResult();
			}
		});
		// True only when the count is 0; one or more stored settings for the type give false.
		return count.intValue() == 0;
	}
}
