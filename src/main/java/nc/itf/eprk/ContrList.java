package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 续期缴费服务. */
public interface ContrList extends BaseBusiness {

	/** 缴费人员信息导出文件. */
	byte[] ExportContrlistPerson(String title, String templateName);

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 删除该任务中按月获取的缴费数据. */
	void deleteMonth(String pk_info_manage);

	/** 删除该任务中获取的缴费数据. */
	void deleteObtain(String pk_info_manage);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 该缴费年月可用时返回 "true", 否则返回提示信息. */
	String getCompareDate(String yearmonth);

	/** 该缴费年月的信息采集包个数. */
	int getInfoManageCount(String yearmonth);

	/** 获取该缴费年月的缴费数据到该任务, 返回获取的缴费信息. */
	List getMonthContr(String yearmonth, Info_manageVO info);

	/** 获取缴费数据后人员有变动时的提示信息, 否则返回空串. */
	String getObtainChangePerson(String pk_info_manage);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 这些任务(用引号括起并以逗号分隔的主键)中缴费人员所属的机构主键. */
	List getOrgForInfo(String pk_info_manages);

	/** 同一任务中该人员的该账户还没有缴费信息时为 true. */
	boolean notAccounttype(String pk_person, String pk_info_manage, String pk_accounttype);
}
