/*
 * Manager screen for person balances: new forms use Person_balanceVO, and onImport opens an upload
 * dialog and then re-runs the query.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.util.ComponentUtil;

import java.util.HashMap;

import nc.itf.eprk.PersonBalance;
import nc.vo.eprk.Person_balanceVO;

public class PersonBalanceUI extends BaseManagerUI {

	public PersonBalance personBalance;

	
	  public Object newFormObject(){
		  Person_balanceVO vo = new Person_balanceVO();
		  return vo;
		}
    
	
	public void onImport(){
		// Creates the node map if it is still null before setting the id entry passed to the
		// upload screen.
		if(tempNodeMap == null) tempNodeMap = new HashMap<>();
		tempNodeMap.put("id", "24");

		File_upUI file_upUI = new File_upUI();
		ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);

		onQuery();
	}

}
