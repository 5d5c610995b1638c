/*
 * Backs the screen that assigns custom fields to organisations under a business type. Both the
 * query panel and the edit form limit the organisation reference to sub-organisations of the
 * client's organisation, and limit the custom-field reference to the group organisation. When a
 * business type is set, the field list narrows further, and choosing a field copies its name onto
 * the record. When a record is created, validate rejects a combination of organisation, business
 * type and field name that already exists.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.itf.eprk.Custom_field_setting;
import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.Custom_field_settingVO;
import nc.vo.eprk.enumtype.Field_status;

public class Custom_field_settingUI extends BaseManagerUI {

	private static final long serialVersionUID = 8860067913139806409L;
	public Custom_field_setting custom_field_setting;

	public Object newFormObject() {
		Custom_field_settingVO vo = new Custom_field_settingVO();
		vo.setField_status(Field_status.VALID.getShort());
    return vo;
	}

	@Override
  public void init() {
	  super.init();
	  UIRefPane pk_org = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("pk_org");
	  UIRefPane pk_custom_field = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("pk_custom_field");
	  pk_org.getRefModel().addWherePart("pk_org in (select ovo.pk_org from EPRK_V_SUBORG ovo where ovo.root_org =  '"+getClientENV().getPk_org()+"') ");
	  pk_custom_field.getRefModel().addWherePart("pk_org='"+getClientENV().getValue("group_org")+"'");
	}

	public String getInitWhere() {
    return "vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"+getClientENV().getPk_org()+"') "
      +"and pk_businesstype != 'PersoninfoAlter' and pk_businesstype !='PersonIn' and pk_businesstype !='BasePayEdit' ";
	}
	
	@Override
	public void setFieldState() {
		UIRefPane pk_org = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		pk_org.getRefModel().addWherePart("pk_org in (select ovo.pk_org from EPRK_V_SUBORG ovo where ovo.root_org =  '"+getClientENV().getPk_org()+"') ");
		
		UIRefPane pk_custom_field = (UIRefPane)this.getBillForm().getFormComponent("pk_custom_field");
		String ref = "pk_org='"+getClientENV().getValue("group_org")+"'";
		pk_custom_field.getRefModel().addWherePart(ref);
		
		// Adds the type condition after the existing filter. For example, with type X the filter
		// becomes "pk_org='G' and pk_businesstype='X'".
		AbstractRefDataVO refvo = (AbstractRefDataVO)this.getBillForm().getValue("pk_businesstype");
		if(refvo!=null){
			pk_custom_field.getRefModel().addWherePart(
				pk_custom_field.getRefModel().getAddWherePart()+" and pk_businesstype='"+refvo.getPk()+"'" );
		}
  }

	@Override
	public void afterFieldChanger(String fieldName) {
		if ("pk_custom_field".equals((fieldName))) {
			AbstractRefDataVO refvo = (AbstractRefDataVO)this.getBillForm().getValue("pk_custom_field");
			if (refvo != null) {
  			// Loads the full custom-field record only to copy its name, which validate later uses
  			// in the duplicate check.
  			Custom_fieldVO customField = (Custom_fieldVO)this.custom_field_setting.load(Custom_fieldVO.class, refvo.getPk());
  			this.getBillForm().setValue("field_name", customField.getField_name());
			}
		} else if ("pk_businesstype".equals(fieldName)) {
			// Clearing the field keeps it from pointing at a field of the previous business type.
			this.getBillForm().setValue("pk_custom_field", null);
		}
	}

	@Override
	public void validate() throws BusinessException {
		super.validate();
		StringBuffer errMsg = new StringBuffer();
		// The duplicate lookup runs only for new records, so editing an existing record does not
		// flag itself.
		if (this.isCreatingNew()) {
			AbstractRefDataVO reforg = (AbstractRefDataVO) this.getBillForm()
					.getValue("pk_org");
			AbstractRefDataVO reftype = (AbstractRefDataVO) this.getBillForm()
					.getValue("pk_businesstype");
			String field_name = (String) this.getBillForm().getValue(
					"field_name");
			Custom_field_settingVO vo = this.custom_field_setting
					.loadCustom_field_setting(reforg.getPk(), reftype.getPk(),
							field_name);
			if (vo != null) {
				errMsg.append(reforg.getName() + " \r类型：【" + reftype.getName()
						+ "】 \r字段：【" + field_name + "】 已存在！");
			}
		}
		if (!errMsg.toString().equals("")) {
			throw new BusinessException(errMsg.toString());
		}
	}

  /**
   * Always allows the save; the checks are done in validate.
   */
  public boolean beforeSave() {
		return true;
  }
}
