package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Custom_field_settingVO;

/** 自定义字段设置服务. */
public interface Custom_field_setting extends BaseBusiness {

	/** 该机构、业务类型、字段的设置, 没有时为 null. */
	Custom_field_settingVO loadCustom_field_setting(String pk_org, String pk_businesstype, String field_name);
}
