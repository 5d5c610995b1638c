/*
 * Maintains bills that change a person's name, identity type and identity number. Selecting a
 * person loads the stored PersonVO into fromvo, which seeds both the editable _sub fields and the
 * _before fields. After that, each edit of a _sub field calls valueChange, which keeps a generated
 * child row for each changed item with its before and after value. beforeSave warns about an
 * identity-card number that already exists and lets the user go on, while validate collects its
 * blocking errors into one BusinessException. Commit and report require the selected info bills to
 * have equal applicant and recorded counts.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.IdentifyinfoAlter;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Identifyinfo_alter_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

public class IdentifyinfoAlterUI extends BaseMasterDetailUI {

	/**
	 * Service behind the person loads, the mutex check and the duplicate and count checks in this
	 * class.
	 */
	public IdentifyinfoAlter identifyinfoAlter;

	/**
	 * Stored state of the currently selected person, and the source of every before value. It
	 * starts as an empty PersonVO, so a null getPk_person means no person has been loaded yet.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text selecting the sub-orgs of the client's org whose billstatus is BACK. It is
	 * built in init and reused whenever the person filter falls back to all such orgs.
	 */
	String condtion = "";
	/**
	 * Person status filter accepting EFFECT and PLAN_KEEP; every person reference filter in this
	 * class appends it.
	 */
	String condState = "";

	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	@Override
	public void init() {

		super.init();
		UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent(
				"pk_org");
		// The org reference may only pick orgs from this subquery, and the person reference only
		// people in those orgs whose status is in condState. The built text reads like: select
		// sub.pk_org from eprk_v_suborg sub where sub.root_org = '<client org pk>' and
		// sub.billstatus = <BACK value>.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ this.getClientENV().getPk_org()
				+ "' and sub.billstatus = "
				+ Billstatus.BACK.getShort();
		condState = " person_status in ( "+PersonStatus.EFFECT.getShort()+","+PersonStatus.PLAN_KEEP.getShort()+") ";
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent(
				"pk_person");
		personRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") and "+condState);
	}

	public Object newFormObject() {
		// New bill with an empty child set for the generated change rows.
		Identifyinfo_alterVO vo = new Identifyinfo_alterVO();
		Set identifyinfo_alter_bset = new ArraySet();
		vo.setIdentifyinfo_alter_bset(identifyinfo_alter_bset);
		return vo;
	}

	public Object newChildFormObject(Object obj, int index) {
		Identifyinfo_alter_bVO vo = new Identifyinfo_alter_bVO();
		// Each change row points back to the bill passed as obj; index is not used.
		vo.setPk_identifyinfo_alter((Identifyinfo_alterVO) obj);
		return vo;
	}

	/**
	 * 人员选择之后, fromvo自动赋值
	 * 
	 */
	public void afterFieldChanger(String fieldName) {
		// The change table is read-only on every field event; here its rows are produced by
		// valueChange.
		this.getBillForm().getChildBillTables()[0].setEditable(false);
		// Lazy load for a bill that already has a person while fromvo is still empty, so the
		// comparisons below work against the stored person.
		if (fromvo.getPk_person() == null
				&& this.getBillForm().getValue("pk_person") != null) {
			String pk_person = ((PersonRefVO) this.getBillForm().getValue(
					"pk_person")).getPk();
			fromvo = (PersonVO) identifyinfoAlter.load(PersonVO.class,
					pk_person);
		}
		if (fieldName.equals("pk_person")) {
			// 人员选择之后
			if (this.getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) this.getBillForm().getValue(
						"pk_person")).getPk();
				// The person is reloaded only when a different one is picked, so reselecting the
				// same person keeps the loaded fromvo.
				if (!pk_person.equals(fromvo.getPk_person())) {
					fromvo = (PersonVO) identifyinfoAlter.load(PersonVO.class,
							pk_person);
				}
				// The new (_sub) fields and the before fields both start from the stored values,
				// so an untouched field produces no change row. The bill's org is also set to the
				// person's org.
				this.getBillForm().setValue("name_sub", fromvo.getName());
				this.getBillForm().setValue("pk_identity_type",
						fromvo.getPk_identity_type());
				this.getBillForm().setValue("identity_no_sub",
						fromvo.getIdentity_no());
				this.getBillForm().setValue("name_before", fromvo.getName());
				this.getBillForm().setValue("pk_identity_type_before", fromvo.getPk_identity_type());
				this.getBillForm().setValue("identity_no_before", fromvo.getIdentity_no());
				this.getBillForm().setValue("pk_org", fromvo.getPk_org());
				// 检查与其它信息互斥情况
				String error = identifyinfoAlter
						.checkMutex((PersonRefVO) this.getBillForm().getValue(
								"pk_person"));
				// A non-empty mutex message rejects the person. The return skips the org and item
				// handling below.
				if (error != null && !error.equals("")) {
					this.show_MSG_DLG(error);
					this.getBillForm().setValue("pk_person", null);
					this.getBillForm().setValue("name_before", null);
					this.getBillForm().setValue("identity_no_before", null);
					return;
				}
			} else {
				// Clearing the person blanks the copied values and drops all generated change
				// rows.
				this.getBillForm().setValue("name_sub", null);
				this.getBillForm().setValue("name_before", null);
				this.getBillForm().setValue("identity_no_sub", null);
				this.getBillForm().setValue("identity_no_before", null);
				this.getBillForm().setValue("pk_identity_type", null);
				this.billForm.clearChildTable(0);
			}
		}
		// 选择组织,控制人员为，DO中人员
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) this.getBillForm()
					.getFormComponent("pk_person");
			// A chosen org narrows the person reference to exactly that org. Clearing the org
			// restores the sub-org filter and clears the person.
			if (this.getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '"
								+ this.getBillForm().getValue("pk_org")
								+ "' and "+condState);
			} else {
				personRef.getRefModel().addWherePart(
						"pk_org in (" + condtion + ") and "+condState);
				this.getBillForm().setValue("pk_person", null);
			}
			// If a loaded person belongs to a different org than the one now selected, the person
			// is cleared. With no org selected, org_sub stays empty and never matches.
			if (fromvo.getPk_org() != null) {
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";

				if (this.getBillForm().getValue("pk_org") != null)
					org_sub = this.getBillForm().getValue("pk_org").toString();

				if (!org_pre.equals(org_sub)) {
					this.getBillForm().setValue("pk_person", null);
				}
			}

		}

		// Each item edit re-reads the before value from fromvo and lets valueChange rebuild that
		// item's row. The label passed here is what valueChange matches against alter_item.
		if (fieldName.equals("name_sub")) {
			// 修改前
			String alter_pre = fromvo.getName();
			String alter_sub = (String) this.getBillForm().getValue("name_sub");
			this.getBillForm().setValue("name_before", alter_pre);
			String fieldName1 = "姓名";
			valueChange(fieldName1, alter_pre, alter_sub);
		}
		// Types are compared by name, so picking a different type with the same name adds no row.
		// The before type is recorded only while a new type is selected and is null otherwise.
		if (fieldName.equals("pk_identity_type")) {
			// 证件名称
			String alter_pre = null;
			String alter_sub = null;
			Identity_typeRefVO identity_type_before = null;
			if (fromvo.getPk_identity_type() != null) {
				alter_pre = fromvo.getPk_identity_type().getName();
			}
			if (this.getBillForm().getValue("pk_identity_type") != null) {
				alter_sub = ((Identity_typeRefVO) this.getBillForm().getValue(
						"pk_identity_type")).getName();
				identity_type_before = fromvo.getPk_identity_type();
			}
			this.getBillForm().setValue("pk_identity_type_before",
					identity_type_before);
			String fieldName1 = "证件类型";
			valueChange(fieldName1, alter_pre, alter_sub);
		}
		if (fieldName.equals("identity_no_sub")) {
			// 证件号 码
			String alter_pre = fromvo.getIdentity_no();
			String alter_sub = (String) this.getBillForm().getValue(
					"identity_no_sub");
			this.getBillForm().setValue("identity_no_before", alter_pre);
			valueChange("证件号码", alter_pre, alter_sub);
		}
	}

	/**
	 * 构造主子表内容, 变更字段，变更前后
	 * 
	 * @param fieldName
	 *            字段名
	 * @param alter_pre
	 *            修改前
	 * @param alter_sub
	 *            修改后
	 */
	private void valueChange(String fieldName, String alter_pre,
			String alter_sub) {
		// The item label acts as the row key. An existing row with the same alter_item is removed
		// from the form object's first child collection and from the table model before the new
		// comparison is made.
		int rowCount = this.getBillForm().getChildBillTables()[0].getModel()
				.getRowCount();

		if (rowCount != 0) {
			int removeRow = -1;
			for (int i = 0; i < rowCount; i++) {// 更新
				Identifyinfo_alter_bVO bVO = (Identifyinfo_alter_bVO) this
						.getBillForm().getChildBillTables()[0].getModel()
						.getRow(i);
				// 变更项目
				String alter_item = bVO.getAlter_item();
				if (fieldName.equals(alter_item)) {
					removeRow = i;
					((ParentValueObject) this.getBillForm().getFormObject())
							.getChildren()[0].remove(bVO);
				}
			}
			if (removeRow != -1) {
				this.getBillForm().getChildBillTables()[0].getModel().remove(
						removeRow);
			}
		}
		// 增加
		if (null == alter_pre) {
			alter_pre = "";
		}
		if (null == alter_sub) {
			alter_sub = "";
		}
		if (!alter_pre.equals(alter_sub)) {
			Identifyinfo_alter_bVO vo = new Identifyinfo_alter_bVO();
			vo.setPk_identifyinfo_alter((Identifyinfo_alterVO) this
					.getBillForm().getFormObject());
			vo.setAlter_item(fieldName);
			vo.setAlter_sub(alter_sub);
			vo.setAlter_pre(alter_pre);
			vo.setAlter_date(this.getClientENV().getWorkDate());
			this.billForm.addLine(0, vo);
		}

	}

	/**
	 * 公用注册方法的把主子表字段分开赋值，会清掉子表内容，所以重写方法
	 * 
	 */
	public void setFieldState() {
		UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent(
				"pk_org");
		// The person filter is reset to the sub-org subquery plus the status filter only when no
		// org is chosen. A chosen org keeps the narrower filter set in afterFieldChanger.
		if (orgRef.getRefPK() == null) {
			UIRefPane personRef = (UIRefPane) this.getBillForm()
					.getFormComponent("pk_person");
			personRef.getRefModel().addWherePart(
					"pk_org in (" + condtion + ")"+ " and "+condState);
		}
	}

	/**
	 * Hides the child toolbar for every subIndex, which matches the read-only change table.
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	public void onImport() {
		// 设置映射节点
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();
		}
		tempNodeMap.put("id", "4");
		File_upUI fileupui = new File_upUI(getBusinesstype());

		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());

		refreshInfoBillObject(vo);

	}

	public boolean isCompare() {

		// Every selected info bill is checked, and all messages are joined into one dialog. A zero
		// applicant count skips the comparison for that bill. Otherwise the applicant and recorded
		// counts must be equal; for example, 5 applied with 3 recorded adds a mismatch line.
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if (infovo.getApply_persons().intValue() == 0) {
				error += "采集流水号: " + infovo.getSerial_no()
						+ " 的 [申请人数] 不能为 0 ! \n";
				continue;
			}
			if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				error += "采集流水号: " + infovo.getSerial_no()
						+ " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
			}
		}
		if (!error.equals("")) {
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}

	public boolean beforeCommit() {
		// The service judges the number of selected rows. Any non-empty message blocks the commit
		// before the count comparison runs.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String operCountInfo = identifyinfoAlter.getOperCount(i);
		if (!operCountInfo.equals("")) {
			show_MSG_DLG(operCountInfo);
			return false;
		}

		return isCompare();
	}

	public boolean beforeReport() {
		// Same gate as beforeCommit, applied to reporting.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String operCountInfo = identifyinfoAlter.getOperCount(i);
		if (!operCountInfo.equals("")) {
			show_MSG_DLG(operCountInfo);
			return false;
		}
		return isCompare();
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		this.getBillForm().commit();
		// 保存校验
		String warnInfo = "";
		String identity_type = ((Identity_typeRefVO) this.getBillForm()
				.getValue("pk_identity_type")).getName();
		String identity_no = (String) this.getBillForm().getValue(
				"identity_no_sub");
		PersonRefVO refvo = (PersonRefVO) this.getBillForm()
				.getValue("pk_person");
		boolean typeflag = false;
		// 身份证验证
		if ("身份证".equals(identity_type)) {
			// Only for the type named 身份证: the entered number is uppercased and normalized to 17
			// characters. The service then returns stored records for the group org and type to
			// compare against.
			String identityNO17 = PublicCheck
					.converIdNo2Seventeen(identity_no.toUpperCase());
			@SuppressWarnings("rawtypes")
			List person_list = identifyinfoAlter.checkSameIdentityNo(
					(String) this.getClientENV().getValue("group_org"),
					((Identity_typeRefVO) this.getBillForm().getValue(
							"pk_identity_type")).getPk(), identityNO17);
			if (person_list != null && person_list.size() > 0) {
				boolean warnflag = false;
				Map m = null;
				int n = person_list.size();
				String id = null;
				// Each stored TYPE_NO is matched against the entered number across the 15 and 18
				// character forms, and the first match ends the loop. Pairs of equal length are
				// compared directly. Lengths other than 15 or 18 never match.
				for (int i = 0; i < n; i++) {
					// 每一条
					m = (Map) person_list.get(i);
					id = (String) m.get("TYPE_NO");// 原数据
					if (id != null) {
						if (id.length() == 15) {
							if (identity_no.length() == 15) {
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							} else if (identity_no.length() == 18) {
								// 原数据15位转为18位后与新数据比较
								id = PublicCheck.converIdNo2Seventeen(id
										.toUpperCase());
								id = id + PublicCheck.getVerify(id);
								if (id.equalsIgnoreCase(identity_no)) {
									warnflag = true;
									break;
								}
							}
						} else if (id.length() == 18) {
							if (identity_no.length() == 15) {
								// 原数据18位转为15位后与新数据比较
								id = id.substring(0, 6) + id.substring(8, 17);
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							} else if (identity_no.length() == 18) {
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							}
						}
					}
				}
				if (warnflag) {
					warnInfo += "系统中已存在[身份证]号码为 " + identity_no + " 的人员！\n";
				}
			}
		}
		// A found duplicate is only a warning. An answer of 0 from the yes/no dialog lets the save
		// go on; any other answer stops it.
		if (StringUtils.isNotBlank(warnInfo)) {
			if (0 == this.show_YESNO_DLG(warnInfo)) {
				return true;
			} else
				return false;

		} else {
			return true;
		}
	}

	@Override
	public void validate() throws BusinessException {
		Identifyinfo_alterVO iavo = (Identifyinfo_alterVO) this.getBillForm()
				.getFormObject();
		// 用于修改保存时的校验
		if (iavo != null) {
			// Whitespace is stripped from the new name, so 'Li Na' equals a before name 'LiNa'. If
			// name, number and type pk all equal the before values, the save is refused.
			String name_sub = this.getBillForm().getValue("name_sub")
					.toString().replaceAll("\\s", "");
			String id_no = this.getBillForm().getValue("identity_no_sub")
					.toString();
			String id_type = ((Identity_typeRefVO) this.getBillForm().getValue(
					"pk_identity_type")).getPk();
			if (iavo.getName_before().equals(name_sub)
					&& iavo.getIdentity_no_before().equals(id_no)
					&& iavo.getPk_identity_type_before().getPk()
							.equals(id_type)) {
				throw new BusinessException("没有做任何的修改,不需要保存！\n");
			}
		}

		String identity_no = (String) this.getBillForm().getValue(
				"identity_no_sub");
		String identity_type = ((Identity_typeRefVO) this.getBillForm()
				.getValue("pk_identity_type")).getName();
		String pk_group_org = (String) this.getClientENV()
				.getValue("group_org");
		// The checks below append to errorInfo instead of throwing, so one exception reports all
		// of their problems.
		String errorInfo = "";
		// A false result for the new name, type, number and this bill's pk adds the
		// duplicate-in-another-task message.
		boolean isSame = identifyinfoAlter.getSameInfo(
				(String) this.getBillForm().getValue("name_sub"),
				((Identity_typeRefVO) this.getBillForm().getValue(
						"pk_identity_type")).getPk(), identity_no, iavo
						.getPk_identifyinfo_alter());
		if (!isSame) {
			errorInfo = "在其他的任务中,已经存在重复的修改信息!\n";
		}

		boolean typeflag = false;
		// 18位或添加15位身份证号码校验
		if (identity_type.equals("身份证")) {
			errorInfo += PublicCheck.checkErrorId(identity_no, "");
			typeflag = true;

		}

		String name_sub = this.getBillForm().getValue("name_sub").toString()
				.replaceAll("\\p{javaWhitespace}", "");
		String identity_no_sub = this.getBillForm().getValue("identity_no_sub")
				.toString();

		Identity_typeRefVO pk_identity_type = (Identity_typeRefVO) this
				.getBillForm().getValue("pk_identity_type");
		PersonRefVO pk_person = (PersonRefVO) this.getBillForm().getValue(
				"pk_person");

		// The service is given the stripped name, type pk, 17-character number and this person's
		// pk. Only the first returned row is inspected.
		String identityNO17 = PublicCheck
				.converIdNo2Seventeen(identity_no_sub.toUpperCase());
		@SuppressWarnings("rawtypes")
		List person_list = identifyinfoAlter.checkSamePerson(pk_group_org,
				name_sub, pk_identity_type.getPk(), identityNO17,
				pk_person.getPk());
		boolean isSameIdentity_noAndType = true;
		if (person_list != null && person_list.size() > 0) {
			@SuppressWarnings({ "rawtypes" })
			Map permap = (Map) person_list.get(0);
			if (permap != null) {
				String p_name = (String) permap.get("NAME");
				String id = (String) permap.get("TYPE_NO");

				boolean is_show_err = false;
				// For identity cards, an equal TYPE_NO is reported as an existing number and
				// clears isSameIdentity_noAndType, which skips the cross-task number check.
				// Otherwise a row with equal name and number adds a message naming its ORG_NAME.
				if (typeflag && id != null && id.equals(identity_no_sub)) {
					is_show_err = true;
					isSameIdentity_noAndType = false;
					errorInfo += "系统中已存在[身份证]号码为 " + identity_no + " 的人员！\n";
				}
				if (!is_show_err && p_name != null && name_sub.equals(p_name)
						&& id != null && id.equals(identity_no_sub)) {
					errorInfo += "[" + permap.get("ORG_NAME")
							+ "] 机构中存在相同的修改后人员信息！\n";
				}
			}
		}

		if (typeflag && isSameIdentity_noAndType) {
			boolean isSameIdentityNoPerson = identifyinfoAlter
					.getSameIdentityNoPerson(((Identity_typeRefVO) this
							.getBillForm().getValue("pk_identity_type"))
							.getPk(), identity_no, iavo
							.getPk_identifyinfo_alter());
			if (!isSameIdentityNoPerson) {
				// Appends to the messages collected so far.
				errorInfo += "在其他的任务中,已经存在重复的[身份证]号码为" + identity_no
						+ "信息!\n";
			}
		}
		if (!errorInfo.equals("")) {
			throw new BusinessException(errorInfo);
		}
	}

	public void onExport() {
		// Exports under the same id 4 that onImport puts into tempNodeMap.
		infoExport("关键信息变更", "4", "IdentifyinfoAlter");
	}

}
