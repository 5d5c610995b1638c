package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PlanRefVO;

/** 模板下载服务. */
public interface TemplateDownload extends BaseBusiness {

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();

	/** 该接口、业务类型导入文件的字段名. */
	String[] getInputFields(String id, String businesstype);

	/** 该业务类型回执文件的字段名. */
	String[] getInputFields(String businesstype);

	/** 导入模板文件. */
	byte[] getTemplateByte(String title, String id, String businesstype);
}
