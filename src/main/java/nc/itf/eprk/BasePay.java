package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Draw_type_base;

/** 待遇领取服务. */
public interface BasePay extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(String pk_person);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 该信息采集包中领取类型为 draw_type 的领取条数. */
	int getDrawCount(Info_manageVO info, Draw_type_base draw_type);

	/** 与该姓名、证件号码相同的人员: pk_person -> 所属机构名称. */
	Map getPersonByNameId(String name, String identity_no);

	/** 执行一条 SQL 查询, 每行一个 Map(小写列名 -> 值). */
	List jdbcQuery(String sql);
}
