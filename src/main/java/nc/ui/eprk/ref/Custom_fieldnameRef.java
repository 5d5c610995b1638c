/*
 * Describes a selectable list of custom fields for the base reference model. Rows come from
 * eprk_custom_fieldnameref, field_type and field_label are shown in that order under the two
 * labels, and field_name is the key. The base class turns a chosen row into a
 * Custom_fieldnameRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Custom_fieldnameRefVO;

/**
 *
 * @function 自定义字段参照
 */
public class Custom_fieldnameRef extends BaseRefModel {

    /**自定义字段参照构造器*/
    public Custom_fieldnameRef() {
        // Hides the key column field_name so that only the type and label columns are displayed.
        setHiddenFieldCode(new String[] { getPkFieldCode() });
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new Custom_fieldnameRefVO();
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        // The order matters: each code here pairs by position with the label at the same index in
        // getFieldName.
        return new String[] { "field_type", "field_label" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "字段类型", "自定义字段" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getPkFieldCode()
     */
    @Override
    public String getPkFieldCode() {
        return "field_name";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getRefTitle()
     */
    @Override
    public String getRefTitle() {
        return "自定义字段";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getTableName()
     */
    @Override
    public String getTableName() {
        return "eprk_custom_fieldnameref";
    }

}
