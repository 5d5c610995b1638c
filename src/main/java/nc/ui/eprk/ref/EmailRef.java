/*
 * Lists mail accounts from eprk_email for the current group, showing address and name and hiding
 * the key, password and server columns. getWherePart limits rows to a pk_org equal to the client's
 * group_org value. getVO copies the selected row, including password and server, into an
 * EmailRefVO and returns null when nothing is selected.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.EmailRefVO;

public class EmailRef extends BaseRefModel {

    public EmailRef() {

        init();
        setDefaultFieldCount(2);
    }

    @Override
    public String[] getFieldCode() {
        return new String[] { "address", "name" };
    }

    @Override
    public String[] getFieldName() {
        return new String[] { "邮箱地址", "姓名" };
    }

    @Override
    public String getPkFieldCode() {
        return "pk_email";
    }

    @Override
    public String getRefTitle() {
        return "邮箱信息";
    }

    @Override
    public String getTableName() {
        return "eprk_email";
    }

    private void init() {
        setHiddenFieldCode(new String[] { "pk_email", "password", "server" });

    }

    /**
     *
     * @return
     * @see gbu.ui.foundation.ref.BaseRefModel#createRefDataVO()
     */
    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new EmailRefVO();
    }

    public String getWherePart() {
        // Built from the client environment on every call, so it uses the group_org value current
        // at query time. For example, G1 gives " pk_org = 'G1' ".
        String where =
                new StringBuilder(" pk_org = '").append(this.getClientENV().getValue("group_org")).append("' ")
                        .toString();
        return where;
    }

    @Override
    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            EmailRefVO vo = new EmailRefVO();
            vo.setPk(this.getPkValue());
            vo.setCode(this.getRefCodeValue());
            vo.setName(this.getRefNameValue());
            vo.setPassword((String)this.getValue("password"));
            vo.setServer((String)this.getValue("server"));

            return vo;
        } else {
            return null;
        }

    }
}
