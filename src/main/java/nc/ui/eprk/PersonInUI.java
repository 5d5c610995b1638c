/*
 * Runs the entry screen for people transferred into a plan, together with the batch header they
 * belong to. New master records come from newFormObject and child rows from newChildFormObject,
 * with child tables 0, 1 and 2 holding beneficiaries, transferred assets and investment lines.
 * init restricts the reference pickers by organisation and caches the business settings that
 * beforeSave uses. validate gathers every hard error into one BusinessException, while beforeSave
 * splits identity-number findings into blocking errors and warnings the user may accept.
 * beforeCommit and beforeReport both end in checkResult, which compares each selected header's
 * declared counts and amounts with the recorded ones.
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

import javax.swing.JOptionPane;

import nc.itf.eprk.PersonIn;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.InAssetsVO;
import nc.vo.eprk.InBeneficiaryVO;
import nc.vo.eprk.InInvestVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_inVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/**
 * Master-detail screen whose master form holds a Person_inVO and whose separate info bill form
 * holds the Info_manageVO batch header; the header's figures drive checkResult and are recomputed
 * in afterFieldChanger.
 */
public class PersonInUI extends BaseMasterDetailUI {
	/**
	 * Backend service behind every lookup, default and duplicate check; init and newFormObject
	 * call it without a null check, so it must be set before either runs.
	 */
	public PersonIn personIn;

	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text built in init that selects the sub-organisations under the client's
	 * organisation whose billstatus equals Billstatus.BACK; it is reused as an IN-list for the
	 * organisation and account-type pickers.
	 */
	String condtion ="";
	/**
	 * Relation codes that validate rejects for a beneficiary whose gender code is 2, and
	 * femaleArray is the set rejected for gender code 1; codes outside both arrays pass for either
	 * gender.
	 */
	String[] maleArray = {"02","05","06","08","10"};
	String[] femaleArray = {"03","04","07","09","11"};
	/**
	 * Business settings loaded once in init; when null, beforeSave turns every employee
	 * identity-number mismatch into a warning instead of an error.
	 */
	Business_setVO businessSetVo;

	/**
	 * Builds a blank person record defaulted to the current organisation, the identity type looked
	 * up by the name for an ID card, normal bill and data status, an invalid account status and
	 * the ADD person status. The investment child set is pre-filled from the organisation's
	 * investment assignments, and the three joining dates are made required or optional according
	 * to the business settings.
	 */
	@SuppressWarnings("unchecked")
	public Object newFormObject() {
		Person_inVO vo = new Person_inVO();
		vo.setPk_org(getClientENV().getCurOrg());
		vo.setPk_identity_type(personIn.getIdentityTypeRefVO("身份证"));
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setAccount_status(AccountStatus.INVALID.getCode().toString());
		vo.setData_source(new Integer(1));
		vo.setPerson_status(PersonStatus.ADD.getShort());
		Set beneficiaryset = new ArraySet();
		Set assetsset = new ArraySet();
		Set invest_combset = new ArraySet();
		// 表体添加默认的投资比例信息
		List assignList = personIn.getInvestAssignInfo(getClientENV().getPk_org());
		for (int i = 0; i < assignList.size(); i++) {
			Invest_assignVO assignvo = (Invest_assignVO) assignList.get(i);
			InInvestVO investvo = new InInvestVO();
			investvo.setPk_invest_comb(assignvo.getPk_invest_comb());
			investvo.setInvest_percent(assignvo.getInvest_percent());

			investvo.setPk_person_in(vo);
			invest_combset.add(investvo);
		}

		vo.setPerson_beneficiaryset(beneficiaryset);
		vo.setPerson_contrset(assetsset);
		vo.setPerson_fundset(invest_combset);
		Business_setVO businessSetVO = personIn.getBusinessSet(getClientENV().getCurOrg().getPk());
		// With no business settings found, the allowNull flags keep whatever an earlier call left
		// on the shared field definitions.
		if (businessSetVO != null) {
			// A true setting makes the date mandatory in the first field-definition source; a
			// false one makes it optional again, so each new record reflects the current settings.
			if (businessSetVO.getIs_employed_date())
				this.getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(false);
			else
				this.getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(true);
			if (businessSetVO.getIs_join_date())
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(false);
			else
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(true);
			if (businessSetVO.getIs_join_plan_date())
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(false);
			else
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(true);
		}
		return vo;
	}

	/**
	 * Creates a child row for the child table at the given index, already pointing at its parent
	 * record; any index other than 0, 1 or 2 yields null.
	 */
	public Object newChildFormObject(Object obj, int index) {
		switch (index) {
		case 0:
			InBeneficiaryVO beneficiaryVO = new InBeneficiaryVO();
			beneficiaryVO.setPk_person_in((Person_inVO) obj);
			return beneficiaryVO;
		case 1:
			InAssetsVO assetsVO = new InAssetsVO();
			assetsVO.setPk_person_in((Person_inVO) obj);
			return assetsVO;
		case 2:
			InInvestVO investCombVO = new InInvestVO();
			investCombVO.setPk_person_in((Person_inVO) obj);
			return investCombVO;
		default:
			return null;
		}
	}
	
	/**
	 * 清单导入
	 */
	public void onImport(){

		// Records node id "16" in tempNodeMap before the import dialog opens; onExport passes the
		// same "16" to infoExport.
		if (tempNodeMap == null)
			tempNodeMap = new HashMap();
		tempNodeMap.put("id", "16");

		// The upload screen is bound to the current batch header so imported rows are attached to
		// it.
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI,
				null, false, true);

		// After the dialog closes, the detail list is re-queried and the header is reloaded from
		// infoManage by its key, so recorded counts and totals reflect the imported rows.
		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}
	/**
	 * 清单导出
	 */
	
	public void onExport(){
		infoExport("人员转入", "16", "PersonIn");
	}
	/**
	 * 提交之前验证采集数据数量与已录入数量
	 */
	public boolean beforeCommit() {
		// The number of selected headers goes to the service; any non-empty message blocks the
		// commit before the per-header consistency check runs.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String operMsg = personIn.getOperCount(i);
		if(!operMsg.equals("")){
			show_MSG_DLG(operMsg);
			return false;
		}
		return checkResult();
	}

	/**
	 * 报审之前
	 */	
	public boolean beforeReport() {
		// Same gate as beforeCommit: the service message first, then checkResult.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String operMsg = personIn.getOperCount(i);
		if(!operMsg.equals("")){
			show_MSG_DLG(operMsg);
			return false;
		}
		return checkResult();
	}

	/**
	 * @功能：判断申请人数、转入资产总额与已录入数据是否一致
	 */
	private boolean checkResult(){
		// Walks every selected header, treating missing recorded counts and amounts as zero. Apply
		// persons must be non-zero and equal the recorded persons, and each declared amount is
		// compared only when it is set. All messages are joined so that the user sees every
		// mismatch at once.
		StringBuffer errMsg = new StringBuffer();
		Object[] selectedObjs = getInfoBillTable().getSelectedObjects();// 获得选中的VO
		for (int i = 0; i < selectedObjs.length; i++) {

			Info_manageVO infoManageVO = (Info_manageVO) selectedObjs[i];
			Integer recordPersons = infoManageVO.getRecord_persons();//已录入人数
			BigDecimal recordTotalCash = infoManageVO.getRecord_cash();//已录入转入总额
			BigDecimal recordCorpaccCash = infoManageVO.getRecord_corpacc_cash();//已录入单位账户转入总额
			BigDecimal recordPcaccCash = infoManageVO.getRecord_pcacc_cash();//已录入个人账户转入总额
			if(recordPersons==null){
				recordPersons= new Integer(0);
			}
			if(recordTotalCash==null){
				recordTotalCash=BigDecimal.ZERO;
			}
			if(recordPcaccCash==null){
				recordPcaccCash=BigDecimal.ZERO;
			}
			if(recordCorpaccCash==null){
				recordCorpaccCash=BigDecimal.ZERO;
			}
			
			// The else-if reports a count mismatch only when apply persons is non-zero; for
			// example, apply 3 with recorded null becomes 3 against 0 and reports a mismatch.
			if(infoManageVO.getApply_persons().intValue()==0){
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的申请人数不能为 0！\n");
			}
			else if(!infoManageVO.getApply_persons().equals(recordPersons)){
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
			// compareTo ignores scale, so a declared 100.00 matches a recorded 100, where equals
			// would not.
			if(infoManageVO.getTotal_cash()!=null){
				if(infoManageVO.getTotal_cash().compareTo(recordTotalCash)!=0){
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的转入资产总额和已录入转入资产总额不一致！\n");
				}
			}
			if(infoManageVO.getCorpacc_cash()!=null){
				if(infoManageVO.getCorpacc_cash().compareTo(recordCorpaccCash)!=0){
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的单位转入资产总额和已录入单位转入资产总额不一致！\n");
				}
			}
			if(infoManageVO.getPcacc_cash()!=null){
				if(infoManageVO.getPcacc_cash().compareTo(recordPcaccCash)!=0){
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的个人转入资产总额和已录入个人转入资产总额不一致！\n");
				}
			}
		}

		// Any collected message blocks the operation through one dialog.
		if (errMsg != null && !"".equals(errMsg.toString())) {
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}
	public void init() {
		super.init();
		// Appended to the field, so the field holds a single subquery only while init runs once
		// per screen.
		condtion = condtion +"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+ getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
		// 设置参照
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org");
		// The organisation picker offers only organisations returned by the subquery.
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");

		String levelCondtion = "";
		UIRefPane levelRef =(UIRefPane) getBillForm().getFormComponent("person_type");
		// Person types are limited to the group organisation of the current organisation.
		levelRef.getRefModel().addWherePart("pk_org ='"+ personIn.getGroup_org(getClientENV().curOrg.getPk()) +"'");

		UIRefPane accRef =(UIRefPane) getBillForm().getSubTableComponent(1, "pk_accounttype");
		// Account types for transferred assets must belong to a subquery organisation and carry
		// code '4000'.
		accRef.getRefModel().addWherePart("pk_org in ("+condtion+") and code = '4000'");

		UIRefPane investRef =(UIRefPane) getBillForm().getSubTableComponent(2, "pk_invest_comb");
		// Investment combinations are limited to the same group organisation as person types.
		investRef.getRefModel().addWherePart("pk_org ='"+personIn.getGroup_org(getClientENV().curOrg.getPk())+"'");

		// Cached for beforeSave; validate and newFormObject fetch the settings again instead of
		// reading this field.
		businessSetVo = personIn.getBusinessSet(getClientENV().getPk_org());
	}
	public void setFieldState(){
		// Sets zero as the minimum for last year's wage total, the asset amount in child table 1
		// and the header's personal transfer total.
		UITextField last_wage_sum = (UITextField) getBillForm().getFormComponent("last_wage_sum");// 上一年工资总额
		last_wage_sum.setMinValue(0);
		UITextField inSum = (UITextField) getBillForm().getSubTableComponent(1,"sum");// 转入资产
		inSum.setMinValue(0);
		UITextField pcacc_cash = (UITextField) getInfoBillForm().getFormComponent("pcacc_cash");// 个人转入总额
		pcacc_cash.setMinValue(BigDecimal.ZERO);

		// The account-type picker is narrowed to the organisation now on the form, again with code
		// '4000'.
		String currOrg = null;
		if (this.getBillForm().getValue("pk_org") != null)
			currOrg = this.getBillForm().getValue("pk_org").toString();
		UIRefPane accRef =(UIRefPane) getBillForm().getSubTableComponent(1, "pk_accounttype");
		accRef.getRefModel().addWherePart("pk_org ='"+currOrg+"' and code = '4000'");
	}
	
	public void afterFieldChanger(String fieldName){
		// Keeps total_cash equal to the personal plus corporate transfer totals, with a missing
		// side counted as zero; for example, corporate 300 with personal empty gives 300. When the
		// changed field is cleared, total_cash takes the other field's value, which may itself be
		// empty.
		if(fieldName.equals("corpacc_cash")){
			if(getInfoBillForm().getValue("corpacc_cash")!=null){
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");//单位转入总额
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");//个人转入总额
				if(pcacc_cash==null){
					pcacc_cash = new BigDecimal(0);
				}
				getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
			}else{
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");//个人转入总额
				getInfoBillForm().setValue("total_cash", pcacc_cash);
			}
		}
		if(fieldName.equals("pcacc_cash")){
			if(getInfoBillForm().getValue("pcacc_cash")!=null){
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");//单位转入总额
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");//个人转入总额
				if(corpacc_cash==null){
					corpacc_cash = new BigDecimal(0);
				}
				getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
			}else{
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");//单位转入总额
				getInfoBillForm().setValue("total_cash", corpacc_cash);
			}
		}
		// On a gender change the plan of the group organisation decides the retirement age; the
		// type defaults to 2 when the plan has none.
		if(fieldName.equals("gender")){
			if(getBillForm().getValue("gender")!=null){
				PlanVO planVO = personIn.getPlanInfo(personIn.getGroup_org(getClientENV().getCurOrg().getPk()));
				int retireAgeType = 2;//默认为按员工性别和法定退休年龄计算，即不取计划中男女的退休年龄
				if(planVO.getRetiring_age_type()!=null)
					retireAgeType = planVO.getRetiring_age_type().shortValue();
				// Only under PLAN_APPOINT is the plan's male or female retirement age copied in
				// and locked; any other type or gender clears retire_age.
				if(Gender.MALE.getShort().equals((Short) getBillForm().getValue("gender"))&&Retiring_age_type.PLAN_APPOINT.getShort().intValue()==retireAgeType){
					getBillForm().setValue("retire_age",planVO.getMale_retiring_age());//男退休年龄
					getBillForm().setFieldEditable("retire_age", false);
				}
				else if(Gender.FEMALE.getShort().equals((Short) getBillForm().getValue("gender"))&&Retiring_age_type.PLAN_APPOINT.getShort().intValue()==retireAgeType){
					getBillForm().setValue("retire_age",planVO.getFemale_retiring_age());//女退休年龄
					getBillForm().setFieldEditable("retire_age", false);
				}
				else{
					getBillForm().setValue("retire_age",null);
				}
			}
		}
	}
	/**
	 * Checks the record in a fixed order: identity format, duplicate persons, date order, required
	 * dates, retirement age, wage, postcode, email, seniority and plan-year adjustments,
	 * beneficiaries, assets, investments and rule parameters. Messages accumulate, and a single
	 * BusinessException carries them all.
	 */
	public void validate() throws BusinessException {
		StringBuffer empErrMessage = new StringBuffer();

		String pk_group_org = (String) getClientENV().getValue("group_org");
		boolean flag = false;

		Person_inVO vo = (Person_inVO) getBillForm().getFormObject();
		String identityNo = vo.getIdentity_no();
		String birthday = vo.getBirthday();
		String errorInfo = "";
		String id_type = vo.getPk_identity_type().pk;
		// The identity-number format check applies only to this fixed identity-type key; other
		// types skip it.
		if ("0001AA1000000000IK7N".equals(id_type)) {
			errorInfo = PublicCheck.checkErrorId(identityNo, "员工的");
		}

		if (!errorInfo.equals("")) {
			empErrMessage.append(errorInfo);
		}
		// Upper-casing and converIdNo2Seventeen put the number in the form used for the duplicate
		// lookup below.
		String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());
		// A null bill object means a new record, looked up by group organisation, type and number;
		// an edited record also passes its own key and name. In both branches a duplicate is
		// reported only when a returned row's NAME equals the name and its TYPE_NO equals the raw
		// identity number.
		if (this.getBillObject() == null) {
			List person_list = personIn.checkSamePerson(pk_group_org, vo.getPk_identity_type().getPk(), identityNO17);
			if (person_list != null) {
				int n = person_list.size();

				for (int i = 0; i < n; i++) {
					Map permap = (Map) person_list.get(i);
					if (permap != null) {
						String p_name = (String) permap.get("NAME");
						String id = (String) permap.get("TYPE_NO");
						if (p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())) {
							empErrMessage.append("要新增的人员 " + vo.getName() + " 已经在[" + permap.get("ORG_NAME") + "]中存在！\n");
						}
					}
				}
			}

		} else {
			List person_list = personIn.checkSamePerson(pk_group_org, vo.getPk_person_in(), vo.getName(), vo.getPk_identity_type().getPk(), identityNO17);
			if (person_list != null) {
				int n = person_list.size();

				for (int i = 0; i < n; i++) {
					Map permap = (Map) person_list.get(i);
					if (permap != null) {
						String p_name = (String) permap.get("NAME");
						String id = (String) permap.get("TYPE_NO");
						if (p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())) {
							empErrMessage.append("要新增的人员 " + vo.getName() + " 已经在[" + permap.get("ORG_NAME") + "]中存在！\n");
						}
					}
				}
			}

		}

		// The birthday string is converted directly, while the other three dates may come back
		// null from DateUtil; checkDate returns its messages as a list.
		UFDate birthDate = new UFDate(birthday);
		UFDate workDate = DateUtil.getUFDate(vo.getEmployed_date());
		UFDate joinCorpDate = DateUtil.getUFDate(vo.getJoin_date());
		UFDate joinPlanDate = DateUtil.getUFDate(vo.getJoin_plan_date());
		UFDate curDate = new UFDate(getClientENV().getWorkDate());

		List dateErr = PublicCheck.checkDate(birthDate, workDate, joinCorpDate, joinPlanDate, curDate);
		if (dateErr.size() != 0) {
			for (int j = 0; j < dateErr.size(); j++)
				empErrMessage.append(dateErr.get(j));
		}
		// Each date is required only when its business setting is on and the setting row exists.
		Business_setVO businessSetVO = personIn.getBusinessSet(getClientENV().getPk_org());
		if (businessSetVO != null && businessSetVO.getIs_employed_date() && workDate == null)
			empErrMessage.append("[参加工作日期]不能为空！\n");
		if (businessSetVO != null && businessSetVO.getIs_join_date() && joinCorpDate == null)
			empErrMessage.append("[参加公司日期]不能为空！\n");
		if (businessSetVO != null && businessSetVO.getIs_join_plan_date() && joinPlanDate == null)
			empErrMessage.append("[参加计划日期]不能为空！\n");
		PlanVO planVO = personIn.getPlanInfo(personIn.getGroup_org(getClientENV().getCurOrg().getPk()));
		int retireAgeType = 2;//默认为按员工性别和法定退休年龄计算，即不取计划中男女的退休年龄
		if(planVO.getRetiring_age_type()!=null)
			retireAgeType = planVO.getRetiring_age_type().shortValue();
		// Type 0 only requires a retirement age, type 1 requires one within 19..94, and type 2
		// checks the range only when a value is given; for example, 18 and 95 are rejected and 19
		// passes. Other types add no check.
		switch (retireAgeType) {
		case 0:// 按计划固定退休年龄计算						
			if (vo.getRetire_age() == null)
				empErrMessage.append("[退休年龄]不能为空！\n");
			break;
		case 1:// 按员工输入退休年龄计算
				// 退休年龄
			if (vo.getRetire_age() == null)
				empErrMessage.append("[退休年龄]不能为空！\n");
			else {
				boolean retireAgeRet = vo.getRetire_age().intValue() <= 18
						|| vo.getRetire_age().intValue() >= 95;
				if (retireAgeRet)
					empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
			}

			break;

		case 2:
			// 退休年龄
			if (vo.getRetire_age() != null) {
				boolean retireAgeRet = vo.getRetire_age().intValue() <= 18
						|| vo.getRetire_age().intValue() >= 95;
				if (retireAgeRet)
					empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
			}
			break;
		}
		// 上年工资总额
		if (vo.getLast_wage_sum() != null && vo.getLast_wage_sum().doubleValue() < 0)
			empErrMessage.append("[个人年工资总额]必须大于等于0！\n");

		// 邮编
		String postcodeErrMsg = PublicCheck.checkPostcode(vo.getPostcode());
		if (!"".equals(postcodeErrMsg)) 
			empErrMessage.append(postcodeErrMsg);

		// Email
		if (vo.getEmail() != null && !"".equals(vo.getEmail()))
			if (!PublicCheck.checkEmailAddress(vo.getEmail().trim()))
				empErrMessage.append("[Email]格式不正确！\n");

		// 工龄调整
		int workDateYear = workDate == null ? -1 : workDate.getYear();
		
		int curDateYear = curDate.getYear();
		int birthDateYear = birthDate.getYear();
		// workDateYear of -1 marks a missing work date and skips the check. The adjustment must
		// lie between workYear minus curYear and workYear minus birthYear; for example, a work
		// year 20 below the current year and 22 above the birth year allows -20..22.
		if (vo.getAjust_age()!=null&&workDateYear != -1 ) {
			
			if (vo.getAjust_age().intValue() < workDateYear - curDateYear)
				empErrMessage.append("[工龄调整]应满足：工龄调整＞＝参加工作日期 - 系统当前日期！\n");
			if (vo.getAjust_age().intValue() > workDateYear - birthDateYear)
				empErrMessage.append("[工龄调整]应满足：工龄调整＜＝参加工作日期 - 出生日期！\n");
		}
		// 参加计划年限调整
		if (vo.getAjust_year() != null) {
			int ajust_year = vo.getAjust_year().intValue();
			// Adjustments outside -99..99 are rejected outright. Otherwise curYear minus planYear
			// plus the adjustment must not be negative; a plan joined 5 years ago accepts -5 but
			// rejects -6. With no join_plan_date, planDateYear stays 0.
			if (ajust_year > -100 && ajust_year < 100) {
				int planDateYear = 0;
				if (vo.getJoin_plan_date() != null) {
					UFDate planDate = new UFDate(vo.getJoin_plan_date());
					planDateYear = planDate.getYear();
				}
				if ((curDateYear - planDateYear) + vo.getAjust_year().intValue() < 0) {
					empErrMessage.append("[参加计划年限调整]应满足：参加计划年限调整＞＝参加计划日期 - 系统当前日期！\n");
				}
			} else {
				empErrMessage.append("[参加计划年限调整]应满足：-100＜参加计划年限调整＜100！\n");
			}

		}

		// 受益人验证
		Set beneficiarySet = vo.getPerson_beneficiaryset();
		// Per beneficiary, checks the identity number, the birthday against the work date, gender
		// against relation and the share range. It also collects distinct sequences in seqList and
		// sums shares per sequence in beneSumMap. Shares are fractions, with 1 meaning 100%.
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			HashMap beneSumMap = new HashMap();
			List seqList = new ArrayList();
			InBeneficiaryVO[] beneficiaryArray = (InBeneficiaryVO[]) beneficiarySet.toArray(new InBeneficiaryVO[0]);
			StringBuffer beneErrMessage = new StringBuffer();
			for (int i = 0; i < beneficiaryArray.length; i++) {
				InBeneficiaryVO beneVO = beneficiaryArray[i];

				Short beneficiaryGender = beneVO.getGender();
				String beneficiaryIdType = beneVO.getPk_identity_type().getPk();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();
				String beneficiaryRelation = beneVO.getRelation();
				BigDecimal beneficiaryPercent = beneVO.getPercent();

				// 非无证件验证
				errorInfo = "";
				// Every identity type except this fixed key requires a number, and only the other
				// fixed key also gets the format check. errorInfo is reset for each beneficiary so
				// that a previous message is not repeated.
				if (!"0001AA1000000600IK7N".equals(beneficiaryIdType)) {
					if(beneficiaryIdNo==null || "".equals(beneficiaryIdNo)){
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）");
						beneErrMessage.append("的[受益人证件号码]不可为空！\n");						
					}
					else{
						if ("0001AA1000000000IK7N".equals(beneficiaryIdType))
							errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人（" + beneVO.getName() + "）的");
					}
				}
				if (!errorInfo.equals("")) {
					// 对错误信息中证件号码的替换
					errorInfo = errorInfo.replace("证件号码", "受益人证件号码");
					beneErrMessage.append(errorInfo);
				}
				UFDate beneBirthday = DateUtil.getUFDate(beneficiaryBirthday);
				if (beneBirthday != null) {
					UFDate sysdate = DateUtil.getUFDate(getClientENV().getWorkDate());
					if (beneBirthday.after(sysdate))
						beneErrMessage.append("受益人（" + beneVO.getName() + "）[受益人出生日期]不能大于当前系统日期!\n");
				}
				// 受益人性别与关系一致性验证
				switch (beneficiaryGender.shortValue()) {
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
						if (maleArray[j].equals(beneficiaryRelation) ) {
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

				// 记录受益顺序
				if (!seqList.contains(beneVO.getSequence()))
					seqList.add(beneVO.getSequence());
				// A share must lie in (0, 1]; shares that are null are left out of both the range
				// check and the sums.
				if (beneficiaryPercent != null) {
					// 受益比例验证
					if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0 || beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
					}
					// 受益比例汇总
					if (beneSumMap.isEmpty()) {
						beneSumMap.put(beneVO.getSequence(), beneVO.getPercent());
					} else if (beneSumMap.containsKey(beneVO.getSequence())) {
						BigDecimal val = BigDecimal.ZERO;
						val = val.add((BigDecimal) beneSumMap.get(beneVO.getSequence()));
						beneSumMap.put(beneVO.getSequence(), val.add(beneVO.getPercent()));
					} else {
						beneSumMap.put(beneVO.getSequence(), beneVO.getPercent());
					}
				}
			}
			// After sorting, the first sequence must not be 0 and neighbours must differ by
			// exactly 1. For example, [1,2,4] reports one gap and [0,1,2] reports the wrong start;
			// without a 1 at all, only the start message is added.
			if (seqList.contains(new Integer(1))) {
				// 受益顺序验证
				Collections.sort(seqList);
				int pre = 0;
				int next = 0;

				if (((Integer) seqList.get(0)).intValue() == 0) {
					beneErrMessage.append("[受益顺序]必须从1开始！\n");
				}

				for (int i = 1; i < seqList.size(); i++) {
					pre = ((Integer) seqList.get(i - 1)) + 1;
					next = (Integer) seqList.get(i);
					if (pre != next) {
						beneErrMessage.append("[受益顺序]必须是连续的！\n");
					}

					pre = 0;
					next = 0;
				}
			} else {
				beneErrMessage.append("[受益顺序]必须从1开始！\n");
			}

			// 受益比例汇总
			Iterator itor = beneSumMap.keySet().iterator();
			while (itor.hasNext()) {
				Integer num = (Integer) itor.next();
				BigDecimal amount = (BigDecimal) beneSumMap.get(num);
				if (amount.compareTo(BigDecimal.ONE) != 0)
					beneErrMessage.append("受益顺序（" + num + "）的[受益份额]之和必须为100%！\n");
			}
			beneSumMap.clear();

			if (beneErrMessage != null && !"".equals(beneErrMessage.toString())) {
				empErrMessage.append(beneErrMessage.toString());
			}
		}

		// 资产转入验证
		Set contrSet = vo.getPerson_contrset();
		// Account codes must be unique, and a code seen three times is reported twice. A non-null
		// amount must be greater than zero.
		if (contrSet != null && contrSet.size() != 0) {
			StringBuffer contrErrMessage = new StringBuffer();
			Set<String> contrCodeSet = new HashSet<String>();

			InAssetsVO[] contrArray = (InAssetsVO[]) contrSet.toArray(new InAssetsVO[0]);
			for (int i = 0; i < contrArray.length; i++) {

				String accCode = contrArray[i].getPk_accounttype().getCode();
				// 转入账户号重复验证
				if (contrCodeSet.contains(accCode))
					contrErrMessage.append("[转入账户号]（" + accCode + "）不能重复！\n");
				contrCodeSet.add(accCode);
				// 转入资产验证
				if (contrArray[i].getSum() != null && contrArray[i].getSum().compareTo(BigDecimal.ZERO) <= 0)
					contrErrMessage.append("[转入资产]（" + contrArray[i].getSum().toString() + "）应大于0！\n");
			}

			if (contrErrMessage != null && !"".equals(contrErrMessage.toString())) {
				empErrMessage.append(contrErrMessage.toString());
			}
		}
		// 投资信息验证
		Set investSet = vo.getPerson_fundset();
		// Fund codes must be unique and each non-null percentage must lie in (0, 1]. The non-null
		// percentages must sum to exactly 1, so 0.5 plus 0.3 fails.
		if (investSet != null && investSet.size() != 0) {
			StringBuffer investErrMessage = new StringBuffer();
			Set fundCodeSet = new HashSet();
			BigDecimal investSum = BigDecimal.ZERO;

			InInvestVO[] investArray = (InInvestVO[]) investSet.toArray(new InInvestVO[0]);
			for (int i = 0; i < investArray.length; i++) {
				InInvestVO investCombVO = investArray[i];

				// 基金代码重复验证
				String fundCode = investCombVO.getPk_invest_comb().getCode();
				if (fundCodeSet.contains(fundCode))
					investErrMessage.append("[投资基金代码]（" + fundCode + "）不能重复！\n");
				fundCodeSet.add(fundCode);

				// 投资比例验证
				BigDecimal investPercent = investCombVO.getInvest_percent();
				if (investPercent != null) {
					if (investPercent.compareTo(BigDecimal.ZERO) == -1 || investPercent.compareTo(BigDecimal.ONE) == 1 || investPercent.compareTo(BigDecimal.ZERO) == 0) {
						investErrMessage.append("投资基金名称（");
						investErrMessage.append(investCombVO.getPk_invest_comb().getName());
						investErrMessage.append("）的[投资比例]应满足：0＜投资比例＜＝100！\n");
					}
					investSum = investSum.add(investPercent);
				}
			}
			if (investSum.compareTo(BigDecimal.ONE) != 0) {
				investErrMessage.append("各投资比例之和应为100！\n");
			}
			if (investErrMessage != null && !"".equals(investErrMessage.toString())) {
				empErrMessage.append(investErrMessage.toString());
			}

		}
		// 验证该人员的规则参数是否已设置
		String rulewarnMess = personIn.checkRuleParamHasSet(vo);
		if (rulewarnMess != null && !"".equals(rulewarnMess)) {
			empErrMessage.append(rulewarnMess);
		}

		if (empErrMessage != null && !"".equals(empErrMessage.toString())) {
			throw new BusinessException(empErrMessage.toString());
		}

	}
	/**
	 * Only for the fixed identity-type key, checks the employee number's characters, gender and
	 * birthday, each becoming an error when its business setting is on and a warning otherwise.
	 * Beneficiary numbers and existing persons add warnings only. Errors block save, and warnings
	 * need a yes from the user.
	 */
	@SuppressWarnings("deprecation")
	public boolean beforeSave(){
		super.beforeSave();
		StringBuffer empWarnMessage = new StringBuffer(); 
		StringBuffer empErrorMessage = new StringBuffer();
		
		Person_inVO vo = (Person_inVO) getBillForm().getFormObject();

		String identityNo = vo.getIdentity_no();
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";
		String identity_type = ((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getPk();
		// Reads the identity type from the form value rather than from vo.
		if ("0001AA1000000000IK7N".equals(identity_type)) {
			// 字符校验
			warnInfo = PublicCheck.checkCharId(identityNo, "员工的");

			if (!warnInfo.equals("")) {
				// A null cached setting sends the finding to the warnings.
				if (businessSetVo != null && businessSetVo.getIs_identity_char_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}
			 // 证件号性别校验
			warnInfo = PublicCheck.checkGenderId(identityNo, gender, "员工的");
			if (!warnInfo.equals("")) {
				if (businessSetVo != null && businessSetVo.getIs_identity_gender_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}
			// 证件号出生日期校验
			warnInfo = PublicCheck.checkBirthdayId(identityNo, birthday, "员工的");
			if (!warnInfo.equals("")) {
				if (businessSetVo != null && businessSetVo.getIs_identity_birth_validate())
					empErrorMessage.append(warnInfo);
				else
					empWarnMessage.append(warnInfo);
			}
		}
		// 受益人验证
		Set beneficiarySet = vo.getPerson_beneficiaryset();
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			InBeneficiaryVO[] beneficiaryArray = (InBeneficiaryVO[]) beneficiarySet.toArray(new InBeneficiaryVO[0]);
			StringBuffer beneWarnMessage = new StringBuffer();
			for (int i = 0; i < beneficiaryArray.length; i++) {
				InBeneficiaryVO beneVO = beneficiaryArray[i];

				Short beneficiaryGender = beneVO.getGender();
				String beneficiaryId = beneVO.getPk_identity_type().pk;
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();

				// 证件验证
				warnInfo = "";
				// Beneficiary numbers are checked only for the fixed key and only when a number is
				// entered.
				if ("0001AA1000000000IK7N".equals(beneficiaryId)) {
					if (beneficiaryIdNo != null && !"".equals(beneficiaryIdNo))
						warnInfo = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人的");
				}
				if (!warnInfo.equals(""))
					beneWarnMessage.append(warnInfo);
			}
			if (beneWarnMessage != null && !"".equals(beneWarnMessage.toString())) {
				empWarnMessage.append(beneWarnMessage);
			}
		}
		
		// 判断此次转入的人员在系统中是否已经存在
		
		if (this.getBillObject() == null) {
	
			// Unlike validate, a match on TYPE_NO alone is enough here, regardless of name, and it
			// only warns.
			if ("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())) {
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());
				List person_list = personIn.checkSamePerson((String) getClientENV().getValue("group_org"), vo.getPk_identity_type().getPk(), identityNO17);
				if (person_list != null && person_list.size() > 0) {
					boolean warnflag = false;
					int n = person_list.size();
		
					for (int i = 0; i < n; i++) {
						Map permap = (Map) person_list.get(i);
						String id = (String) permap.get("TYPE_NO");
						if (id != null && id.equals(vo.getIdentity_no())) {
							warnflag = true;
							break;
						}
					}
					if (warnflag) {
						empWarnMessage.append("系统中已存在[身份证]号码为 " + vo.getIdentity_no() + " 的人员！\n");
					}
		
				}
			}
		} else {
			if ("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())) {
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());
				List person_list = personIn.checkSamePerson((String) getClientENV().getValue("group_org"), vo.getPk_person_in(), vo.getName(), vo.getPk_identity_type().getPk(), identityNO17);
				if (person_list != null && person_list.size() > 0) {
					boolean warnflag = false;
					int n = person_list.size();
		
					for (int i = 0; i < n; i++) {
						Map permap = (Map) person_list.get(i);
						String id = (String) permap.get("TYPE_NO");
						if (id != null && id.equals(vo.getIdentity_no())) {
							warnflag = true;
							break;
						}
					}
					if (warnflag) {
						empWarnMessage.append("系统中已存在[身份证]号码为 " + vo.getIdentity_no() + " 的人员！\n");
					}
		
				}
			}
		}
		
		
		// Errors take precedence, and warnings are shown only when there are none; a reply of 0
		// from show_YESNO_DLG is taken as consent to save.
		if (empErrorMessage != null && !"".equals(empErrorMessage.toString())) {
			JOptionPane.showMessageDialog(this, empErrorMessage, "错误", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else{
			if (empWarnMessage != null && !"".equals(empWarnMessage.toString())) {
				if (show_YESNO_DLG(empWarnMessage.toString()) == 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;	
	}
	/**
	 * When column 2 of the beneficiary table changes, a missing identity type or one whose display
	 * name means no certificate clears the number and locks the field; any other type unlocks it.
	 */
	public void childTableValueChanged(BillTable table,int row,int col,Object newValue,Object oldValue){
		if(table==getBillForm().getChildBillTables()[0]){
			if(col==2){
				InBeneficiaryVO vo = (InBeneficiaryVO) table.getModel().getRow(row);
				UITextField idCodeText = (UITextField) getBillForm().getSubTableComponent(0, "identity_no");//取得受益人证件号码字段组件
				if (vo.getPk_identity_type() == null || vo.getPk_identity_type().getName().equals("无证件")) {
					vo.setIdentity_no("");
					idCodeText.setEditable(false);
				}
				else
					idCodeText.setEditable(true);					
			}
		}
	}

}
