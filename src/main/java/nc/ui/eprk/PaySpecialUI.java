/*
 * Manages special-payment rows, each a person, collection org and account-type choice with
 * amounts, under a selected header record (Info_manageVO). init builds SQL filter text that limits
 * the org, person and account-type pickers to sub-orgs of the client's org and to certain person
 * statuses. setFieldState and afterFieldChanger narrow those pickers as the user picks an org or
 * person, and keep the header's total_cash equal to the sum of its two account amounts. validate
 * and beforeSave check one row before it is saved. beforeCommit and beforeReport check each
 * selected header's declared counts and sums against its recorded values through checkResult.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JLabel;

import nc.itf.eprk.PaySpecial;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Pay_specialVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 特殊缴费
 */
@SuppressWarnings("serial")
public class PaySpecialUI extends BaseManagerUI {
    /**
     * Remote service for person loading, mutex checks, operation counts and duplicate-account
     * checks; every use dereferences it without a null check, so it must be set before the form is
     * used.
     */
    public PaySpecial paySpecial;

    /**
     * New rows are checked as unique by the combination of person, collection org and account.
     */
    public String[] getKeyFields() {
        // Names must match the form component keys used throughout this class.
        return new String[] { "pk_person", "pk_org", "pk_accounttype" };
    }

    /**
     * Person last loaded when pk_person changed; the pk_org handler compares its org with the
     * chosen org. It starts as an empty PersonVO so that handler can run before any person is
     * picked.
     */
    PersonVO fromvo = new PersonVO();
    /**
     * SQL subquery text filled once in init and embedded into picker where-parts as "pk_org in
     * (...)"; init appends with +=, so it relies on starting empty.
     */
    String condtion = "";
    /**
     * Built in init as a person_status IN list of three status codes and reused by every
     * person-picker filter.
     */
    String condState = "";//限定账户状态

    /**
     * Defaults for a new row: billstatus NORMAL, datastatus INIT and contr_type PAYSPECIAL.
     */
    public Object newFormObject() {
        Pay_specialVO vo = new Pay_specialVO();
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.INIT.getShort());
        vo.setContr_type(Contrtype_status.PAYSPECIAL.getShort());
        return vo;
    }

    /**
     * 导入
     */
    public void onImport() {
        // The map is created lazily, and the "9" id matches the one passed to infoExport in
        // onExport.
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }
        tempNodeMap.put("id", "9");
        File_upUI fileUpUI = new File_upUI(getBusinesstype());
        fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
        // Read after showBillUI returns; only when the import reports input is the list re-queried
        // and the header reloaded from infoManage, so that its totals include the imported rows.
        if (fileUpUI.isHasInputed()) {
            this.onQueryNoDialog();
            Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
                    this.getInfoBillObject().getPk_info_manage());
            this.refreshInfoBillObject(vo);
        }
    }

    @Override
    public void init() {
        super.init();
        // For client org A, the text becomes a select of sub.pk_org from eprk_v_suborg where
        // root_org is 'A' and billstatus equals the BACK code.
        condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org()
                + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        //在职、计划撤转和退休待领的
        condState = " person_status in ( " + PersonStatus.EFFECT.getShort() + ","
                + PersonStatus.PLAN_KEEP.getShort() + "," + PersonStatus.RETIR_DRAW.getShort() + ")";
        UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

        UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
        personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);

        //设置账号类型编码首位数4和3
        UIRefPane accountRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
        // Account types are limited to codes whose first character is 4 or 3, the two kinds that
        // checkResult and validate reason about.
        accountRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and substr(code,0,1) in (4,3) ");

        //更改缴费总额列名
        ((JLabel) this.getInfoBillForm().getLabelcomponent().get("total_cash")).setText(" 缴费总额");
    }

    /**
     * Run to set up field limits: five amount fields get a minimum of zero, then the account
     * picker is filtered by the currently selected org.
     */
    public void setFieldState() {

        //设置金额不小于0
        UITextField pcacc_cash = (UITextField) this.getInfoBillForm().getFormComponent("pcacc_cash");// 人员个人账户缴费方式
        pcacc_cash.setMinValue(BigDecimal.ZERO);
        UITextField corpacc_cash = (UITextField) this.getInfoBillForm().getFormComponent("corpacc_cash");// 人员企业账户缴费方式
        corpacc_cash.setMinValue(BigDecimal.ZERO);
        UITextField cash = (UITextField) this.getBillForm().getFormComponent("cash");// 缴费金额
        cash.setMinValue(BigDecimal.ZERO);
        UITextField cash_before = (UITextField) this.getBillForm().getFormComponent("cash_before");
        cash_before.setMinValue(BigDecimal.ZERO);
        UITextField cash_tax = (UITextField) this.getBillForm().getFormComponent("cash_tax");
        cash_tax.setMinValue(BigDecimal.ZERO);
        OrgRefVO org = (OrgRefVO) this.getBillForm().getValue("pk_org");
        UIRefPane accountRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
        PersonRefVO pRefvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
        int ps = -1;
        if (pRefvo != null) {
            ps = pRefvo.getPerson_status();
        }

        // With no org chosen, the person picker keeps the sub-org filter, and the account picker
        // gets an empty org list instead of the subquery.
        if (org == null) {
            UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
            personRef.getRefModel().addWherePart("pk_org in (" + condtion + ")  and " + condState);
            accountRef.getRefModel().addWherePart("pk_org in ('') and substr(code,0,1) in (4,3) ");
        } else {
            //设置账号类型编码开始首位是4和3
            accountRef.getRefModel().addWherePart(
                    "pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (4,3) ");
        }
    }

    /**
     * 字段值变化后的处理
     */
    public void afterFieldChanger(String fieldName) {
        /**
         * 修改缴费方式变化时,同时修改缴费总额合计值
         */
        if (fieldName.equals("corpacc_cash")) {
            // total_cash is pcacc_cash plus corpacc_cash, with a missing pcacc_cash taken as zero;
            // for example, corpacc 300 and pcacc null give 300, and pcacc 200 gives 500. If
            // corpacc is cleared, total becomes pcacc as it is, possibly null.
            if (this.getInfoBillForm().getValue("corpacc_cash") != null) {
                BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm().getValue("corpacc_cash");
                BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm().getValue("pcacc_cash");
                if (pcacc_cash == null) {
                    pcacc_cash = new BigDecimal(0);
                }
                getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
            } else {
                BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm().getValue("pcacc_cash");
                getInfoBillForm().setValue("total_cash", pcacc_cash);
            }
        }
        // Mirror of the corpacc_cash case: a missing corpacc_cash counts as zero, and clearing
        // pcacc leaves total equal to corpacc.
        if (fieldName.equals("pcacc_cash")) {
            if (this.getInfoBillForm().getValue("pcacc_cash") != null) {
                BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm().getValue("corpacc_cash");
                BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm().getValue("pcacc_cash");
                if (corpacc_cash == null) {
                    corpacc_cash = new BigDecimal(0);
                }
                getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
            } else {
                BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm().getValue("corpacc_cash");
                getInfoBillForm().setValue("total_cash", corpacc_cash);
            }
        }
        /**
         * 加载时人员 的的信息
         */
        if (fieldName.equals("pk_person")) {
            // A picked person is loaded in full into fromvo and their org is copied into pk_org.
            // checkMutex then returns a message; a non-empty one is shown, the person is cleared,
            // and the method returns early.
            if (this.getBillForm().getValue("pk_person") != null) {//参照选中 
                String pk_person = ((PersonRefVO) this.getBillForm().getValue("pk_person")).getPk();
                fromvo = (PersonVO) paySpecial.load(PersonVO.class, pk_person);//赋值fromvo
                this.getBillForm().setValue("pk_org", fromvo.getPk_org());
                PersonRefVO personRefVO = (PersonRefVO) getBillForm().getValue("pk_person");
                if (personRefVO != null) {
                    String error = paySpecial.checkMutex(personRefVO);
                    if (error != null && !error.equals("")) {
                        this.show_MSG_DLG(error);
                        getBillForm().setValue("pk_person", null);
                        return;
                    }
                }
            } else {//参照没有选中
                // Clearing the person also clears the account type, since account choices depend
                // on the person's org.
                this.getBillForm().setValue("pk_accounttype", null);
            }
        }
        /**
         * 当修改采集组织是时,如果采集组织与人员的组织不同，清空人员信息
         */
        if (fieldName.equals("pk_org")) {
            // A chosen org narrows the person picker to that org, BACK billstatus and condState,
            // and the account picker to that org's 3/4 codes. A cleared org empties person and
            // account.
            UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
            UIRefPane accountRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
            if (this.getBillForm().getValue("pk_org") != null) {
                personRef.getRefModel().addWherePart(
                        "pk_org = '" + this.getBillForm().getValue("pk_org") + "' and billstatus in ( "
                                + Billstatus.BACK.getShort() + ") and " + condState);
                accountRef.getRefModel().addWherePart(
                        "pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (4,3)  ");
            } else {
                getBillForm().setValue("pk_person", null);
                getBillForm().setValue("pk_accounttype", null);
            }
            //当人员组织和采集组织不同时，清空人员信息和账户
            if (fromvo.getPk_org() != null) {
                String org_pre = fromvo.getPk_org().getPk();
                String org_sub = "";
                if (this.getBillForm().getValue("pk_org") != null) {
                    org_sub = this.getBillForm().getValue("pk_org").toString();
                }
                if (!org_pre.equals(org_sub)) {
                    getBillForm().setValue("pk_person", null);
                    getBillForm().setValue("pk_accounttype", null);
                }
            }
        }
    }

    //计算结果和原表的总计进行对比
    public boolean beforeCommit() {
        // The server turns the number of selected header rows into a message; any non-empty
        // message blocks the commit before the per-row checks.
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        String str = paySpecial.getOperCount(i);
        if (!str.equals("")) {
            this.show_MSG_DLG(str);
            return false;
        }
        return checkResult();
    }

    /**
     * 上报前校验
     */
    public boolean beforeReport() {
        // Same gate as beforeCommit: the selected-row count is checked by the server first, then
        // checkResult runs.
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        String str = paySpecial.getOperCount(i);
        if (!str.equals("")) {
            this.show_MSG_DLG(str);
            return false;
        }
        return checkResult();
    }

    /**
     * Walks every selected header, treating missing recorded values as zero. Errors from all rows
     * are gathered and shown in one dialog, and any error returns false.
     */
    private boolean checkResult() {
        StringBuffer errMsg = new StringBuffer();
        Object[] obj = this.getInfoBillTable().getSelectedObjects();
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];
            Integer recordPersons = infoManageVO.getRecord_persons(); //记录人数
            BigDecimal recordTotalCash = infoManageVO.getRecord_cash();
            BigDecimal recordCorpaccCash = infoManageVO.getRecord_corpacc_cash();
            BigDecimal recordPcaccCash = infoManageVO.getRecord_pcacc_cash();
            if (recordPersons == null) {
                recordPersons = new Integer(0);
            }
            if (recordTotalCash == null) {
                recordTotalCash = BigDecimal.ZERO;
            }
            if (recordPcaccCash == null) {
                recordPcaccCash = BigDecimal.ZERO;
            }
            if (recordCorpaccCash == null) {
                recordCorpaccCash = BigDecimal.ZERO;
            }
            // A zero apply_persons is reported on its own; otherwise it must equal record_persons.
            // apply_persons is read without a null check.
            if (infoManageVO.getApply_persons().intValue() == 0) {
                errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的[申请人数]不能为0！\n");
            } else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[申请人数]与已[录入人数]不一致！\n");
            }
            // Declared totals are checked only when set; compareTo ignores scale, so 2.0 and 2.00
            // match.
            if (infoManageVO.getTotal_cash() != null && infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[缴费总额]和[已录入缴费总额]不一致！\n");
            }
            if (infoManageVO.getCorpacc_cash() != null
                    && infoManageVO.getCorpacc_cash().compareTo(recordCorpaccCash) != 0) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[单位缴费总额]和[已录入单位缴费总额]不一致！\n");
            }
            if (infoManageVO.getPcacc_cash() != null && infoManageVO.getPcacc_cash().compareTo(recordPcaccCash) != 0) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[个人缴费总额]和[已录入个人缴费总额]不一致！\n");
            }
            //只有一种账户时，提示缺少另一种账户的缴费信息
            if (infoManageVO.getAccount_type() != null) {
                // A four-character account_type means only one account kind was recorded: "3001"
                // reports the missing 4xxx account and "4001" reports the missing 3xxx one. Longer
                // values such as "3001|4001" pass.
                if (infoManageVO.getAccount_type().length() == 4
                        && infoManageVO.getAccount_type().startsWith("3")) {//3******
                    errMsg.append("采集流水号:" + infoManageVO.getSerial_no() + "缺少员工个人账户(4***)的缴费信息! \n");
                }
                if (infoManageVO.getAccount_type().length() == 4
                        && infoManageVO.getAccount_type().startsWith("4")) {
                    errMsg.append("采集流水号:" + infoManageVO.getSerial_no() + "缺少员工企业账户(3***)的缴费信息! \n");
                }
            }
        }
        if (errMsg != null && !"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());
            return false;
        }
        return true;
    }

    /**
     * 验证 acc_code录入的规则：首位相同的账号要相同。
     */
    @Override
    public void validate() throws BusinessException {
        // Errors are collected and thrown together at the end as one BusinessException. cash,
        // pk_person and pk_accounttype are read without null checks.
        StringBuffer errMsg = new StringBuffer();
        String pk_info_manage = this.getInfoBillObject().getPk_info_manage();
        Pay_specialVO vo = (Pay_specialVO) this.getBillForm().getFormObject();
        BigDecimal cash = vo.getCash();
        String pk_person = vo.getPk_person().getPk();
        String acc_code = ((AccounttypeRefVO) getBillForm().getValue("pk_accounttype")).getCode();
        // A negative cash is reported and the field is cleared.
        if (cash.compareTo(BigDecimal.ZERO) == -1) {
            errMsg.append("[缴费金额]不能小于0！\n");
            this.getBillForm().setValue("cash", null);
        }
        Object obj = this.getBillObject();
        // With no bill object (a new row), the duplicate-account check always runs. When editing,
        // it runs only if the account code changed.
        if (obj == null) {
            if (!paySpecial.notAccounttype(pk_person, pk_info_manage, acc_code)) {
                errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
                this.getBillForm().setValue("pk_accounttype", null);
            }
        } else {
            if (!acc_code.equals(((Pay_specialVO) obj).getPk_accounttype().getCode())) {
                if (!paySpecial.notAccounttype(pk_person, pk_info_manage, acc_code)) {
                    errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
                    this.getBillForm().setValue("pk_accounttype", null);
                }
            } else {
                ((Pay_specialVO) obj).getCash().compareTo((BigDecimal) getBillForm().getValue("cash"));
            }
        }
        // The header's account_type is either one four-character code or codes joined by "|".
        Info_manageVO infovo = (Info_manageVO) getBillForm().getValue("pk_info_manage");
        AccounttypeRefVO acc = (AccounttypeRefVO) getBillForm().getValue("pk_accounttype");
        // 录入的账号  提交后的采集流水号 员工帐户应一样
        String accType = infovo.getAccount_type();
        if (accType != null) {
            if (accType.length() != 4) {
                // For a list such as "3001|4001", the entered code must equal one entry exactly:
                // "4001" passes and "4002" fails.
                String[] strs = accType.split("\\|");
                boolean isSame = false;
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].substring(0, 1).equals(acc.getCode().substring(0, 1))) {
                        if (strs[i].equals(acc.getCode())) {
                            isSame = true;
                            break;
                        }
                    }
                }
                if (!isSame) {
                    errMsg.append("一笔业务中只有一种员工企业账户和一种员工个人账户！\n");
                }
            } else {
                // With a single code, only a code with the same leading digit but a different
                // value fails: "3001" with "3002" fails, and with "4002" it passes.
                if (accType.substring(0, 1).equals(acc.getCode().substring(0, 1))) {
                    if (!accType.equals(acc.getCode())) {
                        errMsg.append("一笔业务中只有一种员工企业账户和一种员工个人账户！\n");
                    }
                }
            }
        }
        if (!"".equals(errMsg.toString())) {
            throw new BusinessException(errMsg.toString());
        }
    }

    @Override
    public boolean beforeSave() {
        // The base checks run first, and their failure stops the save.
        if (!super.beforeSave()) {
            return false;
        }
        BigDecimal corp_contr = (BigDecimal) this.getBillForm().getValue("cash");// 缴费金额判断
        if (corp_contr != null) {
            // A negative amount blocks the save. A zero amount asks for confirmation, and an
            // answer of 0 saves at once, skipping the frozen-account prompt below.
            if (corp_contr.compareTo(BigDecimal.ZERO) < 0) {
                this.show_MSG_DLG("[缴费金额(元)]不能小于0!");
                return false;
            } else if (corp_contr.compareTo(BigDecimal.ZERO) == 0) {
                int ret = this.show_YESNO_DLG("您是否确认[缴费金额(元)]为0!");
                if (ret == 0) {
                    return true;
                }
                return false;
            }
        }
        //判断缴费账户是否冻结，提示确认是否缴费
        PersonRefVO pvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
        // When the person's contr_status is PAUSE, the user must confirm; any answer other than 0
        // cancels the save.
        if (pvo != null && ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())) {
            int ret = this.show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！");
            if (ret != 0) {
                return false;
            }
        }
        return true;

    }

    @Override
    public boolean beforeInfoSave() {
        // Delegates to the base check and adds no rules of its own.
        if (!super.beforeInfoSave()) {
            return false;
        }

        return true;
    }

    public void onExport() {
        // Exports under the same "9" id used by onImport.
        this.infoExport("特殊缴费", "9", "PaySpecial");
    }

}
