/*
 * Business type reference listing eprk_tradetype rows by code and name, with no row filter set
 * here. createRefDataVO supplies TradetypeRefVO as the data object.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.TradetypeRefVO;

/**
 * 业务类型参照信息表参照.
 * 
 */
public class TradetypeRef extends BaseRefModel {

  public TradetypeRef() {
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
        "业务类型编码", "业务类型名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_tradetype";
  }

  @Override
  public String getRefTitle() {
    return "业务类型";
  }

  @Override
  public String getTableName() {
    return "eprk_tradetype";
  }

  private void init() {
    // pk_tradetype stays out of the visible columns while still identifying each row.
    this.setHiddenFieldCode(new String[] {
      this.getPkFieldCode()
    });
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new TradetypeRefVO();
  }
}
