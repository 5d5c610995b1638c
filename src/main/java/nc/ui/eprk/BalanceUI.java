/*
 * Balance-list management screen: new rows start as empty BalanceVO objects, onImport opens an
 * upload dialog, and onReadExcel passes reading to the injected Balance service.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.util.ComponentUtil;

import java.util.HashMap;

import nc.itf.eprk.Balance;
import nc.vo.eprk.BalanceVO;

public class BalanceUI extends BaseManagerUI {

	public BalanceUI() {
		super();
	}

	String whereSql;

	public Balance balance;

	@Override
	public Object newFormObject() {
		BalanceVO vo = new BalanceVO();
		return vo;
	}
	
	@SuppressWarnings("unchecked")
	public void onImport() {
		if(tempNodeMap==null){
			tempNodeMap = new HashMap<String, String>();
		}
		// The map is created on first use so this put never hits null, and the id entry is set
		// before the dialog opens.
		tempNodeMap.put("id", "35");
		File_upUI file_upUI = new File_upUI();
		ComponentUtil.showBillUI(this, "清单导入", file_upUI, null,false, true);
	}
	
	public void onReadExcel(){
		balance.readFileinfos();
	}
	

}
