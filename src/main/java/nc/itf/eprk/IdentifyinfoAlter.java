package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.refvo.PersonRefVO;

/** 员工关键信息变更服务. */
public interface IdentifyinfoAlter extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 集团内与该证件类型、证件号码(18 位证件号取前 17 位比较)相同的人员. */
	List checkSameIdentityNo(String pk_group_org, String pk_identity_type, String identityNO17);

	/** 集团内除 pk_person 外与该姓名、证件类型、证件号码相同的人员. */
	List checkSamePerson(String pk_group_org, String name, String pk_identity_type, String identityNO17, String pk_person);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 除该变更单外没有未完结的变更单使用该证件类型、证件号码时为 true. */
	boolean getSameIdentityNoPerson(String pk_identity_type, String identity_no, String pk_identifyinfo_alter);

	/** 除该变更单外没有未完结的变更单使用该姓名、证件类型、证件号码时为 true. */
	boolean getSameInfo(String name, String pk_identity_type, String identity_no, String pk_identifyinfo_alter);
}
