/*
 * Lists information collection records through a subquery over eprk_info_manage. The subquery
 * renames serial_no to code and the joined business type name to name, so the generic code and
 * name columns match the display fields. getVO reads those aliased columns into an
 * Info_manageRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.Info_manageRefVO;

public class Info_manageRef extends BaseRefModel {

    public Info_manageRef() {

        setDefaultFieldCount(2);

    }

    @Override
    public String[] getFieldCode() {
        return new String[] { "code", "name" };
    }

    @Override
    public String[] getFieldName() {

        return new String[] { "流水号", "业务申请类型" };
    }

    @Override
    public String getPkFieldCode() {

        return "pk_info_manage";
    }

    @Override
    public String getRefTitle() {

        return "信息采集信息";
    }

    @Override
    public String getTableName() {

        // The left join keeps records that have no matching business type, and their name is null.
        return "(select eim.pk_info_manage,eim.serial_no code,eb.business_name name from eprk_info_manage eim left join eprk_businesstype eb on eim.pk_businesstype=eb.pk_businesstype)";
    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new Info_manageRefVO();
    }

    @Override
    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            Info_manageRefVO vo = new Info_manageRefVO();
            vo.setPk(this.getPkValue());
            // Reads the aliased columns by name instead of through the base code and name
            // accessors.
            vo.setCode((String) this.getValue("code"));
            vo.setName((String) this.getValue("name"));
            return vo;
        } else {
            return null;
        }
    }

}
