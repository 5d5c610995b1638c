/*
 * Maintenance screen for formula parameter rules. New rules start with normal bill and data status
 * in the login organization, and the formula field is set to the Person business type. Saving
 * checks the parameter kinds in the formula against the if_sum flag before the joined key/values
 * are stored. The list shows only the login organization's rules.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.util.foundation.FormulaUtils;
import gbu.vo.foundation.BusinessException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import nc.itf.eprk.RuleParameter;
import nc.vo.eprk.Rule_parameterVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.If_sum;

/**
 * @desc 公式参数UI
 */
public class RuleParameterUI extends BaseManagerUI {

	public RuleParameter ruleParameter;
		
	public Object newFormObject() {
		Rule_parameterVO vo = new Rule_parameterVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setPk_org(this.getClientENV().getPk_org());
		return vo;
	}
	
	public void init(){
		super.init();
	
		FormulaRefPane pane =(FormulaRefPane) this.getBillForm().getFormComponent("parameter");
		pane.setBusinesstype("Person");

		this.getBillForm().getFormModel().addPropertyChangeListener("enabled", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!RuleParameterUI.this.getBillForm().isEnabled())
					return;

				RuleParameterUI.this.getBillForm().getFormModel().isEnabled();
				
			}
		});
	}
	
	/**
	 * With if_sum NO, no parameter value may start with p_; with any other if_sum, including null,
	 * every value must start with p_. Only after that check are the key/values joined onto the VO
	 * and the inherited save run. For example, a formula whose map holds the single value p_age is
	 * saved only when if_sum is not NO. An empty map passes either branch.
	 */
	public void onSave(){

		FormulaRefPane pane =(FormulaRefPane) this.getBillForm().getFormComponent("parameter");
		Rule_parameterVO vo = (Rule_parameterVO)this.getBillForm().getFormObject();	

		String rule_str = (String)this.getBillForm().getValue("parameter");
		Map propertie = pane.getPropertie();
		Short if_sum = (Short)this.getBillForm().getValue("if_sum");

		// Maps each parameter key in the formula text to its value, using the formula component's
		// properties.
		Map formularParamMap = FormulaUtils.getFormularParamMap(rule_str, propertie);
		if(If_sum.NO.getShort().equals(if_sum)){
			for (Iterator iter =  formularParamMap.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				String value = (String)formularParamMap.get(key);
				if(value.startsWith("p_")){
					throw new BusinessException("不是汇总的参数规则里不能包含个人参数!");
				}
			}			
			vo.setRule_key_values(FormulaUtils.joinKeyValues(formularParamMap));

			super.onSave();			
		}else{	
			for (Iterator iter =  formularParamMap.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				String value = (String)formularParamMap.get(key);
				if(!value.startsWith("p_")){
					throw new BusinessException("汇总的参数规则只能包含个人参数!");
				}
			}
			
			vo.setRule_key_values(FormulaUtils.joinKeyValues(formularParamMap));
			
			super.onSave();
		}
	}

	
	public String getInitWhere() {
		return " vo.pk_org = '"+this.getClientENV().getPk_org()+"'";
	}
}
