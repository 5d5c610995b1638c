/*
 * Business type reference that leaves out the PlanInfo and Corporation types.
 */
package nc.ui.eprk.ref;

/**
 * 查询用业务类型参照.
 * 
 */
public class QueryBusinesstypeRef extends BusinesstypeRef {

  @Override
  public String getWherePart() {
    return " PK_BUSINESSTYPE not in  ('PlanInfo','Corporation')";
  }

}
