/*
 * Organisation reference whose SQL returns the current organisation and all its descendants
 * through parent_pk, ordered by org_code.
 */
package nc.ui.eprk.ref;

import gbu.ui.bd.ref.SQLCache;

/**
 * 当前机构及其下级机构参照.
 * 
 */
public class QueryOrgRef extends OrgRef {

  @Override
  public String getRefSql(SQLCache sqlcache) {
    // connect by prior pk_org = parent_pk walks downward: a row joins when its parent_pk equals a
    // pk_org already found.
    String sql = new StringBuilder()
        .append("select  org_code,org_name,pk_org from sm_org ")
        .append(" where pk_org  in ")
        .append("((select pk_org  from sm_org")
        .append(" start with pk_org = '")
        .append(this.getPk_org())
        .append("' connect by prior pk_org = parent_pk)")
        .append(" union ")
        .append("(select '")
        .append(this.getPk_org())
        .append("' pk_org from dual))")
        .append("  order by org_code")
        .toString();
    return sql;
  }
}
