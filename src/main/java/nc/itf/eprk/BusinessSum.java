package nc.itf.eprk;

import com.runqian.report4.usermodel.IReport;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;

/** 业务申请包服务. */
public interface BusinessSum extends BaseBusiness {

	/** 上传申请书前的服务端准备(待遇领取、支付汇总), 返回处理后的申请包. */
	Object beforeUploadApply(Business_sumVO vo);

	/** 账户管理人格式的申请书报表. */
	IReport downloadApply(Business_sumVO vo);

	/** 统筹格式的申请书报表. */
	IReport downloadCLPCApply(Business_sumVO vo);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 从数据库重新读取的申请包. */
	Business_sumVO getBusinesssumVO(String pk_business_sum);

	/** 申请包中的汇总明细(Info_processVO). */
	List getInfoList(String pk_business_sum);

	/** 申请包中的信息采集包(Info_manageVO). */
	List getInfoManageList(String pk_business_sum);

	/** 该业务类型导入文件的字段名. */
	String[] getInputFields(String pk_businesstype);

	/** 保存上传的申请书及附件, 返回保存后的申请包. */
	Object saveApply(Business_sumVO vo, Map param);

	/** 保存申请包, 返回保存后的申请包. */
	Business_sumVO save(Business_sumVO vo);

	/** 标记申请书已上传并提交处理岗, 返回保存后的申请包. */
	Business_sumVO updateIsUpload(Business_sumVO vo);
}
