/*
 * Operator reference over a subquery joining sm_user and sm_org, showing user code, user name and
 * organisation name, with isSelectAll answering true. getTableName rebuilds the subquery on each
 * call from getPk_org() and picks its extra condition from that value.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.UserRefVO;

/**
 * 操作员参照.
 * 
 */
public class UserRef extends BaseRefModel {

  public UserRef() {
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
    // getPk_org() must not return null here, because equals is called on it.
    String org = this.getPk_org();
    String and = "1=1";
    // 机构 0001 可见全部操作员，其余机构只看本机构
    if (!org.equals("0001")) {
      and = new StringBuilder()
          .append(" org.pk_org='")
          .append(org)
          .append("'").toString();
    }

    // Example: for org B the text ends with us.pk_org=org.pk_org and org.pk_org='B'; for 0001 it
    // ends with and 1=1. pk_org and user_role are selected beyond the displayed columns.
    String str = new StringBuilder()
        .append("(select us.pk_org, us.pk_user pk_user,")
        .append("us.user_code user_code,")
        .append("us.user_name user_name,")
        .append("org.org_name org_name,us.user_role ")
        .append("from sm_user us,sm_org org where us.pk_org=org.pk_org and ")
        .append(and).append(")").toString();
    return str;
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

  @Override
  public boolean isSelectAll() {
    return true;
  }
}
