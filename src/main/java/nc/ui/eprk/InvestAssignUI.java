/*
 * Maintains investment-assignment records, each linking an investment combination to a percentage
 * for the current org and group plan. init restricts combination choices to sub-orgs of the
 * logged-in org. validate checks the single percentage and the running total through the
 * invest-assign service. getBillForm builds the form once and marks fields whose definition
 * parameter is "Percent" so that they display as percentages.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.itf.eprk.InvestAssign;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.PlanRefVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.support.BeanPropertyAccessStrategy;
import org.springframework.binding.validation.support.RulesValidator;

public class InvestAssignUI extends BaseManagerUI {
	
	public InvestAssign investAssign;
	
	PersonVO fromvo = new PersonVO();
	
	String condtion ="";

	public Object newFormObject() {
		Invest_assignVO vo = new Invest_assignVO();
		OrgRefVO orgRefVO = new OrgRefVO();
		// The org reference is filled field by field from the client's current org, and the plan
		// comes from the service's group plan.
		orgRefVO.setPk(getClientENV().curOrg.getPk());
		orgRefVO.setCode(getClientENV().curOrg.getCode());
		orgRefVO.setName(getClientENV().curOrg.getName());
		vo.setPk_org(orgRefVO);
		PlanRefVO planRefVO = new PlanRefVO();
		planRefVO = investAssign.getGroupPlanRef();
		vo.setPk_plan(planRefVO);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		return vo;
	}
	
	@Override
	public void init() {
		super.init();
		// Subquery of sub-orgs whose root is the logged-in org and whose billstatus is BACK.
		// Because condtion is appended to, it holds this text once after a single init.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
		UIRefPane investCombRef = (UIRefPane) getBillForm().getFormComponent("pk_invest_comb");
		investCombRef.getRefModel().addWherePart(new StringBuilder("pk_org in (").append(condtion).append(")").toString());
	}
	
	@Override
	public void validate() throws BusinessException {
		// All failed checks are collected and thrown together as one exception, one message per
		// line.
		StringBuffer errMessage = new StringBuffer();
		Invest_assignVO vo = (Invest_assignVO) getBillForm().getFormObject();
		// The percentage is stored as a fraction, so the allowed range is 0 to 1.
		if(vo.getInvest_percent().compareTo(BigDecimal.ZERO)==-1||vo.getInvest_percent().compareTo(BigDecimal.ONE)==1){
			errMessage.append("投资比例应满足：0＜＝投资比例＜＝100%！\n");
		}
		if(investAssign.isExistInvestComb(vo)){
			errMessage.append("该投资组合比例已经存在!\n");
		}
		// The total is the service's existing sum plus this record, scaled to 0–100. For example,
		// an existing 0.6 plus a new 0.5 gives 110, which fails and is reported as 110.
		BigDecimal investSum = (BigDecimal) investAssign.getSumPercent(vo);
		investSum = investSum.add(vo.getInvest_percent());
		investSum = investSum.multiply(new BigDecimal(100));
		if(investSum.compareTo(BigDecimal.ZERO)==-1||investSum.compareTo(new BigDecimal(100))==1){
			errMessage.append("投资比例总和应满足：0＜＝投资比例总和＜＝100%！\n当前投资比例总和为"+investSum+"\n");
		}
		if (null != errMessage && !"".equals(errMessage.toString())) {
			throw new BusinessException(errMessage.toString());
		}
	}
	
	public String getInitWhere(){
		StringBuffer initSql = new StringBuffer();
		initSql.append("vo.pk_org = '");
		initSql.append(investAssign.getGroup_org(getClientENV().curOrg.getPk()));
		initSql.append("'");
		return initSql.toString();
	}

	@Override
	public BillForm getBillForm() {
		// Built lazily and cached in billForm, so later calls reuse the same form and model.
		if (billForm == null) {
			final FieldDefSource fds = (FieldDefSource) this.getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// The seed object gets the placeholder key "temp" before it backs the form model.
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = new DefaultFormModel(new BeanPropertyAccessStrategy(initObject) {
				// 参数为 Percent 的字段按百分比显示
				@Override
				protected Object getUserMetadataFor(String propertyPath, String key) {
					// Answers "isPercent" with true only for fields whose definition parameter is
					// "Percent". All other metadata lookups fall through to the default strategy.
					if ("Percent".equals(fds.getFieldDef(propertyPath).getParameter()) && "isPercent".equals(key))
						return Boolean.TRUE;
					else
						return super.getUserMetadataFor(propertyPath,key);
				}
			}, true);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

}
