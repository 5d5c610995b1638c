/*
 * Runs a master-detail screen for returned pay-draw records (PayBackVO) and their beneficiary
 * rows, loading and saving through the Pay interface held in the public field pay. init builds the
 * org subquery pk_org_con and uses it to filter the org and person references. setFieldState and
 * afterFieldChanger then adjust editability, reference filters and form values to match draw_type,
 * pk_org and pk_person. Saving first flushes and stops the detail tables, commits the form and
 * runs validate. It then calls pay.savePayEdit for new records or pay.payEdit for existing ones,
 * and beforePayEdit adds a change check and a warning dialog before that. Submission checks
 * back_flag on the selected list rows and sets them to SUBMIT.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

import nc.itf.eprk.Pay;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_avenue;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * 支付领取维护
 */
public class PayEditUI extends BaseMasterDetailUI {

	/** 支付接口Pay **/
	public Pay pay;

	/** 只适用于男性受益人的关系代码 **/
	String[] maleArray = { "02", "05", "06", "08", "10" };
	/** 只适用于女性受益人的关系代码 **/
	String[] femaleArray = { "03", "04", "07", "09", "11" };

	/** 领取方式为"死亡领取"时，要清空的字段 **/
	String[] fields = { "pk_bank", "province", "city", "branch_bank_name", "account_name", "account_code" };

	/** 查询条件:pk_org范围 **/
	String pk_org_con = "";
	/**
	 * 查询条件:人员状态范围
	 **/
	String condState = " person_status in (" + PersonStatus.RETIR_DRAW.getShort() + "," + PersonStatus.RETIR_DRAW_OVER.getShort() + "," + PersonStatus.OUT.getShort() + ","
			+ PersonStatus.DEAD.getShort() + "," + PersonStatus.ABROAD_DRAW.getShort() + ") ";

	/**
	 * Each new master record starts with the bank-transfer draw avenue and an empty beneficiary
	 * set instead of null.
	 */
	public Object newFormObject() {
		PayBackVO vo = new PayBackVO();
		vo.setDraw_avenue(Draw_avenue.BANK_TRANSFER.getShort());
		Set beneficiary_infoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		return vo;
	}

	/**
	 * Builds the initial list filter: back_flag must be BACK or EDITED, and pk_org must belong to
	 * an OrgSub row whose root_org is the client's org. The org value is placed inside single
	 * quotes, so client org X yields "... where ovo.root_org = 'X')".
	 */
	public String getInitWhere() {
		// 查询条件
		StringBuffer wherePart = new StringBuffer();
		String pk_org = getClientENV().getPk_org();
		String condtion = " vo.back_flag in('";
		condtion += Back_flag.BACK.getCode().toString() + "','";
		condtion += Back_flag.EDITED.getCode().toString() + "')";
		condtion += " and vo.pk_org in ( select ovo.pk_org from OrgSub ovo where ovo.root_org = '" + pk_org + "')";
		wherePart.append(condtion);
		return wherePart.toString();
	}

	public String[] getKeyFields() {
		return new String[] { "pk_org" };
	}

	/**
	 * 过滤的列表侧按钮
	 * 
	 * @return String[]
	 */
	protected String[] getFilterListButton() {
		return new String[] { "Query", "Card", "Back", "Sum", "Return", "Addline", "Deleteline", "Import" };
	}

	/**
	 * 过滤的卡片侧按钮
	 * 
	 * @return String[]
	 */
	protected String[] getFilterCardButton() {
		// Unlike the list side, the card side filters out Submit rather than Return.
		return new String[] { "Query", "Card", "Back", "Addline", "Deleteline", "Sum", "Submit", "Import" };
	}

	/**
	 * 根据主表VO创建子表VO
	 * 
	 * @param obj
	 *            MasterVO;
	 * @param index
	 *            Tab页索引,从0开始;
	 * @return Object 创建的子表VO;
	 */
	public Object newChildFormObject(Object obj, int index) {
		// The new row is linked back to the master VO passed in, so obj must be a PayBackVO or the
		// cast fails. index is not read, so every tab gets the same row type.
		Beneficiary_draw_back_VO beneficiary_infoVO = new Beneficiary_draw_back_VO();
		beneficiary_infoVO.setPk_dead_draw((PayBackVO) obj);
		// 设置受益人的顺序，默认为第一顺序
		beneficiary_infoVO.setBeneficiary_order(new Integer(1));
		return beneficiary_infoVO;
	}

	// 通过字段名"pay"取得Business实例
	@Override
	public BaseBusiness getBusinessProxy() {
		// getField only finds public fields, so the field must stay public and keep the name pay.
		// Any reflection failure is rethrown as a RuntimeException.
		String businessName = "pay";
		try {
			return (BaseBusiness) this.getClass().getField(businessName).get(this);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reapplies editability from the current form values, so it must run again after any of
	 * pk_bank, draw_type, pk_org or the new/edit state changes.
	 */
	@Override
	public void setFieldState() {
		// 开户银行为"其他"时，其他开户银行可编辑
		UIRefPane bankRef = ((UIRefPane) getBillForm().getFormComponent("pk_bank"));
		// Matches the bank by its display name "其他". Any other bank clears other_account_bank as
		// well as locking it, so switching away discards the typed value.
		if ("其他".equals(bankRef.getRefName())) {
			getBillForm().setFieldEditable("other_account_bank", true);
		} else {
			getBillForm().setValue("other_account_bank", null);
			getBillForm().setFieldEditable("other_account_bank", false);
		}
		// 领取方式为"死亡领取"时，死亡日期可编辑
		// 收款信息均不可编辑
		String drawType = (String) getBillForm().getValue("draw_type");
		// For the death draw type the payment fields listed in fields are locked and dead_date
		// opens. For any other type, including null, it is the reverse.
		if (drawType != null && Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			for (int i = 0; i < fields.length; i++) {
				getBillForm().setFieldEditable(fields[i], false);
			}
			getBillForm().setFieldEditable("dead_date", true);
		} else {
			for (int i = 0; i < fields.length; i++) {
				getBillForm().setFieldEditable(fields[i], true);
			}
			getBillForm().setFieldEditable("dead_date", false);
		}
		// 领取方式为"死亡领取"时，表体按钮可见，否则隐藏并清空表体
		if (Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			java.util.List buttons = this.getBillForm().getCardBodyPanel().getTopButtons();
			for (int i = 0; i < buttons.size(); i++) {
				JButton button = (JButton) buttons.get(i);
				button.setVisible(true);
			}
		} else {
			java.util.List buttons = this.getBillForm().getCardBodyPanel().getTopButtons();
			for (int i = 0; i < buttons.size(); i++) {
				JButton button = (JButton) buttons.get(i);
				button.setVisible(false);
			}
			this.getBillForm().clearAllChildTable();
		}
		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		// With no org chosen, the person reference falls back to the orgs in pk_org_con plus the
		// status filter. pk_org_con is filled in init.
		if (org == null) {
			// pk_org为空时，员工参照特殊处理
			UIRefPane personRef = ((UIRefPane) getBillForm().getFormComponent("pk_person"));
			personRef.getRefModel().addWherePart("pk_org in (" + pk_org_con + ") and " + condState);
		}
		// Org, person and draw type can be chosen only while creating; an existing record keeps
		// them fixed.
		if (this.isCreatingNew()) {
			// 新增时，组织、员工和领取方式可编辑
			getBillForm().setFieldEditable("pk_org", true);
			getBillForm().setFieldEditable("pk_person", true);
			getBillForm().setFieldEditable("draw_type", true);
		} else {
			getBillForm().setFieldEditable("pk_org", false);
			getBillForm().setFieldEditable("pk_person", false);
			getBillForm().setFieldEditable("draw_type", false);
		}
	}

	/**
	 * 与已保存的数据比较，收款信息、死亡日期或受益人有变动时返回true,否则返回false
	 * 
	 * @param newvo
	 *            当前界面上的vo
	 * @return
	 */
	private boolean isChanged(PayBackVO newvo) {
		// Reloads the saved record by pk_ram_draw. The branch is picked by the saved draw_type,
		// not the form's. For a saved non-death record, a difference in bank pk, other bank,
		// province, city, branch, account code or account name returns true. For a death record
		// only dead_date is compared.
		PayBackVO oldvo = (PayBackVO) pay.load(PayBackVO.class, newvo.getPk_ram_draw());
		// 如果领取方式为死亡领取，比较死亡日期
		// 否则比较，收款银行信息，是否有改变
		if (!Draw_type.DEAD_DRAW.getCode().toString().equals(oldvo.getDraw_type())) {
			if (isChanged(oldvo.getPk_bank().getPk(), newvo.getPk_bank().getPk()) || isChanged(oldvo.getOther_account_bank(), newvo.getOther_account_bank())
					|| isChanged(oldvo.getProvince(), newvo.getProvince()) || isChanged(oldvo.getCity(), newvo.getCity())
					|| isChanged(oldvo.getBranch_bank_name(), newvo.getBranch_bank_name()) || isChanged(oldvo.getAccount_code(), newvo.getAccount_code())
					|| isChanged(oldvo.getAccount_name(), newvo.getAccount_name())) {
				return true;
			}
		} else {
			if (isChanged(oldvo.getDead_date(), newvo.getDead_date())) {
				return true;
			}
		}
		// 受益人数量不同，即有增删
		if (oldvo.getBeneficiary_infoset().size() != newvo.getBeneficiary_infoset().size()) {
			return true;
		} else {
			// 数量相等，除了存在增加删除的情况,还存在修改的情况。
			Set oldBenes = oldvo.getBeneficiary_infoset();
			Set newBenes = newvo.getBeneficiary_infoset();
			// Only public fields of Beneficiary_draw_back_VO take part in the field-by-field
			// comparison.
			Field[] fields = Beneficiary_draw_back_VO.class.getFields();
			// 逐个比较受益人
			for (Iterator newIterator = newBenes.iterator(); newIterator.hasNext();) {
				Beneficiary_draw_back_VO newBene = (Beneficiary_draw_back_VO) newIterator.next();
				Beneficiary_draw_back_VO oldBene = null;
				for (Iterator oldIterator = oldBenes.iterator(); oldIterator.hasNext();) {
					Beneficiary_draw_back_VO temp = (Beneficiary_draw_back_VO) oldIterator.next();
					// 两者id相同。
					if (newBene.getPk_beneficiary_info() != null && newBene.getPk_beneficiary_info().equals(temp.getPk_beneficiary_info())) {
						oldBene = temp;
						break;
					}
				}
				// 如果不存在旧的受益人，即新增
				if (oldBene == null) {
					return true;
				} else {
					// 逐个比较公共字段，跳过指向主表VO的字段
					for (int i = 0; i < fields.length; i++) {
						try {
							// The field typed PayBackVO points back to the master and is skipped;
							// comparing it would compare whole master objects.
							if (fields[i].getType().equals(PayBackVO.class)) {
								continue;
							}
							Object newVal = fields[i].get(newBene);
							Object oldVal = fields[i].get(oldBene);
							// 当新字段值不为空时
							if (newVal != null) {
								if (!newVal.equals(oldVal)) {
									return true;
								}
								// 当新字段值为空时，旧字段值不为空时。
							} else {
								if (oldVal != null) {
									if (!oldVal.equals(newVal)) {
										return true;
									}
								}
							}
						} catch (IllegalArgumentException e) {
							// A reflection failure is printed and only that field is skipped; the
							// comparison goes on with the next field.
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Null-tolerant inequality. (null, null) gives false, ("a", null) gives true through the first
	 * check, (null, "a") gives true through the second, and ("a", "a") gives false.
	 */
	private boolean isChanged(String one, String two) {
		boolean flag = false;
		String temp;
		// 任一方不为空且与另一方不等时，即判断为"有变动"。
		if ((temp = one) != null) {
			if (!temp.equals(two)) {
				flag = true;
			}
		}
		if ((temp = two) != null) {
			if (!temp.equals(one)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 支付领取维护操作中，保存提交之前，做有否修改及新增的校验。
	 * 
	 * @return boolean true:继续提交操作false:取消提交操作
	 */
	public boolean beforePayEdit() {
		// 是否为新增保存
		if (this.isCreatingNew()) {
			// New records go straight to beforeSave, which returns true, so they skip the change
			// check and the warnings.
			return beforeSave();
		}
		// 结束表体编辑
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			// flush and stopEdit push edits still open in cells into the table models before the
			// form is committed.
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();
		}
		PayBackVO vo = (PayBackVO) getBillForm().getFormObject();
		getBillForm().commit();
		// 校验各个字段的填写是否合法
		this.validate();
		// 表体中有下拉框,获取值之前先提交，否则获取的是上一次的值。
		getBillForm().getChildBillTables()[0].commit();
		// An unchanged record only shows a message and returns false, which cancels the operation.
		if (!isChanged(vo)) {
			show_MSG_DLG("该人员信息或该人员的受益人信息没有进行任何修改！");
			return false;
		}
		StringBuffer warnMsg = new StringBuffer();
		// 校验身份证信息，以及户名与姓名是否一致
		Set beneficiarySet = vo.getBeneficiary_infoset();
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			Beneficiary_draw_back_VO[] beneficiaryArray = (Beneficiary_draw_back_VO[]) beneficiarySet.toArray(new Beneficiary_draw_back_VO[0]);
			for (int i = 0; i < beneficiaryArray.length; i++) {
				Beneficiary_draw_back_VO beneVO = beneficiaryArray[i];
				// 身份证提示
				Short beneficiaryGender = beneVO.getBeneficiary_gender();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();
				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				// The ID-versus-gender/birthday warning runs only for this one identity-type key.
				// An empty string from checkWarningId means there is nothing to warn about.
				if ("0001AA1000000000IK7N".equals(id_type)) {
					// 校验身份证号与性别、出生日期是否吻合，返回提示信息，空串为无误。
					String temp = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人的");
					if (!"".equals(temp)) {
						warnMsg.append(temp);
					}
				}
				// 户名与姓名不一致提示
				if (!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())) {
					warnMsg.append("受益人（");
					warnMsg.append(beneVO.getBeneficiary_name());
					warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
				}
			}
		}
		// 户名与姓名不一致提示
		if (vo.getAccount_name() != null && !vo.getPk_person().getName().equals(vo.getAccount_name())) {
			warnMsg.append("[户名]与员工[姓名]不一致！");
		}
		// Warnings do not block on their own: the user sees one yes/no dialog, and only a return
		// of 0 lets the operation proceed.
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			int ret = this.show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证MasterVO和所有SubVOs，验证不通过时应抛出异常
	 * 
	 * @throws BusinessException
	 *             异常
	 */
	@Override
	public void validate() throws BusinessException {
		// Errors collect in errMsg and are thrown together as a single BusinessException, so the
		// user sees every problem at once.
		StringBuffer errMsg = new StringBuffer();
		StringBuffer memo = new StringBuffer();
		PayBackVO vo = (PayBackVO) getBillForm().getFormObject();
		String drawType = vo.getDraw_type();
		// Bank fields are required only when draw_type is non-empty and not death draw. A null or
		// empty draw_type skips them.
		if (drawType != null && !"".equals(drawType) && !Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			if (vo.getPk_bank() == null) {
				errMsg.append("[开户银行]不能为空！\n");
			} else if ("其他".equals(vo.getPk_bank().getName()) && (vo.getOther_account_bank() == null || "".equals(vo.getOther_account_bank()))) {
				errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
			}
			if (vo.getDraw_avenue() == null) {
				errMsg.append("[领款途径]不能为空！\n");
			}
			if (vo.getProvince() == null || "".equals(vo.getProvince().trim())) {
				errMsg.append("[省]不能为空！\n");
			}
			if (vo.getCity() == null || "".equals(vo.getCity().trim())) {
				errMsg.append("[市]不能为空！\n");
			}
			if (vo.getBranch_bank_name() == null || "".equals(vo.getBranch_bank_name().trim())) {
				errMsg.append("[支行名称]不能为空！\n");
			}
			if (vo.getAccount_name() == null || "".equals(vo.getAccount_name().trim())) {
				errMsg.append("[户名]不能为空！\n");
			}
			if (vo.getAccount_code() == null || "".equals(vo.getAccount_code().trim())) {
				errMsg.append("[银行账号]不能为空！\n");
			}
		}
		// The client's work date, not the machine clock, is the upper limit for beneficiary
		// birthdays.
		UFDate sysDate = new UFDate(this.getClientENV().getWorkDate());
		// Death draw requires a non-blank dead_date and at least one beneficiary.
		if (Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			boolean flag = false;
			if (StringUtils.isBlank(vo.getDead_date())) {
				errMsg.append("死亡领取时[死亡日期]不能为空！\n");
			}
			if (vo.getBeneficiary_infoset() == null || vo.getBeneficiary_infoset().size() == 0) {
				errMsg.append("死亡领取时受益人信息不能为空！\n");
			}
		}
		Set beneficiarySet = vo.getBeneficiary_infoset();
		HashMap beneSumMap = new HashMap();
		Set beneSet = new ArraySet();
		Set seqSet = new HashSet();
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			Beneficiary_draw_back_VO[] beneficiaryArray = (Beneficiary_draw_back_VO[]) beneficiarySet.toArray(new Beneficiary_draw_back_VO[0]);
			for (int i = 0; i < beneficiaryArray.length; i++) {
				boolean flag = false;// 关系校验时使用
				Beneficiary_draw_back_VO beneVO = beneficiaryArray[i];
				// 以姓名、证件类型、证件号码判断受益人是否重复
				StringBuffer beneKey = new StringBuffer();
				// The duplicate key joins name, identity-type pk and ID number. For example, "A",
				// type key "K" and number "123" give "AK123". A missing type appends the text
				// "null".
				beneKey.append(beneVO.getBeneficiary_name());
				beneKey.append(beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk());
				beneKey.append(beneVO.getIdentity_no());
				if (beneSet.contains(beneKey.toString())) {
					errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）重复！\n");
				} else {
					beneSet.add(beneKey.toString());
				}
				Short beneficiaryGender = beneVO.getBeneficiary_gender();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();
				String beneficiaryRelation = beneVO.getRelation();
				BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
				// 校验身份证
				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				// The ID format check applies only to this identity-type key. An empty result from
				// checkErrorId means the ID is valid.
				if ("0001AA1000000000IK7N".equals(id_type)) {
					String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人的");
					if (!"".equals(errorInfo)) {
						errMsg.append(errorInfo);
					}
				}
				// 校验出生日期
				UFDate beneBirthday = new UFDate(beneficiaryBirthday);
				if (beneBirthday.after(sysDate)) {
					errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
				}
				// 校验受益人性别和关系是否匹配
				switch (beneficiaryGender) {
				case 1: {
					for (int j = 0; j < this.femaleArray.length; j++) {
						if (femaleArray[j].equals(beneficiaryRelation)) {
							flag = true;
							break;
						}
					}
					if (flag) {
						errMsg.append("受益人（");
						errMsg.append(beneVO.getBeneficiary_name());
						errMsg.append("）[是员工的]关系不正确！\n");
						flag = false;
					}
					break;
				}
				case 2: {
					for (int j = 0; j < this.maleArray.length; j++) {
						if (maleArray[j].equals(beneficiaryRelation)) {
							flag = true;
							break;
						}
					}
					if (flag) {
						errMsg.append("受益人（");
						errMsg.append(beneVO.getBeneficiary_name());
						errMsg.append("）[是员工的]关系不正确！\n");
						flag = false;
					}
					break;
				}
				}
				// 校验受益人份额之和是否为100%。
				if (!seqSet.contains(beneVO.getBeneficiary_order())) {
					// 如果输入为空，默认输入1
					if (beneVO.getBeneficiary_order() == null || beneVO.getBeneficiary_order().equals("")) {
						beneVO.setBeneficiary_order(new Integer(1));
					}
					seqSet.add(beneVO.getBeneficiary_order());
				}
				// Shares are fractions, where 1 means 100%. A share must be greater than 0 and no
				// more than 1; compareTo returning 1 means the share exceeds 1.
				if (beneficiaryPercent != null) {
					if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0 || beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
						errMsg.append("受益人（");
						errMsg.append(beneVO.getBeneficiary_name());
						errMsg.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
					}
					// Sums shares per order, counting only rows that have a share. For example,
					// two order-1 rows with 0.6 and 0.4 leave {1: 1.0}.
					if (beneSumMap.isEmpty()) {
						beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
					} else {
						if (beneSumMap.containsKey(beneVO.getBeneficiary_order())) {
							BigDecimal val = BigDecimal.ZERO;
							val = val.add((BigDecimal) beneSumMap.get(beneVO.getBeneficiary_order()));
							beneSumMap.put(beneVO.getBeneficiary_order(), val.add(beneVO.getBeneficiary_percent()));
						} else {
							beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
						}
					}
				}
				// 校验其他开户银行
				if (beneVO.getPk_bank() != null && "其他".equals(beneVO.getPk_bank().getName())) {
					if ((beneVO.getOther_account_bank() == null) || beneVO.getOther_account_bank().equals("")) {
						errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");
					}
				}
			}
			boolean seqFlag = true;
			// A single distinct order must be 1. With several distinct orders, each non-1 order
			// appends a message; orders {1, 3, 4} append it twice.
			if (seqSet != null && seqSet.size() == 1 && !seqSet.contains(new Integer(1))) {
				errMsg.append("[受益顺序]只能是1！\n");
				seqFlag = false;
			} else if (seqSet != null && seqSet.size() > 1) {
				for (Iterator iterator = seqSet.iterator(); iterator.hasNext();) {
					Integer beneficiary_order = (Integer) iterator.next();
					if (beneficiary_order.intValue() != 1) {
						errMsg.append("[受益顺序]必须都为第一顺序受益人！\n");
						seqFlag = false;
					}
				}
			}
			// The sum check runs only when the orders passed. Keys 1 to size are read, and after
			// the check above the only key is 1. compareTo ignores scale, so 1.0 and 1.00 both
			// pass, while 0.5 + 0.4 fails for order 1.
			if (seqFlag) {
				for (int i = 1; i <= beneSumMap.size(); i++) {
					if (((BigDecimal) beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE) != 0) {
						errMsg.append("[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
					}
				}
			}
		}
		// All collected errors are thrown at once.
		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}
		if (vo.getDraw_type() != null) {
			if (Draw_type.ABROAD_DRAW.getCode().toString().equals(drawType)) {
				if (memo.toString() != null) {
					"".equals(memo.toString());
				}
			}
		}
	}

	/**
	 * 支付领取维护操作调用
	 */
	public void onPayEdit() {
		// New records go through onSave and savePayEdit; existing ones use payEdit.
		if (this.isCreatingNew()) {
			onSave();
			return;
		}
		// 结束表体编辑
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();
		}
		// Same order as onSave: stop cell editing, commit, then validate, so validate sees the
		// committed values. After payEdit the form is refreshed with the result and made
		// read-only.
		getBillForm().commit();
		Object fromObject = this.getBillForm().getFormObject();
		this.validate();
		Object result = pay.payEdit((PayBackVO) fromObject);
		refreshBillObject(result);
		getBillForm().setEditable(false);
	}

	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
		// Reacts only to column index 9 of the first detail table. A bank named "其他" unlocks the
		// other_account_bank editor. Any other bank sets the row's value to an empty string and
		// locks the editor.
		if (table == this.getBillForm().getChildBillTables()[0]) {
			if (col == 9) {
				// 如果该行为"其他" 编辑其他开户银行
				Beneficiary_draw_back_VO vo = (Beneficiary_draw_back_VO) table.getModel().getRow(row);
				UITextField bankText = (UITextField) this.getBillForm().getSubTableComponent(0, "other_account_bank");
				if (vo.getPk_bank() != null && vo.getPk_bank().getName().equals("其他")) {
					bankText.setEditable(true);
				} else {
					vo.setOther_account_bank("");
					bankText.setEditable(false);
				}
			}
		}
	}

	public boolean isViewChildToolsBar() {
		return true; // 显示表体工具栏
	}

	/**
	 * 在当前页签的表体中增行
	 */
	@Override
	public void onAddline() {
		// With no tab component, index 0 is used. The row comes from newChildFormObject, so it is
		// linked to the master and has order 1.
		int index = getBillForm().getTab() == null ? 0 : getBillForm().getTab().getSelectedIndex();
		Object obj = newChildFormObject(this.getBillForm().getFormObject(), index);
		getBillForm().addLine(index, obj);
	}

	/**
	 * 删除当前页签的表体行
	 */
	public void onDeleteline() {
		int index = getBillForm().getTab() == null ? 0 : getBillForm().getTab().getSelectedIndex();
		getBillForm().deleteLine(index);
	}

	/**
	 * 提交前校验
	 * 
	 * @return boolean
	 */
	public boolean beforeSubmit() {
		// Fails when nothing is selected, or when any selected row still has back_flag BACK. Each
		// such row adds the person's name and ID number to the message; rows with any other flag
		// pass.
		boolean flag = true;
		Object[] objs = this.getBillTable().getSelectedObjects();
		if (objs.length > 0) {
			String message = "";
			for (int i = 0; i < objs.length; i++) {
				PayBackVO vo = (PayBackVO) objs[i];
				if (Back_flag.BACK.getCode().toString().equals(vo.getBack_flag())) {
					message += vo.getPk_person().getName() + " " + vo.getPk_person().getIdentity_no() + "\n";
					flag = false;
				}
			}
			if (!flag) {
				this.show_Err_DLG("提交的信息中\n" + message + "没有修改，请修改或重新选择。");
			}
		} else {
			this.show_Err_DLG("请选择支付领取信息！");
			flag = false;
		}
		return flag;
	}

	/**
	 * 提交
	 */
	public void onSubmit() {
		// Nothing happens without a selection. Only a return of 0 from the confirmation updates
		// all selected rows to SUBMIT in one call, and the list is then re-queried.
		Object[] objs = this.getBillTable().getSelectedObjects();
		if (objs.length > 0) {
			int ret = this.show_YESNO_DLG("是否确定提交汇总机构？");
			if (ret != 0) {
				return;
			}
			pay.updateBackFlag(objs, Back_flag.SUBMIT.getCode().toString());
			this.onQuery();
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// The base init runs first, then pk_org_con is built from sub-orgs of the client's root
		// org whose billstatus is BACK. It is used unquoted inside "pk_org in (...)" for both the
		// org and person references.
		super.init();
		// 参照范围，取得有单据的组织
		pk_org_con += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "'";
		// 加上单据状态条件
		pk_org_con += " and sub.billstatus = " + Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in (" + pk_org_con + ")");
		// 员工设定查询条件
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + pk_org_con + ") and " + condState);
	}

	public void afterFieldChanger(String fieldName) {
		// With an org chosen, the person filter narrows to that org. With none, it falls back to
		// pk_org_con and clears the person. A selected person whose pk_org differs from the form's
		// org value is also cleared.
		if (fieldName.equals("pk_org")) {
			// 组织变化时，重新设定员工参照的查询条件
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "' and " + condState);
			} else {
				personRef.getRefModel().addWherePart("pk_org in (" + pk_org_con + ") and " + condState);
				getBillForm().setValue("pk_person", null);
			}
			if (getBillForm().getValue("pk_person") != null && getBillForm().getValue("pk_org") != null) {
				PersonRefVO personRefvo = (PersonRefVO) getBillForm().getValue("pk_person");
				if (!personRefvo.getPk_org().equals(getBillForm().getValue("pk_org"))) {
					getBillForm().setValue("pk_person", null);
				}
			}
		} else if (fieldName.equals("draw_type")) {
			// Switching to death draw clears every payment field in fields. Other draw types leave
			// those values as they are.
			if (getBillForm().getValue("draw_type") != null && Draw_type.DEAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type").toString())) {
				for (int i = 0; i < fields.length; i++) {
					getBillForm().setValue(fields[i], null);
				}
			} else {
				return;
			}
		} else if (fieldName.equals("pk_person")) {
			// Choosing a person fills the org if it is empty, then looks for an existing eprk_draw
			// row for that person. If one exists, the first row's pk loads that record into the
			// form and the screen switches to edit mode.
			if (getBillForm().getValue("pk_person") != null) {
				PersonRefVO personRef = (PersonRefVO) getBillForm().getValue("pk_person");
				if (getBillForm().getValue("pk_org") == null) {
					getBillForm().setValue("pk_org", personRef.getPk_org());
				}
				String pk_person = personRef.getPk();
				String sql = "select t.pk_draw pk from eprk_draw t where t.pk_person='" + pk_person + "' ";
				List rl = pay.jdbcQuery(sql);
				if (rl != null && rl.size() > 0) {
					String pk = (String) ((Map) rl.get(0)).get("pk");
					PayBackVO vo = (PayBackVO) pay.load(PayBackVO.class, pk);
					getBillForm().setFormObject(vo);
					// 设置为修改状态
					setCreatingNew(false);
					getBillForm().setEditable(true);
				}
			}
		}
	}

	/**
	 * Hook for new-record saves; beforePayEdit returns its result directly.
	 */
	public boolean beforeSave() {
		return true;
	}

	/**
	 * 保存
	 */
	public void onSave() {
		// Same flush, commit and validate order as onPayEdit, but it calls savePayEdit and leaves
		// the form's editability unchanged.
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();
		}
		getBillForm().commit();
		PayBackVO vo = (PayBackVO) this.getBillForm().getFormObject();
		this.validate();
		Object result = pay.savePayEdit(vo);
		refreshBillObject(result);
	}
}
