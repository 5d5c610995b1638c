package nc.impl.eprk;

import gbu.bs.foundation.SimpleBusinessImpl;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;

import org.hibernate.Session;

/** What the project's services share: the group's plan and business settings, deleting several rows. */
public class EprkBusinessImpl extends SimpleBusinessImpl {

	/** The plan of the login org's group (the first by code), or null. */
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

	/** The business settings of pk_org's group, or null when the group has none. */
	public Business_setVO getBusinessSet(String pk_org) {
		final String group_org = getGroup_org(pk_org);
		return execute(new Work<Business_setVO>() {
			public Business_setVO run(Session session) {
				List list = session.createQuery("from Business_setVO vo where vo.pk_org.pk = :pk_org")
						.setParameter("pk_org", group_org).setMaxResults(1).list();
				return list.isEmpty() ? null : (Business_setVO) list.get(0);
			}
		});
	}

	/** The org's account of this code, or null. */
	protected AccounttypeRefVO getAccount(final String pk_org, final String code) {
		return execute(new Work<AccounttypeRefVO>() {
			public AccounttypeRefVO run(Session s) {
				List list = s.createQuery("from AccounttypeRefVO vo where vo.pk_org.pk = :pk_org and vo.code = :code").setParameter("pk_org", pk_org)
						.setParameter("code", code).list();
				return list.isEmpty() ? null : (AccounttypeRefVO) list.get(0);
			}
		});
	}

	/** The approved org of this code, the org root or below; null when there is none. */
	protected OrgRefVO findOrg(final String root, final String code) {
		return execute(new Work<OrgRefVO>() {
			public OrgRefVO run(Session s) {
				List list = s.createQuery("from OrgRefVO vo where vo.code = :code and vo.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :root"
						+ " and sub.billstatus = :back)").setParameter("code", code).setParameter("root", root).setParameter("back", Billstatus.BACK.getShort())
						.list();
				return list.isEmpty() ? null : (OrgRefVO) list.get(0);
			}
		});
	}

	/** Deletes the rows (with their child rows) in one transaction. */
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

	public void deleteList(Object[] vos) {
		deleteAll(vos);
	}
}
