/*
 * Runs a master-detail bill screen for changing a retiree's approved draw and bank account
 * settings, where each edited account field becomes a child change row. init limits the org and
 * person references to a subquery built from the client's org. Picking a person loads the approved
 * setting into fromvo and fills the form from it. Later edits of bank fields go through
 * valueChange, which compares against fromvo, keeps at most the latest row per field label and
 * paints that label red. On card view, setFieldColor reloads fromvo and repaints labels from the
 * saved child rows through the fileName map.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

import nc.itf.eprk.TransferAlter;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Ram_drawVO;
import nc.vo.eprk.Transfer_AlterVO;
import nc.vo.eprk.Transfer_Alter_bVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings( {"unchecked", "serial"})
public class TransferAlterUI extends BaseMasterDetailUI {
	// 业务操作Bo
	public TransferAlter transferAlter;
	// 生成条件
	String condtion = "";
	String condState = "";
	// 审计后的领取金设置信息
	Ram_drawVO fromvo = new Ram_drawVO();
	// 输入项字段
	String[] formField = { "pk_bank", "other_account_bank", "branch_bank_name", "account_name", "account_code","province", "city", "draw_avenue" };
	// Maps a field's display label to its form key; setFieldColor looks up each child row's
	// alter_item here, and valueChange stores that same label from the bill definition, so keys
	// must match those labels exactly; draw_avenue has no entry.
	Map fileName = new HashMap();

	/**
	 * 设置中文字段名称
	 */
	public void setFieldNameMap() {
		fileName.put("开户银行", "pk_bank");
		fileName.put("其他开户银行", "other_account_bank");
		fileName.put("支行名称", "branch_bank_name");
		fileName.put("户名", "account_name");
		fileName.put("银行账号", "account_code");
		fileName.put("省", "province");
		fileName.put("市", "city");
	}

	// Builds a blank change row tied to the parent header passed in; index is not used.
	public Object newChildFormObject(Object obj, int index) {
		Transfer_Alter_bVO vo = new Transfer_Alter_bVO();
		vo.setPk_transfer_alter((Transfer_AlterVO) obj);
		return vo;
	}

	// New headers default the draw type to the RETIRE_MANY_DRAW code as a string and start with an
	// empty child set for change rows.
	public Object newFormObject() {
		Transfer_AlterVO vo = new Transfer_AlterVO();
		vo.setDraw_type(Draw_type.RETIRE_MANY_DRAW.getCode().toString());
		Set transfer_alter_bset = new ArraySet();
		vo.setTransfer_alterSet(transfer_alter_bset);
		return vo;
	}

	@Override
	public void init() {
		// The base init runs first so the form components fetched below exist.
		super.init();
		// 设置参照单位
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  " + "'" + getClientENV().getPk_org() +"'"+ " and sub.billstatus = " + Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ")  and person_status=" + PersonStatus.RETIR_DRAW.getShort() + " ");
	}

	// Each field name is checked by its own if block, so one call handles just the block whose
	// name matches.
	public void afterFieldChanger(String fieldName) {
		// 选择单位
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			// With an org chosen, the person reference is narrowed to exactly that org and
			// RETIR_DRAW status.
			if (getBillForm().getValue("pk_org") != null) {
				String sql = "";
				if (getBillForm().getValue("pk_person") != null) {
					sql = "pk_org = '" + getBillForm().getValue("pk_org") + "' and  person_status=" + PersonStatus.RETIR_DRAW.getShort() + "  ";
				} else {
					sql = "pk_org = '" + getBillForm().getValue("pk_org") + "' and  person_status=" + PersonStatus.RETIR_DRAW.getShort() + "  ";
				}
				personRef.getRefModel().addWherePart(sql);
			} else {
				// With the org cleared, the subtree filter comes back and the person is emptied,
				// since it may belong to an org no longer chosen.
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and   person_status=" + PersonStatus.RETIR_DRAW.getShort() + " ");
				getBillForm().setValue("pk_person", null);
			}
			// 判断上次操作的单位与当前选择的单位是否一致，如果不一致，则清空所有基本信息
			if (fromvo != null && fromvo.getPk_org() != null) {
				// Example: fromvo was loaded for org A and the user picks B, or clears the org so
				// org_sub stays "", so the draw fields, the account fields and every change row
				// are wiped.
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
					getBillForm().setValue("draw_mode", null);
					getBillForm().setValue("draw_freq", null);
					getBillForm().setValue("fix_draw_num", null);
					getBillForm().setValue("first_draw_flag", null);
					getBillForm().setValue("first_draw_sum", null);
					getBillForm().setValue("once_draw_sum", null);
					getBillForm().setValue("draw_avenue", null);
					clearField();
					// 清空变更的记录
					billForm.clearChildTable(0);
				}
			}
		}
		// 选择人员
		if (fieldName.equals("pk_person")) {
			// fromvo is replaced before the mutex check runs, so a rejected person still leaves
			// their approved setting in fromvo.
			if (getBillForm().getValue("pk_person") != null) {
				// 退休人员信息
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// 退休人员单位
				String pk_org = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk_org().getPk();
				OrgRefVO org_ref = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk_org();
				// 当前人员已领取设置(审核通过)
				fromvo = transferAlter.getRamdrawVO(pk_person, pk_org);
				boolean checkMutex = false;
				String error =  transferAlter.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				// A non-empty message from checkMutex aborts the selection: it is shown, every
				// draw, account and org field is emptied, and nothing is filled.
				if(error!=null && !error.equals("")){
					show_MSG_DLG(error);
					// 清除已经填写的值
					getBillForm().setValue("pk_person", null);
					getBillForm().setValue("draw_mode", null);
					getBillForm().setValue("draw_freq", null);
					getBillForm().setValue("fix_draw_num", null);
					getBillForm().setValue("once_draw_sum", null);
					getBillForm().setValue("first_draw_flag", null);
					getBillForm().setValue("first_draw_sum", null);
					getBillForm().setValue("draw_month", null);
					getBillForm().setValue("draw_day", null);
					getBillForm().setValue("draw_avenue", null);
					getBillForm().setValue("manager_mode", null);
					getBillForm().setValue("memo", null);
					getBillForm().setValue("pk_bank", null);
					getBillForm().setValue("other_account_bank", null);
					getBillForm().setValue("branch_bank_name", null);
					getBillForm().setValue("account_name", null);
					getBillForm().setValue("account_code", null);
					getBillForm().setValue("province", null);
					getBillForm().setValue("city", null);
					getBillForm().setValue("pk_org", null);
					return;
				}else{
					checkMutex = true;
				}
				// 如果存在已经审核通过的值，则自动填入，如果不存在，则不填入默认值
				if ((fromvo != null) && checkMutex) {
					// 填入默认值
					getBillForm().setFieldEditable("memo", false);
					// With an approved setting, memo and manager_mode are locked and every value,
					// the org included, is copied from it, so the org follows the setting rather
					// than the user's choice.
					getBillForm().setFieldEditable("manager_mode", false);
					getBillForm().setValue("draw_mode", fromvo.getDraw_mode());
					getBillForm().setValue("draw_freq", fromvo.getDraw_freq());
					getBillForm().setValue("fix_draw_num", fromvo.getFix_draw_num());
					getBillForm().setValue("once_draw_sum", fromvo.getOnce_draw_sum());
					getBillForm().setValue("first_draw_flag", fromvo.getFirst_draw_flag());
					getBillForm().setValue("first_draw_sum", fromvo.getFirst_draw_sum());
					getBillForm().setValue("draw_month", fromvo.getDraw_month());
					getBillForm().setValue("draw_day", fromvo.getDraw_day());
					getBillForm().setValue("draw_avenue", fromvo.getDraw_avenue());
					getBillForm().setValue("manager_mode", fromvo.getManager_mode());
					getBillForm().setValue("memo", fromvo.getMemo());
					// 账户信息填入
					UIRefPane pk_bankRef = (UIRefPane) getBillForm().getFormComponent("pk_bank");
					// The bank reference pane gets the BankRefVO as well as the form value; a null
					// bank leaves both as they were, so an earlier bank stays on the form.
					if (fromvo.getPk_bank() != null) {
						pk_bankRef.setVO(fromvo.getPk_bank());
						getBillForm().setValue("pk_bank", fromvo.getPk_bank());
					}
					getBillForm().setValue("other_account_bank", fromvo.getOther_account_bank());
					getBillForm().setValue("branch_bank_name", fromvo.getBranch_bank_name());
					getBillForm().setValue("account_name", fromvo.getAccount_name());
					getBillForm().setValue("account_code", fromvo.getAccount_code());
					getBillForm().setValue("province", fromvo.getProvince());
					getBillForm().setValue("city", fromvo.getCity());
					getBillForm().setValue("pk_org", fromvo.getPk_org());
				} else if ((fromvo == null) && checkMutex) {
					// With no approved setting, the form is blanked, the org is set to the
					// person's own org, and memo and manager_mode become editable.
					getBillForm().setValue("draw_mode", null);
					getBillForm().setValue("draw_freq", null);
					getBillForm().setValue("fix_draw_num", null);
					getBillForm().setValue("once_draw_sum", null);
					getBillForm().setValue("first_draw_flag", null);
					getBillForm().setValue("first_draw_sum", null);
					getBillForm().setValue("draw_month", null);
					getBillForm().setValue("draw_day", null);
					getBillForm().setValue("draw_avenue", null);
					getBillForm().setValue("manager_mode", null);
					getBillForm().setValue("memo", null);
					getBillForm().setValue("pk_bank", null);
					getBillForm().setValue("other_account_bank", null);
					getBillForm().setValue("branch_bank_name", null);
					getBillForm().setValue("account_name", null);
					getBillForm().setValue("account_code", null);
					getBillForm().setValue("province", null);
					getBillForm().setValue("city", null);
					getBillForm().setValue("pk_org", org_ref);
					getBillForm().setFieldEditable("memo", true);
					getBillForm().setFieldEditable("manager_mode", true);
				}
			} else {
				// Clearing the person empties the draw and account fields but keeps pk_org and
				// fromvo.
				getBillForm().setValue("draw_mode", null);
				getBillForm().setValue("draw_freq", null);
				getBillForm().setValue("fix_draw_num", null);
				getBillForm().setValue("once_draw_sum", null);
				getBillForm().setValue("first_draw_flag", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("draw_month", null);
				getBillForm().setValue("draw_day", null);
				getBillForm().setValue("draw_avenue", null);
				getBillForm().setValue("manager_mode", null);
				getBillForm().setValue("memo", null);
				getBillForm().setValue("pk_bank", null);
				getBillForm().setValue("other_account_bank", null);
				getBillForm().setValue("branch_bank_name", null);
				getBillForm().setValue("account_name", null);
				getBillForm().setValue("account_code", null);
				getBillForm().setValue("province", null);
				getBillForm().setValue("city", null);
			}
		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		if (fieldName.equals("pk_bank")) {
			// Banks are compared by name rather than key, so two banks with the same name count as
			// unchanged.
			String alter_pre = null;
			if (fromvo != null && fromvo.getPk_bank() != null) {
				alter_pre = fromvo.getPk_bank().getName();
			}
			String alter_sub = (getBillForm().getValue("pk_bank") != null) ? ((BankRefVO) getBillForm().getValue("pk_bank")).getName() : null;
			// A null or empty new value is passed on as null; valueChange turns both sides' nulls
			// into "" before comparing.
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("pk_bank", alter_pre, alter_sub);
			} else {
				valueChange("pk_bank", alter_pre, null);
			}
		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		// 省
		if (fieldName.equals("province")) {
			// Same pattern as pk_bank, comparing the province text with the approved one.
			String alter_pre = null;
			if (fromvo != null && fromvo.getProvince() != null) {
				alter_pre = fromvo.getProvince();
			}
			String alter_sub = (getBillForm().getValue("province") != null) ? (String) getBillForm().getValue("province") : null;
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("province", alter_pre, alter_sub);
			} else {
				valueChange("province", alter_pre, null);
			}
		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		// 市
		if (fieldName.equals("city")) {
			// Same comparison for city against the approved setting.
			String alter_pre = null;
			if (fromvo != null && fromvo.getCity() != null) {
				alter_pre = fromvo.getCity();
			}
			String alter_sub = (getBillForm().getValue("city") != null) ? (String) getBillForm().getValue("city") : null;
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("city", alter_pre, alter_sub);
			} else {
				valueChange("city", alter_pre, null);
			}

		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		// 户名
		if (fieldName.equals("account_name")) {
			// Same comparison for the account holder name.
			String alter_pre = null;
			if (fromvo != null && fromvo.getAccount_name() != null) {
				alter_pre = fromvo.getAccount_name();
			}
			String alter_sub = (getBillForm().getValue("account_name") != null) ? (String) getBillForm().getValue("account_name") : null;
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("account_name", alter_pre, alter_sub);
			} else {
				valueChange("account_name", alter_pre, null);
			}

		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		// 银行帐号
		if (fieldName.equals("account_code")) {
			// Same comparison for the account number.
			String alter_pre = null;
			if (fromvo != null && fromvo.getAccount_code() != null) {
				alter_pre = fromvo.getAccount_code();
			}
			String alter_sub = (getBillForm().getValue("account_code") != null) ? (String) getBillForm().getValue("account_code") : null;
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("account_code", alter_pre, alter_sub);
			} else {
				valueChange("account_code", alter_pre, null);
			}
		}
		// "开户银行;其他开户银行;支行名称;户名;银行账号;省;市
		// 支行名称
		if (fieldName.equals("branch_bank_name")) {
			// Same comparison for the branch name.
			String alter_pre = null;
			if (fromvo != null && fromvo.getBranch_bank_name() != null) {
				alter_pre = fromvo.getBranch_bank_name();
			}
			String alter_sub = (getBillForm().getValue("branch_bank_name") != null) ? (String) getBillForm().getValue("branch_bank_name") : null;
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("branch_bank_name", alter_pre, alter_sub);
			} else {
				valueChange("branch_bank_name", alter_pre, null);
			}
		}

	}

	// Every call first drops the field's old change row and then adds a new one only if the value
	// differs, so reverting a field removes its row.
	private void valueChange(String fieldName, String alter_pre, String alter_sub) {
		int rowCount = getBillForm().getChildBillTables()[0].getModel().getRowCount();
		// 变更字段
		String filed_name = getBillDef().getFieldDefSources()[0].getFieldDef(fieldName).getLabel();
		if (rowCount != 0) {
			int removeRow = -1;
			for (int i = 0; i < rowCount; i++) {
				Transfer_Alter_bVO bVO = (Transfer_Alter_bVO) getBillForm().getChildBillTables()[0].getModel().getRow(i);
				String alter_item = bVO.getAlter_item();
				// 清除已经使用的记录
				if (filed_name.equals(alter_item)) {
					removeRow = i;
					((ParentValueObject)getBillForm().getFormObject()).getChildren()[0].remove(bVO);
				}
			}
			if(removeRow!=-1){
				getBillForm().getChildBillTables()[0].getModel().remove(removeRow);
			} 
		}
		if (alter_pre == null) {
			alter_pre = "";
		}
		if (alter_sub == null) {
			alter_sub = "";
		}
		// 字段名称
		JLabel label = getBillForm().getFormComponentLabel(fieldName);
		// Values are trimmed before comparing. Example: approved city "X"; typing " X " adds no
		// row and paints the label black; typing "Y" adds a row with alter_pre "X" and alter_sub
		// "Y" and paints it red; going back to "X" removes it.
		if (!alter_pre.trim().equals(alter_sub.trim())) {
			Transfer_Alter_bVO vo = new Transfer_Alter_bVO();
			vo.setPk_transfer_alter((Transfer_AlterVO) getBillForm().getFormObject());
			vo.setAlter_item(filed_name);
			vo.setAlter_sub(alter_sub);
			vo.setAlter_pre(alter_pre);
			// The change date is the client's work date, not the system clock.
			vo.setAlter_date(getClientENV().getWorkDate());
			vo.setAlter_field(fieldName);
			billForm.addLine(0, vo);
			label.setForeground(Color.red);
		} else {
			label.setForeground(Color.black);
		}

	}
	// Checks both bank rules and throws a single BusinessException listing every broken rule.
	@Override
	public void validate() throws BusinessException {
		Transfer_AlterVO vo=(Transfer_AlterVO)getBillForm().getFormObject();
		StringBuffer errMsg = new StringBuffer();
		//  开户银行 是否为其他字段兼容
		if("其他".equals(vo.getPk_bank() != null ? vo.getPk_bank().getName() : null)&&(vo.getOther_account_bank()==null || "".equals(vo.getOther_account_bank()))){
			errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
		}
		if(!"其他".equals(vo.getPk_bank() != null ? vo.getPk_bank().getName() : null) && (vo.getOther_account_bank()!=null && !"".equals(vo.getOther_account_bank()))){
			errMsg.append("[开户银行]不为其他时，[其他开户银行]必须为空！\n");
		}
		if(errMsg!=null && !"".equals(errMsg.toString())){
			throw new BusinessException(errMsg.toString());
		}
	}

	// With no person, the account fields, memo and manager_mode are locked and the labels
	// repainted; with a person, only the formField fields are unlocked.
	public void setFieldState() {
		if (getBillForm().getValue("pk_person") == null) {
			eidtableField(false);
			getBillForm().setFieldEditable("memo", false);
			getBillForm().setFieldEditable("manager_mode", false);
			setFieldColor();
		} else {
			eidtableField(true);
		}
	}

	// After the import UI call returns, the list is queried again and the selected info-manage
	// header is reloaded from the store.
	public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "45");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		fileupui.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		this.onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	public boolean beforeCommit() {

		// getOperCount gets the number of selected rows, and any non-empty string it returns is an
		// error that blocks the commit before the person-count check.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = transferAlter.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return isCompare();
	}

	public boolean beforeReport() {
		// Same gate as beforeCommit, applied before reporting.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = transferAlter.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return isCompare();
	}

	@Override
	public boolean beforeSave() {
		// The base beforeSave result is ignored; saving is refused only when there are no change
		// rows, and commit pushes the form values into the form object.
		super.beforeSave();
		int rowCount = this.getBillForm().getChildBillTables()[0].getModel().getRowCount();
		if (rowCount == 0) {
			show_MSG_DLG("没有做任何的修改,不需要保存. \n");
			return false;
		}
		getBillForm().commit();
		return true;

	}
	
	// Looks at every selected header and gathers all messages into one dialog. Example: apply 0
	// gives the zero message; apply 3 with 2 recorded gives the mismatch message.
	public boolean  isCompare(){
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if (infovo.getApply_persons().intValue()==0) {
				error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 不能为 0 ! \n";
			} else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
			}
		}
		if(error.equals("")){
			return true;
		}else{
			show_MSG_DLG(error);
			return false;
		}
	}
	
	// Empties every formField field, draw_avenue included, and paints their labels black; change
	// rows are left alone.
	public void clearField() {
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setValue(formField[i], null);
		}
		JLabel lab = null;
		for (int i = 0; i < formField.length; i++) {
			if (getBillForm().getFormComponentLabel(formField[i]) != null) {
				lab = getBillForm().getFormComponentLabel(formField[i]);
				lab.setForeground(Color.black);
			}
		}
	}

	// Sets editability only for fields that have a label component.
	public void eidtableField(boolean flag) {
		for (int i = 0; i < formField.length; i++) {
			if (getBillForm().getFormComponentLabel(formField[i]) != null) {
				if (!flag || !formField[i].equals("retire_age")) {
					getBillForm().setFieldEditable(formField[i], flag);
				}
			}
		}
	}

	// Paints all labels black, then reloads fromvo for the shown bill's person and org so later
	// valueChange comparisons use the approved setting.
	public void setFieldColor() {
		JLabel lab = null;
		for (int i = 0; i < formField.length; i++) {
			if (getBillForm().getFormComponentLabel(formField[i]) != null) {
				lab = getBillForm().getFormComponentLabel(formField[i]);
				lab.setForeground(Color.black);
			}
		}
		if(getBillObject()!=null){
			Transfer_AlterVO pavo = (Transfer_AlterVO) (Object)getBillObject();
			fromvo = transferAlter.getRamdrawVO(pavo.getPk_person().getPk(), pavo.getPk_org().getPk());
			Set child = pavo.getTransfer_alterSet();
			Transfer_Alter_bVO[] pabvos = (Transfer_Alter_bVO[]) child.toArray(new Transfer_Alter_bVO[0]);
			for (int i = 0; i < pabvos.length; i++) {
				Transfer_Alter_bVO pabvo = pabvos[i];
				// Each saved change row's label is mapped back to its field key; rows whose label
				// has no fileName entry are skipped.
				String item = (String) fileName.get(pabvo.getAlter_item());
				if(item!=null){
					if (fileName.get(pabvo.getAlter_item()) != null) {
						lab = getBillForm().getFormComponentLabel(item);
						lab.setForeground(Color.red);
					} else {
						lab = getBillForm().getFormComponentLabel(item);
						lab.setForeground(Color.black);
					}	
				}
			}
		}
	}

	// Returns false for every child index, hiding the child table's toolbar so change rows are
	// only created through valueChange.
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	@Override
	public void onCard() {
		// Repaints after the base switches to card view, so the labels match the shown bill's
		// change rows.
		super.onCard();
		setFieldColor();
	}

	@Override
	public void onEdit() {
		super.onEdit();
	}

	public void onExport() {
		infoExport("账户信息变更", "45", "TransferAlter");
	}

	@Override
	public void onAdd() {
		// Puts back the subtree person filter before the base onAdd runs, so a filter narrowed to
		// a previously chosen org does not carry over.
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and   person_status=" + PersonStatus.RETIR_DRAW.getShort() + " ");
		super.onAdd();
	}

}
