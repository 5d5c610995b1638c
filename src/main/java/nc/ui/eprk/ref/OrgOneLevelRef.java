/*
 * Lists organisations from sm_org by code and name, limited to those whose parent_pk is '0001' and
 * whose billstatus equals the value of Billstatus.BACK. init builds this where clause once in the
 * constructor from constants only, so it does not depend on the client environment. The base class
 * turns selections into OrgRefVO objects.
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
 * @function 一级管理机构参照
 */
@SuppressWarnings("serial")
public class OrgOneLevelRef extends BaseRefModel {

    // 业务逻辑
    transient SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil
            .getRemoteObjec("simpleBusiness", SimpleBusiness.class);

    // 一级管理机构参照构造器
    public OrgOneLevelRef() {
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

        // 设置参照过滤条件：上级为 '0001' 的已审批机构

        StringBuilder orgCondition = new StringBuilder(
                " select s.pk_org from sm_org s where s.parent_pk = '0001' and s.billstatus = ")
                .append(Billstatus.BACK.getShort());

        // Example: with status value n, the clause is billstatus= n and pk_org in( select s.pk_org
        // from sm_org s where s.parent_pk = '0001' and s.billstatus = n), and the subquery reads
        // the same sm_org table as the outer query.
        StringBuilder wherePart = new StringBuilder(" billstatus= ").append(Billstatus.BACK.getShort())
                .append(" and pk_org in(").append(orgCondition).append(")");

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
