/*
 * Reference model for business types used in batch confirmation, listing code and name from
 * eprk_businesstype plus one added row. getTableName builds that union, and getWherePart keeps
 * only rows tied to the current group organization. getVO copies the selected row's table, VO and
 * key field names into a BusinesstypeRefVO, or returns null when nothing is selected.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

public class BatchConfirmBusinesstypeRef extends BaseRefModel {

	 public BatchConfirmBusinesstypeRef() {
	        init();
	    }
	 @Override
	public AbstractRefDataVO createRefDataVO() {
			return new BusinesstypeRefVO();
	 }
	 
	  @Override
	public String[] getFieldCode() {
	        return new String[]{"code", "business_name"};
	 }
	 
	 @Override
	public String[] getFieldName() {
	        return new String[]{"业务编码", "业务名称"};
	 }
	 
	 @Override
	public String getPkFieldCode() {
	        return "pk_businesstype";
	 }
	 
	 @Override
	public String getRefTitle() {
	        return "业务类型";
	 }
	 
	 @Override
	public String getTableName() {
		 // The union adds a row (pk '00000ZHIFU', code 99) whose pk_orgs is the current group_org in brackets,
		 // so the where part below always keeps it. The 'Corporation' type is excluded.
		 return new StringBuilder(" (select t.pk_businesstype,t.code,t.business_name,t.pk_orgs,t.table_name,t.vo_name,t.key_field from eprk_businesstype t where t.pk_businesstype <> 'Corporation'")
		            .append("   union all  select '00000ZHIFU','99','续期领取','["+getClientENV().getValue("group_org") +"]',null,null,null from dual )").toString();
	 }

	 @Override
	public String getWherePart() {
	     // Drops PlanInfo and keeps rows whose pk_orgs holds the group_org in square brackets.
	     // With group G the pattern is '%[G]%', so a list like '[A][G]' matches. The brackets keep
	     // G from matching inside a longer id such as '[GG]'.
	     return new StringBuilder(" PK_BUSINESSTYPE <> 'PlanInfo' and pk_orgs like '%[")
	               .append(getClientENV().getValue("group_org")).append("]%'").toString();
	 }
	 
	
	 private void init() {
	        // table_name, vo_name and key_field are hidden from view, but getVO copies them into
	        // the VO.
	        setHiddenFieldCode(new String[]{ getPkFieldCode(), "table_name", "vo_name", "key_field"});
	    }
	 @Override
	public AbstractRefDataVO getVO() {
	        // With no selected key the result is null rather than an empty VO.
	        if(this.getPkValue() != null){
	            BusinesstypeRefVO vo = new BusinesstypeRefVO();
	            vo.setPk(this.getPkValue());
	            vo.setName((String)this.getValue("business_name"));
	            vo.setCode((String)this.getValue("code"));
	            vo.setTable_name((String)this.getValue("table_name"));
	            vo.setVo_name((String)this.getValue("vo_name"));
	            vo.setKey_field((String)this.getValue("key_field"));
	            return vo;
	        } else {
	            return null;
	        }
	    }
	 @Override
	 public String getOrderPart() {
		 // An empty string means this model supplies no sort columns.
		 return "";
	 }
}
