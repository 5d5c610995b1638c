/*
 * Plain organisation reference over sm_org that shows code and name with pk_org hidden. Rows are
 * filtered only by billstatus equal to Billstatus.BACK, set once by init() in the constructor. The
 * filter does not depend on the client's organisation.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.enumtype.Billstatus;

/**
 * 机构参照信息表参照.
 * 
 */
public class OrgRef extends BaseRefModel {

  public OrgRef() {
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
    // pk_org stays in each row for identification while only code and name are displayed.
    setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });

    this.setWherePart(new StringBuilder(" billstatus= ").append(Billstatus.BACK.getShort())
        .append(" ").toString());
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new OrgRefVO();
  }
}
