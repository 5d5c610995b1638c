/*
 * Drives a form for company contribution records under a collection task, limiting the org and
 * account pickers with where-clauses built from the client's org or the chosen org. Field-change
 * handling keeps the two consistent: picking an account loads its AccounttypeVO into avo and sets
 * pk_org, and a later org change clears the account if it belongs to another org. Commit and
 * report first pass the selected row count to corpContr, then compare each selected task's applied
 * counts and cash totals with the recorded ones. Validation and save refuse negative amounts and
 * the 2001 account.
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

import nc.itf.eprk.CorpContr;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

public class CorpContrUI extends BaseManagerUI {
	/**
	 * Service for loads, duplicate-account checks and count messages; newFormObject, commit,
	 * report and field-change handling call it directly, so it must be set before they run.
	 */
	public CorpContr corpContr;
	/**
	 * Account type last loaded when pk_accounttype was picked; the pk_org branch compares its org
	 * with the new org, and it stays null until an account is first picked.
	 */
	AccounttypeVO avo = null;

	public String[] getKeyFields() {
		String[] keys = { "pk_org" };
		return keys;
	}

	public void init() {
		super.init();
		// 设置已审核的业务单元和参照
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Sub-orgs under the client's root org whose billstatus equals Billstatus.BACK; this
		// subquery sits inside pk_org in (...) for both pickers below.
		String condtion = new StringBuilder(
				"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
				.append(getClientENV().getPk_org()).append("' and sub.billstatus = ")
				.append(Billstatus.BACK.getShort()).toString();
		// 根据公司设置归属公司
		new StringBuilder("select pk_org from  sm_org  o where o.pk_org in  (")
				.append(
						"select CONNECT_BY_ROOT pk_org root_org  from sm_org so  where so.pk_org='")
				.append(getClientENV().getPk_org()).append("'")
				.append(
						" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' and o.org_level in (1,2)")
				.toString();
		orgRef.getRefModel().addWherePart(
				new StringBuilder("pk_org in (").append(condtion).append(")").toString());

		UIRefPane accounttypeRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_accounttype");
		// Accounts are limited to the same orgs and to codes starting with 2; substr(code,0,1)
		// relies on Oracle treating start position 0 as 1.
		accounttypeRef.getRefModel().addWherePart(
				new StringBuilder("pk_org in (").append(condtion).append(
						") and substr(code,0,1) = 2  ").toString());

	}

	/**
	 * New records start in Datastatus.INIT; getBusinessSet runs for the current org before the
	 * record is returned, and its result is not kept.
	 */
	public Object newFormObject() {
		Corp_contrVO vo = new Corp_contrVO();
		vo.setDatastatus(Datastatus.INIT.getShort());
		corpContr.getBusinessSet(getClientENV().getCurOrg().getPk());
		return vo;
	}

	public void onImport() {
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<String, Object>();
		// Id 6 matches the type passed to infoExport in onExport.
		tempNodeMap.put("id", "6");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		// After the import dialog closes, the list is requeried and the task is reloaded into the
		// info form so its counts and totals are current.
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	/**
	 * A non-empty message from getOperCount for the selected row count blocks the action; an empty
	 * string leaves the decision to isCompare.
	 */
	public boolean beforeCommit() { // 实际结报的时候是否需要校验。
		int selectedCount = getInfoBillTable().getTable()
				.getSelectedRowCount();
		String msg = corpContr.getOperCount(selectedCount);
		if (!msg.equals("")) {
			show_MSG_DLG(msg);
			return false;
		}

		return isCompare();
	}

	/**
	 * Same gate as beforeCommit, applied before reporting.
	 */
	public boolean beforeReport() {
		int selectedCount = getInfoBillTable().getTable()
				.getSelectedRowCount();
		String msg = corpContr.getOperCount(selectedCount);
		if (!msg.equals("")) {
			show_MSG_DLG(msg);
			return false;
		}
		return isCompare();
	}

	/**
	 * Gathers one line per failed check over all selected tasks and shows them together, so one
	 * bad row blocks the whole selection. Example: apply 3, recorded 2, total 100 and recorded
	 * cash null give two lines.
	 */
	public boolean isCompare() {
		Object[] selected = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < selected.length; i++) {
			Info_manageVO infovo = (Info_manageVO) selected[i];
			// A zero apply count reports only that error and skips the mismatch check for the row.
			if (infovo.getApply_persons().intValue() == 0) {
				error += ("采集流水号: " + infovo.getSerial_no() + " 的[申请机构数]不能为0！\n");
			}else if (!infovo.getApply_persons().equals(
					infovo.getRecord_persons())) {
				error += ("采集流水号: " + infovo.getSerial_no()
						+ " 的[申请机构数]与[已录入机构数]不一致！\n");
			}

			// Null recorded cash counts as zero; compareTo ignores scale, so 100 and 100.00 match.
			if (infovo.getTotal_cash().compareTo(
					infovo.getRecord_cash() == null ? BigDecimal.ZERO : infovo
							.getRecord_cash()) != 0) {
				error += ("采集流水号: " + infovo.getSerial_no()
						+ " 的[缴费总额]与[已录入缴费总额]不一致！\n");
			}
		}
		if (!error.equals("")) {
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}

	/**
	 * Handles pk_org and pk_accounttype edits; the branches feed each other, since picking an
	 * account on a new record sets pk_org.
	 */
	public void afterFieldChanger(String fieldName) {
		if (fieldName.equals("pk_org")) {
			String condtion = "" ;
			UIRefPane accounttypeRef = (UIRefPane) getBillForm()
					.getFormComponent("pk_accounttype");
			if (getBillForm().getValue("pk_org") != null) {

				condtion = new StringBuilder(
						"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
						.append(getClientENV().getPk_org()).append(
								"' and sub.billstatus = ").append(
								Billstatus.BACK.getShort()).toString();
				// 根据业务单元设置归属公司
				new StringBuilder("select pk_org from  sm_org  o where o.pk_org in  (")
						.append(
								"select CONNECT_BY_ROOT pk_org root_org  from sm_org so  where so.pk_org='")
						.append(getBillForm().getValue("pk_org")).append("'")
						.append(
								" connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' and o.org_level in (1,2)")
						.toString();

				// With an org chosen, accounts come only from that org, with codes starting with 2
				// and not 2001.
				accounttypeRef.getRefModel().addWherePart(
						new StringBuilder("pk_org = '").append(
								getBillForm().getValue("pk_org")).append(
								"' and substr(code,0,1) = 2 and code <> 2001")
								.toString());

				String pk_org = ((OrgRefVO) getBillForm()
						.getValue("pk_org")).getPk();
				// Keeps the account only if it belongs to the new org; while avo is null nothing
				// is cleared.
				if (avo != null && !pk_org.equals(avo.getPk_org().getPk())) {
					getBillForm().setValue("pk_accounttype", null);
				}
			} else {
				condtion = new StringBuilder(
						"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
						.append(getClientENV().getPk_org()).append(
								"' and sub.billstatus = ").append(
								Billstatus.BACK.getShort()).toString();
				// Without an org, accounts fall back to all approved sub-orgs and the account is
				// always cleared.
				accounttypeRef.getRefModel().addWherePart(
						new StringBuilder("pk_org in (").append(condtion)
								.append(
										") and substr(code,0,1) = 2 and code <> 2001")
								.toString());
				getBillForm().setValue("pk_accounttype", null);
			}
		}

		if (fieldName.equals("pk_accounttype")) {
			Object billObj = getBillObject();
			if (getBillForm().getValue("pk_accounttype") != null) {
				String pk_info_manage = getInfoBillObject()
						.getPk_info_manage();
				String pk_accounttype = ((AccounttypeRefVO) getBillForm()
						.getValue("pk_accounttype")).getPk();
				// The full account is loaded so its org can fill pk_org here and be compared later
				// in the pk_org branch.
				avo = (AccounttypeVO) corpContr.load(AccounttypeVO.class,
						pk_accounttype);
				// A null bill object means a new record: an account already used in the task is
				// cleared, otherwise pk_org takes the account's org.
				if (billObj == null) {// 新增时
					if (!corpContr.notAccounttype(pk_info_manage, pk_accounttype)) {
						show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
						getBillForm().setValue("pk_accounttype", null);
					}else {
						getBillForm().setValue("pk_org",avo.getPk_org());
					}
				} else {
					// For a stored record the duplicate check runs only when the account differs
					// from the saved one, so picking the same account again passes.
					if (!pk_accounttype.equals(((Corp_contrVO) billObj)
							.getPk_accounttype().getPk())) {
						if (!corpContr.notAccounttype(pk_info_manage,pk_accounttype)) {
						show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
						getBillForm().setValue("pk_accounttype", null);
					}
				}
				}

			}
		}
	}

	/**
	 * Collects all errors and throws them as one BusinessException; a negative amount is also
	 * cleared from the form.
	 */
	public void validate() throws BusinessException {
		String error = "";
		BigDecimal cash = (BigDecimal) getBillForm().getValue("corp_contr");
		if (cash!=null&&cash.doubleValue() < 0) {
			error += "[金额]不能小于0！ \n";
			getBillForm().setValue("corp_contr",null);
		}
		// An account must be chosen, since its code is read directly.
		String acc_code = ((AccounttypeRefVO) getBillForm()
				.getValue("pk_accounttype")).getCode();
		// 2001代表未归属权益的特殊账户，不能直接给机构缴费
		if (acc_code.equals("2001"))
			error += "未归属权益账户,不能直接缴费,请选择其他账户！\n";
		if (!error.equals("")) {
			throw new BusinessException(error);
		}
	}
	/**
	 * Sets zero minimums on both cash fields, limits the account picker by the chosen org or,
	 * without one, by the approved sub-orgs, and fills the owning corporation from the org.
	 */
	public void setFieldState() {
		
		String condtion = new StringBuilder(
				"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
				.append(getClientENV().getPk_org()).append("' and sub.billstatus = ")
				.append(Billstatus.BACK.getShort()).toString();
		UITextField total_cash=(UITextField)getInfoBillForm().getFormComponent("total_cash");
		total_cash.setMinValue(BigDecimal.ZERO);
		UITextField corp_contr=(UITextField)getBillForm().getFormComponent("corp_contr");
		corp_contr.setMinValue(BigDecimal.ZERO);
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
	
		UIRefPane accounttypeRef = (UIRefPane) getBillForm().getFormComponent("pk_accounttype");
		if (orgRef.getRefPK() == null) {
			accounttypeRef.getRefModel().addWherePart(new StringBuilder("pk_org in (").append(condtion)
							.append(") and substr(code,0,1) = 2  ")
							.toString());
		} else {
			accounttypeRef.getRefModel().addWherePart(
					new StringBuilder("pk_org in ('").append(getBillForm().getValue("pk_org"))
							.append("') and substr(code,0,1) = 2  ")
							.toString());
		}
		if (getBillForm().getValue("pk_org") == null)
		 {
			getBillForm().setValue("pk_corporation.account_corp_no", null);
		} else {
			// The lookup uses the org value's string form; with no match the corporation is
			// cleared and its number set to an empty string.
			CorporationVO corpvo = corpContr.getAccount_corp(getBillForm().getValue("pk_org").toString());
			if(corpvo!=null){
				CorporationRefVO corpRefvo=new CorporationRefVO();
				corpRefvo.setPk(corpvo.getPk_corporation());
				getBillForm().setValue("pk_corporation.account_corp_no", corpvo.getAccount_corp_no());
				getBillForm().setValue("pk_corporation", corpRefvo);
			}else{
				getBillForm().setValue("pk_corporation.account_corp_no", "");
				getBillForm().setValue("pk_corporation", null);
			}
		


	}
	}
	public boolean beforeInfoSave(){
		if(!super.beforeInfoSave())
		{
			return false;
		}
		return true;
	}
	/**
	 * The amount must be present, since compareTo is called on it directly; negative amounts are
	 * refused.
	 */
	public boolean beforeSave(){
		if(!super.beforeSave())
		{
			return false;
		}
		BigDecimal corp_contr = (BigDecimal) getBillForm().getValue("corp_contr");
		if(corp_contr.compareTo(BigDecimal.ZERO)<0)
		{
			show_MSG_DLG("[缴费金额(元)]不能小于0!");
			return false;
		}else if(corp_contr.compareTo(BigDecimal.ZERO)==0)
		{
			// A zero amount needs confirmation; a dialog result of 0 accepts the save, any other
			// result cancels it.
			if(show_YESNO_DLG("您是否确认[缴费金额(元)]为0!")==0)
			{
				return true;
			}else{
				return false;
		}
		}
		return true;
	}
	public void onExport()
	{
		// Exports task data under this title with type 6 and the CorpContr key.
		this.infoExport("公共账户缴费", "6","CorpContr");
	}
	}
