/*
 * Plan reference over eprk_plan showing code and name. It applies no row filter, because
 * getWherePart always answers with a 1=1 condition. getVO turns the selected row into a PlanRefVO
 * carrying key, code, name and pk_org.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.PlanRefVO;

public class PlanRef extends BaseRefModel {

  public PlanRef() {
    init();
    setDefaultFieldCount(2);
  }

  @Override
  public String getWherePart() {
    return " 1=1 ";
  }

  private void init() {
    this.setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new PlanRefVO();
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
    return "计划参照信息表";
  }

  @Override
  public String getTableName() {
    return "eprk_plan";
  }

  /**
   * This override always returns serial_no, pk_plan and pk_org, so the value set in init() is not what
   * this getter reports.
   */
  public String[] getHiddenFieldCode() {
    return new String[] {
        "serial_no", "pk_plan", "pk_org"
    };
  }

  @Override
  public AbstractRefDataVO getVO() {
    // With no selected key the method returns null.
    if (this.getPkValue() != null) {
      PlanRefVO vo = new PlanRefVO();
      vo.setPk(this.getPkValue());
      vo.setCode(this.getRefCodeValue());
      vo.setName(this.getRefNameValue());
      // pk_org is read by column name from the current row and stored as a plain string, not as a
      // nested OrgRefVO.
      vo.setPk_org((String)this.getValue("pk_org"));
      return vo;
    }

    return null;
  }
}
