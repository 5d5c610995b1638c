/*
 * Manager screen for Draw_sumVO records that carry an attached file. getInitWhere scopes the list
 * through OrgVO in one of two ways, depending on whether the current org is the group org.
 * getBillForm builds the form model once and converts file_name between its displayed text and a
 * blob reference stored in eprk_draw_sum. init points the file_name BlobRefPane at the same table,
 * key column and blob column, and getBusinessProxy returns the pay field.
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
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.itf.eprk.Pay;
import nc.vo.eprk.Draw_sumVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class DrawSumUI extends BaseManagerUI {
    /**
     * Must stay public and keep the name pay: getBusinessProxy looks it up with Class.getField,
     * which finds only public fields.
     */
    public Pay pay;

    public Object newFormObject() {
        Draw_sumVO vo = new Draw_sumVO();
        return vo;
    }

    public String getInitWhere() {
        String condtion = "";
        // For the group org, the list covers orgs whose one_level_org is that org. For any other
        // org, the subquery keeps rows where vo.pk_org is the current org or ov.parent_pk is the
        // current org.
        if (getClientENV().getCurOrg().getPk().equals(getClientENV().getValue("group_org"))) {
            condtion = new StringBuilder("vo.pk_org in ").append("(select ov.pk_org from ").append("OrgVO")
                    .append(" ov ").append("   where ov.one_level_org= ").append("'")
                    .append(getClientENV().getCurOrg().getPk()).append("') ").toString();

        }
        else {
            condtion = new StringBuilder("vo.pk_org in ").append("(select ov.pk_org from ").append("OrgVO")
                    .append(" ov ").append("   where (vo.pk_org=").append("'")
                    .append(getClientENV().getCurOrg().getPk()).append("'").append(" or ov.parent_pk.pk = ")
                    .append("'").append(getClientENV().getCurOrg().getPk()).append("') ").append(") ").toString();
        }
        return condtion;
    }

    public String[] getKeyFields() {
        return new String[] {"pk_org" };
    }

    @Override
    public void init() {
        super.init();
        // These names must match the ones given to ToPub_blobRefVOConverter in getBillForm.
        BlobRefPane blobRefPane = (BlobRefPane) getBillForm().getFormComponent("file_name");
        blobRefPane.setTable_name("eprk_draw_sum");
        blobRefPane.setBlob_fieldName("file_blob");
        blobRefPane.setPk_fieldName("pk_draw_sum");
        // Called only for its effect; the returned panel is discarded.
        this.getQueryCardPanel();
    }

    @Override
    public BillForm getBillForm() {
        // Built on the first call and cached in billForm, so later calls return the same form.
        if (billForm == null) {
            // 获取FieldDefSource
            FieldDefSource fds = getBillDef().getFieldDefSources()[0];

            // 获取FormDef
            FormDef formDef = getBillDef().getFormDefs()[0];

            // 创建一个新的单据单表实例

            AbstractValueObject initObject = (AbstractValueObject) newFormObject();
            initObject.setPrimaryKey("temp");

            DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);

            formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));

            // file_name is shown as text through the file_bytes property. On the way back it
            // becomes a blob reference keyed by pk_draw_sum, in column file_blob of eprk_draw_sum.
            formModel.registerPropertyConverter("file_name", new Pub_blobRefVOToStringConverter(formModel, "file_bytes"),
                    new ToPub_blobRefVOConverter(formModel, "eprk_draw_sum", "pk_draw_sum", "file_blob"));

            BillRuleSource billRuleSource = createRulesSource();

            billRuleSource.setFieldDefSource(fds);

            RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);

            formModel.setValidator(rulesValidator);

            billForm = new BillForm(formDef, fds, formModel, this);
        }

        return billForm;
    }

    @Override
    public BaseBusiness getBusinessProxy() {
        String businessName = "pay";
        try {
            // Any reflection failure, such as a renamed or non-public field, is rethrown wrapped
            // in a RuntimeException.
            return (BaseBusiness) this.getClass().getField(businessName).get(this);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
