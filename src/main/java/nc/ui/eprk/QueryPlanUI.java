/*
 * Query screen for insurance plans. It limits the trust and plan references, and the initial list,
 * to organizations the current user is linked to in the user-group table, and resolves its
 * business proxy from the public field plan.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.UIRefPane;

import nc.itf.eprk.Plan;

/**
 * @desc 保险方案UI
 */
public class QueryPlanUI extends PlanUI {

	public Plan plan;

	public transient SimpleBusiness simpleBusiness;
	
	public void init(){
		super.init();
		
		//取出当前用户pk
		String pk_user  = this.getClientENV().getCurUser().getPk();		
		
		//保险委托
		UIRefPane orgRef = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("trust_code");
		// The trust reference and the plan reference below get the same user-group filter, built
		// from the current user's pk.
		orgRef.getRefModel().addWherePart(" pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"')");
		
		//方案参照按当前用户所属组织过滤
		UIRefPane planRef = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("pk_plan");
		planRef.getRefModel().addWherePart(" pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"')");
	}	

	public String getInitWhere(){
		super.getInitWhere();
		
		String pk_org  = this.getClientENV().getPk_org();	
		String pk_user = this.getClientENV().getCurUser().getPk();		
		
	      plan.getGroup_org(pk_org);
	      // The returned condition depends only on the current user and uses the entity name
	      // UserGroupVO with the alias vo.
	      return  " vo.pk_org in (select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '"+pk_user+"') ";
	       
	}
	
	 /** 
	  * 通过反射取得业务代理字段
	  * @return
	  */
	public BaseBusiness getBusinessProxy() {
			 
		 // getField finds only public fields, so plan must stay public; any lookup failure is
		 // rethrown wrapped in a RuntimeException.
		 String businessName = "plan";
		 try{
			 return (BaseBusiness)getClass().getField(businessName).get(this);
		 }catch(Exception ex){
			 throw new RuntimeException(ex);
		 }
	}	 
	 
}
