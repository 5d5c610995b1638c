package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.PayMonthsVO;

/** 支付信息修改服务. */
public interface BasePayEdit extends BaseBusiness {

	/** 校验该支付记录能否修改, 不能时返回提示信息, 否则返回空串. */
	String check(PayMonthsVO vo);

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(String pk_person);

	/** 人员的自定义项: 每项一个 Map. */
	List getCustomInfo();

	/** 执行一条 SQL 查询, 每行一个 Map(小写列名 -> 值). */
	List jdbcQuery(String sql);
}
