/*
 * Drives the maintenance screen for rule-set records, which are either parameters or rules, and
 * keeps their dependent form fields consistent during editing. Field edits arrive through
 * afterFieldChanger, which clears or defaults related fields and then re-derives sum level and
 * roll-up mode. setFieldState sets editability and switches the validation context through
 * resetAllowNull. A derived value model over rule_kind, rule_level and if_sum notifies
 * propertyChange, which reloads the preceding parameters into the formula editor and defaults the
 * total scope. On save, the expression's parameter map is joined into the record before the base
 * save runs.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.util.foundation.FormulaUtils;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import nc.itf.eprk.AccountRule;
import nc.itf.eprk.RuleSet;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.If_sum;
import nc.vo.eprk.enumtype.Param_sum_scope;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.enumtype.Up_level_mode;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.MethodInvokingDerivedValueModel;
import org.springframework.rules.Rules;

@SuppressWarnings("deprecation")
public class RuleSetUI extends BaseManagerUI implements PropertyChangeListener {
	/**
	 * ruleSet and accountRule are read here but not assigned anywhere in this class, so they must
	 * be set before init, field changes or editing.
	 */
	public RuleSet ruleSet;
	public ValueModel rule_addChangeModel;
	public AccountRule accountRule;

	/**
	 * Builds the blank record for a new entry: normal bill and data status, the group plan from
	 * ruleSet, and the client's current organisation as owner.
	 */
	public Object newFormObject() {

		Rule_setVO rule = new Rule_setVO();
		rule.setPk_plan(ruleSet.getGroupPlanRef());
		rule.setBillstatus(Billstatus.NORMAL.getShort());
		rule.setDatastatus(Datastatus.NORMAL.getShort());
		rule.setPk_org(getClientENV().getCurOrg());
		return rule;
	}

	@Override
	public void init() {
		super.init();
		getBillForm().getFormObject();

		// Casting through Object lets the compiler accept the cast whatever the declared component
		// type. It still fails at runtime if the rule_expression component is not a
		// FormulaRefPane.
		FormulaRefPane frp = (FormulaRefPane) (Object) getBillForm().getFormComponent("rule_expression");
		frp.setBusinesstype("Person");
		// The derived model is built and listened to once, so any later change to its three source
		// fields reaches propertyChange.
		rule_addChangeModel = rule_addChangeModel();
		rule_addChangeModel.addValueChangeListener(this);

		// 汇总层次数多
		JComboBox MylocalMaterJComboBox = (JComboBox) getBillForm().getFormComponent("sum_level");
		// The sum-level drop-down gets its choices here, from the short bounds 1 and 11.
		ComboBoxUtil.setItems(MylocalMaterJComboBox, (short) 1, (short) 11);

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events from the derived kind/level/total model are handled. The parameter list is
		// reloaded first so the formula editor matches the new combination, and then the total
		// scope is defaulted.
		if (evt.getSource().equals(rule_addChangeModel)) {
			addRule_parameter();
			setParam_sum_scopeOrgOnly();
		}
	}

	@Override
	public void onSave() {
		FormulaRefPane frp = (FormulaRefPane) (Object) getBillForm().getFormComponent("rule_expression");
		// The form is committed before the record is read, so the bean holds the latest edits when
		// the name and expression are checked.
		getBillForm().commit();
		Rule_setVO rule = (Rule_setVO) getBillForm().getFormObject();
		// Rejects names outside the character classes allowed by PublicCheck bound 3, which the
		// message describes as English letters and Chinese characters.
		if (!PublicCheck.inLimitBounds(rule.getRule_name(), 3)) {
			throw new BusinessException("[规则名称]只能由英文和汉字组成");
		}
		String rule_str = (String) getBillForm().getValue("rule_expression");
		Map properties = frp.getPropertie();
		// The resulting map is keyed by parameter name, with each value read as that parameter's
		// value name. The editor's property map is used to resolve it.
		Map map = FormulaUtils.getFormularParamMap(rule_str, properties);
		Short rule_kind = (Short) getBillForm().getValue("rule_kind");
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind)) {
			Short if_sum = (Short) getBillForm().getValue("if_sum");
			if (If_sum.NO.getShort().equals(if_sum)) {
				// 否
				Iterator ite = map.keySet().iterator();
				while (ite.hasNext()) {
					String paramName = (String) ite.next();
					String param_valueName = (String) map.get(paramName);

					param_valueName.startsWith("p_");
				}

			} else {
				Iterator ite = map.keySet().iterator();
				while (ite.hasNext()) {
					String paramName = (String) ite.next();
					String param_valueName = (String) map.get(paramName);

				}
			}
		}
		// Stores the joined key-values for every rule kind, then runs the base save, so the
		// persisted record carries them.
		rule.setRule_key_values(FormulaUtils.joinKeyValues(map));
		super.onSave();
	}

	/**
	 * Initial list filter: records whose organisation is listed in OrgSub under the client's root
	 * organisation with bill status BACK.
	 */
	public String getInitWhere() {
		String condtion = "";
		condtion = " vo.pk_org in(select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org() + "' " + "and sub.billstatus = "
				+ Billstatus.BACK.getShort() + ")";

		return condtion;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterFieldChanger(String fieldName) {
		// Changing the kind clears type, total flag, scope and expression. Outside a group
		// organisation, the level is then fixed to organisation level.
		if (fieldName.equals("rule_kind")) {
			// 清空所有查询项目
			getBillForm().setValue("rule_type", null);
			getBillForm().setValue("if_sum", null);
			getBillForm().setValue("param_sum_scope", null);
			getBillForm().setValue("rule_expression", null);

			if (!Boolean.TRUE.equals(getClientENV().getValue("isGroupOrg"))) {
				// 非集团组织
				getBillForm().setValue("rule_level", Rule_level.ORG_LEVEL.getShort());
			}
		} else if (fieldName.equals("rule_level")) {

		} else if (fieldName.equals("if_sum")) {
			// YES defaults the scope to ORG, but only for non-group organisations. NO clears the
			// scope.
			Short if_sum = (Short) getBillForm().getValue("if_sum");
			if (If_sum.YES.getShort().equals(if_sum)) {
				// 是
				if (!Boolean.TRUE.equals(getClientENV().getValue("isGroupOrg"))) {
					// 非集团组织
					getBillForm().setValue("param_sum_scope", Param_sum_scope.ORG.getShort());

				}

			}
			if (If_sum.NO.getShort().equals(if_sum)) {
				// 否
				getBillForm().setValue("param_sum_scope", null);

			}
		} else if (fieldName.equals("pk_org")) {
			// The chosen organisation fixes the level. The client's group organisation gives group
			// level, and any other organisation gives organisation level; the field is locked in
			// both cases. The parameter list and scope default are then refreshed, because both
			// depend on the level.
			OrgRefVO pk_org = (OrgRefVO) getBillForm().getValue("pk_org");
			if (pk_org != null) {

				if (pk_org.getPk().equals(ruleSet.getGroup_org(getClientENV().getPk_org()))) {
					getBillForm().setValue("rule_level", Rule_level.GROUP_LEVEL.getShort());
					getBillForm().setFieldEditable("rule_level", false);

				} else {
					getBillForm().setValue("rule_level", Rule_level.ORG_LEVEL.getShort());
					getBillForm().setFieldEditable("rule_level", false);

				}

				// 刷新查询参数
				addRule_parameter();
				// 对于公司工厂级别的查询参数，总额只能是本级
				setParam_sum_scopeOrgOnly();
			}
		}
		// 出现“总额范围”为指定级次，需要根据“指定级次”设置“汇总级次”、“上卷方式”
		if (fieldName.equals("param_sum_scope") || fieldName.equals("pk_org") || fieldName.equals("if_sum") || fieldName.equals("rule_kind")) {
			// 属于指定级次级次变化
			aftersumLevelRelatedChanged();
		}
	}

	/**
	 * Sum level and roll-up mode only apply when the scope is SPEC_LEVEL. When scope,
	 * organisation, total flag and rule kind are all set and the scope is SPEC_LEVEL, only empty
	 * fields are filled: sum level from the organisation's org_level, loaded through the business
	 * proxy, and roll-up mode with ZERO. In every other case both fields are cleared. Example:
	 * org_level 3, SPEC_LEVEL scope and empty sum level gives sum level 3.
	 */
	public void aftersumLevelRelatedChanged() {
		Short sum_scope = (Short) getBillForm().getValue("param_sum_scope");
		OrgRefVO pk_org = (OrgRefVO) getBillForm().getValue("pk_org");
		Short if_sum = (Short) getBillForm().getValue("if_sum");
		Short rule_level = (Short) getBillForm().getValue("rule_kind");
		if (sum_scope != null && pk_org != null && if_sum != null && rule_level != null) {
			// 都不能为空
			if (Param_sum_scope.SPEC_LEVEL.getShort().equals(sum_scope)) {
				// 将其汇总级次为该组织的组织级次
				OrgVO org = (OrgVO) getBusinessProxy().load(OrgVO.class, pk_org.getPk());
				Short org_level = org.getOrg_level();
				if (getBillForm().getValue("sum_level") == null) {
					getBillForm().setValue("sum_level", org_level);

				}
				if (getBillForm().getValue("up_level_mode") == null) {
					getBillForm().setValue("up_level_mode", Up_level_mode.ZERO.getShort());

				}
			} else {
				getBillForm().setValue("sum_level", null);
				getBillForm().setValue("up_level_mode", null);
			}
		} else {
			getBillForm().setValue("sum_level", null);
			getBillForm().setValue("up_level_mode", null);
		}
	}

	/**
	 * 出现集团级次的参数，总额范围默认集团
	 **/
	private void setParam_sum_scopeOrgOnly() {
		// Returns at once on a non-editable form, so viewing a record does not change its values.
		if (!getBillForm().isEditable()) {
			return;
		}
		Short rule_kind = (Short) getBillForm().getValue("rule_kind");
		Short if_sum = (Short) getBillForm().getValue("if_sum");
		Short rule_level = (Short) getBillForm().getValue("rule_level");
		// 参数项为工厂级次，且为总额参数时，“总额范围”只能为本级
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind) && If_sum.YES.getShort().equals(if_sum)
				&& Rule_level.ORG_LEVEL.getShort().equals(rule_level)) {
			// An organisation-level total parameter is forced to ORG scope, overriding any earlier
			// choice.
			getBillForm().setValue("param_sum_scope", Param_sum_scope.ORG.getShort());

		}

		// The scope is re-read because the step above may have just set it. A still-empty scope on
		// a total with a known level is then defaulted: GROUP for group level, ORG otherwise.
		Short param_sum_scope = (Short) getBillForm().getValue("param_sum_scope");
		if (If_sum.YES.getShort().equals(if_sum) && (rule_level != null) && (param_sum_scope == null)) {

			// 总额参数，默认集团规则是总额框为集团
			if (Rule_level.GROUP_LEVEL.getShort().equals(rule_level)) {
				getBillForm().setValue("param_sum_scope", Param_sum_scope.GROUP.getShort());
			} else {
				// 其他规则默认总额为本级
				getBillForm().setValue("param_sum_scope", Param_sum_scope.ORG.getShort());
			}
		}
	}

	/** 表头编辑：增加系统内置参数等(目的即为现在的默认上下文组织) */
	public void addRule_parameter() {
		Short rule_kind = (Short) getBillForm().getValue("rule_kind");
		Short rule_level = (Short) getBillForm().getValue("rule_level");
		Short if_sum = (Short) getBillForm().getValue("if_sum");
		Integer bill_number = ((Rule_setVO) getBillForm().getFormObject()).getParse_order();
		OrgRefVO ovo = (OrgRefVO) getBillForm().getValue("pk_org");

		// Nothing is reloaded until an organisation is chosen.
		if (ovo == null) {
			return;
		}
		String pk_org = ovo.getPk();
		Rule_setVO[] rule;
		// A parameter queries with the record's parse order, using group level if the parameter is
		// group-level and organisation level otherwise. A rule passes no parse order and uses
		// organisation level. The result replaces the formula editor's available parameters.
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind)) {

			// 前面规则及默认规则
			Short rule_Level_condition = Rule_level.GROUP_LEVEL.getShort().equals(rule_level) ? Rule_level.GROUP_LEVEL.getShort() : Rule_level.ORG_LEVEL.getShort();

			rule = ruleSet.getPreParameters(pk_org, bill_number, rule_Level_condition);

		} else {

			// 取本级
			Short rule_Level_condition = Rule_level.ORG_LEVEL.getShort();

			rule = ruleSet.getPreParameters(pk_org, null, rule_Level_condition);
		}
		FormulaRefPane frp = (FormulaRefPane) (Object) getBillForm().getFormComponent("rule_expression");
		frp.setRuleParameter(rule);
	}

	@Override
	public void setFieldState() {
		// Recomputes editability from current values. Parameters may edit total flag and scope but
		// not rule type, and rules the reverse; the later checks then narrow or adjust this.
		Short rule_kind = (Short) getBillForm().getValue("rule_kind");
		Short rule_level = (Short) getBillForm().getValue("rule_level");
		Short if_sum = (Short) getBillForm().getValue("if_sum");
		// 判断是否为参数项功能
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind)) {
			getBillForm().setFieldEditable("if_sum", true);
			getBillForm().setFieldEditable("rule_type", false);
			getBillForm().setFieldEditable("rule_level", true);
			getBillForm().setFieldEditable("param_sum_scope", true);
		} else {
			// 否则为规则
			getBillForm().setFieldEditable("if_sum", false);
			getBillForm().setFieldEditable("rule_type", true);
			getBillForm().setFieldEditable("rule_level", true);
			getBillForm().setFieldEditable("param_sum_scope", false);

		}

		// 非集团组织
		if (!Boolean.TRUE.equals(getClientENV().getValue("isGroupOrg"))) {
			// Outside a group organisation, the level is locked.
			getBillForm().setFieldEditable("rule_level", false);
		}

		// 【是否总额】为否时，“总额范围”不可编辑

		if (Rule_kind.PARAMETER.getShort().equals(rule_kind) && If_sum.NO.getShort().equals(if_sum)) {

			getBillForm().setFieldEditable("param_sum_scope", false);
		}
		// 是总额并且工厂级次的参数总额只能为本级
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind) && If_sum.YES.getShort().equals(if_sum) && Rule_level.ORG_LEVEL.getShort().equals(rule_level)) {

			getBillForm().setFieldEditable("param_sum_scope", false);
		}
		// 只有总额范围为指定级次时，汇总级次和上卷方式才可以编辑
		Short sum_scope = (Short) getBillForm().getValue("param_sum_scope");
		// Matches aftersumLevelRelatedChanged, which clears these two fields whenever the scope is
		// not SPEC_LEVEL.
		if (Param_sum_scope.SPEC_LEVEL.getShort().equals(sum_scope)) {
			getBillForm().setFieldEditable("sum_level", true);
			getBillForm().setFieldEditable("up_level_mode", true);

		} else {
			
			getBillForm().setFieldEditable("sum_level", false);
			getBillForm().setFieldEditable("up_level_mode", false);
		}
		// 过滤只显示子级组织
		String condtion = "";
		// Limits the organisation reference to rows of eprk_v_suborg under the client's root
		// organisation with bill status BACK. The where part is added on every call of this
		// method.
		condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' " + "and sub.billstatus = "
				+ Billstatus.BACK.getShort();
		UIRefPane org = (UIRefPane) getBillForm().getFormComponent("pk_org");
		org.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		OrgRefVO ovo = (OrgRefVO) getBillForm().getValue("pk_org");
		if (ovo != null) {
			// Uses the same level derivation as an organisation change, so a record shown with an
			// organisation also gets the matching, locked level.
			if (ovo.getPk().equals(ruleSet.getGroup_org(getClientENV().getPk_org()))) {
				getBillForm().setValue("rule_level", Rule_level.GROUP_LEVEL.getShort());
				getBillForm().setFieldEditable("rule_level", false);

			} else {
				getBillForm().setValue("rule_level", Rule_level.ORG_LEVEL.getShort());
				getBillForm().setFieldEditable("rule_level", false);

			}

		}
		// The validation context is switched before the base state refresh runs.
		resetAllowNull();
		super.setFieldState();
	}

	/**
	 * Chooses the validation context id: sum_parameter_level for a total parameter with SPEC_LEVEL
	 * scope, sum_parameter for other total parameters, parameter for parameters whose total flag
	 * is not YES, rule for rules, and null otherwise. The ids match those served by
	 * ThisBillRuleSource.getRules. Old messages are cleared and the form is revalidated, so
	 * required markers follow the new context at once.
	 */
	private void resetAllowNull() {
		if (!getBillForm().isEditable()) {
			return;
		}
		Short rule_kind = (Short) getBillForm().getValue("rule_kind");
		DefaultFormModel formModel = (DefaultFormModel) getBillForm().getFormModel();
		Short if_sum;
		if (Rule_kind.PARAMETER.getShort().equals(rule_kind)) {
			// 参数项
			if_sum = (Short) getBillForm().getValue("if_sum");
			if (If_sum.YES.getShort().equals(if_sum)) {
				// 总额是
				Short param_sum_scope = (Short) getBillForm().getValue("param_sum_scope");
				if (Param_sum_scope.SPEC_LEVEL.getShort().equals(param_sum_scope)) {
					((RulesValidator) formModel.getValidator()).setRulesContextId("sum_parameter_level");

				} else {
					// 重设规则
					((RulesValidator) formModel.getValidator()).setRulesContextId("sum_parameter");
				}

			} else {
				// 总额否
				((RulesValidator) formModel.getValidator()).setRulesContextId("parameter");
			}

		} else if (Rule_kind.RULE.getShort().equals(rule_kind)) {
			// 规则则规则类型均不能为空
			((RulesValidator) formModel.getValidator()).setRulesContextId("rule");
		} else {
			((RulesValidator) formModel.getValidator()).setRulesContextId(null);
		}

		((RulesValidator) formModel.getValidator()).clearMessages();
		formModel.validate();
	}

	/**
	 * Declares rule_kind as the only key field to the base class.
	 */
	public String[] getKeyFields() {
		return new String[] { "rule_kind" };
	}

	/** 当【规则类型】、【是否总额】、【规则层次】中任一字段发生改变时，触发公式编辑器更新 */
	public ValueModel rule_addChangeModel() {
		// The derived model calls rule_add_factors reflectively with these values in this order,
		// so the array must match that method's parameter order.
		String[] fields = new String[] { "rule_kind", "rule_level", "if_sum" };
		ValueModel[] vms = new ValueModel[fields.length];
		for (int i = 0; i < vms.length; i++) {
			vms[i] = getBillForm().getValueModel(fields[i]);
		}
		ValueModel vm = new MethodInvokingDerivedValueModel(this, "rule_add_factors", vms);
		return vm;
	}

	/**
	 * Concatenates the three values into one string that changes when any of them changes. A null
	 * value appears as the text null. Example: kind 1, level 2 and no total flag give "12null".
	 */
	public String rule_add_factors(Short rule_kind, Short rule_level, Short is_sum) {
		return new StringBuilder().append(rule_kind).append(rule_level).append(is_sum).toString();
	}

	// 按上下文切换的校验规则，包括必填项
	@Override
	public BillRuleSource createRulesSource() {
		// Validation rules are built from the first field source of the bill definition.
		return new ThisBillRuleSource(getBillDef().getFieldDefSources()[0]);
	}

	/**
	 * Serves four extra rule sets by context id on top of the base rules. The two sum contexts
	 * require only their own fields: the scope, or the sum level and roll-up mode.
	 */
	private class ThisBillRuleSource extends BillRuleSource {
		private Rules parameter_rules = new Rules();
		private Rules rule_rules = new Rules();
		private Rules sum_parameter = new Rules();
		private Rules sum_parameter_level = new Rules();

		@SuppressWarnings("unchecked")
		public ThisBillRuleSource(FieldDefSource fds) {
			// Calls the superclass version directly, not the override below, and then adds each
			// context's required fields.
			super.initByFieldSource(fds);
			parameter_rules.add("if_sum", required());
			rule_rules.add("rule_type", required());
			sum_parameter.add("param_sum_scope", required());

			sum_parameter_level.add("sum_level", required());
			sum_parameter_level.add("up_level_mode", required());
		}

		@SuppressWarnings("unchecked")
		@Override
		public org.springframework.rules.Rules getRules(Class bean, String id) {
			// Any id other than the four known ones is passed to the base class.
			if ("parameter".equals(id)) {
				return parameter_rules;
			} else if ("rule".equals(id)) {
				return rule_rules;
			} else if ("sum_parameter".equals(id)) {
				return sum_parameter;
			} else if ("sum_parameter_level".equals(id)) {
				return sum_parameter_level;
			} else {
				return super.getRules(bean, id);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void initByFieldSource(FieldDefSource fieldDefSource) {
			// When this override is called, each not-nullable field is required in the base set
			// and in the parameter and rule sets.
			if (fieldDefSource == null)
				return;
			org.springframework.rules.Rules rules = this.rules;
			for (int i = 0; i < fieldDefSource.getFieldDefs().length; i++) {
				FieldDef fd = fieldDefSource.getFieldDefs()[i];

				if (!fd.isAllowNull()) {
					rules.add(fd.getField(), required());
					parameter_rules.add(fd.getField(), required());
					rule_rules.add(fd.getField(), required());

				}
			}
		}
	}

	/** 归属类规则修改前校验是否允许修改 */
	@Override
	public void onEdit() {
		// For a rule of type VEST, accountRule.canEdit is consulted with the organisation key,
		// level and record key before the base edit starts.
		Rule_setVO rs = (Rule_setVO) (Object) getBillObject();
		if (rs.getRule_kind().equals(Rule_kind.RULE.getShort()) && rs.getRule_type().equals(Rule_type.VEST.getShort())) {

			accountRule.canEdit(rs.getPk_org().getPk(), rs.getRule_level(), rs.getPk_rule_set());

		}
		super.onEdit();
	}

	/**
	 * Shows the stored expression in a read-only, scrollable 360 by 120 pane inside an information
	 * dialog, tinted with the enclosing frame's background.
	 */
	public void onDetail() {
		Rule_setVO rv = (Rule_setVO) (Object) getBillObject();

			JEditorPane editpane = new JEditorPane();
			editpane.setText(rv.getRule_expression());
			editpane.setEditable(false);
			editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
			editpane.setPreferredSize(new Dimension(360, 120));
			JScrollPane jspane = new JScrollPane(editpane);
			jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			JOptionPane.showMessageDialog(this, jspane, "规则信息", JOptionPane.INFORMATION_MESSAGE);

	}
}
