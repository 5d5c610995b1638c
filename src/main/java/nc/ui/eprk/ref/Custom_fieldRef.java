/*
 * Reference model over eprk_custom_field limited to rows with field_type 3, showing custom_name
 * and hiding the key and field_name. getVO uses field_name as the code and the reference name
 * value as the name, and results are ordered by field_name.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Custom_fieldRefVO;

public class Custom_fieldRef extends BaseRefModel {

    public Custom_fieldRef() {
        setHiddenFieldCode(new String[]{getPkFieldCode(), "field_name"});
        // The filter is set once in the constructor rather than by overriding getWherePart.
        setWherePart(" field_type = 3 ");
    }

    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new Custom_fieldRefVO();
    }

    @Override
    public String[] getFieldCode() {
        return new String[]{"custom_name", "custom_name"};
    }

    @Override
    public String[] getFieldName() {
        return new String[]{"自定义字段名称", "自定义字段名称"};
    }

    @Override
    public String getPkFieldCode() {
        return "pk_custom_field";
    }

    @Override
    public String getRefTitle() {
        return "自定义字段";
    }

    @Override
    public String getTableName() {
        return " eprk_custom_field ";
    }
    @Override
	public AbstractRefDataVO getVO() {
        if(this.getPkValue() != null){
            AbstractRefDataVO vo = this.createRefDataVO();
            vo.setPk(this.getPkValue());
            // field_name is hidden from view but supplies the code.
            vo.setCode((String)this.getValue("field_name"));
            vo.setName(this.getRefNameValue());
            return vo;
        } else {
            return null;
        }
    }

    @Override
    public String getOrderPart() {
        return "field_name";
    }
}
