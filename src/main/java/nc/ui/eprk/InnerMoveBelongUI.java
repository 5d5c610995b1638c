/*
 * Drives a master-detail screen for moving a person between organisations, where each record is an
 * Inner_moveVO holding a set of Belong_proportionVO child rows, one per account type, and records
 * are grouped under Info_manageVO tasks. Field changes narrow the reference pickers with SQL
 * where-parts and rebuild the child rows, either as blank rows to fill in by hand or as rates
 * computed by the InnerMove service. Commit, report and "to answer" are blocked until each task's
 * applied and recorded head counts match. The filter strings built in init, the last loaded person
 * and the inner-move list fetched before discard or delete are shared across handlers.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Movestatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings({ "rawtypes", "deprecation", "unused", "unchecked" })
public class InnerMoveBelongUI extends
		BaseMasterDetailUI {
	// Every back-end load, query and check in this class goes through this service, and
	// getBusinessProxy hands it to the base class.
	public InnerMove innerMove;

	public String[] getKeyFields() {
	return new String[] { "pk_org","pk_person" };
	}
	// Person loaded on the last pk_person change; the pk_org handler compares its org with the
	// newly chosen one. It starts as an empty PersonVO, so its org is null until a person is
	// picked.
	PersonVO fromvo = new PersonVO();
	// Subquery text selecting sub-orgs of the login org with BACK status, built in init and reused
	// as an IN filter for the org and person pickers.
	String condtion="";
	// Limits the person picker to people whose status is EFFECT or PLAN_KEEP.
	String condState="";
	// New records start with normal bill and data status, move status RECORD and an empty child
	// set. Whether leave_date may stay empty follows the current org's business setting: a true
	// need-leave-date flag gives setAllowNull(false). With no setting, the field definition is
	// left as it was.
	public Object newFormObject() {
		Inner_moveVO vo = new Inner_moveVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setMovestatus(Movestatus.RECORD.getShort());//记录
		Set belongProportionSet = new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		Business_setVO businessSetVO = innerMove.getBusinessSet(this.getClientENV().getCurOrg().getPk());
		if (businessSetVO != null) {
			this.getBillDef().getFieldDefSources()[0].getFieldDef("leave_date").setAllowNull(!(businessSetVO.getIs_need_leave_move_date()));
		}
		return vo;
	}

	// Only child table 0 gets new rows, linked to the parent through source_bill set to the
	// parent's primary key; any other index gets null.
	public Object newChildFormObject(Object obj, int index) {

		if (index == 0) {
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO.setSource_bill(((Inner_moveVO) obj).getPk_inner_move());
			return belongProportionVO;
		}else{
			return null;
		}
	}

	// Tags the node as "40", opens the upload dialog bound to the current task, then re-queries
	// and reloads the task so its counts reflect the imported rows.
	public void onImport(){
		if(tempNodeMap==null)
			tempNodeMap = new HashMap();
		tempNodeMap.put("id", "40");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		this.onQueryNoDialog();
		Info_manageVO vo=(Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);

	}
	
	// Uses the same node id "40" as onImport.
	public void onExport() {
		infoExport("人员内部调动(归属)","40","InnerMove");
	}

	@Override
	public void init() {
		super.init();
		// Built from the login org in the client environment, so it must run after super.init()
		// has set that up.
		condtion+="select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort()+"";
		condState="person_status in ('"+PersonStatus.EFFECT.getShort()+"','"+PersonStatus.PLAN_KEEP.getShort()+"')";
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
		UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
		UIRefPane newOrgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_new_org");
		// pk_new_org starts with an equality filter on an empty key; the pk_org handler and
		// beforeEdit later set a sub-org filter on it.
		newOrgRef.getRefModel().addWherePart("pk_org =''");
	}
	// The service judges the selected row count; a non-empty string it returns is the message
	// shown, and the commit stops. The head-count check runs only after that passes.
	public boolean beforeCommit() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = innerMove.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		return this.checkResult();
	}
	
	// Same gate as beforeCommit, applied before reporting.
	public boolean beforeReport(){
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = innerMove.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		return this.checkResult();
	}
	
	// For each selected task the applied head count must be non-zero and equal the recorded count,
	// with a null recorded count read as 0. For example, applied 3 with recorded null compares 3
	// to 0 and adds the mismatch message. Messages from all tasks, plus the service's answer check
	// on the whole selection, are gathered, and any text at all blocks with one dialog.
	private boolean checkResult(){
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO)obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons() == null?new Integer(0):infoManageVO.getRecord_persons();
			if(infoManageVO.getApply_persons() == 0){
				errMsg.append("采集流水号: ").append(infoManageVO.getSerial_no()).append(" 的申请人数不能为 0！\n");
			}else if(!infoManageVO.getApply_persons().equals(recordPersons)){
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
			errMsg.append(innerMove.checkAllvoAnswers(obj));
		}
		if(errMsg!=null&&!"".equals(errMsg.toString())){
			this.show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * 保存校验
	 */
	@SuppressWarnings({ "unused", "static-access" })
	@Override
	public void validate() throws BusinessException {

		 // The date checks run only when apply_date is set. It must not fall before the person's
		 // last transfer-in date from the service, nor before the person's effect date. The dates
		 // are compared as strings, so the order is right only when both use the same fixed-width,
		 // year-first format.
		 String apply_date = (String)this.getBillForm().getValue("apply_date");
		 StringBuffer errMessage = new StringBuffer();
		 StringBuffer memo = new StringBuffer();
		 if(apply_date!=null){
		 PersonRefVO prv = (PersonRefVO)this.getBillForm().getValue("pk_person");
		 String pk_person = prv.getPk();
		 PersonVO p = (PersonVO)innerMove.load(PersonVO.class,pk_person);
		 String effect_date = p.getEffect_date();
		//判断原单据如有申请日期 大于  新的单据
		 Map map = innerMove.getApply_date(pk_person);
		 String his_apply_date=null;
		 if(map!=null)
			 his_apply_date = (String)map.get("apply_date");
		 if(his_apply_date!=null&&apply_date.compareTo(his_apply_date)<0)
			 throw new BusinessException("转移申请日期 要大于等于 转入本单位日期!");
		 if(apply_date.compareTo(effect_date)<0)
			 throw new BusinessException("转移申请日期 要大于等于 人员生效日期!");		 
		 
		 }
		
		
		Inner_moveVO inVO=(Inner_moveVO) getBillForm().getFormObject();
		// The leave date is checked against the client work date, and every message returned is
		// added to the error text rather than thrown at once.
		UFDate leaveDate=new UFDate(inVO.getLeave_date());
		List dateErr=PublicCheck.checkinnerLeaveDate(leaveDate, new UFDate(getClientENV().getWorkDate()));
		if(dateErr.size()!=0)
		for (int j = 0; j < dateErr.size(); j++) {
			errMessage.append(dateErr.get(j));
		}
		
		
		// Each belong row's rate is range-checked unless the record's vest mode is PLAN_ROLE,
		// whose rates come from the service.
		Set i=inVO.getBelong_proportion();
		if(i!=null&&i.size()!=0){
			Belong_proportionVO[] belongArray = (Belong_proportionVO[])i.toArray(new Belong_proportionVO[0]);
			String belongAcc = "";// 归属账户
			BigDecimal belongRate = null;// 归属比例
			for (int j=0; j<belongArray.length; j++) {
				Belong_proportionVO vo = belongArray[j];
				belongAcc = vo.getPk_accounttype().getCode();
				belongRate = vo.getBelong_rate();
				boolean isPlanRole=false;
				//计划方式下,不校验
				if(vo!=null&&inVO.getVest_mode()!=null&&Vest_mode.PLAN_ROLE.getShort().equals(inVO.getVest_mode()))
					isPlanRole=true;
				if(!isPlanRole){
					// The rate is a fraction. Null, -0.1 or 1.01 fail, while 0 and 1 both pass,
					// because only compareTo results of -1 and 1 are rejected.
					if (belongRate == null	|| belongRate.compareTo(BigDecimal.ZERO) == -1
							|| belongRate.compareTo(BigDecimal.ONE) == 1) {
						errMessage.append(belongAcc);
						errMessage.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					} else {
						memo.append(belongAcc);
						memo.append("归属");
						// The rate is shown as a percentage rounded half-up to two places; 0.12345
						// becomes 12.35.
						memo.append(belongRate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
						memo.append("%");
						memo.append(", ");
					}
				}
			}
		}
		// All collected problems are thrown together in one BusinessException, so the save is
		// refused with every message shown at once.
		if(errMessage!=null&&!"".equals(errMessage.toString()))
			throw new BusinessException(errMessage.toString());
	}
	
	/**
	 * 界面的触发事件，判断需要哪些事件做什么操作，必须跟模板上的key吻合
	 */
	public void afterFieldChanger(String fieldName) {
		// When a person is picked, the person is loaded, their org is copied into pk_org and its
		// name, and the service's mutex check runs. A non-empty result clears the person and
		// stops. Otherwise, if a vest mode is already chosen, the child rows are rebuilt for that
		// person.
		if (fieldName.equals("pk_person")) {
			if(this.getBillForm().getValue("pk_person")!=null){
			String pk_person=((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
			fromvo = (PersonVO) innerMove.load(PersonVO.class, pk_person);
			getBillForm().setValue("pk_org", fromvo.getPk_org());
			getBillForm().setValue("pk_org.name", fromvo.getPk_org().getName());
			
			String error = innerMove.checkMutex((PersonRefVO)this.getBillForm().getValue("pk_person"));		
			
			if(!error.equals("")&&error!=null){
				this.show_MSG_DLG(error);
				getBillForm().setValue("pk_person", null);
			return;}
			//人员修改，判断是否要更新归属比例
			if(this.getBillForm().getValue("vest_mode")!=null){
			Map vestMap = new HashMap();
			//非计划方式
			if(!Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
			List accountList = innerMove.getAccount(getBillForm().getValue("pk_org").toString());
			for (int i = 0; i < accountList.size(); i++) {
				AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
				Belong_proportionVO vo = new Belong_proportionVO();
				vo.setPk_accounttype(accRefVO);
				vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
				vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
				vo.setBelong_rate(null);
				vestMap.put(accRefVO.getCode(), vo);
			}
			getBillForm().getChildBillTables()[0].setEditable(true);
			}else{
				//计划方式
					Inner_moveVO kvo = (Inner_moveVO)getBillForm().getFormObject();
					// The rows of a person picked before are dropped; blank rows are seeded anew.
					kvo.getBelong_proportion().clear();
					if(kvo.getBelong_proportion()==null||kvo.getBelong_proportion().size()==0){
					List accountList = innerMove.getAccount(getBillForm().getValue("pk_org").toString());
					for (int i = 0; i < accountList.size(); i++) {
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));
						vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
						vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);
						kvo.getBelong_proportion().add(vo);
					}}
					
					Set set = kvo.getBelong_proportion();
					Belong_proportionVO[] vos = (Belong_proportionVO[])set.toArray(new Belong_proportionVO[0]);
					String pk_org = this.getClientENV().getCurOrg().getPk();
					 if(getBillForm().getValue("pk_org")!=null )
						pk_org = getBillForm().getValue("pk_org").toString();
					try {
						vestMap = innerMove.calculateVestPercent(vos,pk_org);
					} catch (BusinessException e) {
						getBillForm().setValue("vest_mode", Vest_mode.PLAN_ROLE.getLabel());
						getBillForm().getChildBillTables()[0].clear();
						((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
						this.show_MSG_DLG(e.getMessage());
						return;
					}
					if(vestMap.size()==0){
						this.show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
						getBillForm().setValue("benefit_vest_mode", null);
					}
			}
			// The table and the record's child set are both replaced by the same map values, so
			// the rows shown and the rows saved stay in step.
			getBillForm().getChildBillTables()[0].clear();
			getBillForm().getChildBillTables()[0].addAll(vestMap.values());
			((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
			}
			}else{
				// With no person, the target org and every child row are cleared.
				getBillForm().setValue("pk_new_org", null);
				getBillForm().setValue("pk_new_org.name", null);
				this.getBillForm().getChildBillTables()[0].clear();
				((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}
		//原机构 相关字段过滤
		if (fieldName.equals("pk_org")) {
			// With an org chosen, people are limited to that org, and target orgs are limited to
			// BACK-status sub-orgs of the environment's group org other than the chosen org. With
			// the org cleared, the person filter goes back to the login org's sub-orgs and the
			// person is cleared.
			UIRefPane personRef = (UIRefPane)getBillForm().getFormComponent("pk_person");
			if(getBillForm().getValue("pk_org")!=null){
				personRef.getRefModel().addWherePart("pk_org = '"+getBillForm().getValue("pk_org")+"' and "+condState);
				String pk_org = ((OrgRefVO)this.getBillForm().getValue("pk_org")).getPk();
				//下级机构
				String orgCondition="select sub.pk_org from eprk_v_suborg sub where sub.root_org ="+"  '"+this.getClientENV().getValue("group_org")+"'"+" and sub.billstatus = "+Billstatus.BACK.getShort()+" and sub.pk_org<>'"+pk_org+"'";
				UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
				orgRef.getRefModel().addWherePart("pk_org in ("+orgCondition+")");
			}else{
				personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);//当前org改变的时候改变其他字段的过滤)
				this.getBillForm().setValue("pk_person", null);
				//下级机构字段清空
				UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
				orgRef.getRefModel().addWherePart("pk_org = ''");
			}
			// Clears the person when the org of the person loaded last differs from the org now
			// selected; a cleared org is compared as "". For example, person from org A with org B
			// selected leaves no person.
			if(fromvo.getPk_org()!=null){
			String org_pre = fromvo.getPk_org().getPk();
			String org_sub="";
			if(getBillForm().getValue("pk_org")!=null)
			org_sub=getBillForm().getValue("pk_org").toString();
			if(!org_pre.equals(org_sub))
				getBillForm().setValue("pk_person", null);
			}
		}
		
		
		// Re-applies the target-org filter, excluding the source org, each time the target org
		// changes, as long as a source org is set.
		if (fieldName.equals("pk_new_org")) {
			if(getBillForm().getValue("pk_org")!=null){
			String pk_org = ((OrgRefVO)this.getBillForm().getValue("pk_org")).getPk();
			String group_org=innerMove.getGroup_org(pk_org);
			String orgCondition="";
			orgCondition+="select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getValue("group_org")+"' and sub.billstatus = 5 and sub.pk_org <>'"+pk_org+"'";
			UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_new_org");
			orgRef.getRefModel().addWherePart("pk_org in ("+orgCondition+")");
			}
		}
		
		
		// Rebuilds the rows the same way as the pk_person branch, with three differences. Plan
		// mode keeps rows that already exist instead of clearing them first. A failed calculation
		// clears vest_mode rather than resetting it. Calculated rates lock the table against
		// editing.
		if (fieldName.equals("vest_mode")) {
			if(getBillForm().getValue("pk_person")!=null){
			Map vestMap = new HashMap();
			//非计划方式
			if(!Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
			List accountList = innerMove.getAccount(getBillForm().getValue("pk_org").toString());
			for (int i = 0; i < accountList.size(); i++) {
				AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
				Belong_proportionVO vo = new Belong_proportionVO();
				vo.setPk_accounttype(accRefVO);
				vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
				vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
				vo.setBelong_rate(null);
				vestMap.put(accRefVO.getCode(), vo);
			}
			getBillForm().getChildBillTables()[0].setEditable(true);
			}else{
				//计划方式
				Inner_moveVO kvo = (Inner_moveVO)getBillForm().getFormObject();
				if(kvo.getBelong_proportion()==null||kvo.getBelong_proportion().size()==0){
					List accountList = innerMove.getAccount(getBillForm().getValue("pk_org").toString());
					for (int i = 0; i < accountList.size(); i++) {
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));
						vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
						vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);
						kvo.getBelong_proportion().add(vo);
					}
				}
				Set set = kvo.getBelong_proportion();
				Belong_proportionVO[] vos = (Belong_proportionVO[])set.toArray(new Belong_proportionVO[0]);
				String pk_org = this.getClientENV().getCurOrg().getPk();
				 if(getBillForm().getValue("pk_org")!=null)
					pk_org = getBillForm().getValue("pk_org").toString();
				try {
					vestMap = innerMove.calculateVestPercent(vos,pk_org);
				} catch (BusinessException e) {
					getBillForm().setValue("vest_mode", null);
					this.getBillForm().getChildBillTables()[0].clear();
					((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
					this.show_MSG_DLG(e.getMessage());
					return;
				}
				getBillForm().getChildBillTables()[0].setEditable(false);

			}
			
			getBillForm().getChildBillTables()[0].clear();
			getBillForm().getChildBillTables()[0].addAll(vestMap.values());
			((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
			}else{
				this.getBillForm().getChildBillTables()[0].clear();
				((Inner_moveVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}
	}
	
	/**   
	 * 待答复
	 */
	public void onToAnswer(){
		// Applies the same head-count rule as checkResult to the current task only, throwing
		// instead of showing a dialog. It then sends the "toAnswer" operation, shows the returned
		// task and re-queries.
		Info_manageVO infovo=this.getInfoBillObject();
		Integer recordPersons = infovo.getRecord_persons() == null?new Integer(0):infovo.getRecord_persons();
		StringBuffer errMsg = new StringBuffer();
		if(infovo.getApply_persons() == 0){
			errMsg.append("申请人数不能为 0！\n");
		}else if(!infovo.getApply_persons().equals(recordPersons)){
			errMsg.append(" 申请人数与已录入人数不一致！\n");
		}
		if(errMsg.length() > 0){
			throw new BusinessException(errMsg.toString());
		}
		infovo = (Info_manageVO) this.process("toAnswer", new Object[]{infovo});
	    this.refreshInfoBillObject(infovo);		
		this.onQueryNoDialog();
	}

	// With no org, the person picker falls back to the login org's sub-orgs. vest_mode can be
	// edited only once a person is chosen, because the vest handler reads the person.
	public void setFieldState() {
		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		UIRefPane personRef = (UIRefPane)getBillForm().getFormComponent("pk_person");
		if(org==null)
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
		if(getBillForm().getValue("pk_person")==null){
			getBillForm().setFieldEditable("vest_mode", false);
		}else{
			getBillForm().setFieldEditable("vest_mode", true);			
		}
	}
	// Expects pk_org to be set. The target-org picker is limited to BACK-status sub-orgs of the
	// group org that the service finds for the source org, excluding the source org itself.
	public boolean beforeEdit() {
		String pk_org = ((OrgRefVO)getBillForm().getValue("pk_org")).getPk();
		String group_org = innerMove.getGroup_org(pk_org);
		String orgCondition="";
		orgCondition+="select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+group_org+"' and sub.billstatus = 5 and sub.pk_org <>'"+pk_org+"'";
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+orgCondition+")");
		return true;
	}
	
	// A new record starts with the target-org picker reset to the empty-key filter.
	public boolean beforeAdd() {
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
        orgRef.getRefModel().addWherePart("pk_org = ''");
		return true;
	}
    // Inner moves under the tasks last checked by beforeInfoDiscard or beforeInfoDelete; set to
    // null when the user declines.
    List inner_moves = null;
	// Asks for confirmation only when some inner move under the selected tasks is ANSWERED. A
	// dialog result of 0 proceeds and anything else cancels; with no ANSWERED move, or no
	// selection, it proceeds without asking.
	public boolean beforeInfoDiscard(){
		Object[] objs = getInfoBillTable().getSelectedObjects();
		if(objs.length>0){
			inner_moves = innerMove.getInnerMove(objs);
			if(checkInner_move(inner_moves)){
				if(show_YESNO_DLG("该任务下存在"+'"'+"同意接收"+'"'+"的人员内部调动记录，是否确认将该任务作废？")==0)
					return true;
				else{
					inner_moves = null;
					return false;
				}
			}
		}
		return true;
	}
	
	// Same rule as beforeInfoDiscard for deleting tasks, but it tests the selection for null
	// instead of checking its length.
	public boolean beforeInfoDelete(){
		Object[] objs = getInfoBillTable().getSelectedObjects();
		if(objs != null){
			inner_moves = innerMove.getInnerMove(objs);
			if(checkInner_move(inner_moves)){
				if(show_YESNO_DLG("该任务下存在"+'"'+"同意接收"+'"'+"的人员内部调动记录，是否确认将该任务删除？")==0)
					return true;
				else{
					inner_moves = null;
					return false;
				}
			}
		}
		return true;
		
	}
	
	// For a single row, an ANSWERED record is kept only on dialog answer 1, while any other record
	// is kept on every answer but 0. For several rows, one ANSWERED row is enough to trigger the
	// stronger prompt; otherwise the prompt quotes the row count. With nothing selected it
	// proceeds.
	public boolean beforeDelete(){
		Object[] obj = billTable.getSelectedObjects();
		if(obj.length==1){
			Inner_moveVO vo = (Inner_moveVO)obj[0];
			if(Movestatus.ANSWERED.getShort().intValue()==vo.getMovestatus().intValue()){
				if(show_YESNO_DLG("该记录为"+'"'+"同意接收"+'"'+"状态，是否确认将该记录删除？")==1)
					return false;
			}
			else{
				if(show_YESNO_DLG("是否确定删除")!=0)
					return false;
			}
		}else if(obj.length>1){
			boolean exist = false;
			for(int i=0;i<obj.length;i++){
				if(Movestatus.ANSWERED.getShort().intValue()==((Inner_moveVO)obj[i]).getMovestatus().intValue()){
					exist = true;
					break;
				}
			}
			if(exist){
				if(show_YESNO_DLG("记录中有"+'"'+"同意接收"+'"'+"状态的记录，是否确认删除？")!=0)
					return false;
				else
					return true;
			}
			else{
				if(show_YESNO_DLG("是否确定删除所选"+obj.length+"条记录!")!=0)
					return false;
				else
					return true;
			}
		}
		return true;
	}
	
	@Override
	public void onDelete() {
		// The form view deletes the open record; the list view sends every selected record in one
		// "deleteAll" call. Both paths then return to the task's main view and refresh the
		// buttons.
		if (this.currentView=="FORM"){
			delete(billObject);
			getBillTable().handleDeletedObject(billObject);
		}
		else{
			Object[] seletedObject = getBillTable().getSelectedObjects() ;
			process("deleteAll", new Object[]{seletedObject});
			getBillTable().handleDeleteAllObject(seletedObject);
		}
		this.switchEditMainView(infoBillObject);
		changeButtonState();
	}
	
	// Returns true on the first ANSWERED record it finds; an empty list gives false.
	private boolean checkInner_move(List vos){
		boolean flag = false;
		Inner_moveVO vo;
		for (Iterator iterator = vos.iterator(); iterator.hasNext();) {
			vo = (Inner_moveVO) iterator.next();
			if(Movestatus.ANSWERED.getShort().intValue()==vo.getMovestatus().intValue()){
				flag = true;
				break;
			}
		}
		return flag;
	}

	
	public void onRefresh(){
		// If the task is found, it is shown again in card view; otherwise the screen returns to
		// the task list and re-queries.
		List list = innerMove.query(" from Info_manageVO vo where vo.id='"+this.getInfoBillObject()+"' ");
		if(list.size() > 0){
			Info_manageVO infovo = (Info_manageVO)list.get(0);
			this.refreshInfoBillObject(infovo);
			onInfoCard();
		}else{
			this.onInfoReturn();
			this.onInfoQuery();
		}
	}
	
	@Override
	public void onCommit() {
		if (!this.beforeCommit()) {
			return;
		}
		Business_setVO businessvo = innerMove.getBusinessSet(this.getClientENV().getPk_org());
		boolean flag = false;
		if(businessvo!=null&&businessvo.getIs_inner_move()){
			flag = true;
		}
		if(!flag){
			Object[] obj = this.getInfoBillTable().getSelectedObjects();
			String[] pk_infomanage = new String[obj.length];
			for (int i = 0; i < obj.length; i++) {
				Info_manageVO vo = (Info_manageVO)obj[i];
				pk_infomanage[i] = vo.getPk_info_manage();
				
			}
			Object[] returnObject = innerMove.setInnerMovePsnStatus(pk_infomanage);
			for (int i = 0; i < returnObject.length; i++) {
				this.getInfoBillTable().updateTableObject(returnObject[i]);
			}
			if(returnObject.length == 1){
				this.refreshInfoBillObject((Info_manageVO)returnObject[0]);
			}
			this.getInfoBillTable().getTable().updateUI();
		}else{
			super.onCommit();
		}

	}

	@Override
	public String getBusinesstype() {
		// onImport passes the same type to the upload dialog.
		return "InnerMoveBelong";
	}

	@Override
	public BaseBusiness getBusinessProxy() {
		return innerMove;
	}
	
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		//方式为"1"的归属行，第3列不可编辑
		if(table == getBillForm().getChildBillTables()[0] && col==2){
			Belong_proportionVO vo = (Belong_proportionVO)table.getModel().getRow(row);
			if(vo.getMethod()!=null&&"1".equals(vo.getMethod()))
				return 0;
		}
		return super.isChildTableCellEditable(table, row, col);
	}

	// Returns false for every child table index.
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}
}
