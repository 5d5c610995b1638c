/*
 * Plan reference over eprk_plan showing code and name, limited to plans whose pk_org equals the
 * group organisation that the remote SimpleBusiness service returns for the client's pk_org. Field
 * initialisers run before the constructor body, so simpleBusiness is already set when init() uses
 * it.
 */
package nc.ui.eprk.ref;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.RemoteObjectUtil;
import nc.vo.eprk.refvo.PlanRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/**
 * 计划查询参照，按当前机构所属集团过滤.
 * 
 */
public class PlanQueryRef extends BaseRefModel {

  transient SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec(
      "simpleBusiness", SimpleBusiness.class);

  public PlanQueryRef() {
    init();
  }

  @Override
  public String[] getFieldCode() {
    return new String[] {
        "code", "name"
    };
  }

  @Override
  public String[] getFieldName() {
    return new String[] {
        "计划编号", "计划名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_plan";
  }

  @Override
  public String getRefTitle() {
    return "计划";
  }

  @Override
  public String getTableName() {
    return "eprk_plan";
  }

  private void init() {
    this.setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });

    // One remote call is made per construction, and the returned id is placed between quotes in
    // the where part.
    String org = this.simpleBusiness.getGroup_org(this.getClientENV().getPk_org());
    this.setWherePart(new StringBuilder(" pk_org = '").append(org).append("'").toString());
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new PlanRefVO();
  }
}
