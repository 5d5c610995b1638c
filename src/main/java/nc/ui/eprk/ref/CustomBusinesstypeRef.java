package nc.ui.eprk.ref;

/**
 * 参照过滤时去掉pk_orgs的限制
 * 
 */
public class CustomBusinesstypeRef extends BusinesstypeRef {

    /**
     * The empty where part drops both the PlanInfo/Corporation exclusion and the group_org filter.
     */
    @Override
    public String getWherePart() {
        return "";
    }
}
