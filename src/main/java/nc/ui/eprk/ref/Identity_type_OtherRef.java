/*
 * Same identity type list with rows whose identity_code is '0' left out; the exclusion is joined
 * to the parent filter with and only when that filter is non-empty.
 */
package nc.ui.eprk.ref;

/**
 *
 * @function 证件类型“其他”
 */
public class Identity_type_OtherRef extends Identity_typeRef {

    @Override
    public String getWherePart() {
        StringBuilder condition = new StringBuilder(String.valueOf(super.getWherePart()));
        condition.append(condition.length() == 0 ? "" : " and ").append("identity_code <> '0'");

        return condition.toString();
    }

}
