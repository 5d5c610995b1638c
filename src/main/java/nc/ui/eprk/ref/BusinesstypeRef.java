/*
 * Reference model for business types in eprk_businesstype, limited by getWherePart to the current
 * group organization. getVO copies the selected row's code, name, table, VO and key field names
 * into a BusinesstypeRefVO, or returns null when nothing is selected.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

public class BusinesstypeRef extends BaseRefModel {

	 public BusinesstypeRef() {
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
	        return "eprk_businesstype";
	 }

	 @Override
	public String getWherePart() {
	        // Drops PlanInfo and Corporation and keeps rows whose pk_orgs contains the group_org
	        // in brackets, for example '%[G]%' for group G.
	        return new StringBuilder(" PK_BUSINESSTYPE not in  ('PlanInfo','Corporation') and pk_orgs like '%[")
	               .append(getClientENV().getValue("group_org")).append("]%'").toString();
	 }
	 
	
	 private void init() {
	        // The table, VO and key field columns are hidden from view, but getVO copies them into
	        // the VO.
	        setHiddenFieldCode(new String[]{ getPkFieldCode(),  "table_name", "vo_name", "key_field"});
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
