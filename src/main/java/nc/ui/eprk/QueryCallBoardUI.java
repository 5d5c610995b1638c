/*
 * Query screen for notices. It limits the query card's group-organization reference to the login
 * organization and the current user's groups. It limits the information-organization reference to
 * sub-organizations of the chosen group, or of the user's groups. It builds the initial list
 * condition from the same two references. On tab 0 of the bill form it replaces the notice's
 * receiving organizations through a multi-select dialog. init sets both reference filters and
 * registers a listener that rebuilds the information-organization filter each time the group
 * reference changes.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.sm.OrgVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.Notice;
import nc.ui.eprk.dialog.AddMultiOrgDialog;
import nc.vo.eprk.NoticeVO;
import nc.vo.eprk.Notice_bVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Checktype;

/**
 * @desc 通知公告UI
 */
public class QueryCallBoardUI extends CallBoardUI {

	/**
	 * Business interface returned as the bill's proxy and used for the organization query in
	 * onAddline, so it must be set before either runs.
	 */
	public Notice notice;
	
	public BaseBusiness getBusinessProxy() {
		return notice;
	}
	
	public String getBillDefName() {
		return "QueryCallBoard";
	}
	
	public void init(){
		super.init();
		
		//动态权限控制
		String pk_user  = this.getClientENV().getCurUser().getPk();			//当前用户pk
		String pk_org   = this.getClientENV().getPk_org();				//当前组织
		
		UIRefPane orgRef = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("vo.pk_org");
		// Group references are limited to the login organization plus every organization the user
		// is linked to in eprk_user_group.
		orgRef.getRefModel().addWherePart(new StringBuilder("pk_org ='").append(pk_org).append("' or ")
						.append("pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '").append(pk_user).append("')").toString());
		

		//信息组织,默认权限过滤
		UIRefPane infoorgRef = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("pk_org");	
		String pk_group = ((UIRefPane)this.getQueryCardPanel().getFieldJComponent("vo.pk_org")).getRefPK(); //集团组织	
		// A chosen group other than ZZZZ limits information organizations to that group's
		// sub-organizations. No group, or ZZZZ, falls back to the sub-organizations of all the
		// user's groups.
		if(pk_group != null && !pk_group.trim().equals("ZZZZ")){
			infoorgRef.getRefModel().addWherePart(new StringBuilder(" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '").
					append(pk_group).append("')) ").toString(),true);			 
		}else{			
			String sql = new StringBuilder(" select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '").
										 append(pk_user).append("' ").toString();
			infoorgRef.getRefModel().addWherePart(new StringBuilder(" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( ")
					.append(sql).append(") )").toString(),true);			
		}		
		// Clears any information organization that was selected before the filter was set.
		infoorgRef.setPK(null);
				
		//集团组织变化时,重设信息组织的过滤条件
		orgRef.addValueChangedListener(new ValueChangedListener() {			
				public void valueChanged(ValueChangedEvent event) {
					String pk_group = ((UIRefPane)getQueryCardPanel().getFieldJComponent("vo.pk_org")).getRefPK();	
					UIRefPane infoorgRef = (UIRefPane) getQueryCardPanel().getFieldJComponent("pk_org");
					if(pk_group != null){	
						if(!pk_group.trim().equals("ZZZZ")){
							infoorgRef.getRefModel().addWherePart(new StringBuilder(" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '").
									append(pk_group).append("')) ").toString(),true);			 
						}else{							
							String pk_user  = ClientENV.getInstance().getCurUser().getPk();				//当前用户pk
							String sql = new StringBuilder(" select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '").
														 append(pk_user).append("' ").toString();
							infoorgRef.getRefModel().addWherePart(new StringBuilder(" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( ")
									.append(sql).append(") )").toString(),true);			
						}		
						infoorgRef.setPK(null);
						
					}else{
						// With the group cleared, the always-false clause empties the
						// information-organization list.
						infoorgRef.getRefModel().addWherePart(" 1=2 ");
						infoorgRef.setPK(null);
					}		
						
				}				
		});		
	}	
	
	/**
	 * Chooses the initial list condition from the two query references. ZZZZ with an information
	 * organization set gives no restriction. Any other non-null group gives the login organization
	 * plus that group's sub-organizations. A null group, or ZZZZ with no information organization,
	 * gives sub-organizations of the login organization or of the user's groups. These clauses
	 * name the entities OrgSub and UserGroupVO, where init uses table names.
	 */
	public String getInitWhere(){
		String pk_user  = this.getClientENV().getCurUser().getPk();				//当前用户pk
		String pk_org   = this.getClientENV().getPk_org();										//当前组织

		String pk_group = ((UIRefPane)this.getQueryCardPanel().getFieldJComponent("vo.pk_org")).getRefPK(); //集团组织
		String infoorg_org = ((UIRefPane)this.getQueryCardPanel().getFieldJComponent("pk_org")).getRefPK(); //信息组织
		
		if((pk_group!=null&&pk_group.toString().trim().equals("ZZZZ")) &&
				(infoorg_org!=null&&!infoorg_org.toString().equals(""))){		
				return " 1=1 ";			
		}else if(pk_group!=null&&(pk_group==null || (!pk_group.toString().trim().equals("ZZZZ")))){
				return new StringBuilder(" pk_org ='").append(pk_org)
						.append("' or pk_org in (select sub.pk_org from OrgSub sub where sub.root_org = '")
						.append(pk_group).append("')").toString();
		}else{
			String sql = new StringBuilder("select  uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '").append(pk_user).append("'").toString();	
			
			return new StringBuilder(" pk_org in ( select sub.pk_org from OrgSub sub where sub.root_org ='")
						.append(pk_org).append("' or sub.root_org in (  ").append(sql).append(" ))").toString();		
		}
	}
	
	private SimpleBusiness simpleBusiness;

	/**
	 * Looked up remotely on the first call and cached in simpleBusiness for later calls.
	 */
	public SimpleBusiness getSimpleBusiness() {
		if (simpleBusiness == null) {
			simpleBusiness = (SimpleBusiness) RemoteObjectUtil
					.getRemoteObjec("simpleBusiness", SimpleBusiness.class);

		}
		return simpleBusiness;
	}
		
	@Override
	public void onAddline() {
		
		// Only tab 0, the notice receivers, uses the multi-org dialog; every other tab gets the
		// inherited add-line behaviour.
		int i = getBillForm().getTab().getSelectedIndex();
		
		// 下达通知
		if (i == 0) {
			// Candidates are organizations whose one_level_org is one of the user's groups and
			// whose billstatus equals Billstatus.BACK, sorted by org_code.
			List orgList = notice
				.query(
						new StringBuilder(
								" from OrgVO vo where vo.one_level_org in  (select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '")
										.append(getClientENV().getCurUser()
												.getPk()).append("')").append(
										" and billstatus = ").append(Billstatus.BACK.getShort()).append(
										"   order by vo.org_code").toString());
			List oldlist = getBillForm().getChildBillTables()[0].getModel().getRows();
			// Collects the pks of the existing receivers' organizations so the dialog opens with
			// them already ticked.
			Set oldpk_orgSet = new HashSet();		
			for(Iterator iterator = oldlist.iterator(); iterator.hasNext();){
				Notice_bVO bvo = (Notice_bVO)iterator.next();
				oldpk_orgSet.add(bvo.getPk_org().getPk());		
			}
			
			AddMultiOrgDialog obtainDialog = new AddMultiOrgDialog(this, (OrgVO[])orgList.toArray(new OrgVO[0]));
			obtainDialog.setSelected(oldpk_orgSet);		
			ComponentUtil.center(obtainDialog);
			obtainDialog.setVisible(true);
			// Only a confirmed dialog changes data. The selection replaces the receivers rather
			// than extending them, so the VO's child set and the table are both cleared before the
			// new rows go into each.
			if(obtainDialog.isExe()){
				NoticeVO vo = (NoticeVO) getBillForm().getFormObject(); 	
				//将原来的配置项进行清除
				vo.getNotice_bset().clear();
				getBillForm().getChildBillTables()[0].clear();
				List selectList = obtainDialog.getSelectedOrgs();
				List noticeblist = createNotice_bList(vo,selectList);		
				vo.getNotice_bset().addAll(noticeblist);			
				
				getBillForm().getChildBillTables()[0].addAll(noticeblist);							
			}
			return;
		}
		
		super.onAddline();
	}	
	
	/**
	 * Builds one child row per selected OrgVO, in selection order. Each row gets an organization
	 * reference copied from the org's pk, code and name, and check_type NOCHECKED. An empty
	 * selection yields an empty list.
	 */
	private List createNotice_bList(NoticeVO vo, List orgList) {
		List noticeblist = new ArrayList();
		for (Iterator iterator = orgList.iterator(); iterator.hasNext();) {
			OrgVO orgvo = (OrgVO) iterator.next();
			Notice_bVO bvo = (Notice_bVO) this.newChildFormObject(vo, 0);
			OrgRefVO orgRefVO = new  OrgRefVO();
			orgRefVO.setPk(orgvo.getPk_org());
			orgRefVO.setCode(orgvo.getOrg_code());
			orgRefVO.setName(orgvo.getOrg_name());
			bvo.setPk_org(orgRefVO);
			bvo.setCheck_type(Checktype.NOCHECKED.getShort());

			noticeblist.add(bvo);
		}
		return noticeblist;
	}	
	
	
}
