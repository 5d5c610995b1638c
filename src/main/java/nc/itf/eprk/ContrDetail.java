package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.OrgVO;

import java.util.List;

import nc.vo.eprk.Contr_sum_dataModel;

/** 缴费明细服务. */
public interface ContrDetail extends BaseBusiness {

	/** 删除前校验所选缴费明细, 不能删除时抛出 BusinessException. */
	void beforeDelete(Object[] vos);

	/** 所选机构在这些缴费年月已经计算过且不能重算时抛出 BusinessException. */
	void checkHasCaculated(String contrmonths, OrgVO[] orgs);

	/** 所选机构中在这些缴费年月已经计算过的机构数. */
	int getCaculateOrgCount(String contrmonths, OrgVO[] orgs);

	/** 各机构(OrgVO)可获取的缴费年月及数据. */
	Contr_sum_dataModel getContrDetailFromOrgs(List orgs);

	/** 默认的计算日期(yyyy-MM-dd). */
	String getDate();
}
