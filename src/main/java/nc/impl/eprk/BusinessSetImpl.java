/*
 * Counts the person-type information packages that are not yet sent to audit and whose operating
 * org lies under the given root org, using one HQL query run through the inherited execute
 * wrapper.
 */
package nc.impl.eprk;

import nc.itf.eprk.BusinessSet;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.Info_status;

import org.hibernate.Session;

/** 业务设置服务. */
public class BusinessSetImpl extends EprkBusinessImpl implements BusinessSet {

	/** 本机构及下级机构里录入状态(尚未提交审核)的新增人员信息采集包个数. */
	public int getPersonInfo(final String pk_org) {
		Number count = execute(new Work<Number>() {
			public Number run(Session session) {
				// A null info_status also counts as below TO_AUDIT, so packages that never got a
				// status are included. Only OrgSub rows whose billstatus equals Billstatus.BACK
				// add an org to the set.
				return (Number) session.createQuery("select count(*) from Info_manageVO vo where vo.pk_businesstype.pk = :type"
						+ " and (vo.info_status is null or vo.info_status < :audit) and vo.operate_org.pk in"
						+ " (select sub.pk_org from OrgSub sub where sub.root_org = :pk_org and sub.billstatus = :back)")
						.setParameter("type", BusinessTypeEnum.Person.getStringCode()).setParameter("audit", Info_status.TO_AUDIT.getShort())
						.setParameter("pk_org", pk_org).setParameter("back", Billstatus.BACK.getShort()).uniqueResult();
			}
		});
		return count.intValue();
	}
}
