/*
 * Drives the entry form for draw records, each a header row with per-account vesting-rate child
 * rows, and checks them before they are saved, committed or reported. init narrows the org and
 * person pickers with a sub-org subquery kept in condtion and fills the draw-type list.
 * afterFieldChanger then reacts to edits: it resets dependent fields, re-filters the person picker
 * (saving the status clause in condState) and rebuilds the child rows through the ramDraw service.
 * setFieldState turns fields on and off from the same values. validate and beforeSave check the
 * header and its rows, while beforeCommit and beforeReport check the selected info bills' head
 * counts.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Ram_drawVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_freq;
import nc.vo.eprk.enumtype.Draw_mode;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.FirstDrawFlag;
import nc.vo.eprk.enumtype.Manager_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings("serial")
public class RamDrawUI extends BaseMasterDetailUI {

	/**
	 * Service behind every load, account list, vesting calculation, conflict check and count check
	 * below. Nothing in this class assigns it, so it has to be set from outside before any handler
	 * runs.
	 */
	public RamDraw ramDraw;// 生命周期服务接口类

	/**
	 * Person last loaded by the pk_person handler. The pk_org handler compares this person's org
	 * with the newly chosen org. It starts as an empty object, so that comparison has something to
	 * call before any person is picked.
	 */
	PersonVO fromvo = new PersonVO();

	/**
	 * Sub-org subquery, empty until init appends to it. It is wrapped in "pk_org in (...)" by
	 * init, the pk_org and draw_type handlers and setFieldState.
	 */
	String condtion = ""; // 精灵查询条件

	/**
	 * Person-status clause saved by the draw_type handler. The pk_org handler appends it with "
	 * and " only when it is non-empty, so before any draw type is chosen only the org condition
	 * applies.
	 */
	String condState = ""; // 精灵人员状态过滤条件

	/**
	 * Account and payment fields shared by eidtableInitField and clearField. clearField skips
	 * pk_org, so clearing the person keeps the chosen org.
	 */
	String[] fields = { "pk_org", "pk_person", "draw_avenue", "pk_bank",
			"province", "city", "branch_bank_name", "account_name",
			"account_code" };

	/**
	 * 新增时空对象
	 */
	public Object newFormObject() {
		// New headers start with normal bill status, the init data status and the normal back
		// flag. They also get an empty child set, so later handlers can call
		// getBelong_proportion().clear() or add() without a null check.
		Ram_drawVO vo = new Ram_drawVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		Set belongProportionSet = new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		vo.setBack_flag(Back_flag.NORMAL.getCode().toString());
		return vo;// 给默认值
	}

	/**
	 * 子表新增时空对象
	 */
	public Object newChildFormObject(Object header, int index) {
		// Only child table 0, the vesting-rate rows, has a template. Any other index yields null.
		switch (index) {
		case 0:

			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			// Each new child row points back to its header through the header's key.
			belongProportionVO.setSource_bill(((Ram_drawVO) header)
					.getPk_ram_draw());
			return belongProportionVO;
		default:
			return null;
		}
	}


	/**
	 * Looks up draw records already stored under the current info bill. If there is at least one,
	 * the first record's draw type is copied into the new form and that field is locked, so every
	 * record under one info bill shares a draw type. For example, if the first record is an abroad
	 * draw, each later record is forced to abroad draw too.
	 */
	public void afterAdd() {
		Ram_drawVO drawvo = null;
		List drawList = ramDraw.getRamDrawInfo(getInfoBillObject()
				.getPk_info_manage());
		if (drawList != null && drawList.size() != 0) {
			drawvo = (Ram_drawVO) drawList.get(0);
		}
		if (drawvo != null) {
			String[] formField = null;

			getBillForm().setValue("draw_type", drawvo.getDraw_type());
			formField = new String[] { "draw_type" };
			eidtableField(formField, false);
		}
	}

	public String[] getKeyFields() {
		// 领取类型+人员+业务单元 联合唯一
		return new String[] { "draw_type", "pk_person", "pk_org" };
	}


	public void onImport() {

		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();
		}
		// Node id "10" is the same code onExport passes to infoExport, so import and export target
		// the same node.
		tempNodeMap.put("id", "10");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);

		// After the import window, the list is re-queried and the info bill is reloaded by key, so
		// its counts include the imported rows.
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(
				Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	public void onExport() {
		infoExport("退休、出国、期领改趸领信息", "10", "RamDraw");
	}

	@Override
	public void init() {
		// Builds the subquery that every later person and org filter reuses. It selects sub-orgs
		// under the client's org whose billstatus equals BACK.
		super.init();
		// 分组限定过滤业务单元
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ this.getClientENV().getPk_org()
				+ "' and sub.billstatus = "
				+ Billstatus.BACK.getShort();// 退回标志
		// The org picker offers only orgs that the subquery returns.
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ")");
		// 根据业务单元过滤人员
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_person");
		// The person picker starts with the same org limit. The draw_type and pk_org handlers and
		// setFieldState later call addWherePart again with status clauses.
		personRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") ");
		// 领取类型
		JComboBox drawTypeComboBox = (JComboBox) getBillForm()
				.getFormComponent("draw_type");
		// Only these four draw types can be picked. setFieldState also tests DEAD_DRAW, which is
		// not among them.
		ComboBoxUtil.setItems(drawTypeComboBox, new Object[] {
				Draw_type.RETIRE_ONE_DRAW.getCode().toString(),
				Draw_type.RETIRE_MANY_DRAW.getCode().toString(),
				Draw_type.ABROAD_DRAW.getCode().toString(),
				Draw_type.BAT_DRAW.getCode().toString() });
	}

	/**
	 * Each block below matches one field name, so one call runs at most one block. The business
	 * settings are loaded on every call, whatever field changed. Their flag decides whether
	 * missing vesting rules stop the rebuild of child rows.
	 */
	@SuppressWarnings("unchecked")
	public void afterFieldChanger(String fieldName) {// ref控件值改变时触发事件

		// 应付管理时归属比例是否可编辑
		Business_setVO businessSetVO = ramDraw.getBusinessSet(this.getClientENV().getCurOrg().getPk());
		// When true, any account whose calculated row has no method, or an empty calculation
		// result, is reported and vest_mode is reset.
		boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
	
		// Person chosen: load the person, default the org to the person's org, then ask checkMutex
		// whether this person conflicts with other records. A null or empty answer means there is
		// no conflict.
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// Kept in fromvo so a later org change can tell whether this person still belongs
				// to the chosen org.
				fromvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);
				// 未选业务单元时取员工所属业务单元
				if (getBillForm().getValue("pk_org") == null) {
					getBillForm().setValue("pk_org", fromvo.getPk_org());
				}
				String error = ramDraw.checkMutex((PersonRefVO) getBillForm()
						.getValue("pk_person"));
				// No conflict. For abroad draws the child rows are rebuilt from vest_mode. Every
				// other draw type drops its rows and locks the child table.
				if (error == null || error.equals("")) {
					if (Draw_type.ABROAD_DRAW.getCode().toString().equals(
							getBillForm().getValue("draw_type"))) {
						// 缺少归属比例，则重新计算
						Map vestMap = new HashMap();
						// With no vest_mode yet, the child table is emptied and locked until one
						// is chosen.
						if (getBillForm().getValue("vest_mode") == null) {
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0]
									.setEditable(false);
						} else {
							// Here the form value is compared with the Short form of PLAN_ROLE.
							// The draw_type and vest_mode handlers compare code strings instead.
							if (Vest_mode.PLAN_ROLE.getShort().equals(
									getBillForm().getValue("vest_mode"))) {
								Ram_drawVO drawvo = (Ram_drawVO) getBillForm()
										.getFormObject();
								// The rows of a person picked before are dropped; one row per
								// account with a null rate goes to calculateVestPercent.
								drawvo.getBelong_proportion().clear();
								if (drawvo.getBelong_proportion() == null
										|| drawvo.getBelong_proportion().size() == 0) {
									// One row per account of the form's org, carrying the chosen
									// person and the info bill's business type, with the rate left
									// for the service to fill.
									List accountList = ramDraw
											.getAccount(getBillForm().getValue(
													"pk_org").toString());
									for (int i = 0; i < accountList.size(); i++) {
										Belong_proportionVO vo = new Belong_proportionVO();
										vo.setPk_accounttype((AccounttypeRefVO) accountList
												.get(i));
										vo.setPk_person((PersonRefVO) getBillForm()
												.getValue("pk_person"));
										vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
										vo.setBelong_rate(null);
										drawvo.getBelong_proportion().add(vo);
									}
								}
								Set child = drawvo.getBelong_proportion();
								// The service takes an array, so the set is copied into one before
								// the call.
								Belong_proportionVO[] vos = (Belong_proportionVO[]) child
										.toArray(new Belong_proportionVO[0]);
								// 获取当前机构
								String pk_org = this.getClientENV().getCurOrg()
										.getPk();
								// 如果页面上显示有机构，则优先选用页面机构
								if (getBillForm().getValue("pk_org") != null) {
									// The org shown on the form takes precedence over the client's
									// current org when choosing whose rules to apply.
									pk_org = getBillForm().getValue("pk_org")
											.toString();
								}

								// 如果BP未配置，则无法计算
								// 应付管理时归属比例可编辑为是时才进行校验
								vestMap = ramDraw.calculateVestPercent(vos,
										pk_org);
								// Only when the setting flag is on do gaps in the rules stop the
								// rebuild. Otherwise the map is shown as returned.
								if (Is_pay_assign_belong_rate) {
									// Collects the codes of rows that came back without a method,
									// each followed by "、". For example, accounts A01 and B02
									// without rules give "A01、B02、", which is trimmed below to
									// "A01、B02".
									if (vestMap.size() != 0) {
										String err = "";
										Iterator iterator = vestMap.keySet()
												.iterator();
										while (iterator.hasNext()) {
											String code = (String) iterator
													.next();
											Belong_proportionVO bvo = (Belong_proportionVO) vestMap
													.get(code);
											if (bvo != null
													&& bvo.getMethod() == null) {
												err += code + "、";
											}
										}
										if (!"".equals(err)) {
											// Drops the final "、" so the message lists the codes
											// cleanly.
											err = err.substring(0,
													err.length() - 1);
											show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
											// Resets the vesting mode and empties both the child
											// table and the header's set, then returns, so no
											// partial rates stay on the form.
											getBillForm().setValue("vest_mode",
													null);
											getBillForm().getChildBillTables()[0]
													.clear();
											((Ram_drawVO) getBillForm()
													.getFormObject())
													.getBelong_proportion()
													.clear();
											return;

										}
									} else {
										// An empty result resets vest_mode but does not return.
										// The code below then fills the table and the set from the
										// empty map, leaving no rows.
										show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
										getBillForm().setValue("vest_mode", null);
									}
								}
								// The table and the header's child set are both replaced from the
								// same map values, which keeps them in step. validate reads the
								// set, not the table.
								getBillForm().getChildBillTables()[0].clear();
								getBillForm().getChildBillTables()[0]
										.addAll(vestMap.values());
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().clear();
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().addAll(
												vestMap.values());
							} else if (Vest_mode.BILL.getShort().equals(
									getBillForm().getValue("vest_mode"))) {
								// Bill-entry mode makes blank rows for the user to fill. They are
								// keyed by account code, so two accounts with one code leave a
								// single row.
								List accList = ramDraw.getAccount(getBillForm()
										.getValue("pk_org").toString());
								for (int i = 0; i < accList.size(); i++) {
									AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
											.get(i);

									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype(accRefVO);
									vo.setPk_person((PersonRefVO) getBillForm()
											.getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);

									vestMap.put(accRefVO.getCode(), vo);
								}
								// The table is made editable so the user can type each account's
								// rate.
								getBillForm().getChildBillTables()[0]
										.setEditable(true);
								getBillForm().getChildBillTables()[0].clear();
								getBillForm().getChildBillTables()[0]
										.addAll(vestMap.values());
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().clear();
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().addAll(
												vestMap.values());
							}
						}
					} else {
						// Draw types other than abroad carry no vesting rows, so both the table
						// and the header's set are emptied.
						getBillForm().getChildBillTables()[0].clear();
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						getBillForm().getChildBillTables()[0]
								.setEditable(false);
					}
				} else {
					// indexOf gives -1 when the phrase is absent, and that case blocks the person
					// and clears it. When the phrase appears anywhere, including at the start, the
					// conflict is allowed, and then only for non-abroad draw types.
					int ss = error.indexOf("员工一般信息变更");
					if (ss < 0) {
						show_MSG_DLG(error);
						getBillForm().setValue("pk_person", null);
						return;
					} else {
						if (getBillForm().getValue("draw_type").equals(
								Draw_type.ABROAD_DRAW.getCode().toString())) {
							show_MSG_DLG(error);
							getBillForm().setValue("pk_person", null);
							return;
						}
					}
				}
			} else {
				// Person cleared: every shared field except pk_org is emptied.
				clearField();
			}
		}
		// Org changed: re-filter the person picker and drop a person who no longer fits the org.
		if (fieldName.equals("pk_org")) {
			// 重新根据业务单元过滤已录入人员和人员状态
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			// With an org chosen, persons are limited to that exact org plus any saved status
			// clause. For example, after a batch draw type was chosen this becomes "pk_org =
			// '<org>' and person_status in (...) ...". Without an org, the filter falls back to
			// the sub-org subquery and the person is cleared.
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '" + getBillForm().getValue("pk_org")
								+ "'" + ("".equals(condState) ? "" : " and " + condState));
			} else {
				personRef.getRefModel().addWherePart(
						"pk_org in (" + condtion + ")" + ("".equals(condState) ? "" : " and " + condState));
				getBillForm().setValue("pk_person", null);
			}
			// If a person was loaded before and the chosen org differs from the person's org, the
			// person is cleared. A cleared org compares as "" and also clears the person.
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
		// Draw type changed: pick the status filter for persons and reset fields that depend on
		// the type. A null type returns without resetting anything.
		if (fieldName.equals("draw_type")) {// 领取类型
			if (getBillForm().getValue("draw_type") == null) {
				return;
			} else {
				// Batch draws list only persons in the RETIR_DRAW status. Every other type lists
				// EFFECT or PLAN_KEEP persons. In both cases only rows whose billstatus equals
				// BACK are listed.
				if (getBillForm().getValue("draw_type").equals(
						Draw_type.BAT_DRAW.getCode().toString())) {

					String where = "pk_org in ("
							+ condtion
							+ ") "
							+ "and person_status in ('"
							+ PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort()
							+ ")  ";
					// 根据人员状态过滤档案
					condState = "person_status in ('"
							+ PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort() + ") ";
					UIRefPane personRef = (UIRefPane) getBillForm()
							.getFormComponent("pk_person");
					personRef.getRefModel().addWherePart(where);
				} else {
					String where = "pk_org in ("
							+ condtion
							+ ") "
							+ "and person_status in ('"
							+ PersonStatus.EFFECT.getShortCode()
							+ "','"
							+ PersonStatus.PLAN_KEEP.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort()
							+ ")";
					// 根据人员状态过滤档案
					condState = "person_status in ('"
							+ PersonStatus.EFFECT.getShortCode() + "','"
							+ PersonStatus.PLAN_KEEP.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort() + ")";
					UIRefPane personRef = (UIRefPane) getBillForm()
							.getFormComponent("pk_person");
					personRef.getRefModel().addWherePart(where);

				}
				// Person, org and memo are cleared after the filter changes, so the user must pick
				// them again under the new status filter.
				getBillForm().setValue("pk_person", null);
				getBillForm().setValue("pk_org", null);
				getBillForm().setValue("memo", null);

				// Installment fields are cleared for every type except RETIRE_MANY_DRAW.
				// setFieldState keeps those fields locked for the other types as well.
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
				if (getBillForm().getValue("pk_person") != null) {
					if (Draw_type.ABROAD_DRAW.getCode().toString().equals(
							getBillForm().getValue("draw_type"))) {
						// 缺少归属比例，则重新计算
						Map vestMap = new HashMap();
						if (getBillForm().getValue("vest_mode") == null) {
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0]
									.setEditable(false);
						} else {
							// Unlike the pk_person handler, this path keeps any child rows the
							// header already has. Rows are built only when the set is empty.
							if (Vest_mode.PLAN_ROLE.getCode().toString().equals(
									getBillForm().getValue("vest_mode")
											.toString())) {
								Ram_drawVO drawvo = (Ram_drawVO) getBillForm()
										.getFormObject();
								// An empty set gets one row per account of the org before the
								// calculation.
								if (drawvo.getBelong_proportion() == null
										|| drawvo.getBelong_proportion().size() == 0) {
									List accountList = ramDraw
											.getAccount(getBillForm().getValue(
													"pk_org").toString());
									for (int i = 0; i < accountList.size(); i++) {
										Belong_proportionVO vo = new Belong_proportionVO();
										vo.setPk_accounttype((AccounttypeRefVO) accountList
												.get(i));
										vo.setPk_person((PersonRefVO) getBillForm()
												.getValue("pk_person"));
										vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
										vo.setBelong_rate(null);
										drawvo.getBelong_proportion().add(vo);
									}
								}
								Set child = drawvo.getBelong_proportion();
								Belong_proportionVO[] vos = (Belong_proportionVO[]) child
										.toArray(new Belong_proportionVO[0]);
								// 获取当前机构
								String pk_org = this.getClientENV().getCurOrg()
										.getPk();
								// 如果页面上显示有机构，则优先选用页面机构
								if (getBillForm().getValue("pk_org") != null) {
									pk_org = getBillForm().getValue("pk_org")
											.toString();
								}
								// 如果BP未配置，则无法计算
								vestMap = ramDraw.calculateVestPercent(vos,
										pk_org);
								// The same rule-gap check as in the pk_person handler: it reports
								// codes with no method, or resets vest_mode when nothing came
								// back.
								if (Is_pay_assign_belong_rate) {
									if (vestMap.size() != 0) {
										String err = "";
										Iterator iterator = vestMap.keySet()
												.iterator();
										while (iterator.hasNext()) {
											String code = (String) iterator
													.next();
											Belong_proportionVO bvo = (Belong_proportionVO) vestMap
													.get(code);
											if (bvo != null
													&& bvo.getMethod() == null) {
												err += code + "、";
											}
										}
										if (!"".equals(err)) {
											err = err.substring(0,
													err.length() - 1);
											show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
											getBillForm().setValue("vest_mode",
													null);
											getBillForm().getChildBillTables()[0]
													.clear();
											((Ram_drawVO) getBillForm()
													.getFormObject())
													.getBelong_proportion()
													.clear();
											return;

										}
									} else {
										show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
										getBillForm().setValue("vest_mode", null);
									}
								}
								// The table and the header's set are refilled from the same map so
								// they match.
								getBillForm().getChildBillTables()[0].clear();
								getBillForm().getChildBillTables()[0]
										.addAll(vestMap.values());
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().clear();
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().addAll(
												vestMap.values());
							} else if (Vest_mode.BILL.getCode().toString()
									.equals(
											getBillForm().getValue("vest_mode")
													.toString())) {
								List accList = ramDraw.getAccount(getBillForm()
										.getValue("pk_org").toString());
								for (int i = 0; i < accList.size(); i++) {
									AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
											.get(i);

									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype(accRefVO);
									vo.setPk_person((PersonRefVO) getBillForm()
											.getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);

									vestMap.put(accRefVO.getCode(), vo);
								}
								getBillForm().getChildBillTables()[0]
										.setEditable(true);
								getBillForm().getChildBillTables()[0].clear();
								getBillForm().getChildBillTables()[0]
										.addAll(vestMap.values());
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().clear();
								((Ram_drawVO) getBillForm().getFormObject())
										.getBelong_proportion().addAll(
												vestMap.values());
							}
						}
					} else {
						getBillForm().getChildBillTables()[0].clear();
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						getBillForm().getChildBillTables()[0]
								.setEditable(false);
					}
				} else {
					// With no person there is nothing to vest, so the rows are dropped.
					getBillForm().getChildBillTables()[0].clear();
					((Ram_drawVO) getBillForm().getFormObject())
							.getBelong_proportion().clear();
				}
			}
		}

		// Vesting mode changed: child rows are rebuilt only while a person is chosen. Otherwise
		// they are dropped.
		if (fieldName.equals("vest_mode")) {// 权益归属方式
			if (getBillForm().getValue("pk_person") != null) {
				Map vestMap = new HashMap();
				// A cleared mode empties the table but leaves it editable. In the pk_person
				// handler the same case locks the table.
				if (getBillForm().getValue("vest_mode") == null) {
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0].setEditable(true);
				} else {
					if (Vest_mode.PLAN_ROLE.getCode().toString().equals(
							getBillForm().getValue("vest_mode").toString())) {// 按计划角色自动平均归属计算

						Ram_drawVO drawvo = (Ram_drawVO) getBillForm()
								.getFormObject();
						// Existing rows are reused. Rows are built per account only when the set
						// is empty.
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
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);
								drawvo.getBelong_proportion().add(vo);
							}
						}
						Set child = drawvo.getBelong_proportion();
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child
								.toArray(new Belong_proportionVO[0]);
						// 获取当前机构
						String pk_org = this.getClientENV().getCurOrg()
								.getPk();
						// 如果页面上显示有机构，则优先选用页面机构
						if (getBillForm().getValue("pk_org") != null) {
							pk_org = getBillForm().getValue("pk_org")
									.toString();
						}

						// 如果BP未配置，则无法计算
						try {
							// Only this call site catches a failure of the calculation. On failure
							// it resets the mode, drops all rows and shows the service's message.
							vestMap = ramDraw.calculateVestPercent(vos,
									pk_org);
						} catch (BusinessException e) {
							getBillForm().setValue("vest_mode", null);
							getBillForm().getChildBillTables()[0].clear();
							((Ram_drawVO) getBillForm().getFormObject())
									.getBelong_proportion().clear();
							show_MSG_DLG(e.getMessage());
							return;
						}
						// 应付管理时归属比例是否可编辑
						if (Is_pay_assign_belong_rate) {
							// For example, with the flag on and account A01 returned without a
							// method, the message names A01, the mode is reset and no rows remain.
							if (vestMap.size() != 0) {
								String err = "";
								Iterator iterator = vestMap.keySet()
										.iterator();
								while (iterator.hasNext()) {
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO) vestMap
											.get(code);
									if (bvo != null && bvo.getMethod() == null) {
										err += code + "、";
									}
								}
								if (!"".equals(err)) {
									err = err.substring(0, err.length() - 1);
									show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);
									getBillForm().getChildBillTables()[0].clear();
									((Ram_drawVO) getBillForm().getFormObject())
											.getBelong_proportion().clear();
									return;

								}
							} else {
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode", null);
							}

						}
						// The table is made editable and then refilled. isChildTableCellEditable
						// can still lock the rate column for rows whose method is "1".
						getBillForm().getChildBillTables()[0]
								.setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0]
								.addAll(vestMap.values());
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(
										vestMap.values());
					} else if (Vest_mode.BILL.getCode().toString().equals(
							getBillForm().getValue("vest_mode").toString())) {
						// 按单据录入：为每个账户生成空归属比例，由用户填写

						List accList = ramDraw.getAccount(getBillForm()
								.getValue("pk_org").toString());
						// Blank rows keyed by account code, one per account, for the user to fill.
						for (int i = 0; i < accList.size(); i++) {
							AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList
									.get(i);

							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype(accRefVO);
							vo.setPk_person((PersonRefVO) getBillForm()
									.getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);

							vestMap.put(accRefVO.getCode(), vo);
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap
								.values());
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().clear();
						((Ram_drawVO) getBillForm().getFormObject())
								.getBelong_proportion().addAll(vestMap.values());
					}
				}
			} else {
				getBillForm().getChildBillTables()[0].clear();
				((Ram_drawVO) getBillForm().getFormObject())
						.getBelong_proportion().clear();
			}
		}
		// 领取方式
		if (fieldName.equals("draw_mode")) {
			// The cast requires the form to hold the mode as a String. Each branch empties the
			// fields that validate requires to be empty, or to be re-entered, for that mode.
			String drawMode = (String) getBillForm().getValue("draw_mode");
			if (drawMode != null
					&& Draw_mode.WITHOUT_DAY.getCode().toString().equals(
							drawMode)) {
				// 是否设置首期领取 设为 否
				getBillForm().setValue("first_draw_flag",
						FirstDrawFlag.NO.getShort());
				// 领取频率
				getBillForm().setValue("draw_freq", null);
				// 固定领取期数
				getBillForm().setValue("fix_draw_num", null);
				// 首期领取金额
				getBillForm().setValue("first_draw_sum", null);
				// 指定续期领取日期（月）
				getBillForm().setValue("draw_month", null);
				// 指定续期领取日期（日）
				getBillForm().setValue("draw_day", null);
			} else if (drawMode != null
					&& Draw_mode.RATION.getCode().toString().equals(drawMode)) {
				// 固定领取期数
				getBillForm().setValue("fix_draw_num", null);
				// Fixed-amount mode: validate then requires a non-zero per-period amount, so the
				// old amount is cleared and must be typed again.
				getBillForm().setValue("first_draw_flag", null);
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("once_draw_sum", null);
			} else if (drawMode != null
					&& Draw_mode.FIXED_DATE.getCode().toString().equals(
							drawMode)) {
				// 若是fixed_date，则将是否首期领取、每期领取金额、首期领取金额设为空
				getBillForm().setValue("first_draw_flag", null);
				// Fixed-date mode: validate requires the per-period amount to be zero or empty.
				getBillForm().setValue("first_draw_sum", null);
				getBillForm().setValue("once_draw_sum", null);
			}

			else {
				// An unrecognised or cleared mode clears only the first-draw flag.
				getBillForm().setValue("first_draw_flag", null);
			}
		}
		// Frequency changed: a monthly frequency locks the renewal month, while any other value
		// unlocks it. A null frequency leaves the lock as it is. Month and day are cleared in
		// every case, because the allowed ranges depend on the frequency.
		if (fieldName.equals("draw_freq")) {
			// 当领取频率为月领取时，指定续期领取月份不可编辑，其余情况可编辑。

			if (getBillForm().getValue("draw_freq") != null)
				if (getBillForm().getValue("draw_freq").toString().equals(
						Draw_freq.MONTH_DRAW.getCode().toString())) {
					getBillForm().setFieldEditable("draw_month", false);
				} else {
					getBillForm().setFieldEditable("draw_month", true);
				}
			// 指定续期领取日期（月）
			getBillForm().setValue("draw_month", null);
			// 指定续期领取日期（日）
			getBillForm().setValue("draw_day", null);
		}
	}

	/*
	 * 封存前校验事件
	 */
	public boolean beforeCommit() {
		// The selected row count goes to getOperCount. A non-empty answer is shown and blocks the
		// commit; otherwise the head-count check decides.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		} else {
			return checkResult();
		}
	}

	/*
	 * 上报校验事件
	 */
	public boolean beforeReport() {
		// Uses the same two-step check as beforeCommit, first the selection count and then the
		// head counts.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		} else {
			return checkResult();
		}
	}

	/*
	 * 申请人数校验和已录入人数校验
	 */
	private boolean checkResult() {
		
		// Every selected info bill is checked, and all problems are shown together in one dialog.
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];

			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null) {
				// A missing recorded count counts as 0. For example, 3 applicants with no recorded
				// count gives 3 versus 0, which is a mismatch.
				recordPersons = new Integer(0);
			}
			// A zero applicant count is reported by itself. A non-zero count must equal the
			// recorded count.
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg
						.append("采集流水号: " + infoManageVO.getSerial_no()
								+ " 的申请人数不能为 0！" + "\n");
			} else {
				if (!infoManageVO.getApply_persons().equals(recordPersons)) {
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的申请人数与已录入人数不一致！" + "\n");
				}
			}
		}
		if(errMsg!=null && !"".equals(errMsg.toString())){
			this.show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	@Override
	public void validate() throws BusinessException {
		// Every rule failure is collected first and then thrown together as one BusinessException.
		// memo gathers a per-account summary of the rates for the abroad-draw memo.
		StringBuffer errMsg = new StringBuffer();
		StringBuffer memo = new StringBuffer();
		Ram_drawVO vo = (Ram_drawVO) getBillForm().getFormObject();

		String drawType = vo.getDraw_type();// 领取类型

		// 由于权益归属的处理比较特殊,故单独处理：
		Map codeMap = new HashMap();
		Set vestSet = vo.getBelong_proportion();
		if (vestSet != null && vestSet.size() != 0) {
			Belong_proportionVO[] belongProportion = (Belong_proportionVO[]) vestSet
					.toArray(new Belong_proportionVO[0]);
			// 归属校验:0=<归属比例<=100%
			for (int j = 0; j < belongProportion.length; j++) {
				Belong_proportionVO proportionVO = belongProportion[j];
				String accCode = proportionVO.getPk_accounttype().getCode();
				BigDecimal rate = proportionVO.getBelong_rate();
				// Recomputed for each row but depends only on the header. Rates are fractions,
				// where 1 stands for 100%. For example, 0.6 passes and 1.2 fails.
				boolean isPlanRole = false;
				if (vo != null
						&& vo.getVest_mode() != null
						&& Vest_mode.PLAN_ROLE.getShort().equals(
								vo.getVest_mode())) {
					isPlanRole = true;
				}
				// Plan-role rows come from the rule calculation, so a rate outside 0 to 1 is
				// reported as a rule error rather than an entry error.
				if (isPlanRole
						&& (rate.compareTo(BigDecimal.ONE) == 1 || rate
								.compareTo(BigDecimal.ZERO) == -1)) {
					errMsg.append(accCode);
					errMsg.append(" 账户的归属规则错误,请重新设置该账户的归属规则！" + "\n");
				}
				if (!isPlanRole) {
					// Entered rates must be present and lie between 0 and 1 inclusive.
					if (rate == null
							|| (rate.compareTo(BigDecimal.ZERO) == -1 || rate
									.compareTo(BigDecimal.ONE) == 1)) {
						errMsg.append(accCode);
						errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！" + "\n");
					} else {
						// 按资金账户汇总各归属比例
						memo.append(accCode);
						memo.append("归属");
						memo.append(rate);
						memo.append(", ");
						if (codeMap.get(accCode) == null) {
							codeMap.put(accCode, rate);
						}
					}
				}
			}
		}
		// 权益归属校验：分账户之归属比例汇总一致
		if (codeMap != null && codeMap.keySet().size() > 0) {
			BigDecimal rate = null;
			int i = 0;
			boolean flag = true;
			Iterator iterator = codeMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (i == 0) {
					rate = (BigDecimal) codeMap.get(key);
				} else {
					BigDecimal rate1 = (BigDecimal) codeMap.get(key);
					if (rate.compareTo(rate1) != 0) {
						flag = false;
						break;
					}
				}
				i++;
			}
			if (flag) {
				// 各账户归属比例一致时，备注只记该比例
				if (flag && memo != null && memo.length() > 0) {
					memo.delete(0, memo.length());
					memo.append(rate);
				}
			}

		}

		// Installment draws need a fee mode and a draw mode, and each draw mode has its own rules.
		// Fixed-date needs a frequency and a first-draw flag, at least 2 periods, and a zero or
		// empty per-period amount. Fixed-amount needs a frequency, a flag, no period count and a
		// non-zero amount. Open-ended needs no frequency, a flag equal to 0, no first amount, no
		// period count and a non-zero amount.
		if (Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(drawType)) {// 判断领取类型为期领的登记方式及领取方式不能为空
			// 如果是期领，则【管理费缴费方式】、【领取方式】，必输；
			// 之后再根据输入不同的数值，进行对应的必输控制

			if (vo.getManager_mode() == null) {
				errMsg.append("退休分期领取时[管理费缴费方式]不能为空！" + "\n");
			}
			if (vo.getDraw_mode() == null) {
				errMsg.append("退休分期领取时[领取方式]不能为空！" + "\n");
			} else if (Draw_mode.FIXED_DATE.getCode().toString().equals(
					vo.getDraw_mode())) {

				if (vo.getDraw_freq() == null) {
					errMsg.append("定期时[领取频率]不能为空！" + "\n");
				}
				if (vo.getFirst_draw_flag() == null) {
					errMsg.append("定期时[是否设置首期领取]不能为空！" + "\n");
				} else if (FirstDrawFlag.YES.getShort().equals(
						vo.getFirst_draw_flag())) {
					// When the first-draw flag is YES, the first amount must be present and above
					// zero. For example, 0 is rejected.
					if (vo.getFirst_draw_sum() == null) {
						errMsg.append("[是否设置首期领取]设置为“是”时，[首期领取金额]不能为空！" + "\n");
					} else if (vo.getFirst_draw_sum().compareTo(
							BigDecimal.ZERO) <= 0) {
						errMsg.append("[是否设置首期领取]设置为“是”时，[首期领取金额]应大于0！"
								+ "\n");
					}
				}
				// 固定领取期数必填，且>=2
				if (vo.getFix_draw_num() == null) {
					errMsg.append("定期时[固定领取期数]不能为空！" + "\n");
				} else if (vo.getFix_draw_num().shortValue() < 2) {
					errMsg.append("定期时[固定领取期数]必须大于等于2！" + "\n");
				}
				if ((vo.getOnce_draw_sum() != null && vo.getOnce_draw_sum().doubleValue() != 0)) {
					errMsg.append("定期时[每期领取金额]必须为零或为空！" + "\n");
				}

			} else if (Draw_mode.RATION.getCode().toString().equals(
					vo.getDraw_mode())) {
				if (vo.getDraw_freq() == null) {
					errMsg.append("定额时[领取频率]不能为空！" + "\n");
				}
				if (vo.getFirst_draw_flag() == null) {
					errMsg.append("定额时[是否设置首期领取]不能为空！" + "\n");
				} else if (FirstDrawFlag.YES.getShort().equals(
						vo.getFirst_draw_flag())) {
					if (vo.getFirst_draw_sum() == null) {
						errMsg.append("[是否设置首期领取]设置为“是”时，[首期领取金额]不能为空！" + "\n");
					} else if (vo.getFirst_draw_sum().compareTo(
							BigDecimal.ZERO) <= 0) {
						errMsg.append("[是否设置首期领取]设置为“是”时，[首期领取金额]应大于0！"
								+ "\n");
					}
				}

				if (vo.getFix_draw_num() != null) {
					errMsg.append("定额时[固定领取期数]必须为空！" + "\n");
				}

				if (vo.getOnce_draw_sum() == null
						|| vo.getOnce_draw_sum().doubleValue() == 0) {
					errMsg.append("定额时[每期领取金额]不能为零或为空！" + "\n");
				}
			} else if (Draw_mode.WITHOUT_DAY.getCode().toString().equals(
					vo.getDraw_mode())) {
				if (vo.getDraw_freq() != null) {
					errMsg.append("不定期时[领取频率]必须为空！" + "\n");
				}
				if (vo.getFirst_draw_flag() == null
						|| vo.getFirst_draw_flag().shortValue() != 0) {
					errMsg.append("不定期时[是否设置首期领取]必须为否！" + "\n");
				}
				if (vo.getFirst_draw_sum() != null) {
					errMsg.append("不定期时[首期领取金额]必须为空！" + "\n");
				}
				if (vo.getFix_draw_num() != null) {
					errMsg.append("不定期时[固定领取期数]必须为空！" + "\n");
				}
				if (vo.getOnce_draw_sum() == null
						|| vo.getOnce_draw_sum().doubleValue() == 0) {
					errMsg.append("不定期时[每期领取金额]不能为零或为空！" + "\n");
				}

			}
			// 按领取频率校验续期领取日期：月领取时日为1-31；
			// 季领取时月为1-3、日为1-31；年领取时月为1-12、日为1-31；
			// 季、年领取时月和日须同时填写或同时为空
			if (vo.getDraw_freq() != null) {
				if (Draw_freq.MONTH_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {
					if (vo.getDraw_day() != null
							&& (vo.getDraw_day().intValue() < 1 || vo
									.getDraw_day().intValue() > 31)) {
						errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！" + "\n");
					}
				} else if (Draw_freq.SEASON_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {

					// Quarterly example: month 2 with no day fails on the day; day 10 with month 4
					// fails the 1 to 3 month range; month 2 with day 10 passes.
					if (vo.getDraw_month() != null) {
						if (vo.getDraw_day() == null) {
							errMsg.append("[指定续期领取日期（日）]不能为空！" + "\n");
						} else if (vo.getDraw_day().intValue() < 1
								|| vo.getDraw_day().intValue() > 31) {
							errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！" + "\n");
						}
					}

					if (vo.getDraw_day() != null) {
						if (vo.getDraw_month() == null) {
							errMsg.append("[指定续期领取日期（月）]不能为空！" + "\n");
						} else if (vo.getDraw_month().intValue() < 1
								|| vo.getDraw_month().intValue() > 3) {
							errMsg.append("[指定续期领取日期（月）]取值范围是 1~3！" + "\n");
						}
					}
				} else if (Draw_freq.YEAR_DRAW.getCode().toString().equals(
						vo.getDraw_freq())) {
					if (vo.getDraw_month() != null) {
						if (vo.getDraw_day() == null) {
							errMsg.append("[指定续期领取日期（日）]不能为空！" + "\n");
						} else if (vo.getDraw_day().intValue() < 1
								|| vo.getDraw_day().intValue() > 31) {
							errMsg.append("[指定续期领取日期（日）]取值范围是 1~31！" + "\n");
						}
					}
					if (vo.getDraw_day() != null) {
						if (vo.getDraw_month() == null) {
							errMsg.append("[指定续期领取日期（月）]不能为空！" + "\n");
						} else if (vo.getDraw_month().intValue() < 1
								|| vo.getDraw_month().intValue() > 12) {
							errMsg.append("[指定续期领取日期（月）]取值范围是 1~12！" + "\n");
						}
					}
				}
			}
		}

		// 如果领取类型为出国领取时 ，[权益归属方式] 不能为空
		if (Draw_type.ABROAD_DRAW.getCode().toString().equals(drawType)) {
			// Abroad draws must name a vesting mode, since the child rows depend on it.
			if ((vo.getVest_mode() == null)) {
				errMsg.append("出国领取时[权益归属方式]不能为空！" + "\n");
			}
		}
		// 如果开户银行为其他时，其他开户银行不能为空
		if (vo.getPk_bank() != null
				&& "其他".equals(vo.getPk_bank().getName())
				&& (vo.getOther_account_bank() == null || "".equals(vo
						.getOther_account_bank()))) {
			errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！" + "\n");
		}

		// Any error aborts the save. The vesting summary is written to memo only when there is no
		// error and the draw type is abroad draw.
		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		} else {

			if (vo.getDraw_type() != null
					&& Draw_type.ABROAD_DRAW.getCode().toString().equals(
							drawType)) {
				if (memo.toString() != null
						&& !"".equals(memo.toString())) {
					// 去掉汇总信息末尾的分隔符
					String memoText = memo.toString();
					if (memoText.endsWith(", ")) {
						memoText = memoText.substring(0, memoText.length() - 2);
					}
					vo.setMemo(memoText);
				}
			}
		}
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();

		Ram_drawVO vo = (Ram_drawVO) getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		// 领取类型为退休领取时 校验退休年龄
		if (Draw_type.RETIRE_ONE_DRAW.getCode().toString().equals(
				vo.getDraw_type())
				|| Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(
						vo.getDraw_type())) {
			// For either retirement draw type the person's retirement age is checked. Age is the
			// difference of the two years only. For example, a 59-year gap against a retirement
			// age of 60 adds a warning, even if the birthday has already passed this year.
			String pk_person = vo.getPk_person().getPk();
			PersonVO pvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);
			if (pvo.getRetire_age() != null) {
				UFDate birthday = new UFDate(pvo.getBirthday());// 生日
				UFDate sysDate = new UFDate(this.getClientENV().getWorkDate());
				// 判断当前年龄
				int curAge = sysDate.getYear() - birthday.getYear();
				if (curAge < pvo.getRetire_age().intValue()) {
					warnMsg.append("员工没到退休年龄！" + "\n");
				}
			}
		}
		// The retirement-age warning above and the account-name warning are shown together in
		// one dialog whenever either applies. Only a return of 0 lets the save continue.
		if (vo.getAccount_name() != null
				&& !vo.getPk_person().getName().equals(vo.getAccount_name())) {
			// The account name is compared with the person's name only when an account name is
			// entered.
			warnMsg.append("[户名]与员工[姓名]不一致！");
		}
		if (warnMsg.length() > 0) {
			int ret = show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {
				return false;
			}
		}
		// For installment draws, memo is overwritten with the label of the fee payment mode.
		if (Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(vo.getDraw_type()) ) {
			String ss = (String)getBillForm().getValue("manager_mode");
			String manager_mode = "";
			if(ss!=null){
				// 退休分期时备注记管理费缴费方式
				manager_mode = EnumUtil.getLabel(Manager_mode.class, ss);
				getBillForm().setValue("memo", manager_mode);
			}
		}
		return true;
	}

	// 设置字段的状态
	@SuppressWarnings("deprecation")
	public void setFieldState() {// 界面状态
		// Both amount fields reject negative input.
		UITextField first_draw_sum = ((UITextField) getBillForm()
				.getFormComponent("first_draw_sum"));
		first_draw_sum.setMinValue(0);
		UITextField once_draw_sum = ((UITextField) getBillForm()
				.getFormComponent("once_draw_sum"));
		once_draw_sum.setMinValue(0);
		// 根据不同的领取类型放开或屏蔽某些字段的编辑
		String drawType = (String) getBillForm().getValue("draw_type");
		// 当开户银行选择为“其他”时，[其他开户银行]即可手动编辑,否则不可编辑。

		
		UIRefPane bankRef = (UIRefPane) getBillForm()
			.getFormComponent("pk_bank");
		 
		// Choosing the bank named "其他" opens the free-text bank field. Any other bank clears and
		// locks it.
		if ("其他".equals(bankRef.getRefName())) {
			getBillForm().setFieldEditable("other_account_bank",true);
		} else {
			getBillForm().setValue("other_account_bank", null);
			getBillForm().setFieldEditable("other_account_bank",false);
		}
		
		// 设置字段编辑状态

		// 是否期领
		boolean drawtype = (drawType != null && Draw_type.RETIRE_MANY_DRAW
				.getCode().toString().equals(drawType));

		// 领取频率为季领取或年领取
		boolean drawFreq = Draw_freq.YEAR_DRAW.getCode().toString().equals(
				getBillForm().getValue("draw_freq"))
				|| Draw_freq.SEASON_DRAW.getCode().toString().equals(
						getBillForm().getValue("draw_freq"));
		// 不定期
		boolean isWITHOUT_DAY = Draw_mode.WITHOUT_DAY.getCode().toString()
				.equals(getBillForm().getValue("draw_mode"));
		// 定额或不定期
		boolean isNotFIXED_DATE = Draw_mode.RATION.getCode().toString().equals(
				getBillForm().getValue("draw_mode"))
				|| Draw_mode.WITHOUT_DAY.getCode().toString().equals(
						getBillForm().getValue("draw_mode"));
		// 定额或定期
		boolean isNotWITHOUT_DAY = Draw_mode.RATION.getCode().toString()
				.equals(getBillForm().getValue("draw_mode"))
				|| Draw_mode.FIXED_DATE.getCode().toString().equals(
						getBillForm().getValue("draw_mode"));

		// 业务单元
		if (getBillForm().getValue("draw_type") == null) {
			// Org and person stay locked until a draw type is chosen, because the person filter
			// depends on the type.
			getBillForm().setFieldEditable("pk_org", false);
		} else {
			getBillForm().setFieldEditable("pk_org", true);
		}

		// 员工
		if (getBillForm().getValue("draw_type") == null) {

			getBillForm().setFieldEditable("pk_person", false);
		} else {
			getBillForm().setFieldEditable("pk_person", true);
		}

		// 领取方式
		getBillForm().setFieldEditable(
				"draw_mode",
				(drawType != null && Draw_type.RETIRE_MANY_DRAW.getCode()
						.toString().equals(drawType)));

		// 领取频率
		getBillForm().setFieldEditable("draw_freq",
				drawtype && !Draw_mode.WITHOUT_DAY.getCode().toString().equals(getBillForm().getValue("draw_mode")));

		// 固定领取期数
		getBillForm().setFieldEditable("fix_draw_num",
				drawtype && !isNotFIXED_DATE);
		// 每期领取金额
		getBillForm().setFieldEditable("once_draw_sum",
				drawtype && isNotFIXED_DATE);
		// 是否设置首期领取
		getBillForm().setFieldEditable("first_draw_flag",
				drawtype && !isWITHOUT_DAY);
		// The cast requires the flag to be stored as a Short. Together with the lines above, the
		// installment fields follow the draw mode. For example, fixed-date opens the period count
		// and locks the per-period amount, fixed-amount or open-ended do the reverse, and
		// open-ended also locks the flag and the day.
		getBillForm()
				.setFieldEditable(
						"first_draw_sum",
						drawtype
								&& FirstDrawFlag.YES.getShort().equals(
										(Short) getBillForm().getValue(
												"first_draw_flag")));
		// 指定续期领取日期（月）
		getBillForm().setFieldEditable("draw_month",
				drawType != null && drawtype && drawFreq && isNotWITHOUT_DAY);
		// 指定续期领取日期（日）
		getBillForm().setFieldEditable("draw_day",
				drawType != null && drawtype && !isWITHOUT_DAY);
		// 其他开户银行
		getBillForm().setFieldEditable("other_account_bank",
				"其他".equals(bankRef.getRefName()));
		// 权益归属方式
		getBillForm().setFieldEditable(
				"vest_mode",
				drawType != null && (Draw_type.ABROAD_DRAW.getCode().toString()
						.equals(drawType)));
		// Memo stays editable in every state, even though validate and beforeSave may overwrite
		// it.
		getBillForm().setFieldEditable("memo",true);
		// 领取渠道、开户银行、开户所在省、开户所在市、开户的支行名称， 户名、账号
		String[] fields = { "draw_avenue", "pk_bank", "province", "city",
				"branch_bank_name", "account_name", "account_code" };

		// The payment and account fields open once a draw type is set, except for DEAD_DRAW.
		boolean fieldsEditable = ((getBillForm().getValue("draw_type") != null) && (!Draw_type.DEAD_DRAW
				.getCode().toString().equals(drawType)));
		for (int i = 0; i < fields.length; i++) {
			getBillForm().setFieldEditable(fields[i], fieldsEditable);
		}

		// Re-applies the person filter from the current org and draw type. A chosen org is quoted
		// directly into the clause; without one the sub-org subquery is used. condState is not
		// changed here.
		if (getBillForm().getValue("draw_type") != null) {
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
				} else {
					where = "pk_org in ('" + getBillForm().getValue("pk_org")
							+ "') " + "and person_status in ('"
							+ PersonStatus.EFFECT.getShortCode() + "','"
							+ PersonStatus.PLAN_KEEP.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort() + ")";
				}

			} else {
				if (getBillForm().getValue("draw_type").equals(
						Draw_type.BAT_DRAW.getCode().toString())) {
					where = "pk_org in ("
							+ condtion
							+ ") "
							+ "and person_status in ('"
							+ PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort()
							+ ")  ";
				} else {
					where = "pk_org in ("
							+ condtion
							+ ") "
							+ "and person_status in ('"
							+ PersonStatus.EFFECT.getShortCode()
							+ "','"
							+ PersonStatus.PLAN_KEEP.getShortCode()
							+ "') and billstatus in ( "
							+ Billstatus.BACK.getShort()
							+ ")";
				}

			}
			personRef.getRefModel().addWherePart(where);
		}

	}

	/**
	 * 子表的操作按钮不在主表处显示
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		// Child-table tool buttons are never shown on the main form.
		return false;
	}

	// 字段编辑
	public void eidtableField(String[] formField, boolean flag) {
		// Sets the same editability on each named field. afterAdd uses it to lock draw_type.
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}
	}

	// 初始化状态设置
	public void eidtableInitField(boolean flag) {
		// Fields that have no label on this form are skipped.
		for (int i = 0; i < fields.length; i++) {
			if (getBillForm().getFormComponentLabel(fields[i]) != null)
				getBillForm().setFieldEditable(fields[i], flag);
		}
	}

	// 人员为空，将业务单元以外的字段清空
	public void clearField() {
		// Empties each shared field except pk_org.
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].equals("pk_org")) {
				getBillForm().setValue(fields[i], null);
			}
		}
	}

	@Override
	public void onEdit() {
		// Once the bill table holds more than one row, the draw type is locked, keeping the single
		// type that afterAdd imposes on each record.
		super.onEdit();
		// 流水中已录入多条人员时，不允许再修改领取类型
		int personRows = getBillTable().getModel().getRowCount();
		if (personRows > 1) {
			getBillForm().setFieldEditable("draw_type", false);
		}
	}

	/**
	 * 设置子表属性是否可以编辑
	 */
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// col == 2 是归属比例的列索引
		if (table == getBillForm().getChildBillTables()[0] && col == 2) {
			// For column 2 of the vesting table, a row whose method is "1" gets 0 back. Every
			// other row and column defers to the base class.
			Belong_proportionVO vo = (Belong_proportionVO) table.getModel()
					.getRow(row);
			if (vo.getMethod() != null && "1".equals(vo.getMethod())) {
				return 0;
			}
		}
		return super.isChildTableCellEditable(table, row, col);
	}

}
