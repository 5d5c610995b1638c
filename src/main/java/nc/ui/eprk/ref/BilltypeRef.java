/*
 * Reference model for bill types stored in eprk_billtype, listing bill name and table name with
 * the pk_billtype key hidden. getVO packs the selection into a BilltypeRefVO, or returns null when
 * nothing is selected.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.BilltypeRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

public class BilltypeRef extends BaseRefModel {

    public BilltypeRef() {
        init();
    }

    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new BilltypeRefVO();
    }

    @Override
    public String[] getFieldCode() {
        return new String[]{"bill_name", "table_name"};
    }

    @Override
    public String[] getFieldName() {
        return new String[]{"单据名称", "表名"};
    }

    @Override
    public String getPkFieldCode() {
        return "pk_billtype";
    }

    @Override
    public String getRefTitle() {
        return "单据类型";
    }

    @Override
    public String getTableName() {
        return "eprk_billtype";
    }

    private void init() {
        setHiddenFieldCode(new String[]{getPkFieldCode()});
    }
    
    @Override
	public AbstractRefDataVO getVO() {
        if(this.getPkValue() != null){
            BilltypeRefVO vo = new BilltypeRefVO();
            vo.setPk(this.getPkValue());
            // The VO's name takes the table_name column and its code takes bill_name: a row with
            // bill name X and table T yields code X and name T.
            vo.setName((String)this.getValue("table_name"));
            vo.setCode((String)this.getValue("bill_name"));
            return vo;
        } else {
            return null;
        }
    }

}
