/*
 * Runs the person transfer-out bill screen: each header Person_outVO holds a set of
 * Belong_proportionVO rows, shown in child table 0, and the personOut service supplies business
 * settings, person and account data, and vesting rate calculations. init limits the org and person
 * references to a sub-org subquery kept in condtion, and newFormObject and afterAdd prepare a new
 * header, copying destination details from the first listed bill when there is one.
 * afterFieldChanger reacts to each edited field, rebuilding the proportion rows when a person or
 * vest mode is chosen, and uses fromvo, the last loaded person, to clear a person from another
 * org. setFieldState and getKeyFields then set which fields can be edited, and validate,
 * checkResult and the before-commit and before-report hooks turn the bill and the selected batches
 * away when a rule fails.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.PersonOut;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Person_mode;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * Master-detail bill UI whose header rows are Person_outVO and whose detail rows are
 * Belong_proportionVO. Most decisions here depend on the first bill in the list model, which
 * serves as the template for later bills in the same batch.
 */
public class PersonOutUI extends BaseMasterDetailUI {

    /**
     * Service behind every server call in this class. It is dereferenced with no null check, so it
     * must be assigned before the form creates objects, handles field changes or validates.
     */
    public PersonOut personOut;

    /**
     * Person loaded when pk_person was last picked. The pk_org handler compares this person's org
     * with the newly chosen org. It starts as an empty PersonVO rather than null, so that check
     * can call getPk_org before any person is picked.
     */
    PersonVO fromvo = new PersonVO();

    //当前组织下属组织的查询子句
    String condtion = "";
    

    /**
     * Builds a blank header with normal bill status, initial data status, an empty proportion set
     * and person_mode set to the NORMAL_OUT code, with that field locked. When the current org has
     * a business setting, leave_date becomes mandatory exactly when that setting needs a
     * leave/move date. With no setting, the field keeps whatever null rule it already had.
     */
    public Object newFormObject() {
        Person_outVO vo = new Person_outVO();
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.INIT.getShort());
        // The set starts empty rather than null, because the change handlers call add and clear on
        // it without checking for null.
        Set belongProportionSet = new ArraySet();
        vo.setBelong_proportion(belongProportionSet);
        Business_setVO businessSetVO = personOut.getBusinessSet(getClientENV().getCurOrg().getPk());
        if (businessSetVO != null) {
            this.getBillDef().getFieldDefSources()[0].getFieldDef("leave_date").setAllowNull(!businessSetVO.getIs_need_leave_move_date());
        }
        this.getBillDef().getFieldDefSources()[0].getFieldDef("person_mode").setEditable(false);
        vo.setPerson_mode(Person_mode.NORMAL_OUT.getCode().toString());
        return vo;
    }


    /**
     * Only detail table 0 gets a new row, linked to its header through the header's pk_person_out
     * as the source bill. Any other index yields null.
     */
    public Object newChildFormObject(Object obj, int index) {
        if (index == 0) {
            Belong_proportionVO belongProportionVO = new Belong_proportionVO();
            belongProportionVO.setSource_bill(((Person_outVO) obj).getPk_person_out());
            return belongProportionVO;
        }

        return null;
    }


    /**
     * When the list already holds bills, the new bill takes the first bill's transfer-in plan,
     * trustee, admin, company, bank, region, account, vest mode and person mode, and those fields
     * are locked so the new bill stays equal to the first. With an empty list nothing is copied or
     * locked.
     */
    public void afterAdd() {
        List personvos = getBillTable().getModel().getRows();
        Person_outVO outvo;
        if (personvos.size() > 0) {
            outvo = (Person_outVO) personvos.get(0);

        } else {
            outvo = null;
        }
        if (outvo != null) {
            getBillForm().setValue("in_plan_code", outvo.getIn_plan_code());
            getBillForm().setValue("in_plan_name", outvo.getIn_plan_name());
            getBillForm().setValue("in_assignee_name", outvo.getIn_assignee_name());
            getBillForm().setValue("in_trustee_name", outvo.getIn_trustee_name());
            getBillForm().setValue("in_admin_name", outvo.getIn_admin_name());
            getBillForm().setValue("in_org_name", outvo.getIn_org_name());
            getBillForm().setValue("in_acc_bank", outvo.getIn_acc_bank());
            getBillForm().setValue("other_acc_bank", outvo.getOther_acc_bank());
            getBillForm().setValue("in_branch_bank", outvo.getIn_branch_bank());
            getBillForm().setValue("province", outvo.getProvince());
            getBillForm().setValue("city", outvo.getCity());
            getBillForm().setValue("account_code", outvo.getAccount_code());
            getBillForm().setValue("account_name", outvo.getAccount_name());
            getBillForm().setValue("benefit_vest_mode", outvo.getBenefit_vest_mode());
            getBillForm().setValue("person_mode", outvo.getPerson_mode());

            // These are the copied fields minus in_org_name and in_acc_bank, plus account_plan.
            // in_acc_bank is locked on its own just below, and in_org_name is not in this list.
            String[] formField = {"in_plan_code", "in_plan_name", "in_assignee_name", "in_trustee_name",
                    "in_branch_bank", "other_acc_bank", "province", "city", "account_code", "account_name",
                    "benefit_vest_mode", "in_admin_name", "person_mode", "account_plan"};
            eidtableField(formField,false);
            getBillForm().setFieldEditable("in_acc_bank",false);

        }
    }

    /**
     * Sets the "id" entry of tempNodeMap to "8", the same id onExport passes, and opens the
     * list-import window for the current info batch. Afterwards it requeries the bills and reloads
     * that batch by its pk, so the screen shows the data after the import.
     */
    public void onImport() {

        if (this.tempNodeMap == null)
            this.tempNodeMap = new HashMap();
        this.tempNodeMap.put("id", "8");

        File_upUI fileUpUI = new File_upUI(getBusinesstype());
        fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());

        ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
        onQueryNoDialog();
        // Reloads the batch header from the server with the same pk, so its counts, which
        // checkResult later compares, reflect the imported rows.
        Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
                                                           getInfoBillObject().getPk_info_manage());
        refreshInfoBillObject(vo);
    }


    /**
     * Exports the bills under the title "person transfer-out", with the same "8" id used by
     * onImport and the "PersonOut" key.
     */
    public void onExport() {
        infoExport("人员转出", "8", "PersonOut");
    }


    /**
     * After the base init, builds a subquery that selects the pk_org values of eprk_v_suborg rows
     * whose root_org is the client's org and whose billstatus is BACK. The org reference is
     * limited to those orgs. The person reference is limited to the same orgs, to persons with
     * status EFFECT or PLAN_KEEP, and to billstatus BACK.
     */
    @Override
    public void init() {
        super.init();
        // The field starts empty, so after init it holds just this subquery. The pk_org handler
        // and setFieldState reuse it in their where-parts.
        condtion +=
                "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" +
                getClientENV().getPk_org() + "' and sub.billstatus = " +
                Billstatus.BACK.getShort();
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");

        // Person status and billstatus are matched as quoted strings from getShortCode, while the
        // org subquery compares billstatus with the unquoted getShort value.
        personRef.getRefModel().addWherePart("pk_org in (" + condtion +
                                ") and person_status in ('" +
                                PersonStatus.EFFECT.getShortCode() + "','" +
                                PersonStatus.PLAN_KEEP.getShortCode() + "')" +
                                "and billstatus in ('" +
                                Billstatus.BACK.getShortCode() + "')");
    }


    /**
     * Works out which field changed. pk_person and benefit_vest_mode rebuild the proportion rows,
     * pk_org narrows the person reference and may clear the person, account_plan copies the keep
     * plan's details, and person_mode clears the transfer-in details. The business setting is
     * fetched on every call, whichever field changed.
     */
    public void afterFieldChanger(String fieldName) {
        // businessSetVO is read before the field name is checked. With no business setting for
        // the current org, the rule-based rate check is treated as off.
        Business_setVO businessSetVO =
                personOut.getBusinessSet(getClientENV().getCurOrg().getPk());
        boolean Is_out_assign_belong_rate = businessSetVO != null &&
                businessSetVO.getIs_out_assign_belong_rate();
        if (fieldName.equals("pk_person")) {
            if (getBillForm().getValue("pk_person") != null) {
                String pk_person =
                        ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();

                // Loads the full person to learn their org, fills pk_org with it, and keeps the
                // person in fromvo, where the pk_org handler compares orgs.
                fromvo = (PersonVO) personOut.load(PersonVO.class, pk_person);
                getBillForm().setValue("pk_org", fromvo.getPk_org());

                //检查该人员是否存在互斥业务
                String error =
                        personOut.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
                // A message that is neither null nor empty is shown, and the person pick is undone
                // before any rows are touched, so the existing proportion rows stay as they were.
                if (error != null && !error.equals("")) {
                    show_MSG_DLG(error);
                    getBillForm().setValue("pk_person", null);
                    return;
                }

                // Rows are rebuilt only when a vest mode is already chosen. If none is set,
                // picking a person leaves the child table unchanged.
                if (getBillForm().getValue("benefit_vest_mode") != null) {
                    Map vestMap = new HashMap();
                    // For any mode other than PLAN_ROLE, one row is built for each account of the
                    // chosen org, with a null rate, and the rows are keyed by account code. Two
                    // accounts with the same code would leave only the later one in the map.
                    if (!Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))) {
                        List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
                        for (int i = 0; i < accountList.size(); i++) {
                            AccounttypeRefVO accRefVO = (AccounttypeRefVO) accountList.get(i);
                            Belong_proportionVO vo = new Belong_proportionVO();
                            vo.setPk_accounttype(accRefVO);
                            vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
                            vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
                            vo.setBelong_rate(null);
                            vestMap.put(accRefVO.getCode(), vo);
                        }
                        // The rates are left for the user to type. isChildTableCellEditable locks
                        // column 2 only under PLAN_ROLE.
                        getBillForm().getChildBillTables()[0].setEditable(true);
                    } else {
                        // For PLAN_ROLE, the rows of a person picked before are dropped and one
                        // row is built for each account. The rates come from calculateVestPercent.
                        Person_outVO kvo = (Person_outVO) getBillForm().getFormObject();
                        kvo.getBelong_proportion().clear();
                        if (kvo.getBelong_proportion() == null || kvo.getBelong_proportion().size() == 0) {
                            List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
                            for (int i = 0; i < accountList.size(); i++) {
                                Belong_proportionVO vo = new Belong_proportionVO();
                                vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
                                vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
                                vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
                                vo.setBelong_rate(null);
                                kvo.getBelong_proportion().add(vo);
                            }
                        }
                        Set child = kvo.getBelong_proportion();

                        // The rows go to the service as an array, and the map it returns replaces
                        // them below.
                        Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
                        // The rate calculation uses the form's org when one is set and otherwise
                        // falls back to the client's current org.
                        String pk_org = getClientENV().getCurOrg().getPk();
                        if (getBillForm().getValue("pk_org") != null ) {
                            pk_org = getBillForm().getValue("pk_org").toString();
                        }
                        try {
                            // The keys of the returned map are used as account codes in the error
                            // message below, and its values become the new rows.
                            vestMap = personOut.calculateVestPercent(vos, pk_org);
                        } catch (BusinessException e) {
                            getBillForm().setValue("benefit_vest_mode", null);
                            getBillForm().getChildBillTables()[0].clear();
                            ((Person_outVO) getBillForm().getFormObject()).getBelong_proportion().clear();
                            show_MSG_DLG(e.getMessage());
                            return;
                        }
                        // When the business setting requires rule-based rates, every returned row
                        // must carry a method, and rows without one are collected by code.
                        // Example: keys A and B, both with null methods, build "A、B、". The last
                        // separator is then cut, giving "A、B", followed by the message that these
                        // accounts have no vesting rule set.
                        if (Is_out_assign_belong_rate) {
                            if (!(vestMap.size() == 0)) {
                                String err = "";
                                Iterator iterator = vestMap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String code = (String) iterator.next();
                                    Belong_proportionVO bvo =
                                            (Belong_proportionVO) vestMap.get(code);
                                    if ((bvo != null && bvo.getMethod() == null)) {
                                        err = err + code + "、";
                                    }
                                }
                                if (!err.equals("")) {
                                    // err is non-empty here, so removing the final "、" leaves at
                                    // least one code.
                                    err = err.substring(0, err.length() - 1);
                                    show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
                                    getBillForm().setValue("benefit_vest_mode", null);
                                    getBillForm().getChildBillTables()[0].clear();
                                    ((Person_outVO) getBillForm().getFormObject()).getBelong_proportion().clear();
                                    return;
                                }
                            } else {
                                // An empty map means the org has no vesting rules. The vest mode
                                // is cleared, but with no return the empty map still replaces the
                                // rows below, so the table ends up empty.
                                show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
                                getBillForm().setValue("benefit_vest_mode", null);
                            }
                        }
                    }
                    // The table and the header's set receive the same map values, which keeps the
                    // visible rows and the rows that get saved in step.
                    getBillForm().getChildBillTables()[0].clear();
                    getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                    ((Person_outVO) getBillForm().getFormObject()).
                            getBelong_proportion().clear();
                    ((Person_outVO) getBillForm().getFormObject()).
                            getBelong_proportion().addAll(vestMap.values());
                }
            } else {
                // Clearing the person also empties the rows, because they were built for that
                // person.
                getBillForm().getChildBillTables()[0].clear();
                ((Person_outVO) getBillForm().getFormObject()).
                        getBelong_proportion().clear();
            }
        }


        // With an org chosen, persons are limited to that org. With the org cleared, they fall
        // back to the sub-org subquery and the person is cleared as well.
        if (fieldName.equals("pk_org")) {
            UIRefPane personRef =
                    (UIRefPane) getBillForm().getFormComponent("pk_person");
            if (getBillForm().getValue("pk_org") != null) {
                // Here billstatus is compared with the unquoted getShort value inside IN, while
                // init and setFieldState quote getShortCode.
                personRef.getRefModel().addWherePart("pk_org = '" +
                                                     getBillForm().getValue("pk_org") +
                                                     "' and person_status in ('" +
                                                     PersonStatus.EFFECT.getShortCode() +
                                                     "','" +
                                     PersonStatus.PLAN_KEEP.getShortCode() +
                                                     "')" +
                                                     " and billstatus in ( " +
                                                     Billstatus.BACK.getShort() +
                                                     ")");
            } else {
                personRef.getRefModel().addWherePart("pk_org in (" + condtion +
                                                     ") and billstatus in ( " +
                                                     Billstatus.BACK.getShort() +
                                                     ")" +
                                                     " and person_status in ('" +
                                                     PersonStatus.EFFECT.getShortCode() +
                                                     "','" +
                                     PersonStatus.PLAN_KEEP.getShortCode() +
                                                     "')");
                getBillForm().setValue("pk_person", null);
            }
            // Runs only when fromvo has an org. A cleared form org counts as "", which never
            // matches a real key, so the person is cleared in that case too. Example: a person
            // from org X is picked, then org Y is chosen, and pk_person is emptied.
            if (fromvo.getPk_org() != null) {
                String org_pre = fromvo.getPk_org().getPk();
                String org_sub = "";
                if (getBillForm().getValue("pk_org") != null) {
                    // The person's org is compared through getPk and the form value through
                    // toString, so both must produce the same key text to count as equal.
                    org_sub = getBillForm().getValue("pk_org").toString();
                }

                if (!org_pre.equals(org_sub)) {
                    getBillForm().setValue("pk_person", null);
                }
            }


        }

        // Rebuilds the rows as the pk_person path does, but only while a person is set. Under
        // PLAN_ROLE the existing rows are reused if there are any, and new rows are built only
        // when the set is empty.
        if (fieldName.equals("benefit_vest_mode")) {
            if (getBillForm().getValue("pk_person") != null) {
                Map vestMap = new HashMap();
                if (!Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))) {
                    List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
                    for (int i = 0; i < accountList.size(); i++) {
                        AccounttypeRefVO accRefVO = (AccounttypeRefVO) accountList.get(i);
                        Belong_proportionVO vo = new Belong_proportionVO();
                        vo.setPk_accounttype(accRefVO);
                        vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
                        vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
                        vo.setBelong_rate(null);
                        vestMap.put(accRefVO.getCode(), vo);
                    }
                    getBillForm().getChildBillTables()[0].setEditable(true);
                } else {
                    Person_outVO kvo = (Person_outVO) getBillForm().getFormObject();
                    // Unlike the pk_person path, the set is not cleared first, so rows already in
                    // it are passed to calculateVestPercent as they are.
                    if (kvo.getBelong_proportion() == null || kvo.getBelong_proportion().size() == 0) {
                        List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
                        for (int i = 0; i < accountList.size(); i++) {
                            Belong_proportionVO vo = new Belong_proportionVO();
                            vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
                            vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
                            vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
                            vo.setBelong_rate(null);
                            kvo.getBelong_proportion().add(vo);
                        }
                    }
                    Set child = kvo.getBelong_proportion();

                    Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
                    String pk_org = getClientENV().getCurOrg().getPk();
                    if (getBillForm().getValue("pk_org") != null) {
                        pk_org = getBillForm().getValue("pk_org").toString();
                    }
                    try {
                        vestMap = personOut.calculateVestPercent(vos, pk_org);
                    } catch (BusinessException e) {
                        getBillForm().setValue("benefit_vest_mode", null);
                        getBillForm().getChildBillTables()[0].clear();
                        ((Person_outVO) getBillForm().getFormObject()).getBelong_proportion().clear();
                        show_MSG_DLG(e.getMessage());
                        return;
                    }
                    // Applies the same check as the pk_person path: each returned row needs a
                    // method, and an empty map clears the vest mode.
                    if (Is_out_assign_belong_rate) {
                        if (!(vestMap.size() == 0)) {
                            String err = "";
                            Iterator iterator = vestMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String code = (String) iterator.next();
                                Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
                                if ((bvo != null && bvo.getMethod() == null)) {
                                    err = err + code + "、";
                                }
                            }
                            if (!err.equals("")) {
                                err = err.substring(0, err.length() - 1);
                                show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
                                getBillForm().setValue("benefit_vest_mode", null);
                                getBillForm().getChildBillTables()[0].clear();
                                ((Person_outVO) getBillForm().getFormObject()).getBelong_proportion().clear();
                                return;
                            }
                        } else {
                            show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
                            getBillForm().setValue("benefit_vest_mode", null);
                        }
                    }

                }
                // Replaces both the table and the header's set with the resulting rows.
                getBillForm().getChildBillTables()[0].clear();
                getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                ((Person_outVO) getBillForm().getFormObject()).
                        getBelong_proportion().clear();
                ((Person_outVO) getBillForm().getFormObject()).
                        getBelong_proportion().addAll(vestMap.values());
            } else {
                // Without a person there is nothing to build rows for, so both the table and the
                // set are emptied.
                getBillForm().getChildBillTables()[0].clear();
                ((Person_outVO) getBillForm().getFormObject()).
                        getBelong_proportion().clear();
            }

        }

        // Choosing a keep plan copies its transfer-in plan, trustee, admin, company, bank, region
        // and account details into the form. Clearing the plan leaves those fields as they are.
        if (fieldName.equals("account_plan")) {
            if (getBillForm().getValue("account_plan")!=null) {
                KeepPlanRefVO prv =
                        (KeepPlanRefVO) getBillForm().getValue("account_plan");
                getBillForm().setValue("in_plan_name", prv.getKeep_plan_name());
                getBillForm().setValue("in_trustee_name",
                                       prv.getIn_trustee_name());
                getBillForm().setValue("in_admin_name", prv.getIn_admin_name());
                getBillForm().setValue("in_org_name", prv.getIn_org_name());
                getBillForm().setValue("in_acc_bank", prv.getIn_acc_bank());
                getBillForm().setValue("other_acc_bank",
                                       prv.getOther_acc_bank());
                getBillForm().setValue("in_branch_bank",
                                       prv.getIn_branch_bank());
                getBillForm().setValue("province", prv.getProvince());
                getBillForm().setValue("city", prv.getCity());
                getBillForm().setValue("account_code", prv.getAccount_code());
                getBillForm().setValue("account_name", prv.getAccount_name());
                getBillForm().setValue("in_plan_code", prv.getIn_plan_code());
                getBillForm().setValue("in_assignee_name",
                                       prv.getIn_assignee_name());
            }

        }
        // The first listed bill decides what happens. While creating, the transfer-in fields are
        // cleared only when the list is empty. While editing, they are cleared only when the list
        // has a bill. Only the RESERVE_OUT and NORMAL_OUT codes trigger this. Example: creating
        // with one bill listed and switching to RESERVE_OUT keeps the values copied by afterAdd.
        if (fieldName.equals("person_mode")) {
            List list = getBillTable().getModel().getRows();
            Person_outVO outvo = null;
            if (list.size() >= 1)
                outvo = (Person_outVO) list.get(0);
            // person_mode is held as a String code, which is why it is matched against
            // getCode().toString().
            String person_mode = (String) getBillForm().getValue("person_mode");

            if (isCreatingNew()) {
                if (Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode) &&
                    outvo == null) {
                    //清空对应字段的数据
                    setValueNull();
                } else if (Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode) &&
                           outvo == null) {
                    //清空对应字段的数据
                    setValueNull();
                }
            } else {
                if (Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode) &&
                    outvo != null) {
                    //清空对应字段的数据
                    setValueNull();
                } else if (Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode) &&
                           outvo != null) {
                    //清空对应字段的数据
                    setValueNull();
                }
            }
        }
    }

	/**
	 * The service judges the number of selected batches, and any message it returns blocks the
	 * commit. An empty message hands over to checkResult.
	 */
	public boolean beforeCommit() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = personOut.getOperCount(i);
		if (!(str.equals(""))) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	/**
	 * Runs the same two checks before a report as beforeCommit runs before a commit.
	 */
	public boolean beforeReport() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = personOut.getOperCount(i);
		if (!(str.equals(""))) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

    /**
     * Collects one message for all selected batches whose applicant count is 0 or differs from the
     * recorded count, where a null recorded count counts as 0. Example: 3 applicants with a null
     * recorded count gives 0 ≠ 3, an error for that serial number. With more than one bill listed,
     * each bill must also have a person_mode. With zero or one bill that check is skipped.
     */
    private boolean checkResult() {
    	 //校验1  资料批次上的【已录入】人员数必须等于【申请】
        StringBuffer errMsg = new StringBuffer();
        Object[] obj = this.getInfoBillTable().getSelectedObjects();
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];
            //校验已录入人员数
            Integer recordPersons = infoManageVO.getRecord_persons();
            if (recordPersons == null) {
                recordPersons = new Integer(0);
            }
            // The applicant count is unboxed for this comparison, so it must be non-null.
            if(infoManageVO.getApply_persons()==0){
            	 errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的申请人数不能为 0！\n");	
            }else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的申请人数与已录入人数不一致！\n");
                
            }
        }
        if (errMsg!=null&&!"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());
            return false;
        }
        
        
        // The mode check stops at the first bill without a mode and shows a single message.
        List list = getBillTable().getModel().getRows();
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                Person_outVO outvo =  (Person_outVO)list.get(i);
                if (outvo.getPerson_mode() == null) {
                    this.show_MSG_DLG("[人员转出类型]不能为空");
                    return false;
                }
            }
            
        } 
    	return true;
    	
    }
    
    /**
     * Checks the header in the form and throws a single BusinessException listing every problem
     * found: the leave date, each row's rate, the "other" bank, the transfer-in fields each mode
     * requires, and that the mode matches the listed bills. Only a bill that passes gets its memo
     * written.
     */
    @Override
    public void validate() throws BusinessException {
        StringBuffer errMessage = new StringBuffer();
        StringBuffer memo = new StringBuffer();
        //校验离职日期
        Person_outVO outVO = (Person_outVO) getBillForm().getFormObject();
        // The checkLeaveDate messages are compared against the client's work date and appended
        // back to back, with no separator added here.
        UFDate leaveDate = new UFDate(outVO.getLeave_date());
        List dateErr =
                PublicCheck.checkLeaveDate(leaveDate,
                                           new UFDate(getClientENV().getWorkDate()));
        if (dateErr.size() != 0) {
            for (int j = 0; j < dateErr.size(); j++) {
                errMessage.append(dateErr.get(j));
            }

        }


        Set outSet = outVO.getBelong_proportion();

        // A null or empty set skips all rate checks, so no memo is built.
        if (!(outSet == null) && !(outSet.size() == 0)) {

            Belong_proportionVO[] belongArray =
                    (Belong_proportionVO[]) outSet.toArray(new Belong_proportionVO[0]);

            for (int i = 0; i < belongArray.length; i++) {
                Belong_proportionVO vo = (Belong_proportionVO) belongArray[i];
                String belongAcc = vo.getPk_accounttype().getCode();
                BigDecimal belongRate = vo.getBelong_rate();
                // The mode is read from the header, so every row gets the same result.
                boolean isPlanRole = false;//模型归属
                //转出单：若[归属方式]是模型归属，则[归属比例]应满足：0<＝[归属比例]≤1
                if (outVO != null&&outVO.getBenefit_vest_mode()!=null) {
                    if (Vest_mode.PLAN_ROLE.getShort().equals(outVO.getBenefit_vest_mode()))
                        isPlanRole = true;
                }
                if (isPlanRole) {
                    // Under PLAN_ROLE a rate above 1 or below 0 is an error asking for that
                    // account's rule to be set again, and a null rate passes. BigDecimal.compareTo
                    // ignores scale, so 1.00 equals 1 and passes.
                    if (belongRate!=null&&(belongRate.compareTo(BigDecimal.ONE) == 1 ||
                        belongRate.compareTo(BigDecimal.ZERO) == -1)) {
                        errMessage.append(belongAcc);
                        errMessage.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
                    }
                }

                //非模型归属：[归属比例]必须填写且在0到1之间，合格的记入备注
                if (!isPlanRole) {
                    // For other modes the rate must be non-null and within 0 to 1, ends included.
                    // A null or out-of-range rate gives the "0 ≤ rate ≤ 100%" error.
                    if (belongRate!=null&&(belongRate.compareTo(BigDecimal.ZERO) != -1 &&
                        belongRate.compareTo(BigDecimal.ONE) != 1)) {
                        memo.append(belongAcc);
                        memo.append("归属");
                        // The rate is shown as a percentage with two decimals: 0.35 × 100 = 35.00,
                        // so the memo gets "A归属35.00%, ". A percentage with non-zero digits past
                        // the second decimal (0.12345 → 12.345) is rounded half up to two decimals.
                        memo.append(belongRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                        memo.append("%");
                        memo.append(", ");
                    } else {
                        errMessage.append(belongAcc);
                        errMessage.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
                    }
                }
            }
        }

        // When the bank reference's name is "其他" (Other), the free-text other bank field must not
        // be null or empty.
        if (outVO.getIn_acc_bank() != null &&
            outVO.getIn_acc_bank().getName() != null &&
            "其他".equals(outVO.getIn_acc_bank().getName()) &&
            (outVO.getOther_acc_bank() == null || "".equals(outVO.getOther_acc_bank()))) {
            errMessage.append("[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n");
        }
        // RESERVE_OUT needs a keep account plan and then all transfer-in fields. NORMAL_OUT and a
        // null mode need the transfer-in fields only. Any other mode value skips these checks.
        if (Person_mode.RESERVE_OUT.getCode().toString().equals(outVO.getPerson_mode())) {
            if (!"".equals(outVO.getAccount_plan()) && outVO.getAccount_plan() != null) {
                booleanNull(errMessage,outVO);
            }else{
                errMessage.append("[保留账户计划]不能为空！\n");
            }
        } else if (Person_mode.NORMAL_OUT.getCode().toString().equals(outVO.getPerson_mode())) {
                booleanNull(errMessage,outVO);
        }else if (outVO.getPerson_mode()==null){
            booleanNull(errMessage,outVO);
        }

        // When more than one bill is listed, takes the mode of the first listed bill that has one.
        // Zero or one listed bill, or no mode on any of them, skips the comparison.
        String personMode = null; 
        List list = getBillTable().getModel().getRows();
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                Person_outVO outvo =  (Person_outVO)list.get(i);
                if (!(outvo.getPerson_mode()==null)) {
                    personMode = outvo.getPerson_mode().toString();
                    break;
                }
            }
        } 
        // A header with a null mode fails here whenever a listed bill has a mode, because
        // equals(null) is false.
        if (personMode!=null&&(!personMode.equals(outVO.getPerson_mode()))) {
            errMessage.append("同一个业务下[人员转出类型]必须相同");
        }
        
        // All collected errors are thrown together, so the memo below is written only for a fully
        // valid bill.
        if (errMessage!=null&&!"".equals(errMessage.toString())) {
            throw new BusinessException(errMessage.toString());
        }

        // Cuts the trailing ", " (two characters). Example: A at 0.35 and B at 0.5 give
        // "A归属35.00%, B归属50.00%".
        if(memo.toString()!=null&&!"".equals(memo.toString())){
            outVO.setMemo(memo.toString().substring(0, memo.toString().length() -2));
        }
    }
    /**
     * Adds one line for each empty or null transfer-in field: plan name and code, assignee,
     * trustee, account admin, company, bank, branch, province, city, account name and bank account
     * number. other_acc_bank is checked in validate itself.
     */
    private void booleanNull(StringBuffer errMessage,Person_outVO outVO){
        if ("".equals(outVO.getIn_plan_name()) || outVO.getIn_plan_name() == null) {
            errMessage.append("[转入计划名称]不能为空！\n");
        }
        if ("".equals(outVO.getIn_plan_code()) || outVO.getIn_plan_code() == null) {
            errMessage.append("[转入计划号]不能为空！\n");
        }
        if ("".equals(outVO.getIn_assignee_name()) || outVO.getIn_assignee_name() == null) {
            errMessage.append("[转入计划受托人名称]不能为空！\n");
        }
        if ("".equals(outVO.getIn_trustee_name()) || outVO.getIn_trustee_name() == null) {
            errMessage.append("[转入计划托管人名称]不能为空！\n");
        }
        if ("".equals(outVO.getIn_admin_name()) || outVO.getIn_admin_name() == null) {
            errMessage.append("[转入计划账户管理人名称]不能为空！\n");
        }
        if ("".equals(outVO.getIn_org_name()) || outVO.getIn_org_name() == null) {
            errMessage.append("[转入企业名称]不能为空！\n");
        }
        if ("".equals(outVO.getIn_acc_bank()) || outVO.getIn_acc_bank() == null) {
            errMessage.append("[转入计划开户银行]不能为空！\n");
        }
        if ("".equals(outVO.getIn_branch_bank()) || outVO.getIn_branch_bank() == null) {
            errMessage.append("[支行名称]不能为空！\n");
        }
        if ("".equals(outVO.getProvince()) || outVO.getProvince() == null) {
            errMessage.append("[省]不能为空！\n");
        }
        if ("".equals(outVO.getCity()) || outVO.getCity() == null) {
            errMessage.append("[市]不能为空！\n");
        }
        if ("".equals(outVO.getAccount_name()) || outVO.getAccount_name() == null) {
            errMessage.append("[户名]不能为空！\n");
        }
        if ("".equals(outVO.getAccount_code()) || outVO.getAccount_code() == null) {
            errMessage.append("[银行账号]不能为空！\n");
        }
        
    }

    /**
     * Answers false for every child index.
     */
    public boolean isViewChildToolsBar(int subIndex) {
        return false;
    }


    /**
     * 功能描述: 设置组件是否可编辑
     * 
     * @param formField 字段名
     * @param flag 是否可编辑
     */
    public void eidtableField(String[] formField,boolean flag) {
        // Applies one flag to each name in order, and an empty array changes nothing.
        for (int i = 0; i < formField.length; i++) {
            getBillForm().setFieldEditable(formField[i], flag);
        }
    }


    /**
     * Recomputes which fields can be edited. While no org is picked, the person reference goes
     * back to the sub-org subquery. other_acc_bank opens only for the "其他" (Other) bank. Then
     * person_mode, whether a new bill is being created, and the first listed bill (outvo) decide
     * the state of account_plan, in_plan_code and the detail fields.
     */
    public void setFieldState() {
        UIRefPane orgRef =
            (UIRefPane) getBillForm().getFormComponent("pk_org");
        if (orgRef.getRefPK() == null) {
            UIRefPane personRef =
                (UIRefPane) getBillForm().getFormComponent("pk_person");
            personRef.getRefModel().addWherePart("pk_org in (" + condtion +
                                ") and person_status in ('" +
                                PersonStatus.EFFECT.getShortCode() + "','" +
                                PersonStatus.PLAN_KEEP.getShortCode() + "')" +
                                "and billstatus in ('" +
                                Billstatus.BACK.getShortCode() + "')");
        }
        UIRefPane bankRef =
            (UIRefPane) getBillForm().getFormComponent("in_acc_bank");
        if ("其他".equals(bankRef.getRefName())) {
            getBillForm().setFieldEditable("other_acc_bank", true);
        } else {

            // Clearing before locking means a bank other than "Other" does not keep an old
            // other-bank value.
            getBillForm().setValue("other_acc_bank", null);
            getBillForm().setFieldEditable("other_acc_bank", false);
        }
        String person_mode = (String) getBillForm().getValue("person_mode");
        
        String belong_type = (String) getBillForm().getValue("belong_type");
        String account_plan = null;
        if (getBillForm().getValue("account_plan")!=null) {
            account_plan = ((KeepPlanRefVO) getBillForm().getValue("account_plan")).getName();
        }
        //人员转出类型：根据列表中第一条数据和当前是否新增决定各字段的可编辑状态
        List list = getBillTable().getModel().getRows();
        Person_outVO outvo = null;
        if(list.size()>=1){
            outvo = (Person_outVO) list.get(0);
        }
        // While creating with bills listed, belong_type is copied from the first bill and locked.
        if (isCreatingNew()) {
            if(list.size()>=1){
                getBillForm().setFieldEditable("belong_type", false);
                getBillForm().setValue("belong_type", outvo.getBelong_type());
            }
            // With no mode chosen yet, only person_mode is opened.
            if (person_mode == null) {
                getBillForm().setFieldEditable("person_mode", true);
            } else if (person_mode!=null&&Person_mode.RESERVE_OUT.getCode().toString().
                equals(person_mode)&&list.size()>=1&&outvo.getPerson_mode()==null){

              
                // RESERVE_OUT while the first listed bill has no mode: the keep plan can be chosen
                // and the plan code stays locked.
                getBillForm().setFieldEditable("account_plan", true);
                getBillForm().setFieldEditable("in_plan_code", false);
            } else if (person_mode!=null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&list.size()>=1&&outvo.getPerson_mode()==null) {

                // NORMAL_OUT while the first listed bill has no mode: account_plan is locked and
                // copied from that bill.
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", outvo.getAccount_plan());
            }else if (person_mode!=null && Person_mode.RESERVE_OUT.getCode().toString().
                equals(person_mode)&&outvo==null) {
                // RESERVE_OUT with an empty list: the detail fields stay locked until a keep plan
                // is chosen, because the account_plan handler fills them. Once a plan is chosen
                // they open. in_plan_code stays locked in both cases.
                getBillForm().setFieldEditable("account_plan", true);
                if(account_plan==null){
                    setStatusIsFalse();
                    getBillForm().setFieldEditable("in_plan_code", false);
                }else{
                    setStatusIsTrue();
                    getBillForm().setFieldEditable("in_plan_code", false);
                }
                
            } else if (person_mode!=null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo==null) {

                // NORMAL_OUT with an empty list: there is no keep plan, and the user types every
                // transfer-in field, the plan code included.
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", null);
                getBillForm().setFieldEditable("in_plan_code", true);
                setStatusIsTrue();
            } else if (person_mode!=null && Person_mode.RESERVE_OUT.getCode().toString().
                equals(person_mode)&&outvo!=null) {
                // RESERVE_OUT with bills listed: the plan, bank and account details are copied
                // from the first bill, and account_plan and other_acc_bank are locked.
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setFieldEditable("other_acc_bank", false);
                getBillForm().setValue("account_plan", outvo.getAccount_plan());
                getBillForm().setValue("in_plan_name", outvo.getIn_plan_name());
                getBillForm().setValue("in_plan_code", outvo.getIn_plan_code());
                getBillForm().setValue("in_assignee_name", outvo.getIn_assignee_name());
                getBillForm().setValue("in_trustee_name", outvo.getIn_trustee_name());
                getBillForm().setValue("in_admin_name", outvo.getIn_admin_name());
                getBillForm().setValue("in_acc_bank", outvo.getIn_acc_bank());
                getBillForm().setValue("other_acc_bank", outvo.getOther_acc_bank());
                getBillForm().setValue("in_org_name", outvo.getIn_org_name());
                getBillForm().setValue("in_branch_bank",outvo.getIn_branch_bank());
                getBillForm().setValue("province", outvo.getProvince());
                getBillForm().setValue("city", outvo.getCity());
                getBillForm().setValue("account_name", outvo.getAccount_name());
                getBillForm().setValue("account_code",  outvo.getAccount_code());
            }else if(person_mode!=null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo!=null){
                // NORMAL_OUT with bills listed: the keep plan is locked and cleared.
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", null);
            }

        } else {
            // While editing, the RESERVE_OUT and NORMAL_OUT rules that apply to an empty list
            // during creation are used instead, but only when the list holds a bill. With an empty
            // list no editability changes here.
            if (person_mode!=null && Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&&outvo!=null) {

                getBillForm().setFieldEditable("account_plan", true);
                getBillForm().setFieldEditable("in_plan_code", false);
                if(account_plan==null){
                    setStatusIsFalse();
                    getBillForm().setFieldEditable("in_plan_code", false);
                }else{
                    setStatusIsTrue();
                    getBillForm().setFieldEditable("in_plan_code", false);
                }
            } else if (person_mode!=null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo!=null) {

                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", null);
                getBillForm().setFieldEditable("in_plan_code", true);
                setStatusIsTrue();
            } 
         }
    }

    /**
     * Child table 0 is matched by identity. Under any other vest mode, or for any other table or
     * column, the base class decides.
     */
    @Override
    /**
     * 功能描述: 模型归属时表体第三列不可编辑
     * 
     * @param table
     * @param row
     * @param col
     */
    public int isChildTableCellEditable(BillTable table, int row, int col) {
        if ((table == getBillForm().getChildBillTables()[0]) && col == 2 &&
            Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))) {
            return 0;
        } else {
            return super.isChildTableCellEditable(table, row, col);
        }
    }


    /**
     * 功能描述: 设置禁用的字段
     * 
     * @return
     */
    public String[] getKeyFields() {
        // A disable list is returned only when more than one bill is listed and a current bill
        // exists. Without a person_mode, it covers person, org, transfer-in, bank and account
        // fields and vest mode. With a mode, it also covers person_mode and account_plan.
        // Otherwise the method returns null.
        List list = getBillTable().getModel().getRows();
        Person_outVO outvo = (Person_outVO) (Object) getBillObject();
        if (list.size() > 1 && outvo != null && outvo.getPerson_mode() == null) {
            String[] disableComponent =
            { "pk_person", "pk_org",

                    "in_plan_code",
                    "in_plan_name",
                    "in_assignee_name",
                    "in_trustee_name",
                    "in_admin_name",
                    "in_acc_bank",
                    "other_acc_bank",
                    "in_branch_bank",
                    "province",
                    "city",
                    "account_code",
                    "account_name",
                    "benefit_vest_mode"

            };
            return disableComponent;
        } else if (list.size() > 1 && outvo != null && outvo.getPerson_mode() != null) {
            String[] disableComponent =
            { "pk_person", "pk_org",

                    "in_plan_code",
                    "in_plan_name",
                    "in_assignee_name",
                    "in_trustee_name",
                    "in_admin_name",
                    "in_acc_bank",
                    "other_acc_bank",
                    "in_branch_bank",
                    "province",
                    "city",
                    "person_mode","account_plan",
                    "account_code",
                    "account_name",
                    "benefit_vest_mode"

            };
            return disableComponent;
        }
        return null;
    }

    /**
     * 功能描述:设置相关字段不可编辑
     * 
     */
    public void setStatusIsFalse() {
        // Locks ten detail fields. in_plan_code, in_org_name and other_acc_bank are not touched
        // here, and callers set in_plan_code themselves.
        getBillForm().setFieldEditable("in_plan_name", false);    
        getBillForm().setFieldEditable("in_assignee_name", false);
        getBillForm().setFieldEditable("in_trustee_name", false);
        getBillForm().setFieldEditable("in_admin_name", false);
        getBillForm().setFieldEditable("in_acc_bank", false);
        getBillForm().setFieldEditable("in_branch_bank", false);
        getBillForm().setFieldEditable("province", false);
        getBillForm().setFieldEditable("city", false);
        getBillForm().setFieldEditable("account_name", false);
        getBillForm().setFieldEditable("account_code", false);    
    }
    
    /**
     * 功能描述:设置相关字段可编辑
     * 
     */
    public void setStatusIsTrue(){
        // Opens the same ten fields that setStatusIsFalse locks, leaving in_plan_code to the
        // caller.
        getBillForm().setFieldEditable("in_plan_name", true);    
        getBillForm().setFieldEditable("in_assignee_name", true);
        getBillForm().setFieldEditable("in_trustee_name", true);
        getBillForm().setFieldEditable("in_admin_name", true);
        getBillForm().setFieldEditable("in_acc_bank", true);
        getBillForm().setFieldEditable("in_branch_bank", true);
        getBillForm().setFieldEditable("province", true);
        getBillForm().setFieldEditable("city", true);
        getBillForm().setFieldEditable("account_name", true);
        getBillForm().setFieldEditable("account_code", true);    
    }
    
    /**
     * 功能描述: 让相关字段数据为null
     * 
     * 
     */
    public void setValueNull(){
        // Clears twelve transfer-in fields, in_plan_code and in_org_name included, but leaves
        // account_plan and other_acc_bank unchanged.
        getBillForm().setValue("in_plan_name", null);
        getBillForm().setValue("in_plan_code", null);
        getBillForm().setValue("in_assignee_name", null);
        getBillForm().setValue("in_trustee_name", null);
        getBillForm().setValue("in_admin_name", null);
        getBillForm().setValue("in_org_name", null);
        getBillForm().setValue("in_acc_bank", null);
        getBillForm().setValue("in_branch_bank", null);
        getBillForm().setValue("province", null);
        getBillForm().setValue("city", null);
        getBillForm().setValue("account_name", null);
        getBillForm().setValue("account_code", null);
    }
}
