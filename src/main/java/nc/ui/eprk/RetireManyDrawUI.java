/*
 * Client screen for retirement multi-draw bills. Each bill is a RetireManyDrawVO header plus child
 * table 0 of DrawModeVO rules, and each rule carries a draw mode and a '|'-joined list of account
 * codes. init narrows the reference pickers with SQL where parts and adds a listener that rejects
 * account codes another row already holds. afterFieldChanger, setFieldState, prepareCellEdit and
 * childTableValueChanged keep those filters and the per-mode fields in step while the user edits.
 * validate checks each rule's fields per draw mode, account coverage and person status; beforeSave
 * then turns each rule's code string into DrawModeAccountTypeVO children.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import nc.itf.eprk.RetireManyDraw;
import nc.vo.eprk.DrawModeAccountTypeVO;
import nc.vo.eprk.DrawModeVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.RetireManyDrawVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.DrawModeRetireMany;
import nc.vo.eprk.enumtype.Draw_freq;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Manager_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * Every child-table handler below works only on getChildBillTables()[0], the table of DrawModeVO
 * rule rows. Any other child table falls through to the base class.
 */
public class RetireManyDrawUI extends BaseMasterDetailUI{
	/**
	 * Server-side service behind every load, account list, plan lookup and check in this class.
	 * Nothing in this class assigns it, so it must be set from outside before any handler runs, or
	 * each call on it throws NullPointerException.
	 */
	public RetireManyDraw retireManyDraw;
	/**
	 * Person most recently loaded for the pk_person field. afterFieldChanger compares its org with
	 * a newly chosen pk_org, and prepareCellEdit reloads it. It starts as an empty PersonVO so the
	 * getPk_org() checks see null instead of failing on a null reference.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text listing the orgs under the client's root org with BACK billstatus. It is built
	 * in init and reused as the org scope for the person picker whenever no pk_org is chosen;
	 * before init runs it is empty.
	 */
	String condtion="";
	/**
	 * Extra person-filter clause, added with " and " only when non-empty. Nothing in this class
	 * sets it, so here it always adds nothing.
	 */
	String condState="";
	Set setValueCode = new HashSet();
	
	/**
	 * Header fields that clearField resets (all but pk_org) and that eidtableInitField toggles.
	 */
	String fields[]={"pk_org","pk_person","draw_avenue","pk_bank","province","city",
			"branch_bank_name","account_name","account_code"};
	/**
	 * Builds a blank header: NORMAL billstatus, INIT datastatus and draw type RETIRE_MANY_DRAW. It
	 * starts with an empty child set so validate and beforeSave can iterate the rules without a
	 * null check.
	 */
	public Object newFormObject() {
		RetireManyDrawVO vo = new RetireManyDrawVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setDraw_type(Draw_type.RETIRE_MANY_DRAW.getCode().toString());
		Set drawModeSet=new ArraySet();
		vo.setDraw_mode_children(drawModeSet);
		return vo;
	}

	/**
	 * New rule rows point back to their header through setPk_draw, which links child to parent
	 * when the bill is held as one object graph.
	 */
	public Object newChildFormObject(Object parent, int subTableIndex) {
		DrawModeVO drawmodeVO = new DrawModeVO();
		drawmodeVO.setPk_draw((RetireManyDrawVO) parent);
		return drawmodeVO;
	}
	
	/**
	 * Looks up the draw records already stored for the current info bill and takes the first one,
	 * or null when the list is null or empty.
	 */
	public void afterAdd() {
		RetireManyDrawVO drawvo=null;
		List drawList=retireManyDraw.getRetireManyDrawInfo(getInfoBillObject().getPk_info_manage());
		if(drawList==null || drawList.size()==0){
			drawvo=null;
		}else{
			drawvo=(RetireManyDrawVO) drawList.get(0);
		}
	}
	/**
	 * Person and org together are returned as the key fields of a record.
	 */
	public String[] getKeyFields() {
		return new String[]{"pk_person","pk_org"};
	}
	/**
	 * The node id "33" placed in tempNodeMap matches the id onExport passes. The re-query and the
	 * reload of the Info_manageVO run after showBillUI returns, so the list and the info bill
	 * header reflect the import.
	 */
	public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "33");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false,
				true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject()
				.getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	/**
	 * Exports under the same node id and business type name ("RetireManyDraw") that onImport and
	 * getInfoInitWhere use.
	 */
	public void onExport() {
		infoExport("退休领取", "33", "RetireManyDraw");
	}
	@Override
	public void init() {
		super.init();
		// Subquery of suborgs whose root_org is the login org and whose billstatus is BACK; the
		// person picker and setFieldState reuse it as their default org scope.
		condtion +="select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+((ClientENV) getClientENV()).getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
		UIRefPane orgRef = ((UIRefPane) getBillForm().getFormComponent("pk_org"));
		// The header org picker offers only orgs returned by that subquery.
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")") ;
		
		UIRefPane personRef = ((UIRefPane)getBillForm().getFormComponent(
				"pk_person"));
		// The person picker is limited to those orgs, to persons in the EFFECT, PLAN_KEEP or
		// RETIR_DRAW status, and to BACK billstatus.
		String personCondtion="pk_org in ("+condtion+") "+
				"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"','"+PersonStatus.RETIR_DRAW.getShortCode()+"') " +
				"and billstatus in ( "+Billstatus.BACK.getShort() +")";

		personRef.getRefModel().addWherePart(personCondtion) ;
		
		UIRefPane offset_corp_noPane = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_corp_no"));
		
		// Oracle CONNECT BY without START WITH makes every row a root. Keeping only the rows whose
		// pk_org is the login org and taking CONNECT_BY_ROOT therefore yields the login org and
		// every org above it in the sm_org parent chain. The literal '0001' is then excluded.
		String sql = "select pk_org from  sm_org  o " +
				"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
				" from sm_org so  " +
				"where so.pk_org='"+((ClientENV) getClientENV()).getPk_org()+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
		// Offset public-account orgs (column offset_corp_no) are chosen from the login org and its
		// ancestors.
		offset_corp_noPane.getRefModel().addWherePart("pk_org in ("+sql+")") ;
		
		UIRefPane offset_code = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_code"));
		
		// Oracle treats substr position 0 as 1, so this keeps accounts whose code begins with '1'.
		// validate and beforeSave also treat those codes as the offset (transition) accounts.
		offset_code.getRefModel().addWherePart("pk_org in ("+sql+") and substr(code,0,1) in (1) ");
		
		UIRefPane pk_accounttypePane = ((UIRefPane) getBillForm().getSubTableComponent(0, "pk_accounttype"));
		// setFieldState later sets this picker's where part from the chosen pk_org, again with
		// codes beginning with '2' or '3'.
		pk_accounttypePane.getRefModel().addWherePart("pk_org in ('') and substr(code,0,1) in (2,3) ");//初始化账户名称字段
		
		final UIRefPane	accTRefPane=((UIRefPane)getBillForm().getSubTableComponent(0, "pk_accounttype"));
		
		BillTable bttale = getBillForm().getChildBillTables()[0];
		// Column 0 of the rule table is drawn with its text set to "" on every row, so that cell
		// always shows blank.
		bttale.getTable().getColumnModel().getColumn(0).setCellRenderer(new DefaultCellRenderer(){
			 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			        JLabel tableCellRendererComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			        String codeValue = (String) table.getValueAt(row, column+1);
			        tableCellRendererComponent.setText("");
			        return tableCellRendererComponent;
			    }            
		});
		
		
		
		// Multi-select lets one rule row hold several accounts; the listener below joins them with
		// '|' into the row's code and pk fields.
		accTRefPane.setMultiSelectedEnabled(true);
		//账户名称字段值变化监听
		accTRefPane.addValueChangedListener(new ValueChangedListener(){
			// Works out which row the picked accounts belong to. With no selection it uses the
			// editing row, and it returns when nothing is being edited. Otherwise it takes the
			// first selected object and uses the editing row index, or the selected row index when
			// no edit is active.
			public void valueChanged(ValueChangedEvent event) {
				if(accTRefPane!=null && accTRefPane.getRefCodes()!=null){
					String[] codes = accTRefPane.getRefCodes();
					Set setCode = new HashSet();
					int index = 0;
					DrawModeVO drawmodeVO;
					String[] pk_accounttypes = accTRefPane.getRefPKs();
					if( getBillForm().getChildBillTables()[0].getSelectedObjects().length==0){
						//未选中行时取正在编辑的行
						int editrow = getBillForm().getChildBillTables()[0].getTable().getEditingRow();
						if( editrow != -1 ){//不是退出编辑未做修改时
							 drawmodeVO = (DrawModeVO) getBillForm().getChildBillTables()[0].getModel().getRow(editrow);
							 index = editrow;
						}else{
							return;
						}
						
					}else{
						 drawmodeVO = (DrawModeVO) getBillForm().getChildBillTables()[0].getSelectedObjects()[0];
						 index = getBillForm().getChildBillTables()[0].getTable().getEditingRow();
						 if(index == -1){
							 index = getBillForm().getChildBillTables()[0].getTable().getSelectedRow();
						 }
					}
					
					
					// Collects every account code held by the other rows, splitting '|' lists, so
					// that the duplicate check below compares only against rows other than this
					// one.
					List l=getBillForm().getChildBillTables()[0].getModel().getRows();
					for(int i=0;i<l.size();i++){
						// Skips the row being edited so the row's own current codes are never
						// counted as duplicates.
						if((l.size()==1 && index ==0) ||  i == index){
							continue;
						}
						
						DrawModeVO pdmv=(DrawModeVO)l.get(i);
						if(pdmv.getCode()!=null){
							if(pdmv.getCode().contains("|")){
								String str[]=pdmv.getCode().split("\\|");//多规则选择账户时
								for(int j=0;j<str.length;j++){
									setCode.add(str[j]);
								}
							}else{//单规则
								setCode.add(pdmv.getCode());
							}
						}
					}
					// A picked code already held by another row goes to sb. New codes are added to
					// setCode, so a code picked twice in one selection also counts. Example:
					// another row holds "201|202" and the user picks 202 and 301, so sb becomes
					// "202," and the row is cleared.
					StringBuffer sb = new StringBuffer();
					if(codes!=null && codes.length>0){
						boolean codeFlag = true;
						for(int i=0;i<codes.length;i++){
							String str = codes[i];
							if(setCode.contains(str)){
								sb.append(str+",");
								codeFlag = false;
							}else{
								setCode.add(str);
							}
						}
						
						// With no clash, the row stores the picked pks and codes joined with '|';
						// for example, codes 201 and 301 become "201|301".
						if(codeFlag){
							if(drawmodeVO.getCode()==null){
								drawmodeVO.setPk_accounttypes(null);
							}
							drawmodeVO.setPk_accounttypes(StringUtils.join(pk_accounttypes,"|"));
							drawmodeVO.setCode(StringUtils.join(codes,"|"));
						}else{
							//清空
							drawmodeVO.setPk_accounttypes(null);
							drawmodeVO.setCode(null);
							drawmodeVO.setPk_accounttype(null);
						}
						
						// On a clash the cell edit is cancelled and the table repainted before the
						// exception is thrown, so the cleared row is what the user sees with the
						// message "该 202 账户...". The trailing comma is trimmed first.
						if(sb.length()>0){
							
							String mess = sb.substring(0, sb.length()-1);
							getBillForm().getChildBillTables()[0].canceledEdit();//取消编辑
							getBillForm().getChildBillTables()[0].getModel().fireTableDataChanged();//重绘表即可
							throw new BusinessException("该 "+mess+" 账户已经存在支付规则!");
						}
						getBillForm().getChildBillTables()[0].getModel().fireTableDataChanged();
					}
				}
				
			}
		});
		
		
		
	}
	/**
	 * Info bills shown on this node are those of business type RetireManyDraw whose operate_org is
	 * the current org.
	 */
	public String getInfoInitWhere() {
		return "vo.pk_businesstype = 'RetireManyDraw'  and vo.operate_org = '"+this.getClientENV().getCurOrg().getPk()+"'";
		
	}
	
	public void afterFieldChanger(String fieldName) {
		//人员带出
		if(fieldName.equals("pk_person")){
			if(getBillForm().getValue("pk_person")!=null){
				getBillForm().clearAllChildTable();
				String pk_person=((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
				fromvo = (PersonVO) retireManyDraw.load(PersonVO.class, pk_person);
				//如果人事机构为空，则赋值
				if(getBillForm().getValue("pk_org")==null){
					getBillForm().setValue("pk_org", fromvo.getPk_org());
				}
				UIRefPane offset_corp_noPane = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_corp_no"));
				
				UIRefPane offset_code = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_code"));
				
				String sql = "select pk_org from  sm_org  o " +
						"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
						" from sm_org so  " +
						"where so.pk_org='"+fromvo.getPk_org().getPk()+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
				offset_corp_noPane.getRefModel().addWherePart("pk_org in ("+sql+")") ;
				
				offset_code.getRefModel().addWherePart("pk_org in ("+sql+") and substr(code,0,1) in (1) ");
				
				String error = retireManyDraw.checkMutex((PersonRefVO)getBillForm().getValue("pk_person"));
				// The checkMutex message is handled in three ways. If it contains the long
				// application phrase, the phrase "退休分期领取" in it is swapped for that phrase. If it
				// mentions the general info change, it blocks only for ABROAD_DRAW bills. Any
				// other non-empty message always blocks. indexOf must be > 0, so a match at
				// position 0 counts as no match.
				if(!error.equals("") && error != null ){
					int index=  error.indexOf("退休、出国、期领改趸领申请");
					
					if(index>0){
						error = error.replace("退休分期领取", "退休、出国、期领改趸领申请");
					}
					int ss=error.indexOf("员工一般信息变更");
					if(ss>0){
						if(getBillForm().getValue("draw_type").equals(Draw_type.ABROAD_DRAW.getCode().toString())){
							show_MSG_DLG(error);
							// A blocked person is removed from the form so the bill cannot go on
							// with that person.
							getBillForm().setValue("pk_person", null);
							return  ;
						}
	                }else{
	                	show_MSG_DLG(error);
						getBillForm().setValue("pk_person", null);
						return  ;
	                }
				}
				// Clears the rule table once more after the checks, so no rows survive from before
				// the person change.
				getBillForm().getChildBillTables()[0].clear();
				
			}else{
				//清空所有值
				clearField();
			}
		}
		
		// A new org narrows the person picker to that org and the offset-org picker to that org
		// and its ancestors. Clearing the org restores the condtion scope and clears the person.
		if(fieldName.equals("pk_org")){
			UIRefPane personRef = ((UIRefPane)getBillForm().getFormComponent("pk_person"));
			if(getBillForm().getValue("pk_org")!=null){
				personRef.getRefModel().addWherePart(
						"pk_org = '"+getBillForm().getValue("pk_org")+"'"+("".equals(condState)?"":" and "+condState)) ;
				UIRefPane offset_corp_noPane = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_corp_no"));
				
				String sql = "select pk_org from  sm_org  o " +
						"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
						" from sm_org so  " +
						"where so.pk_org='"+getBillForm().getValue("pk_org")+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
				offset_corp_noPane.getRefModel().addWherePart("pk_org in ("+sql+")") ;
			}else{
				personRef.getRefModel().addWherePart("pk_org in ("+condtion+")"+("".equals(condState)?"":" and "+condState)) ;
				getBillForm().setValue("pk_person", null);
			}
			// The loaded person is dropped when their org differs from the new header org.
			// Example: person in org A, user picks org B, so pk_person is cleared; clearing the
			// org gives org_sub "" and clears the person too.
			if(fromvo.getPk_org()!=null && fromvo.getPk_org()!=null){
				String org_pre = fromvo.getPk_org().getPk();//前
				String org_sub="";//后
				if(getBillForm().getValue("pk_org")!=null){
					org_sub=getBillForm().getValue("pk_org").toString();
				}
				if(!org_pre.equals(org_sub)){
					getBillForm().setValue("pk_person", null);
				}
			}
			
			
		}
		
		//管理方式默认为按协议领取
		if( !fieldName.equals("manager_mode") && getBillForm().getValue("manager_mode")==null){
				getBillForm().setValue("manager_mode", Manager_mode.ACCORD_CONTRACT.getCode().toString());
		}
		
	}
	public boolean beforeCommit(){
		// The server judges the number of selected info rows. Any non-empty message is shown and
		// stops the commit before checkResult runs.
		int i =  getInfoBillTable().getTable().getSelectedRowCount();
		String str =retireManyDraw.getOperCount(i);
		if(!str.equals("")){
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}
	
	public boolean beforeReport(){
		// The same gate as beforeCommit, applied to reporting.
		int i =  getInfoBillTable().getTable().getSelectedRowCount();
		String str =retireManyDraw.getOperCount(i);
		if(!str.equals("")){
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}
	private boolean checkResult(){
		// Each selected info bill must have a non-zero apply_persons that equals record_persons,
		// with null counted as 0. Example: apply 3 and record null gives 3 ≠ 0, so a mismatch
		// line. Messages for all selected bills are gathered and shown once.
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = getInfoBillTable().getSelectedObjects();
		
		for(int i=0;i<obj.length;i++){
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if(recordPersons == null){
				recordPersons = new Integer(0);
			}
			if(infoManageVO.getApply_persons().intValue()==0){
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的申请人数不能为 0！\n");
			}
			else if(!(infoManageVO.getApply_persons().equals(recordPersons))){
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
		}
		if(errMsg!=null && !"".equals(errMsg.toString())){
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}
	@Override
	public void validate() throws BusinessException {
		StringBuffer errMsg=new StringBuffer();
		RetireManyDrawVO vo = (RetireManyDrawVO) getBillForm().getFormObject();
		vo.getDraw_type();
		// [开户银行]为其他时，[其他开户银行]不能为空
		if("其他".equals(vo.getPk_bank().getName()) && (vo.getOther_account_bank()==null || "".equals(vo.getOther_account_bank()))){
			errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
		}
		// mapAccount maps code to pk for the org's accounts whose code does not begin with '1'.
		// mapAccount1 maps code to pk for the '1' offset accounts of every offset org named in the
		// rows.
		Map mapAccount=new HashMap();
		Map mapAccount1=new HashMap();
		//[规则明细]里的账户编号和账户名称须一致
		Set set=vo.getDraw_mode_children();
		boolean isAllCode = true;//账户全选
		Set allSetSys=new HashSet();//存放所有员工账户
		List<AccounttypeRefVO> list = new ArrayList();//账户所有值
		List<AccounttypeRefVO> list1 = new ArrayList();//账户所有值
		// Without a header org both account lists stay empty, so every account code in a row is
		// then reported as wrong.
		if(vo.getPk_org()!=null){
			Iterator iterator=set.iterator();
			while(iterator.hasNext()){
				DrawModeVO dmv=(DrawModeVO)iterator.next();
				if(dmv.getOffset_corp_no()!=null){//过渡补贴账户
					list = retireManyDraw.getAccounttypeVOs(dmv.getOffset_corp_no().getPk());
					Iterator iterator2 = list.iterator();
					while(iterator2.hasNext()){
						AccounttypeRefVO avo=(AccounttypeRefVO)iterator2.next();
						if(avo.getCode() != null){
							if(avo.getCode().startsWith("1")){
								mapAccount1.put(avo.getCode(), avo.getPk());
							}
						}
					}
					
				}
			}
			list1 = retireManyDraw.getAccounttypeVOs(vo.getPk_org().getPk());
		}
		
		// allSetSys starts as every non-offset account code of the org; rows remove the codes they
		// validly cover.
		Iterator iterator2 = list1.iterator();
		while(iterator2.hasNext()){
			AccounttypeRefVO avo=(AccounttypeRefVO)iterator2.next();
			if(avo.getCode() != null){
				if(!avo.getCode().startsWith("1")){
					mapAccount.put(avo.getCode(), avo.getPk());
					allSetSys.add(avo.getCode());
				}
			}
		}
		
		// setCode gathers every valid code used by any row for the coverage check after the loop;
		// the freq and month sets hold the first row's values.
		Set<String> setCode = new HashSet<String>();//校验账户唯一性
		Set setDrawFreq=new HashSet();
		Set setDrawMonth=new HashSet();
		Set setPk_accounttype=new HashSet();
		boolean flag=true;
		boolean monthFlag=true;
		boolean dayFlag=true;
		int rowNum=1;
		Iterator iterator=set.iterator();
		while(iterator.hasNext()){
			DrawModeVO dmv=(DrawModeVO)iterator.next();
			//[规则明细] 的账户名称与账户编号须一致
			StringBuffer sb=new StringBuffer();
			// Only single-code rows are cross-checked: the code must equal the code the org's
			// account list gives for the row's chosen account type pk.
			if(dmv.getCode()!=null && dmv.getPk_accounttype()!=null && !dmv.getCode().contains("|")){
				Iterator iteratorAcc = list1.iterator();
				while(iteratorAcc.hasNext()){
					AccounttypeRefVO accRefVO=(AccounttypeRefVO)iteratorAcc.next();
					AccounttypeRefVO accVO=dmv.getPk_accounttype();
					if(accRefVO.getPk().equals(accVO.getPk())){
						if(!accRefVO.getCode().equals(dmv.getCode())){
							sb.append("账户编号为 "+dmv.getCode()+" 对应的[账户名称]填写错误！\n");
						}
				  }
				
				}
			}
			//按领取方式校验各金额及账户字段
			if(dmv.getDraw_mode()!=null){//领取方式
				String drawMode=dmv.getDraw_mode();//领取方式
				PlanVO pv = new PlanVO();
				pv = retireManyDraw.getPlanInfo(this.getClientENV().getValue("group_org").toString());//获取[期领计划表]领取频率、月度、日期默认值
				// Each draw mode fixes which amount, offset-org and offset-account fields must be
				// filled and which must stay empty. compareTo treats 0, 0.0 and 0.00 alike, so any
				// zero amount is rejected where a value is required.
				if(drawMode!=null && DrawModeRetireMany.FIXED_DATE_RATION.getCode().toString().equals(drawMode)){//定期定额：固定日期定额领取
					if(dmv.getOnce_offset_sum()!=null){
						sb.append("[每期过渡补贴金额]必须为空!\n");
					}
					if(dmv.getFirst_offset_sum()!=null){
						sb.append("[首期过渡补贴金额]必须为空!\n") ;
					}
					if(dmv.getOffset_corp_no()!=null){
						sb.append("[过渡补贴公共账户机构编号]必须为空!\n");
					}
					if(dmv.getOffset_code()!=null){
						sb.append("[过渡补贴账户号]必须为空!\n") ;
					}
					if(dmv.getOnce_draw_sum()==null){
						sb.append("[每期领取金额]不能为空!\n") ;
					}else if(dmv.getOnce_draw_sum().compareTo(new BigDecimal("0.00")) == 0){
						sb.append("[每期领取金额]不能为0!\n") ;
					}
				}else if(drawMode!=null && DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString().equals(drawMode)){//按是否补贴：不定期补偿领取
					if(dmv.getMax_draw_num()!=null){
						sb.append("[最大领取次数]必须为空!\n") ;
					}
					if(dmv.getOffset_corp_no()==null){
						sb.append("[过渡补贴公共账户机构编号]不能为空!\n") ;
					}
					if(dmv.getOnce_draw_sum()!=null){
						sb.append("[每期领取金额]必须为空!\n") ;
					}
					if(dmv.getMax_draw_sum()!=null){
						sb.append("[最大领取金额]必须为空!\n") ;
					}
					if(dmv.getOffset_code()==null){
						sb.append("[过渡补贴账户号]不能为空!\n") ;
					}
					if(dmv.getOnce_offset_sum()==null){
						sb.append("[每期过渡补贴金额]不能为空!\n") ;
					}else if(dmv.getOnce_offset_sum().compareTo(new BigDecimal("0.00")) == 0){
						sb.append("[每期过渡补贴金额]不能为0!\n") ;
					}
				}else if(drawMode!=null && DrawModeRetireMany.FIXED_DATE_RATION_OFFSET.getCode().toString().equals(drawMode)){//定期定额：固定日期定额补偿领取
					if(dmv.getOnce_offset_sum()==null){
						sb.append("[每期过渡补贴金额]不能为空!\n") ;
					}else if(dmv.getOnce_offset_sum().compareTo(new BigDecimal("0.00")) == 0){
						sb.append("[每期过渡补贴金额]不能为0!\n") ;
					}
					if(dmv.getOffset_code()==null){
						sb.append("[过渡补贴账户号]不能为空!\n") ;
					}
					if(dmv.getOnce_draw_sum()==null){
						sb.append("[每期领取金额]不能为空!\n") ;
					}else if(dmv.getOnce_draw_sum().compareTo(new BigDecimal("0.00")) == 0){
						sb.append("[每期领取金额]不能为0!\n") ;
					}
					if(dmv.getOffset_corp_no()==null){
						sb.append("[过渡补贴公共账户机构编号]不能为空!\n");
					}
				}else if(drawMode!=null && DrawModeRetireMany.ONE_RATION.getCode().toString().equals(drawMode)){//按是否补偿：一次补偿领取
					if(dmv.getFirst_draw_sum()!=null){
						sb.append("[首期领取金额]必须为空!\n") ;
					}
					if(dmv.getMax_draw_num()!=null){
						sb.append("[最大领取次数]必须为空!\n") ;
					}
					if(dmv.getOffset_corp_no()!=null){
						sb.append("[过渡补贴公共账户机构编号]必须为空!\n") ;
					}
					if(dmv.getOnce_draw_sum()!=null){
						sb.append("[每期领取金额]必须为空!\n");
					}
					if(dmv.getMax_draw_sum()!=null){
						sb.append("[最大领取金额]必须为空!\n");
					}
					if(dmv.getOffset_code()!=null){
						sb.append("[过渡补贴账户号]必须为空!\n") ;
					}
					if(dmv.getOnce_offset_sum()!=null){
						sb.append("[每期过渡补贴金额]必须为空!\n") ;
					}
				}else if(drawMode!=null && DrawModeRetireMany.ONCE_DATE_RATION.getCode().toString().equals(drawMode)){//按是否补偿：一次定额领取
					if(dmv.getMax_draw_num()!=null){
						sb.append("[最大领取次数]必须为空!\n") ;
					}
					if(dmv.getFirst_draw_sum()!=null){
						sb.append("[首期领取金额]必须为空!\n") ;
					}
					if(dmv.getOffset_corp_no()==null){
						sb.append("[过渡补贴公共账户机构编号]不能为空!\n") ;
					}
					if(dmv.getOnce_draw_sum()!=null){
						sb.append("[每期领取金额]必须为空!\n") ;
					}
					if(dmv.getMax_draw_sum()!=null){
						sb.append("[最大领取金额]必须为空!\n") ;
					}
					if(dmv.getOffset_code()==null){
						sb.append("[过渡补贴账户号]不能为空!\n") ;
					}
					if(dmv.getOnce_offset_sum()==null){
						sb.append("[每期过渡补贴金额]不能为空!\n") ;
					}else if(dmv.getOnce_offset_sum().compareTo(new BigDecimal("0.00")) == 0){
						sb.append("[每期过渡补贴金额]不能为0!\n") ;
					}
				}
			}
			
			
			//[领取频率]同一人员不同账户领取频率必须一致
			if(dmv.getDraw_freq()!=null){
				if(flag){
					setDrawFreq.add(dmv.getDraw_freq());
					flag=false;
				}else if(!setDrawFreq.contains(dmv.getDraw_freq())){//不包含
					sb.append("[领取频率]同一人员不同账户领取频率必须一致\n");
				}	
			}
			
			//[指定续期领取日期：月]同一人员不同账户[指定续期领取日期：月]必须一致
			if(monthFlag){
				setDrawMonth.add(dmv.getDraw_month());
				monthFlag=false;
			}else if(!setDrawMonth.contains(dmv.getDraw_month())){//不包含
				sb.append("[指定续期领取日期：月]同一人员不同账户[指定续期领取日期：月]必须一致\n");
			}
			
			boolean isvalid = true;
			
			Set setAll = new HashSet();
			
			if(dmv.getCode()!=null){//账户列
				
				// Known codes count toward coverage. One unknown code flags the row and sets
				// isvalid false, so none of that row's codes are removed from allSetSys.
				String arr[]=dmv.getCode().split("\\|");
				for(int i=0;i<arr.length;i++){
					if(mapAccount.get(arr[i])!=null){
						setCode.add(arr[i]);
						setAll.add(arr[i]);
					}else{
						isvalid = false;//存在校验不合格，则不进行剔除 
						sb.append("[账户信息]中"+arr[i]+"账户填写错误\n");
					}
					
				}
				// Once valid rows have removed every org account from allSetSys, isAllCode turns
				// false and later empty rows are no longer auto-filled.
				if(isvalid && setAll.size()>0){
					allSetSys.removeAll(setAll);
					if(allSetSys.size()==0){//轮训到结束，说明都存在 --> 无需填写
						isAllCode = false;
					}
				}
			}
			
			//如果成立，则对账户列保存系统存在的账户
			if(isAllCode && dmv.getCode()==null){//为空
				String accCode="";
				Iterator iterator3=mapAccount.keySet().iterator();
				while(iterator3.hasNext()){//轮询系统取值
					String str=(String)iterator3.next();
					accCode+=str+"|";
				}
				if(accCode.endsWith("|")){
					accCode=accCode.substring(0, accCode.length()-1);
				}
				dmv.setCode(accCode);
			}
			
			
			// A code can still be null here only when earlier rows had already covered every
			// account, so isAllCode blocked the auto-fill.
			if(dmv.getCode()==null){
				sb.append("[账户信息]不能为空\n");
			}
			

			
			
			// Offset account codes must be among the '1' accounts of the rows' offset orgs
			// gathered before the loop.
			if(dmv.getOffsetCode()!=null){//过渡补贴账户列
				String  arr[]=dmv.getOffsetCode().split("\\|");
				for(int i=0;i<arr.length;i++){
					if(mapAccount1.get(arr[i])==null){
						sb.append("[账户信息]中"+arr[i]+"账户填写错误\n");
					}
				}
			}
			
			// Mode "0004" requires the person to be in RETIR_DRAW status; every other mode
			// requires EFFECT or PLAN_KEEP.
			if("0004".equals(dmv.getDraw_mode())){
				// 不定期补偿领取按趸领取逻辑判断
				if(!vo.getPk_person().getPerson_status().toString().equals(PersonStatus.RETIR_DRAW.getCode().toString())){
					sb.append("[不定期补偿领取]的人员状态只能为[退休领取中]才可以做此业务\n");
				}
			}else{
				if(!vo.getPk_person().getPerson_status().toString().equals(PersonStatus.EFFECT.getCode().toString())
						&& !vo.getPk_person().getPerson_status().toString().equals(PersonStatus.PLAN_KEEP.getCode().toString())){
					sb.append("[退休分期领取]的人员状态只能为[生效]或[计划内保留]才可以做此业务\n");
				}
			}
			
			// Each row's errors are prefixed with its row number and mode label. Rows are numbered
			// in the child Set's iteration order, so this numbering may differ from the table
			// order.
			if(sb.length()>0){
				String name=EnumUtil.getLabel(DrawModeRetireMany.class, dmv.getDraw_mode());//领取方式名称
				errMsg.append("领取规则信息 第"+rowNum+"行：[领取方式]为 "+name+" 时\n");
				errMsg.append(sb.toString());
			}
			rowNum++;
		}
		// Lists org accounts not covered by any row. setCode holds only codes found in mapAccount,
		// so count > setCode.size() exactly when something is missing. Example: keys 201, 301 and
		// 302 with setCode {201} give ",301,302", trimmed below to "301,302".
		int count = mapAccount.keySet().size();
		int index=0;
		StringBuffer sb=new StringBuffer();
		if(mapAccount!=null && count>setCode.size()){
			Iterator iteratorKey=mapAccount.keySet().iterator();
			while(iteratorKey.hasNext()){
				String code=(String)iteratorKey.next();
				if(!isSysCode(code, setCode)){
					// index counts every key, not only missing ones. A missing code in first key
					// position is written without a comma, any later one with a leading comma, and
					// a leading comma is trimmed below.
					if(index!=0 && index!=count){
						sb.append(","+code);
					}else{
						sb.append(code);
					}
				}
				index++;
			}
		}
		
		if(sb.length()>0){
			if(sb.toString().startsWith(",")){
				errMsg.append("领取规则信息表中账户"+sb.toString().substring(1)+"未设置规则");
			}else{
				errMsg.append("领取规则信息表中账户"+sb.toString()+"未设置规则");
			}
			
		}
		
		if(set.size()<=0){
			errMsg.append("领取规则信息表不可为空");
		}
		// Every row and header error is thrown together as one BusinessException, which stops the
		// save with the full list.
		if(errMsg!=null && !"".equals(errMsg.toString())){
			throw new BusinessException(errMsg.toString());
		}
	}
	/**
	 * Returns true when the set holds a string equal to code, comparing element by element.
	 */
	private boolean isSysCode(String code,Set set){
		boolean flag = false;
		Iterator iterator = set.iterator();
		while(iterator.hasNext()){
			String c=(String)iterator.next();
			if(c.equals(code)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	@Override
	public boolean beforeSave() {
		// For one-draw and many-draw bills the age is the year of the work date minus the birth
		// year, with month and day ignored. Example: born in December of year Y, retire age 60,
		// work date in January of year Y+60 gives curAge 60, so no warning.
		super.beforeSave();
		RetireManyDrawVO vo = (RetireManyDrawVO) getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		if(Draw_type.RETIRE_ONE_DRAW.getCode().toString().equals(vo.getDraw_type()) || Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(vo.getDraw_type())){
			String pk_person = vo.getPk_person().getPk();
			PersonVO pvo = (PersonVO)retireManyDraw.load(PersonVO.class, pk_person);
			if(pvo.getRetire_age()!=null){
				UFDate birthday = new UFDate(pvo.getBirthday());
				UFDate sysDate = new UFDate(((ClientENV)getClientENV()).getWorkDate());
				int curAge = sysDate.getYear() - birthday.getYear();
				if(curAge<pvo.getRetire_age()){
					warnMsg.append("员工没到退休年龄！\n");
				}
			} 
		}
		//【人员档案】与栏目 [账户名称]

		if(!vo.getPk_person().getName().equals(vo.getAccount_name())){
			warnMsg.append("[账户名称]与员工[姓名]不一致！");
		}
		if(warnMsg.length()>0){
			// Only a dialog result of 0 lets the save go on; any other result cancels it.
			int ret = this.show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {
				return false;
			}
		}
		// Maps code to AccounttypeRefVO for the org's non-offset accounts, so codes in each rule
		// can be turned into account children.
		List<AccounttypeRefVO> list = new ArrayList();//账户所有值
		list = retireManyDraw.getAccounttypeVOs(vo.getPk_org().getPk());

		Map mapAccount=new HashMap();
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			AccounttypeRefVO avo=(AccounttypeRefVO)iterator.next();
			if(avo.getCode() != null){
				if(!avo.getCode().startsWith("1")){//排除掉过渡账户类
					mapAccount.put(avo.getCode(), avo);
				}
			}
		}
		/*获取Set值*/
		Set set=vo.getDraw_mode_children();
		
		Iterator iterator2=set.iterator();
		while(iterator2.hasNext()){
			DrawModeVO drawModevo=(DrawModeVO)iterator2.next();
			//账户来自账户子表
			
			if(drawModevo.getChildAccountType()!=null && drawModevo.getChildAccountType().size()>0
					&& (drawModevo.getCode()==null || drawModevo.getCode().split("\\|").length==drawModevo.getChildAccountType().size())){
				
				if(drawModevo.getCode()!=null){
					String[] arr=drawModevo.getCode().split("\\|");
					int i=0;
					Iterator iteratorChild = drawModevo.getChildAccountType().iterator();
					while(iteratorChild.hasNext()){
						DrawModeAccountTypeVO drawModeAccountTypeVO = (DrawModeAccountTypeVO) iteratorChild.next();
						drawModeAccountTypeVO.setPk_accounttype((AccounttypeRefVO)mapAccount.get(arr[i]));
						drawModeAccountTypeVO.setPk_draw_mode(drawModevo);
						i=i+1;
					}
				}
				continue;//不处理
			}
			// Otherwise the children are rebuilt with one per code found in the map. Unknown codes
			// are dropped without a message, and a null code leaves the row with an empty child
			// set.
			Set setAccountType = new HashSet();
			if(drawModevo.getCode()!=null){
				String  arr[]=drawModevo.getCode().split("\\|");
				for(int i = 0 ; i<arr.length;i++){
					if(mapAccount.get(arr[i])!=null){
						DrawModeAccountTypeVO drawModeAccountTypeVO = new DrawModeAccountTypeVO();
						drawModeAccountTypeVO.setPk_accounttype((AccounttypeRefVO)mapAccount.get(arr[i]));
						drawModeAccountTypeVO.setPk_draw_mode(drawModevo);
						setAccountType.add(drawModeAccountTypeVO);
					}
				}
			}
			drawModevo.setChildAccountType(setAccountType);
			
		}
		
		return true;
	}
	
	/**
	 * 
	 * 方法描述：设置表单字段的可编辑状态及参照过滤条件
	 */
	public void setFieldState() {
		//开户银行	当选择“其他”时 其他开户银行项目可录入，否则置为灰色
		String drawType=(String)getBillForm().getValue("draw_type");//领取类型
		UIRefPane bankRef = ((UIRefPane)getBillForm().getFormComponent("pk_bank"));
		// The free-text other bank is editable only while the bank named "其他" is chosen; otherwise
		// its value is cleared and the field greyed.
		if("其他".equals(bankRef.getRefName())){
			//可编辑
			getBillForm().setFieldEditable("other_account_bank", true);
		}else{
			//不可编辑
			getBillForm().setValue("other_account_bank", null);//其他开户银行置空
			getBillForm().setFieldEditable("other_account_bank", false);
		}
		
		boolean drawtype = drawType!=null && Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(drawType);
		boolean isWITHOUT_OFFSET = DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString().equals( getBillForm().getValue("draw_mode") );//不定期补偿领取
		boolean isFIXED_DATE_RATION = DrawModeRetireMany.FIXED_DATE_RATION.getCode().toString().equals( getBillForm().getValue("draw_mode") );//定期
		boolean isFIXED_DATE_RATION_OFFSET = DrawModeRetireMany.FIXED_DATE_RATION_OFFSET.getCode().toString().equals( getBillForm().getValue("draw_mode") );//定期补偿
		
		// Org and person stay locked until a draw type is set; memo is editable only for
		// RETIRE_MANY_DRAW with a header draw mode other than WITHOUT_DAY_OFFSET.
		getBillForm().setFieldEditable("pk_org",getBillForm().getValue("draw_type")!=null);
		getBillForm().setFieldEditable("pk_person",getBillForm().getValue("draw_type")!=null);
		getBillForm().setFieldEditable("memo", drawtype && !isWITHOUT_OFFSET );
		getBillForm().setFieldEditable("other_account_bank", "其他".equals(bankRef.getRefName() ));
	    //管理方式可编辑
		getBillForm().setFieldEditable("manager_mode", true);
		//领取类型不为空且不为死亡领取时可编辑
		String[] fields={"draw_avenue","pk_bank","province","city","branch_bank_name","account_name","account_code"};
		// The bank and account fields are editable when a draw type is set and it is not
		// DEAD_DRAW.
		boolean fieldsEditable = (getBillForm().getValue("draw_type")!=null && (!Draw_type.DEAD_DRAW.getCode().toString().equals(drawType) ));
		for(int i=0;i<fields.length;i++){
			getBillForm().setFieldEditable(fields[i], fieldsEditable);
		}
		//账户规则 适用账户
		UIRefPane pk_accounttypePane = ((UIRefPane) getBillForm().getSubTableComponent(0, "pk_accounttype"));
        // The person filter depends on the draw type. BAT_DRAW allows only RETIR_DRAW persons, and
        // other types allow EFFECT, PLAN_KEEP or RETIR_DRAW. The org scope is the chosen pk_org,
        // or condtion when none is chosen.
        if(getBillForm().getValue("draw_type")!=null){
        	String where ="";
    		UIRefPane personRef = ((UIRefPane)getBillForm().getFormComponent("pk_person"));
        	if(getBillForm().getValue("pk_org")!=null){
        		if(getBillForm().getValue("draw_type").equals(Draw_type.BAT_DRAW.getCode().toString())){
        			where="pk_org in ('"+getBillForm().getValue("pk_org")+"') "+
        					"and person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus in ( "+Billstatus.BACK.getShort() +")  ";
        		}else{
        			where="pk_org in ('"+getBillForm().getValue("pk_org")+"') "+
        					"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"','"+PersonStatus.RETIR_DRAW.getShortCode()+"') " +
        					"and billstatus in ( "+Billstatus.BACK.getShort() +")";
        		}
        		
        	}else{
        		if(getBillForm().getValue("draw_type").equals(Draw_type.BAT_DRAW.getCode().toString())){
        			where="pk_org in ("+condtion+") "+
        					"and person_status in ('"+PersonStatus.RETIR_DRAW.getShortCode()+"') and billstatus in ( "+Billstatus.BACK.getShort() +")  ";
        		}else{
        			where="pk_org in ("+condtion+") "+
        					"and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+"','"+PersonStatus.RETIR_DRAW.getShortCode()+"') " +
        					"and billstatus in ( "+Billstatus.BACK.getShort() +")";
        		}
        	}      
    		
        	personRef.getRefModel().addWherePart(where);
        	 
        	// The account picker is limited to the chosen org and to codes whose first character
        	// is '2' or '3', the same code range init set.
        	pk_accounttypePane.getRefModel().addWherePart(
        			"pk_org = '"+getBillForm().getValue("pk_org")+"' and substr(code,0,1) in (2,3)");//账户名称
 		
        }
		
		
	}
	/**
	 * The child table toolbar is always shown, whatever the table code.
	 */
	public boolean isViewChildToolsBar(int tableCode) {
		return true;
	}
	
	/**
	 * Sets the editable state of each named header field to flag.
	 */
	public void eidtableField(String fields[],boolean flag){
		for(int i=0;i<fields.length;i++){
			getBillForm().setFieldEditable(fields[i], flag);
		}
	}
	/**
	 * Only fields that have a label on the form are toggled, so fields absent from this form's
	 * layout are skipped.
	 */
	public void eidtableInitField(boolean flag){
		for(int i=0;i<fields.length;i++){
			if (getBillForm().getFormComponentLabel(fields[i])!=null){
				getBillForm().setFieldEditable(fields[i], flag);
			}			
		}
	}
	/**
	 * pk_org is kept so that a change of person does not lose the org scope that the pickers were
	 * filtered by.
	 */
	public void clearField(){
		for(int i=0;i<fields.length;i++){
			if(!fields[i].equals("pk_org")){
				getBillForm().setValue(fields[i], null);
			}
		}
	}
	@Override
	public void onEdit() {
		super.onEdit();
		int rowCount=getBillTable().getModel().getRowCount();

	}
	
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		if(table==getBillForm().getChildBillTables()[0]){
			boolean isWITHOUT_OFFSET=false;//不定期补偿领取
			boolean isFIXED_DATE_RATION=false;//定期
			boolean isFIXED_DATE_RATION_OFFSET=false;//定期补偿
			boolean isONE_RATION=false;//一次补偿
			boolean isONCE_DATE_RATION=false;//一次定额
			DrawModeVO drawmodeVO=(DrawModeVO)table.getModel().getRows().get(row);
			if(drawmodeVO!=null && drawmodeVO.getDraw_mode()!=null){
				 isWITHOUT_OFFSET = DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString().equals( drawmodeVO.getDraw_mode() );//不定期补偿领取
				 isFIXED_DATE_RATION = DrawModeRetireMany.FIXED_DATE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//定期
				 isFIXED_DATE_RATION_OFFSET = DrawModeRetireMany.FIXED_DATE_RATION_OFFSET.getCode().toString().equals( drawmodeVO.getDraw_mode() );//定期补偿
				 isONE_RATION = DrawModeRetireMany.ONE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//一次补偿
				 isONCE_DATE_RATION = DrawModeRetireMany.ONCE_DATE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//一次定额
				
			}
			//第4至7列仅定期及定期补偿可编辑
			if( (col==4||col==5||col==6||col==7) && (!isFIXED_DATE_RATION && !isFIXED_DATE_RATION_OFFSET) ){
				return 0;//不可编辑
			}
			if(col==10 && isWITHOUT_OFFSET){
				return 0;
			}
			if( (col==8||col==9||col==10||col==11) && (isONE_RATION||isFIXED_DATE_RATION) ){
				return 0;
			}
			if( (col==3||col==13) && ( isONE_RATION||isWITHOUT_OFFSET ) ){
				return 0;
			}
			if((col==12)&& ( isONE_RATION||isWITHOUT_OFFSET ) ){
				return 0;
			}
			
		}
		return super.isChildTableCellEditable(table, row, col);
	}
	
	
	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue){
		StringBuffer errMsg = new StringBuffer();
		
		PlanVO pv = null;
		if(table==getBillForm().getChildBillTables()[0]){
			DrawModeVO drawmodeVO=(DrawModeVO)table.getModel().getRows().get(row);

			// Column 2 is the draw mode; changing it fetches plan defaults for the group org and
			// resets the row's fields for the new mode.
			if(col==2){//切换行领取方式时
				
				pv = new PlanVO();
				pv = retireManyDraw.getPlanInfo(this.getClientENV().getValue("group_org").toString());//获取[期领计划表]领取频率、月度、日期默认值
				
				boolean isWITHOUT_OFFSET = DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString().equals( drawmodeVO.getDraw_mode() );//不定期补偿领取
				
				boolean isFIXED_DATE_RATION = DrawModeRetireMany.FIXED_DATE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//定期
				
				boolean isFIXED_DATE_RATION_OFFSET = DrawModeRetireMany.FIXED_DATE_RATION_OFFSET.getCode().toString().equals( drawmodeVO.getDraw_mode() );//定期补偿
				
				boolean isONE_RATION = DrawModeRetireMany.ONE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//一次补偿
				
				boolean isONCE_DATE_RATION = DrawModeRetireMany.ONCE_DATE_RATION.getCode().toString().equals( drawmodeVO.getDraw_mode() );//一次定额
				
				UITextField once_draw_sum = (UITextField) getBillForm().getSubTableComponent(0,"once_draw_sum");
				
				UIRefPane offset_corp_no = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_corp_no"));
				
				UIRefPane offset_code = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_code"));
				
				UITextField once_offset_sum = (UITextField)getBillForm().getSubTableComponent(0,"once_offset_sum");
				
				UITextField max_draw_sum = (UITextField)getBillForm().getSubTableComponent(0,"max_draw_sum");
				
				UITextField max_draw_num = (UITextField)getBillForm().getSubTableComponent(0,"max_draw_num");
				
				UITextField first_draw_sum = (UITextField)getBillForm().getSubTableComponent(0,"first_draw_sum");
				
				JComboBox draw_freq = (JComboBox)getBillForm().getSubTableComponent(0,"draw_freq");
				
				JComboBox draw_month = (JComboBox)getBillForm().getSubTableComponent(0,"draw_month");
				
				JComboBox draw_day = (JComboBox)getBillForm().getSubTableComponent(0,"draw_day");
				
				UITextField first_offset_sum = (UITextField)getBillForm().getSubTableComponent(0,"first_offset_sum");
				
				// Every amount and count editor is given a minimum of 0 before the row's values
				// are reset.
				once_draw_sum.setMinValue(0);
				
				once_offset_sum.setMinValue(0);
				
				max_draw_num.setMinValue(0);
				
				max_draw_sum.setMinValue(0);
				
				first_draw_sum.setMinValue(0);
				
				first_offset_sum.setMinValue(0);
				
				if(drawmodeVO.getDraw_mode()!=null){//领取方式值不为空
					
					String drawMode=drawmodeVO.getDraw_mode();
					
					// Each branch nulls the amount and offset fields so values typed under a
					// previous mode don't carry over. The fixed-date branches keep month, day and
					// frequency, while WITHOUT_DAY_OFFSET and ONE_RATION clear them as well.
					if(drawMode!=null && DrawModeRetireMany.FIXED_DATE_RATION.getCode().toString().equals(drawMode)){//定期
						
						drawmodeVO.setFirst_draw_sum(null);
						
						drawmodeVO.setOnce_draw_sum(null);
						
						drawmodeVO.setMax_draw_num(null);
						
						drawmodeVO.setOffset_corp_no(null);
						
						drawmodeVO.setOffset_code(null);
						
						drawmodeVO.setOffsetCode(null);
						
						drawmodeVO.setMax_draw_sum(null);
						
						drawmodeVO.setOnce_offset_sum(null);
						drawmodeVO.setFirst_offset_sum(null);
						
					}else if(drawMode!=null && DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString().equals(drawMode)){//不定期补偿
						
						drawmodeVO.setMax_draw_sum(null);//最大领取金额
						drawmodeVO.setMax_draw_num(null);
						drawmodeVO.setOnce_draw_sum(null);
						drawmodeVO.setDraw_month(null);
						drawmodeVO.setDraw_day(null);
						drawmodeVO.setDraw_freq(null);
						
						drawmodeVO.setFirst_draw_sum(null);
						drawmodeVO.setMax_draw_num(null);
						
						drawmodeVO.setOffset_corp_no(null);
						
						drawmodeVO.setOffset_code(null);
						drawmodeVO.setOffsetCode(null);
						
						drawmodeVO.setOnce_offset_sum(null);
						drawmodeVO.setFirst_offset_sum(null);
						
					}else if(drawMode!=null && DrawModeRetireMany.FIXED_DATE_RATION_OFFSET.getCode().toString().equals(drawMode)){//定期补偿
						
						drawmodeVO.setOnce_offset_sum(null);
						
						drawmodeVO.setFirst_draw_sum(null);
						
						drawmodeVO.setOnce_draw_sum(null);
						
						drawmodeVO.setMax_draw_num(null);
						
						drawmodeVO.setOffset_corp_no(null);
						
						drawmodeVO.setOffset_code(null);
						
						drawmodeVO.setOffsetCode(null);
						
						drawmodeVO.setMax_draw_sum(null);
						
						drawmodeVO.setFirst_offset_sum(null);
					}else if(drawMode!=null && DrawModeRetireMany.ONE_RATION.getCode().toString().equals(drawMode)){//一次补偿 
						
						drawmodeVO.setMax_draw_sum(null);
						
						drawmodeVO.setMax_draw_num(null);
						
						drawmodeVO.setOffset_corp_no(null);
						
						drawmodeVO.setOnce_draw_sum(null);
						drawmodeVO.setDraw_month(null);
						drawmodeVO.setDraw_day(null);
						drawmodeVO.setDraw_freq(null);
						
						drawmodeVO.setOffset_code(null);
						
						drawmodeVO.setOffsetCode(null);
						
						drawmodeVO.setOnce_offset_sum(null);
						drawmodeVO.setFirst_offset_sum(null);
						drawmodeVO.setFirst_draw_sum(null);
						
					}else if(drawMode!=null && DrawModeRetireMany.ONCE_DATE_RATION.getCode().toString().equals(drawMode)){//一次定额 
						
						drawmodeVO.setMax_draw_sum(null);
						drawmodeVO.setMax_draw_num(null);
						
						drawmodeVO.setOffset_corp_no(null);
						
						drawmodeVO.setOnce_draw_sum(null);
						
						drawmodeVO.setOffset_code(null);
						drawmodeVO.setOffsetCode(null);
						
						drawmodeVO.setOnce_offset_sum(null);
						drawmodeVO.setFirst_offset_sum(null);
						drawmodeVO.setFirst_draw_sum(null);
					}
					
					// Modes other than WITHOUT_DAY_OFFSET and ONE_RATION take month, day and
					// frequency from the plan. Each value is copied only when the plan has it, so
					// a missing plan value leaves the field as the reset left it.
					if(drawMode!=null && 
							!(drawMode.equals(DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().toString()) || drawMode.equals(DrawModeRetireMany.ONE_RATION.getCode().toString()))
						//既不是不定期补偿，也不是一次补偿
							)
					{
						if(pv!=null){
							//赋默认值
							if(pv.getDraw_month()!=null){
								drawmodeVO.setDraw_month(new Short(pv.getDraw_month().shortValue()));
							}
							if(pv.getAssign_draw_day()!=null){
								drawmodeVO.setDraw_day(new Short(pv.getAssign_draw_day().shortValue()));
							}
							if(pv.getDraw_freq()!=null){
								drawmodeVO.setDraw_freq(pv.getDraw_freq());
							}
						}
					}
				}
			}
			//按月领取时，指定领取月份置灰不可编辑
			if(drawmodeVO.getDraw_freq()!=null){
				JComboBox draw_month = (JComboBox)getBillForm().getSubTableComponent(0,"draw_month");
				if(drawmodeVO.getDraw_freq().equals(Draw_freq.MONTH_DRAW.getCode().toString())){//按月领取
					draw_month.setEnabled(false);
					drawmodeVO.setDraw_month(null);//清空指定日期值
				}else{
					draw_month.setEnabled(true);
				}
			}
			
			
			//负值置为null
			if(drawmodeVO.getMax_draw_sum()!=null && PublicCheck.isNegative(drawmodeVO.getMax_draw_sum())){
				drawmodeVO.setMax_draw_sum(null);
			}
			if(drawmodeVO.getOnce_offset_sum()!=null && PublicCheck.isNegative(drawmodeVO.getOnce_offset_sum())){
				drawmodeVO.setOnce_offset_sum(null);
			}
			if(drawmodeVO.getOnce_draw_sum()!=null && PublicCheck.isNegative(drawmodeVO.getOnce_draw_sum())){
				drawmodeVO.setOnce_draw_sum(null);
			}
			if(drawmodeVO.getFirst_draw_sum()!=null && PublicCheck.isNegative(drawmodeVO.getFirst_draw_sum())){
				drawmodeVO.setFirst_draw_sum(null);
			}
			if(drawmodeVO.getFirst_offset_sum()!=null && PublicCheck.isNegative(drawmodeVO.getFirst_offset_sum())){
				drawmodeVO.setFirst_offset_sum(null);
			}
			
			// Column 1 holds the row's '|'-joined account codes. The org used is the row person's
			// org, or the current org when the row has no person.
			if(col==1){
				String code = drawmodeVO.getCode();
				if(code!=null){
					Map mapAccount=new HashMap();
					//账户规则-账户判断
					String pk_org = (drawmodeVO.getPk_person()!=null)?(drawmodeVO.getPk_person().getPk_org().getPk()):this.getClientENV().getCurOrg().getPk();
					List<AccounttypeRefVO> allAccountList = null;//账户所有值
					allAccountList = retireManyDraw.getAccounttypeVOs(pk_org);
					Iterator iterator = allAccountList.iterator();
					while(iterator.hasNext()){
						AccounttypeRefVO vo=(AccounttypeRefVO)iterator.next();
						if(vo.getCode() != null){
							if(!vo.getCode().startsWith("1")){
								mapAccount.put(vo.getCode(), vo.getPk());
							}
						}
					}
					boolean tag = true;
					// Unknown codes produce only a message and the code is kept. A code repeated
					// within the same string is added to set and turns tag false, which skips the
					// check against other rows. Example: "201|201" gives set {201} and the code is
					// cleared.
					String[] arr = code.split("\\|");
					Set set = new HashSet();
					StringBuffer isExists = new StringBuffer();//存在问题的账户信息,以逗号分隔			
					for(int i=0;i<arr.length;i++){		
						if(mapAccount.get(arr[i])==null){
							isExists.append(arr[i]+",");
						}
						for(int j=i+1;j<arr.length;j++){			
							//判断 [账户信息]格式  账户编号不能有重复
							if(arr[i].equals(arr[j])){
								set.add(arr[j]);
								tag = false;
							}
						}
					}
					if(isExists.length()>0){
						errMsg.append(isExists.substring(0, isExists.length()-1) +" 账户填写错误!\n");
					}
					//账户规则-同一人员不能领取同一账户
					if(tag){
						Set<String> setCode = new HashSet<String>();//校验账户唯一性
						
						List l=table.getModel().getRows();
						for(int i=0;i<l.size();i++){
							if(i!=row){
								
								DrawModeVO pdmv=(DrawModeVO)l.get(i);
								if(pdmv.getCode()!=null){
									if(pdmv.getCode().contains("|")){
										String str[]=pdmv.getCode().split("\\|");//多规则选择账户时
										for(int j=0;j<str.length;j++){
											setCode.add(str[j]);
										}
									}else{//单规则
										setCode.add(pdmv.getCode());
									}
								}
							}
						}
						StringBuffer sb = new StringBuffer();
						
						for(int i=0;i<arr.length;i++){
							String str = arr[i];
							if(setCode.contains(str)){
								set.add(str);
							}else{
								setCode.add(str);
							}
						}
						
					}
					// Any duplicate, inside the row or across rows, clears the row's whole code
					// and lists the duplicates in the message.
					if(set.size()>0){
						String mess = "";
						Iterator iterator1 = set.iterator();
						while(iterator1.hasNext()){
							String str = (String)iterator1.next();
							mess+=str+",";
						}
						errMsg.append("该 "+mess.substring(0, mess.length()-1)+" 账户已经存在支付规则!\n");
						drawmodeVO.setCode(null);
					}
				}
				
			}
			if(col==3){
				JComboBox subTableComponent = (JComboBox) getBillForm().getSubTableComponent(0,"draw_month");
			}
			//过渡补贴公共账户机构编号
			if( col==8){
				UIRefPane offset_corp_no = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_corp_no"));
				UIRefPane offset_code = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_code"));
				drawmodeVO.setOffset_code(null);
				offset_corp_no.getRefModel().addWherePart("pk_org in ('"+offset_corp_no.getRefPK()+"')");
				offset_code.getRefModel().addWherePart("pk_org in ('"+offset_corp_no.getRefPK()+"') and substr(code,0,1) in (1) ");
			}
			//过渡补贴账户号
			if(col==9){
				UIRefPane offset_code = ((UIRefPane) getBillForm().getSubTableComponent(0, "offset_code"));
				OrgRefVO vo = null;
				if(offset_code.getRefPK()!=null){
					vo = retireManyDraw.getOrgRefVOByPkaccounttype(offset_code.getRefPK());
				}
				if(vo!=null){
					drawmodeVO.setOffset_corp_no(vo);
				}
				
			}
		}
		// The exception comes after all column handling, so resets and cleared codes stay applied
		// to the row when the message appears.
		if(errMsg!=null && !"".equals(errMsg.toString())){
			throw new BusinessException(errMsg.toString());
		}
	}
	@Override
	public void onDeleteline() {
		super.onDeleteline();
	}
	@Override
	public void onReturn() {
		super.onReturn();
	}
	
	public void prepareCellEdit(BillTable billTable, Component editorComp,
			int row, String colName) {
		// Where parts are set just before a rule cell's editor opens, so each picker reflects the
		// current values of that row.
		if (billTable == getBillForm().getChildBillTables()[0]) {
			DrawModeVO vo=(DrawModeVO)billTable.getModel().getRow(row);
			// With an offset org on the row, offset accounts are limited to that org's '1' codes
			// other than '100'. Without one, they come from the person's org, or the login org,
			// and its ancestors. Loading the person here also replaces fromvo.
			if( "offset_code".equals(colName) ){
				UIRefPane offset_code = (UIRefPane)editorComp;
				if(vo.getOffset_corp_no()!=null){
					offset_code.getRefModel().addWherePart("pk_org in ('"+vo.getOffset_corp_no().getPk()+"') and substr(code,0,1) in (1) and code!='100' ");
				}else{
					String pk = this.getClientENV().getPk_org();
					if(getBillForm().getValue("pk_person") != null && !"".equals(getBillForm().getValue("pk_person"))  ){//人员号不为空时  
						String pk_person=((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
						fromvo = (PersonVO) retireManyDraw.load(PersonVO.class, pk_person);
						if(fromvo!=null && fromvo.getPk_org()!=null && fromvo.getPk_org().getPk()!=null ){
							pk = fromvo.getPk_org().getPk();
						}
					}
					String sql = "select pk_org from  sm_org  o " +
					"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
					" from sm_org so  " +
					"where so.pk_org='"+pk+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
					offset_code.getRefModel().addWherePart("pk_org in ("+sql+") and substr(code,0,1) in (1) and code!='100' ");
				}
			}
			// Both branches limit the offset-org picker to the person's org, or the login org when
			// no person is set, together with its ancestors; this also reloads fromvo.
			if("offset_corp_no".equals(colName)){
				UIRefPane Offset_corp_no = (UIRefPane)editorComp;
				if(vo.getOffset_code()!=null ){//当账户号不为空时，设定公共账户值
					
					String pk = this.getClientENV().getPk_org();
					if(getBillForm().getValue("pk_person") != null && !"".equals(getBillForm().getValue("pk_person"))  ){//人员号不为空时  
						String pk_person=((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
						fromvo = (PersonVO) retireManyDraw.load(PersonVO.class, pk_person);
						if(fromvo!=null && fromvo.getPk_org()!=null && fromvo.getPk_org().getPk()!=null ){
							pk = fromvo.getPk_org().getPk();
						}
					}
					String sql = "select pk_org from  sm_org  o " +
					"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
					" from sm_org so  " +
					"where so.pk_org='"+pk+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
					Offset_corp_no.getRefModel().addWherePart("pk_org in ("+sql+") "+" ");
				}else{
					String pk = this.getClientENV().getPk_org();
					if(getBillForm().getValue("pk_person") != null && !"".equals(getBillForm().getValue("pk_person"))  ){//人员号不为空时  
						String pk_person=((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
						fromvo = (PersonVO) retireManyDraw.load(PersonVO.class, pk_person);
						if(fromvo!=null && fromvo.getPk_org()!=null && fromvo.getPk_org().getPk()!=null ){
							pk = fromvo.getPk_org().getPk();
						}
					}
					String sql = "select pk_org from  sm_org  o " +
					"where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org " +
					" from sm_org so  " +
					"where so.pk_org='"+pk+"'"+" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' ";
					Offset_corp_no.getRefModel().addWherePart("pk_org in ("+sql+") "+" ");
				}
			}
		
		}
	}
}
