/*
 * Refuses a change to a business type's bill-status setting while any package of that type is
 * still being audited or processed somewhere in the group.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.BillstatusSet;
import nc.vo.eprk.Billstatus_setVO;
import nc.vo.eprk.enumtype.Info_status;

import org.hibernate.Session;

/** 单据状态设置服务. */
public class BillstatusSetImpl extends EprkBusinessImpl implements BillstatusSet {

	/** 集团内还有该业务类型正在审核或处理的信息采集包时不能修改. */
	public void canEdit(final Billstatus_setVO vo) {
		// The check covers the whole group: it counts packages of the type whose operating org is
		// under the group root of the setting's org.
		final String group = getGroup_org(vo.getPk_org().getPk());
		Number count = execute(new Work<Number>() {
			public Number run(Session session) {
				return (Number) session.createQuery("select count(*) from Info_manageVO vo where vo.pk_businesstype.pk = :type"
						+ " and vo.info_status in (:audit, :process) and vo.operate_org.pk in"
						+ " (select sub.pk_org from OrgSub sub where sub.root_org = :group)")
						.setParameter("type", vo.getPk_type()).setParameter("audit", Info_status.TO_AUDIT.getShort())
						.setParameter("process", Info_status.TO_PROCESS.getShort()).setParameter("group", group)
						.uniqueResult();
			}
		});
		// Any such package blocks the change, and the count is shown in the message.
		if (count.intValue() > 0)
			throw new BusinessException("该业务有" + count + "个正在审核或处理的信息采集包，不能修改！");
	}
}
