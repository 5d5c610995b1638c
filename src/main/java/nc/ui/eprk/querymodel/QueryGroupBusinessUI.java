/*
 * Narrows the query panel's organisation references to what the current user may pick, and limits
 * both date fields to six characters. After the base init, the pk_org reference is restricted to
 * the login organisation or any organisation linked to the user in eprk_user_group. The
 * pk_info_org reference is then restricted by the chosen pk_org. A listener repeats that narrowing
 * and clears pk_info_org whenever pk_org changes.
 */
package nc.ui.eprk.querymodel;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;

public class QueryGroupBusinessUI extends QueryModelUI {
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
		UITextField startDate = (UITextField) param_panel
				.findDependCom("start_date");
		UITextField endDate = (UITextField) param_panel
				.findDependCom("end_date");
		startDate.setMaxLength(6);
		endDate.setMaxLength(6);
		
		
		UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
		String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
	
		// Any key other than ZZZZ allows the sub-organisations whose root_org is that key. ZZZZ
		// allows the sub-organisations of every organisation assigned to the current user. Because
		// of trim(), a key such as "ZZZZ  " still takes the second branch.
		if((!pk_group.trim().equals("ZZZZ"))){
			infoorgRef.getRefModel().addWherePart(
					" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ", true);
		}else{
			String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = "+"'"+pk_user+"' ";
			infoorgRef.getRefModel().addWherePart(
					" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )", true);
		}
		// Drops any info organisation picked under the old filter, so the field cannot hold one
		// outside the new range.
		infoorgRef.setPK(null);
		
		orgRef.addValueChangedListener(new ValueChangedListener(){

			public void valueChanged(ValueChangedEvent event) {
				String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
				UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
				// With no organisation chosen, the always-false 1=2 condition leaves the info-org
				// reference with nothing to pick.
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
