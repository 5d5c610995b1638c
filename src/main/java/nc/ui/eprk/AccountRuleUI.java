/*
 * Manages account rule records on top of BaseManagerUI, using the injected accountRule and ruleSet
 * services, which must be set before init or setFieldState run. newFormObject fills defaults for
 * new records, and init and setFieldState narrow the org, plan, account type and rule set
 * reference pickers with where-parts built from the client environment and current form values.
 * afterFieldChanger clears the dependent fields whenever their filters change, and validate
 * rejects a record with all three rule sets filled. onBatchRuleSet opens a rule-type-specific
 * dialog, and onDelete removes the selected rows; both reload the list afterwards.
 */
package nc.ui.eprk;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.AccountRule;
import nc.itf.eprk.RuleSet;
import nc.ui.eprk.dialog.RuleSetDialog;
import nc.ui.eprk.dialog.RuleSet_contrDialog;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;

public class AccountRuleUI extends BaseManagerUI{
	public AccountRule accountRule;
	public RuleSet ruleSet;

	public Object newFormObject() {
		Account_ruleVO vo = new Account_ruleVO();
		// A new record starts with the group plan from ruleSet, normal status flags and the
		// current org.
		vo.setPk_plan(ruleSet.getGroupPlanRef());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}

	@Override
	public void init() {
		super.init();
		String condtion = "";
		// Limits the org picker to sub-orgs of the login org from eprk_v_suborg whose billstatus
		// equals Billstatus.BACK.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+ condtion + ")");
		
		UIRefPane planref = (UIRefPane) getBillForm().getFormComponent("pk_plan");
		// The plan picker is optional on the form; when present it only offers plans of the login
		// org's group org.
		if(planref!=null)
			planref.getRefModel().addWherePart(" pk_org='"+accountRule.getGroup_org(getClientENV().getPk_org())+"'");
	}

	@Override
	public void onSave() {
		super.onSave();
	}

	@Override
	public void validate() {
		// Counts the filled rule set fields; with general and tax set and pk_rule_set empty, i is
		// 2 and saving goes ahead, while all three filled gives 3 and throws.
		int i = 0;
		if (getBillForm().getValue("pk_rule_set_general")!=null) {
			i++;
		}
		if (getBillForm().getValue("pk_rule_set_tax")!=null) {
			i++;
		}
		if (getBillForm().getValue("pk_rule_set")!=null) {
			i++;
		}
		if (i >= 3) {
			throw new BusinessException("[税前账户规则]，[税后账户规则]，[税账户规则]，只能设置其二");
		}
	}

	public String getInitWhere() {
		// 当前登录人管理的下级组织：vo.pk_org in
		// (select sub.pk_org from OrgSub sub where sub.root_org = 当前组织 ...)
		String condtion = " vo.pk_org in (";
		// Base list filter: rows whose pk_org is a sub-org of the login org in OrgSub with
		// billstatus 5.
		condtion += "select sub.pk_org from OrgSub sub where sub.root_org =  '"
				+ getClientENV().getPk_org() + "' and sub.billstatus = 5 ";
		condtion += " ) ";
		return condtion;
	}

	@SuppressWarnings("unchecked")
	public void onBatchRuleSet() {
		JComboBox rule_type_bx = new JComboBox();
		EnumUtil.installEnumCombobox(rule_type_bx, Rule_type.class);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		rule_type_bx.setPreferredSize( new Dimension(200, 25));
		rule_type_bx.setSelectedIndex(0);
		panel.add(rule_type_bx);
        // Cancelling or closing the type prompt returns at once, without the onQuery reload at the
        // end.
        int confirm = JOptionPane.showConfirmDialog(null, panel, "请选择规则类型",  JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,  null );
        if( confirm!=JOptionPane.OK_OPTION){
        	return;
        }
		// Index 0 is preselected above, so a negative index only arises when the combo has no
		// items.
		if(rule_type_bx.getSelectedIndex()<0){ 
			this.show_MSG_DLG("请输入规则类型");
			return;
		}else{
			// Each branch passes the chosen index to the dialog's own type combo and then disables
			// that combo, so the batch run stays on the type picked here.
			if(rule_type_bx.getSelectedItem().equals(Rule_type.CONTR.getShort())){
				final RuleSet_contrDialog obtainDialog = new RuleSet_contrDialog(this);
				BannerDialog.processAutoClose(new RunnableWithReturn() {
					@Override
					public Object run() {
						// For CONTR the index is applied inside BannerDialog.processAutoClose, not
						// directly as in the other branches.
						obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
						return null;
					}
				}, this);
				obtainDialog.getRule_type_bx().setEnabled(false);
				ComponentUtil.center(obtainDialog);
				obtainDialog.setVisible(true);
			}else if(rule_type_bx.getSelectedItem().equals(Rule_type.VEST.getShort())){
				final RuleSetDialog obtainDialog = new RuleSetDialog(this);
				obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
				obtainDialog.getRule_type_bx().setEnabled(false);
				ComponentUtil.center(obtainDialog);
				obtainDialog.setVisible(true);
			}else{
				final RuleSetDialog obtainDialog = new RuleSetDialog(this);
				obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
				obtainDialog.getRule_type_bx().setEnabled(false);
				ComponentUtil.center(obtainDialog);
				obtainDialog.setVisible(true);
			}
		}
		// Runs once the dialog's setVisible call returns, reloading the list to show rows written
		// by the batch dialog.
		this.onQuery();
	}

	// 字段处理（按组织与规则类型设置科目和规则参照的筛选条件，并控制税前/税后规则是否可编辑）
	@Override
	public void setFieldState() {
		// 科目条件：按组织及规则类型筛选
		String account_condition = " 1=1 ";
		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		if (org != null) {
			account_condition += " and pk_org='" + org.getPk() + "'";
		}
		Short rule_type0 = (Short) getBillForm().getValue("rule_type");
		if(rule_type0!=null){
			if(Rule_type.CONTR.getShort().equals(rule_type0)){
				// For CONTR rules, account types with code '2001' are left out.
				account_condition += " and code <> '2001' ";
			}
			if(Rule_type.VEST.getShort().equals(rule_type0)){
				// For VEST rules, account types are restricted by a condition on the leading
				// character of code.
				account_condition += " and substr(code,0,1) in (2) ";
			}
		}
		
		UIRefPane accounttyperef = (UIRefPane) getBillForm().getFormComponent("pk_account_type");
		if (accounttyperef != null) {
			accounttyperef.getRefModel().addWherePart(account_condition);
		}	
		String rule_set_condtion ="rule_kind ="+Rule_kind.RULE.getShort();
		if (org != null) {
			// With org A whose group org is G and rule type 1, this builds "... and (pk_org = 'A'
			// or pk_org='G') and rule_type=1", so org rule sets and group rule sets are both
			// offered.
			rule_set_condtion += " and (pk_org = '" + org.getPk()+"'";
			rule_set_condtion += "  or pk_org='"+accountRule.getGroup_org(org.getPk())+"')";
		}
		Short rule_type = (Short) getBillForm().getValue("rule_type");
		if(rule_type!=null)
			rule_set_condtion +=" and rule_type="+rule_type;
		UIRefPane pk_rule_set = (UIRefPane) getBillForm().getFormComponent("pk_rule_set");
		if (pk_rule_set != null) {
			pk_rule_set.getRefModel().addWherePart(rule_set_condtion);
		}
		UIRefPane pk_rule_set_general = (UIRefPane) getBillForm().getFormComponent("pk_rule_set_general");
		if (pk_rule_set_general != null) {
			pk_rule_set_general.getRefModel().addWherePart(rule_set_condtion);
		}		
		UIRefPane pk_rule_set_tax = (UIRefPane) getBillForm().getFormComponent("pk_rule_set_tax");
		if (pk_rule_set_tax != null) {
			pk_rule_set_tax.getRefModel().addWherePart(rule_set_condtion);
		}	
		// The general and tax rule sets are editable only for CONTR; a null rule type locks them
		// too.
		if (!Rule_type.CONTR.getShort().equals(rule_type)) {
			getBillForm().setFieldEditable("pk_rule_set_general", false);
			getBillForm().setFieldEditable("pk_rule_set_tax", false);
		} else {
			getBillForm().setFieldEditable("pk_rule_set_general", true);
			getBillForm().setFieldEditable("pk_rule_set_tax", true);
		}
	}

	// 联动处理（组织或规则类型发生变化时，将规则置空，科目清空）
	@Override
	public void afterFieldChanger(String fieldName) {
		// Clears the rule sets and account type so that values picked under the old org or type
		// cannot stay on the form under the new filters.
		if (fieldName.equals("pk_org") || fieldName.equals("rule_type")) {
			getBillForm().setValue("pk_rule_set",null);
			getBillForm().setValue("pk_rule_set_general",null);
			getBillForm().setValue("pk_rule_set_tax",null);
			getBillForm().setValue("pk_account_type",null);
		} 
	}
	
	@Override
	public void onEdit() {
		Account_ruleVO vo = (Account_ruleVO)getBillObject();
		// Only VEST rules are checked, and they need pk_org and pk_rule_set set; an exception from
		// canEdit stops the method before super.onEdit.
		if(vo.getRule_type()!=null&&vo.getRule_type().intValue()==Rule_type.VEST.getShort().intValue()){
			accountRule.canEdit(vo.getPk_org().getPk(), Rule_level.ORG_LEVEL.getShort(), vo.getPk_rule_set().getPk());
		}
		super.onEdit();
	}
	
	public String[] getKeyFields(){
		// Fields returned as the record's key: org, account type and rule type together.
		return new String[]{"pk_org", "pk_account_type", "rule_type"};
	}

	@Override
	public void onDelete() {
		Object[] vos = getBillTable().getSelectedObjects();
		if (vos.length == 0)
			return;
		// A non-zero answer cancels; with 3 rows selected the prompt reads "是否确认删除3条记录".
		if (0 != show_YESNO_DLG((vos.length == 1) ? "是否确认删除"
				: ("是否确认删除" + vos.length + "条记录"))) {
			return;
		}
		// All selected rows go to "deleteAll" in one call, then the list is reloaded.
		process("deleteAll", new Object[] { vos });
		onQuery();
	}

}
