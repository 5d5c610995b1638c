/*
 * Maintains a user record together with the set of organizations it manages, shown as the first
 * child table of a master-detail form. Adding lines goes through a multi-select dialog of
 * level-one organizations. The rows already in the table become the dialog's preselection. On
 * confirmation, both the form object's user group set and the child table are rebuilt from the
 * chosen organizations. Each child row is created through newChildFormObject, so it carries a
 * reference to the parent user. Before saving, validate rejects the record if two child rows point
 * at the same organization.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.OrgVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.UserGroupManage;
import nc.ui.eprk.dialog.AddMultiOrgDialog;
import nc.vo.eprk.UserGroupVO;
import nc.vo.eprk.UserManageVO;
import nc.vo.eprk.refvo.UserRefVO;

public class UserGroupManageUI extends BaseMasterDetailUI {
	private static final long serialVersionUID = 7917460447043580229L;
	
	public UserGroupManage userGroupManage;
	
	@Override
	public Object newFormObject() {
		UserManageVO vo=new UserManageVO();
		// The set starts empty but non-null, because onAddline calls clear and addAll on it
		// without a null check.
		Set user_group_set = new ArraySet();
		vo.setUser_group_set(user_group_set);
		return vo;
	}
	
	public String getInitWhere(){
		return " vo.pk_org='ZZZZ' ";
	}

	@Override
	public Object newChildFormObject(Object obj, int childindex) {
		UserGroupVO child = new UserGroupVO();
		// With a null parent, the child is returned with no user reference set.
		if(obj!=null){
			UserManageVO vo = (UserManageVO)obj;
			UserRefVO refvo=new UserRefVO();
			refvo.setPk(vo.getPk_user());
			refvo.setCode(vo.getUser_code());
			refvo.setName(vo.getUser_name());
			child.setPk_user(refvo);
		}
		return child;
	}
	
	@Override
	public void setFieldState(){
		UIRefPane orgRef=(UIRefPane)(getBillForm().getSubTableComponent(0, "pk_org"));
		// Limits the organization picker in column pk_org of child table 0 to level-one
		// organizations, the same filter onAddline uses to fill the dialog.
		orgRef.getRefModel().addWherePart("org_level=1");
	}
	
	
	@Override
	public void validate() throws BusinessException {
		super.validate();
		Set groupSet=new HashSet();
		UserManageVO vo = (UserManageVO) getBillForm().getFormObject();
		Set user_group_set = vo.getUser_group_set();
		if(user_group_set!=null) {
			Iterator iterator = user_group_set.iterator();
			UserGroupVO pvo;
			while(iterator.hasNext()){
				pvo = (UserGroupVO) iterator.next();
				// Organizations are compared by primary key. The first repeat, such as a second
				// row for an organization already seen, aborts the save with that organization's
				// name in the message.
				if(groupSet.contains(pvo.getPk_org().getPk())){
					throw new BusinessException(pvo.getPk_org().getName()+" 在管理机构中存在重复项！");
				}else{
					groupSet.add(pvo.getPk_org().getPk());
				}
			}
		}
		
	}
	@Override
	public void onAddline() {
		List orgList = userGroupManage.query("from OrgVO vo where vo.org_level=1");
		List oldlist = getBillForm().getChildBillTables()[0].getModel().getRows();
		Set oldpk_orgSet=new HashSet();
		Iterator iterator = oldlist.iterator();
		while(iterator.hasNext()){
			UserGroupVO bvo=(UserGroupVO) iterator.next();
			oldpk_orgSet.add(bvo.getPk_org().getPk());
		}
		AddMultiOrgDialog obtainDialog=new AddMultiOrgDialog(this,(OrgVO[])orgList.toArray(new OrgVO[0]));	
		
		obtainDialog.setSelected(oldpk_orgSet);
		ComponentUtil.center(obtainDialog);
		obtainDialog.setVisible(true);
		if(obtainDialog.isExe()){
			UserManageVO vo= (UserManageVO)getBillForm().getFormObject();
			// Confirmation replaces rather than merges: the VO's set and the table are both
			// cleared, so unticked organizations are dropped and kept ones are recreated as new
			// child objects.
			vo.getUser_group_set().clear();
			getBillForm().getChildBillTables()[0].clear();
			List selectList = obtainDialog.getSelectedOrgs();
			List noticeblist = createUserGroupVOList(vo,selectList);
			vo.getUser_group_set().addAll(noticeblist);
			getBillForm().getChildBillTables()[0].addAll(noticeblist);
		}
	}
	
	private List createUserGroupVOList(UserManageVO vo,List orgList) {
		List list = new ArrayList();
		Iterator iterator = orgList.iterator();
		while(iterator.hasNext()){
			OrgVO orgvo = (OrgVO) iterator.next();
			UserGroupVO child = (UserGroupVO)newChildFormObject(vo,0);
			OrgRefVO orgref=new OrgRefVO();
			orgref.setPk(orgvo.getPk_org());
			orgref.setCode(orgvo.getOrg_code());
			orgref.setName(orgvo.getOrg_name());
			child.setPk_org(orgref);
			list.add(child);
		}
		return list;
	}
}
