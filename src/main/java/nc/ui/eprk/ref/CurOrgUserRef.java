/*
 * Reference model listing operators from sm_user who belong to the organization that getPk_org
 * returns, joined to sm_org for the organization name. Users show code, user name and organization
 * name, with the pk_user key hidden.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.UserRefVO;

public class CurOrgUserRef extends BaseRefModel {

    public CurOrgUserRef() {
        setDefaultFieldCount(3);
        init();
    }

    public String[] getFieldCode() {
        return new String[]{"user_code", "user_name", "org_name"};
    }

    public String[] getFieldName() {
        return new String[]{"操作员编码", "操作员名称", "所属机构名称"};
    }

    public String getPkFieldCode() {
        return "pk_user";
    }

    public String getRefTitle() {
        return "操作员";
    }

    public String getTableName() {
        String org = this.getPk_org();
        String orgCondition = "1=1";
        // 只取当前机构的操作员
        orgCondition = new StringBuilder(" org.pk_org='").append(org).append("'").toString();

        // The subquery also returns pk_org and user_role, which are not among the shown columns.
        String sql = new StringBuilder("(select us.pk_org, us.pk_user pk_user,us.user_code user_code,us.user_name user_name,org.org_name org_name,us.user_role from sm_user us,sm_org org where us.pk_org=org.pk_org and ")
              .append(orgCondition).append(")").toString();
        return sql;
    }

    private void init() {
        setHiddenFieldCode(new String[]{getPkFieldCode()});
    }

    public AbstractRefDataVO createRefDataVO() {
        return new UserRefVO();
    }
}
