/*
 * Administrator account screen that reuses PlanUI with the bill definition "Plan". It differs only
 * in its buttons and its initial condition, which getInitWhere returns as an empty string.
 */
package nc.ui.eprk;

import gbu.ui.foundation.frame.ButtonObject;

/**
 * 管理端账户界面，与个人用户账户界面相同，只是按钮不一样
 */
public class PlanAdminUI extends PlanUI{
	
	public String getBillDefName(){
		return "Plan";
	}
	
	 public PlanAdminUI() {     
	    //get按钮  
	     
	    ButtonObject[] buttons = getButtons();    
	    // Checks every top-level button; only children of the button coded Link are examined, and
	    // each child coded AlterateLog is removed.
	    for (int i = 0; i < buttons.length; i++) {     
	        ButtonObject button = buttons[i];     
	          
	         //找到Link按钮  
	         if ("Link".equals(button.getCode())) {   
	             ButtonObject[] children = button.getChildButtonGroup();   
	             for (int j = 0; j < children.length; j++) {   
	                 //去除AlterateLog按钮  
	                 if ("AlterateLog".equals(children[j].getCode())) {   
	                     button.removeChildButton(children[j]);   
	                 }   
	             }   
	         }   
	       }    
	 } 
	 @Override
	public String getInitWhere() {
		 String iniWhere = "";
		return iniWhere;
	 }
}
