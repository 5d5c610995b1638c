/*
 * Always returns every row of eprk_custom_refdata through an always-true where clause and uses
 * fixed labels for the four columns, whether or not the parent has been configured.
 */
package nc.ui.eprk.ref;

public class Custom_refdataQueryRef extends Custom_refdataRef {

    /**
     *
     * @return
     * @see nc.ui.eprk.ref.Custom_refdataRef#getFieldCode()
     */
    @Override
    public String[] getFieldCode() {
        return new String[] { "code", "name", "weight", "memo" };
    }

    /**
     *
     * @return
     * @see nc.ui.eprk.ref.Custom_refdataRef#getFieldName()
     */
    @Override
    public String[] getFieldName() {
        return new String[] { "参照编号", "参照名称", "权重", "备注" };
    }

    /**
     *
     * @return
     * @see nc.ui.eprk.ref.Custom_refdataRef#getWherePart()
     */
    @Override
    public String getWherePart() {
        return " 1 = 1 ";
    }
}
