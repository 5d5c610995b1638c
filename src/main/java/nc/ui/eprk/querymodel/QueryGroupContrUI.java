/*
 * Limits the query panel's pk_org reference to the login organisation plus the organisations
 * linked to the current user in eprk_user_group. The listener added on pk_org only reads the
 * selected key and keeps no result, so a change there has no further effect.
 */
package nc.ui.eprk.querymodel;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;

public class QueryGroupContrUI extends QueryModelUI {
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
		
		
		orgRef.addValueChangedListener(new ValueChangedListener(){
			public void valueChanged(ValueChangedEvent event) {
				((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
				
			}});

	}
}
