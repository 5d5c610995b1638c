/*
 * Lists retained-account plans for the current group, showing the incoming plan number and plan
 * name. getTableName builds a subquery that joins each plan to its bank and filters by the
 * client's group_org. getVO copies the selected row into a KeepPlanRefVO with a nested BankRefVO.
 * Every column getVO reads appears in the subquery's select list, and all except in_plan_code are
 * also in the hidden list. A new value therefore has to be added in the constructor, getTableName
 * and getVO together.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;

public class KeepPlanRef extends BaseRefModel {

    public String keep_plan_name;
    public String in_plan_name;
    public String in_trustee_name;
    public String in_admin_name;
    public String in_org_name;
    public BankRefVO in_acc_bank;
    public String other_acc_bank;
    public String in_branch_bank;
    public String province;
    public String city;
    public String account_name;
    public String account_code;

    public KeepPlanRef() {
        // Hides the key and the non-display columns returned by the subquery, including the joined
        // bank columns.
        this.setHiddenFieldCode(new String[] { getPkFieldCode(), "keep_plan_name", "in_trustee_name", "bank_code",
            "bank_name", "pk_bank", "in_assignee_name", "in_admin_name", "in_org_name", "in_plan_name",
            "other_acc_bank", "in_branch_bank", "province",

            "city", "account_name", "account_code" });
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new KeepPlanRefVO();
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        return new String[] { "in_plan_code", "keep_plan_name" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "转入计划号", "保留账户计划名称" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getPkFieldCode()
     */
    @Override
    public String getPkFieldCode() {
        return "pk_keep_plan";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getRefTitle()
     */
    @Override
    public String getRefTitle() {
        return "保留账户计划名称";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getTableName()
     */
    @Override
    public String getTableName() {
        // Read on each call, so the filter uses the group in the client environment at the time
        // the query is built.
        String pk_org = (String) this.getClientENV().getValue("group_org");
        // Example: a group_org of G1 gives ( select t.pk_keep_plan, ... from eprk_keep_plan t
        // inner join eprk_bank eb on t.in_acc_bank = eb.pk_bank where t.pk_org='G1') vo. The inner
        // join drops plans whose in_acc_bank has no row in eprk_bank.
        return new StringBuilder("(").append("  select  t.pk_keep_plan,")
            .append("  t.in_plan_name,").append("  t.in_trustee_name,")
            .append("  eb.bank_name ,").append("eb.pk_bank ,").append("eb.bank_code,")
            .append("  t.account_name,").append(" t.province,").append(" t.account_code,")
            .append("  t.in_branch_bank,").append("   t.keep_plan_name,").append(
                "   t.in_org_name,").append(" t.in_plan_code,").append(
                " t.in_assignee_name,").append("     t.other_acc_bank,").append(
                "   t.in_admin_name ,").append(" t.city ").append(" from eprk_keep_plan t ")
            .append("  inner join eprk_bank eb ").append("  on t.in_acc_bank = eb.pk_bank ")
            .append("  where t.pk_org='").append(pk_org).append("'").append(") vo")
            .toString();
    }

    @Override
    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            KeepPlanRefVO vo = (KeepPlanRefVO) this.createRefDataVO();
            vo.setPk(this.getPkValue());
            vo.setAccount_code((String) this.getValue("account_code"));
            vo.setAccount_name((String) this.getValue("account_name"));

            // Rebuilds the bank reference from the joined bank columns; pk_bank equals the plan's
            // in_acc_bank through the join condition.
            BankRefVO bo = new BankRefVO();
            bo.setName((String) this.getValue("bank_name"));
            bo.setCode((String) this.getValue("bank_code"));
            bo.setPk((String) this.getValue("pk_bank"));
            vo.setIn_acc_bank(bo);
            vo.setIn_admin_name((String) this.getValue("in_admin_name"));
            vo.setIn_branch_bank((String) this.getValue("in_branch_bank"));
            vo.setIn_org_name((String) this.getValue("in_org_name"));
            vo.setIn_plan_name((String) this.getValue("in_plan_name"));
            vo.setIn_trustee_name((String) this.getValue("in_trustee_name"));
            vo.setKeep_plan_name((String) this.getValue("keep_plan_name"));
            // The generic name and code come from the two display columns, keep_plan_name and
            // in_plan_code, which are also stored in their own fields.
            vo.setName((String) this.getValue("keep_plan_name"));
            vo.setCode((String) this.getValue("in_plan_code"));
            vo.setProvince((String) this.getValue("province"));
            vo.setCity((String) this.getValue("city"));
            vo.setOther_acc_bank((String) this.getValue("other_acc_bank"));
            vo.setIn_plan_code((String) this.getValue("in_plan_code"));
            vo.setIn_assignee_name((String) this.getValue("in_assignee_name"));

            return vo;
        } else {
            return null;
        }
    }

}
