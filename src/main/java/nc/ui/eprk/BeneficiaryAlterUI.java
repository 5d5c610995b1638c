/*
 * Drives a master-detail bill form for changing the beneficiaries recorded for one person. Picking
 * a person loads that person's stored BeneficiaryVO rows twice, into a locked "before" child table
 * (index 0) and an editable "after" child table (index 1). validate checks the after rows one by
 * one and then by sequence, and beforeSave compares the two tables position by position so that a
 * save with no change is refused. The org and person reference panes share the SQL filter
 * fragments built in init, so init must run before afterFieldChanger or setFieldState reuse them.
 * Commit and report hooks check counts on the selected Info_manageVO rows, and query, import and
 * export are routed through base-class helpers.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.BaseQueryDialog;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;
import gbu.vo.foundation.query.ConditionVO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BeneficiaryAlter;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_preVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Relation_status;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * 受益人信息变更UI
 */
public class BeneficiaryAlterUI extends BaseMasterDetailUI {

	/**
	 * Service used to load persons, run the mutual-exclusion check, query stored beneficiaries and
	 * check operation counts. This class does not assign it, so it must be set before any of those
	 * paths run.
	 */
	public BeneficiaryAlter beneficiaryAlter;

	// ///自定义成员变量
	PersonVO fromvo = new PersonVO();
	//所管公司子公司
	String condtion = "";
	/**
	 * Where-clause fragment that limits persons to the EFFECT and PLAN_KEEP statuses.
	 */
	String condState ="";

	/**
	 * 返回主键数组
	 * 
	 * <p>
	 * 主键数组：pk_person,pk_org
	 * </p>
	 */
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	/**
	 * 界面加载完成方法
	 * 
	 */
	@Override
	public void init() {
		super.init();
		//业务单元过滤
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		// Selects the orgs in the eprk_v_suborg view whose root is the client's org and whose
		// billstatus equals Billstatus.BACK. The org key is concatenated directly into the text.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
		condState = " person_status in ( " + PersonStatus.EFFECT.getShort() + "," + PersonStatus.PLAN_KEEP.getShort()+") ";
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
		//人员过滤
		UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
		// The person reference gets the same org limit plus the status filter. Before an org is
		// chosen, any person with an allowed status anywhere in that subtree can be picked.
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);

	}

	/**
	 * 主表表单对象新增
	 */
	public Object newFormObject() {
		// Both child sets start empty, so validate and beforeSave can call toArray on them without
		// null checks.
		Beneficiary_alterVO vo = new Beneficiary_alterVO();
		Set beneficiary_preset = new ArraySet();
		Set beneficiary_subset = new ArraySet();
		vo.setBeneficiary_preset(beneficiary_preset);
		vo.setBeneficiary_subset(beneficiary_subset);
		return vo;
	}

	/**
	 * 子表表单对象新增
	 */
	public Object newChildFormObject(Object obj, int index) {
		// Index 0 is the before table and index 1 the after table, matching the addLine indexes
		// used in afterFieldChanger. Any other index yields null.
		switch (index) {
		case 0:
			{
			Beneficiary_preVO preVO = new Beneficiary_preVO();
			preVO.setPk_beneficiary_alter((Beneficiary_alterVO)obj);
			return preVO;	
			}
		case 1:
			{
			Beneficiary_subVO subVO = new Beneficiary_subVO();
			subVO.setPk_beneficiary_alter((Beneficiary_alterVO)obj);
			// A row added by hand to the after table defaults to sequence 1.
			subVO.setSequence(new Integer(1));
			return subVO;
			}			
		default:
			return null;
		}
	}
	


	/**
	 * 字段编辑事件
	 * 
	 */
	public void afterFieldChanger(String fieldName) {
		
		// The before table is locked again on every field change so it keeps showing the loaded
		// original values.
		getBillForm().getChildBillTables()[0].setEditable(false);
		if (fieldName.equals("pk_person"))//人员编号
		{
			if (this.getBillForm().getValue("pk_person") != null)//人员编号不为空
			{	
				//公司默认值
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// The full PersonVO is kept in fromvo so that a later pk_org change can be
				// compared against this person's org.
				fromvo = (PersonVO) beneficiaryAlter.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org", fromvo.getPk_org());//公司编号
				
				// 是否互斥
				PersonRefVO personRefVO = (PersonRefVO) getBillForm().getValue("pk_person");
				if (personRefVO != null) {
					// A non-empty message from checkMutex is shown, the person is cleared, and the
					// method returns before any child rows are loaded.
					String error = beneficiaryAlter.checkMutex(personRefVO);
					if (!error.equals("") && error != null) {
						show_MSG_DLG(error);
						getBillForm().setValue("pk_person", null);
						return;
					}
				}
				
				//赋值
				List beneficiaryset = beneficiaryAlter.query("from BeneficiaryVO where pk_person ='" + pk_person + "'");
				Iterator it = beneficiaryset.iterator();
				// Both child tables are emptied first so rows from a previously chosen person are
				// not mixed in.
				billForm.clearAllChildTable();
				while (it.hasNext()) {
					//加载之前信息
					BeneficiaryVO person_beneficiaryVO = (BeneficiaryVO) it.next();
					// Each stored beneficiary yields one before row and one after row with
					// identical values. An untouched form therefore leaves the two tables equal
					// row for row, which beforeSave relies on.
					Beneficiary_preVO prevo = new Beneficiary_preVO();
					prevo.setBeneficiary_name(person_beneficiaryVO.getName());//姓名
					prevo.setGender(person_beneficiaryVO.getGender());//性别
					prevo.setIdentity_no(person_beneficiaryVO.getIdentity_no());//证件号
					prevo.setPk_identity_type(person_beneficiaryVO.getPk_identity_type());//证件类型
					prevo.setPk_person(new PersonRefVO(pk_person));//人力编号
					prevo.setBeneficial_ratio(person_beneficiaryVO.getPercent());//受益份额
					prevo.setSequence(person_beneficiaryVO.getSequence());//受益顺序
					prevo.setBirthday(person_beneficiaryVO.getBirthday());//出生日期
					prevo.setRelation(person_beneficiaryVO.getRelation());//关系
					prevo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());				
					billForm.addLine(0, prevo);
					//加载后信息
					Beneficiary_subVO subvo = new Beneficiary_subVO();
					subvo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());
					subvo.setBeneficiary_name(person_beneficiaryVO.getName());//受益人姓名
					subvo.setGender(person_beneficiaryVO.getGender());//性别
					subvo.setIdentity_no(person_beneficiaryVO.getIdentity_no());//证件号
					subvo.setPk_identity_type(person_beneficiaryVO.getPk_identity_type());//证件类型
					subvo.setPk_person(new PersonRefVO(pk_person));//人力编号
					subvo.setBeneficial_ratio(person_beneficiaryVO.getPercent());//受益份额
					subvo.setSequence(person_beneficiaryVO.getSequence());;//受益顺序
					subvo.setBirthday(person_beneficiaryVO.getBirthday());//出生日期
					subvo.setRelation(person_beneficiaryVO.getRelation());//关系
					subvo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());
					billForm.addLine(1, subvo);
				}
			} else {
				// Clearing the person also clears both child tables.
				billForm.clearAllChildTable();
			}
		}
		
		
		if (fieldName.equals("pk_org")) {//业务单元编码
			//公司与人员关系
			String org_pre = "";
			String org_sub = "";
			UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
			if (this.getBillForm().getValue("pk_org")!=null) {
				// Once an org is chosen, the person reference is narrowed to that single org and
				// keeps the status filter. Clearing the org restores the subtree filter and clears
				// the person.
				personRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and "+condState);
			}else{
				personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
				getBillForm().setValue("pk_person", null);
			}
			// If a person has been loaded and their org differs from the chosen one, the person is
			// cleared. An empty org selection counts as different.
			if (fromvo.getPk_org() != null)//人员所属业务单元不为空
			{
				org_pre = fromvo.getPk_org().getPk();
				if (this.getBillForm().getValue("pk_org") != null)//业务单元不为空
				{
					org_sub = this.getBillForm().getValue("pk_org").toString();
				}
				if (!org_pre.equals(org_sub)) {//人员所属业务单元与所选业务单元不同
					getBillForm().setValue("pk_person", null);
				}
			}
		
		}
	}

	/*
	 * 检查受益人信息合法性
	 */
	@Override
	public void validate() throws BusinessException {
		// Problems from every row are gathered here and thrown together as one BusinessException
		// at the end, so the user sees all of them at once.
		StringBuffer errorInfo = new StringBuffer();
		// 单据表体编辑数据后停止再编辑状态，并持久到缓存
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			// flush and stopEdit push cells still in edit into the form object, so the values read
			// below include them.
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();
		}

		Beneficiary_alterVO vo = (Beneficiary_alterVO) getBillForm().getFormObject();
		Set child = vo.getBeneficiary_subset();
		Beneficiary_subVO[] vos = (Beneficiary_subVO[]) child.toArray(new Beneficiary_subVO[0]);
		// ratioMap sums beneficial_ratio per sequence number, subSet holds the duplicate keys, and
		// beneSeqList collects each row's sequence as a string (null kept) for the start and gap
		// checks.
		Map ratioMap = new HashMap();
		Set subSet = new ArraySet();
		UFDate sysdate = DateUtil.getUFDate(getClientENV().getWorkDate());
		
		List beneSeqList = new ArrayList();
		
		for (int i = 0; i < vos.length; i++) {
			Beneficiary_subVO element = vos[i];
			String beneName = element.getBeneficiary_name();//姓名
			String identityCode = element.getIdentity_no();//证件号
			Short gender = element.getGender();//性别
			// Stays empty when the identity type is missing, so the type comparisons below fail
			// and the duplicate key uses an empty type.
			String id_type = "";
			//1、受益人证件类型已经不可为空
			if(element.getPk_identity_type() == null )
			{
				 errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
				 errorInfo.append(beneName);
				 errorInfo.append("\uff09\u7684");
				 errorInfo.append("[\u53d7\u76ca\u4eba\u8bc1\u4ef6\u7c7b\u578b]\u4e0d\u53ef\u4e3a\u7a7a\uff01\n");
			}else
			{
				id_type = ((Beneficiary_subVO) element).getPk_identity_type().getPk();
				//2、受益人证件号码 不可为空
				if(!"0001AA1000000600IK7N".equals(id_type) && StringUtils.isBlank(identityCode))
				{
					 errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
					 errorInfo.append(beneName);
					 errorInfo.append("\uff09\u7684");
					 errorInfo.append("[\u53d7\u76ca\u4eba\u8bc1\u4ef6\u53f7\u7801]\u4e0d\u53ef\u4e3a\u7a7a\uff01\n");
				}
			}
			//3、受益人身份证号码合法性
			if("0001AA1000000000IK7N".equals(id_type) && StringUtils.isNotBlank(identityCode)) //受益人身份证
			{
				String infoMsg = PublicCheck.checkErrorId(identityCode,"");
				if (infoMsg != null && !"".equals(infoMsg)) {
					String tempMsg = infoMsg.replace("[\u8bc1\u4ef6\u53f7\u7801]", "[\u53d7\u76ca\u4eba\u8bc1\u4ef6\u53f7\u7801]");
					errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
					errorInfo.append(beneName);
					errorInfo.append("\uff09\u7684");
					errorInfo.append(tempMsg);
				}
			}
			//4、前台子表受益人姓名+证件号+证件类型 一致则重复提示
			String key  = "";
			// Example: name A, number 123 and type T give the key A123T. With the ...600IK7N type
			// the number is left out, so two rows with the same name and that type clash whatever
			// their numbers. The first occurrence is stored and only later ones are reported.
			if("0001AA1000000600IK7N".equals(id_type)) //无证件情况，存在即提示重复
				key  = beneName+id_type;
			else
				key  = beneName+identityCode+id_type;
			if(subSet.contains(key))
			{
				errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
				errorInfo.append(beneName);
				errorInfo.append("\uff09\u7684\u4fe1\u606f\u91cd\u590d\uff01\n");
			}else
			{
				subSet.add(key);
			}
			
			//5、受益人份额应满足：0＜受益人份额＜＝100%
			BigDecimal beneficial_ratio = element.getBeneficial_ratio();
			// A null ratio is skipped. Otherwise it must be above 0 and at most 100: 0 and 100.5
			// are rejected, 100 is accepted.
			if (beneficial_ratio != null && (beneficial_ratio.compareTo(BigDecimal.ZERO) <= 0 || beneficial_ratio.compareTo(new BigDecimal(100)) == 1 )) {
				errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
				errorInfo.append(beneName);
				errorInfo.append("\uff09\u7684[\u53d7\u76ca\u4efd\u989d]\u5e94\u6ee1\u8db3\uff1a0\uff1c\u53d7\u76ca\u4efd\u989d\uff1c\uff1d100%\uff01\n");
			}
			
			//6、受益人的出生日期不大于当前系统日期
			UFDate birthdate = DateUtil.getUFDate(element.getBirthday());
			// Compared with the client's work date rather than the machine clock; a null birthday
			// is skipped.
			if (birthdate != null && birthdate.after(sysdate)) {
				errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
				errorInfo.append(beneName);
				errorInfo.append("\uff09\u7684[\u53d7\u76ca\u4eba\u51fa\u751f\u65e5\u671f]\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u7cfb\u7edf\u65e5\u671f\uff01\n");
			}
			
			//7、关系合法性
      if (gender != null && gender.intValue() == 1) {
    	  // For gender 1 the relation must not be any of the five listed codes, and gender 2 has
    	  // its own five-code list. Any other gender value, or null, skips this check.
    	  if (element.getRelation().equals(Relation_status.MOTHER.getCode().toString()) ||//是员工的,与员工关系：母亲或妻子或女儿或姐妹
    	       element.getRelation().equals(Relation_status.WIFE.getCode().toString()) ||
    	       element.getRelation().equals(Relation_status.DAUGHTER.getCode().toString()) ||
    	       element.getRelation().equals(Relation_status.SISTER.getCode().toString())||
    	       element.getRelation().equals(Relation_status.SIS.getCode().toString())) 
      	{
	     	errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
			errorInfo.append(beneName);
			errorInfo.append("\uff09[\u662f\u5458\u5de5\u7684]\u5173\u7cfb\u4e0d\u6b63\u786e\uff01\n");
      	}
      } else if (gender != null && gender.intValue() == 2) {
    	  if (element.getRelation().equals(Relation_status.FATHER.getCode().toString()) ||//是员工的,与员工关系：父亲或丈夫或儿子或兄弟或堂兄弟
    		    element.getRelation().equals(Relation_status.HUSBAND.getCode().toString())  || 
    		    element.getRelation().equals(Relation_status.SON.getCode().toString())  || 
    		    element.getRelation().equals(Relation_status.EDLER_BROTHER.getCode().toString())  || 
    		    element.getRelation().equals(Relation_status.COUSIN_GERMAN.getCode().toString())
    		   ) 
      	{
	     	errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
			errorInfo.append(beneName);
			errorInfo.append("\uff09[\u662f\u5458\u5de5\u7684]\u5173\u7cfb\u4e0d\u6b63\u786e\uff01\n");
      	}
      }
			
      //按受益顺序汇总受益份额
  		if (ratioMap.get(element.getSequence()) == null) {
  			// Example: two rows with sequence 1 and ratios 0.6 and 0.4 leave 1.0 under key 1. A
  			// later null ratio leaves the running sum unchanged.
  			ratioMap.put(element.getSequence(), element.getBeneficial_ratio());
  		} else {
  			BigDecimal ratioTemp = (BigDecimal) ratioMap.get(element.getSequence());
  			ratioMap.put(element.getSequence(), element.getBeneficial_ratio() == null ? ratioTemp : element.getBeneficial_ratio().add(ratioTemp));
  		}
  		// The sequence is stored as its decimal string so the later contains checks compare
  		// strings with strings.
  		beneSeqList.add(element.getSequence()==null ? null : element.getSequence().toString());
  		//受益顺序必须大于0
  		if (element.getSequence() != null && element.getSequence().intValue() <= 0) {
  			errorInfo.append("\u53d7\u76ca\u4eba\u59d3\u540d\uff08");
  			errorInfo.append(beneName);
  			errorInfo.append("\uff09\u7684[\u53d7\u76ca\u987a\u5e8f]\u5fc5\u987b\u5927\u4e8e0\uff01\n");
  		}
				
		}
		
		//8、子表相同受益顺序相加应为100%
		for (int i = 1; i <= ratioMap.size(); i++) {
			if (i == 1) {
				if (ratioMap.get(new Integer(i)) != null) {
					BigDecimal ratio = (BigDecimal) ratioMap.get(new Integer(i));
					if (ratio.compareTo(BigDecimal.ONE) != 0) {
						errorInfo.append("[\u53d7\u76ca\u987a\u5e8f]\uff08");
						errorInfo.append(i);
						errorInfo.append("\uff09\u7684[\u53d7\u76ca\u4efd\u989d]\u5fc5\u987b\u4e3a100%\uff01\n");
					}
				}
			} else {
				if (ratioMap.get(new Integer(i)) != null) {
					BigDecimal ratio = (BigDecimal) ratioMap.get(new Integer(i));
					if (ratio.compareTo(BigDecimal.ONE) != 0) {
						errorInfo.append("[\u53d7\u76ca\u987a\u5e8f]\uff08");
						errorInfo.append(i);
						errorInfo.append("\uff09\u7684[\u53d7\u76ca\u4efd\u989d]\u5fc5\u987b\u4e3a100%\uff01\n");
					}
				}
			}
		}
		
		//受益顺序，必须从1开始，2.必须连续
		if(beneSeqList != null)
		{
			// A single row may have sequence 1 or null; any other value is reported.
			if(beneSeqList.size()==1){
				String value = (String)beneSeqList.get(0);
				if(value!=null && !"1".equals(value))
				{
					errorInfo.append("[\u53d7\u76ca\u987a\u5e8f]\u5fc5\u987b\u4ece1\u5f00\u59cb\uff01\n");
				}
			}
			if(beneSeqList.size()>1)
			{
				boolean flag = true;
				// With several rows, at least one of them must have sequence 1.
				for(int j=0;j<beneSeqList.size();j++){
					String value = (String)beneSeqList.get(j);
					if("1".equals(value)){
						flag = false;
						break;
					}
				}
				if(flag){
					errorInfo.append("[\u53d7\u76ca\u987a\u5e8f]\u5fc5\u987b\u4ece1\u5f00\u59cb\uff01\n");
					flag = false;
				}
				// Each numeric value v needs v-1 in the list unless v is 0, 1 or 2. Example: [1,3]
				// reports 3 because 2 is absent. [2,3] reports only the missing start, since 2 is
				// exempt and 3 finds 2.
				for(int j=0;j<beneSeqList.size();j++){
					String value = (String)beneSeqList.get(j);
					if(value != null && PublicCheck.isDigit(value))
					{
						if (!beneSeqList.contains(String.valueOf(new Integer(value).intValue() - 1))) 
						{
							if(!("0").equals(value) && !("1").equals(value)&& !("2").equals(value))
							{
								errorInfo.append("[\u53d7\u76ca\u987a\u5e8f]\uff08");
								errorInfo.append(value);
								errorInfo.append("\uff09\u5fc5\u987b\u662f\u8fde\u7eed\u7684\uff01\n");
							}
						} 
					}
				}
				
			}
			
		}
		
		// 如果检查报错,提示错误信息
		if (!StringUtils.isBlank(errorInfo.toString())) {
			// Any non-blank collected text aborts with all the messages together.
			throw new BusinessException(errorInfo.toString());
		}
	}

	/**
	 * 界面状态改变后触发此方法
	 */
	public void setFieldState() {

		// Runs after each UI state change: the before table is locked again and, when no org is
		// chosen, the person reference is reset to the subtree filter.
		getBillForm().getChildBillTables()[0].setEditable(false);
		//业务单元
		UIRefPane orgRef =(UIRefPane)this.getBillForm().getFormComponent("pk_org");//业务单元过滤
		if (orgRef.getRefPK() == null) {
			UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");//人员过滤
			personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
		}

	}

	/**
	 * 动态控制子表工具栏
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		// Only the after table shows its toolbar, so rows can be added or removed there but not in
		// the before table.
		if (subIndex == 0)
			return false;
		if (subIndex == 1)
			return true;
		return false;
	}
	
	/**
	 * 清单导入
	 */
	public void onImport() {
		// tempNodeMap is created on first use and tagged with id 5, the same value onExport passes
		// to infoExport.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "5");
		// The upload UI is opened for the current info-manage record. After it closes, the list is
		// reloaded and the record is reloaded through infoManage, so the cached object is replaced
		// by its stored state.
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "\u6e05\u5355\u5bfc\u5165", fileupui, null, false, true);
		onQueryNoDialog();// 界面数据重新加载
		//刷新信息变更归档单据对象
	 	Info_manageVO vo=(Info_manageVO)infoManage.load(Info_manageVO.class,getInfoBillObject().getPk_info_manage());
	 	refreshInfoBillObject(vo);
	}
	
	
	
	/** 
	 * 申请人数与已录入人数是否一致
	 */
	public boolean isCompare() {
		// For each selected Info_manageVO, apply_persons must be non-null, non-zero and equal to
		// record_persons. Messages for all failing rows are joined, shown once, and cause false to
		// be returned.
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0 ; i < obj.length ; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if (infovo.getApply_persons() != null && infovo.getApply_persons().intValue() != 0) {//申请人数不为0
				//与已录入人数比较
				if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
					error += "\u91c7\u96c6\u6d41\u6c34\u53f7: " + infovo.getSerial_no() + " \u7684 [\u7533\u8bf7\u4eba\u6570] \u4e0e [\u5df2\u5f55\u5165\u4eba\u6570] \u4e0d\u4e00\u81f4 ! \n";
				}
			}else {
				error += "\u91c7\u96c6\u6d41\u6c34\u53f7: " + infovo.getSerial_no() + " \u7684 [\u7533\u8bf7\u4eba\u6570] \u4e0d\u80fd\u4e3a 0 ! \n";
			}
		}
		if (!error.equals("")) {
			this.show_MSG_DLG(error);
			return false;
		}
		return true;
	}
	
	/**
	 * 提交
	 */
	public boolean beforeCommit() {
		// The selected row count goes to getOperCount. A non-empty reply is shown and blocks the
		// commit; otherwise the person-count check decides.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = beneficiaryAlter.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		return isCompare(); 
	}
	 	

 	/**
 	 * 报账提交
 	 */
 	public boolean beforeReport() { 
 		// Same two checks as beforeCommit, applied to the report action.
 		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
 		String str = beneficiaryAlter.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		return isCompare(); 
 	}
	
 	
 	/**
 	 * 修改后保存
 	 */
 	public boolean beforeSave() {
 		// Returns true only when something changed: the row counts differ, or some after row
 		// differs from the before row at the same position in any of eight fields.
 		super.beforeSave();
 		boolean flag = false;
 		StringBuffer errMessage = new StringBuffer();
 		int rowCount_pre = getBillForm().getChildBillTables()[0].getModel().getRowCount();
 		int rowCount_sub = getBillForm().getChildBillTables()[1].getModel().getRowCount();
 		if(rowCount_pre == rowCount_sub){
 			Beneficiary_alterVO vo = (Beneficiary_alterVO) this.getBillForm().getFormObject();
 			Set child_sub = vo.getBeneficiary_subset();
 	 		Set child_pre = vo.getBeneficiary_preset();
 	 		// Rows are paired by position, so the pairing relies on both sets returning rows in
 	 		// the order afterFieldChanger added them.
 	 		Beneficiary_subVO[] vos_sub = (Beneficiary_subVO[]) child_sub.toArray(new Beneficiary_subVO[0]);
 	 		Beneficiary_preVO[] vos_pre = (Beneficiary_preVO[]) child_pre.toArray(new Beneficiary_preVO[0]);
 	 		
 	 		for (int i = 0; i < vos_sub.length; i++) {
 	 			// Once one difference is found, the remaining rows are not compared.
 	 			if(!flag){
 	 				Beneficiary_subVO vo_sub = vos_sub[i];
 	 				Beneficiary_preVO vo_pre = vos_pre[i];
 	 				//姓名 、性别、证件类型、出生日期、证件编号 、受益份额、关系、受益顺序
 	 				if(!((vo_sub.getBeneficiary_name() == null) ? "" : vo_sub.getBeneficiary_name()).equals(vo_pre.getBeneficiary_name()) ||//姓名 
 	 						!((vo_sub.getGender() == null) ? "" : vo_sub.getGender().toString()).equals(vo_pre.getGender().toString()) ||//性别
 	 						!((vo_sub.getPk_identity_type() == null) ? "" : vo_sub.getPk_identity_type().getPk()).equals(vo_pre.getPk_identity_type().getPk()) ||//证件类型
 	 						!((vo_sub.getBirthday() == null) ? "" : vo_sub.getBirthday()).equals(vo_pre.getBirthday()) ||//出生日期
 	 						!((vo_sub.getIdentity_no() == null) ? "" : vo_sub.getIdentity_no()).equals(vo_pre.getIdentity_no()) ||//证件编号
 	 						vo_sub.getBeneficial_ratio().compareTo(vo_pre.getBeneficial_ratio()) != 0   ||//受益份额
 	 						!((vo_sub.getRelation() == null) ? "" : vo_sub.getRelation()).equals(vo_pre.getRelation()) ||//关系
 	 						vo_sub.getSequence().intValue() != vo_pre.getSequence().intValue()//受益顺序
 								) 
 	 				{
 	 					flag = true;
 	 				} 
 	 				
 	 			}
 	 		}
 		}else{
 			flag = true;
 		}
 		if (errMessage != null && !"".equals(errMessage.toString())) {
 			throw new BusinessException(errMessage.toString());
 		}
 		// When nothing changed, a message is shown and false is returned.
 		if (!flag) {
 	 		this.show_MSG_DLG("\u6ca1\u6709\u505a\u8fc7\u53d8\u52a8,\u4e0d\u9700\u8981\u4fdd\u5b58 !");
 		}
 		return flag;
 	}
	
 	
 	
 	/**
 	 * 修改自定义查询
 	 */
 	public BaseQueryDialog getQueryDialog(){
 		// Created once and cached, using the first query definition. The anonymous subclass hands
 		// where-clause building to getWhereSQL below.
 		if (queryDialog == null){
 			queryDialog = new BaseQueryDialog(this,null,billDef.getQueryDefs()[0]){
 				public String getWhereSQL(ConditionVO[] conditionVO) {
 					return BeneficiaryAlterUI.this.getWhereSQL(conditionVO);
 				}
 			};
 			queryDialog.initData();
 		}
 		return queryDialog;
 	}
 	
 	/**
 	 * 重新拼接穿过来的sql
 	 */
 	public String getWhereSQL(ConditionVO[] comVO){
 		// Starts from 1 = 1 so each beneficiary condition can be appended with its own leading
 		// "and". The two beneficiary-subset fields become exists subqueries on Beneficiary_subVO
 		// with a contains-style like match and single quotes doubled, so ab'c becomes '%ab''c%'.
 		// Null or empty input returns null.
 		if(comVO != null && comVO.length != 0){
 			String str = " 1 = 1 ";
 			for (int i = 0; i < comVO.length; i++) {
 				if(comVO[i].getFieldCode().equals("vo.beneficiary_subset.beneficiary_name")){
 					str += " and exists( select subvo.pk_beneficiary_alter from Beneficiary_subVO subvo where subvo.pk_beneficiary_alter =  vo.pk_beneficiary_alter and subvo.beneficiary_name  like '%"+String.valueOf(comVO[i].getValue()).replace("'", "''")+"%') ";
 				}else if(comVO[i].getFieldCode().equals("vo.beneficiary_subset.identity_no")){
 					str += " and exists( select subvo.pk_beneficiary_alter from Beneficiary_subVO subvo where subvo.pk_beneficiary_alter =  vo.pk_beneficiary_alter and subvo.identity_no  like '%"+String.valueOf(comVO[i].getValue()).replace("'", "''")+"%') ";
 				}else{
 					// Other conditions are appended exactly as getSQLStr returns them, with no
 					// "and" added here.
 					str += comVO[i].getSQLStr();
 				}
 			}
 			return str;
 		}
 		return null;
 	}
 	
	/**
	 * 清单导出
	 */
	public void onExport() {
		// Passes the label, id 5 and the BeneficiaryAlter key to the base infoExport.
		infoExport("\u53d7\u76ca\u4eba\u4fe1\u606f\u53d8\u66f4","5","BeneficiaryAlter");//清单导出
	}
	
	
	/**
	 * Opens a save dialog in the user's export directory. It returns the chosen path with the type
	 * suffix ensured, null if the user declines to overwrite an existing file, and an empty string
	 * if the dialog is cancelled or closed. The export directory is updated only when an existing
	 * file is overwritten.
	 */
	private String getDestPath(String fileName, String type) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "\u6587\u4ef6\u5df2\u5b58\u5728,\u662f\u5426\u8986\u76d6?", "\u8bf7\u6ce8\u610f!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
		
	}

	private String addSuffix(File file, String type) {
		// The check ignores case: report.XLS with type xls is kept as it is, while report becomes
		// report.xls.
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		}
		return file.getPath();
	}
	
	
 	
 	public void childTableValueChanged(BillTable cardTable, int beforeEditRow,
 			int col, Object newValue, Object oldValue) {
 		// Applies only to column 3 of the after table. When the row's identity type has the name
 		// held in the literal, its identity number is set to an empty string.
 		if(cardTable ==  this.getBillForm().getChildBillTables()[1] && col == 3 ){
 			Beneficiary_subVO vo = (Beneficiary_subVO)cardTable.getModel().getRow(beforeEditRow);
 			UITextField bankText = (UITextField)getBillForm().getSubTableComponent(1, "identity_no");
 			if(vo.getPk_identity_type() != null && vo.getPk_identity_type().getName().equals("\u65e0\u8bc1\u4ef6")){
 				vo.setIdentity_no("");
 			}
 		}
 	}
 	
 	public int isChildTableCellEditable(BillTable table, int row, int col) {
 		// For column 4 of the after table, rows whose identity type carries that same name return
 		// 0. Every other cell defers to the base class.
 		if(table ==  this.getBillForm().getChildBillTables()[1] && col == 4){
 			Beneficiary_subVO vo = (Beneficiary_subVO)table.getModel().getRow(row);
 			if(vo.getPk_identity_type() != null && vo.getPk_identity_type().getName().equals("\u65e0\u8bc1\u4ef6")){
 				return 0;
 			}
 		}
 		return super.isChildTableCellEditable(table, row, col);
 	}

}
