/*
 * Backs the maintenance screen for custom fields, built on BaseManagerUI hooks. New records start
 * with the group organisation from the client environment and normal or valid statuses, and both
 * the list filter and the business-type reference exclude the same five business types. The chosen
 * field type drives three linked steps: setFieldState decides which size and reference inputs are
 * editable, afterFieldChanger fills in matching defaults, and validate enforces the limits. The
 * noEditFields array is shared state: beforeEdit widens it, getKeyFields returns it, and afterEdit
 * resets it.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.Custom_field;
import nc.ui.eprk.dialog.FieldAllowNullDialog;
import nc.ui.eprk.dialog.FieldOrderSetDialog;
import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.Field_type;

import org.apache.commons.lang.StringUtils;

public class Custom_fieldUI  extends BaseManagerUI{
	/**
	 * Remote service used for the usage check, the rule check and the reference count before
	 * invalidating, editing or deleting a field.
	 */
	public Custom_field custom_field;
	public Object newFormObject() {
		Custom_fieldVO vo = new Custom_fieldVO();
		vo.setPk_org(String.valueOf(getClientENV().getValue("group_org")));
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setField_status(Field_status.VALID.getShort());
    return vo;
	}
	public String getInitWhere(){
    return " pk_org = '"+getClientENV().getValue("group_org")+"' and pk_businesstype != 'PersoninfoAlter' and pk_businesstype !='PersonIn' " +
        "and pk_businesstype != 'IdentifyinfoAlter' and pk_businesstype !='BeneficiaryAlter' and pk_businesstype !='BasePayEdit'";
	}
	@Override
	public void setFieldState() {
  	UIRefPane pk_businesstype = (UIRefPane)getBillForm().getFormComponent("pk_businesstype");
  	pk_businesstype.getRefModel().addWherePart(
      " pk_businesstype != 'PersoninfoAlter' and pk_businesstype !='PersonIn' " +
      "and pk_businesstype != 'IdentifyinfoAlter' and pk_businesstype !='BeneficiaryAlter' " +
      "and pk_businesstype !='BasePayEdit'");
		// Each type gets its own set of editable inputs: REF allows only the reference, CHAR only
		// the length, NUM the length and the decimals, and DATE or an unknown type none of the
		// three.
		Short field_type = (Short)getBillForm().getValue("field_type");
		UIRefPane pk_custom_ref = (UIRefPane)getBillForm().getFormComponent("pk_custom_ref");
		pk_custom_ref.getRefModel().addWherePart(" pk_org = '"+getClientENV().getValue("group_org")+"'");
		if(Field_type.REF.getShort().equals(field_type)){
			getBillForm().setFieldEditable("maxlength",false);
			getBillForm().setFieldEditable("maxdigit",false);
			getBillForm().setFieldEditable("pk_custom_ref",true);
		}else if(Field_type.DATE.getShort().equals(field_type)){
			getBillForm().setFieldEditable("maxlength",false);
			getBillForm().setFieldEditable("maxdigit",false);
			getBillForm().setFieldEditable("pk_custom_ref",false);
		}else if(Field_type.CHAR.getShort().equals(field_type)){
			getBillForm().setFieldEditable("maxlength",true);
			getBillForm().setFieldEditable("maxdigit",false);
			getBillForm().setFieldEditable("pk_custom_ref",false);
		}else if(Field_type.NUM.getShort().equals(field_type)){
			getBillForm().setFieldEditable("maxlength",true);
			getBillForm().setFieldEditable("maxdigit",true);
			getBillForm().setFieldEditable("pk_custom_ref",false);
		}else{
			getBillForm().setFieldEditable("maxlength",false);
			getBillForm().setFieldEditable("maxdigit",false);
			getBillForm().setFieldEditable("pk_custom_ref",false);
		}
		
	}
	@Override
	public void afterFieldChanger(String fieldName){
		super.afterFieldChanger(fieldName);
		// Only a change of field type resets values. These defaults fit the limits in validate;
		// for example, switching to NUM sets length 14 and decimals 4. REF keeps any chosen
		// reference.
		if(fieldName.equals("field_type")){
			Short field_type = (Short)getBillForm().getValue("field_type");
			if(Field_type.REF.getShort().equals(field_type)){
				getBillForm().setValue("maxlength", null);
				getBillForm().setValue("maxdigit", null);
			}else if(Field_type.DATE.getShort().equals(field_type)){
				getBillForm().setValue("maxlength", null);
				getBillForm().setValue("maxdigit", null);
				getBillForm().setValue("pk_custom_ref", null);
			}else if(Field_type.CHAR.getShort().equals(field_type)){
				getBillForm().setValue("maxlength", new Integer(128));
				getBillForm().setValue("maxdigit", null);
				getBillForm().setValue("pk_custom_ref", null);
			}else if(Field_type.NUM.getShort().equals(field_type)){
				getBillForm().setValue("maxlength", new Integer(14));
				getBillForm().setValue("maxdigit", new Integer(4));
				getBillForm().setValue("pk_custom_ref", null);
			}else{
				getBillForm().setValue("maxlength", null);
				getBillForm().setValue("maxdigit", null);
				getBillForm().setValue("pk_custom_ref", null);
			}
		}
	}
	@Override
	public void validate() throws BusinessException {
  	super.validate();
    Custom_fieldVO fieldVO = (Custom_fieldVO)getBillForm().getFormObject();
    if(Field_type.REF.getShort().equals(fieldVO.getField_type())){
    	if(fieldVO.getPk_custom_ref()==null){
    		throw new BusinessException("当[字段类型]为参照时，请选择参照!");
    	}
    }
    
    if (Field_type.CHAR.getShort().equals(fieldVO.getField_type())) {
    	if (fieldVO.getMaxlength() == null) {
    		throw new BusinessException("当[字段类型]为字符时，[最大长度]不能为空!(最大长度不能超过128)");
    	} else {
    		if(fieldVO.getMaxlength().intValue() > 128){
    			throw new BusinessException("当[字段类型]为字符时，[最大长度]不能超过128!");
    		}
    	}
    }
    
    if (Field_type.NUM.getShort().equals(fieldVO.getField_type())) {
    	if(fieldVO.getMaxlength() == null || fieldVO.getMaxdigit() == null) {
    		throw new BusinessException("当[字段类型]为数值时，[最大长度]、[最大小数]不能为空！(最大长度不能超过14，最大小数位数不能超过4)");
    	} else {
    		if(fieldVO.getMaxlength().intValue() > 14 || fieldVO.getMaxdigit().intValue() > 4) {
    			throw new BusinessException("当[字段类型]为数值时，最大长度不能超过14，最大小数位数不能超过4!");
    		}
    	}
    }
      // The form values are read again as text. The check runs for any type where both values are
      // set, and in practice only NUM keeps both. For example, length 4 with decimals 4 fails
      // because 4 >= 4; decimals is then reset to 4 before the exception is thrown.
      String maxlength = getBillForm().getValue("maxlength") == null 
      		? "" : getBillForm().getValue("maxlength").toString();
      String maxdigit = getBillForm().getValue("maxdigit") == null 
      		? "" : getBillForm().getValue("maxdigit").toString();
      if(!"".equals(maxlength) && !"".equals(maxdigit)){
        int maxdigi = Integer.valueOf(maxdigit);
        int maxlen = Integer.valueOf(maxlength);
        if(maxdigi >= maxlen) {
        	getBillForm().setValue("maxdigit", new Integer(4));
        	throw new BusinessException("当[字段类型]为数值时，最大长度 > 最大小数位数!");
        } 
      }
      // A blank code is allowed and skips the format check.
      if (StringUtils.isBlank(fieldVO.getCustom_code())) {
    		return;
      }
      // The regex allows only letters and underscores, and the first test rejects a leading
      // underscore. For example, "emp_no" passes, while "_emp" and "emp1" fail.
      if (fieldVO.getCustom_code().startsWith("_") || !fieldVO.getCustom_code().matches("^[_a-zA-Z]+$")) {
    		throw new BusinessException("[自定义code]只能是字母或者下划线且首位字符不能是下划线!");
      }
	}
	/**
	 * Starts out locking only the business type. beforeEdit may replace it and afterEdit puts it
	 * back.
	 */
	String[] noEditFields = new String[]{"pk_businesstype"};
	public String[] getKeyFields() {
	  return noEditFields;
  }
	/**
	 * ruleCheck runs before the count. Whether or not the field is referenced, the user must
	 * confirm, and only the wording changes; any answer other than 0 cancels.
	 */
	public boolean beforeInvalid(){
		Custom_fieldVO vo = (Custom_fieldVO)getBillObject();
		custom_field.ruleCheck(vo);
		int refcount = custom_field.refrececount(vo);
		if(refcount > 0){
			if(show_YESNO_DLG("此自定义字段已被使用，是否置为无效？")!=0)return false;
		}else{
			if(show_YESNO_DLG("是否确定将该字段置为无效？")!=0)return false;
		}
		return true;
	}
	public boolean beforeEdit(){
		Custom_fieldVO vo = (Custom_fieldVO)getBillObject();
		try{
			// An exception from beforeDelete is read as "the field is in use". In that case the
			// edit still goes ahead, but the type, order, business type, reference and name are
			// locked until afterEdit resets the array.
			custom_field.beforeDelete(vo);
			return true;
		}catch(Exception ex){
			// field is already in use: lock its structural attributes
			noEditFields = new String[]{"field_type","field_order","pk_businesstype","pk_custom_ref","custom_name"};
		}
		return true;
	}
	public void afterEdit(){
		noEditFields = new String[]{"pk_businesstype"};
	}
	@Override
	public void onDelete(){
		Custom_fieldVO vo = (Custom_fieldVO)getBillObject();
		// Runs before the confirmation dialog, so if it throws, no dialog appears and nothing is
		// deleted. After deleting, the row is dropped from the table and the view returns to the
		// list.
		custom_field.beforeDelete(vo);
		if(show_YESNO_DLG("是否确定删除该字段？")!=0)return;
		delete(billObject);
		getBillTable().handleDeletedObject(billObject);
		switchToListView();
	}
	public void onPersonFieldSet(){
  	// Opens the dialog with the "Person" key, and confirms success only when the dialog reports
  	// that it ran.
  	FieldAllowNullDialog obtainDialog = new FieldAllowNullDialog(this,"Person");
  		ComponentUtil.center(obtainDialog);
  		obtainDialog.setVisible(true);
  		if(obtainDialog.isExe()){
  			show_MSG_DLG("设置成功!");
  		}
	}
	public void onPersonFieldOrder(){
  	FieldOrderSetDialog obtainDialog = new FieldOrderSetDialog(this,"Person");
  		ComponentUtil.center(obtainDialog);
  		obtainDialog.setVisible(true);
  		if(obtainDialog.isExe()){
  			show_MSG_DLG("设置成功!");
  		}
	}
}
