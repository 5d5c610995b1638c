/*
 * Manager screen for LevelVO records: new forms are prefilled with the client's current
 * organization and initial status codes, and the list is limited to one pk_org value that the
 * Level service supplies.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.vo.eprk.refvo.OrgRefVO;

import nc.itf.eprk.Level;
import nc.vo.eprk.LevelVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class LevelUI extends BaseManagerUI {
	public Level level;
	@Override
	public Object newFormObject() {
		LevelVO vo = new LevelVO();
		OrgRefVO orgRefVO = new OrgRefVO();
		orgRefVO.setPk(getClientENV().curOrg.getPk());
		orgRefVO.setCode(getClientENV().curOrg.getCode());
		orgRefVO.setName(getClientENV().curOrg.getName());
		vo.setPk_org(orgRefVO);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		return vo;
	}
	public String getInitWhere() {
		StringBuffer initSql = new StringBuffer();
		initSql.append("pk_org = '");
		// The filter uses the group org that level returns for the current org's pk, not that pk
		// itself, so level must be assigned before the list loads.
		initSql.append(level.getGroup_org(getClientENV().curOrg.getPk()));
		initSql.append("'");
		return initSql.toString();
	}
	
}
