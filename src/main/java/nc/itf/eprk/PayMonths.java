package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PlanVO;

/** 待遇支付服务. */
public interface PayMonths extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(String pk_person);

	/** 该人员账户余额大于 0 时为 true. */
	boolean checkPersonBalance(PayMonthsVO vo);

	/** 该机构的账户(AccounttypeRefVO). */
	List getAccounttypeVOs(String pk_org);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 与该姓名、证件号码相同的人员: pk_person -> 所属机构名称. */
	Map getPersonByNameId(String name, String identity_no);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO getPlanInfo(String pk_group_org);

	/** 执行一条 SQL 查询, 每行一个 Map(小写列名 -> 值). */
	List jdbcQuery(String sql);

	/** 该人员各账户的余额: 每行一个 Map. */
	List queryPersonAccBalance(PayMonthsVO vo);
}
