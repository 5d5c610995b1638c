/*
 * Query screen for batch-confirmation records of the current organisation, each with three file
 * attachments stored as blobs in table eprk_business_batchconfirm. getBillForm builds the form
 * model once and registers a converter pair per attachment. init points the matching BlobRefPane
 * components at the same table, blob and key columns, then runs the first query. Queries go
 * through the injected BusinessBatchconfirm proxy, with condition SQL built by buildQueryWhere.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.query.ConditionVO;

import nc.itf.eprk.BusinessBatchconfirm;
import nc.vo.eprk.Business_batchconfirmVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

/**
 * 批量确认查询
 */
public class BusinessBatchconfirmQueryUI extends BaseManagerUI {

	public BusinessBatchconfirmQueryUI() {
		super();
	}

	public BusinessBatchconfirm businessBatchconfirm;

	@Override
	public Object newFormObject() {
		Business_batchconfirmVO vo = new Business_batchconfirmVO();
		return vo;
	}

	/**
	 * 业务代理跳转
	 */
	@Override
	public BaseBusiness getBusinessProxy() {
		// Every data call the base class makes reaches the injected service through this proxy.
		return this.businessBatchconfirm;
	}

	/**
	 * 覆写init
	 */
	@Override
	public void init() {
		// Each pane's table, blob column and key column must agree with the converters registered
		// in getBillForm for the same field.
		BlobRefPane refPane = (BlobRefPane) this.getBillForm().getFormComponent("processfail_filename");
		refPane.setTable_name("eprk_business_batchconfirm");
		refPane.setBlob_fieldName("processfail_blob");
		refPane.setPk_fieldName("pk_business_batchconfirm");
		
		BlobRefPane confirmrefPane = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename");
		confirmrefPane.setTable_name("eprk_business_batchconfirm");
		confirmrefPane.setBlob_fieldName("confirm_blob");
		confirmrefPane.setPk_fieldName("pk_business_batchconfirm");
		
		BlobRefPane confirmrefPane2 = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename2");
		confirmrefPane2.setTable_name("eprk_business_batchconfirm");
		confirmrefPane2.setBlob_fieldName("confirm_blob2");
		confirmrefPane2.setPk_fieldName("pk_business_batchconfirm");
		
		// The query runs last, so the list fills only after the attachment panes are configured.
		onQuery();
	}

	/**
	 * 重写表单对象
	 */
	@Override
	public BillForm getBillForm() {
		// The form is built once and cached, and later calls, including init's, reuse it.
		if (billForm == null) {
			FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];
			FormDef formDef = this.getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) this.newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each attachment field gets a pair: one converter shows the blob reference as text
			// via its bytes property, the other turns edits back into a blob reference on the
			// given table, key column and blob column.
			formModel.registerPropertyConverter("processfail_filename", new Pub_blobRefVOToStringConverter(formModel,
					"processfail_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm",
							"pk_business_batchconfirm", "processfail_blob"));
			formModel.registerPropertyConverter("confirm_filename", new Pub_blobRefVOToStringConverter(formModel,
					"confirm_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm",
							"pk_business_batchconfirm", "confirm_blob"));
			formModel.registerPropertyConverter("confirm_filename2", new Pub_blobRefVOToStringConverter(formModel,
					"confirm_blobbytes2"), new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm",
							"pk_business_batchconfirm", "confirm_blob2"));
			// Validation rules come from the same field definitions as the form faces.
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

	/**
	 * 查询
	 */
	@Override
	public String getInitWhere() {
		// Limits the list to rows whose pk_org equals the client's current org key.
		return new StringBuilder(" vo.pk_org = '").append(this.getClientENV().getPk_org()).append("' ").toString();
	}
	
	
	/**
	 * 查询逻辑
	 */
	public QueryCardPanel getQueryCardPanel() {
		// The panel is created only on the first call, and only when the bill definition has a
		// query definition; otherwise the cached value, possibly null, is returned.
		if ((this.queryCard == null) && (this.billDef.getQueryDefs() != null) && (this.billDef.getQueryDefs().length > 0)) {
			QueryDef def = this.billDef.getQueryDefs()[0];
			if (def != null) {
				this.queryCard = new QueryCardPanel(def, 2, this.getClientENV().getPk_org()) {
					// The anonymous subclass routes where-clause building through buildQueryWhere.
					protected String getWhereSQL(ConditionVO[] conditions) {
						return buildQueryWhere(conditions);
					}
				};
			}
		} else {
			return this.queryCard;
		}
		return this.queryCard;
	}

	private String buildQueryWhere(ConditionVO[] conditions) {
		// Returns null with no conditions; otherwise the fragments are joined behind " 1 = 1 ".
		if ((conditions == null) || (conditions.length == 0)) {
			return null;
		}
		String str = "";
		for (int i = 0; i < conditions.length; i++) {
			if (conditions[i].getFieldCode().equals("vo.pk_business_sum.pk_businesstype")) {
				// For this business-type value, the condition's own SQL is replaced by a filter on
				// confirm_filename starting with J.
				if ("00000ZHIFU".equals(conditions[i].getValue())) {
					// 支付类型
					str = str + (" and vo.confirm_filename like 'J%' ");
				}else{
					str = str + conditions[i].getSQLStr();
				}
			} else {
				String oldfieldcode = conditions[i].getFieldCode();
				// Field codes get "vo." only while the SQL is generated and are restored
				// afterwards, so a condition on name renders as vo.name while the caller's
				// ConditionVO keeps name.
				if (!conditions[i].getFieldCode().startsWith("vo.")) {
					conditions[i].setFieldCode("vo." + conditions[i].getFieldCode());
				}
				str = str + conditions[i].getSQLStr();
				conditions[i].setFieldCode(oldfieldcode);
			}

		}
		str = " 1 = 1 " + str;
		return str;
	}

}
