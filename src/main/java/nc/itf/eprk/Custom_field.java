package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Custom_fieldVO;

/** 自定义字段服务. */
public interface Custom_field extends BaseBusiness {

	/** 字段已被使用、不能删除时抛出 BusinessException. */
	void beforeDelete(Custom_fieldVO vo);

	/** 该机构、业务类型已保存的字段允许为空设置(XML), 没有时为 null. */
	String getCustomFieldDefSourc(String pk_org, String pk_businesstype);

	/** 该机构、业务类型已保存的字段顺序设置(XML), 没有时为 null. */
	String getFieldOrderSourc(String pk_org, String pk_businesstype);

	/** 引用该字段的数据条数. */
	int refrececount(Custom_fieldVO vo);

	/** 字段被规则引用、不能置为无效时抛出 BusinessException. */
	void ruleCheck(Custom_fieldVO vo);

	/** 保存该机构、业务类型的字段允许为空设置(XML). */
	void setFieldAllowNull(String pk_org, String pk_businesstype, String fieldDefXml);

	/** 保存该机构、业务类型的列表和表单字段顺序(XML). */
	void setFieldOrder(String pk_org, String pk_businesstype, String tableDefXml, String formDefXml);
}
