/*
 * Person reference whose rows come from a subquery joining eprk_identity_type, eprk_person and
 * sm_org, limited to persons with billstatus 5. When customed is true, display fields, labels and
 * table SQL come from customedMap under DISPLAY_FIELDS, DISPLAY_LABELS and TABLE_SQL. Such a map
 * must therefore be set before the flag is turned on. getVO rebuilds a PersonRefVO from the
 * selected row: known fields are set by hand, and remaining writable properties are filled through
 * a Spring ConversionService.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.CachedIntrospectionResults;

import java.beans.PropertyDescriptor;
import java.util.Map;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.springframework.binding.convert.ConversionService;
import org.springframework.richclient.application.ApplicationServicesLocator;

/**
 * 个人参照信息表参照.
 * 
 */
public class PersonRef extends BaseRefModel {
  /**
   * When true, getFieldCode, getFieldName and getTableName read customedMap instead of their
   * built-in values.
   */
  private boolean customed;

  /**
   * Expected to hold String[] under DISPLAY_FIELDS and DISPLAY_LABELS and a String under
   * TABLE_SQL; any other type makes the casts throw ClassCastException.
   */
  private Map customedMap;

  public PersonRef() {
    setDefaultFieldCount(7);
    init();
  }

  private void init() {
    // These columns stay out of the grid; several of them, such as pk_org, gender, contr_status
    // and person_status, are read back by name in getVO.
    setHiddenFieldCode(new String[] {
        this.getPkFieldCode(), "pk_identity_type", "identity_no", "identity_name", "identity_no",
        "pk_corporation", "employed_date", "join_status", "contr_status", "gender",
        "contrStatus_lbl", "join_status_lbl", "ajust_year", "account_status", "birthday",
        "effect_date", "pk_org", "person_status", "init_org"
    });
    setBlurFields(new String[] {
        "name", "identity_no"
    });
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new PersonRefVO();
  }

  @Override
  public String[] getFieldCode() {
    if (this.customed) {
      return (String[]) this.customedMap.get("DISPLAY_FIELDS");
    } else {
      return new String[] {
          "org_code", "org_name", "name", "identity_name", "identity_no", "plan_code",
          "contrStatus_lbl", "join_status_lbl"
      };
    }
  }

  @Override
  public String[] getFieldName() {
    if (this.customed) {
      return (String[]) this.customedMap.get("DISPLAY_LABELS");
    } else {
      return new String[] {
          "机构编号", "机构名称", "个人姓名", "证件类型", "证件号码", "账管个人计划证明号", "缴费状态", "参加状态"
      };
    }
  }

  @Override
  public String getPkFieldCode() {
    return "pk_person";
  }

  @Override
  public String getRefTitle() {
    return "个人参照信息表";
  }

  @Override
  public String getTableName() {
    if (this.customed) {
      return (String) this.customedMap.get("TABLE_SQL");
    }

    // The join is wrapped as a subquery aliased vo so it serves as the table name. decode turns
    // numeric codes into labels; for example, join_status 2 becomes 已参加 and contr_status 1 becomes
    // 冻结.
    return "(select i.pk_identity_type,"
        + "     i.identity_code,"
        + "     i.identity_name identity_name,"
        + "     p.identity_no,"
        + "     p.pk_person,"
        + "     p.name,"
        + "     p.code,"
        + "     p.plan_code,"
        + "     p.billstatus,"
        + "     p.pk_corporation,"
        + "     p.join_status,"
        + "     p.contr_status,"
        + "     p.person_status,"
        + "     p.pk_org,"
        + "     o.org_code,"
        + "     o.org_name,"
        + "     p.gender,"
        + "     p.birthday,"
        + "     p.employed_date,"
        + "     p.effect_date,"
        + "     ajust_year, "
        + "     p.account_status, "
        + "     decode(contr_status, 0,'正常',1,'冻结') as contrStatus_lbl, "
        + "     decode(person_status, 0,'正常',1,'计划内保留') as personStatus_lbl, "
        + "     decode(join_status, 0,'待参加',1,'不参加',2,'已参加') as join_status_lbl,"
        + "     p.init_org"
        + "  from eprk_identity_type i, eprk_person p, sm_org o "
        + " where i.pk_identity_type = p.pk_identity_type"
        + " and p.pk_org = o.pk_org and p.billstatus = 5 "
        + ") vo ";
  }

  @SuppressWarnings("unchecked")
  @Override
  public AbstractRefDataVO getVO() {
    // With no selected key the method returns null; otherwise each field is copied from the
    // current row by column name.
    if (this.getPkValue() != null) {
      PersonRefVO vo = (PersonRefVO) this.createRefDataVO();
      vo.setPk(this.getPkValue());
      vo.setName((String) this.getValue("name"));
      vo.setCode((String) this.getValue("code"));
      vo.setPlan_code((String) this.getValue("plan_code"));
      vo.setIdentity_no((String) this.getValue("identity_no"));
      vo.setPk_corporation((String) this.getValue("pk_corporation"));
      vo.setAccount_status((String) this.getValue("account_status"));

      vo.setBirthday((String) this.getValue("birthday"));
      vo.setEffect_date((String) this.getValue("effect_date"));
      // gender is converted through toString only when present; for example, a row value 1 becomes
      // Short 1.
      if (this.getValue("gender") != null) {
        vo.setGender(new Short(this.getValue("gender").toString()));
      }

      // Identity type and organisation are assembled as nested reference VOs from the joined
      // columns, not loaded separately.
      Identity_typeRefVO identity_typeRefVO = new Identity_typeRefVO();
      identity_typeRefVO.setCode((String) this.getValue("identity_code"));
      identity_typeRefVO.setName((String) this.getValue("identity_name"));
      identity_typeRefVO.setPk((String) this.getValue("pk_identity_type"));
      vo.setPk_identity_type(identity_typeRefVO);

      vo.setEmployed_date((String) this.getValue("employed_date"));
      OrgRefVO orgRefVO = new OrgRefVO();

      orgRefVO.setPk((String) this.getValue("pk_org"));
      orgRefVO.setCode((String) this.getValue("org_code"));
      orgRefVO.setName((String) this.getValue("org_name"));
      vo.setPk_org(orgRefVO);
      vo.setOrg_name((String) this.getValue("org_name"));

      vo.setContr_status(new Short(this.getValue("contr_status").toString()));

      vo.setPerson_status(new Short(this.getValue("person_status").toString()));

      ConversionService aa = (ConversionService) ApplicationServicesLocator.services().getService(
          ConversionService.class);

      CachedIntrospectionResults cir = CachedIntrospectionResults.forClass(PersonRefVO.class);

      PropertyDescriptor[] pds = cir.getBeanInfo().getPropertyDescriptors();

      // 其余未赋值的可写属性按查询结果转换后补齐.
      for (int i = 0; i < pds.length; i++) {
        // Only properties that have a setter, are still null on the VO and are non-null in the row
        // get filled, so values set above are kept. Each value is converted from String to the
        // property's type; for example, "3" for a Short property becomes 3.
        if (pds[i].getWriteMethod() != null && vo.get(pds[i].getName()) == null
            && this.getValue(pds[i].getName()) != null) {
          Object value = aa.getConversionExecutor(String.class, pds[i].getPropertyType()).execute(
              this.getValue(pds[i].getName()));
          vo.set(pds[i].getName(), value);
        }
      }

      return vo;
    }

    return null;
  }

  /**
   * code is not a display column but is selected by the subquery, so it is available as the
   * reference code.
   */
  @Override
  public String getRefCodeField() {
    return "code";
  }

  @Override
  public String getRefNameField() {
    return "name";
  }

  public boolean isCustomed() {
    return this.customed;
  }

  public void setCustomed(boolean customed) {
    this.customed = customed;
  }

  public Map getCustomedMap() {
    return this.customedMap;
  }

  public void setCustomedMap(Map customedMap) {
    this.customedMap = customedMap;
  }

  /**
   * With the default field list, index 2 is name, 0 org_code, 1 org_name, then identity_name,
   * identity_no, plan_code and contrStatus_lbl for 3 to 6.
   */
  public int[] getMatchColumns() {
    return new int[] {
        2, 0, 1, 3, 4, 5, 6
    };
  }

  @Override
  public boolean isShowProcessDialog() {
    return true;
  }

}
