package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.base.AbstractValueObject;

import java.util.List;

import nc.itf.eprk.InvestComb;
import nc.vo.eprk.refvo.PlanRefVO;

import org.hibernate.Session;

/** 投资组合服务. */
public class InvestCombImpl extends BaseBusinessImpl implements InvestComb {

	public PlanRefVO getGroupPlanRef() {
		final String group_org = getGroup_org(ClientENV.getInstance().getPk_org());
		return execute(new Work<PlanRefVO>() {
			public PlanRefVO run(Session session) {
				List list = session.createQuery("from nc.vo.eprk.refvo.PlanRefVO vo where vo.pk_org = :pk_org order by vo.code")
						.setParameter("pk_org", group_org).setMaxResults(1).list();
				return list.isEmpty() ? null : (PlanRefVO) list.get(0);
			}
		});
	}

	public void deleteAll(final Object[] vos) {
		execute(new Work<Object>() {
			public Object run(Session session) {
				for (int i = 0; i < vos.length; i++) {
					Object row = session.get(vos[i].getClass(), ((AbstractValueObject) vos[i]).getPrimaryKey());
					if (row != null)
						session.delete(row);
				}
				return null;
			}
		});
	}
}
