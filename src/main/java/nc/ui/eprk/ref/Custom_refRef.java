/*
 * Lists custom reference definitions from eprk_custom_ref, showing ref_code and ref_name under the
 * matching labels. Each row is keyed by pk_custom_ref, which the constructor hides, and the base
 * model turns a chosen row into a Custom_refRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Custom_refRefVO;

public class Custom_refRef extends BaseRefModel {

    public Custom_refRef() {
        // Hides pk_custom_ref, since the key identifies the row but is not one of the displayed
        // columns.
        setHiddenFieldCode(new String[] { getPkFieldCode() });
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new Custom_refRefVO();
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        // Pairs by position with the labels returned by getFieldName.
        return new String[] { "ref_code", "ref_name" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "参照号", "参照名" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getPkFieldCode()
     */
    @Override
    public String getPkFieldCode() {
        return "pk_custom_ref";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getRefTitle()
     */
    @Override
    public String getRefTitle() {
        return "自定义参照";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getTableName()
     */
    @Override
    public String getTableName() {
        return "eprk_custom_ref";
    }
}
