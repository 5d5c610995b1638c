/*
 * Lists organisations from sm_org by code and name, with pk_org hidden. Only rows reachable from
 * the client's current organisation are shown. The constructor runs init() once, which nests an
 * eprk_v_suborg subquery keyed by the client's pk_org inside the where part. The filter is
 * therefore fixed when the object is built.
 */
package nc.ui.eprk.ref;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.enumtype.Billstatus;

/**
 * 机构参照信息表参照.
 * 
 */
public class OrgQueryRef extends BaseRefModel {

  transient SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec(
      "simpleBusiness", SimpleBusiness.class);

  public OrgQueryRef() {
    init();
  }

  @Override
  public String[] getFieldCode() {
    return new String[] {
        "org_code", "org_name"
    };
  }

  @Override
  public String[] getFieldName() {
    return new String[] {
        "机构编号", "机构名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_org";
  }

  @Override
  public String getRefTitle() {
    return "机构";
  }

  @Override
  public String getTableName() {
    return "sm_org";
  }

  private void init() {
    setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });

    // The subquery takes pk_org values whose root_org is the client's pk_org, quoted inline, and
    // whose billstatus equals Billstatus.BACK.
    String orgCondition = new StringBuilder(" select s.pk_org from eprk_v_suborg s")
        .append(" where s.root_org = '").append(this.getClientENV().getPk_org()).append("'")
        .append(" and s.billstatus = ").append(Billstatus.BACK.getShort())
        .toString();

    // A row must match Billstatus.BACK itself and also appear in the subquery result.
    this.setWherePart(new StringBuilder(" billstatus= ").append(Billstatus.BACK.getShort())
        .append(" and pk_org in(").append(orgCondition).append(")")
        .toString());
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new OrgRefVO();
  }
}
