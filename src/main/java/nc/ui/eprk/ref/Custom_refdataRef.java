/*
 * Configurable reference list over eprk_custom_refdata that shows code, name, weight and memo,
 * with pk_custom_refdata as the hidden key. Until a caller runs setConfiged(true), the query
 * condition matches no rows and the title and column labels fall back to fixed defaults. Once
 * configured, it returns the where clause, labels and title passed through the setters. getVO
 * turns the current selection into a Custom_refdataRefVO and parses the weight column into a
 * BigDecimal.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Custom_refdataRefVO;

import org.apache.commons.lang.StringUtils;

public class Custom_refdataRef extends BaseRefModel {
    /**
     * Gates getWherePart, getFieldName and getRefTitle together. Set those values before turning
     * this on, or the getters return null.
     */
    private boolean configed; // 参照值是否已配置
    private String wherePart; // 参照where条件
    private String[] fieldNames; // 参照名称
    private String title; // 参照标题
    private String property; // 参照字段属性
    private String table_name = "EPRK_PERSON";

    /**
     * 自定义参照构造器
     */
    public Custom_refdataRef() {
        setHiddenFieldCode(new String[]{getPkFieldCode()});
        setDefaultFieldCount(4);
    }

    @Override
    public AbstractRefDataVO createRefDataVO() {
        Custom_refdataRefVO refvo = new Custom_refdataRefVO();
        return refvo;
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#getWherePart()
     */
    @Override
    public String getWherePart() {
        if (this.configed) {
            return this.wherePart;
        }
        // An always-false condition, so an unconfigured instance queries no rows.
        return " 1 = 0 ";
    }

    @Override
    public String[] getFieldCode() {
        return new String[]{"code", "name", "weight", "memo"};
    }

    @Override
    public String[] getFieldName() {
        if (this.configed) {
            return this.fieldNames;
        }
        return new String[]{"code", "name", "weight","memo"};
    }

    @Override
    public String getPkFieldCode() {
        return "pk_custom_refdata";
    }

    @Override
    public String getRefTitle() {
        if (this.configed) {
            return this.title;
        }
        return " a";
    }

    @Override
    public String getTableName() {
        return " eprk_custom_refdata";
    }

    public void setConfiged(boolean configed) {
        this.configed = configed;
    }

    @Override
    public void setWherePart(String wherePart) {
        // Stores the clause in this class rather than passing it to the base model, and
        // getWherePart returns it only while configed is true.
        this.wherePart = wherePart;
    }

    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            Custom_refdataRefVO vo = (Custom_refdataRefVO)this.createRefDataVO();
            vo.setPk(this.getPkValue());
            vo.setCode(this.getRefCodeValue());
            vo.setName(this.getRefNameValue());
            // Example: a weight of "2.5" becomes BigDecimal 2.5. A null, empty or whitespace-only
            // value leaves the weight unset, and non-numeric text makes the BigDecimal constructor
            // throw NumberFormatException.
            String weight= (String)this.getValue("weight");
            if(StringUtils.isNotBlank(weight)){
                vo.setWeight(new BigDecimal(weight));
            }
            return vo;
        } else {
            return null;
        }
    }
}
