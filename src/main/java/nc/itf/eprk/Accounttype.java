package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 账户类型服务. */
public interface Accounttype extends BaseBusiness {

	/** 确认所选账户: 账管人已更新账户信息. */
	void affirm(Object[] vos);

	/** 切换账户的单据状态, 返回保存后的账户. */
	AccounttypeVO changeBillStatus(AccounttypeVO vo);

	/** 机构和账户类型对应的下一个账户编号. */
	String getAccountCode(String pk_org, Short account_type);

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();
}
