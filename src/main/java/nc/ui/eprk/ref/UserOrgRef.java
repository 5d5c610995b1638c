/*
 * Operator reference over a subquery joining sm_user to sm_org, showing user code, user name and
 * owning organisation name. A user appears when their own pk_org is the current organisation. A
 * user also appears when sm_USERORGRATION links them to the current organisation or to
 * organisation '0001'.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.UserRefVO;

/**
 * 操作员参照，含经机构关系关联到当前机构的操作员.
 * 
 */
public class UserOrgRef extends BaseRefModel {

  public UserOrgRef() {
    setDefaultFieldCount(3);

    init();
  }

  @Override
  public String[] getFieldCode() {
    return new String[] {
        "user_code", "user_name", "org_name"
    };
  }

  @Override
  public String[] getFieldName() {
    return new String[] {
        "操作员编码", "操作员名称", "所属机构名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_user";
  }

  @Override
  public String getRefTitle() {
    return "操作员";
  }

  @Override
  public String getTableName() {
    // Each call reads getPk_org() again. For example, for org A the conditions become
    // uor.pk_org='A' or uor.pk_org='0001', or else us.pk_org='A'.
    return new StringBuilder()
        .append("(select us.pk_user pk_user,")
        .append("us.user_code user_code,")
        .append("us.user_name user_name,")
        .append("org.org_name  org_name from sm_user us,sm_org org where us.pk_org=org.pk_org")
        .append(" and (us.pk_user in(select pk_user from sm_USERORGRATION uor where uor.pk_org = '")
        .append(this.getPk_org())
        .append("'")
        .append(" or uor.pk_org = '")
        .append("0001")
        .append("')")
        .append(" or us.pk_org = '")
        .append(this.getPk_org())
        .append("'))")
        .toString();
  }

  private void init() {
    this.setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new UserRefVO();
  }
}
