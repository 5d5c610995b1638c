/*
 * Rule-set reference over eprk_rule_set joined to sm_org, showing rule number, rule name and the
 * owning organisation's code and name. The constructor hides the key and the rule detail columns.
 * getVO rebuilds a Rule_setRefVO from the selected row, with a nested OrgRefVO and Short
 * conversions for rule type and level.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Rule_setRefVO;

/**
 * 规则设置参照信息表参照.
 * 
 */
public class Rule_setRef extends BaseRefModel {

  public Rule_setRef() {
    setDefaultFieldCount(4);

    setHiddenFieldCode(new String[] {
        this.getPkFieldCode(), "rule_expression", "rule_key_values", "pk_org", "rule_type",
        "rule_level"
    });
  }

  @Override
  public String[] getFieldCode() {
    return new String[] {
        "rule_no", "rule_name", "org_code", "org_name"
    };
  }

  @Override
  public String[] getFieldName() {
    return new String[] {
        "规则编码", "规则名称", "机构编号", "机构名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_rule_set";
  }

  @Override
  public String getRefTitle() {
    return "规则设置";
  }

  @Override
  public String getTableName() {
    // t.* brings every rule column, so the hidden rule_expression, rule_key_values, rule_type and
    // rule_level values are present in each row.
    return " ( select t.*,s.org_code "
        + " ,s.org_name "
        + "from eprk_rule_set t,sm_org s where t.pk_org = s.pk_org)";
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new Rule_setRefVO();
  }

  @Override
  public AbstractRefDataVO getVO() {
    if (this.getPkValue() != null) {
      Rule_setRefVO vo = (Rule_setRefVO) this.createRefDataVO();
      vo.setPk(this.getPkValue());
      vo.setCode(this.getRefCodeValue());
      vo.setName(this.getRefNameValue());
      OrgRefVO orgrefvo = new OrgRefVO();
      orgrefvo.setPk((String) this.getValue("pk_org"));
      orgrefvo.setCode((String) this.getValue("org_code"));
      orgrefvo.setName((String) this.getValue("org_name"));
      vo.setPk_org(orgrefvo);

      // 规则类型
      String rule_type = (String) this.getValue("rule_type");
      // Null stays null; any other text must parse as a short, so "2" becomes 2, while text such
      // as "x" makes new Short throw NumberFormatException. rule_level below follows the same
      // rule.
      vo.setRule_type(rule_type == null ? null : new Short(rule_type));

      // 规则设置层级
      String rule_level = (String) this.getValue("rule_level");
      vo.setRule_level(rule_level == null ? null : new Short(rule_level));

      vo.setRule_expression((String) this.getValue("rule_expression"));
      vo.setRule_key_values((String) this.getValue("rule_key_values"));
      return vo;
    }
    return null;
  }

}
