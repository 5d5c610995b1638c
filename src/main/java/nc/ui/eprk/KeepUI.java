/*
 * Drives the entry form for person-retention records: a master-detail UI whose header is a KeepVO
 * and whose child table holds Belong_proportionVO rows, one per account type, each with a belong
 * rate. init builds SQL filter fragments that narrow the organisation and person references, and
 * later edits reuse them. afterFieldChanger rebuilds the child rows through the Keep service when
 * the person, organisation or vest mode changes, keeping the child table and the form's
 * belong_proportion set in step. validate and beforeSave check the rates and compose the memo,
 * while check, beforeCommit and beforeReport gate actions on selected serial records.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.EnumUtil;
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

import nc.itf.eprk.Keep;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Contr_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 人员保留
 */
public class KeepUI extends BaseMasterDetailUI {
	
	/**
	 * Service behind every lookup and calculation below; it is not assigned in this class, so each
	 * method here expects it to be set before it runs.
	 */
	public Keep keep;
	// 人员信息
	PersonVO fromvo = new PersonVO();
	// 基础过滤
	String condtion = "";
	// 基础过滤(人员信息 状态为生效的人)
	String condState = "";

	/**
	 * 初始化
	 */
	public void init() {
		// Runs the base setup first so the form components exist, then builds the shared filters:
		// condtion is a subquery of sub-organisations of the login organisation whose billstatus
		// equals Billstatus.BACK, and condState keeps only persons in PersonStatus.EFFECT; both
		// fields are reused by the pk_org edit and by setFieldState.
		super.init();
		// 获取表头【组织】
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		
		// 当前登录机构下所有的子组织 的过滤添加
	    condtion +="select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ getClientENV().getPk_org() + "' and sub.billstatus = "+Billstatus.BACK.getShort();
	    condState = "person_status in ( "+PersonStatus.EFFECT.getShort()+
	    		")";
		// The organisation reference may only offer organisations returned by the subquery.
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		// 当前登录机构的人员档案信息
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");	
		// Person reference: effective persons of any of those organisations; the pk_org edit later
		// swaps in a single-organisation filter.
		personRef.getRefModel().addWherePart(
					"pk_org in (" + condtion + ") and "+condState);
	}
	
	/**
	 * 表单新增默认值
	 */
	public Object newFormObject() {
		// A new header defaults to the login organisation and an empty ArraySet of child rows,
		// which afterFieldChanger fills and clears later.
		KeepVO vo = new KeepVO();
		vo.setPk_org(getClientENV().getPk_org());// 默认填写当前登录组织
		Set belong_proportion = new ArraySet();
		vo.setBelong_proportion(belong_proportion);
		// 获取当前机构下业务设置：【离职日期迁移】
		Business_setVO businessSetVO = keep.getBusinessSet(getClientENV()
				.getCurOrg().getPk());
		// With no business setting for the current organisation, the leave_date requirement is
		// left as already defined.
		if (businessSetVO != null) {
			// A null flag counts as false and leaves leave_date optional; true makes leave_date
			// mandatory on the first field-definition source.
			boolean isTrue = businessSetVO.getIs_need_leave_move_date() == null ? false
					: businessSetVO.getIs_need_leave_move_date().booleanValue();
			this.getBillDef().getFieldDefSources()[0].getFieldDef("leave_date")
					.setAllowNull(!isTrue);
		}
		return vo;
	}
	
	/**
	 * 事件:导入
	 */
	public void onImport() {
		// Tags the node map with id 13, the same code passed to infoExport, before opening the
		// upload dialog for the current serial record.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, Object>();
		}
		tempNodeMap.put("id", "13");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(this.getInfoBillObject()
				.getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		// After showBillUI returns, the list is re-queried and the serial record reloaded, so
		// counts changed by the import, such as the recorded persons compared in check, are shown.
		this.onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				this.getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	
	/**
	 * 事件:导出
	 */
	public void onExport() {
		// Exports under the title 人员保留 with the same code 13 used by onImport.
		this.infoExport("人员保留", "13", "Keep");
	}
	
	/**
	 * 判断流水信息中的【申请人数】与【已录入人数】是否一致
	 * @return
	 */
	public boolean check() {
		
		// Validates every selected serial record and collects all problems into one message
		// instead of stopping at the first.
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		String error = "";
		for(int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO)obj[i];
			// A zero applied count is reported on its own; otherwise the counts must match by
			// equals, so 3 applied against 2 recorded, or a null recorded count, is reported.
			if(infovo.getApply_persons().intValue() == 0){
				
				error += "采集流水号："+infovo.getSerial_no()+" 的[申请人数]不能为0！"+"\n";
				
			}else if(!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				
				error += "采集流水号："+infovo.getSerial_no()+" 的[申请人数]与[已录入人数]不一致！"+"\n";
			}
		}
		
		// Any collected error is shown once and makes the caller stop.
		if (!error.equals("")) {
			this.show_MSG_DLG(error);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 提交前，判断审核人员是否够，还判断流水信息中的【申请人数】与【已录入人数】是否一致
	 */
	public boolean beforeCommit() {
		
		// The number of selected serial rows goes to getOperCount, which answers with an empty
		// string when enough reviewers exist and with a message otherwise.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = keep.getOperCount(i);
		//判断审核人员够不够
		if(!str.equals("")) {
			
			this.show_MSG_DLG(str);
			return false;
		}
		
		// The reviewer check comes first; the count comparison in check runs only when it passes.
		return this.check();
	}
	
	/**
	 * 上报前，判断审核人员是否够，还判断流水信息中的【申请人数】与【已录入人数】是否一致
	 */
	public boolean beforeReport() {
		
        // Same gate as beforeCommit: reviewer count for the selected rows first, then check.
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		
		String str = keep.getOperCount(i);
		
		if(!str.equals("")) {
			
			this.show_MSG_DLG(str);
			return false;
		}
		return this.check();
	}
	
	/**
	 * 字段编辑后事件
	 */
	public void afterFieldChanger(String fieldName){
		
		// 获取当前机构下业务设置
		Business_setVO businessSetVO = keep.getBusinessSet(getClientENV()
				.getCurOrg().getPk());
		// Read fresh on every edit; when true, a computed rate map must be non-empty and every
		// account in it must carry a rule method, otherwise the vest mode is reset.
		boolean Is_keep_assign_belong_rate = businessSetVO != null && businessSetVO.getIs_keep_assign_belong_rate() != null
				&& businessSetVO.getIs_keep_assign_belong_rate().booleanValue(); // 人员保留是否指定归属比例
		
		
		// 表头【当前人员】的编辑后事件
		if(fieldName.equals("pk_person")) {
			
			// 人员字段是否已经赋值
			if(this.getBillForm().getValue("pk_person") != null) { 
				
				// 获取当前所选人员
	    		String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
	    		// Remembered in fromvo so a later organisation edit can tell whether the chosen
	    		// person still belongs to the selected organisation.
	    		fromvo = (PersonVO)keep.load(PersonVO.class, pk_person);
	    		
	    		// The header organisation follows the person's own organisation.
	    		this.getBillForm().setValue("pk_org", fromvo.getPk_org());
	    		
	    		// A non-empty answer from checkMutex means the person conflicts; the person is
	    		// cleared and no child rows are built.
	    		String error=  keep.checkMutex((PersonRefVO)this.getBillForm().getValue("pk_person"));
	    	    if(error!=null&&!error.equals("")){
	    	    	show_MSG_DLG(error);
	    	    	this.getBillForm().setValue("pk_person", null);
	    	    	return ;
	    	    }
	    	    
	    	    // Child rows are only rebuilt once a vest mode is chosen; otherwise the vest_mode
	    	    // edit builds them later.
	    	    if(getBillForm().getValue("vest_mode") != null){
	    	    	
	    	    	Map vestMap = new HashMap();
	    	    	
	    	    	// 判断归属方式是否为【按账户：按比例】
		    		if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))) {
		    			
		    			
		    			// One row with a null rate is added for each account. The array passed to
		    			// calculateVestPercent holds only these new rows.
		    			KeepVO kvo = (KeepVO)this.getBillForm().getFormObject();
		    			// Clearing first drops rows left over from a previously selected person.
		    			kvo.getBelong_proportion().clear();
		    			//根据当前机构查询账户
		    			List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
		    			for(int i=0;i<accountList.size();i++){
		    			
		    			Belong_proportionVO vo = new Belong_proportionVO();
		        		vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));
		    			vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
		    			vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
		    			vo.setBelong_rate(null);
		    			
		    	    		kvo.getBelong_proportion().add(vo);
		    			}
		    			Set child = kvo.getBelong_proportion();
		    			
		    			Belong_proportionVO[] vos = (Belong_proportionVO[]) child
		    					.toArray(new Belong_proportionVO[0]);
		    			
		    			// Rates are computed for the header organisation when one is set, else for
		    			// the login organisation.
		    			String pk_org = getClientENV().getCurOrg().getPk();// 默认登陆机构
		    			// 当前数据申请外加数据变更机构
		    			if(getBillForm().getValue("pk_org") != null){
		    				pk_org = getBillForm().getValue("pk_org").toString();
		    			}
		    			// The returned map, keyed by account code, replaces the rows built above
		    			// when the child table and form set are refilled below.
		    			vestMap = keep.calculateVestPercent(vos,pk_org);
		    			
		    			// An empty map with the setting on clears the vest mode, then falls
		    			// through so the child table and set are emptied by the refill below.
		    			if (Is_keep_assign_belong_rate && vestMap.size()==0){
		    				this.show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
		        	   		this.getBillForm().setValue("vest_mode", null);
		    			}else if (Is_keep_assign_belong_rate && vestMap.size()>0){
		    				String err = "";
		    				for(Iterator iterator= vestMap.keySet().iterator(); iterator.hasNext();)
				                {
		    					String code = (String)iterator.next();
		    					Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
		    					// A row that came back without a method means that account lacks a
		    					// rule; its code is collected with the separator 、.
		    					if(bvo!=null&&bvo.getMethod()==null){
		    						err += code+"、";
		    					}
				                }
		    				if(!err.equals("")){
		    					// Drops the trailing separator: codes A and B give A、B、 and then
		    					// A、B.
		    					err = err.substring(0, err.length() - 1);
		    					this.show_MSG_DLG(err+"账户尚未设置归属规则，无法计算归属比例信息！");
			    				this.getBillForm().setValue("vest_mode", null);
			    				this.getBillForm().getChildBillTables()[0].clear();
			    				((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
			    				// Returning here skips the refill below, leaving the child table
			    				// and set empty.
			    				return;
		    				}
		    				
		    			}
		    		}
		    		// 【按账户：自行分配】
		    		else {
		    			//根据机构查询账户
		    			List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
		    			// Manual allocation: one row per account with a null rate, keyed by
		    			// account code, so two accounts sharing a code leave only the later row.
		    			for(int i=0;i<accountList.size();i++){
		    				AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
		    			Belong_proportionVO vo = new Belong_proportionVO();
		    			vo.setPk_accounttype((AccounttypeRefVO)accRefVO);
		    			vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
		    			vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
		    			vo.setBelong_rate(null);
		    			vestMap.put(accRefVO.getCode(), vo);
		    			}
		    			// Opens the child table for typing rates; isChildTableCellEditable locks
		    			// column 2 only in PLAN_ROLE mode.
		    			this.getBillForm().getChildBillTables()[0].setEditable(true);
		    		}
		    		
		    		//清空子表，赋值vo
		    		this.getBillForm().getChildBillTables()[0].clear();
		    		// Child table and form set are refilled from the same map values so what is
		    		// shown and what is saved agree; HashMap order means rows do not follow the
		    		// account list order.
		    		this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
		    		((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
	    			((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
	    	    }
	    		
			} else {
				
				// 清空VO无用数据
				this.getBillForm().getChildBillTables()[0].clear();
				((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}
		
		//表头【离职机构】的编辑后事件：控制参照过滤不同隶属组织下的人员信息档案
		if(fieldName.equals("pk_org")) {
			
			// 表头【当前人员】
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			
			// With an organisation chosen, persons are limited to that exact organisation and
			// still to effective status.
			if(this.getBillForm().getValue("pk_org") != null) { 
				personRef
						.getRefModel()
						.addWherePart(
							"pk_org = '"
									+ this.getBillForm().getValue("pk_org")
									+ "' and "+condState);
				
			} else {
				
				// 当前登录机构的人员档案信息
				personRef.getRefModel().addWherePart(
						"pk_org in (" + condtion + ") and "+condState);
				// Clearing the organisation restores the sub-organisation filter and drops the
				// person.
				getBillForm().setValue("pk_person", null);
			}
			
			String org_pre = "";
			String org_sub = "";
			// fromvo holds the last person loaded in the pk_person edit; the initial empty
			// PersonVO has no organisation, so this is skipped until a person has been picked.
			if(fromvo.getPk_org() != null) {
				
				if(fromvo.getPk_org()!=null) {
					
					org_pre = fromvo.getPk_org().getPk();
					if(this.getBillForm().getValue("pk_org") != null) { 
						org_sub = this.getBillForm().getValue("pk_org").toString();
					}
					// Any mismatch clears the person, including an emptied organisation, which
					// leaves org_sub as an empty string.
					if(!org_pre.equals(org_sub)) {
						getBillForm().setValue("pk_person", null);
					}
				}
			}
		}
		
	    if(fieldName.equals("vest_mode")){
	    	
	    	// Without a person there is nothing to allocate, so the else branch only empties the
	    	// child table and set.
	    	if(getBillForm().getValue("pk_person") != null){
	    		Map vestMap = new HashMap();
	    		// 判断归属方式是否为【按账户：按比例】
	    		if(!Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))) {
	    			
	    			//根据机构查询账户
	    			List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
	    			// Any mode other than PLAN_ROLE builds blank-rate rows keyed by account code,
	    			// as in the pk_person edit.
	    			for(int i=0;i<accountList.size();i++){
	    				AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
	    			Belong_proportionVO vo = new Belong_proportionVO();
	    			vo.setPk_accounttype((AccounttypeRefVO)accRefVO);
	    			vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
	    			vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
	    			vo.setBelong_rate(null);
	    			vestMap.put(accRefVO.getCode(), vo);
	    			}
	    			this.getBillForm().getChildBillTables()[0].setEditable(true);
	    		} else {
	    			
	    			KeepVO kvo = (KeepVO)this.getBillForm().getFormObject();
	    			
	    			// In PLAN_ROLE mode the rows already on the form are sent for calculation when
	    			// present; blank rows per account are built only when the set is empty.
	    			if (null==kvo.getBelong_proportion()||kvo.getBelong_proportion().size()==0){
	    					//根据当前机构查询账户
			    			List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
			    			for(int i=0;i<accountList.size();i++){
			    			
			    			Belong_proportionVO vo = new Belong_proportionVO();
			        		vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));
			    			vo.setPk_person((PersonRefVO)this.getBillForm().getValue("pk_person"));
			    			vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
			    			vo.setBelong_rate(null);
			    			
			    	    		kvo.getBelong_proportion().add(vo);
	    			   }
	    			}
	    			Set child = kvo.getBelong_proportion();
	    			
	    			Belong_proportionVO[] vos = (Belong_proportionVO[]) child
	    					.toArray(new Belong_proportionVO[0]);
	    			String pk_org = getClientENV().getCurOrg().getPk();// 默认登陆机构
	    			// 当前数据申请外加数据变更机构
	    			if(getBillForm().getValue("pk_org") != null){
	    				pk_org = getBillForm().getValue("pk_org").toString();
	    			}
	    			// A BusinessException from the calculation resets the vest mode, empties both
	    			// the child table and the set, and shows the exception's message.
	    			try {
	    			vestMap = keep.calculateVestPercent(vos,pk_org);
	    			} catch (BusinessException e) {
	    				
	    				this.getBillForm().setValue("vest_mode", null);
	    				this.getBillForm().getChildBillTables()[0].clear();
	    				((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
	    				this.show_MSG_DLG(e.getMessage());
	    				return;
	    			}
	    			
	    			// Same setting-dependent checks as the pk_person edit: an empty map or
	    			// accounts without a rule method reset the vest mode.
	    			if (Is_keep_assign_belong_rate){
	    				if(vestMap.size()==0){
	    					
	    					this.show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
			    	   		this.getBillForm().setValue("vest_mode", null);
	    					
	    				} else {
	    					
	    					String err = "";
	    					for(Iterator iterator= vestMap.keySet().iterator(); iterator.hasNext();){
	    						String code = (String)iterator.next();
	    						Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
		    					if(bvo!=null&&bvo.getMethod()==null){
		    						err+=code+"、";
		    					}
			                }
	    					
	    					if(!err.equals("")){
	    						// Trailing 、 removed before the codes are shown.
	    						err = err.substring(0, err.length()-1);
				   				this.show_MSG_DLG(err+"账户尚未设置归属规则，无法计算归属比例信息！");
				   				this.getBillForm().setValue("vest_mode", null);
			    				this.getBillForm().getChildBillTables()[0].clear();
			    				((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
				   				return;
				   			}
	    				}
	    				
	    			}
	    	    	}
	    		//清空子表，赋值vo
	    		this.getBillForm().getChildBillTables()[0].clear();
	    		// Refill keeps the child table and the saved set identical.
	    		this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
	    		((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
    			((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
	    	}else{
	    		// 清空VO无用数据
				this.getBillForm().getChildBillTables()[0].clear();
				((KeepVO)this.getBillForm().getFormObject()).getBelong_proportion().clear();
	    	}
	    }
	}
    

    /**
     * 规则校验
     */
    public void validate() throws BusinessException {
		
		// Checks each child row's rate against 0 to 1, where 1 means 100 percent, and throws on
		// the first bad row, so errMsg only ever holds one message.
		StringBuffer errMsg = new StringBuffer();
		
		KeepVO kvo = (KeepVO)this.getBillForm().getFormObject();
		Set child = kvo.getBelong_proportion();

		Belong_proportionVO[] vos = (Belong_proportionVO[]) child
				.toArray(new Belong_proportionVO[0]);
		
		for(int i=0; i<vos.length;i++){
			Belong_proportionVO vo = vos[i];
			BigDecimal belong_rate  = vo.getBelong_rate();
			String accCode = vo.getPk_accounttype().getCode();// 获取账户编码
			boolean isPlanRole =false; // 是否为计算归属比例
			// The mode is read from the header, so it is the same for every row.
			if(vo!=null && kvo.getVest_mode()!=null && Vest_mode.PLAN_ROLE.getShort().equals(kvo.getVest_mode())){
		    	  isPlanRole= true;
			}  
			// 按账户：按比例  
		    if(isPlanRole){
		    	// compareTo on BigDecimal yields -1, 0 or 1, so this tests above 1 or below 0: 1.2
		    	// and -0.1 fail, while null rates pass here and are caught in beforeSave for
		    	// manual allocation.
		    	if(belong_rate!=null &&(belong_rate.compareTo(BigDecimal.ONE)==1||belong_rate.compareTo(BigDecimal.ZERO)==-1)){
		    	// 错误信息
					errMsg.append(accCode);
					errMsg.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
					throw new BusinessException(errMsg.toString());
				}
		    }
		    // 按账户：自行分配  
		    if(!isPlanRole){
			// Manual allocation uses the same 0 to 1 bounds with a message stating the allowed
			// range.
			if(belong_rate!=null && (belong_rate.compareTo(BigDecimal.ZERO)<0||belong_rate.compareTo(BigDecimal.ONE)>0)){
				// 错误信息
					errMsg.append(accCode);
					errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
			    throw new BusinessException(errMsg.toString());
		    }
			
			}
		}	
		
    }
	
    /**
     * 控制表体的编辑事件
     * @param formField
     * @param flag
     */
    public void eidtableField(String[] formField, boolean flag) {
		
		// Applies one editable flag to each named header field.
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}
	}
    
    
    /**
     * 表单增加行后事件
     */
    public void afterAdd(){
    	// 【新增】添加后事件
    		KeepVO keepvo = keep
    				.getPersonInfo(getInfoBillObject().getPk_info_manage());
    		// When getPersonInfo finds a record under this serial, its vest mode is copied and the
    		// field locked, so later records in the serial take the same mode.
    		if (keepvo != null) {
    			// 新增  根据流水号 从【人员信息】中获取：归属方式
    			getBillForm().setValue("vest_mode", keepvo.getVest_mode());
    			// 新增  默认给合同方式为：依照合同
    			getBillForm().setValue("contr_mode", Contr_mode.ACCORD_CONTRACT.getCode());
    			// 控制不可编辑表头【归属方式】编辑性
    			String[] formField = { "vest_mode" };
    			eidtableField(formField, false);
    		} else {
    			// Contract mode defaults to ACCORD_CONTRACT in both branches.
    			getBillForm().setValue("contr_mode", Contr_mode.ACCORD_CONTRACT.getCode());
    		}
    }
    
    /**
     * 单据切换后事件
     */
    public void setFieldState() {
    	
    	// 获取表头【组织】
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		
		// With no organisation chosen, the person reference falls back to the sub-organisation
		// filter built in init.
		if(orgRef.getRefPK() == null) {
			// 获取表头【当前人员】
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			// 人员档案控制参照过滤条件
			personRef
					.getRefModel()
					.addWherePart(
							"pk_org in (" + condtion + ") and "+condState);
		}
		
    	// The first row of the bill list supplies the belong_type for further new records.
    	List list = getBillTable().getModel().getRows();
    	KeepVO outvo = null;
    	if(list.size()>=1){
			outvo = (KeepVO) list.get(0);
		}
    	// 单据已经存在于表体，新增第二行及第二行以后表体控制：离职类别不可编辑，默认给第一行【离职类别】
    	if(this.isCreatingNew()&&list.size()>=1) {
			
			// While creating a record after at least one exists, belong_type is locked to the
			// first row's value.
			getBillForm().setFieldEditable("belong_type", false);
			getBillForm().setValue("belong_type", outvo.getBelong_type());
		}
    	// 当前人员为空【合同方式】、【归属方式】不可编辑
    	if(this.getBillForm().getValue("pk_person") == null) {
    		// Without a person, contract mode and vest mode stay locked.
    		getBillForm().setFieldEditable("vest_mode", false);
    		getBillForm().setFieldEditable("contr_mode", false);
    	} else {
    		// 根据流水下已有的人员信息控制【归属方式】编辑性
    		KeepVO keepvo = null;
    		// keepvo is only fetched when the serial record and its key exist.
    		if(this.getInfoBillObject()!=null&& this.getInfoBillObject().getPk_info_manage()!=null&& keep.getPersonInfo(this.getInfoBillObject().getPk_info_manage())!=null){
    			keepvo = keep
    				.getPersonInfo(this.getInfoBillObject().getPk_info_manage());
    		}
    		// 单据是新增状态
    		if(this.isCreatingNew()) {
				if (keepvo == null) {
					getBillForm().setFieldEditable("vest_mode", true);
					getBillForm().setFieldEditable("contr_mode", true);
				} else {
					// Counts of zero or below are treated as 0; the count is fetched a second time
					// for the value.
					int person_count = 0;
					if (keep.getKeepCount(getInfoBillObject()
							.getPk_info_manage().toString()) > 0) {
						person_count = keep.getKeepCount(getInfoBillObject()
								.getPk_info_manage().toString());
					}
					// New record: with 1 or more existing records the vest mode is locked, so the
					// first record fixes it for the rest.
					if (person_count >= 1) {
						getBillForm().setFieldEditable("vest_mode", false);
						getBillForm().setFieldEditable("contr_mode", true);
					} else {
						getBillForm().setFieldEditable("vest_mode", true);
					}
				}
			} else {
				if (keepvo == null) {
					getBillForm().setFieldEditable("vest_mode", true);
					getBillForm().setFieldEditable("contr_mode", true);
				} else {
					int person_count = 0;
					if (keep.getKeepCount(getInfoBillObject()
							.getPk_info_manage().toString())>0) {
						person_count = keep.getKeepCount(getInfoBillObject()
								.getPk_info_manage().toString());
					}
					// Editing needs more than one record to lock: with exactly 1, the record being
					// edited is the only one and may still change its mode.
					if (person_count > 1) {
						getBillForm().setFieldEditable("vest_mode", false);
					} else {
						getBillForm().setFieldEditable("vest_mode", true);
					}
				}
			}
    	}

    }
    /**
	 * 表体VO实体创建
	 */
	public Object newChildFormObject(Object obj, int index) {
		
		// Each new child row points back to its header through source_bill.
		Belong_proportionVO vo = new Belong_proportionVO();
	    vo.setSource_bill(((KeepVO)obj).getPk_keep());
	    
	    return vo;
	}
	
	/**
	 * 是否显示子表工具条
	 * @param subIndex
	 * @return
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		// Child toolbar hidden for every child table; rows are created by afterFieldChanger
		// instead.
		return false;
	}
	
	/**
	 * 组织备注相关信息
	 */
	public boolean beforeSave(){
		
		super.beforeSave();
		KeepVO kvo = (KeepVO)getBillForm().getFormObject();
		// 校验离职日期
		UFDate leaveDate = new UFDate(kvo.getLeave_date());
		// checkLeaveDate compares the leave date with the client work date and returns messages;
		// any message blocks saving.
		List dateErr  = PublicCheck.checkLeaveDate(leaveDate, new UFDate(getClientENV().getWorkDate()));
		if(dateErr.size()!=0){
			
	       	StringBuffer errMsg = new StringBuffer();
	       	// Messages are concatenated with no separator.
	       	for(int j=0;j<dateErr.size();j++){
		    	errMsg.append(dateErr.get(j));
		    }
	       	
	       	show_Err_DLG(errMsg.toString());
		    return false;
	    }
		
		Set child = kvo.getBelong_proportion();
		
		Belong_proportionVO[] vos = (Belong_proportionVO[]) child
				.toArray(new Belong_proportionVO[0]);
		// 备注问题
		String memo = "";
		// In PLAN_ROLE mode the loop adds nothing, so the memo keeps only the contract part.
		for(int i=0; i<vos.length; i++){
			Belong_proportionVO vo = vos[i];
			boolean isPlanRole = false; // 默认按账户：自行分配
			if(kvo!=null && kvo.getVest_mode()!=null && Vest_mode.PLAN_ROLE.getShort().equals(kvo.getVest_mode()))
			{
				isPlanRole= true;
			} 
			// 按账户：自行分配 校验
			if(!isPlanRole){
				
				// Manual allocation requires every row to carry a rate.
				if(vo.getBelong_rate()==null){
					show_Err_DLG("[归属比例]不能为空！");
					return false;
				}
				BigDecimal belong_rate  = vo.getBelong_rate();
				String code = vo.getPk_accounttype().getCode();// 获取账户编码
				// The last row gets no trailing separator; set iteration order decides the order
				// within the memo.
				if(i == vos.length - 1) {
					
					// The fraction is shown as a percentage with two decimals rounded half up:
					// 0.12345 becomes 12.35%, and rows A 0.6 and B 0.4 give A归属60.00%，B归属40.00%.
					memo += code+"归属"+belong_rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%";
				} else {
				    memo += code+"归属"+belong_rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)+"%，";
				}
				
			}
		}
	    // 合同方式
    	String contr_mode = "";
		// The contract label comes from Contr_mode; with no contract mode the memo starts with the
		// separator ；.
		String s = (String)getBillForm().getValue("contr_mode");
		if(s!=null)
			contr_mode = EnumUtil.getLabel(Contr_mode.class, s);
    	// 设置表头备注
	    getBillForm().setValue(
					"memo",
					contr_mode+"；"+memo);
		return true;
	}
	
	/**
	 * 表体设置  根据表体的归属方式是否为自行分配，来控制归属比例列编辑性质
	 */
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		
		// Only column index 2 of the first child table is affected: it is read-only (0) while the
		// header vest mode is PLAN_ROLE, and every other cell follows the base rule.
		if(table == getBillForm().getChildBillTables()[0] && col == 2) {
			
			// 判断归属方式,如果为按账户：计划角色时，不可编辑
			if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))) {
				return 0;
			}
		}
		
		return super.isChildTableCellEditable(table, row, col);
	}
	
	/**
	 * 设置唯一键
	 * 
	 * @return
	 */
	public String[] getKeyFields() {
		
		// Once the serial already holds at least one record, person plus organisation become the
		// key fields; with no records or no serial record, null is returned.
		int person_count = 0;
		if(this.getInfoBillObject()!=null&&keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString())>0){
			person_count = keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString());
		}
		if(person_count>=1){
		    return new String[] { "pk_person","pk_org" };
		}else{
			return null;
		}
	}
	
}
