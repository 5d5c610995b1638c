/*
 * Lists organisations from sm_org by code and name, restricted to those under the client's current
 * group. init runs from the constructor and sets the where clause once. A row must carry the
 * billstatus value of Billstatus.BACK, and its pk_org must appear in eprk_v_suborg under a
 * root_org equal to group_org with the same status. The base class turns selections into OrgRefVO
 * objects.
 */
package nc.ui.eprk.ref;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.enumtype.Billstatus;

/**
 *
 * @function 管理机构参照
 */
@SuppressWarnings("serial")
public class OrgGroupAllRef extends BaseRefModel {

    // 业务逻辑
    transient SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil
            .getRemoteObjec("simpleBusiness", SimpleBusiness.class);

    // 管理机构集团参照构造器
    public OrgGroupAllRef() {
        init();
    }

    @Override
    public String[] getFieldCode() {
        return new String[]{"org_code", "org_name"};
    }

    @Override
    public String[] getFieldName() {
        return new String[]{"机构编号", "机构名称"};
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
        // 設置隱藏字段
        setHiddenFieldCode(new String[]{getPkFieldCode()});

        // 设置参照过滤条件：集团下属的已审批机构

        StringBuilder orgCondition = new StringBuilder(
                " select s.pk_org from eprk_v_suborg s where s.root_org = '")
                .append(this.getClientENV().getValue("group_org")).append("'")
                .append(" and s.billstatus = ").append(Billstatus.BACK.getShort());

        // Example: with group_org G1 and status value n, the clause is billstatus= n and pk_org
        // in( select s.pk_org from eprk_v_suborg s where s.root_org = 'G1' and s.billstatus = n).
        // group_org is read only at construction, so an instance keeps the group it was built
        // with.
        StringBuilder wherePart = new StringBuilder(" billstatus= ").append(Billstatus.BACK.getShort())
                .append(" and pk_org in(").append(orgCondition).append(")");

        // Stores the finished clause through the base model's setter, since this class does not
        // override getWherePart.
        setWherePart(wherePart.toString());
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new OrgRefVO();
    }
}
