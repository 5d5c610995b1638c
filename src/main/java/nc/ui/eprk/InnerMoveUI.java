/*
 * Manages staff transfer records held under import tasks, covering how those records are picked,
 * checked, deleted and committed. init builds two SQL fragments, condtion (sub-organizations under
 * the client's organization) and condState (allowed person statuses). Those fragments narrow the
 * organization and person reference pickers and are reused later to restore the default scope.
 * afterFieldChanger re-narrows the pickers as the source person or organization changes, and
 * remembers the chosen person in fromvo. Commit and report both pass through the same count and
 * service checks. Discard and delete ask for confirmation when a record in the ANSWERED movement
 * status is involved.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;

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
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 人员内部调动
 */
public class InnerMoveUI  extends BaseManagerUI {
	/**
	 * 当前业务接口
	 */
	public InnerMove innerMove;

	/**
	 * Names the two form fields, source organization and person, that this screen uses as its key.
	 */
	public String[] getKeyFields() {
		return new String[] { "pk_org", "pk_person" };
	}
	/**
	 * Holds the person loaded when pk_person is picked; the pk_org branch of afterFieldChanger
	 * compares this person's organization with the form's to decide whether to clear the person.
	 * It starts as an empty PersonVO, so that check runs on an empty object before any pick.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text built in init; setFieldState and afterFieldChanger reuse it to put the person
	 * picker back to its default scope.
	 */
	String condtion = "";
	/**
	 * Status filter for the person picker, set in init and appended to every person scope.
	 */
	String condState = "";
	/**
	 * A new transfer starts with NORMAL bill and data status, movement status RECORD, and an empty
	 * proportion set that child rows are added to.
	 */
	public Object newFormObject() {
		Inner_moveVO vo = new Inner_moveVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setMovestatus(Movestatus.RECORD.getShort());
		Set belongProportionSet =new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		return vo;
	}
	
	/**
	 * Only child index 0 is handled; the new proportion row points back to its parent through
	 * source_bill, and any other index yields null.
	 */
	public Object newChildFormObject(Object obj, int index) {
		if(index==0){
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO.setSource_bill(((Inner_moveVO) obj).getPk_inner_move());
			return belongProportionVO;
		}
		return null;
	}

	/**
	 * Lazily creates the node map before tagging it with id "7", the same id passed to infoExport.
	 * After the dialog closes, the list is re-queried and the task is reloaded by key so its
	 * counts show the imported rows.
	 */
	public void onImport() {

		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}
		tempNodeMap.put("id", "7");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);

		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}
	public void onExport() {
		infoExport("人员内部调动", "7", "InnerMove");
	}
	@Override
	public void init() {
		super.init();
		// Selects sub-organizations rooted at the client's organization whose billstatus equals
		// BACK.
		condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
		condState = "person_status in ('" + PersonStatus.EFFECT.getShort() + "','" +  PersonStatus.PLAN_KEEP.getShort() +"')";
		//初始化
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org");
		// Source organization and person pickers share the subquery, and the person picker also
		// gets the status filter. The target organization picker is narrowed to an empty key until
		// a source organization is chosen.
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane)getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		UIRefPane newOrgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
		newOrgRef.getRefModel().addWherePart("pk_org =''");
	}
	
	/**
	 * The service turns the selected row count into a message; any non-empty message is shown and
	 * blocks the commit before checkResult runs.
	 */
	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = innerMove.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}
	/**
	 * 申报判断
	 * 
	 * @return
	 */
	public boolean beforeReport() {
		// Same gate as beforeCommit, applied before reporting.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = innerMove.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	/**
	 * 提交申报之前的检查，校验是否允许当前操作
	 * 
	 * @return
	 */
	private boolean checkResult(){
		// For each selected task, an apply count of zero is an error. Otherwise the apply count
		// must equal the recorded count, with a null recorded count read as 0. For example, apply
		// 3 with recorded null becomes 3 against 0 and is reported. Service answer messages are
		// appended too, and the check passes only when the whole text is empty.
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null) {
				recordPersons = new Integer(0);
			}
			if(infoManageVO.getApply_persons() == 0){
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的申请人数不能为 0！\n");
		     }else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
			errMsg.append(innerMove.checkAllvoAnswers(obj));
		}
		if (errMsg == null || "".equals(errMsg.toString())) {
			return true;
		}else{
			show_MSG_DLG(errMsg.toString());
			return false;
		}
	}

	@Override
	public void validate() throws BusinessException {
		// Runs only when an apply date is entered. Dates are compared as strings, so ordering
		// holds only when every value uses the same zero-padded format.
		String apply_date = (String)getBillForm().getValue("apply_date");
		if (apply_date != null) {
			PersonRefVO prv = (PersonRefVO) getBillForm().getValue("pk_person");
			String pk_person = prv.getPk();
			PersonVO p = (PersonVO) innerMove.load(PersonVO.class, pk_person);
			String effect_date = p.getEffect_date();
			
			// The previous transfer-in date comes from the service map under "apply_date"; a null
			// map or a missing entry skips that check.
			Map map = innerMove.getApply_date(pk_person);
			String his_apply_date = null;
			if (map != null) {
				his_apply_date = (String) map.get("apply_date");
			}
			// 若存在上次入职申请日期
			if (his_apply_date != null) {
				if (apply_date.compareTo(his_apply_date) < 0) {
					throw new BusinessException("转移申请日期 要大于等于 转入本单位日期!");
				}
			}
			if (apply_date.compareTo(effect_date) < 0) {
				throw new BusinessException("转移申请日期 要大于等于 人员生效日期!");
			}
		}

	}



	public void afterFieldChanger(String fieldName) {

		// Picking a person copies that person's organization into pk_org and its name field. It
		// then runs the service conflict check, and a non-empty error clears the person again.
		// Clearing the person clears the target organization.
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				fromvo = (PersonVO)innerMove.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org", fromvo.getPk_org());
				getBillForm().setValue("pk_org.name", fromvo.getPk_org().getName());
				String error = innerMove.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				if (error != null && !error.equals("")) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}
			}else{
				getBillForm().setValue("pk_new_org", null);
				getBillForm().setValue("pk_new_org.name", null);
			}
		}
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			// With a source organization set, the person picker is limited to that organization.
			// The target picker is limited to organizations under the client's group_org,
			// excluding the source.
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "' and " + condState);
				
				String pk_org = ((OrgRefVO) getBillForm().getValue("pk_org")).getPk();
				String orgCondition = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getValue("group_org") + "' and sub.billstatus = "
						+ Billstatus.BACK.getShort() + " and sub.pk_org<>'" + pk_org + "'";
				UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
				orgRef.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
			}else{
				// Without a source organization, both pickers return to their defaults and the
				// person is cleared.
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
				getBillForm().setValue("pk_person", null);
				UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
				orgRef.getRefModel().addWherePart("pk_org = ''" );
			}
			// Compares the remembered person's organization key with the string form of the
			// current pk_org value; when they differ, the person is cleared.
			if(fromvo.getPk_org() != null){
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
				}
			}
		}
		
		if (fieldName.equals("pk_new_org")) {
			if (getBillForm().getValue("pk_org") != null) {
				String pk_org = ((OrgRefVO) getBillForm().getValue("pk_org")).getPk();
				innerMove.getGroup_org(pk_org);
				String orgCondition = "";
				// Rebuilds the target scope with billstatus literal 5 and the client's group_org.
				orgCondition = orgCondition + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getValue("group_org") + "' and sub.billstatus = 5 and sub.pk_org <>'" + pk_org + "'";
				UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
				orgRef.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
			}
		}
	}
	public void onToAnswer() {
		//向上决策
		Info_manageVO infovo = getInfoBillObject();
		// Applies the same count rule as checkResult to the current task only, but throws instead
		// of showing a dialog. Only after it passes is "toAnswer" processed and the view reloaded.
		Integer recordPersons = infovo.getRecord_persons();
		if (recordPersons == null) {
			recordPersons = new Integer(0);
		}
		StringBuffer errMsg = new StringBuffer();
		if(infovo.getApply_persons() == 0){
			errMsg.append("申请人数不能为 0！\n");
	     }else if (!infovo.getApply_persons().equals(recordPersons)) {
			errMsg.append(" 申请人数与已录入人数不一致！\n");
		}
		if(errMsg.length() > 0){
			throw new BusinessException(errMsg.toString());
		}
		infovo = (Info_manageVO)process("toAnswer",new Object[]{infovo});
		refreshInfoBillObject(infovo);
		onQueryNoDialog();
	}
	/**
	 * 未选转移机构时限定人员参照范围
	 */
	public void setFieldState() {
		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		
		// Leaves the person scope untouched when a source organization is already set.
		if (org == null) {
			personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		}
	}

	/**
	 * 修改前按转移机构限定转入机构参照范围
	 */
	public boolean beforeEdit() {
		 // Requires a source organization, which is cast and dereferenced directly. Unlike
		 // afterFieldChanger, this path takes the group organization from the service for that
		 // source.
		 String pk_org = ((OrgRefVO) getBillForm().getValue("pk_org")).getPk();
		 String group_org = innerMove.getGroup_org(pk_org);
		 String orgCondition = "";
		 orgCondition = orgCondition + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + group_org + "' and sub.billstatus = 5 and sub.pk_org <>'" + pk_org + "'";
		 UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
		 orgRef.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
		return true;
	}

	public boolean beforeAdd() {
		// Starts each new record with the target picker narrowed to an empty key.
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_new_org");
		orgRef.getRefModel().addWherePart("pk_org = ''");
		return true;
	}

	/**
	 * Transfer records of the selected tasks, fetched by the discard and delete checks and reset
	 * to null when the user declines.
	 */
	List inner_moves = null;

	public boolean beforeInfoDiscard() {
		Object[] objs = getInfoBillTable().getSelectedObjects();
		// Asks only when some fetched record is ANSWERED; a dialog result of 0 counts as
		// confirmation.
		if (objs.length > 0) {
			inner_moves = innerMove.getInnerMove(objs);
			if (checkInner_move(inner_moves)) {
				if (show_YESNO_DLG("该任务下存在\"同意接收\"的人员内部调动记录，是否确认将该任务作废？") == 0) {
					return true;
				} else {
					inner_moves = null;
					return false;
				}
			}
		}
		return true;
	}

	public boolean beforeInfoDelete() {
		Object[] objs = getInfoBillTable().getSelectedObjects();
		// Same as beforeInfoDiscard, but guarded by a null check instead of a length check.
		if (objs != null) {

			inner_moves = innerMove.getInnerMove(objs);
			if (checkInner_move(inner_moves)) {
				if (show_YESNO_DLG("该任务下存在\"同意接收\"的人员内部调动记录，是否确认将该任务删除？") == 0) {
					return true;
				} else {
					inner_moves = null;
					return false;
				}
			}
		}

		return true;
	}

	public boolean beforeDelete() {
		Object[] obj = billTable.getSelectedObjects();
		// With one record, an ANSWERED record is kept only if the dialog returns 1, while any
		// other record needs a 0 to proceed.
		if (obj.length == 1) {
			Inner_moveVO vo = (Inner_moveVO) obj[0];
			if (Movestatus.ANSWERED.getShort().intValue() == vo.getMovestatus().intValue()) {
				if (show_YESNO_DLG("该记录为\"同意接收\"状态，是否确认将该记录删除？") == 1) {
					return false;
				}
			} else {
				if (show_YESNO_DLG("是否确定删除") == 0) {
				} else {
					return false;
				}
			}
		} else if (obj.length > 1) {
			// With several records, one ANSWERED record is enough to show the stronger warning;
			// otherwise the prompt states the count. With no selection, deletion proceeds without
			// asking.
			boolean exist = false;
			for (int i = 0; i < obj.length; i++) {
				if (Movestatus.ANSWERED.getShort().intValue() == ((Inner_moveVO) obj[i]).getMovestatus().intValue()) {
					exist = true;
					break;
				}
			}
			if (exist) {
				if (show_YESNO_DLG("记录中有\"同意接收\"状态的记录，是否确认删除？") == 0) {
					return true;
				} else {
					return false;
				}
			} else {
				if (show_YESNO_DLG("是否确定删除所选" + obj.length + "条记录!") == 0) {

				} else {
					return false;
				}
			}
		}

		return true;
	}

	public void onDelete() {
		// Form view deletes the current record. The list view sends the selection to "deleteAll";
		// both views then return to the task's edit view and refresh the buttons.
		if (currentView == "FORM") {
			delete(billObject);
			getBillTable().handleDeletedObject(billObject);
		} else {
			Object[] seletedObject = getBillTable().getSelectedObjects();
			process("deleteAll", new Object[] { seletedObject });
			getBillTable().handleDeleteAllObject(seletedObject);
		}
		switchEditMainView(infoBillObject);
		changeButtonState();
	}
	
	private boolean checkInner_move(List vos) {
		// Stops at the first record whose movement status is ANSWERED.
		boolean flag = false;
		Iterator<Inner_moveVO> iterator = vos.iterator();
		while (iterator.hasNext()) {
			Inner_moveVO vo = iterator.next();
			if (Movestatus.ANSWERED.getShort().intValue() == vo.getMovestatus().intValue()) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	public void onRefresh() {
		// Reloads the current task through a query. When it is found, the card is refreshed;
		// otherwise the view goes back to the list and queries again.
		List list = innerMove.query(" from Info_manageVO vo where vo.id='" + getInfoBillObject() + "' ");
		if (list.size() > 0) {
			Info_manageVO infovo = (Info_manageVO) list.get(0);
			refreshInfoBillObject(infovo);
			onInfoCard();
		} else {
			onInfoReturn();
			onInfoQuery();
		}
	}

	@Override
	public void onCommit() {

		Object[] obj;
		String[] pk_infomanage;

		if (!this.beforeCommit()) {
			return;
		}
		// When the client organization's business setting has is_inner_move true, the base commit
		// runs instead. A missing setting or a false flag falls through to the service status
		// update.
		Business_setVO businessvo = innerMove.getBusinessSet(getClientENV().getPk_org());
		boolean flag = false;
		if (businessvo != null) {
			flag = businessvo.getIs_inner_move();
			if(flag){
				super.onCommit();
				return;
			}
		}

		obj = getInfoBillTable().getSelectedObjects();
		pk_infomanage = new String[obj.length];
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO vo = (Info_manageVO) obj[i];
			pk_infomanage[i] = vo.getPk_info_manage();
		}

		// The service updates person status for the selected task keys. Each returned task
		// replaces its table row, and a single result also becomes the current task.
		Object[] returnObject = innerMove.setInnerMovePsnStatus(pk_infomanage);

		for (int i = 0; i < returnObject.length; i++) {
			getInfoBillTable().updateTableObject(returnObject[i]);
		}
		if (returnObject.length == 1) {
			refreshInfoBillObject((Info_manageVO) returnObject[0]);
		}

		getInfoBillTable().getTable().updateUI();
		return;

	}
	
}
