/*
 * Filters and queries personnel information. postInit limits pk_org to the login organisation and
 * the user's organisations. It also keeps pk_info_org restricted to the sub-organisations of the
 * chosen pk_org, clearing it on each change. onQuery runs the base query and then keeps its
 * condition map.
 */
package nc.ui.eprk.querymodel;

import gbu.itf.foundation.querymodel.QueryDataPicker;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 人员信息，过滤、查询
 */
@SuppressWarnings("rawtypes")
public class QueryPersonUI extends QueryModelUI {

	/**
	 * Matches a six-digit year and month: a year from 1000 to 9999, then a month from 01 to 12.
	 * For example, 202412 passes, while 202413, 202400 and 091205 fail.
	 */
	public static Pattern YEARMONTH_PERIOD = Pattern
			.compile("^([1-9]{1}\\d{3})((0([1-9]{1}))|(1[0|1|2]))$");

	QueryDataPicker queryDataPicker = (QueryDataPicker) RemoteObjectUtil
			.getRemoteObjec("queryDataPicker", QueryDataPicker.class);

	/**
	 * Condition map taken after each base query completes; it stays null until the first onQuery.
	 */
	private Map conditions;

	@Override
	public void onQuery() {
		super.onQuery();
		conditions = getContitionMap();
	}

	@SuppressWarnings("deprecation")
	public void postInit() {
		super.postInit();
		String pk_user = ClientENV.getInstance().getCurUser().getPk();
		String pk_org = ClientENV.getInstance()
				.getCurOrg().getPk();
		UIRefPane orgRef = (UIRefPane) param_panel.findDependCom("pk_org");
		orgRef.getRefModel().addWherePart(
				"( pk_org = '"
						+ pk_org
						+ "' or  pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"
						+ pk_user + "'))", false);
		
		UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
		String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();


		
	
		// Any key other than ZZZZ allows that root_org's sub-organisations. ZZZZ allows the
		// sub-organisations of every organisation assigned to the current user.
		if((!pk_group.trim().equals("ZZZZ"))){
			infoorgRef.getRefModel().addWherePart(
					" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ", true);
		}else{
			String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = "+"'"+pk_user+"' ";
			infoorgRef.getRefModel().addWherePart(
					" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )", true);
		}
		infoorgRef.setPK(null);
		
		orgRef.addValueChangedListener(new ValueChangedListener(){

			public void valueChanged(ValueChangedEvent event) {
				String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
				UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
				// With no organisation chosen, the always-false 1=2 leaves the info-org reference
				// empty, and the old pick is cleared.
				if(pk_group != null)
				{
					if((!pk_group.trim().equals("ZZZZ"))){
						infoorgRef.getRefModel().addWherePart(
								" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ", true);
					}else{
						String pk_user = ClientENV.getInstance().getCurUser().getPk();
						String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = "+"'"+pk_user+"' ";
						infoorgRef.getRefModel().addWherePart(
								" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )", true);
					}
						
					infoorgRef.setPK(null);
				}else{					
					infoorgRef.getRefModel().addWherePart(
					" 1=2 ");
					infoorgRef.setPK(null);
				}
				
			}});

	}
}
