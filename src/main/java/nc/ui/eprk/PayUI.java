/*
 * Drives a master-detail editing screen for pay-draw bills. The master record is a PayVO, child
 * table 0 holds belong-proportion rows and child table 1 holds beneficiary rows. init builds a
 * sub-organisation SQL subquery in condtion, which limits the org and person lookups.
 * afterFieldChanger reacts to edits of person, org, draw type, vest mode, draw mode and draw
 * frequency: it clears dependent fields, rebuilds child rows through the pay, ramDraw and deadDraw
 * services, and narrows the person lookup, keeping the status filter it chose in condState.
 * setFieldState recomputes which fields can be edited from the current values. validate gathers
 * blocking errors into one BusinessException. beforeSave gathers warnings that the user can
 * accept. beforeCommit and beforeReport check the selected info bills.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.Pay;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_drawVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_freq;
import nc.vo.eprk.enumtype.Draw_mode;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.FirstDrawFlag;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 *支付领取   操作类
 */
public class PayUI extends BaseMasterDetailUI {

	/**
	 * Services used for business settings, the mutex check, duplicate-person lookup, account
	 * lists, vest-percent calculation and beneficiary queries. Nothing in this class assigns these
	 * fields, so they must be set before afterFieldChanger, beforeCommit, beforeReport or
	 * beforeSave runs.
	 */
	public Pay pay;
	public RamDraw ramDraw;
	public DeadDraw deadDraw;
	
	/**
	 * Holds the person last loaded when pk_person changed. The pk_org branch compares this
	 * person's org with the newly chosen org. It starts as an empty PersonVO, so getPk_org() can
	 * be called on it before any person has been chosen.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Empty until init appends the sub-organisation subquery. Every org and person lookup filter
	 * wraps it inside "pk_org in (...)", so those filters only make sense after init has run.
	 */
	String condtion = "";
	/**
	 * Status filter chosen by the last draw_type change. When pk_org changes it is appended to the
	 * org filter with " and ". An empty value adds no status condition.
	 */
	String condState = ""; 
	/**
	 * Relation codes checked in validate against a beneficiary's relation, one array for each
	 * gender value.
	 */
	String[] maleArray = { "02", "05", "06", "08", "10" };
	String[] femaleArray = { "03", "04", "07", "09", "11" };
	/**
	 * Fields cleared through clearField when the person is cleared. pk_org is listed, but
	 * clearField skips it, so the org stays selected.
	 */
	String[] fields = { "pk_org", "pk_person", "draw_avenue", "pk_bank",
			"province", "city", "branch_bank_name", "account_name",
			"account_code" };
	String[] deadfields = { "dead_date", "proposer_name", "proposer_id_type",
			"proposer_id_no", "proposer_address", "proposer_post",
			"proposer_phone" };
	/**
	 * A new bill starts with NORMAL bill status and INIT data status, and both child collections
	 * are empty ArraySets. Later code calls getBelong_proportion().clear(), add() and size()
	 * directly, and that works on a fresh bill only because these sets are never null here.
	 */
	public Object newFormObject() {
		PayVO vo = new PayVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		Set belongProportionSet = new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		Set beneficiary_infoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		return vo;
	}

	/**
	 * Builds an empty child row for the given table. A table 0 row is linked to the parent through
	 * source_bill, taken from getPk_ram_draw(). A table 1 row is linked by setting the parent
	 * PayVO as its pk_dead_draw. Any other index returns null.
	 */
	public Object newChildFormObject(Object obj, int index) {
		switch (index) {
		case 0:
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO.setSource_bill(((PayVO) obj).getPk_ram_draw());
			return belongProportionVO;
		case 1:
			Beneficiary_drawVO beneficiary_infoVO = new Beneficiary_drawVO();
			beneficiary_infoVO.setPk_dead_draw((PayVO) obj);
			return beneficiary_infoVO;
		}
		return null;
	}

	public void afterAdd() {

	}

	/**
	 * Declares draw type, person and org as the bill's key fields.
	 */
	public String[] getKeyFields() {
		return new String[] { "draw_type", "pk_person", "pk_org" };
	}
	
	// 信息单导入 
	public void onImport() {
		// The node map may still be null on the first import, so it is created here. Id "26" is
		// the same id that onExport passes to infoExport.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();}
		tempNodeMap.put("id", "26");
		// The import UI is bound to the current info bill through its primary key. After
		// showBillUI, the list is re-queried and the info bill is reloaded from infoManage, so the
		// screen shows what the import changed.
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(
				Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	@Override
	public void init() {
		// super.init() runs first so the form components exist before they are looked up and
		// filtered below.
		super.init();
		// Builds a subquery selecting pk_org from eprk_v_suborg where root_org is the client's org
		// and billstatus equals BACK's short value. It is used as "pk_org in (<subquery>)". It is
		// appended with +=, so it relies on condtion still being empty at this point.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ getClientENV().getPk_org()
				+ "' and sub.billstatus = "
				+ Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_person");
		personRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") ");
		JComboBox drawTypeComboBox = (JComboBox) getBillForm()
				.getFormComponent("draw_type");
		// The draw type combo offers only these four codes: one-off retirement, multi-period
		// retirement, abroad and death.
		ComboBoxUtil.setItems(drawTypeComboBox, new Object[] {
				Draw_type.RETIRE_ONE_DRAW.getCode().toString(),
				Draw_type.RETIRE_MANY_DRAW.getCode().toString(),
				Draw_type.ABROAD_DRAW.getCode().toString(),
				Draw_type.DEAD_DRAW.getCode().toString() });
		// The beneficiary table's other-bank editor starts read-only. childTableValueChanged
		// unlocks it only when a row's bank is named "其他".
		UITextField otherAccBank = (UITextField) getBillForm()
				.getSubTableComponent(1, "other_account_bank");
		otherAccBank.setEditable(false);
	}

	public void afterFieldChanger(String fieldName) {
		// The business settings for the current org are fetched on every field change. Their
		// pay-assign-belong-rate flag decides whether missing vest rules block the vest-mode
		// branches below.
		Business_setVO businessSetVO = pay.getBusinessSet(getClientENV()
				.getCurOrg().getPk());
		boolean Is_pay_assign_belong_rate = businessSetVO
				.getIs_pay_assign_belong_rate();
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk();
				// Loads the full PersonVO into fromvo. If no org was chosen yet, the person's org
				// fills it, which the account lookups below need.
				fromvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);
				if (getBillForm().getValue("pk_org") == null) {
					getBillForm().setValue("pk_org", fromvo.getPk_org());
				}
				// 互斥校验
				String error = "";
				// checkMutex returns a message. A non-empty message rejects the person: the
				// message is shown, pk_person is cleared, and return skips every later step for
				// this change.
				error = pay.checkMutex(((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk());
				if (!error.equals("") && error != null) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}
				// Belong-proportion rows are kept only for the abroad draw type. Other types clear
				// and lock table 0 in the else branch.
				if (Draw_type.ABROAD_DRAW.getCode().toString().equals(
						getBillForm().getValue("draw_type"))) {
					Map vestMap = new HashMap();
					// With no vest mode chosen, the proportion table is emptied and locked.
					if (getBillForm().getValue("vest_mode") == null) {
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0]
								.setEditable(false);
					} else if (Vest_mode.PLAN_ROLE.getShort().equals(
							getBillForm().getValue("vest_mode"))) {
						// Under PLAN_ROLE, a bill with no rows is first seeded with one row per
						// account type that ramDraw.getAccount returns for the form's org, each
						// with a null rate. The rows then go to calculateVestPercent, which
						// returns a map keyed by account code.
						PayVO drawvo = (PayVO) getBillForm().getFormObject();
						if (drawvo.getBelong_proportion() == null
								|| drawvo.getBelong_proportion().size() == 0) {
							List accountList = ramDraw.getAccount(getBillForm()
									.getValue("pk_org").toString());
							for (int i = 0; i < accountList.size(); i++) {
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype((AccounttypeRefVO) accountList
										.get(i));
								vo.setPk_person((PersonRefVO) getBillForm()
										.getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject()
										.getPk_businesstype().toString());
								vo.setBelong_rate(null);
								drawvo.getBelong_proportion().add(vo);
							}
						}
						Set child = drawvo.getBelong_proportion();
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child
								.toArray(new Belong_proportionVO[0]);
						// Falls back to the current client org when the form has no org.
						String pk_org = getClientENV().getCurOrg().getPk();
						if (getBillForm().getValue("pk_org") != null) {
							pk_org = getBillForm().getValue("pk_org")
									.toString();
						}
						vestMap = ramDraw.calculateVestPercent(vos, pk_org);
						// When the business flag is on, every returned row with a null method adds
						// its account code plus "、". The last separator is then removed, so codes
						// A and B give "A、B". Any such code clears the vest mode, table 0 and the
						// form's set, then returns.
						if (Is_pay_assign_belong_rate) {
							if (vestMap.size() != 0) {
								String err = "";
								Iterator iterator = vestMap.keySet().iterator();
								while (iterator.hasNext()) {
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO) vestMap
											.get(code);
									if (bvo != null && bvo.getMethod() == null) {
										err += code + "、";
									}
								}
								if (!err.equals("")) {
									err = err.substring(0, err.length() - 1);
									show_MSG_DLG(err
											+ "账户尚未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);
									getBillForm().getChildBillTables()[0]
											.clear();
									((PayVO) getBillForm().getFormObject())
											.getBelong_proportion().clear();
									return;
								}
							} else {
								// An empty map only shows the message and clears vest_mode. It
								// does not return, so the lines below replace the table with the
								// empty map's values.
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode", null);
							}
						}
						// The table and the bill's belong set are both replaced with the same map
						// values, so what is shown matches what is saved.
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap
								.values());
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(vestMap.values());
					} else if (Vest_mode.BILL.getShort().equals(
							getBillForm().getValue("vest_mode"))) {
						// Under BILL mode, a fresh row with a null rate is built for each account
						// type, keyed by account code, so two entries with the same code become
						// one row. The table is made editable so the rates can be typed in.
						List accList = ramDraw.getAccount(getBillForm()
								.getValue("pk_org").toString());
						for (int i = 0; i < accList.size(); i++) {
							AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
									.get(i);
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype((AccounttypeRefVO) accRefVO);
							vo.setPk_person((PersonRefVO) getBillForm()
									.getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject()
									.getPk_businesstype().toString());
							vo.setBelong_rate(null);
							vestMap.put(accRefVO.getCode(), vo);
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap
								.values());
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(vestMap.values());
					}
				} else {
					// For any non-abroad draw type, the proportion rows are dropped from both the
					// table and the bill, and the table is locked.
					getBillForm().getChildBillTables()[0].clear();
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().clear();
					getBillForm().getChildBillTables()[0].setEditable(false);
				}
				if (Draw_type.DEAD_DRAW.getCode().toString().equals(
						getBillForm().getValue("draw_type"))) {
					// For death draws, the person's beneficiaries are loaded with an HQL string,
					// and only those with sequence 1 are copied into new beneficiary rows linked
					// to this bill.
					List beneficiaryset = deadDraw
							.query("from BeneficiaryVO where pk_person ='"
									+ pk_person + "'");
					PayVO dvo = (PayVO) getBillForm().getFormObject();
					Set myset = new ArraySet();
					Iterator it = beneficiaryset.iterator();
					while (it.hasNext()) {
						BeneficiaryVO vo = (BeneficiaryVO) it.next();
						if (vo.getSequence().intValue() == 1) {
							Beneficiary_drawVO bvo = new Beneficiary_drawVO();
							bvo.setBeneficiary_name(vo.getName());
							bvo.setBeneficiary_gender(vo.getGender());
							// An identity type whose name is "无证件" is stored as null, so no
							// identity type is carried over for such a beneficiary.
							if("无证件".equals(vo.getPk_identity_type().getName()))
								bvo.setPk_identity_type(null);
							else
							    bvo.setPk_identity_type(vo.getPk_identity_type());
							bvo.setIdentity_no(vo.getIdentity_no());
							bvo.setBirthday(vo.getBirthday());
							bvo.setRelation(vo.getRelation());
							bvo.setBeneficiary_order(vo.getSequence());
							bvo.setBeneficiary_percent(vo.getPercent());
							bvo.setPk_dead_draw(dvo);
							myset.add(bvo);
						}
					}
					// The new set replaces the whole beneficiary collection, so any rows entered
					// by hand before this change are dropped.
					dvo.setBeneficiary_infoset(myset);
					getBillForm().getChildBillTables()[1].clear();
					getBillForm().getChildBillTables()[1].addAll(myset);
				}
				// getPersonByNameId returns persons keyed by primary key that share the chosen
				// person's name and identity number. More than one entry means other records
				// exist, and a warning then lists their org names.
				Map personMap = pay.getPersonByNameId(fromvo.getName(), fromvo
						.getIdentity_no());
				if (personMap != null && personMap.size() > 1) {
					StringBuffer warnMsg = new StringBuffer();
					Iterator iterator = personMap.keySet().iterator();
					while (iterator.hasNext()) {
						String pkperson = (String) iterator.next();
						if (pkperson != null
								&& !pkperson.equals(fromvo.getPrimaryKey())) {
							PersonVO pvo = (PersonVO) personMap.get(pkperson);
							// Org names are deduplicated: each entry starts with "[", so a name
							// already present is found at index 1 or later, and a missing name
							// gives -1. Persons in orgs X, X and Y produce "[X]、[Y]" once the
							// trailing separator is cut.
							if (warnMsg.toString().indexOf(
									(pvo.getPk_org().getName())) <= 0) {
								warnMsg.append("["
										+ pvo.getPk_org().getName() + "]、");
							}
						}
					}
					if (warnMsg != null && !warnMsg.toString().equals("")) {
						String warn = warnMsg.toString();
						warn = warn.substring(0, warn.length() - 1);
						warn += "下存在相同的姓名为["
								+ fromvo.getName()
								+ "]证件号码为["
								+ fromvo.getIdentity_no() + "]的人员！";
						// Any answer other than 0 from the yes/no dialog clears the person and
						// stops further handling.
						int ret = show_YESNO_DLG(warn.toString());
						if (ret != 0) {
							getBillForm().setValue("pk_person", null);
							return;
						}
					}
				}
			} else {
				// Clearing the person clears the bank fields (but not pk_org) and every child
				// table.
				clearField(fields);
				getBillForm().clearAllChildTable();
			}
		}
		// When an org is chosen, the person lookup is limited to that org plus the status filter
		// from the last draw_type change. Clearing the org returns the lookup to the whole
		// sub-organisation set and clears the person.
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '" + getBillForm().getValue("pk_org")
								+ "'" + ("".equals(condState) ? "" : " and " + condState));
			} else {
				personRef.getRefModel().addWherePart(
						"pk_org in (" + condtion + ")" + ("".equals(condState) ? "" : " and " + condState));
				getBillForm().setValue("pk_person", null);
			}
			// If the previously loaded person belongs to a different org than the one now in the
			// form, the person is cleared. A cleared org counts as "" and so always differs.
			if (fromvo.getPk_org() != null && fromvo.getPk_org() != null) {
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
		// A null draw type returns at once and leaves every other field as it is.
		if (fieldName.equals("draw_type")) {
			if (getBillForm().getValue("draw_type") == null) {
				return;
			}
			// Each draw type sets its own person lookup filter and remembers the matching status
			// part in condState for later org changes. Add/delete-line buttons on the beneficiary
			// table are shown only for death draws, and the beneficiary table is emptied for every
			// type.
			if (getBillForm().getValue("draw_type").equals(
					Draw_type.BAT_DRAW.getCode().toString())) {
				String where = "pk_org in (" + condtion + ") "
						+ "and person_status in ('"
						+ PersonStatus.RETIR_DRAW.getShortCode()
						+ "') and billstatus in ( "
						+ Billstatus.BACK.getShort() + ")  ";
				condState = "person_status in ('"
					+ PersonStatus.RETIR_DRAW.getShortCode()
					+ "') and billstatus in ( "
					+ Billstatus.BACK.getShort() + ") ";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
						"pk_person");
				personRef.getRefModel().addWherePart(where);
				getBillForm().getAddLineButtons()[1].setVisible(false);
				getBillForm().getDelLineButtons()[1].setVisible(false);
				getBillForm().getChildBillTables()[1].clear();
			} else if (getBillForm().getValue("draw_type").equals(
					Draw_type.DEAD_DRAW.getCode().toString())) {
				String where = "pk_org in (" + condtion + ")  "
						+ "and person_status in ('"
						+ PersonStatus.EFFECT.getCode() + "','"
						+ PersonStatus.PLAN_KEEP.getCode() + "','"
						+ PersonStatus.RETIR_DRAW.getCode() + "') "
						+ "and billstatus in ('"
						+ Billstatus.BACK.getShortCode() + "')";
				condState = "person_status in ('"
					+ PersonStatus.RETIR_DRAW.getShortCode() + "','"
					+ PersonStatus.EFFECT.getCode()+"','"
					+ PersonStatus.PLAN_KEEP.getCode()
					+ "') and billstatus in ( "
					+ Billstatus.BACK.getShort() + ") ";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
						"pk_person");
				personRef.getRefModel().addWherePart(where);
				getBillForm().getAddLineButtons()[1].setVisible(true);
				getBillForm().getDelLineButtons()[1].setVisible(true);
				getBillForm().getChildBillTables()[1].clear();
			} else {
				String where = "pk_org in (" + condtion + ") "
						+ "and person_status in ('"
						+ PersonStatus.EFFECT.getShortCode() + "','"
						+ PersonStatus.PLAN_KEEP.getShortCode()
						+ "') and billstatus in ( " + Billstatus.BACK.getShort()
						+ ")";
				condState = "person_status in ('"
					+ PersonStatus.EFFECT.getShortCode() + "','"
					+ PersonStatus.PLAN_KEEP.getShortCode()
					+ "') and billstatus in ( " + Billstatus.BACK.getShort()
					+ ")";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
						"pk_person");
				personRef.getRefModel().addWherePart(where);
				getBillForm().getAddLineButtons()[1].setVisible(false);
				getBillForm().getDelLineButtons()[1].setVisible(false);
				getBillForm().getChildBillTables()[1].clear();
			}
			// Changing the draw type resets person, org and memo, so the user must pick them again
			// under the new filter.
			getBillForm().setValue("pk_person", null);
			getBillForm().setValue("pk_org", null);
			getBillForm().setValue("memo", null);
			// Installment fields only apply to the multi-period retirement type, so every other
			// type clears them.
			if (!getBillForm().getValue("draw_type").equals(
					Draw_type.RETIRE_MANY_DRAW.getCode().toString())) {
				getBillForm().setValue("draw_mode", null);
				getBillForm().setValue("draw_freq", null);
				getBillForm().setValue("fix_draw_num", null);
				getBillForm().setValue("first_draw_flag", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("once_draw_sum", null);
				getBillForm().setValue("draw_month", null);
				getBillForm().setValue("draw_day", null);
			}
			// 死亡领取方式
			if (getBillForm().getValue("draw_type").equals(
					Draw_type.DEAD_DRAW.getCode().toString())) {
				getBillForm().setValue("pk_bank", null);
				getBillForm().setValue("province", null);
				getBillForm().setValue("city", null);
				getBillForm().setValue("branch_bank_name", null);
				getBillForm().setValue("account_name", null);
				getBillForm().setValue("account_code", null);
				getBillForm().setValue("draw_avenue", null);
				getBillForm().setValue("other_account_bank", null);
				getBillForm().setValue("vest_mode", null);
			}
			// Repeats the vest-mode handling of the pk_person branch. Here vest_mode is compared
			// through getCode().toString() against the value's string, not through getShort().
			if (getBillForm().getValue("pk_person") != null) {
				if (Draw_type.ABROAD_DRAW.getCode().toString().equals(
						getBillForm().getValue("draw_type"))) {
					Map vestMap = new HashMap();
					if (getBillForm().getValue("vest_mode") == null) {
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0]
								.setEditable(false);
					} else if (Vest_mode.PLAN_ROLE.getCode().toString()
							.equals(getBillForm().getValue("vest_mode")
									.toString())) {
						PayVO drawvo = (PayVO) getBillForm().getFormObject();
						if (drawvo.getBelong_proportion() == null
								|| drawvo.getBelong_proportion().size() == 0) {
							List accountList = ramDraw.getAccount(getBillForm()
									.getValue("pk_org").toString());
							for (int i = 0; i < accountList.size(); i++) {
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype((AccounttypeRefVO) accountList
										.get(i));
								vo.setPk_person((PersonRefVO) getBillForm()
										.getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject()
										.getPk_businesstype().toString());
								vo.setBelong_rate(null);
								drawvo.getBelong_proportion().add(vo);
							}
						}
						Set child = drawvo.getBelong_proportion();
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child
								.toArray(new Belong_proportionVO[0]);
						String pk_org = getClientENV().getCurOrg().getPk();
						if (getBillForm().getValue("pk_org") != null) {
							pk_org = getBillForm().getValue("pk_org")
									.toString();
						}
						vestMap = ramDraw.calculateVestPercent(vos, pk_org);
						if (Is_pay_assign_belong_rate) {
							if (vestMap.size() != 0) {
								String err = "";
								Iterator iterator = vestMap.keySet().iterator();
								while (iterator.hasNext()) {
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO) vestMap
											.get(code);
									if (bvo != null && bvo.getMethod() == null) {
										err += code + "、";
									}
								}
								if (!err.equals("")) {
									err = err.substring(0, err.length() - 1);
									show_MSG_DLG(err
											+ "账户尚未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);
									getBillForm().getChildBillTables()[0]
											.clear();
									((PayVO) getBillForm().getFormObject())
											.getBelong_proportion().clear();
									return;
								}
							} else {
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode", null);
							}
						}
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap
								.values());
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(vestMap.values());
					} else if (Vest_mode.BILL.getCode().toString().equals(
							getBillForm().getValue("vest_mode").toString())) {
						List accList = ramDraw.getAccount(getBillForm()
								.getValue("pk_org").toString());
						for (int i = 0; i < accList.size(); i++) {
							AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
									.get(i);
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype((AccounttypeRefVO) accRefVO);
							vo.setPk_person((PersonRefVO) getBillForm()
									.getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject()
									.getPk_businesstype().toString());
							vo.setBelong_rate(null);
							vestMap.put(accRefVO.getCode(), vo);
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap
								.values());
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(vestMap.values());
					}
				} else {
					getBillForm().getChildBillTables()[0].clear();
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().clear();
					getBillForm().getChildBillTables()[0].setEditable(false);
				}
			} else {
				getBillForm().getChildBillTables()[0].clear();
				((PayVO) getBillForm().getFormObject()).getBelong_proportion()
						.clear();
			}
		}
		// Handles a change of vest mode for a chosen person. A null mode clears table 0 and leaves
		// it editable, unlike the other branches, which lock it.
		if (fieldName.equals("vest_mode")) {
			if (getBillForm().getValue("pk_person") != null) {
				Map vestMap = new HashMap();
				if (getBillForm().getValue("vest_mode") == null) {
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0].setEditable(true);
				} else if (Vest_mode.PLAN_ROLE.getCode().toString().equals(
						getBillForm().getValue("vest_mode").toString())) {
					PayVO drawvo = (PayVO) getBillForm().getFormObject();
					if (drawvo.getBelong_proportion() == null
							|| drawvo.getBelong_proportion().size() == 0) {
						List accountList = ramDraw.getAccount(getBillForm()
								.getValue("pk_org").toString());
						for (int i = 0; i < accountList.size(); i++) {
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype((AccounttypeRefVO) accountList
									.get(i));
							vo.setPk_person((PersonRefVO) getBillForm()
									.getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject()
									.getPk_businesstype().toString());
							vo.setBelong_rate(null);
							drawvo.getBelong_proportion().add(vo);
						}
					}
					Set child = drawvo.getBelong_proportion();
					Belong_proportionVO[] vos = (Belong_proportionVO[]) child
							.toArray(new Belong_proportionVO[0]);
					String pk_org = getClientENV().getCurOrg().getPk();
					if (getBillForm().getValue("pk_org") != null) {
						pk_org = getBillForm().getValue("pk_org").toString();
					}
					// Only this branch catches a BusinessException from calculateVestPercent. It
					// resets the vest mode, table 0 and the bill's set, then shows the message. In
					// the other two copies such an exception propagates.
					try {
						vestMap = ramDraw.calculateVestPercent(vos, pk_org);
					} catch (BusinessException e) {
						getBillForm().setValue("vest_mode", null);
						getBillForm().getChildBillTables()[0].clear();
						((PayVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						show_MSG_DLG(e.getMessage());
						return;
					}
					if (Is_pay_assign_belong_rate) {
						if (vestMap.size() != 0) {
							String err = "";
							Iterator iterator = vestMap.keySet().iterator();
							while (iterator.hasNext()) {
								String code = (String) iterator.next();
								Belong_proportionVO bvo = (Belong_proportionVO) vestMap
										.get(code);
								if (bvo != null&& bvo.getMethod() == null) {
									err += code + "、";
								}
							}
							if (!err.equals("")) {
								err = err.substring(0, err.length() - 1);
								show_MSG_DLG(err
										+ "账户尚未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode", null);
								getBillForm().getChildBillTables()[0].clear();
								((PayVO) getBillForm().getFormObject())
										.getBelong_proportion().clear();
								return;
							}
						} else {
							show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
							getBillForm().setValue("vest_mode", null);
						}
					}
					getBillForm().getChildBillTables()[0].setEditable(true);
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0].addAll(vestMap
							.values());
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().clear();
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().addAll(vestMap.values());
				} else if (Vest_mode.BILL.getCode().toString().equals(
						getBillForm().getValue("vest_mode").toString())) {
					// BILL mode rebuilds the rows from scratch every time, so rates typed in
					// earlier are discarded when this mode is chosen again.
					List accList = ramDraw.getAccount(getBillForm().getValue(
							"pk_org").toString());
					for (int i = 0; i < accList.size(); i++) {
						AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
								.get(i);
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype((AccounttypeRefVO) accRefVO);
						vo.setPk_person((PersonRefVO) getBillForm().getValue(
								"pk_person"));
						vo.setPk_businesstype(getInfoBillObject()
								.getPk_businesstype().toString());
						vo.setBelong_rate(null);
						vestMap.put(accRefVO.getCode(), vo);
					}
					getBillForm().getChildBillTables()[0].setEditable(true);
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0]
							.addAll(vestMap.values());
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().clear();
					((PayVO) getBillForm().getFormObject())
							.getBelong_proportion().addAll(vestMap.values());
				}
			} else {
				getBillForm().getChildBillTables()[0].clear();
				((PayVO) getBillForm().getFormObject()).getBelong_proportion()
						.clear();
			}
		}
		// Clears draw fields to suit the chosen mode. validate rejects WITHOUT_DAY unless the
		// first-draw flag's short value is 0, so the flag is set to FirstDrawFlag.NO here, and
		// frequency, fixed count, first sum, month and day are cleared.
		if (fieldName.equals("draw_mode")) {
			String drawMode = (String) getBillForm().getValue("draw_mode");
			if (drawMode != null
					&& Draw_mode.WITHOUT_DAY.getCode().toString().equals(
							drawMode)) {
				getBillForm().setValue("first_draw_flag",
						FirstDrawFlag.NO.getShort());
				getBillForm().setValue("draw_freq", null);
				getBillForm().setValue("fix_draw_num", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("draw_month", null);
				getBillForm().setValue("draw_day", null);
			} else if (drawMode != null
					&& Draw_mode.RATION.getCode().toString().equals(drawMode)) {
				getBillForm().setValue("fix_draw_num", null);
				getBillForm().setValue("first_draw_flag", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("once_draw_sum", null);
			} else if (drawMode != null
					&& Draw_mode.FIXED_DATE.getCode().toString().equals(
							drawMode)) {
				// FIXED_DATE clears the once-draw sum, which validate requires to be null or zero.
				// A null or unrecognised mode clears only the first-draw flag.
				getBillForm().setValue("first_draw_flag", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("once_draw_sum", null);
			}else{
				getBillForm().setValue("first_draw_flag", null);
			}
		}
		// A monthly frequency locks draw_month. Month and day are always cleared, so an old value
		// cannot fall outside the new frequency's range (1–3 for season, 1–12 for year).
		if (fieldName.equals("draw_freq")) {
			if (getBillForm().getValue("draw_freq") != null) {
				if (getBillForm().getValue("draw_freq").toString().equals(
						Draw_freq.MONTH_DRAW.getCode().toString())) {
					getBillForm().setFieldEditable("draw_month", false);
				} else {
					getBillForm().setFieldEditable("draw_month", true);
				}
			}
			getBillForm().setValue("draw_month", null);
			getBillForm().setValue("draw_day", null);
		}
	}

	public boolean beforeCommit() {
		// 支付领取
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		// ramDraw.getOperCount is given the number of selected info-bill rows and returns a
		// message. A non-empty message blocks the commit before the per-bill count check runs.
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		if (!checkResult()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Runs the same selection-count and record-count checks as beforeCommit, before reporting.
	 */
	public boolean beforeReport(){
		// 支付领取
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		if (!checkResult()) {
			return false;
		}
		return true;
	}

	/**
	 * For each selected info bill, the apply count must be non-zero and must equal the record
	 * count, with a null record count treated as 0. Apply 3 with record null gives 3 against 0, a
	 * mismatch. Messages for all bills are shown together and false is returned.
	 */
	private boolean checkResult() {
		StringBuffer errMsg = new StringBuffer();
		// 信息单申请人数不能为0
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			// 已录入人数
			if (recordPersons == null) {
				recordPersons = new Integer(0);
			}
			// 申请人数
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
			} else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Errors are collected into errMsg for every rule and thrown as one BusinessException at the
	 * end, so the user sees every problem at once. memo collects a text summary of the proportion
	 * rates.
	 */
	public void validate() throws BusinessException {
		StringBuffer errMsg = new StringBuffer();
		StringBuffer memo = new StringBuffer();
		// 摘要信息
		PayVO vo = (PayVO) getBillForm().getFormObject();
		String drawType = vo.getDraw_type();
		// 子表数据不为空时,校验
		Set vestSet = vo.getBelong_proportion();
		// Only bills that already have proportion rows are checked. Each row must have an account
		// type, because its code goes into the messages.
		if (vestSet != null && vestSet.size() != 0) {
			Belong_proportionVO[] belongProportion = (Belong_proportionVO[]) vestSet
					.toArray(new Belong_proportionVO[0]);
			for (int j = 0; j < belongProportion.length; j++) {
				Belong_proportionVO proportionVO = belongProportion[j];
				String accCode = proportionVO.getPk_accounttype()
						.getCode();
				BigDecimal rate = proportionVO.getBelong_rate();
				boolean isPlanRole = false;
				if (vo != null && vo.getVest_mode() != null
						&& Vest_mode.PLAN_ROLE.getShort().equals(
								vo.getVest_mode())) {
					isPlanRole = true;
				}
				// 计划规则时不校验归属比例
				if (!isPlanRole) {
					// The rate is a fraction between 0 and 1 inclusive, and rows under PLAN_ROLE
					// are not checked. For the memo, a rate of 0.5 becomes "50.00%". The percentage
					// is rounded half up to two decimals.
					if (rate == null || rate.compareTo(BigDecimal.ZERO) == -1
							|| rate.compareTo(BigDecimal.ONE) == 1) {
						errMsg.append(accCode);
						errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					} else {
						memo.append(accCode);
						memo.append("归属");
						memo.append(rate.multiply(new BigDecimal(100)).setScale(
								2, BigDecimal.ROUND_HALF_UP));
						memo.append("%");
						memo.append(", ");
					}
				}
			}
		}
		// Multi-period retirement rules by mode. FIXED_DATE needs a frequency, a first-draw flag,
		// a fixed count of at least 2 and no once-draw sum. RATION needs a frequency and a flag,
		// no fixed count and a non-zero once sum. WITHOUT_DAY needs no frequency, a flag of 0, no
		// first sum, no fixed count and a non-zero once sum.
		if (Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(drawType)) {
			if (vo.getDraw_mode() == null) {
				errMsg.append("退休分期领取时[领取方式]不能为空！\n");
			} else {
				if (Draw_mode.FIXED_DATE.getCode().toString().equals(
						vo.getDraw_mode())) {
					if (vo.getDraw_freq() == null) {
						errMsg.append("定期时[领取频率]不能为空！\n");
					}
					if (vo.getFirst_draw_flag() == null) {
						errMsg.append("定期时[是否设置首期领取]不能为空！\n");
					} else if (FirstDrawFlag.YES.getShort().equals(
							vo.getFirst_draw_flag())) {
						// With the first-draw flag YES, the first sum must be present and strictly
						// positive, so 0 is rejected.
						if (vo.getFirst_draw_sum() == null) {
							errMsg
									.append("[是否设置首期领取]设置为“是”时，[首期领取金额]不能为空！\n");
						} else if (vo.getFirst_draw_sum().compareTo(
								BigDecimal.ZERO) <= 0) {
							errMsg
									.append("[是否设置首期领取]设置为“是”时，[首期领取金额]应大于0！\n");
						}
					}
					if (vo.getFix_draw_num() == null) {
						errMsg.append("定期时[固定领取期数]不能为空！\n");
					} else if (vo.getFix_draw_num().shortValue() < 2) {
						errMsg.append("定期时[固定领取期数]必须大于等于2！\n");
					}
					if (vo.getOnce_draw_sum() != null
							&& vo.getOnce_draw_sum().doubleValue() != 0) {
						errMsg.append("定期时[每期领取金额]必须为零或为空！\n");
					}
				} else if (Draw_mode.RATION.getCode().toString().equals(
						vo.getDraw_mode())) {
					if (vo.getDraw_freq() == null) {
						errMsg.append("定额时[领取频率]不能为空！\n");
					}
					if (vo.getFirst_draw_flag() == null) {
						errMsg.append("定额时[是否设置首期领取]不能为空！\n");
					} else if (FirstDrawFlag.YES.getShort().equals(
							vo.getFirst_draw_flag())) {
						if (vo.getFirst_draw_sum() == null) {
							errMsg
									.append("[是否设置首期领取]设置为“是”时，[首期领取金额]不能为空！\n");
						} else if (vo.getFirst_draw_sum().compareTo(
								BigDecimal.ZERO) <= 0) {
							errMsg
									.append("[是否设置首期领取]设置为“是”时，[首期领取金额]应大于0！\n");
						}
					}
					if (vo.getFix_draw_num() != null) {
							errMsg.append("定额时[固定领取期数]必须为空！\n");
					}
					if (vo.getOnce_draw_sum() == null
							|| vo.getOnce_draw_sum().doubleValue() == 0) {
						errMsg.append("定额时[每期领取金额]不能为零或为空！\n");
					}
				} else if (Draw_mode.WITHOUT_DAY.getCode().toString().equals(
						vo.getDraw_mode())) {
					if (vo.getDraw_freq() != null) {
						errMsg.append("不定期时[领取频率]必须为空！\n");
					}
					if (vo.getFirst_draw_flag() == null
							|| vo.getFirst_draw_flag().shortValue() != 0) {
						errMsg.append("不定期时[是否设置首期领取]必须为否！\n");
					}
					if (vo.getFirst_draw_sum() != null) {
						errMsg.append("不定期时[首期领取金额]必须为空！\n");
					}
					if (vo.getFix_draw_num() != null) {
						errMsg.append("不定期时[固定领取期数]必须为空！\n");
					}
					if (vo.getOnce_draw_sum() == null
							|| vo.getOnce_draw_sum().doubleValue() == 0) {
						errMsg.append("不定期时[每期领取金额]不能为零或为空！\n");
					}
				}
			}
			// Date ranges depend on the frequency. Monthly checks only the day, 1–31, and only
			// when it is given. Season and year require the month and day to be both set or both
			// empty. Season months run 1–3 and year months 1–12, so a season month of 4 with day
			// 10 fails only the month check.
			if (vo.getDraw_freq() != null) {
				if (Draw_freq.MONTH_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {
					if (vo.getDraw_day() != null) {
						if (!(vo.getDraw_day().intValue() >= 1 && vo
								.getDraw_day().intValue() <= 31)) {
							errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！\n");
						}
					}
				} else if (Draw_freq.SEASON_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {
					if (vo.getDraw_month() != null) {
						if (vo.getDraw_day() == null) {
							errMsg.append("[指定续期领取日期（日）]不能为空！\n");
						} else if (vo.getDraw_day().intValue() < 1
								|| vo.getDraw_day().intValue() > 31) {
							errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！\n");
						}
					}
					if (vo.getDraw_day() != null) {
						if (vo.getDraw_month() == null) {
							errMsg.append("[指定续期领取日期（月）]不能为空！\n");
						} else if (vo.getDraw_month().intValue() < 1
								|| vo.getDraw_month().intValue() > 3) {
							errMsg.append("[指定续期领取日期（月）]取值范围是 1~3！\n");
						}
					}
				} else if (Draw_freq.YEAR_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {
					if (vo.getDraw_month() != null) {
						if (vo.getDraw_day() == null) {
							errMsg.append("[指定续期领取日期（日）]不能为空！\n");
						} else if (vo.getDraw_day().intValue() < 1
								|| vo.getDraw_day().intValue() > 31) {
							errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！\n");
						}
					}
					if (vo.getDraw_day() != null) {
						if (vo.getDraw_month() == null) {
							errMsg.append("[指定续期领取日期（月）]不能为空！\n");
						} else if (vo.getDraw_month().intValue() < 1
								|| vo.getDraw_month().intValue() > 12) {
							errMsg.append("[指定续期领取日期（月）]取值范围是 1~12！\n");
						}
					}
				}
			}
		}
		// Abroad draws must have a vest mode.
		if (Draw_type.ABROAD_DRAW.getCode().toString().equals(drawType)) {
			if (vo.getVest_mode() == null) {
				errMsg.append("出国领取时[权益归属方式]不能为空！\n");
			}
		}
		// Every non-empty type except death needs full bank details, and trimmed blanks count as
		// missing. A bank named "其他" also needs the other-bank text.
		if (drawType != null && !"".equals(drawType)
				&& !Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			if (vo.getPk_bank() == null) {
				errMsg.append("[开户银行]不能为空！\n");
			} else if ("其他".equals(vo.getPk_bank().getName())
					&& (vo.getOther_account_bank() == null || ""
							.equals(vo.getOther_account_bank()))) {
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
			if (vo.getBranch_bank_name() == null
					|| "".equals(vo.getBranch_bank_name().trim())) {
				errMsg.append("[支行名称]不能为空！\n");
			}
			if (vo.getAccount_name() == null
					|| "".equals(vo.getAccount_name().trim())) {
				errMsg.append("[户名]不能为空！\n");
			}
			if (vo.getAccount_code() == null
					|| "".equals(vo.getAccount_code().trim())) {
				errMsg.append("[银行账号]不能为空！\n");
			}
		}
		// The reference date is the client's work date, not the machine clock. Both the death date
		// and beneficiary birth dates are compared with it.
		UFDate sysDate = new UFDate(getClientENV().getWorkDate());
		if (Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)) {
			UFDate deadDate = new UFDate(vo.getDead_date());
			if (vo.getDead_date() != null && !"".equals(vo.getDead_date())) {
				if (deadDate.after(sysDate)) {
					errMsg.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
				}
			} else {
				errMsg.append("死亡领取时，[死亡日期]不能为空！\n");
			}
			// When a proposer identity type is set, a number is required. When the type's key
			// equals the fixed key checked here, PublicCheck.checkErrorId validates the number,
			// and any non-empty result is an error. A number without a type is also an error.
			if (vo.getProposer_id_type() != null) {
				if (vo.getProposer_id_no() != null
						&& !"".equals(vo.getProposer_id_no())) {
					if ("0001AA1000000000IK7N".equals(vo
							.getProposer_id_type().getPk())) {
						String errorInfo = PublicCheck.checkErrorId(
								vo.getProposer_id_no(), "申请人的");
						if (!"".equals(errorInfo)) {
							errMsg.append(errorInfo);
						}
					}
				}
				else {
					errMsg.append("[申请人证件类型]非空时，[申请人证件号码]不可为空！\n");
				}
			}
			if (vo.getProposer_id_type() == null
					&& vo.getProposer_id_no() != null
					&& !"".equals(vo.getProposer_id_no())) {
				errMsg.append("[申请人证件类型]为空时，[申请人证件号码]应为空！\n");
			}
			if (vo.getBeneficiary_infoset() == null
					|| vo.getBeneficiary_infoset().size() == 0) {
				errMsg.append("死亡领取时受益人信息不能为空！\n");
			}
			// The postcode is always passed to PublicCheck.checkPostcode, and any non-empty result
			// is added as an error.
			String postcodeErrMsg = PublicCheck.checkPostcode(vo
					.getProposer_post());
			if (!"".equals(postcodeErrMsg)) {
				errMsg.append(postcodeErrMsg);
			}
			Set beneficiarySet = vo.getBeneficiary_infoset();
			HashMap beneSumMap = new HashMap();
			Set beneSet = new ArraySet();
			List beneList = new ArrayList();
			Set seqSet = new HashSet();
			if (beneficiarySet != null && beneficiarySet.size() != 0) {
				Beneficiary_drawVO[] beneficiaryArray = (Beneficiary_drawVO[]) beneficiarySet
						.toArray(new Beneficiary_drawVO[0]);
				for (int i = 0; i < beneficiaryArray.length; i++) {
					boolean flag = false;
					Beneficiary_drawVO beneVO = beneficiaryArray[i];
					// The duplicate key joins name, identity-type key (if any) and identity
					// number. A null number appends "null", so two rows with name A, no type and
					// no number both give "Anull" and are reported as duplicates.
					StringBuffer beneKey = new StringBuffer();
					beneKey.append(beneVO.getBeneficiary_name());
					// 证件类型
					if (beneVO.getPk_identity_type() != null) {
						beneKey.append(beneVO.getPk_identity_type().getPk());
					}
					beneKey.append(beneVO.getIdentity_no());
					if (beneSet.contains(beneKey.toString())) {
						errMsg.append("受益人（" + beneVO.getBeneficiary_name()
								+ "）重复！\n");
					} else {
						beneSet.add(beneKey.toString());
					}
					// 性别, 证件号码
					Short beneficiaryGender = beneVO.getBeneficiary_gender();
					String beneficiaryIdNo = beneVO.getIdentity_no();
					// 出生日期, 关系, 份额
					String beneficiaryBirthday = beneVO.getBirthday();
					String beneficiaryRelation = beneVO.getRelation();
					BigDecimal beneficiaryPercent = beneVO
							.getBeneficiary_percent();
					String id_type = null;
					if (beneVO.getPk_identity_type() != null)
						id_type = beneVO.getPk_identity_type().getPk();
					// The same fixed identity-type key as the proposer check triggers
					// PublicCheck.checkErrorId on the beneficiary's number.
					if ("0001AA1000000000IK7N".equals(id_type)) {
						String errorInfo = PublicCheck.checkErrorId(
								beneficiaryIdNo, "受益人的");
						if (!"".equals(errorInfo)) {
							errMsg.append(errorInfo);
						}
					}
					UFDate beneBirthday = new UFDate(beneficiaryBirthday);
					if (beneficiaryBirthday != null
							&& beneBirthday.after(sysDate)) {
						errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
					}
					// Gender 1 rejects the relation codes in femaleArray and gender 2 rejects
					// those in maleArray. Any other gender value skips the relation check.
					if (beneficiaryGender != null) {
						switch (beneficiaryGender) {
						case 1:
							for (int j = 0; j < femaleArray.length; j++) {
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
						case 2:
							for (int j = 0; j < maleArray.length; j++) {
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
					// Distinct beneficiary orders are gathered in seqSet. A row with no order is
					// given order 1 on the row itself before being added, so that row is saved
					// with order 1.
					if (!seqSet.contains(beneVO.getBeneficiary_order())) {
						if (beneVO.getBeneficiary_order() == null
								|| beneVO.getBeneficiary_order().equals("")) {
							beneVO.setBeneficiary_order(new Integer(1));
						}
						seqSet.add(beneVO.getBeneficiary_order());
					}
					// A share must lie in (0, 1], so 0 and 1.2 fail and 1 passes. Shares are
					// summed per order in beneSumMap: two order-1 rows of 0.6 and 0.4 give {1:
					// 1.0}. Rows with a null share are left out of the sum.
					if (beneficiaryPercent != null) {
						if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0
								|| beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
							errMsg.append("受益人（");
							errMsg.append(beneVO.getBeneficiary_name());
							errMsg.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
						}
						if (beneSumMap.isEmpty()) {
							beneSumMap.put(beneVO.getBeneficiary_order(),
									beneVO.getBeneficiary_percent());
						} else {
							if (beneSumMap.containsKey(beneVO
									.getBeneficiary_order())) {
								BigDecimal val = BigDecimal.ZERO;
								val = val.add((BigDecimal) beneSumMap
										.get(beneVO.getBeneficiary_order()));
								beneSumMap.put(beneVO.getBeneficiary_order(),
										val.add(beneVO.getBeneficiary_percent()));
							} else {
								beneSumMap.put(beneVO.getBeneficiary_order(),
										beneVO.getBeneficiary_percent());
							}
						}
					}
					// 当开户银行为其他时，其他开户银行不能为空
					if (beneVO.getPk_bank() != null
							&& beneVO.getPk_bank().getName().equals("其他")) {
						if (beneVO.getOther_account_bank() == null
								|| beneVO.getOther_account_bank().equals("")) {
							errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");
						}
					}
				}
				// One distinct order that is not 1 gives the "only 1" error. Several distinct
				// orders give one error for each order other than 1. Either case sets seqFlag
				// false and skips the sum check.
				boolean seqFlag = true;
				if (seqSet != null && seqSet.size() == 1
						&& !seqSet.contains(new Integer(1))) {
					errMsg.append("[受益顺序]只能是1！\n");
					seqFlag = false;
				} else if (seqSet != null && seqSet.size() > 1) {
					Iterator iterator = seqSet.iterator();
					while (iterator.hasNext()) {
						Integer beneficiary_order = (Integer) iterator.next();
						if (beneficiary_order.intValue() != 1) {
							errMsg.append("[受益顺序]必须都为第一顺序受益人！\n");
							seqFlag = false;
						}
					}
				}
				if (seqFlag) {
					// With seqFlag true, seqSet is empty or {1}, so beneSumMap holds at most key 1
					// and the loop runs at most once. compareTo ignores scale, so 1.00 passes, and
					// shares of 0.5 and 0.3 give 0.8 and fail.
					for (int i = 1; i <= beneSumMap.size(); i++) {
						if (((BigDecimal) beneSumMap.get(new Integer(i)))
								.compareTo(BigDecimal.ONE) != 0) {
							errMsg.append("[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
						}
					}
				}
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());}
		if (vo.getDraw_type() != null)
			if (Draw_type.ABROAD_DRAW.getCode().toString().equals(drawType))
				if (memo.toString() != null)
					"".equals(memo.toString());
	}

	/**
	 * The proportion table's toolbar is hidden by isViewChildToolsBar, so a new line lands in the
	 * beneficiary table. Its last row, taken to be the new one, gets order 1, which validate
	 * requires.
	 */
	public void onAddline() {
		super.onAddline();
		int r = getBillForm().getChildBillTables()[1].getModel()
				.getRowCount();
		BillTable table = getBillForm().getChildBillTables()[1];
		Beneficiary_drawVO vo = (Beneficiary_drawVO) table.getModel().getRow(r - 1);
		vo.setBeneficiary_order(new Integer(1));
	}

	/**
	 * Collects soft warnings and asks the user once. Any answer other than 0 cancels the save.
	 * Unlike validate, nothing here throws.
	 */
	public boolean beforeSave() {
		super.beforeSave();
		PayVO vo = (PayVO) getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		// 领取方式为一次性领取或分期领取时
		if (Draw_type.RETIRE_ONE_DRAW.getCode().toString().equals(
				vo.getDraw_type())
				|| Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(vo.getDraw_type())) {
			// 员工信息, 退休年龄
			String pk_person = vo.getPk_person().getPk();
			// For both retirement types the person is reloaded to compare age with retirement age.
			// Age is the difference in calendar years only: a person born in any month of 1965
			// counts as 55 for all of 2020.
			PersonVO pvo = (PersonVO) ramDraw.load(PersonVO.class,pk_person);
			if (pvo.getRetire_age() != null) {
				// 出生日期
				UFDate birthday = new UFDate(pvo.getBirthday());
				UFDate sysDate = new UFDate(getClientENV().getWorkDate());
				int curAge = sysDate.getYear() - birthday.getYear();
				if (curAge < pvo.getRetire_age().intValue()) {
					warnMsg.append("员工没到退休年龄！\n");
				}
			}
		}
		// 领取方式为死亡领取时
		if (Draw_type.DEAD_DRAW.getCode().toString().equals(vo.getDraw_type())) {
			// For death draws, a death date earlier than the person's effect date is only a
			// warning, and it is raised only when both dates are present.
			UFDate deadDate = new UFDate(vo.getDead_date());
			UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
			if (deadDate != null && vo.getDead_date() != null
					&& effectDate != null
					&& vo.getPk_person().getEffect_date() != null) {
				if (deadDate.before(effectDate)) {
					warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
				}
			}
		}
		// 受益人为空时不执行下面代码
		Set beneficiarySet = vo.getBeneficiary_infoset();
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			Beneficiary_drawVO[] beneficiaryArray = (Beneficiary_drawVO[]) beneficiarySet.toArray(new Beneficiary_drawVO[0]);
			for (int i = 0; i < beneficiaryArray.length; i++) {
				Beneficiary_drawVO beneVO = beneficiaryArray[i];
				Short beneficiaryGender = beneVO.getBeneficiary_gender();
				// 证件号码
				String beneficiaryIdNo = beneVO.getIdentity_no();
				// 出生日期
				String beneficiaryBirthday = beneVO.getBirthday();
				String id_type = null;
				if (beneVO.getPk_identity_type() != null)
					id_type = beneVO.getPk_identity_type().getPk();
				// For the fixed identity-type key, PublicCheck.checkWarningId cross-checks the
				// beneficiary's number against gender and birthday, and any non-empty text becomes
				// a warning.
				if ("0001AA1000000000IK7N".equals(id_type)) {
					String temp = PublicCheck.checkWarningId(beneficiaryIdNo,
							beneficiaryGender, beneficiaryBirthday, "受益人的");
					if (!"".equals(temp))
						warnMsg.append(temp);
				}
				// Each beneficiary's account name is compared with their name. The bill's own
				// account name is then compared with the person's name, but only when an account
				// name is present.
				if (!beneVO.getBeneficiary_name()
						.equals(beneVO.getAccount_name())) {
					warnMsg.append("受益人（");
					warnMsg.append(beneVO.getBeneficiary_name());
					warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
				}
			}
		}
		if (vo.getAccount_name() != null
				&& !vo.getPk_person().getName().equals(vo.getAccount_name())) {
			warnMsg.append("[户名]与员工[姓名]不一致！\n");
		}
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			int ret = show_YESNO_DLG(warnMsg.toString());
			if (ret != 0)
				return false;
		}
		return true;
	}

	/**
	 * Recomputes editability from the current values. Example: type RETIRE_MANY_DRAW with mode
	 * RATION makes frequency, once sum, first-draw flag and day editable and locks the fixed
	 * count. The month is editable only if the frequency is year or season. first_draw_sum opens
	 * only when the flag is YES.
	 */
	public void setFieldState() {
		UITextField first_draw_sum = (UITextField) getBillForm()
				.getFormComponent("first_draw_sum");
		// Both amount fields get a minimum of 0. validate separately rejects a first sum of 0 when
		// the flag is YES.
		first_draw_sum.setMinValue(0);
		UITextField once_draw_sum = (UITextField) getBillForm()
				.getFormComponent("once_draw_sum");
		once_draw_sum.setMinValue(0);
		String drawType = (String) getBillForm().getValue("draw_type");
		UIRefPane bankRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_bank");
		boolean drawtype = drawType != null
				&& Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(
						drawType);
		boolean drawFreq = Draw_freq.YEAR_DRAW.getCode().toString().equals(
				getBillForm().getValue("draw_freq"))
				|| Draw_freq.SEASON_DRAW.getCode().toString().equals(
						getBillForm().getValue("draw_freq"));
		boolean isWITHOUT_DAY = Draw_mode.WITHOUT_DAY.getCode().toString()
				.equals(getBillForm().getValue("draw_mode"));
		boolean isNotFIXED_DATE = Draw_mode.RATION.getCode().toString()
				.equals(getBillForm().getValue("draw_mode"))
				|| Draw_mode.WITHOUT_DAY.getCode().toString().equals(
						getBillForm().getValue("draw_mode"));
		boolean isNotWITHOUT_DAY = Draw_mode.RATION.getCode().toString()
				.equals(getBillForm().getValue("draw_mode"))
				|| Draw_mode.FIXED_DATE.getCode().toString().equals(
						getBillForm().getValue("draw_mode"));
		// Org and person can be edited only after a draw type is chosen, because afterFieldChanger
		// builds the person filter from the type.
		getBillForm().setFieldEditable("draw_type", true);
		getBillForm().setFieldEditable("pk_org",
				getBillForm().getValue("draw_type") != null);
		getBillForm().setFieldEditable("pk_person",
				getBillForm().getValue("draw_type") != null);
		getBillForm().setFieldEditable("draw_mode",
				drawType != null
						&& Draw_type.RETIRE_MANY_DRAW.getCode().toString()
								.equals(drawType));
		getBillForm().setFieldEditable(
				"draw_freq",
				drawtype
						&& !Draw_mode.WITHOUT_DAY.getCode().toString().equals(
								(String) getBillForm().getValue("draw_mode")));
		getBillForm().setFieldEditable("fix_draw_num", drawtype && !isNotFIXED_DATE);
		getBillForm().setFieldEditable("once_draw_sum", drawtype && isNotFIXED_DATE);
		getBillForm().setFieldEditable("first_draw_flag", drawtype && !isWITHOUT_DAY);
		getBillForm().setFieldEditable(
				"first_draw_sum",
				drawtype
						&& FirstDrawFlag.YES.getShort().equals(
								(Short) getBillForm().getValue("first_draw_flag")));
		getBillForm().setFieldEditable("draw_month",
				drawType != null && drawtype && drawFreq && isNotWITHOUT_DAY);
		getBillForm().setFieldEditable("draw_day",
				drawType != null && drawtype && !isWITHOUT_DAY);
		// The other-bank field opens only when the bank reference name is "其他". Otherwise its
		// value is cleared, so a stale entry is not saved with another bank.
		getBillForm().setFieldEditable("other_account_bank",
				"其他".equals(bankRef.getRefName()));
		getBillForm().setValue("other_account_bank",
				"其他".equals(bankRef.getRefName()) ? getBillForm().getValue(
						"other_account_bank") : null);
		getBillForm().setFieldEditable("vest_mode",
				drawType != null
						&& Draw_type.ABROAD_DRAW.getCode().toString().equals(
								drawType));
		getBillForm().setFieldEditable("memo", true);
		// A local array that shadows the field of the same name. It leaves out pk_org and
		// pk_person, which must stay editable for every type.
		String[] fields = { "draw_avenue", "pk_bank", "province", "city",
				"branch_bank_name", "account_name", "account_code" };
		boolean fieldsEditable = getBillForm().getValue("draw_type") != null
				&& !Draw_type.DEAD_DRAW.getCode().toString().equals(drawType);
		for (int i = 0; i < fields.length; i++) {
			getBillForm().setFieldEditable(fields[i], fieldsEditable);
		}
		String[] deadfields = { "dead_date", "proposer_name",
				"proposer_id_type", "proposer_id_no", "proposer_address",
				"proposer_post", "proposer_phone" };
		// Proposer and death-date fields open only for death draws, the mirror of the bank fields
		// above.
		boolean deadeditable = drawType != null
				&& Draw_type.DEAD_DRAW.getCode().toString().equals(drawType);
		for (int i = 0; i < deadfields.length; i++) {
			getBillForm().setFieldEditable(deadfields[i], deadeditable);
		}
		// Rebuilds the person lookup filter. A chosen org narrows it to that single org, and
		// otherwise the sub-organisation subquery is used. For types other than BAT_DRAW and
		// DEAD_DRAW this filter lists three statuses, while the one set in afterFieldChanger lists
		// two.
		if (getBillForm().getValue("draw_type") != null) {
			// 按领取类型和机构重新设置人员参照的where条件
			String where = "";
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			if (getBillForm().getValue("pk_org") != null) {
				if (getBillForm().getValue("draw_type").equals(
						Draw_type.BAT_DRAW.getCode().toString())) {
					where = "pk_org in ('" + getBillForm().getValue("pk_org")
							+ "') " + "and person_status in ('"
							+ PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort() + ")  ";
				} else if (getBillForm().getValue("draw_type").equals(
						Draw_type.DEAD_DRAW.getCode().toString())) {
					where = "pk_org in ('" + getBillForm().getValue("pk_org")
							+ "')  and person_status in ('"
							+ PersonStatus.EFFECT.getCode() + "','"
							+ PersonStatus.PLAN_KEEP.getCode() + "','"
							+ PersonStatus.RETIR_DRAW.getCode() + "') "
							+ "and billstatus in ('"
							+ Billstatus.BACK.getShortCode() + "')";
				} else {
					where = "pk_org in ('" + getBillForm().getValue("pk_org")
							+ "') " + "and person_status in ('"
							+ PersonStatus.EFFECT.getShortCode() + "','"
							+ PersonStatus.PLAN_KEEP.getShortCode() + "','"
							+ PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort() + ")";
				}
			} else if (getBillForm().getValue("draw_type").equals(
					Draw_type.BAT_DRAW.getCode().toString())) {
				where = "pk_org in (" + condtion + ") "
						+ "and person_status in ('"
						+ PersonStatus.RETIR_DRAW.getShortCode()
						+ "') and billstatus in ( "
						+ Billstatus.BACK.getShort() + ")  ";
			} else if (getBillForm().getValue("draw_type").equals(
					Draw_type.DEAD_DRAW.getCode().toString())) {
				where = "pk_org in (" + condtion + ")  and person_status in ('"
						+ PersonStatus.EFFECT.getCode() + "','"
						+ PersonStatus.PLAN_KEEP.getCode() + "','"
						+ PersonStatus.RETIR_DRAW.getCode() + "') "
						+ "and billstatus in ('"
						+ Billstatus.BACK.getShortCode() + "')";
			} else {
				where = "pk_org in (" + condtion + ") "
						+ "and person_status in ('"
						+ PersonStatus.EFFECT.getShortCode() + "','"
						+ PersonStatus.PLAN_KEEP.getShortCode() + "','"
						+ PersonStatus.RETIR_DRAW.getShortCode()
						+ "') and billstatus in ( "
						+ Billstatus.BACK.getShort() + ")";
			}
			personRef.getRefModel().addWherePart(where);
		}
	}
	
	/**
	 * Exports the current info bill with id "26", the same id onImport uses.
	 */
	public void onExport() {
		infoExport("支付领取", "26", "Pay");
	}
	 
	// 信息单导出 
	@Override
	public void infoExport(String title,String id,String type) {
		// Proposes "<title>.xls" in the user's last export directory. A showSaveDialog result of 1
		// is JFileChooser.CANCEL_OPTION and ends the export.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser
				.getCurrentDirectory(), title + ".xls"));
		if (jFileChooser.showSaveDialog(this) == 1)
			return;
		if (jFileChooser.getSelectedFile() == null)
			return;
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		try {
			File fs = new File(dest_path);
			if (fs.exists()) {
				// Overwriting an existing file needs a YES (0). Any other answer returns without
				// writing.
				int subResult = JOptionPane.showConfirmDialog(this,
						"文件已存在,是否覆盖?", "请注意!",
						JOptionPane.YES_NO_OPTION);
				if (subResult != 0 && subResult != JOptionPane.YES_OPTION)
					return;
			}
			// The rows come from infoManage for the current info bill, and file_up turns them into
			// bytes that are written whole. On success the directory is remembered for the next
			// export. Any exception prints a stack trace and shows a generic failure message.
			List  list = infoManage.getExportList(getInfoBillObject()
					.getPk_info_manage(),type);
			byte[] data = file_up.getExportByte(title, id,type, list);
			FileOutputStream fos = new FileOutputStream(fs);
			fos.write(data);
			fos.flush();
			fos.close();
			show_MSG_DLG("导出成功!");
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}
	}

	/**
	 * Hides the toolbar of proportion table 0, so rows there come only from the automatic seeding
	 * in afterFieldChanger. Every other child table keeps its toolbar.
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		if (subIndex == 0)
			return false;
		return true;
	}

	// 状态置灰可编辑字段方法
	public void eidtableField(String[] formField, boolean flag) {
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}
	}

	// 个别字段进行初始化状态
	public void eidtableInitField(String[] fields, boolean flag) {
		for (int i = 0; i < fields.length; i++) {
			// 只处理有标签的字段
			if (getBillForm().getFormComponentLabel(fields[i]) != null) {
				getBillForm().setFieldEditable(fields[i], flag);
			}
		}
	}

	/**
	 * Clears each listed field except pk_org.
	 */
	public void clearField(String[] fields) {
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].equals("pk_org"))
				getBillForm().setValue(fields[i], null);
		}
	}

	public void onEdit() {
		super.onEdit();
		// Once the bill table holds more than one row, the draw type is locked after the base edit
		// setup.
		int personRows = getBillTable().getModel().getRowCount();
		if (personRows > 1) {
			getBillForm().setFieldEditable("draw_type", false);
		}
	}
	
	// 按计划规则归属时，归属子表该列不可编辑
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// Under PLAN_ROLE, column 2 of the proportion table returns 0 instead of the base result,
		// because those rows come from calculateVestPercent. Every other cell defers to super.
		if (table == getBillForm().getChildBillTables()[0] && col == 2) {
			if (Vest_mode.PLAN_ROLE.getShort().equals(
					getBillForm().getValue("vest_mode")))
				return 0;
		}
		return (super.isChildTableCellEditable(table, row, col));
	}

	public void childTableValueChanged(BillTable table, int row,
			int col, Object newValue, Object oldValue) {
		// 当开户银行发生变化时
		if (table == getBillForm().getChildBillTables()[1] && col == 9) {
			Beneficiary_drawVO vo = (Beneficiary_drawVO) table.getModel().getRow(
					row);
			UITextField bankText = (UITextField) getBillForm().getSubTableComponent(1,
					"other_account_bank");
			if (vo.getPk_bank() != null && vo.getPk_bank().getName().equals("其他")) {
				bankText.setEditable(true);
			} else {
				vo.setOther_account_bank("");
				bankText.setEditable(false);
			}
		}
	}
}
