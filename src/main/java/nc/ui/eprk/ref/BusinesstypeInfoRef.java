/*
 * Reference model listing information types from eprk_businesstype for the current group
 * organization, with a query that relabels one business name. The whole filter sits inside the
 * derived table that getTableName returns. getVO copies the selected row's code, name, table, VO
 * and key field names into a BusinesstypeInfoRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.BusinesstypeInfoRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

public class BusinesstypeInfoRef extends BaseRefModel {

	 public BusinesstypeInfoRef() {
	        init();
	    }
	 @Override
	public AbstractRefDataVO createRefDataVO() {
			return new BusinesstypeInfoRefVO();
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
	        return "信息类型";
	 }
	 
	 @Override
	public String getTableName() {
		// The case expression shows the business 新增人员 as 人员信息 and leaves other names as they are.
		// PlanInfo is dropped, and only rows whose pk_orgs contains '[group_org]' remain, for
		// example '%[G]%' for group G.
		return new StringBuilder(" (select pk_businesstype,code,")
  		  .append("case business_name when '新增人员' then '人员信息' ")
  		  .append(" else  business_name end business_name,table_name,vo_name,key_field from eprk_businesstype where  PK_BUSINESSTYPE not in  ('PlanInfo') " )
  		  .append("and pk_orgs like '%[").append(getClientENV().getValue("group_org")).append("]%' )").toString();
	 }

	 
	
	 private void init() {
	        // The table, VO and key field columns are hidden from view, but getVO still reads
	        // them.
	        setHiddenFieldCode(new String[]{ getPkFieldCode(),  "table_name", "vo_name", "key_field"});
	    }
	 @Override
	public AbstractRefDataVO getVO() {
	        // With no selected key the result is null rather than an empty VO.
	        if(this.getPkValue() != null){
	            BusinesstypeInfoRefVO vo = new BusinesstypeInfoRefVO();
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
