package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.Plan;
import nc.vo.eprk.PlanVO;

import org.hibernate.Session;

/** 年金计划服务. 这里只有业务申请(I)用到的 queryPlanVO; 其余方法属于计划与规则(C). */
public class PlanImpl extends EprkBusinessImpl implements Plan {

	/** 集团的年金计划(按编码第一个), 没有时为 null. */
	public PlanVO queryPlanVO(final String pk_group_org) {
		List list = execute(new Work<List>() {
			public List run(Session session) {
				return session.createQuery("from PlanVO vo where vo.pk_org.pk = :pk_org order by vo.code").setParameter("pk_org", pk_group_org)
						.setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : (PlanVO) list.get(0);
	}

	public List HasUnBackRetirePay(String pk_org) {
		throw new UnsupportedOperationException("HasUnBackRetirePay");
	}

	public PlanVO affirm(PlanVO vo) {
		throw new UnsupportedOperationException("affirm");
	}

	public PlanVO changeDataStatus(PlanVO vo) {
		throw new UnsupportedOperationException("changeDataStatus");
	}

	public String getApply_no() {
		throw new UnsupportedOperationException("getApply_no");
	}

	public int getSubmitPlanNum(String pk_org) {
		throw new UnsupportedOperationException("getSubmitPlanNum");
	}
}
