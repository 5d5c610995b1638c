/*
 * Lists corporate account details and imports them from a file. Unless an organisation is chosen
 * in the query panel, the list is limited to sub-units of the login organisation.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;

import java.util.HashMap;

import nc.itf.eprk.CorpAccountDetail;
import nc.vo.eprk.CorpAccountDetailVO;

public class CorpAccountDetailUI extends BaseManagerUI {

	
	/**
	 * Cached default condition, built on first need and reused afterwards.
	 */
	String whereSql;
	public CorpAccountDetail corpAccountDetail;
	
	@Override
	public Object newFormObject() {
		CorpAccountDetailVO vo = new CorpAccountDetailVO( );
		return vo;
	}
	@Override
	public String getInitWhere() {
		UIRefPane pane=(UIRefPane) this.getQueryCardPanel().getFieldJComponent("vo.pk_org");
		// Picking an organisation in the query panel drops the default sub-unit restriction.
		if(pane.getRefPK()!=null){
			return null;
		}else if(whereSql==null){
			whereSql=new StringBuilder(" pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '")
			.append(getClientENV().getPk_org()).append("' )").toString();
		}
		
		return whereSql;
	}
	
	public void onImport(){
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<String, Object>();
		// Stores "50" under "id" in the node map before opening the import screen in a modal,
		// editable dialog with no preset condition.
		tempNodeMap.put("id", "50");
		File_upUI file_upUI = new File_upUI();
		ComponentUtil.showBillUI(this, "清单导入", file_upUI,null,false,true);
	}
	public void onReadExcel(){
	}
}
