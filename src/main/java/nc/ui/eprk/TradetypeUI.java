/*
 * Manager UI for trade types that binds the bill definition named Tradetype and presets each new
 * record's organisation to the client's pk_org.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.Tradetype;
import nc.vo.eprk.TradetypeVO;

public class TradetypeUI extends BaseManagerUI {

	public Tradetype tradetype;

	public Object newFormObject(){
		TradetypeVO tradetypeVO = new TradetypeVO();
		tradetypeVO.setPk_org(getClientENV().getPk_org());
		return tradetypeVO;
	}
	
	@Override
	public String getBillDefName(){
		return "Tradetype";
	}
		
	
	@Override
	public void init(){
		super.init();
	}
}
