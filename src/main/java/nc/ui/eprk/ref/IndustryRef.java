/*
 * Presents industries from eprk_industry as a tree, showing code and name and hiding pk_industry
 * and pk_super. The father field pk_super names each row's parent and pk_industry is the child
 * field, so the tree model links rows by matching these two columns. The base class turns selected
 * nodes into IndustryRefVO objects.
 */
package nc.ui.eprk.ref;

import gbu.ui.bd.ref.AbstractRefTreeModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.IndustryRefVO;

/**
 *
 * @function 行业参照
 */
public class IndustryRef extends AbstractRefTreeModel {

    /** 行业基本信息构造器 */
    public IndustryRef() {
        this.setCacheEnabled(true);
        // Turns off the base class's not-leaf-selected option; caching is switched on in the line
        // above.
        this.setNotLeafSelectedEnabled(false);
        String hiddenField[] =
            new String[] { this.getPkFieldCode(), "pk_super" };
        this.setHiddenFieldCode(hiddenField);
    }

    /**
     *
     * @return
     * @see gbu.ui.bd.ref.AbstractRefTreeModel#getChildField()
     */
    @Override
    public String getChildField() {
        return "pk_industry";
    }

    /**
     *
     * @return
     * @see gbu.ui.bd.ref.AbstractRefTreeModel#getCodingRule()
     */
    @Override
    public String getCodingRule() {
        // Returns null, so no coding rule is given and the hierarchy comes only from the father
        // and child fields.
        return null;
    }

    /**
     *
     * @return
     * @see gbu.ui.bd.ref.AbstractRefTreeModel#getEndField()
     */
    @Override
    public String getEndField() {
        return "pk_super";
    }

    /**
     *
     * @return
     * @see gbu.ui.bd.ref.AbstractRefTreeModel#getFatherField()
     */
    @Override
    public String getFatherField() {
        return "pk_super";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        return new String[] { "code", "name" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "行业编码", "行业名称" };
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getPkFieldCode()
     */
    @Override
    public String getPkFieldCode() {
        return "pk_industry";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getRefTitle()
     */
    @Override
    public String getRefTitle() {
        return "行业基本信息";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getTableName()
     */
    @Override
    public String getTableName() {
        return "eprk_industry";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new IndustryRefVO();
    }

}
