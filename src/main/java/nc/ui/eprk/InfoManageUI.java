/*
 * Management screen whose new Info_manageVO records start with the client's current organization.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.InfoManage;
import nc.vo.eprk.Info_manageVO;

public class InfoManageUI extends BaseManagerUI{
	
	public InfoManage infoManage;

	public Object newFormObject() {
		Info_manageVO vo = new Info_manageVO();
		vo.setOperate_org(getClientENV().getCurOrg());
		return vo;
	}
}
