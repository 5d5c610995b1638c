/*
 * Runs the plan-contract maintenance screen on top of the base manager UI, producing empty
 * Plan_contractVO records for new entries. The plan references on the query panel and the bill
 * form, and the initial list query, are all limited to organizations linked to the current user
 * through the user-group table. Picking a plan copies that plan's organization onto the contract.
 * The bill form is built lazily once, wiring a converter pair for the contract file field and a
 * rules validator. validate adds a date-order check after the base checks.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.lang.UFDate;

import nc.itf.eprk.PlanContract;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.Plan_contractVO;
import nc.vo.eprk.refvo.PlanRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class PlanContractUI extends BaseManagerUI {

	/**
	 * Service used by afterFieldChanger to load the selected plan; it must be set before a plan
	 * can be picked.
	 */
	public PlanContract planContract;

	@Override
	public Object newFormObject() {
		Plan_contractVO vo = new Plan_contractVO();
		return vo;
	}

	@Override
	public void init() {
		super.init();
		String pk_user = getClientENV().getCurUser().getPk();
		UIRefPane queryplan = (UIRefPane) getQueryCardPanel().getFieldJComponent("pk_plan");
		// Both plan references get the same user-group subquery, so the query panel and the bill
		// form offer the same plans.
		queryplan.getRefModel().addWherePart(
				" pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"
						+ pk_user + "')");
		UIRefPane pk_plan = (UIRefPane) getBillForm().getFormComponent("pk_plan");
		pk_plan.getRefModel().addWherePart(
				"pk_org in (select pk_org from eprk_user_group t where t.pk_user='" + pk_user
						+ "')");

		// The file pane is pointed at the contract table, its key column and the path column, so
		// it can locate the record's file.
		BlobRefPane filename = (BlobRefPane) getBillForm().getFormComponent(
				"contract_file_name");
		filename.setTable_name("eprk_plan_contract");
		filename.setBlob_fieldName("null");// 表中没有blob类型字段
		filename.setPk_fieldName("pk_plan_contract");
		filename.setFile_path("contract_file_path");

	}

	@Override
	public String getInitWhere() {
		String pk_user = getClientENV().getCurUser().getPk();
		// Unlike the SQL in init, this filter names the entity UserGroupVO and the alias vo rather
		// than the table name.
		String where = " vo.pk_org in (select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '"
				+ pk_user + "') ";
		return where;
	}

	@Override
	public void afterFieldChanger(String fieldName) {
		// Runs only when pk_plan was changed to a non-null value; clearing the plan leaves pk_org
		// unchanged.
		if ("pk_plan".equals(fieldName)
				&& getBillForm().getValue("pk_plan") != null) {
			Plan_contractVO vo = (Plan_contractVO) getBillForm().getFormObject();
			PlanRefVO pl = (PlanRefVO) getBillForm().getValue("pk_plan");
			// The full PlanVO is loaded by the reference's key so that its organization can be
			// copied onto the contract.
			PlanVO plan = (PlanVO) planContract.load(PlanVO.class, pl.getPk());
			vo.setPk_org(plan.getPk_org().getPk());
		}
	}

	@Override
	public BillForm getBillForm() {
		// Built on the first call and cached in billForm; later calls return the same form.
		if (billForm == null) {
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];

			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
					.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// The file name field is shown as a string built with contract_file_bytes, and edits
			// convert back into a blob reference for eprk_plan_contract keyed by pk_plan_contract.
			formModel.registerPropertyConverter(
					"contract_file_name",
					new Pub_blobRefVOToStringConverter(formModel,
							"contract_file_bytes"),
					new ToPub_blobRefVOConverter(formModel,
							"eprk_plan_contract", "pk_plan_contract",
							"null"));
			// The rules source receives the same field definitions as the face source, so labels
			// and validation share one definition set.
			BillRuleSource billRuleSource = createRulesSource();
			((BillRuleSource) billRuleSource).setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

	@Override
	public void validate() throws BusinessException {
		super.validate();
		Plan_contractVO vo = (Plan_contractVO) getBillForm().getFormObject();
		String start = vo.getContract_effect_date();
		String end = vo.getContract_expiry_date();
		// Checks only when both dates are non-blank; equal dates pass because only a start after
		// the end throws.
		if (StringUtils.isNotBlank(start) && StringUtils.isNotBlank(end)) {
			UFDate startDate = new UFDate(start);
			UFDate endDate = new UFDate(end);
			if (startDate.after(endDate)) {
				throw new BusinessException("【合同生效日期】 不能大于 【合同终止日期】！");
			}
		}
	}
}
