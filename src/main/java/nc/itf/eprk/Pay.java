package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.PayBackVO;

/** 支付领取服务. */
public interface Pay extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(String pk_person);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 与该姓名、证件号码相同的人员: pk_person -> PersonVO. */
	Map getPersonByNameId(String name, String identity_no);

	/** 执行一条 SQL 查询, 每行一个 Map(小写列名 -> 值). */
	List jdbcQuery(String sql);

	/** 保存支付修改, 返回保存后的支付信息. */
	Object payEdit(PayBackVO vo);

	/** 保存支付修改的录入, 返回保存后的支付信息. */
	Object savePayEdit(PayBackVO vo);

	/** 所选支付信息的汇总文件. */
	byte[] sum(String filename, Object[] vos);

	/** 把所选支付信息的回退标志设为 back_flag. */
	void updateBackFlag(Object[] vos, String back_flag);
}
