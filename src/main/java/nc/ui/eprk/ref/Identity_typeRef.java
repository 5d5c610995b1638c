/*
 * Lists identity document types from eprk_identity_type, showing code and name with the key
 * hidden. Admin users get no filter. Other users see rows of their group_org plus rows whose
 * pk_org is null. Identity_type_OtherRef builds on this condition instead of replacing it.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/**
 *
 * @function 证件类型
 */
public class Identity_typeRef extends BaseRefModel {

    /**
     * 证件类型构造器
     */
    public Identity_typeRef() {
        init();
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new Identity_typeRefVO();
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        return new String[] { "identity_code", "identity_name" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "证件类型编码", "证件类型名称" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getPkFieldCode()
     */
    @Override
    public String getPkFieldCode() {
        return "pk_identity_type";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getRefTitle()
     */
    @Override
    public String getRefTitle() {
        return "证件类型";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getTableName()
     */
    @Override
    public String getTableName() {
        return "eprk_identity_type";
    }

    /**
     * 初始化设置
     */
    private void init() {
        // 设置隐藏字段
        setHiddenFieldCode(new String[] { getPkFieldCode() });
    }

    @Override
    public String getWherePart() {
        // An empty string means no filter, and the subclass checks for this zero-length case
        // before appending its own clause with and.
        if (this.getClientENV().isAdmin()) {
            return "";
        } else {
            // Example: a group_org of G1 gives (pk_org='G1' or pk_org is null). The parentheses
            // keep the or together when an and clause is appended after it.
            String pk_org="'"+this.getClientENV().getValue("group_org").toString()+"'";
            return "(pk_org="+pk_org+" or pk_org is null)";
        }

    }

}
