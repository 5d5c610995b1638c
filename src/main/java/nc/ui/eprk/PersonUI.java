/*
 * Drives the personnel maintenance screen: a PersonVO master form with child tables created for
 * indexes 0, 1 and 2 (contribution assets, beneficiaries and fund investments), as
 * newChildFormObject shows. init builds the organisation subquery and caches the business settings
 * that later handlers reuse, and newFormObject seeds a new person with defaults, pre-filled fund
 * rows and required-date rules from those settings. onSave flushes the child tables and commits
 * the form. It then runs validate, which throws one BusinessException carrying every collected
 * error, and only after that saves and reloads the object. beforeSave sorts identity-number
 * findings into blocking errors or confirmable warnings according to the cached settings.
 * beforeCommit and beforeReport check the selected collection packages' counts and totals through
 * checkResult.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import nc.itf.eprk.Person;
import nc.vo.eprk.AssetsVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.InvestVO;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/**
 * 人员信息维护界面。
 */
public class PersonUI extends BaseMasterDetailUI {
        
    //增加Remote调用接口
    public Person person;

    //默认的 形式化VO
    PersonVO fromvo = new PersonVO();

    //组织权限condtion,收集控制组织权限的pk_corp。
    String condtion = "";

    /**
     * Business settings of the login organisation, loaded once in init and read by beforeSave to
     * decide whether each identity-number finding blocks the save; when this is null every finding
     * is only a warning.
     */
    Business_setVO businessSetVo;
    
    /**
     * Beneficiary relation codes that validate rejects for a beneficiary whose gender value is 2,
     * while femaleArray is rejected for gender value 1; a code in neither list passes for both
     * values.
     */
    String[] maleArray =  { "02", "05", "06", "08", "10" };
    String[] femaleArray =  { "03", "04", "07", "09", "11" };

    /**
     * Builds the blank person for a new record. Besides status defaults, it copies each investment
     * assignment of the organisation into a fund row linked to the new person, so the fund table
     * starts filled. It also sets whether three date fields may stay empty from the business
     * settings; with no settings those fields keep whatever allow-null state they already had.
     */
    public Object newFormObject(){
        PersonVO personVO = new PersonVO();

        // 初始值设置，包括：所属组织PK信息、身份证PK、人员状态信息、账户状态信息。
        personVO.setPk_org(this.getClientENV().getCurOrg());
        // The default identity type is looked up by its display name through the remote interface
        // each time a record is created.
        personVO.setPk_identity_type(person.getIdentityTypeRefVO("身份证"));
        personVO.setBillstatus(Billstatus.NORMAL.getShort());
        
        personVO.setDatastatus(Datastatus.NORMAL.getShort());
        personVO.setAccount_status(AccountStatus.INVALID.getCode().toString());
        personVO.setData_source(0);
        personVO.setPerson_status(PersonStatus.ADD.getShort());
        
        // Empty sets are installed for all three child collections so later code can iterate them
        // without null checks; only the fund set is filled here.
        Set person_contrset = new ArraySet();
        Set person_beneficiaryset = new ArraySet();
        Set person_fundset = new ArraySet();

        // Assignments are read with getPk_org, while the business settings below are read with
        // getCurOrg().getPk().
        List assignList = person.getInvestAssignInfo(getClientENV().getPk_org());
        for(int i=0;i<assignList.size();i++) {
        	Invest_assignVO assignvo = (Invest_assignVO) assignList.get(i);
        	InvestVO investvo = new InvestVO();
        	investvo.setPk_invest_comb(assignvo.getPk_invest_comb());
        	investvo.setInvest_percent(assignvo.getInvest_percent());
            investvo.setPk_person(personVO);
            person_fundset.add(investvo);        	
        }  
        
        personVO.setPerson_contrset(person_contrset);
        personVO.setPerson_beneficiaryset(person_beneficiaryset);
        personVO.setPerson_fundset(person_fundset);

        Business_setVO businessSetVO = person.getBusinessSet(getClientENV().getCurOrg().getPk());

        if (businessSetVO != null) {
            // Each flag makes its date mandatory when true and optional when false; the field
            // definitions belong to the form, so the setting stays in force until the next call
            // changes it.
            if (businessSetVO.getIs_employed_date()) {
                getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(false);
            } else {
            	 getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(true);
            }

            if (businessSetVO.getIs_join_date()) {
           	 getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(false);
            } else {
            	 getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(true);
            }

            if (businessSetVO.getIs_join_plan_date()) {
           	 getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(false);
            } else {
            	 getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(true);
            }
        }
        
        //新增人员时，默认属于正常缴费状态。缴费状态默认不可编辑。
        getBillDef().getFieldDefSources()[0].getFieldDef("contr_status").setEditable(false);
        // The status is fixed to normal and the field was just locked, so every new person starts
        // in normal contribution status.
        personVO.setContr_status(ContrStatus.NORMAL.getShort());
        return personVO;
    }
    /**
     * 得到子表新增的vo对象
     */
    public Object newChildFormObject(Object obj, int index) {
        // The index follows the child table order: 0 gives a contribution asset row, 1 a
        // beneficiary and 2 a fund investment, each linked back to the parent person; any other
        // index yields null.
        switch (index) {
            case 0:
                AssetsVO assetsVO = new AssetsVO();
                assetsVO.setPk_person((PersonVO) obj);
                return assetsVO;

            case 1:
                BeneficiaryVO beneficiaryVO = new BeneficiaryVO();
                beneficiaryVO.setPk_person((PersonVO) obj);
                return beneficiaryVO;

            case 2:
                InvestVO investVO = new InvestVO();
                investVO.setPk_person((PersonVO) obj);
                return investVO;

            default:
                return null;
        }
    }

    /**
     * 导入
     */
    public void onImport() {

        // tempNodeMap is created lazily; the "id" entry set next is the only difference between
        // onImport and onImport2, which pass "3" and "31" to the same upload dialog.
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }

        tempNodeMap.put("id", "3");

        File_upUI fileUpUI = new File_upUI(getBusinesstype());

        // The upload is tied to the collection package currently selected, so a package must be
        // selected before import.
        fileUpUI.setPk_info_manage((getInfoBillObject()).getPk_info_manage());

        ComponentUtil.showBillUI(this,
                                 "清单导入",
                                 fileUpUI,
                                 null,
                                 false,
                                 true);

        // Only when rows were actually imported does the list re-query and the package reload from
        // infoManage, so its recorded counts and totals include the new rows.
        if(fileUpUI.isHasInputed()){
        	this.onQueryNoDialog();
        	
        	Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,this.getInfoBillObject().getPk_info_manage());
        	
        	this.refreshInfoBillObject(vo);
        }
    }

    public void onImport2() {
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }

        tempNodeMap.put("id", "31");

        File_upUI fileUpUI = new File_upUI(getBusinesstype());

        fileUpUI.setPk_info_manage((getInfoBillObject()).getPk_info_manage());

        ComponentUtil.showBillUI(this,
                                 "清单导入",
                                 fileUpUI,
                                 null,
                                 false,
                                 true);
        
        if(fileUpUI.isHasInputed()){
        	this.onQueryNoDialog();
        	
        	Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,this.getInfoBillObject().getPk_info_manage());
        	
        	this.refreshInfoBillObject(vo);
        }
    }

    /**
     * Exports with the same "3" key that onImport uses, under the "Person" name.
     */
    public void onExport() {
        infoExport("新增人员","3","Person");
    }
    
    /**
     * Adding a row to child table 0 is refused when business settings exist and disallow assets;
     * with no settings, or on any other child table, the normal add runs.
     */
    public void onAddline(){
    	
		if (this.getBillForm().getCurrentSubIndex() == 0) {
			Business_setVO businessVO = person.getBusinessSet(getClientENV().getPk_org());

			if ((businessVO != null) && !businessVO.getIs_assets()) {
				show_MSG_DLG("业务设置中新增人员时不允许缴费！");
			}else{
				super.onAddline();
			}
		}else{
			super.onAddline();
		}
	}

    /**
     * super.init runs first so the form components exist before their reference models are
     * narrowed. condtion becomes a subquery of the sub-organisations under the login organisation
     * that have the BACK bill status. The organisation reference is limited to it here, and
     * afterFieldChanger reuses it when the organisation is cleared.
     */
    public void init(){
    	super.init();
    	condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org() +"'";
        condtion += " and sub.billstatus = " + Billstatus.BACK.getShort();          
        UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
        UIRefPane deptRef = (UIRefPane) this.getBillForm().getFormComponent("pk_corp_dept");
        deptRef.getRefModel().addWherePart("pk_org='" + this.getClientENV().curOrg.getPk()+"'");
        
        // Person types come from the group organisation that getGroup_org returns for the current
        // organisation.
        UIRefPane levelRef = (UIRefPane) this.getBillForm().getFormComponent("person_type");
        levelRef.getRefModel().addWherePart("pk_org ='"+person.getGroup_org(this.getClientENV().curOrg.getPk())+"'");
        
    	// Cached for beforeSave and not reloaded when the form's organisation changes.
    	businessSetVo = person.getBusinessSet(this.getClientENV().getPk_org());
    }
    
    /**
     * 表体、表尾 的 UITextField、UIRefPane 的最大的、最小的可录入值等的设置。
     */

    public void setFieldState() {
        // The annual wage total field refuses negative entry; validate rechecks the same rule on
        // save.
        UITextField last_wage_sum = (UITextField) getBillForm().getFormComponent("last_wage_sum");
      last_wage_sum.setMinValue(0);
        
        String currOrg = null;

        if (this.getBillForm().getValue("pk_org") != null) {
            currOrg = this.getBillForm().getValue("pk_org").toString();
        }
    }

    /**
     * Handles edits to master fields. A gender change recomputes the retirement age from the group
     * plan, and an organisation change re-scopes the department reference.
     */
    public void afterFieldChanger(String key) {

        //根据性别和退休年龄方式、政策性退休年龄设置退休年龄。
        if (key.equals("gender") &&(this.getBillForm().getValue("gender") != null)) {
            PlanVO planVO = person.getPlanInfo(person.getGroup_org(this.getClientENV().getCurOrg().getPk()));
            
            // Type 2 is the fallback when the plan sets no retirement-age type; validate uses the
            // same fallback.
            int retireAgeType = 2;
            
            if(planVO.getRetiring_age_type() != null){
            	retireAgeType = planVO.getRetiring_age_type().shortValue();
            }
            
            // Only when the plan appoints the age is it copied from the plan's male or female
            // value and locked. For any other type or gender value the age is cleared and left for
            // manual entry.
            if ((Gender.MALE.getShort()).equals(((Short) this.getBillForm().getValue("gender"))) && (Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType)) {
                this.getBillForm().setValue("retire_age", planVO.getMale_retiring_age());
                this.getBillForm().setFieldEditable("retire_age", false);
            } else if ((Gender.FEMALE.getShort()).equals(((Short) this.getBillForm().getValue("gender"))) && (Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType)) {
            	 this.getBillForm().setValue("retire_age", planVO.getFemale_retiring_age());
            	 this.getBillForm().setFieldEditable("retire_age", false);
            } else {
            	//其他方式由手工编辑。
            	this.getBillForm().setValue("retire_age",null);
            }
        }
         
        // With an organisation chosen, departments are limited to it; when it is cleared they fall
        // back to the sub-organisation subquery from init. In both cases the old department is
        // cleared because it may lie outside the new scope.
        if (key.equals("pk_org")) {
        	//保证所属组织改变后，所属部门参照可以相应改变。
        	UIRefPane deptRef = (UIRefPane) this.getBillForm().getFormComponent("pk_corp_dept");
        	if(this.getBillForm().getValue("pk_org") != null){         	
        		deptRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "'");
        	}else{
        		deptRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
        		this.getBillForm().setValue("pk_corp_dept", null);
        	}
        	this.getBillForm().setValue("pk_corp_dept", null);
        }
    }

    /**
     * 提交前的校验：
     * 1、判断所选操作数量是否允许。
     * 2、判断申请人数与已录入人数，缴费总额与已录入缴费总额是否一致。
     */
    public boolean beforeCommit() {
	    // The remote interface judges the number of selected packages first; a non-empty message
	    // blocks the commit before any totals are compared.
	    int i = getInfoBillTable().getTable().getSelectedRowCount();
	
	    String operCountMsg = person.getOperCount(i);
	
	    if (!operCountMsg.equals("")) {
	        show_MSG_DLG(operCountMsg);
	        return false;
	    }
	
	    return checkResult();
	}

	/**
	 * Deleting the selected packages is stopped with a BusinessException when the remote count of
	 * their contribution records is above zero; otherwise the delete proceeds.
	 */
	public boolean beforeInfoDelete() {
	    Object[] selectedObjects = getInfoBillTable().getSelectedObjects();        
	    int count = person.getContr(selectedObjects);
	    
	    if(count>0){
	    	throw new BusinessException("此信息采集包的人员信息存在缴费记录，请先删除缴费记录后再删除个人基本信息！");
	    }
	    return true;
	}

    /**
     * 上报前的校验：
     * 1、判断所选操作数量是否允许。
     * 2、判断申请人数与已录入人数，缴费总额与已录入缴费总额是否一致。
     */
    public boolean beforeReport() {
	    // Same two-step check as beforeCommit, applied before reporting.
	    int i = getInfoBillTable().getTable().getSelectedRowCount();
	
	    String operCountMsg = person.getOperCount(i);
	
	    if (!operCountMsg.equals("")) {
	        show_MSG_DLG(operCountMsg);
	        return false;
	    }
	
	    return checkResult();
	}

    /**
     * 判断申请人数与已录入人数，缴费总额与已录入缴费总额是否一致。
     * @return 一致时返回 true。
     */
    private boolean checkResult() {
        // Mismatches from every selected package go into one message, so the user sees all
        // problems at once rather than only the first.
        StringBuffer errMsg = new StringBuffer();

        //获得所有采集包
        Object[] selectedObjects = getInfoBillTable().getSelectedObjects();

        for (int i = 0; i < selectedObjects.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) selectedObjects[i];

            Integer recordPersons = infoManageVO.getRecord_persons();
            BigDecimal recordTotalCash = infoManageVO.getRecord_cash();
            BigDecimal recordCorpaccCash = infoManageVO.getRecord_corpacc_cash();
            BigDecimal recordPcaccCash =infoManageVO. getRecord_pcacc_cash();

            // Missing recorded values count as zero, so a package with nothing entered is compared
            // against zero rather than skipped.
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

            // A zero applied count is reported on its own; otherwise the applied and recorded
            // counts must be equal, so 5 applied and 4 recorded adds one message.
            if (infoManageVO.getApply_persons().intValue() == 0) {
                errMsg.append(
                        "采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
            } else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的申请人数与已录入人数不一致！\n");
            }
            
            // Each total is compared only when the package states it, and compareTo ignores scale,
            // so 100.0 and 100.00 match.
            if ((infoManageVO.getTotal_cash() != null) && (infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的缴费总额和已录入缴费总额不一致！\n");
            }
            
            if ((infoManageVO.getCorpacc_cash() != null) &&
                    (infoManageVO.getCorpacc_cash().compareTo(recordCorpaccCash) != 0)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的单位缴费总额和已录入单位缴费总额不一致！\n");
            }
            
            if ((infoManageVO.getPcacc_cash() != null) && (infoManageVO.getPcacc_cash().compareTo(recordPcaccCash) != 0)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的个人缴费总额和已录入个人缴费总额不一致！\n");
            }
        }

        if ((errMsg != null) && !"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());

            return false;
        }

        return true;
    }
    
    /**
     * 检测 人员的信息 人员的受益人 是否已经满足条件
     */

    public void validate() throws BusinessException {

        // Every check appends to this buffer instead of stopping, and a single BusinessException
        // at the end carries all the messages; onSave relies on that exception to stop before
        // saving.
        StringBuffer empErrMessage = new StringBuffer();

        String pk_group_org = (String) this.getClientENV().getValue("group_org");
        
        boolean flag = false;

        PersonVO vo = (PersonVO) this.getBillForm().getFormObject();

        String identityNo = vo.getIdentity_no(); //身份证
        String birthday = vo.getBirthday(); // 出生日期
        String errorInfo = "";
        // The type key decides whether full number validation runs below; for any other type
        // errorInfo stays empty.
        String id_type = vo.getPk_identity_type().pk;
        //客户身份证类别
        if("0001AA1000000000IK7N".equals(id_type)){
        	errorInfo = PublicCheck.checkErrorId(identityNo, "员工的");
        }
       
        if (!errorInfo.equals("")) {
            empErrMessage.append(errorInfo);
        }
        //校验同一证件号码的人员是否已存在。
        String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());;
        // Above, the entered number is upper-cased and reduced to its seventeen-character form, so
        // the lookup treats both lengths alike; it must be non-null. A null bill object marks a
        // new person, looked up by group, type and number; an edit also passes the person key and
        // name.
        if(this.getBillObject() == null){
        	List person_list = person.checkSamePerson(pk_group_org,vo.getPk_identity_type().getPk(), identityNO17);
            if (person_list != null) {
            	int n = person_list.size();
            	for (int i = 0; i < n; i++) {
            		Map permap = (Map) person_list.get(i);
            		if(permap != null){
            			String p_name = (String)permap.get("NAME");
            			String id = (String)permap.get("TYPE_NO");
            			// A hit is reported only when the returned name and TYPE_NO both equal the
            			// entered name and number exactly; a match on number alone adds nothing
            			// here, and beforeSave warns about that case.
            			if(p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())){
            				empErrMessage.append("要新增的人员 " +
                                    vo.getName() + " 已经在["+permap.get("ORG_NAME")+"]中存在！\n");
            			}
            		}
            	}
            }
        }else{
        	List person_list = person.checkSamePerson(pk_group_org, vo.getPk_person(), vo.getName() , vo.getPk_identity_type().getPk(), identityNO17);
            if (person_list!=null) {
            	int n = person_list.size();
            	for (int i = 0; i < n; i++) {
            		Map permap = (Map) person_list.get(i);
            		if(permap != null){
            			String p_name = (String)permap.get("NAME");
            			String id = (String)permap.get("TYPE_NO");
            			if(p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())){
            				empErrMessage.append("要新增的人员 " +
                                    vo.getName() + " 已经在["+permap.get("ORG_NAME")+"]中存在！\n");
            			}
            		}
            	}
            }
        }

        // 校验生日日期
        UFDate birthDate = new UFDate(birthday);

        //工作日期
        UFDate workDate = DateUtil.getUFDate(vo.getEmployed_date());

        //参加日期
        UFDate joinCorpDate = DateUtil.getUFDate(vo.getJoin_date());

        //参加计划日期
        UFDate joinPlanDate = DateUtil.getUFDate(vo.getJoin_plan_date());

        // 当前系统登陆日期
        UFDate curDate = new UFDate(this.getClientENV().getWorkDate());
        // PublicCheck.checkDate compares the birth, employment, joining and plan-joining dates
        // with the login work date and returns a list of messages; each one is appended.
        List dateErr = PublicCheck.checkDate(birthDate, workDate, joinCorpDate,
        		joinPlanDate, curDate);

        if (dateErr.size() != 0) {
            for (int j = 0; j < dateErr.size(); j++) {
                empErrMessage.append(dateErr.get(j));
            }
        }

        // 校验退休年龄
        PlanVO planVO = person.getPlanInfo(person.getGroup_org(this.getClientENV().getCurOrg().getPk()));

        int retireAgeType = 2;
        
        if(planVO.getRetiring_age_type() != null){
        	retireAgeType = planVO.getRetiring_age_type().shortValue();
        }
        
        
        // Type 0 only requires an age, type 1 requires it and checks the range, and type 2 checks
        // the range only when an age is given. The range is exclusive, so 18 and 95 fail while 19
        // and 94 pass.
        switch (retireAgeType) {
            case 0:
                if (vo.getRetire_age() == null) {
                    empErrMessage.append("[退休年龄]不能为空！\n");
                }

                break;
            case 1:
                if (vo.getRetire_age() == null) {
                    empErrMessage.append("[退休年龄]不能为空！\n");
                } else{
                    boolean retireAgeRet = (vo.getRetire_age().intValue() <= 18) ||
                            (vo.getRetire_age().intValue() >= 95);
                    if (retireAgeRet) {
                        empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
                    }
                }
                break;
            case 2:

                if (vo.getRetire_age() != null) {
                    boolean retireAgeRet = (vo.getRetire_age().intValue() <= 18) ||
                            (vo.getRetire_age().intValue() >= 95);
                    if (retireAgeRet) {
                        empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
                    }
                }

                break;
        }

        // 校验个人年工资总额是否大于等于0
        if ((vo.getLast_wage_sum() != null) && (vo.getLast_wage_sum().doubleValue() < 0.0)) {
            // A null total is allowed; only a negative value is rejected.
            empErrMessage.append("[个人年工资总额]必须大于等于0！\n");
        }

        // 邮政编码
        String postcodeErrMsg = PublicCheck.checkPostcode(vo.getPostcode());

        // checkPostcode's result is appended only when it is non-empty.
        if (!"".equals(postcodeErrMsg)) {
            empErrMessage.append(postcodeErrMsg);
        }

        // Email
        if ((vo.getEmail() != null) && !"".equals(vo.getEmail()) &&
                !PublicCheck.checkEmailAddress(vo.getEmail().trim())) {
            // Blank addresses never reach this check; the trimmed address must pass
            // checkEmailAddress.
            empErrMessage.append("[Email]格式不正确！\n");
        }

        // 工龄调整
        int workDateYear = (workDate == null) ? 0 : workDate.getYear();
        int curDateYear = curDate.getYear();
        int birthDateYear = birthDate.getYear();

        // The adjustment must lie between employment year minus current year and employment year
        // minus birth year. If employment was 14 years before the current year and 20 years after
        // birth, -14 to 20 passes while -15 or 21 fails.
        if ((vo.getAjust_age() != null) && (workDateYear != 0)) {
            if (vo.getAjust_age().intValue() < (workDateYear - curDateYear)) {
                empErrMessage.append(
                        "[工龄调整]应满足：工龄调整＞＝参加工作日期 - 系统当前日期！\n");
            }

            if (vo.getAjust_age().intValue() > (workDateYear - birthDateYear)) {
                empErrMessage.append(
                        "[工龄调整]应满足：工龄调整＜＝参加工作日期 - 出生日期！\n");
            }
        }

        // 参加计划年限调整
        if (vo.getAjust_year() != null) {
        	
        	int ajust_year = (vo.getAjust_year()).intValue();
        	// Outside -100 to 100 (exclusive) only the range message is added. Inside it, current
        	// year minus plan year plus the adjustment must not be negative: with a plan date 5
        	// years back, -5 passes and -6 fails. Without a plan date the plan year is 0, so this
        	// test always passes.
        	if(ajust_year > -100 && ajust_year < 100){
        		int planDateYear = 0;
                if (vo.getJoin_plan_date() != null) {
                    UFDate planDate = new UFDate(vo.getJoin_plan_date());
                    planDateYear = planDate.getYear();
                }
        		
                if (curDateYear - planDateYear + vo.getAjust_year() < 0) {
                    empErrMessage.append(
                            "[参加计划年限调整]应满足：参加计划年限调整＞＝参加计划日期 - 系统当前日期！\n");
                }
        	}else{
        		 empErrMessage.append(
                         "[参加计划年限调整]应满足：-100＜参加计划年限调整＜100！\n");
        	}
            	
            
        }
        //受益人表

        Set beneficiarySet = vo.getPerson_beneficiaryset();

        if ((beneficiarySet != null) && (beneficiarySet.size() != 0)) {
        	
        	// Beneficiary messages are gathered separately and appended to the main buffer only
        	// when there are any.
        	StringBuffer beneErrMessage = new StringBuffer();  

            //需要校验的：[受益人]关系，  [受益人信息表]中的[受益份额]！
            // 以此保存，key->受益人顺序号；value ->受益人份额
            HashMap beneSumMap = new HashMap();
            // Distinct sequence numbers, filled in row order and sorted later; beneSumMap sums
            // shares per sequence.
            List seqList = new ArrayList();
            BeneficiaryVO[] beneficiaryArray = (BeneficiaryVO[]) beneficiarySet.toArray(new BeneficiaryVO[0]);
            
            for(int i= 0 ; i<beneficiaryArray.length;i++){
            	BeneficiaryVO beneVO = beneficiaryArray[i];
                Short beneficiaryGender = beneVO.getGender();
                String beneficiaryIdType = beneVO.getPk_identity_type().getPk();
                String beneficiaryIdNo = beneVO.getIdentity_no();

                String beneficiaryRelation = beneVO.getRelation();
                BigDecimal beneficiaryPercent = beneVO.getPercent();
                
                // A birthday after the login work date is rejected; a missing birthday is not
                // checked.
                UFDate beneBirthday = DateUtil.getUFDate(beneVO.getBirthday());
				if(beneBirthday!=null){
					//判断[出生日期]大于当前系统日期。
					UFDate sysdate = DateUtil.getUFDate(this.getClientENV().getWorkDate());
					if(beneBirthday.after(sysdate))
    					beneErrMessage.append("受益人（"+beneVO.getName()+"）[受益人出生日期]不能大于当前系统日期!\n" );
				}

                // errorInfo is reset for each beneficiary so a message from the employee or an
                // earlier row is not appended again.
                errorInfo = "";
                
                // 无证件类别时不校验证件号码
                if(!"0001AA1000000600IK7N".equals(beneficiaryIdType)){
                    // This runs for every type except the key tested just above, so those
                    // beneficiaries need a number; full validation then applies only to the same
                    // key that governs the employee's number.
                    if(beneficiaryIdNo ==null || "".equals(beneficiaryIdNo))
                    	beneErrMessage.append("受益人（"+ beneVO.getName() +"）的[受益人证件号码]不可为空！\n");
                    else if("0001AA1000000000IK7N".equals(beneficiaryIdType)){
                    	errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人（"+ beneVO.getName() +"）的");
                    }
                }
                
                
                if (!errorInfo.equals("")) {
                	// The shared checker's wording is rewritten so the message names the
                	// beneficiary number field.
                	errorInfo = errorInfo.replace("证件号码", "受益人证件号码");
                    beneErrMessage.append(errorInfo);
                }

                // The switch unboxes the gender, so every beneficiary needs one here. flag is set
                // when the relation code is in the list forbidden for that gender value, and it is
                // reset after reporting so the next row starts clear.
                switch (beneficiaryGender) {
                    case 1:
                        for (int j = 0; j < femaleArray.length; j++) {
                            if (femaleArray[j].equals(beneficiaryRelation)) {
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
                            beneErrMessage.append("受益人（");
                            beneErrMessage.append(beneVO.getName());
                            beneErrMessage.append("）[是员工的]关系不正确！\n");
                            flag = false;
                        }

                        break;
                    case 2:

                        for (int j = 0; j < maleArray.length; j++) {
                            if (maleArray[j].equals(beneficiaryRelation)) {
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
                            beneErrMessage.append("受益人（");
                            beneErrMessage.append(beneVO.getName());
                            beneErrMessage.append("）[是员工的]关系不正确！\n");
                            flag = false;
                        }

                        break;
                }

                // Each sequence number is kept once for the continuity check; rows that share a
                // sequence split its share.
                if (!seqList.contains(beneVO.getSequence())) {
                    seqList.add(beneVO.getSequence());
                }

                // Shares are fractions above 0 and at most 1, shown to the user as 100%. Rows with
                // a null share are left out of the per-sequence sums.
                if (beneficiaryPercent != null) {

                    //受益份额 必须 要 > 0 且 <= 100%
                    if ((beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0) ||
                            (beneficiaryPercent.compareTo(BigDecimal.ONE)==1)) {
                        beneErrMessage.append("受益人（");
                        beneErrMessage.append(beneVO.getName());
                        beneErrMessage.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
                    }

                    // All three branches leave the sequence mapped to its running total: the first
                    // row of a sequence stores its share and later rows add to it.
                    if (beneSumMap.isEmpty()) {
                        beneSumMap.put(beneVO.getSequence(), beneVO.getPercent());
                    } else if (beneSumMap.containsKey(beneVO.getSequence())) {
                        BigDecimal val = BigDecimal.ZERO;
                        val = val.add((BigDecimal) beneSumMap.get(beneVO.getSequence()));

                        beneSumMap.put(beneVO.getSequence(),
                                val.add(beneVO.getPercent()));
                    } else {
                        beneSumMap.put(beneVO.getSequence(), beneVO.getPercent());
                    }
                }
            }
	    
            // Sequences must include 1 and, once sorted, rise by exactly one. For {1,2,4} the step
            // from 2 to 4 fails; a leading 0 or a missing 1 gives the start message; each gap is
            // reported separately.
            if (seqList.contains(new Integer(1))) {
                Collections.sort(seqList);
                int pre = 0;
                int next = 0;

                if (((Integer) seqList.get(0)).intValue() == 0) {
                    beneErrMessage.append("[受益顺序]必须从1开始！\n");
                }

                for (int i = 1; i < seqList.size(); i++) {
                    pre = ((Integer) seqList.get(i - 1)).intValue() + 1;
                    next = ((Integer) seqList.get(i)).intValue();

                    if (pre != next) {
                        beneErrMessage.append("[受益顺序]必须是连续的！\n");
                    }

                    pre = 0;
                    next = 0;
                }
            } else {
                beneErrMessage.append("[受益顺序]必须从1开始！\n");
            }

            // Each sequence's shares must total exactly 1: shares 0.6 and 0.4 in sequence 1 pass,
            // while a lone 0.5 fails.
            Iterator itor = beneSumMap.keySet().iterator();

            while (itor.hasNext()) {
                Integer num = (Integer) itor.next();

                BigDecimal amount = (BigDecimal) beneSumMap.get(num);

                if (amount.compareTo(BigDecimal.ONE)!=0) {
                    beneErrMessage.append("受益顺序（");
                    beneErrMessage.append(num.intValue());
                    beneErrMessage.append("）的[受益份额]之和必须为100%！\n");
                }
            }

            beneSumMap.clear();

            if ((beneErrMessage != null) && !"".equals(beneErrMessage.toString())) {
                empErrMessage.append(beneErrMessage.toString());
            }
        }

        //缴费账户表

        Set contrSet = vo.getPerson_contrset();

        if ((contrSet != null) && (contrSet.size() != 0)) {
            StringBuffer contrErrMessage = new StringBuffer();
            // Account codes seen so far; a code is reported once for each repeat after its first
            // use.
            Set contrCodeSet = new HashSet();

            AssetsVO[] contrArray = (AssetsVO[]) contrSet.toArray(new AssetsVO[0]);
            for(int i= 0 ; i<contrArray.length;i++){
            	 String accCode = contrArray[i].getPk_accounttype().getCode();

                 if (contrCodeSet.contains(accCode)) {
                     contrErrMessage.append("[缴费账户号]（" + accCode + "）不能重复！\n");
                 }

                 contrCodeSet.add(accCode);

                 // A null amount is allowed; a zero or negative one is rejected.
                 if ((contrArray[i].getSum()!=null) && (contrArray[i].getSum().compareTo(BigDecimal.ZERO)<=0)) { //缴费金额 > 0
                     contrErrMessage.append("[缴费金额]（" +
                             contrArray[i].getSum().toString() +
                             "）必须大于0！\n");
                 }
            }

            if ((contrErrMessage != null) && !"".equals(contrErrMessage.toString())) {
                empErrMessage.append(contrErrMessage.toString());
            }
        }
        //投资基金表

        Set investSet = vo.getPerson_fundset();

        if ((investSet != null) && (investSet.size() != 0)) {
            StringBuffer investErrMessage = new StringBuffer();
            // Fund codes are tracked the same way as account codes to catch repeats.
            Set fundCodeSet = new HashSet();

            //投资比例之和！
            BigDecimal investSum = BigDecimal.ZERO;
            
            
            InvestVO[] investArray = (InvestVO[]) investSet.toArray(new InvestVO[0]);
            
            for(int i= 0 ; i<investArray.length;i++){
            	 InvestVO investCombVO = investArray[i];
                 String fundCode = investCombVO.getPk_invest_comb().getCode();

            	// 基金代码不能重复
                 if (fundCodeSet.contains(fundCode)) {
                     investErrMessage.append("[投资基金代码]（" + fundCode +
                             "）不能重复！\n");
                 }

                 fundCodeSet.add(fundCode);
                 BigDecimal investPercent =investCombVO.getInvest_percent();
                 if (investPercent != null) {
                     // As with beneficiary shares, each percentage must be a fraction in (0, 1];
                     // non-null values are added to the total even when they are out of range.
                     if ((investPercent.compareTo(BigDecimal.ZERO) ==-1) || 
                    		 (investPercent.compareTo(BigDecimal.ONE) ==1) ||
                    	 (investPercent.compareTo(BigDecimal.ZERO) ==0) 
                     ) {
                         investErrMessage.append("投资基金名称（");
                         investErrMessage.append(investCombVO.getPk_invest_comb().getName());
                         investErrMessage.append("）的[投资比例]应满足：0＜投资比例＜＝100！\n");
                     }
                     investSum = investSum.add(investPercent);
                 }
            }

            // The total must equal exactly 1, so 0.3 and 0.7 pass; if every percentage is null the
            // total stays 0 and this message appears.
            if (investSum.compareTo(BigDecimal.ONE)!=0) {
                investErrMessage.append("各投资比例之和应为100！\n");
            }

            if ((investErrMessage != null) && !"".equals(investErrMessage.toString())) {
                empErrMessage.append(investErrMessage.toString());
            }
        }

        // The plan rule parameters are checked remotely last; a null or empty reply adds nothing.
        String rulewarnMess = person.checkRuleParamHasSet(vo);
        if (rulewarnMess != null && !"".equals(rulewarnMess)) {
			empErrMessage.append(rulewarnMess);
		}
        
        if ((empErrMessage != null) && !"".equals(empErrMessage.toString())) {
            throw new BusinessException(empErrMessage.toString());
        }
    }
    
    
	/**
	 * Runs the superclass check, then sorts the findings into blocking errors and confirmable
	 * warnings. Any error shows an error dialog and returns false; otherwise a yes/no dialog shows
	 * the warnings and only answer 0 continues; with neither, the save proceeds.
	 */
	public boolean beforeSave() {
		super.beforeSave();
		
		StringBuffer empWarnMessage = new StringBuffer();
		StringBuffer empErrorMessage = new StringBuffer();
						
		PersonVO vo = (PersonVO) this.getBillForm().getFormObject();
		// The identity type is read here from the form's reference value, while the duplicate
		// check below reads it from the VO.
		String identity_type = ((Identity_typeRefVO) this.getBillForm().getValue("pk_identity_type")).getPk(); // 客户身份证类别
		String identityNo = vo.getIdentity_no(); // 客户身份证号码
		Short gender = vo.getGender(); // 性别
		String birthday = vo.getBirthday();
		String warnInfo = ""; // 检验返回提示信息
		
		//判定身份证号码除校验位外是否全为数字（15位号码整体判定）。
		Pattern pattern = Pattern.compile("^[0-9]*$");
		// Only a 15-character number is tested whole. Any other length drops its last character,
		// so an 18-character number ending in X still passes. The number must be non-null here.
		Matcher isNum = pattern.matcher(
				identityNo.substring(0, identityNo.length() == 15 ? 15 : Math.max(0, identityNo.length()-1)));
		 
		//判定客户身份证类别是否是身份证，是：需要校验身份证信息；否：无需校验
		if(isNum.matches() && "0001AA1000000000IK7N".equals(identity_type)) {
			// 判断是否含有特殊符号
			warnInfo = PublicCheck.checkCharId(identityNo, "员工的");
			
			// The character, gender and birthday checks run only for an all-digit number of the
			// fixed identity type. Each becomes an error when its business-setting flag is on, and
			// a warning otherwise, including when no settings were loaded.
			if(!warnInfo.equals("")){
				if(this.businessSetVo != null && this.businessSetVo.getIs_identity_char_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}
			
			// 判断性别信息
			warnInfo = PublicCheck.checkGenderId(identityNo, gender, "员工的");
			
			if(!warnInfo.equals("")){
				if(this.businessSetVo != null && this.businessSetVo.getIs_identity_gender_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}

			warnInfo = PublicCheck.checkBirthdayId(identityNo, birthday, "员工的");
			if(!warnInfo.equals("")){
				if(this.businessSetVo != null && this.businessSetVo.getIs_identity_birth_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}
		}
		
		//受益人信息表
		Set beneficiarySet = vo.getPerson_beneficiaryset();
		if ((beneficiarySet != null) && (beneficiarySet.size() != 0)) {
			BeneficiaryVO[] beneficiaryArray = (BeneficiaryVO[]) beneficiarySet.toArray(new BeneficiaryVO[0]);
			StringBuffer beneWarnMessage = new StringBuffer();
			
			for(int i= 0 ; i<beneficiaryArray.length;i++){
				BeneficiaryVO beneVO = beneficiaryArray[i];
				
				Short beneficiaryGender = beneVO.getGender();
				String beneficiaryId = beneVO.getPk_identity_type().getPk();
				String beneficiaryIdNo = beneVO.getIdentity_no();

				String beneficiaryBirthday = beneVO.getBirthday();
				// Beneficiary ID checks here only ever warn, and they run only when the type
				// matches the fixed key and a number is present.
				warnInfo = "";
				
				//判断证件类别是否是身份证，如果是：需要校验身份证信息；否：无需校验
				if("0001AA1000000000IK7N".equals(beneficiaryId) 
						&& beneficiaryIdNo !=null && !"".equals(beneficiaryIdNo))
	    			warnInfo = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender
	    					,beneficiaryBirthday, "受益人（"+ beneVO.getName() +"）的");
    			
				if(!warnInfo.equals("")){
    				beneWarnMessage.append(warnInfo);
    			}
			}

			if ((beneWarnMessage != null) && !"".equals(beneWarnMessage.toString())) {
				empWarnMessage.append(beneWarnMessage);
			}
		}
		
		 
	    // Unlike validate, this lookup matches on the number alone and counts the 15- and
	    // 18-character forms of one number as equal. New records query by group, type and number;
	    // the edit branch below also passes the person key and name and matches the same way.
	    if(this.getBillObject()==null){
			if("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())){
				//根据所属组织及身份证号查询该人员是否存在，存在则提示。
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());;
	            List person_list = person.checkSamePerson((String) this.getClientENV().getValue("group_org"),vo.getPk_identity_type().getPk(), identityNO17);
	            if (person_list != null && person_list.size()>0) {
            		boolean warnflag = false;
            		int n = person_list.size();
            		for (int i = 0; i < n; i++) {
                		Map m = (Map) person_list.get(i);
                		String id = (String) m.get("TYPE_NO") ;
                		
                		if(id!=null){
                			// For an 18-character entry, a stored 15-character number is converted
                			// to seventeen characters, given the check digit from getVerify, and
                			// then compared ignoring case.
                			if(id.length()==15){
                				if(vo.getIdentity_no().length() == 15){
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}else if(vo.getIdentity_no().length() == 18){
                					id = PublicCheck.converIdNo2Seventeen(id.toUpperCase());
                					id = id + PublicCheck.getVerify(id);
                					if(id.equalsIgnoreCase(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}
                			}else if(id.length()==18){
                				if(vo.getIdentity_no().length() == 15){
                					// For a 15-character entry, a stored 18-character number keeps
                					// characters 0-5 and 8-16 (6 plus 9 characters), dropping
                					// characters 6-7 and the last one.
                					id = id.substring(0, 6) + id.substring(8,17);
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}else if(vo.getIdentity_no().length() == 18){
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}
                			}
                		}
                	}
            		// One warning covers the whole result, since the loop stops at the first
            		// match.
            		if(warnflag)
            				empWarnMessage.append("系统中已存在[身份证]号码为 " +vo.getIdentity_no() +" 的人员！\n");
	            }
			}
		}else{
			//编辑时保存与新增是不一样
			if("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())){
				//根据所属组织及身份证号查询该人员是否存在，存在则提示。
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());;
	            List person_list = person.checkSamePerson((String) this.getClientENV().getValue("group_org"),vo.getPk_person(), vo.getName() , vo.getPk_identity_type().getPk(), identityNO17);
	            if (person_list!=null && person_list.size()>0) {
            		boolean warnflag = false;
            		int n = person_list.size();
            		for (int i = 0; i < n; i++) {
                		Map m = (Map) person_list.get(i);
                		String id = (String) m.get("TYPE_NO");
                		if(id!=null){
                			if(id.length()==15){
                				if(vo.getIdentity_no().length() == 15){
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}else if(vo.getIdentity_no().length() == 18){
                					id = PublicCheck.converIdNo2Seventeen(id.toUpperCase());
                					id = id + PublicCheck.getVerify(id);
                					if(id.equalsIgnoreCase(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}
                			}else if(id.length()==18){
                				if(vo.getIdentity_no().length() == 15){
                					id = id.substring(0, 6) + id.substring(8,17);
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}else if(vo.getIdentity_no().length() == 18){
                					if(id.equals(vo.getIdentity_no())){
                						warnflag = true;
                						break;
                					}
                				}
                				
                				
                			}
                		}
                	}
            		if(warnflag)
            				empWarnMessage.append("系统中已存在[身份证]号码为 " +vo.getIdentity_no() +" 的人员！\n");
	            }
			}
		}
       
        if ((empErrorMessage != null) && !"".equals(empErrorMessage.toString())) {
        	JOptionPane.showMessageDialog(this,empErrorMessage,"错误",JOptionPane.ERROR_MESSAGE);
        	return false;
        }else if ((empWarnMessage != null) && !"".equals(empWarnMessage.toString())) {
        	if(show_YESNO_DLG(empWarnMessage.toString()) == 0 )
        		return true;
        	else
        		return false;
        }else{
        	return true;
        }
	}

    /**
     * Each child table is flushed and its editor stopped so that pending cell values reach the row
     * objects before the form commits into the VO. validate then throws on any error, so nothing
     * is saved.
     */
    public void onSave(){
    	for(int i =0 ;i<this.getBillForm().getChildBillTables().length;i++){
    		this.getBillForm().getChildBillTables()[i].flush();
    		this.getBillForm().getChildBillTables()[i].stopEdit();
    	}
    	this.getBillForm().commit();
    	Object fromObject = this.getBillForm().getFormObject();
		validate();
		Object savedObject = save(fromObject);
		// The saved object is reloaded through the business proxy so the form and list show stored
		// values rather than the edited copy.
		savedObject = getBusinessProxy().loadObject(savedObject);
		// For a new record, the reloaded object becomes the current bill object and is added to
		// the list before the form is given it.
		if (isCreatingNew()) {
			billObject= savedObject;
			this.getBillTable().handleNewObject(savedObject);
			// 新增保存后把form的vo置空
			this.getBillForm().setFormObject(null);
			this.getBillForm().setFormObject(savedObject);
		}
		// 修改保存后更新保存的vo到表体
		refreshBillObject(savedObject);
		
		// The form returns to read-only after every save, new or edited.
		this.billForm.setEditable(false);
    }
	/**
	 * 子表单元格值变化后的处理
	 * @param table 产生事件的表格
	 * @param rowIndex
	 * @param colIndex
	 * @param newValue 编辑后的值
	 * @param oldValue 编辑前的值
	 */
	public void childTableValueChanged(BillTable table, int rowIndex,
			int colIndex, Object newValue, Object oldValue) {
		if (table == this.getBillForm().getChildBillTables()[1]
				&& colIndex ==2) {// 受益人证件类别为空或无证件时，清空证件号码并禁止编辑
			BeneficiaryVO vo = (BeneficiaryVO) table.getModel().getRow(
					rowIndex);
			UITextField idCodeText = (UITextField) this.getBillForm().
					getSubTableComponent(1,"identity_no");
			// Column 2 of child table 1 is treated as the beneficiary identity-type column. The
			// lock or unlock applies to the single identity_no editor component, and the cleared
			// number is written straight into the row object.
			if (vo.getPk_identity_type() != null && !vo.getPk_identity_type().getName().equals("无证件")) {
				idCodeText.setEditable(true);
			} else {
				vo.setIdentity_no("");
				idCodeText.setEditable(false);
			}
		}
	}
}
