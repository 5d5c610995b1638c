package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.CorporationVO;

/** 机构信息服务. */
public interface Corporation extends BaseBusiness {

	/** 确认单位信息, 返回保存后的单位. */
	CorporationVO affirm(CorporationVO vo);

	/** 校验该单位所需的规则参数是否已设置, 缺少时返回提示信息, 否则返回空串. */
	String checkRuleParamHasSet(CorporationVO vo);

	/** 账户管理模式, 没有设置时为 null. */
	Integer getAccModel();

	/** 新的申请编号. */
	String getApply_no();

	/** 该机构下已提交、可反馈确认的单位数. */
	int getCanAffirmCorpNum(String pk_org);

	/** 新的报文流水号. */
	String getSerial_no();

	/** 该机构下需要提交的单位数. */
	int getSubmitCorpNum(String pk_org);

	/** 单位信息导入模板文件. */
	byte[] getTemplateByte();

	/** 保存单位的集团编码设置, 返回保存后的单位. */
	Object groupCodeSetSave(CorporationVO vo);

	/** 该机构的单位信息, 没有时为 null. */
	CorporationVO queryCorpVO(String pk_org);

	/** 上传文件到账户管理人并发送报文. */
	void uploadFileAndSendMessage(String serial_no, String filename, byte[] bytes, String type);
}
