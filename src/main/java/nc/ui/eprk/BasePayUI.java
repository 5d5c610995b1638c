/*
 * Drives the master-detail form for a benefit-payment record. New records start with three empty
 * child sets: ownership ratios, beneficiaries and payment applications. The person and
 * organisation pickers are narrowed to orgs under the client's root org, and edits to draw_type,
 * pk_person, pk_org and vest_mode refill the child tables through the ramDraw, basePay and
 * deadDraw services. Picking a person loads a PersonVO into the shared field fromvo, which
 * validate and the relation-column handler also overwrite and the pk_org handler reads. validate
 * gathers hard errors into one BusinessException, beforeSave gathers soft warnings behind a yes/no
 * dialog, and beforeCommit and beforeReport check the applicant counts of the selected batch rows.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BasePay;
import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.BasePayVO;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_payVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayApplyVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.BasePayRelation_status;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Draw_type_base;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class BasePayUI extends BaseMasterDetailUI {

	/**
	 * Service used for the mutex check, business settings, the same-name-and-ID lookup, raw JDBC
	 * queries, loads and the dead-draw count; nothing in this class assigns it.
	 */
	public BasePay basePay;
	/**
	 * Service used to load PersonVO rows, list account types for an org, compute ownership
	 * percentages and build the selected-row-count message.
	 */
	public RamDraw ramDraw;
	/**
	 * Only used to query the registered BeneficiaryVO rows of a person when the draw type is
	 * DEAD_DRAW.
	 */
	public DeadDraw deadDraw;

	/**
	 * Last person loaded. afterFieldChanger writes it on a pk_person change, validate writes it
	 * from the saved key, and childTableValueChanged writes it on a relation change; the pk_org
	 * handler reads its org. It starts as a fresh PersonVO rather than null, so fromvo.getPk_org()
	 * can be called before any person is picked.
	 */
	PersonVO fromvo = new PersonVO();
    /**
     * Header fields blanked by clearField when the person is cleared; pk_org is listed but
     * clearField skips it, so the org survives.
     */
    String[] fields = new String[] { "pk_org", "pk_person", "pk_bank",
			 "other_account_bank", "province", "city", "branch_bank_name", "account_name",
			 "account_code" };
	
	/**
	 * Builds a new record with normal bill status, INIT data status and empty ArraySets for the
	 * three child collections, so later code can call clear() and add() on them without null
	 * checks.
	 */
	public Object newFormObject() {
		BasePayVO baseVO = new BasePayVO();
		baseVO.setBillstatus(Billstatus.NORMAL.getShort());
		//设置数据状态为初始
		baseVO.setDatastatus(Datastatus.INIT.getShort());
		//创建归属比例集合
		Set belongProportionSet = new ArraySet();
		baseVO.setBelong_proportion(belongProportionSet);
		//创建受益人信息集合 
		Set beneficiary_infoSet = new ArraySet();
		baseVO.setBeneficiary_infoset(beneficiary_infoSet);
		//创建支付申请信息集合
		Set pay_apply = new ArraySet();
		baseVO.setPay_apply(pay_apply);
		return baseVO;
	}
	/**
	 * 创建子表VO对象
	 */
	public Object newChildFormObject(Object obj, int index) {
		// The index follows the child table order used throughout this class: 0 ownership ratio, 1
		// beneficiary, 2 payment application. Ratio and application rows point to the parent by
		// its primary key in source_bill, while beneficiary rows hold the parent object itself.
		switch (index) {
		//新增归属比例
		case 0:
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO.setSource_bill(((BasePayVO)obj).getPk_base_pay());
			return belongProportionVO;
		//新增受益人信息
		case 1:
			Beneficiary_payVO beneficiary_payVO = new Beneficiary_payVO();
			beneficiary_payVO.setPk_dead_draw((BasePayVO)obj);
			return beneficiary_payVO;
		//新增支付申请信息
		case 2:
			PayApplyVO payApplyVO= new PayApplyVO();
			payApplyVO.setSource_bill(((BasePayVO)obj).getPk_base_pay());
			return payApplyVO;
		}
		// Any index other than 0, 1 or 2 yields no child object.
		return null;
	}
	
	@Override
	public void init() {
		// The base init runs first, before the form components are looked up below.
		super.init();
		// The subquery selects orgs whose root_org is the client's org and whose billstatus equals
		// Billstatus.BACK; the org key is escaped with escapeSql before it is spliced into the
		// quotes. The same string is rebuilt in afterFieldChanger and setFieldState, so a change
		// here has to be repeated there.
		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+StringEscapeUtils.escapeSql(String.valueOf(getClientENV().getPk_org()))+"'"+
		   				   " and sub.billstatus = "+Billstatus.BACK.getShort(); 
		//机构参照限定为当前机构的下级机构
		UIRefPane  orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Both the org picker and the person picker get the same "pk_org in (subquery)"
		// restriction.
		orgRef.getRefModel().addWherePart(
				"pk_org in ("+condtion+")");
		//人员参照限定为下级机构的人员
		UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart(
				"pk_org in ("+condtion+") ");
	}
	public String[] getKeyFields() {
		// The key field set is draw type, person and org, in that order.
		return new String[]{"draw_type","pk_person","pk_org"};
	}

	// 导入
	public void onImport() {
		// tempNodeMap is created lazily before id "55" is stored; onExport passes the same id to
		// infoExport.
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<>();
		tempNodeMap.put("id", "55");
		// The upload UI gets the current batch key so the imported rows attach to this batch.
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this,"清单导入", fileUpUI, null, false, true);
		// Runs after showBillUI returns. The list is re-queried, then the batch header VO is
		// reloaded by key so the header shows the stored state after the import.
		onQueryNoDialog();
	  
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class , getInfoBillObject().getPk_info_manage());
		 refreshInfoBillObject(vo);
	}
	
	/**
	 * Dispatches on fieldName through four independent blocks: pk_person, pk_org, draw_type and
	 * vest_mode. Each block reads the form values fresh and rebuilds child table 0 (ratios) or
	 * child table 1 (beneficiaries) where needed.
	 */
	public void afterFieldChanger(String fieldName) {
		
		  if(fieldName.equals("pk_person")){
			  if(getBillForm().getValue("pk_person") != null){
				  
				  // The picker value is a PersonRefVO, and its key is used to load the full
				  // PersonVO into the shared fromvo.
				  String pk_person =  ((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
				  // 通过人员id查找人员信息
				  fromvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person); 
				  // The org is filled from the person only when no org was chosen yet; an org
				  // picked beforehand is left as it is.
				  if(getBillForm().getValue("pk_org") == null){
					  getBillForm().setValue("pk_org", fromvo.getPk_org() ); 
				  }
				  
				  String error = "";
				  // checkMutex returns an error text. Any non-empty text shows the message, clears
				  // person and org, and returns before the child tables are filled or the
				  // duplicate-person check runs.
				  error = basePay.checkMutex(((PersonRefVO)getBillForm().getValue("pk_person")).getPk());
					   if(error !=null && !error.equals("")){
					   show_MSG_DLG(error);
					   getBillForm().setValue("pk_person", null);
					   getBillForm().setValue("pk_org", null);
					   return;
				   }
					   
					   // For ABROAD_DRAW, table 0 is rebuilt according to vest_mode. Any other
					   // draw type empties table 0 and the VO's ratio set and locks the table.
					   if(Draw_type_base.ABROAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))){
						   // The business setting is read for the client's current org, not the
						   // form's pk_org. Its flag decides whether missing ownership rules are
						   // reported.
						   Business_setVO businessSetVO = basePay.getBusinessSet(getClientENV().getCurOrg().getPk());
							boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
							Map vestMap = new HashMap();
							// Without a vest mode the ratio table is emptied and made read-only.
							if(getBillForm().getValue("vest_mode") == null){
								((BillTable)  getBillForm().getChildBillTables()[0]).clear();
								((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(false);
							}else if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
								// PLAN_ROLE branch: ratios are computed by the service, not typed
								// by the user.
								BasePayVO payvo = (BasePayVO) getBillForm().getFormObject();
								// Emptying the set here means a fresh row is built below for every
								// account type of the form's pk_org.
								payvo.getBelong_proportion().clear();
								//如果没有子表信息
								if(payvo.getBelong_proportion() == null || payvo.getBelong_proportion().size() == 0){
								List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
								for(int i=0 ; i<accountList.size() ; i++)
								{
									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
									vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);		
									payvo.getBelong_proportion().add(vo);
								}
								}
								Set child = payvo.getBelong_proportion();
								Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
								// The calculation org defaults to the client's current org and is
								// replaced by the form's org when one is set.
								String pk_org = getClientENV().getCurOrg().getPk();
								if(getBillForm().getValue("pk_org") != null){
									pk_org = getBillForm().getValue("pk_org").toString();
								}
								// The returned map's keys are read as String account codes and its
								// values as Belong_proportionVO. Its values become the new
								// contents of table 0 and of the VO's ratio set.
								vestMap = ramDraw.calculateVestPercent(vos,pk_org);
								// The rule check runs only when the business setting's flag is on.
								// For example, keys "A01" and "B02" with getMethod() null build
								// "A01、B02、", which is trimmed to "A01、B02". The message is shown,
								// vest_mode is reset, table 0 is cleared and the handler returns.
								if(Is_pay_assign_belong_rate){
								if(vestMap.size()!=0){
									String err ="";
									for (Iterator iterator = vestMap.keySet().iterator(); iterator.hasNext();) {
										String code = (String) iterator.next();
										Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
										if(bvo != null && bvo.getMethod() == null){
										err = err + code+"、";
										}
									}
									if(!err.equals("")){
										  // Drops the trailing "、" separator left by the loop.
										  err = err.substring(0, err.length()-1);
										  show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
										  getBillForm().setValue("vest_mode", null);
										  ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
										  ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
										  return;
									}	
								}else{
									// An empty map only resets vest_mode. Flow continues to the
									// refill below, which then loads zero rows.
									show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode",null);
								}
								}
								 ((BillTable)  getBillForm().getChildBillTables()[0]).clear();					
								 ((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
								 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
								 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
							}else if(Vest_mode.BILL.getShort().equals(getBillForm().getValue("vest_mode"))){
								// BILL branch: rows with null rates are built locally for manual
								// entry and keyed by account code in a HashMap. A repeated code
								// keeps the last row, and table order follows the map, not the
								// account list.
								List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
								for (int i=0 ; i <accList.size() ; i++)
								{
									AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype(accRefVO);
									vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);		
									vestMap.put(accRefVO.getCode(), vo);
								}
								((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(true);
								((BillTable)  getBillForm().getChildBillTables()[0]).clear();
								((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
								((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
								((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
							}
						}else{
							((BillTable)  getBillForm().getChildBillTables()[0]).clear();
							((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(false);
						}
					// 如果业务类型是死亡领取
					   if(Draw_type_base.DEAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))){
						 
						   // For DEAD_DRAW, the beneficiary table is seeded from the person's
						   // registered beneficiaries.
						   BasePayVO payvo = (BasePayVO) getBillForm().getFormObject();
						   // The person key is escaped before it is spliced into the query string.
						   List beneficiaryset = deadDraw.query("from BeneficiaryVO where pk_person ='"+StringEscapeUtils.escapeSql(pk_person)+"'");
						   // A new set replaces the VO's beneficiary set, so any rows already in
						   // table 1 are dropped.
						   Set myset = new ArraySet();
						   for (Iterator it = beneficiaryset.iterator(); it.hasNext();) {
							   //把第一个顺序受益人赋值到受益人子表
							   BeneficiaryVO vo = (BeneficiaryVO) it.next();
							   // Only beneficiaries with sequence 1 are copied; later-order
							   // beneficiaries are not brought in.
							   if(vo.getSequence() == 1){
								   Beneficiary_payVO bvo = new Beneficiary_payVO();
								   bvo.setBeneficiary_name(vo.getName());
								   bvo.setBeneficiary_gender(vo.getGender());
								   // An identity type whose name is "无证件" is copied as null
								   // instead of the reference.
								   if("无证件".equals(vo.getPk_identity_type().getName())){
									   bvo.setPk_identity_type(null);
								   }else
								   bvo.setPk_identity_type(vo.getPk_identity_type());
								   bvo.setIdentity_no(vo.getIdentity_no());
								   bvo.setBirthday(vo.getBirthday());
								   bvo.setRelation(vo.getRelation());
								   bvo.setBeneficiary_order(vo.getSequence());
								   bvo.setBeneficiary_percent(vo.getPercent());
								   // Each copied row is linked to the form's VO object, as
								   // newChildFormObject does for index 1.
								   bvo.setPk_dead_draw(payvo);
								   myset.add(bvo);
							   }
					   }
						   // The VO and table 1 receive the same set instance.
						   payvo.setBeneficiary_infoset(myset);
						   ((BillTable)  getBillForm().getChildBillTables()[1]).clear();
						   ((BillTable)  getBillForm().getChildBillTables()[1]).addAll(myset);
					   }

					   
					 //检查其他机构下是否存在同名同证件号的人员
					   Map personMap = basePay.getPersonByNameId(fromvo.getName(), fromvo.getIdentity_no());
					   if(personMap != null && personMap.size()>1){
							StringBuffer warnMsg = new StringBuffer();
						   for (Iterator iterator = personMap.keySet().iterator(); iterator.hasNext();) {
						String pkperson = (String) iterator.next();
						// The selected person's own key is skipped, so only the other persons'
						// orgs are listed.
						if(pkperson != null && !pkperson.equals(fromvo.getPrimaryKey())){
							PersonVO pvo = (PersonVO) personMap.get(pkperson);
							// The warning text grows as "[OrgA]、[OrgB]、" from the other persons'
							// org names.
							if(warnMsg.toString().indexOf(pvo.getPk_org().getName())<=0)
								warnMsg.append("["+pvo.getPk_org().getName()+"]、");
						}
					  }
					   
					   // After the trailing separator is cut, the org list is prefixed to the name
					   // and ID text. Any dialog answer other than 0 clears the person and
					   // returns.
					   if(!(warnMsg == null) && !warnMsg.toString().equals("")){
						   String warn = warnMsg.toString();
						   warn = warn.substring(0, warn.length()-1);
						   warn = warn + "下存在相同的姓名为["+fromvo.getName()+"]证件号码为["+fromvo.getIdentity_no()+"]的人员！";
							int ret = show_YESNO_DLG(
									warn.toString());
							if (ret != 0) {
								getBillForm().setValue("pk_person", null);
								return;
							}
						}
					}
					   
				 }else {
					 
					 // Person removed: the bank and account header fields are blanked while the
					 // org is kept, and every child table is emptied.
					 clearField(fields);
					 //清除表体数据
					 getBillForm().clearAllChildTable();
			  }		  
		}

		// A pk_org change narrows the person picker to exactly the chosen org. When the org is
		// cleared, the picker goes back to the sub-org subquery and the person is cleared.
		if(fieldName.equals("pk_org")){
		  	//根据营业机构设置人员参照的过滤条件
		  	String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+StringEscapeUtils.escapeSql(String.valueOf(getClientENV().getPk_org()))+"'"+
		   				  		" and sub.billstatus = "+Billstatus.BACK.getShort(); 
		  	UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
	  	  
		if(getBillForm().getValue("pk_org") != null ){
	  		personRef.getRefModel().addWherePart(
	  				"pk_org = '"+ StringEscapeUtils.escapeSql(String.valueOf(getBillForm().getValue("pk_org"))) +"' ");
		  	}else {
		  		personRef.getRefModel().addWherePart(
	  				"pk_org in ("+condtion+") ");
		  		getBillForm().setValue("pk_person", null);
		  	}
		// Nothing more is done until a person has been loaded into fromvo.
		if(fromvo.getPk_org() == null || fromvo.getPk_org() == null){
			return;
			}
	
		  // The loaded person's org key is compared with the form's org, using "" when the org is
		  // empty. For example, a person loaded under org "X" followed by an org change to "Y"
		  // clears the person.
		  String org_pre = fromvo.getPk_org().getPk();
		  String org_sub = "";
		  if(getBillForm().getValue("pk_org") != null){

		   org_sub = getBillForm().getValue("pk_org").toString();
		  }
		  if (!org_pre.equals(org_sub)){
		   getBillForm().setValue("pk_person", null);
		  }
		}
		  // A draw_type change picks a person filter by status, shows or hides the add and delete
		  // buttons of child tables 1 and 2 and empties both tables. It then clears person, org
		  // and the fields that do not apply to the new type.
		  if(fieldName.equals("draw_type")){
			  String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+StringEscapeUtils.escapeSql(String.valueOf(getClientENV().getPk_org()))+"'"+
			   				  " and sub.billstatus = "+Billstatus.BACK.getShort(); 
				// A cleared draw type leaves the form as it is.
				if(getBillForm().getValue("draw_type") == null){
					return;
				}
			  // DEAD_DRAW admits persons in EFFECT, PLAN_KEEP or RETIR_DRAW status and shows the
			  // beneficiary and payment-application row buttons.
			  if(getBillForm().getValue("draw_type").equals(Draw_type_base.DEAD_DRAW.getCode().toString())){
				  //死亡领取时的人员参照过滤条件
				  String where = "pk_org in ("+condtion+")  and person_status in ('"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
	  		            "and billstatus in ('"+Billstatus.BACK.getShortCode()+"')";
				  String  where1 = "person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"','"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"') and billstatus"+
	  			" in ( "+Billstatus.BACK.getShort()+") ";
				  UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				  personRef.getRefModel().addWherePart(where);
				  getBillForm().getAddLineButtons()[1].setVisible(true);
				  getBillForm().getDelLineButtons()[1].setVisible(true);
				  getBillForm().getChildBillTables()[1].clear();
				  getBillForm().getAddLineButtons()[2].setVisible(true);
				  getBillForm().getDelLineButtons()[2].setVisible(true);
				  getBillForm().getChildBillTables()[2].clear();
			  }else if (getBillForm().getValue("draw_type").equals(Draw_type_base.SPECIAL_DRAW.getCode().toString())){
				// SPECIAL_DRAW admits DEAD, ABROAD_DRAW, RETIR_DRAW_OVER or RETIR_DRAW persons and
				// hides the row buttons of tables 1 and 2.
				String  where = "pk_org in ("+condtion+") and person_status in ('"+PersonStatus.DEAD.getCode()+"','"+PersonStatus.ABROAD_DRAW.getCode()+"','"
				+PersonStatus.RETIR_DRAW_OVER.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') and billstatus in ( "+Billstatus.BACK.getShort()+")  ";
				String  where1 = "person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus"+
	  			" in ( "+Billstatus.BACK.getShort()+") ";
				  UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				  personRef.getRefModel().addWherePart(where);
				  getBillForm().getAddLineButtons()[1].setVisible(false);
				  getBillForm().getDelLineButtons()[1].setVisible(false);
				  getBillForm().getChildBillTables()[1].clear();
				  getBillForm().getAddLineButtons()[2].setVisible(false);
				  getBillForm().getDelLineButtons()[2].setVisible(false);
				  getBillForm().getChildBillTables()[2].clear();
			  }else{
				  // Any other draw type admits only EFFECT and PLAN_KEEP persons and hides the row
				  // buttons.
				  String  where = "pk_org in ("+condtion+") "+
				  					"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"') and billstatus"+
				  					" in ( "+Billstatus.BACK.getShort()+")";
				  String  where1 = "person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+
				  					PersonStatus.PLAN_KEEP.getShortCode()+"') and billstatus in ( "+Billstatus.BACK.getShort()+")";
					 
				  UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				  personRef.getRefModel().addWherePart(where);
				  getBillForm().getAddLineButtons()[1].setVisible(false);
				  getBillForm().getDelLineButtons()[1].setVisible(false);
				  getBillForm().getChildBillTables()[1].clear();
				  getBillForm().getAddLineButtons()[2].setVisible(false);
				  getBillForm().getDelLineButtons()[2].setVisible(false);
				  getBillForm().getChildBillTables()[2].clear();
			  }
			  // Person and org are reset on every draw type change, so the picker filter chosen
			  // above applies to the next pick.
			  getBillForm().setValue("pk_person", null);
			  getBillForm().setValue("pk_org", null);
			  // DEAD_DRAW clears the bank and account fields and vest_mode; every other type
			  // clears dead_date instead.
			  if(getBillForm().getValue("draw_type").equals(Draw_type_base.DEAD_DRAW.getCode().toString()))
			  {
				  getBillForm().setValue("pk_bank", null);
				  getBillForm().setValue("province", null);
				  getBillForm().setValue("city", null);
				  getBillForm().setValue("branch_bank_name", null);
				  getBillForm().setValue("account_name", null);
				  getBillForm().setValue("account_code", null);
				  getBillForm().setValue("other_account_bank", null);
				  getBillForm().setValue("vest_mode", null);
			  }else
				  getBillForm().setValue("dead_date", null);
			  
				// vest_mode is kept only for ABROAD_DRAW.
				if(!getBillForm().getValue("draw_type").equals(Draw_type_base.ABROAD_DRAW.getCode().toString())){
					getBillForm().setValue("vest_mode", null);
				}
				// When a person is still set, table 0 is rebuilt as in the pk_person block;
				// otherwise table 0 and the VO's ratio set are emptied.
				if(getBillForm().getValue("pk_person") != null){
					     if(Draw_type_base.ABROAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))){
					   Business_setVO businessSetVO = basePay.getBusinessSet(getClientENV().getCurOrg().getPk());
					   boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
					   Map vestMap = new HashMap();
					   if(getBillForm().getValue("vest_mode") == null){
						   ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
						   ((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(false);
					   }else if (Vest_mode.PLAN_ROLE.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())){
						   BasePayVO drawvo = (BasePayVO) getBillForm().getFormObject();
						   //如果没有子表信息
						   if(drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0 ){
						   List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
						   for(int i=0 ; i<accountList.size() ; i++)
						   {
							   Belong_proportionVO vo = new Belong_proportionVO();
							   vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
							   vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
							   vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
							   vo.setBelong_rate(null);
							   drawvo.getBelong_proportion().add(vo);	 
						   }
						   }
						   Set child = drawvo.getBelong_proportion();
							Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
							String pk_org = getClientENV().getCurOrg().getPk();
							if(getBillForm().getValue("pk_org") != null){
								pk_org = getBillForm().getValue("pk_org").toString();
							}
							// The rule check and the refill that follow match the pk_person block.
							vestMap = ramDraw.calculateVestPercent(vos, pk_org);
							if(Is_pay_assign_belong_rate){
							if(vestMap.size()!=0){
								String err ="";
								for (Iterator iterator = vestMap.keySet().iterator(); iterator.hasNext();) {
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
									if(bvo != null&& bvo.getMethod() == null){
									err = err + code+"、";
									}
								}
								if(!err.equals("")){
									  err = err.substring(0, err.length()-1);
									  show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
									  getBillForm().setValue("vest_mode", null);
									  ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
									  ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
									  return;
								}
							}else{
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode",null);
							}
							}
							 ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
							 ((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
							 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
							 
					   }	else if(Vest_mode.BILL.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())){
						   // BILL mode builds editable rows with null rates keyed by account code,
						   // as in the pk_person block.
						   List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
						 	for (int i = 0; i < accList.size(); i++)
							{
								AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype(accRefVO);
								vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);		
								vestMap.put(accRefVO.getCode(), vo);
							}
						 	((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(true);
						 	((BillTable)  getBillForm().getChildBillTables()[0]).clear();
						 	((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
						 	((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
						 	((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
					   }
				}else{
					((BillTable)  getBillForm().getChildBillTables()[0]).clear();
					((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
					((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(false);
				}
				}else{
					((BillTable)  getBillForm().getChildBillTables()[0]).clear();
					((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
				}
		  }
		  
		  if(fieldName.equals("vest_mode")){
			  // The setting is read before the person check, so it is fetched even when the
			  // handler returns early.
			  Business_setVO businessSetVO = basePay.getBusinessSet(getClientENV().getCurOrg().getPk());
			  boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
			// Without a person there is nothing to compute, so the ratio table and set are
			// emptied.
			if(getBillForm().getValue("pk_person") == null){
				((BillTable)getBillForm().getChildBillTables()[0]).clear();
				((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
				return;
			}
			  Map vestMap = new HashMap();
			  // A cleared vest mode empties table 0 but leaves it editable, unlike the pk_person
			  // and draw_type blocks, which lock it.
			  if(getBillForm().getValue("vest_mode") == null) {
					((BillTable)  getBillForm().getChildBillTables()[0]).clear();
					((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(true);
				}else if(Vest_mode.PLAN_ROLE.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())){
					BasePayVO payvo = (BasePayVO) getBillForm().getFormObject();
					// Existing ratio rows are reused; only an empty set is filled with one row per
					// account type of the form's org.
					if(payvo.getBelong_proportion() == null || payvo.getBelong_proportion().size() == 0 ){
						List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
					for(int i=0 ; i<accountList.size() ; i++)
					{
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
						vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
						vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);		
						payvo.getBelong_proportion().add(vo);
					}
					}
					Set child = payvo.getBelong_proportion();
					Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
					String pk_org = getClientENV().getCurOrg().getPk();
					if(getBillForm().getValue("pk_org") != null){
						pk_org = getBillForm().getValue("pk_org").toString();
					}
					
					// Only this call site catches BusinessException from the calculation. On
					// failure it resets vest_mode, empties table 0 and the set, and shows the
					// exception message.
					try {
						vestMap = ramDraw.calculateVestPercent(vos, pk_org);
					} catch (BusinessException e) {
						getBillForm().setValue("vest_mode",null);
						((BillTable)  getBillForm().getChildBillTables()[0]).clear();
						((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
						super.show_MSG_DLG(e.getMessage());
						return;
					}
					// Same rule check as the other two handlers. Entries without a method abort,
					// and an empty map only resets vest_mode before the table is refilled with
					// nothing.
					if(Is_pay_assign_belong_rate){
					if(vestMap.size() !=0){
					String err = "";
					for (Iterator iterator = vestMap.keySet().iterator();
					iterator.hasNext();)
					{
						String code = (String) iterator.next();
						Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
						if(bvo != null && bvo.getMethod() == null){
							err = err + code+"、";
						}
					}
					if(!err.equals("")){
						  err = err.substring(0, err.length()-1);
						  show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
						  getBillForm().setValue("vest_mode", null);
						  ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
						  ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
						  return;
					}
					}else{
						show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
						getBillForm().setValue("vest_mode",null);
					}
					}
					((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(true);
					 ((BillTable)  getBillForm().getChildBillTables()[0]).clear();
					 ((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
					 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
					 ((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
				}else if(Vest_mode.BILL.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())){
					// BILL mode builds one editable row per account type, with a null rate keyed
					// by account code.
					List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
					for (int i = 0; i < accList.size(); i++)
					{
						AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype(accRefVO);
						vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
						vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);		
						vestMap.put(accRefVO.getCode(), vo);
					}
					((BillTable)  getBillForm().getChildBillTables()[0]).setEditable(true);
					((BillTable)  getBillForm().getChildBillTables()[0]).clear();
					((BillTable)  getBillForm().getChildBillTables()[0]).addAll(vestMap.values());
					((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().clear();
					((BasePayVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
				}
			}
	}
	/**
	 * Editability is derived from the draw type. DEAD_DRAW opens dead_date and locks the bank
	 * fields, ABROAD_DRAW opens vest_mode, and only DEAD_DRAW keeps the row buttons of tables 1
	 * and 2. Other types hide those buttons and empty both tables. The other-bank field and the
	 * person picker filter are then set.
	 */
	public void setFieldState() {
		// A missing draw type stays null; the constant-first equals calls below then return false,
		// so it is handled like any other type.
		String drawType = null;
		if (getBillForm().getValue("draw_type") != null) {
			drawType = getBillForm().getValue("draw_type").toString();
		}
		//死亡领取时死亡日期可编辑、银行信息不可编辑，其它情况相反
		if (Draw_type_base.DEAD_DRAW.getCode().toString().equals(drawType)) {
			getBillForm().setFieldEditable("dead_date", true);
			getBillForm().setFieldEditable("pk_bank", false);
			getBillForm().setFieldEditable("province", false);
			getBillForm().setFieldEditable("city", false);
			getBillForm().setFieldEditable("branch_bank_name", false);
			getBillForm().setFieldEditable("account_name", false);
			getBillForm().setFieldEditable("account_code", false);
		} else {
			getBillForm().setFieldEditable("dead_date", false);
			getBillForm().setFieldEditable("pk_bank", true);
			getBillForm().setFieldEditable("province", true);
			getBillForm().setFieldEditable("city", true);
			getBillForm().setFieldEditable("branch_bank_name", true);
			getBillForm().setFieldEditable("account_name", true);
			getBillForm().setFieldEditable("account_code", true);
		}
		
		if (Draw_type_base.ABROAD_DRAW.getCode().toString().equals(drawType)) {
			getBillForm().setFieldEditable("vest_mode", true);
		} else {
			getBillForm().setFieldEditable("vest_mode", false);
		}
		if (Draw_type_base.DEAD_DRAW.getCode().toString().equals(drawType)) {
			getBillForm().getAddLineButtons()[1].setVisible(true);
			getBillForm().getDelLineButtons()[1].setVisible(true);
			getBillForm().getAddLineButtons()[2].setVisible(true);
			getBillForm().getDelLineButtons()[2].setVisible(true);
		} else {
			getBillForm().getAddLineButtons()[1].setVisible(false);
			getBillForm().getDelLineButtons()[1].setVisible(false);
			getBillForm().getChildBillTables()[1].clear();
			getBillForm().getAddLineButtons()[2].setVisible(false);
			getBillForm().getDelLineButtons()[2].setVisible(false);
			getBillForm().getChildBillTables()[2].clear();
		}
		
		//开户银行为“其他”时，其他开户银行可编辑
		UIRefPane bankRef = (UIRefPane) getBillForm().getFormComponent("pk_bank");		
		// The bank picker's displayed name decides the other-bank field. Any name other than "其他"
		// also blanks its value.
		if("其他".equals(bankRef.getRefName())){
			getBillForm().setFieldEditable("other_account_bank", true);
		}else {
			getBillForm().setValue("other_account_bank", null);
			getBillForm().setFieldEditable("other_account_bank", false);
		}
			
		// The person filter is rebuilt only when a draw type is set. With an org it filters on
		// that single escaped org key; without one it uses the sub-org subquery.
		if (getBillForm().getValue("draw_type") != null) {
            
        	String where = "";
	       //根据领取类型和机构设置人员参照的过滤条件
			UIRefPane  personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			if(getBillForm().getValue("pk_org") != null ){
		   		if(getBillForm().getValue("draw_type").equals(Draw_type_base.DEAD_DRAW.getCode().toString()) ){
				   where = "pk_org in ('"+ StringEscapeUtils.escapeSql(String.valueOf(getBillForm().getValue("pk_org"))) +"')  and person_status in ('"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
		   				"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')";
		   		}else if (getBillForm().getValue("draw_type").equals(Draw_type_base.SPECIAL_DRAW.getCode().toString())){
		   			 where = "pk_org in ('"+ StringEscapeUtils.escapeSql(String.valueOf(getBillForm().getValue("pk_org")))+"')  and person_status in ('"+PersonStatus.DEAD.getCode()+"','"+PersonStatus.ABROAD_DRAW.getCode()+"','"
						+PersonStatus.RETIR_DRAW_OVER.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
						"and billstatus in ( "+Billstatus.BACK.getShort()+")  ";
					  String  where1 = "person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus"+
					  			" in ( "+Billstatus.BACK.getShort()+") ";
		   		}else{
		   			where = "pk_org in ('"+ StringEscapeUtils.escapeSql(String.valueOf(getBillForm().getValue("pk_org"))) +"') "+
		   					"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"','"+
		   					PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus"+
		  			" in ( "+Billstatus.BACK.getShort()+")";
		   		}
				
			  	}else{
	  		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+StringEscapeUtils.escapeSql(String.valueOf(getClientENV().getPk_org()))+"'"+
	   				   " and sub.billstatus = "+Billstatus.BACK.getShort(); 
		    
		  if(getBillForm().getValue("draw_type").equals(Draw_type_base.DEAD_DRAW.getCode().toString()) ){
			    where = "pk_org in ("+condtion+")  and person_status in ('"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
					"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')";
		    }else if (getBillForm().getValue("draw_type").equals(Draw_type_base.SPECIAL_DRAW.getCode().toString())){
		   		where = "pk_org in ("+condtion+")  and person_status in ('"+PersonStatus.DEAD.getCode()+"','"+PersonStatus.ABROAD_DRAW.getCode()+"','"
						+PersonStatus.RETIR_DRAW_OVER.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
						"and billstatus in ( "+Billstatus.BACK.getShort()+")  ";
					  String  where1 = "person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus"+
			  			" in ( "+Billstatus.BACK.getShort()+") ";
		   		}else{
		   			where = "pk_org in ("+condtion+") "+
		   					"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"','"+
		   					PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus"+
		  			" in ( "+Billstatus.BACK.getShort()+")";
		   		}
		  	}
			// The same where part goes to the person picker whichever of the six cases built it.
			personRef.getRefModel().addWherePart(where);
		}
	}

	public boolean beforeCommit() {
		// The number of selected batch rows goes to getOperCount; a non-empty returned text blocks
		// the commit and is shown.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}

		return checkResult();
	}

	public boolean beforeReport() {

		// Same gate as beforeCommit: the row-count message first, then the applicant-count check.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}

		return checkResult();
	}

	/**
	 * 检查所选记录的申请人数与已录入人数是否一致
	 */
	private boolean checkResult() {
		// Messages for every selected batch row are gathered and shown in one dialog, and any
		// message blocks the action.
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null )
				recordPersons = new Integer(0);
			// Zero applicants is reported on its own, and the count comparison is skipped for that
			// row.
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg.append("采集流水号: " + infoManageVO.getSerial_no()
						+ " 的申请人数不能为 0！\n");
			} else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:").append(infoManageVO.getSerial_no())
						.append(" 的申请人数与已录入人数不一致！\n");
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	@Override
	public void validate() throws BusinessException {
		// Every check appends to one buffer, and the whole text is thrown at the end, so the user
		// sees all problems at once.
		StringBuffer errMsg = new StringBuffer();
		BasePayVO vo = (BasePayVO) getBillForm().getFormObject();
		// The person is reloaded from the saved key, overwriting fromvo, and its effect date is
		// used for the death-date check.
		fromvo = (PersonVO) ramDraw.load(PersonVO.class,vo.getPk_person().getPk());
		String drawType= vo.getDraw_type().toString();
		
		Set vestSet = vo.getBelong_proportion();
		// Unless the vest mode is PLAN_ROLE, every ratio row's rate must be non-null and between 0
		// and 1 inclusive; rates are fractions shown as percent. For example, 0.35 passes, while
		// 1.2 and null fail.
		if(vestSet != null && vestSet.size() !=0 ){
			Belong_proportionVO [] belongProportion = (Belong_proportionVO [])vestSet.toArray(new Belong_proportionVO [0]);
			for(int j = 0;j < belongProportion.length;j++){
				Belong_proportionVO proportionVO = belongProportion[j];
				String accCode = proportionVO.getPk_accounttype().getCode();
				BigDecimal rate = proportionVO.getBelong_rate();
				boolean isPlanRole = false;
				if(vo != null && vo.getVest_mode() != null && Vest_mode.PLAN_ROLE.getShort().equals(vo.getVest_mode())){
					isPlanRole = true;
				}
				if(!isPlanRole){
					if(rate == null || (rate.compareTo(BigDecimal.ZERO))== -1 ||  (rate.compareTo(BigDecimal.ONE))== 1)
						errMsg.append(accCode + " 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
				}		
			}
		}
		
		// An ABROAD_DRAW record needs a vest mode.
		if(Draw_type_base.ABROAD_DRAW.getCode().toString().equals(drawType) && vo.getVest_mode() == null)
			errMsg.append("出国领取时[权益归属方式]不能为空！\n");
		if(drawType != null && !"".equals(drawType))
		{
			// Every draw type other than DEAD_DRAW needs full bank details. Text fields are
			// trimmed, so whitespace only counts as empty, and the bank named "其他" also needs the
			// other-bank name.
			if(!Draw_type_base.DEAD_DRAW.getCode().toString().equals(drawType))
			{
				if(vo.getPk_bank() == null)
					errMsg.append("[开户银行]不能为空！\n");
				else
				{
					if("其他".equals(vo.getPk_bank().getName())){
						if(vo.getOther_account_bank() == null || "".equals(vo.getOther_account_bank()))
						errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
					}
				}
				if(vo.getProvince() == null || "".equals(vo.getProvince().trim()))
					errMsg.append("[省]不能为空！\n");
				if(vo.getCity() == null || "".equals(vo.getCity().trim()))
					errMsg.append("[市]不能为空！\n");			
				if(vo.getBranch_bank_name() == null || "".equals(vo.getBranch_bank_name().trim()))
					errMsg.append("[支行名称]不能为空！\n");

				if(vo.getAccount_name() == null || "".equals(vo.getAccount_name().trim()))
					errMsg.append("[户名]不能为空！\n");
				if(vo.getAccount_code() == null || "".equals(vo.getAccount_code().trim()))
					errMsg.append("[银行账号]不能为空！\n");	
				
			}
		}
		
		// The client's work date serves as "today", and the person's effect date is the earliest
		// allowed death date.
		UFDate sysDate = new UFDate(getClientENV().getWorkDate());
		UFDate effectDate = new UFDate(fromvo.getEffect_date());
		if (Draw_type_base.DEAD_DRAW.getCode().toString().equals(drawType)){
            UFDate deadDate = new UFDate(vo.getDead_date());
            
            // For DEAD_DRAW the death date is required and must not be after the work date or
            // before the effect date. The checks run in that order, so only the first failure is
            // reported.
            if (!(vo.getDead_date() == null) &&!"".equals(vo.getDead_date())){ 
				if(deadDate.after(sysDate)){
					errMsg.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
				}else if(deadDate.before(effectDate)){
					errMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
				}
			}else {
					errMsg.append("死亡领取时，[死亡日期]不能为空！\n");		
			}
			
			// A DEAD_DRAW record needs at least one beneficiary.
			if (vo.getBeneficiary_infoset() == null || vo.getBeneficiary_infoset().size() == 0 )
				errMsg.append("死亡领取时受益人信息不能为空！\n");
			
			Set beneficiarySet = vo.getBeneficiary_infoset();
			// beneSumMap sums the shares per beneficiary order, beneSet holds identity keys for
			// the duplicate check, and seqSet holds the distinct orders.
			HashMap beneSumMap = new HashMap();
			Set beneSet = new ArraySet();
			Set seqSet = new HashSet();
			if(beneficiarySet != null && beneficiarySet.size() != 0 ){
				Beneficiary_payVO [] beneficiaryArray = (Beneficiary_payVO [])beneficiarySet.toArray(new Beneficiary_payVO [0]);
				for( int i = 0; i < beneficiaryArray.length; i++) {
					
					boolean  flag = false;
					Beneficiary_payVO beneVO = beneficiaryArray[i];
					// The key joins name, identity type key and identity number. For example, two
					// rows "Li", type T and number 123 both give "LiT123" and are reported as
					// duplicates; without a type only name and number are joined.
					StringBuffer beneKey= new StringBuffer();
					beneKey.append(beneVO.getBeneficiary_name());
					if(beneVO.getPk_identity_type()!= null)
					beneKey.append(beneVO.getPk_identity_type().getPk());
					beneKey.append(beneVO.getIdentity_no());
					if(beneSet.contains(beneKey.toString())){
						errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）重复！\n");
					}else {
						beneSet.add(beneKey.toString());
					}
					Short beneficiaryGender = beneVO.getBeneficiary_gender();
					String beneficiaryIdNo = beneVO.getIdentity_no();
					String beneficiaryBirthday = beneVO.getBirthday();
					String beneficiaryRelation = beneVO.getRelation();
					BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
					String id_type = null;
					if(beneVO.getPk_identity_type()!=null){
						id_type = beneVO.getPk_identity_type().getPk();
					}
					// Only identity numbers of this one identity type key go through
					// PublicCheck.checkErrorId, and a non-empty result is appended as an error.
					if("0001AA1000000000IK7N".equals(id_type)){
						String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo,"受益人的");
						if (!"".equals(errorInfo)) {
							errMsg.append(errorInfo);
						}
					}
				
					UFDate beneBirthday = new UFDate(beneficiaryBirthday);
					
					// An empty birthday is skipped; a birthday after the work date is an error.
					if(beneficiaryBirthday != null && !"".equals(beneficiaryBirthday) && beneBirthday.after(sysDate)){
						errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n"); 
					}					

					 // Gender 1 rejects relations listed in femaleArray and gender 2 rejects those
					 // in maleArray; other gender values are not checked. For example, gender 1
					 // with relation "03" is reported.
					 if(beneficiaryGender != null){
					 	switch(beneficiaryGender) {
					 		case 1:
					 			for (int j = 0;j<femaleArray.length;j++){
					 				if(femaleArray[j].equals(beneficiaryRelation)){
					 					flag = true;
					 					break;
					 				}
					 			}
					 			if(flag){
					 				errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）[是员工的]关系不正确！\n");
				 					flag = false;
					 			}
					 			break;
					 		case 2:
					 			for (int j = 0;j<maleArray.length;j++){
					 				if(maleArray[j].equals(beneficiaryRelation)){
					 					flag = true;
					 					break;
					 				}
					 			}
					 			if(flag){
					 				errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）[是员工的]关系不正确！\n");
				 					flag = false;
					 			}
					 			break;
					 		default:
					 			break;
					 	}
					 }
					
					// A row whose order has not been seen yet registers it, and a null order is
					// first set to 1 on the row itself.
					if (seqSet.contains(beneVO.getBeneficiary_order())){
					}else{
						if (beneVO.getBeneficiary_order() == null || beneVO.getBeneficiary_order().equals("")){
							beneVO.setBeneficiary_order(new Integer(1));
						}
						seqSet.add(beneVO.getBeneficiary_order());
					}
					
					// Each share must be above 0 and at most 1 and is added to its order's sum.
					// For example, two order-1 rows of 0.6 and 0.4 sum to 1.0. Rows with a null
					// share are left out of the sums.
					if(!(beneficiaryPercent == null)){
						if ((beneficiaryPercent.compareTo(BigDecimal.ZERO)) <= 0 || (beneficiaryPercent.compareTo(BigDecimal.ONE)) == 1)
							errMsg.append("受益人（"+beneVO.getBeneficiary_name()+"）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
						if(beneSumMap.isEmpty()){
							beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
						}else {
							if(beneSumMap.containsKey(beneVO.getBeneficiary_order())){
								BigDecimal val = BigDecimal.ZERO;
								val= val.add((BigDecimal)beneSumMap.get(beneVO.getBeneficiary_order()));
								beneSumMap.put(beneVO.getBeneficiary_order(), val.add(beneVO.getBeneficiary_percent()));													
							}else{
								beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
							}
						}
					}
					// A beneficiary whose bank is named "其他" needs the other-bank name.
					if(beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他")){
						if(beneVO.getOther_account_bank()==null || beneVO.getOther_account_bank().equals("")){
							errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");	
						}
					}
				}
				boolean seqFlag = true;
				// A single distinct order must be 1. With several distinct orders, each order
				// other than 1 adds its own message. Either failure turns off the share-sum check.
				if (seqSet != null&& seqSet.size() == 1 && !seqSet.contains(new Integer(1))){
					errMsg.append("[受益顺序]只能是1！\n");
					seqFlag = false;
				} else if(seqSet != null && seqSet.size()>1){
					for(Iterator iterator = seqSet.iterator();iterator.hasNext();){

						Integer beneficiary_order = (Integer) iterator.next();
						if(!(beneficiary_order.intValue() == 1)){
							errMsg.append("[受益顺序]必须都为第一顺序受益人！\n");
							 seqFlag = false;
						}
					}
					
				}
				if (seqFlag){
					// Keys 1 through the map size are read. With seqFlag true, every order is 1,
					// so only key 1 is checked. compareTo ignores scale, so 1.00 passes and 0.9
					// fails; an empty map skips the loop.
					for(int i=1; i<=beneSumMap.size();i++){
						if (((BigDecimal)beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE)!=0){
							errMsg.append("[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
						}
					}
				}
				
			}
			
			// Each payment application gets the same identity-number check for that type key, and
			// its postal code must be exactly 6 characters; a null code also fails.
			if (vo.getPay_apply() != null && vo.getPay_apply().size()>0){
				Set payApplySet = vo.getPay_apply();
				
				if(payApplySet != null && payApplySet.size() != 0){
					PayApplyVO [] payApplyArray = (PayApplyVO[])payApplySet.toArray(new PayApplyVO[0]);
					for(int i=0; i<payApplyArray.length;i++){
						
						PayApplyVO payApplyVO = payApplyArray[i];
						String proposer_id_no = payApplyVO.getProposer_id_no();
						String proposer_id_type = null;
						String proposer_post = payApplyVO.getProposer_post();
						if(payApplyVO.getProposer_id_type()!=null)
						proposer_id_type = payApplyVO.getProposer_id_type().getPk();
						if("0001AA1000000000IK7N".equals(proposer_id_type)){
							String errorInfo = PublicCheck.checkErrorId(proposer_id_no,"支付申请信息的");
							if (!"".equals(errorInfo)) {
								errMsg.append(errorInfo);
							}
						}
						if(proposer_post == null || proposer_post.length()!=6)
							errMsg.append("支付申请信息的 [申请人邮编] 必须为6位！\n");
					}
				}
			}
		}
		// Any collected text is thrown as one BusinessException and the save stops.
		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();	
		// The checks below only add warnings. The user can accept them all in one yes/no dialog.
		BasePayVO vo = (BasePayVO) getBillForm().getFormObject();
		
		StringBuffer warnMsg = new StringBuffer();
		// For a death, the death date before the person's effect date is only a warning here. Both
		// dates come from the VO and its pk_person reference rather than fromvo.
		if( Draw_type.DEAD_DRAW.getCode().toString().equals(vo.getDraw_type())){
			UFDate deadDate = new UFDate(vo.getDead_date());
            UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
            
            // When either date is missing, no warning is added.
            if (deadDate == null || (vo.getDead_date()) == null ||
            		effectDate == null ||vo.getPk_person().getEffect_date() == null){

            }else if( deadDate.before(effectDate)){
				warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
			}
		}
		
		//检验受益人信息
		Set beneficiarySet = vo.getBeneficiary_infoset();
		
		if(beneficiarySet != null && beneficiarySet.size() != 0 ){
			Beneficiary_payVO [] beneficiaryArray = (Beneficiary_payVO [])beneficiarySet.toArray(new Beneficiary_payVO [0]);
			for( int i = 0; i < beneficiaryArray.length; i++) {
	
				Beneficiary_payVO beneVO = beneficiaryArray[i];
				
				Short beneficiaryGender = beneVO.getBeneficiary_gender();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();
				String id_type = null;
				if(beneVO.getPk_identity_type() != null){
					id_type = beneVO.getPk_identity_type().getPk();
				}
				// For that identity type key, checkWarningId compares the number with the given
				// gender and birthday, and any returned text becomes a warning.
				if("0001AA1000000000IK7N".equals(id_type)){
					String  temp = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday,"受益人的");
					if (!"".equals(temp)) {
						warnMsg.append(temp);
					}
				}	
				// A beneficiary with the SELF relation should carry the employee's name.
				if(BasePayRelation_status.SELF.getCode().equals(beneVO.getRelation())){
					if (!beneVO.getBeneficiary_name().equals(vo.getPk_person().getName())){
						warnMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）的[姓名]与员工[姓名]不一致！\n");
					}
				}
				// Each beneficiary's account name should match the beneficiary's name.
				if(!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())){
					warnMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）的[户名]与受益人[姓名]不一致！\n");
				}
				
			}
		}
		
		// The header account name should match the employee's name; an empty account name is not
		// compared.
		if(!(vo.getAccount_name() == null) && !vo.getPk_person().getName().equals(vo.getAccount_name())){
			warnMsg.append("[户名]与员工[姓名]不一致！\n");
		}
		
		if (warnMsg != null && !"".equals(warnMsg.toString())){
			int ret = show_YESNO_DLG(
					warnMsg.toString());
			// Any answer other than 0 cancels the save.
			if (ret != 0) {
				return false;
			}
		}
		
		return true;
	}

	// 导出
	public void onExport() {
		// Exports the current batch with the title used as the default file name, the same id "55"
		// as onImport and type "BasePay".
		infoExport("待遇领取","55","BasePay");
	}

	@Override
	public void infoExport(String title,String id ,String type) {
		// The dialog opens in the user's last export directory with "title.xls" proposed. Cancel,
		// no file or a blank path return without writing.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser
				.getCurrentDirectory(), title+".xls"));
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		} else {
			if (jFileChooser.getSelectedFile() == null)
				return;

			String dest_path = jFileChooser.getSelectedFile().getPath();
			if (StringUtils.isBlank(dest_path))
				return;
			FileOutputStream fos = null;
			try {
				File fs = new File(dest_path);
				// An existing file is overwritten only after a YES answer.
				if (fs.exists()) {
					int subResult = JOptionPane
							.showConfirmDialog(this,
									"文件已存在,是否覆盖?", "请注意!",
									JOptionPane.YES_NO_OPTION);
					if (subResult != JOptionPane.YES_OPTION) {
						return;
					}
				}
				fos = new FileOutputStream(fs);
				// Rows for the current batch come from infoManage and are turned into file bytes
				// by file_up.getExportByte with the same title, id and type.
				List list = infoManage.getExportList(getInfoBillObject()
						.getPk_info_manage() ,type);
				fos.write(file_up.getExportByte(title, id, type ,list));
				fos.flush();
				fos.close();
				show_MSG_DLG("导出成功!");
				// The export directory is remembered only after the write succeeds.
				getClientENV().setUserExportDir(fs.getParentFile());
			} catch (Exception e) {
				// Any failure during listing or writing is printed and reported in one generic
				// dialog.
				e.printStackTrace();
				show_MSG_DLG("导出时发生异常!");
			} finally {
				if (fos != null) {
					try {
						// Closing again after a successful close has no effect, since
						// FileOutputStream.close is a no-op on a closed stream.
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	public void clearField(String [] fields){
		
		// Every listed field is set to null except pk_org.
		for(int i = 0;i < fields.length;i++){
			//机构字段不清空
			if(fields[i].equals("pk_org")){
				continue;
			}
			getBillForm().setValue(fields[i], null);
		}
	}
	
	@Override
	public void  onEdit(){
		super.onEdit();
		// With more than one row in getBillTable(), draw_type is locked for editing.
		int personRows =getBillTable().getModel().getRowCount();
		if(personRows >1){
			getBillForm().setFieldEditable("draw_type", false);
		}
	}
	@Override
	public void onAddline() {
		super.onAddline();
		// Runs after the base class adds a line and reads child table 1 whichever table received
		// it. The last row of table 1 gets beneficiary order 1, the only order validate accepts.
		int r = getBillForm().getChildBillTables()[1].getModel().getRowCount();
		
		BillTable table = (BillTable)getBillForm().getChildBillTables()[1];
		
		if(r>0){
			Beneficiary_payVO vo = (Beneficiary_payVO)table.getModel().getRow(r-1);
			vo.setBeneficiary_order(new Integer(1));
		}
	}
	/**
	 * Relation codes checked by validate: a gender 2 beneficiary may not use maleArray codes, and
	 * a gender 1 beneficiary may not use femaleArray codes.
	 */
	String[] maleArray = { "02","05","06","08","10" };
	String[] femaleArray = { "03","04","07","09","11" };
	//归属比例子表不显示工具栏
	public boolean isViewChildToolsBar(int subIndex) {
		// Only child table 0 hides its toolbar; every other index shows it.
		if(subIndex == 0)
		return false;
		else 
		return true;	
	}
	//按计划规则归属时归属比例不可编辑；受益人开户银行为“其他”时其他开户银行可编辑
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
	    // Returns 0 to lock and 1 to allow. Column 2 of table 0 is locked in PLAN_ROLE mode.
	    if(table == getBillForm().getChildBillTables()[0] && col == 2 && Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
	    	return 0;
	    }
	    if(table == getBillForm().getChildBillTables()[1]){
	    	Beneficiary_payVO vo = (Beneficiary_payVO) table.getModel().getRow(row);
	    	// In table 1, column 10 is editable only when the row's bank is named "其他"; every
	    	// other cell is left to the base class.
	    	if(col == 10){
	    		if(vo.getPk_bank() !=null && vo.getPk_bank().getName().equals("其他")){
	    			return 1;
	    		}else{
	    			return 0;
	    		}
	    	}
	    }
			return super.isChildTableCellEditable(table, row, col);		
	}
	
	public void childTableValueChanged(BillTable table, int row, int col,Object newValue, Object oldValue)  
	{	
		StringBuffer errMsg = new StringBuffer();
		
		if(table == getBillForm().getChildBillTables()[1])
		{
			// Changing column 9 of table 1 blanks the row's other-bank name unless the bank is
			// named "其他".
			if(col == 9){
				Beneficiary_payVO vo = (Beneficiary_payVO) table.getModel().getRow(row);
				UITextField bankText = (UITextField) getBillForm().getSubTableComponent(1,"other_account_bank");
				if(vo.getPk_bank() == null || !vo.getPk_bank().getName().equals("其他")){
	    			vo.setOther_account_bank("");
				}
			}
			// Column 5 holds the relation; the value is read from the table's combo editor, not
			// from newValue.
			if(col == 5){
				JComboBox relationText = (JComboBox) getBillForm().getSubTableComponent(1, "relation");
				String relation = "";
				String pk_person = "";
				if(relationText.getSelectedItem() == null ||"".equals(relationText.getSelectedItem()))
				{
					
				}else {
				 relation = relationText.getSelectedItem().toString();
				}
				if(!(getBillForm().getValue("pk_person") == null ) && !"".equals(getBillForm().getValue("pk_person"))){
					pk_person = ((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
					// The person is reloaded into the shared fromvo, this time through basePay.
					fromvo = (PersonVO) basePay.load(PersonVO.class,pk_person);
				}
				Beneficiary_payVO vo = (Beneficiary_payVO) table.getModel().getRow(row);
				// An empty relation does nothing. Relation "01" copies the employee's data, and
				// without a selected person it resets the combo and reports an error.
				if(relation == null || "".equals(relation)){
					
				}else if(relation.equals("01")){
					//关系为本人时带出员工信息及其已有的账户信息
					if(pk_person == null || "".equals(pk_person))
					{
						relationText.setSelectedItem(null);
						errMsg.append("请先选择支付人信息！\n");
					}else{
						// A union of account details from eprk_draw and eprk_base_pay_edit rows
						// whose batch has info_status 4, for this person. With no ORDER BY, the
						// row used is whichever the database returns first.
						String sql = "select ed.province,                                  " +
				        "ed.city,                                          " +
				        "ed.account_name,                                  " +
				        "ed.account_code,                                  " +
				        "ed.other_account_bank,                            " +
				        "ed.branch_bank_name,                              " +
				        "ed.pk_bank                                   " +
				        "from eprk_draw ed                                 " +
				        "left join eprk_info_manage info                     " +
				        "on info.pk_info_manage = ed.pk_info_manage     " +
				        "where info.info_status = 4                          " +
				        "and ed.pk_person = '"+StringEscapeUtils.escapeSql(pk_person)+"'             " +
				        "union                                             " +
				        "select ebpe.province,                             " +
				        "       ebpe.city,                                 " +
				        "       ebpe.account_name,                         " +
				        "       ebpe.account_code,                         " +
				        "       ebpe.other_account_bank,                   " +
				        "       ebpe.branch_bank_name,                     " +
				        "       ebpe.pk_bank                               " +
				        "  from eprk_base_pay_edit ebpe                    " +
				        "  left join eprk_info_manage info                 " +
				        "    on info.pk_info_manage = ebpe.pk_info_manage  " +
				        " where info.info_status = 4                       " +
				        "   and ebpe.pk_person = '"+StringEscapeUtils.escapeSql(pk_person)+"'    ";
						List list = basePay.jdbcQuery(sql);
						Map<String,String> map = new HashMap<String, String>();
						if(list != null && list.size() != 0)
						{
							// Only the first row is used, and its columns are looked up by
							// lowercase names.
							map = (Map<String,String>)list.get(0);
						}
						// Name, gender, identity and birthday are always copied from the person.
						// Account fields are set only when the row holds a non-null value, so
						// earlier values stay otherwise.
						vo.setBeneficiary_name(fromvo.getName());
						vo.setBeneficiary_gender(fromvo.getGender());
						vo.setPk_identity_type(fromvo.getPk_identity_type());
						vo.setIdentity_no(fromvo.getIdentity_no());
						vo.setBirthday(fromvo.getBirthday());
						if(map.get("province") !=null ){
							vo.setProvince(map.get("province").toString());
						}
						if(map.get("city")!=null ){
							vo.setCity(map.get("city").toString());
						}
						if(map.get("account_code")!=null){
							vo.setAccount_code(map.get("account_code").toString());
						}
						if(map.get("account_name") !=null){
							vo.setAccount_name(map.get("account_name").toString());
						}
						if(map.get("branch_bank_name")!=null){
							vo.setBranch_bank_name(map.get("branch_bank_name").toString());
						}
						
						if(map.get("other_account_bank")!=null){
							vo.setOther_account_bank(map.get("other_account_bank").toString());
						}
						if(map.get("pk_bank")!=null){
							// The bank key is loaded into a BankRefVO so the row holds a reference
							// rather than the raw key.
							BankRefVO bankVO = (BankRefVO) basePay.load(BankRefVO.class, map.get("pk_bank").toString());
							vo.setPk_bank(bankVO);
						}
					}	
				}
			}
		}
		// The exception is thrown without a throws clause, so BusinessException must be unchecked.
		if(errMsg== null || "".equals(errMsg.toString())){
		}else
		throw new BusinessException(errMsg.toString());
	}
	
	@Override
	public void onCommit() {
		Info_manageVO manageVO = getInfoBillObject();
		// Runs only when the batch has no uploaded blob name. For example, 3 dead-draw persons
		// prompt "此笔业务中有 3 个人…", and any answer other than OK aborts the commit.
		if (StringUtils.isBlank(manageVO.getLast_blob_name())) {
			int deadCount = basePay.getDrawCount(manageVO, Draw_type_base.DEAD_DRAW);
			if (deadCount > 0 && JOptionPane.showConfirmDialog(this, "此笔业务中有 " + deadCount + " 个人做了【死亡领取】，确定不上传附件吗？", "提交确认", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) 
				return;
		}
		// Reached when an attachment exists, when there are no dead draws, or when the user
		// confirms.
		super.onCommit();		
	}
}
