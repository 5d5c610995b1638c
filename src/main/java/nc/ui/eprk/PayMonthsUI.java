/*
 * Drives a master-detail bill screen for benefit payouts: a PayMonthsVO master with three child
 * tables, belong proportions (0), beneficiaries (1) and per-account payment rules (2). init sets
 * reference filters, combo items and a duplicate-account guard on the rule table.
 * afterFieldChanger reacts to person, org, draw_type, vest_mode and compensation_mode edits by
 * calling the payMonths, ramDraw and deadDraw services and refilling child tables together with
 * the master's matching sets. validate throws all hard errors at once; beforeSave adds balance
 * checks and a yes/no warning. The org-scope subquery built in init feeds later filters, so init
 * must run first.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.PayMonths;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_paymonths_drawVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Belong_type;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type_month;
import nc.vo.eprk.enumtype.IsReplacement;
import nc.vo.eprk.enumtype.PayMonths_Draw_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.enumtype.YesNoEnum;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/** 
 * 待遇领取
 */
@SuppressWarnings("unchecked")
public class PayMonthsUI extends BaseMasterDetailUI {
	/**
	 * Service for mutex, plan, business-set, account-type, balance and query lookups; none of
	 * payMonths, ramDraw or deadDraw is assigned in this class, so all three must be set from
	 * outside before init or any field event runs.
	 */
	public PayMonths payMonths;
	/**
	 * Service that loads PersonVO records, lists an org's accounts, computes vesting percentages
	 * and judges the selected bill count before commit or report.
	 */
	public RamDraw ramDraw;
	/**
	 * Used only to query the chosen person's BeneficiaryVO rows when the draw type is DEAD_DRAW.
	 */
	public DeadDraw deadDraw;
	/**
	 * Person loaded when pk_person is picked; the pk_org branch compares its org with the form org
	 * to clear a person from another org, and the same-name-and-ID warning reads its name and ID.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * SQL subquery listing the orgs under the login org, built in init and embedded as "pk_org in
	 * (...)" in person and org filters whenever no specific org is chosen.
	 */
	String condtion = ""; // 权限跟机构条件
	/**
	 * Status part of the person filter, replaced by each draw_type branch and appended when pk_org
	 * changes; "1=1" restricts nothing before a draw type is chosen.
	 */
	String condState = "1=1";// 状态条件
										   
	/**
	 * Relation codes that validate rejects for a beneficiary of gender 2; femaleArray holds the
	 * codes rejected for gender 1.
	 */
	String[] maleArray = {"02", "05", "06", "08", "10"};
	String[] femaleArray = {"03", "04", "07", "09", "11"};
	/**
	 * Cached first bill of the current info record, read by setDefault to copy shared header
	 * values; onDelete clears it so the next setDefault queries again.
	 */
	private PayMonthsVO vo;

	public PayMonthsUI() {
	}

	/**
	 * Starts a master in NORMAL bill status and INIT data status with replacement YES, and gives
	 * it three empty child sets so later handlers can add to, clear and size them without null
	 * checks.
	 */
	public Object newFormObject() {
		PayMonthsVO vo = new PayMonthsVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		Set belongProportionSet = new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		Set beneficiary_infoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		Set payMonthsDrawModeset = new ArraySet();
		vo.setPayMonthsDrawModeset(payMonthsDrawModeset);
		vo.setIsReplacement(IsReplacement.YES.getShort());
		return vo;
	}

	/**
	 * Builds a blank row for the child table at itableindex: 0 links a belong proportion to the
	 * bill key, 1 links a beneficiary to the bill object with order 1 (the only order validate
	 * accepts), 2 links a payment rule to the bill key; any other index gets null.
	 */
	public Object newChildFormObject(Object formObject, int itableindex) {
		switch (itableindex) {
		case 0:
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO.setSource_bill(((PayMonthsVO) formObject).getPk_pay_month());
			return belongProportionVO;
		case 1:
			Beneficiary_paymonths_drawVO beneficiary_infoVO = new Beneficiary_paymonths_drawVO();
			beneficiary_infoVO.setPk_dead_draw((PayMonthsVO) formObject);
			beneficiary_infoVO.setBeneficiary_order(new Integer(1));
			return beneficiary_infoVO;
		case 2:
			PayMonthsDrawModeVO payMonthsDrawModeVO = new PayMonthsDrawModeVO();
			payMonthsDrawModeVO.setPk_draw(((PayMonthsVO) formObject).getPk_pay_month());
			return payMonthsDrawModeVO;
		}
		return null;
	}

    /**
     * 获取唯一键字段组合
     */
	public String[] getKeyFields() {
		// These four field names together form the uniqueness key handed to the base class.
		return new String[] {"draw_type", "pk_person", "pk_org", "belong_type"};
	}

	// 导入
	public void onImport() {
		// Creates the shared node map on first use; the "48" id put into it is the same id
		// onExport passes to infoExport.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();
		}
		tempNodeMap.put("id", "48");
		File_upUI fileUpUI =new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		// Opens the import dialog for the current info record; once it closes, the list is
		// re-queried and the info record reloaded from the service so counts changed by the import
		// are shown.
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}
	

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// Base setup runs before any form component below is looked up.
		super.init();
		//当前登录人所在机构和其子机构
		 condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + 
		"' and sub.billstatus = " + Billstatus.BACK.getShort();
		//主表的机构参照过滤
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Org and person references filter by the same subquery; for login org A it reads "pk_org
		// in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = 'A' and sub.billstatus
		// = <BACK>)".
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		//主表的人员参照过滤
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") ");
		
		//领取原因下拉项的选项设置
		JComboBox drawTypeComboBox = (JComboBox) getBillForm().getFormComponent("draw_type");
		// The master combo offers these five reason codes as strings; afterFieldChanger compares
		// the selected value with code strings built the same way.
		ComboBoxUtil.setItems(drawTypeComboBox, new Object[] {Draw_type_month.RETIRE_MANY_DRAW.getCode().toString(), Draw_type_month.ABROAD_DRAW.getCode().toString(),
		          Draw_type_month.DEAD_DRAW.getCode().toString(), Draw_type_month.DISABILITY.getCode().toString(), Draw_type_month.OTHER.getCode().toString()});
		
		//领取方式下拉项的选项设置
		JComboBox drawModeComboBox = (JComboBox) getBillForm().getFormComponent("draw_mode");
		// The master offers four payment modes, while the rule table's draw_mode below offers only
		// FIXED_DATE and ONECE.
		ComboBoxUtil.setItems(drawModeComboBox, new Object[] {PayMonths_Draw_mode.FIXED_DATE.getCode().toString(), PayMonths_Draw_mode.RATION.getCode().toString(),
		          PayMonths_Draw_mode.ONECE.getCode().toString(), PayMonths_Draw_mode.ANYWAY.getCode().toString()});
		
		//子表_支付规则的领取方式下拉项的选项设置
		JComboBox drawModeComboBoxSub = (JComboBox) getBillForm().getSubTableComponent(2, "draw_mode");
		ComboBoxUtil.setItems(drawModeComboBoxSub, new Object[] {PayMonths_Draw_mode.FIXED_DATE.getCode().toString(),
	          PayMonths_Draw_mode.ONECE.getCode().toString()});
		
		//子表_支付规则的[补偿金额]、[首次支付金额]、[支付定额]的值不可为负值
		UITextField once_offset_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_offset_sum");
		UITextField first_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "first_draw_sum");
		UITextField once_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_draw_sum");
		// A minimum of 0 keeps the rule table's compensation, first payment and fixed amounts from
		// going negative.
		once_offset_sum.setMinValue(0);//非负
		first_draw_sum.setMinValue(0);
		once_draw_sum.setMinValue(0);
	
		//子表_支付规则中[个人账户]只能为以3开头的科目，而[单位账户]只能为以4开头的科目
		UIRefPane  pk_accounttypePane = (UIRefPane)getBillForm().getSubTableComponent(2, "pk_accounttype");
		// Offered rule accounts are the login org's, filtered on the code's first character to 3
		// or 4; setFieldState adds the same filter for the chosen org once one is set.
		pk_accounttypePane.getRefModel().addWherePart("pk_org in ('"+ getClientENV().getPk_org() + 
		            "') and substr(code,0,1) in (4,3) ");
		//子表_受益人信息中其他开户银行默认不可编辑
	    UITextField otherAccBank = (UITextField) getBillForm().getSubTableComponent(1, "other_account_bank");
		// Starts read-only; childTableValueChanged reopens it only when a beneficiary's bank is
		// the one named 其他.
		otherAccBank.setEditable(false);
  
		//子表_支付规则的参照列表设置成多选,且防止重复
		final UIRefPane accTRefPane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");
		// With multi-select on, one rule row can cover several accounts; the listener below joins
		// their codes and keys with "|".
		accTRefPane.setMultiSelectedEnabled(true);
		//设置编号单元格的显示内容(为空)
		getBillForm().getChildBillTables()[2].getTable().getColumnModel().getColumn(0).setCellRenderer(new DefaultCellRenderer(){
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				String codeValue = (String) table.getValueAt(row, column + 1);
				tableCellRendererComponent.setText("");
				return tableCellRendererComponent;
			}
		});
		   
		// Keeps one account from appearing in two rule rows. It gathers the codes of every other
		// row, splitting "|" joined codes, then tests each newly selected code; with no clash the
		// edited row gets the joined keys and codes, otherwise its account fields are cleared and
		// a BusinessException names the clashes. Example: row 0 holds "3000|3001" and row 1 picks
		// 3001 and 4000; the set is {3000, 3001}, 3001 clashes, so row 1 is cleared and the
		// message lists 3001.
		accTRefPane.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				if (accTRefPane != null && accTRefPane.getRefCodes() != null) {
					String[] codes = accTRefPane.getRefCodes();
					Set<String> setCode = new HashSet<String>();
					PayMonthsDrawModeVO drawmodeVO;
					int index = 0;
					String[] pk_accounttypes = accTRefPane.getRefPKs();
					// With no selected row this is a newly added row. In both cases index is the
					// row being edited, and that row is left out of the comparison.
					if (getBillForm().getChildBillTables()[2].getSelectedObjects().length == 0) {// 增行
						int editrow = getBillForm().getChildBillTables()[2].getTable().getEditingRow();// 当前正在编辑的行
						// No selected row and no cell in edit leaves no row to attach the
						// selection to, so nothing changes.
						if (editrow == -1) {
							return;
						} else {
							drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getModel().getRow(editrow);
							index = editrow;
						}
					} else {// 修改
						drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getSelectedObjects()[0];
						// For an existing row the index skipped below is the editing row, while
						// the values are written to the first selected row.
						index = getBillForm().getChildBillTables()[2].getTable().getEditingRow();// 当前正在编辑的行
					}
					List l = getBillForm().getChildBillTables()[2].getModel().getRows();
					// 重复规则
					for (int i = 0; i < l.size(); i++) {
						// 排除本行
						if (l.size() == 1 && index == 0) {
							continue;
						} else if (i == index) {
							continue;
						}
						PayMonthsDrawModeVO pdmv = (PayMonthsDrawModeVO) l.get(i);
						if (pdmv.getCode() != null) {
							if (pdmv.getCode().contains("|")) {// 可能多行合并的
								// split takes a regular expression, so the pipe is escaped;
								// "3000|3001" yields two codes.
								String[] str = pdmv.getCode().split("\\|");
								for (int j = 0; j < str.length; j++) {
									setCode.add(str[j]);
								}
							} else {
								setCode.add(pdmv.getCode());
							}
						}
					}
			
					StringBuffer sb = new StringBuffer();
					boolean codeFlag = true;
					if (codes != null && codes.length > 0) {

						// Each code is added after its test, so picking the same code twice in one
						// selection also clashes.
						for (int i = 0; i < codes.length; i++) {
							String str = codes[i];
							if (setCode.contains(str)) {
								sb.append(str + ",");
								codeFlag = false;
								continue;
							}
							setCode.add(str);
						}
						// Keys and codes are joined in selection order, e.g. picking 3000 then
						// 3001 stores code "3000|3001" and the two keys joined the same way.
						if (codeFlag) {
							if (drawmodeVO.getCode() == null) {
								drawmodeVO.setPk_accounttypes(null);
							}
							drawmodeVO.setPk_accounttypes(StringUtils.join(pk_accounttypes, "|"));
							drawmodeVO.setCode(StringUtils.join(codes, "|"));
						} else {// 重复，清除参照
							drawmodeVO.setPk_accounttypes(null);
							drawmodeVO.setCode(null);
							drawmodeVO.setPk_accounttype(null);
						}
						if (sb.length() > 0) {
							// Drops the trailing comma left by the loop, e.g. "3001,4000," becomes
							// "3001,4000".
							String mess = sb.substring(0, sb.length() - 1);
							
							// Ends the cell edit and repaints so the cleared row shows before the
							// exception leaves the listener.
							getBillForm().getChildBillTables()[2].canceledEdit();
							getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
							throw new BusinessException("该 " + mess + " 账户已经存在支付规则!");
						}
	
						getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
					}
				}
			}
		});
		
		//主表[支付定额]不可为负值
		UITextField once_draw_sum_s = (UITextField) getBillForm().getFormComponent("once_draw_sum");
		// The master fixed amount is kept non-negative like the rule-table amounts.
		once_draw_sum_s.setMinValue(0);
             
	}

	/**
	 * 主表字段值改变后触发事件
	 */
	public void afterFieldChanger(String field) {
		// For pk_person: sets the drop flag, loads the person into fromvo, fills an empty org from
		// the person, rejects a person the mutex check objects to, fills child tables by draw
		// type, then warns about other persons sharing name and ID. A null person clears the
		// listed header fields and every child table.
		if (field.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				getBillForm().setValue("if_drop", YesNoEnum.YES.getCode());
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				//查询当前的人员参照中的信息到主表
				fromvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);
				if (getBillForm().getValue("pk_org") == null) {
					getBillForm().setValue("pk_org", fromvo.getPk_org());
				}
				String error = "";
				//判断新增加人员和之前领取人员之间互斥性
				error = payMonths.checkMutex(((PersonRefVO) getBillForm().getValue("pk_person")).getPk());
				if (error != null && !error.equals("")) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}
				// Belong proportions apply only to ABROAD_DRAW. With no vest_mode the table is
				// emptied and locked; PLAN_ROLE computes rates through the service; BILL lists the
				// org's accounts with blank rates for the user. The draw_type and vest_mode
				// branches repeat this sequence.
				if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))) {
					Map<String, Belong_proportionVO> vestMap = new HashMap<String, Belong_proportionVO>();
					if (getBillForm().getValue("vest_mode") == null) {
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].setEditable(false);
					} else {
						if (Vest_mode.PLAN_ROLE.getShort().equals((getBillForm().getValue("vest_mode")))) {
							PayMonthsVO drawvo = (PayMonthsVO) getBillForm().getFormObject();
							// When the bill has no account rows yet, one row per account of the
							// form org is seeded with a null rate so calculateVestPercent has
							// input.
							if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {//账户信息没有
								List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
								for (int i = 0; i < accountList.size(); i++) {
									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
									vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);
									drawvo.getBelong_proportion().add(vo);
								}
							}
							Set child = drawvo.getBelong_proportion();//account informations
							Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
							// The form org, when set, replaces the login org for the rate
							// calculation.
							String pk_org = getClientENV().getCurOrg().getPk();
							if (getBillForm().getValue("pk_org") != null) {
								pk_org = getBillForm().getValue("pk_org").toString();
							}
							// The keys of the returned map are printed as account codes in the
							// missing-rule message below.
							vestMap = ramDraw.calculateVestPercent(vos, pk_org);
							Business_setVO businessSetVO = payMonths.getBusinessSet(getClientENV().getCurOrg().getPk());
							// When the business setting requires assigned rates, each account in
							// the result must carry a method; codes without one are joined with
							// "、", e.g. "3000、4000", and the trailing separator is cut before the
							// message.
							boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();//判断是否指定归属比例
							if (Is_pay_assign_belong_rate) {//是指定归属比例?
								if (vestMap.size() != 0) {//当前机构相关联的有账户
									String err = "";
									Iterator iterator = vestMap.keySet().iterator();
									while (iterator.hasNext()) {
										String code = (String) iterator.next();
										Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
										if (bvo != null && bvo.getMethod() == null) {//账户没有设置归属规则
											err += code + "、";
										}
									}
									if (!err.equals("")) {
										err = err.substring(0, err.length() - 1);
										show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
										getBillForm().setValue("vest_mode", null);
										getBillForm().getChildBillTables()[0].clear();
										((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
										return;
									}
								} else {
									show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);
								}
							}
							// Table 0 and the master's belong set are replaced from the same map,
							// so validate, which reads the set, sees what the user sees.
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0].addAll(vestMap.values());
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
						} else if (Vest_mode.BILL.getShort().equals((getBillForm().getValue("vest_mode")))) {//按单据填写
							List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
							for (int i = 0; i < accList.size(); i++) {
								AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype(accRefVO);
								vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);
								vestMap.put(accRefVO.getCode(), vo);
							}
							getBillForm().getChildBillTables()[0].setEditable(true);
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0].addAll(vestMap.values());
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
						}
					}
				} else {
					// Any other draw type drops belong proportions from both table and master and
					// locks the table.
					getBillForm().getChildBillTables()[0].clear();
					((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
					getBillForm().getChildBillTables()[0].setEditable(false);
				}
				
				// For a death draw, the person's beneficiaries with sequence 1 are copied into new
				// draw rows, replacing both the master's beneficiary set and table 1; an identity
				// type named 无证件 is stored as no type.
				if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))) {
					List beneficiaryset = deadDraw.query("from BeneficiaryVO where pk_person ='" + pk_person + "'");
					PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
					Set myset = new ArraySet();
					Iterator it = beneficiaryset.iterator();
					while (it.hasNext()) {
						BeneficiaryVO vo = (BeneficiaryVO) it.next();
						if (vo.getSequence().intValue() == 1) {
							Beneficiary_paymonths_drawVO bvo = new Beneficiary_paymonths_drawVO();
							bvo.setBeneficiary_name(vo.getName());
							bvo.setBeneficiary_gender(vo.getGender());
							if ("无证件".equals(vo.getPk_identity_type().getName())) {
								bvo.setPk_identity_type(null);
							} else {
								bvo.setPk_identity_type(vo.getPk_identity_type());
							}
							bvo.setIdentity_no(vo.getIdentity_no());
							bvo.setBirthday(vo.getBirthday());
							bvo.setRelation(vo.getRelation());
							bvo.setBeneficiary_order(vo.getSequence());
							bvo.setBeneficiary_percent(vo.getPercent());
							bvo.setPk_dead_draw(dvo);
							myset.add(bvo);
						}
					}
					dvo.setBeneficiary_infoset(myset);
					getBillForm().getChildBillTables()[1].clear();
					getBillForm().getChildBillTables()[1].addAll(myset);
				}
				// For RETIRE_MANY_DRAW, the group org's plan sets compensation_mode, and the
				// person org's accounts are grouped into at most two rule rows: codes starting "3"
				// joined with "|" under the plan's personal draw mode, codes starting "4" under
				// its corporate mode. Example: 3000, 3001, 4000 give rows "3000|3001" and "4000".
				// The rows are cleared again unless compensation_mode is YES.
				if (Draw_type_month.RETIRE_MANY_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))) {
					PersonRefVO personVO = (PersonRefVO) getBillForm().getValue("pk_person");
					PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
					PlanVO planvo = payMonths.getPlanInfo(getClientENV().getValue("group_org").toString());
					List l = payMonths.getAccounttypeVOs(personVO.getPk_org().getPk());
					if (planvo != null) {
						if (planvo.getSubAccountDraw() != null) {
							dvo.setCompensation_mode(planvo.getSubAccountDraw());
							getBillForm().setValue("compensation_mode", planvo.getSubAccountDraw());
						}
						Set myset = new ArraySet();
						StringBuffer count2 = new StringBuffer();
						int index2 = 0;
						StringBuffer count3 = new StringBuffer();
						int index3 = 0;
	
						for (Iterator iterator = l.iterator(); iterator.hasNext();) {
							AccounttypeRefVO avo = (AccounttypeRefVO) iterator.next();
							if (avo.getCode().startsWith("3")) {
								// index2 only marks that the first code is written; later codes
								// get a "|" prefix, so the joined text never starts with a
								// separator.
								if (index2 == 0) {
									count2.append(avo.getCode());
									index2++;
								} else {
									count2.append("|" + avo.getCode());
								}
							}
							if (avo.getCode().startsWith("4")) {
								if (index3 == 0) {
									count3.append(avo.getCode());
									index3++;
								} else {
									count3.append("|" + avo.getCode());
								}
							}
						}
	
						if (count2.length() > 0) {
							PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
							pdm.setPk_accounttype(null);
							pdm.setPk_accounttypes(null);
							pdm.setCode(count2.toString());
							pdm.setPk_person(personVO);
							pdm.setPk_draw(dvo.getPk_pay_month());
							pdm.setDraw_mode(planvo.getPersonAccountDrawMode());
							myset.add(pdm);
						}
	
						if (count3.length() > 0) {
							PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
							pdm.setPk_accounttype(null);
							pdm.setPk_accounttypes(null);
							pdm.setCode(count3.toString());
							pdm.setPk_person(personVO);
							pdm.setPk_draw(dvo.getPk_pay_month());
							pdm.setDraw_mode(planvo.getCorpAccountDrawMode());
							myset.add(pdm);
						}
	
						dvo.setPayMonthsDrawModeset(myset);
						getBillForm().getChildBillTables()[2].clear();
						getBillForm().getChildBillTables()[2].addAll(myset);
	
					}
					if (!YesNoEnum.YES.getCode().equals(getBillFormValue("compensation_mode"))) {
						getBillForm().getChildBillTables()[2].clear();
					}
				}
				// 获取所有同名同证件号的人员
				Map personMap = payMonths.getPersonByNameId(fromvo.getName(), fromvo.getIdentity_no());
				if (personMap != null && personMap.size() > 1) {
					StringBuffer warnMsg = new StringBuffer();
					Iterator iterator = personMap.keySet().iterator();
					while (iterator.hasNext()) {
						String pkperson = (String) iterator.next();
						if (pkperson != null && !pkperson.equals(fromvo.getPrimaryKey())) {
							PersonVO pvo = (PersonVO) personMap.get(pkperson);
							if (warnMsg.toString().indexOf(pvo.getPk_org().getName()) > 0) {
								continue;
							}
							warnMsg.append("[" + pvo.getPk_org().getName() + "]、");
						}
					}
					if (warnMsg != null && !warnMsg.toString().equals("")) {
						String warn = warnMsg.toString();
						warn = warn.substring(0, warn.length() - 1);
						warn += "下存在相同的姓名为[" + fromvo.getName() + "]证件号码为[" + fromvo.getIdentity_no() + "]的人员！";
						// Any answer other than the first option (0) clears pk_person and ends the
						// handler.
						int ret = show_YESNO_DLG(warn.toString());
						if (ret != 0) {
							getBillForm().setValue("pk_person", null);
							return;
						}
					}
				}
					
			} else {
				// Clears the header fields in fields, pk_org excepted, and every child table.
				clearField(fields);
				getBillForm().clearAllChildTable();
			}
		}
		// For pk_org: the person filter narrows to the chosen org plus condState, or widens back
		// to the org scope and clears the person. If the last loaded person belongs to another org
		// than the new value, the person is cleared too, e.g. fromvo in org A and the user picks
		// org B.
		if (field.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "' and " + condState);
			} else {
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
				getBillForm().setValue("pk_person", null);
			}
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
		// For draw_type: each reason sets its own person status filter and keeps the status part
		// in condState for later org changes, shows or hides the beneficiary add/delete buttons
		// and empties the beneficiary table; with a person chosen, belong proportions are then
		// rebuilt as in the person branch.
		if (field.equals("draw_type")) {
			if (getBillForm().getValue("draw_type") == null) {
				return;
			}
			// Batch draw accepts only persons in RETIR_DRAW status with bill status BACK.
			if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
				//业务类型为批量领取时,人员参照过滤条件增加
				String where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
				condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ") ";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart(where);
				//	批量的时候【增行删行】按钮不可用
				getBillForm().getAddLineButtons()[1].setVisible(false);
				getBillForm().getDelLineButtons()[1].setVisible(false);
				//更换业务类型的时候清空受益人
				getBillForm().getChildBillTables()[1].clear();
			} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
				//业务类型为死亡时,人员参照过滤条件增加
				String where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode() + "','"
						+ PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
				condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "','" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode()
						+ "') and billstatus in ( " + Billstatus.BACK.getShort() + ") ";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart(where);
				//	死亡的时候【增行删行】按钮可用
				getBillForm().getAddLineButtons()[1].setVisible(true);
				getBillForm().getDelLineButtons()[1].setVisible(true);
				//更换业务类型的时候清空受益人
				getBillForm().getChildBillTables()[1].clear();
			} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
				//业务类型为长期待遇(即终身领取)时，人员参照过滤
				String where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode()
						+ "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
				condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "','" + PersonStatus.EFFECT.getCode() + "') and billstatus in ( "
						+ Billstatus.BACK.getShort() + ") ";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart(where);
				//	终身待遇的时候【增行删行】按钮可用
				getBillForm().getAddLineButtons()[1].setVisible(true);
				getBillForm().getDelLineButtons()[1].setVisible(true);
				//更换业务类型的时候清空受益人
				getBillForm().getChildBillTables()[1].clear();
			} else {
				//其他待遇时，人员参照过滤
				String where = "pk_org in (" + condtion + ") "
						+ "and person_status in ('" + PersonStatus.EFFECT.getShortCode() + "','" + PersonStatus.PLAN_KEEP.getShortCode()
						+ "') and billstatus in ( " 
						+ Billstatus.BACK.getShort() + ")";
				condState = "person_status in ('" + (PersonStatus.EFFECT.getShortCode() + "','" + PersonStatus.PLAN_KEEP.getShortCode()) + "') and billstatus in ( "
						+ Billstatus.BACK.getShort() + ")";
				UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart(where);
				//	其他待遇的时候【增行删行】按钮隐藏
				getBillForm().getAddLineButtons()[1].setVisible(false);
				getBillForm().getDelLineButtons()[1].setVisible(false);
				getBillForm().getChildBillTables()[1].clear();
			}
			// Repeats the belong-proportion build of the person branch, here comparing vest_mode
			// by its code text.
			if (getBillForm().getValue("pk_person") != null) {
				if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(getBillForm().getValue("draw_type"))) {
					Map<String, Belong_proportionVO> vestMap = new HashMap<String, Belong_proportionVO>();
					if (getBillForm().getValue("vest_mode") == null) {
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].setEditable(false);
					} else {
						if (Vest_mode.PLAN_ROLE.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())) {
							PayMonthsVO drawvo = (PayMonthsVO) getBillForm().getFormObject();
							if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {
								List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
								for (int i = 0; i < accountList.size(); i++) {
									Belong_proportionVO vo = new Belong_proportionVO();
									vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
									vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
									vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
									vo.setBelong_rate(null);
									drawvo.getBelong_proportion().add(vo);
								}
							}
							Set child = drawvo.getBelong_proportion();
							Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
							String pk_org = getClientENV().getCurOrg().getPk();
							if (getBillForm().getValue("pk_org") != null) {
								pk_org = getBillForm().getValue("pk_org").toString();
							}
							vestMap = ramDraw.calculateVestPercent(vos, pk_org);
							Business_setVO businessSetVO = payMonths.getBusinessSet(getClientENV().getCurOrg().getPk());
							boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
							if (Is_pay_assign_belong_rate) {
								if (vestMap.size() != 0) {
									String err = "";
									Iterator iterator = vestMap.keySet().iterator();
									while (iterator.hasNext()) {
										String code = (String) iterator.next();
										Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
										if (bvo != null && bvo.getMethod() == null) {
											err += code + "、";
										}
									}
									if (!err.equals("")) {
										err = err.substring(0, err.length() - 1);
										show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
										getBillForm().setValue("vest_mode", null);//归属方式
										getBillForm().getChildBillTables()[0].clear();//归属比例信息
										((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
										return;
									}
								} else {
									show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);//归属方式
								}
							}
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0].addAll(vestMap.values());
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
						} else if (Vest_mode.BILL.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())) {
							List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
							for (int i = 0; i < accList.size(); i++) {
								AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype(accRefVO);
								vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);
								vestMap.put(accRefVO.getCode(), vo);
							}
							getBillForm().getChildBillTables()[0].setEditable(true);
							getBillForm().getChildBillTables()[0].clear();
							getBillForm().getChildBillTables()[0].addAll(vestMap.values());
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
						}
					}
				} else {
					getBillForm().getChildBillTables()[0].clear();
					((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
					getBillForm().getChildBillTables()[0].setEditable(false);
				}
			} else {
				// Without a person there is nothing to apportion, so belong rows are dropped from
				// table and master.
				getBillForm().getChildBillTables()[0].clear();
				((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}
		// For vest_mode: rebuilds belong proportions for the chosen mode; here a BusinessException
		// from calculateVestPercent is caught, clearing vest_mode and the rows and showing the
		// message. A null vest_mode empties table 0 but leaves it editable.
		if (field.equals("vest_mode")) {
			if (getBillForm().getValue("pk_person") != null) {
				Map<String, Belong_proportionVO> vestMap = new HashMap<String, Belong_proportionVO>();
				if (getBillForm().getValue("vest_mode") == null) {
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0].setEditable(true);
				} else {
					if (Vest_mode.PLAN_ROLE.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())) {
						PayMonthsVO drawvo = (PayMonthsVO) getBillForm().getFormObject();
						if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {
							List accountList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
							for (int i = 0; i < accountList.size(); i++) {
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
								vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);
								drawvo.getBelong_proportion().add(vo);
							}
						}
						Set child = drawvo.getBelong_proportion();
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
						String pk_org = getClientENV().getCurOrg().getPk();
						if (getBillForm().getValue("pk_org") != null) {
							pk_org = getBillForm().getValue("pk_org").toString();
						}
						try {
							vestMap = ramDraw.calculateVestPercent(vos, pk_org);
						} catch (BusinessException e) {
							getBillForm().setValue("vest_mode", null);
							getBillForm().getChildBillTables()[0].clear();
							((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
							show_MSG_DLG(e.getMessage());
							return;
						}
						Business_setVO businessSetVO = payMonths.getBusinessSet(getClientENV().getCurOrg().getPk());
						boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
						if (Is_pay_assign_belong_rate) {
							if (vestMap.size() != 0) {
								String err = "";
								Iterator iterator = vestMap.keySet().iterator();
								while (iterator.hasNext()) {
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
									if (bvo != null && bvo.getMethod() == null) {
										err += code + "、";
									}
								}
								if (!err.equals("")) {
									err = err.substring(0, err.length() - 1);
									show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode", null);
									getBillForm().getChildBillTables()[0].clear();
									((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
									return;
								}
							} else {
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode", null);
							}
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap.values());
						((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
						((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
					} else if (Vest_mode.BILL.getCode().toString().equals(getBillForm().getValue("vest_mode").toString())) {
						List accList = ramDraw.getAccount(getBillForm().getValue("pk_org").toString());
						for (int i = 0; i < accList.size(); i++) {
							AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype(accRefVO);
							vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							vestMap.put(accRefVO.getCode(), vo);
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
						getBillForm().getChildBillTables()[0].clear();
						getBillForm().getChildBillTables()[0].addAll(vestMap.values());
						((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
						((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
					}
				}
			} else {
				getBillForm().getChildBillTables()[0].clear();
				((PayMonthsVO) getBillForm().getFormObject()).getBelong_proportion().clear();
			}
	
		}
		// Also runs after a draw_type change, since the field tests above are independent. With
		// compensation YES the rule table's add/delete buttons show and belong_type is fixed to
		// RETIRE_ONE_DRAW and locked; otherwise the rules are cleared and belong_type reopens.
		// Plan rules are then built only for accounts coded exactly "3000" or "4000" whose plan
		// draw mode is set.
		if (field.equals("compensation_mode") || field.equals("draw_type")) {
			if (YesNoEnum.YES.getShort().equals(getBillForm().getValue("compensation_mode"))) {
				getBillForm().getAddLineButtons()[2].setVisible(true);
				getBillForm().getDelLineButtons()[2].setVisible(true);
				getBillForm().setValue("belong_type", Belong_type.RETIRE_ONE_DRAW.getCode().toString());
				getBillForm().setFieldEditable("belong_type", false);
			} else {
				getBillForm().getAddLineButtons()[2].setVisible(false);
				getBillForm().getDelLineButtons()[2].setVisible(false);
				getBillForm().getChildBillTables()[2].clear();
				getBillForm().setFieldEditable("belong_type", true);
			}
			// 有分账户支付：自动取方案信息
			if (YesNoEnum.YES.getShort().equals(getBillForm().getValue("compensation_mode"))) {
				PersonRefVO personVO = (PersonRefVO) getBillForm().getValue("pk_person");
				PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
				PlanVO planvo = payMonths.getPlanInfo(getClientENV().getValue("group_org").toString());
				List l = null;
				// With no org chosen, l stays null and the plan yields an empty rule set.
				if (getBillForm().getValue("pk_org") != null) {
					l = payMonths.getAccounttypeVOs(getBillForm().getValue("pk_org").toString());
				}
				if (planvo != null) {
					if (planvo.getSubAccountDraw() != null) {
						dvo.setCompensation_mode(planvo.getSubAccountDraw());
						getBillForm().setValue("compensation_mode", planvo.getSubAccountDraw());
					}
					Set myset = new ArraySet();
					if (l != null && l.size() > 0) {

						for (Iterator iterator = l.iterator(); iterator.hasNext();) {
							AccounttypeRefVO avo = (AccounttypeRefVO) iterator.next();
							if ("3000".equals(avo.getCode())) {
								if (planvo.getPersonAccountDrawMode() != null) {
									PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
									pdm.setPk_accounttype(avo);
									pdm.setPk_accounttypes(avo.getPk());
									pdm.setCode(avo.getCode());
									pdm.setPk_person(personVO);
									pdm.setPk_draw(dvo.getPk_pay_month());
									pdm.setDraw_mode(planvo.getPersonAccountDrawMode());
									myset.add(pdm);

								}
							}
							if ("4000".equals(avo.getCode())) {
								if (planvo.getCorpAccountDrawMode() != null) {
									PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
									pdm.setPk_accounttype(avo);
									pdm.setPk_accounttypes(avo.getPk());
									pdm.setCode(avo.getCode());
									pdm.setPk_person(personVO);
									pdm.setPk_draw(dvo.getPk_pay_month());
									pdm.setDraw_mode(planvo.getCorpAccountDrawMode());
									myset.add(pdm);
								}

							}
						}
					}
					// When plan info exists, the master set and rule table are replaced together,
					// even by an empty set.
					dvo.setPayMonthsDrawModeset(myset);
					getBillForm().getChildBillTables()[2].clear();
					getBillForm().getChildBillTables()[2].addAll(myset);
				}
			} else {
				getBillForm().getChildBillTables()[2].clear();
	
			}

		}
	}

	/**
	 * 提交前判断
	 */
	public boolean beforeCommit() {
		// The selected info-record count goes to ramDraw.getOperCount; any non-empty reply is
		// shown and blocks the commit before checkResult runs.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	/**
	 * 报批前判断
	 */
	public boolean beforeReport() {
		// Same gate as beforeCommit, applied before reporting.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}

		return checkResult();
	}
	
	/**
	 * Each selected info record must declare a non-zero applicant count equal to its recorded
	 * persons, a null recorded count taken as 0; e.g. 5 applicants with none recorded fails. All
	 * messages are shown together and false is returned.
	 */
	private boolean checkResult() {
		StringBuffer errMsg = new StringBuffer();
		//检查申请人数与记录人数是否一致
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null) {
				recordPersons = new Integer(0);
			}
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
	

	@Override
	public void validate() throws BusinessException {
		// Appends every failed rule to errMsg and throws one BusinessException at the end, so the
		// user sees all problems at once: branch name, belong rates, vest mode, bank details,
		// death data, beneficiaries and payment rules.
		StringBuffer errMsg = new StringBuffer();
		StringBuffer memo = new StringBuffer();
		PayMonthsVO vo = (PayMonthsVO) getBillForm().getFormObject();
		String drawType = vo.getDraw_type();
		//支行名称不可包含省市级数据和银行数据
		if (vo.getBranch_bank_name() != null && vo.getProvince() != null && vo.getPk_bank() != null) {
			// Checked only when branch, province and bank are all set; the branch may repeat
			// neither the province nor the bank name, or the other-bank text when the bank is
			// named 其他.
			if (vo.getCity() != null && !(vo.getProvince().equals(vo.getCity()))) {//某些省直辖市的city和province是相同的
				if (vo.getBranch_bank_name().contains(vo.getProvince())) {
					errMsg.append("[支行名称]不需包含省级信息！\n");
				}
			}
			if (!vo.getPk_bank().getName().equals("其他")) {
				if (vo.getBranch_bank_name().contains(vo.getPk_bank().getName())) {
					errMsg.append("[支行名称]不需包含开户银行信息！\n");
				}
			} else if (StringUtils.isNotEmpty(vo.getOther_account_bank()) && vo.getBranch_bank_name().contains(vo.getOther_account_bank())) {
				errMsg.append("[支行名称]不需包含开户银行信息！\n");
			}
		}
		//归属比例必须满足 0<=归属比例<=100%
		Set vestSet = vo.getBelong_proportion();
		// Rates are fractions: not below zero and not above one means 0 ≤ rate ≤ 1, so 0.85 passes
		// and 1.2 fails. Any mode other than PLAN_ROLE, including none, requires that range;
		// PLAN_ROLE requires it when the group org's setting demands assigned rates, otherwise it
		// flags only a rate outside the range and lets null pass.
		if (vestSet != null && vestSet.size() > 0) {
			Belong_proportionVO[] belongProportion = (Belong_proportionVO[]) vestSet.toArray(new Belong_proportionVO[0]);
			for (int j = 0; j < belongProportion.length; j++) {

				Belong_proportionVO proportionVO = belongProportion[j];
				String accCode = proportionVO.getPk_accounttype().getCode();
				BigDecimal rate = proportionVO.getBelong_rate();
				boolean isPlanRole = false;
				//按归属角色分配
				if (vo != null && vo.getVest_mode() != null) {
					if (Vest_mode.PLAN_ROLE.getShort().equals(vo.getVest_mode())) {
						isPlanRole = true;
					}
				}
				//按归属单据填写时进行判断
				if (!isPlanRole) {
					if (rate != null && rate.compareTo(BigDecimal.ZERO) != -1 && rate.compareTo(BigDecimal.ONE) != 1) {
						memo.append(accCode);
						memo.append("归属");
						memo.append(rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
						memo.append("%");
						memo.append(", ");
					} else {
						errMsg.append(accCode);
						errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					}
				} else {
					//根据归属角色分配的归属是否由单据指定,是由单据指定的话即为是,要进行判断
					Business_setVO businessSetVO = payMonths.getBusinessSet((String) getClientENV().getValue("group_org"));
					if (businessSetVO.getIs_pay_assign_belong_rate() != null && businessSetVO.getIs_pay_assign_belong_rate()) {
						if (rate != null && rate.compareTo(BigDecimal.ZERO) != -1 && rate.compareTo(BigDecimal.ONE) != 1) {
							memo.append(accCode);
							memo.append("归属");
							memo.append(rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
							memo.append("%");
							memo.append(", ");
						} else {
							errMsg.append(accCode);
							errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
						}
						//不由单据指定的话即为否,如果是角色分配归属比例方式，检测账户比例信息是否正确
					} else {
						if (isPlanRole && (rate != null && (rate.compareTo(BigDecimal.ONE) == 1 || rate.compareTo(BigDecimal.ZERO) == -1))) {
							errMsg.append(accCode);
							errMsg.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
						}
					}
				}
			}
		}
		//[权益归属方式]为空时，提示[权益归属方式]不能为空
		if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(drawType)) {
			// Overseas settlement requires a vest mode.
			if (vo.getVest_mode() == null) {
				errMsg.append("出国领取时[权益归属方式]不能为空！\n");
			}
		}

		// Every non-death draw with a type needs bank, payment avenue, province, city, branch,
		// account name and number; text blank after trim counts as empty, and a bank named 其他 also
		// needs the other-bank text.
		if (drawType != null && !"".equals(drawType)) {
			if (!Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType)) {//死亡时无需判断
				if (vo.getPk_bank() == null) {
					errMsg.append("[开户银行]不能为空！\n");
				} else if ("其他".equals(vo.getPk_bank().getName())) {
					if (vo.getOther_account_bank() == null || "".equals(vo.getOther_account_bank())) {
						errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
					}
				}
				if (vo.getDraw_avenue() == null) {
					errMsg.append("[领款途径]不能为空！\n");
				}
				//[省]不能为空时提示[省]不能为空
				if (vo.getProvince() == null || "".equals(vo.getProvince().trim())) {
					errMsg.append("[省]不能为空！\n");
				}
				//[市]不能为空时提示[市]不能为空
				if (vo.getCity() == null || "".equals(vo.getCity().trim())) {
					errMsg.append("[市]不能为空！\n");
				}
				//[支行名称]不能为空时提示[支行名称]不能为空
				if (vo.getBranch_bank_name() == null || "".equals(vo.getBranch_bank_name().trim())) {
					errMsg.append("[支行名称]不能为空！\n");
				}
				//[户名]不能为空时提示[户名]不能为空
				if (vo.getAccount_name() == null || "".equals(vo.getAccount_name().trim())) {
					errMsg.append("[户名]不能为空！\n");
				}
				//[银行账号]不能为空时提示[银行账号]不能为空
				if (vo.getAccount_code() == null || "".equals(vo.getAccount_code().trim())) {
					errMsg.append("[银行账号]不能为空！\n");
				}
			}
		}
		//业务类型为死亡领取时
		UFDate sysDate = new UFDate(getClientENV().getWorkDate());
		// The death date must be present and not after the client work date.
		if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType)) {
			UFDate deadDate = new UFDate(vo.getDead_date());
			if (vo.getDead_date() == null || "".equals(vo.getDead_date())) {
				errMsg.append("死亡领取时，[死亡日期]不能为空！\n");
			} else if (deadDate.after(sysDate)) {  //死亡日期必须小于等于系统当前时间
				errMsg.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
			}			 
			//判断 [申请人证件号码]是否符合证件合法性要求
			if (vo.getProposer_id_type() != null) {
				// Identity type and number must be both present or both absent; for the one
				// identity-type key compared here, any non-empty text from
				// PublicCheck.checkErrorId is added as an error.
				if (vo.getProposer_id_no() == null || "".equals(vo.getProposer_id_no())) {
					errMsg.append("[申请人证件类型]非空时，[申请人证件号码]不可为空！\n");
				} else {
					if ("0001AA1000000000IK7N".equals(vo.getProposer_id_type().getPk())) {
						String errorInfo = PublicCheck.checkErrorId(vo.getProposer_id_no(), "申请人的");
						if (!"".equals(errorInfo)) {
							errMsg.append(errorInfo);
						}
					}
				}
			}
			if (vo.getProposer_id_type() == null) {
				if (vo.getProposer_id_no() != null && !"".equals(vo.getProposer_id_no())) {
					errMsg.append("[申请人证件类型]为空时，[申请人证件号码]应为空！\n");
				}
			}
			// A death draw needs at least one beneficiary.
			if (vo.getBeneficiary_infoset() == null || vo.getBeneficiary_infoset().size() == 0) {
				errMsg.append("死亡领取时受益人信息不能为空！\n");
			}
			//[受益人]的子表规则
			Set beneficiarySet = vo.getBeneficiary_infoset();
			HashMap beneSumMap = new HashMap();
			Set beneSet = new ArraySet();
			Set seqSet = new HashSet();
			if (beneficiarySet != null && beneficiarySet.size() != 0) {
				Beneficiary_paymonths_drawVO[] beneficiaryArray = (Beneficiary_paymonths_drawVO[]) beneficiarySet
						.toArray((new Beneficiary_paymonths_drawVO[0]));
				//承上：领取方式为死亡时，判断受益人和人员的数据
				for (int i = 0; i < beneficiaryArray.length; i++) {
					boolean flag = false;
					Beneficiary_paymonths_drawVO beneVO = beneficiaryArray[i];
					//提示：[受益人]重复！ 
					StringBuffer beneKey = new StringBuffer();
					// The duplicate key is name, identity type key if any, then number; a null
					// number appends "null", so two rows with the same name and no type or number
					// still collide.
					beneKey.append(beneVO.getBeneficiary_name());
					if (beneVO.getPk_identity_type() != null) {
						beneKey.append(beneVO.getPk_identity_type().getPk());
					}
					beneKey.append(beneVO.getIdentity_no());
					if (beneSet.contains(beneKey.toString())) {
						errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）重复！\n");
					} else {
						beneSet.add(beneKey.toString());
					}
					// 提示：[出生日期] 应满足：出生日期＜＝当前系统日期；
					Short beneficiaryGender = beneVO.getBeneficiary_gender();
					String beneficiaryIdNo = beneVO.getIdentity_no();
					String beneficiaryBirthday = beneVO.getBirthday();
					String beneficiaryRelation = beneVO.getRelation();
					BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
					String id_type = null;
					if (beneVO.getPk_identity_type() != null) {
						id_type = beneVO.getPk_identity_type().getPk();
					}
					if ("0001AA1000000000IK7N".equals(id_type)) {
						String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人的");
						if (!"".equals(errorInfo)) {
							errMsg.append(errorInfo);
						}
					}
					// A beneficiary's birthday must not be after the work date.
					UFDate beneBirthday = new UFDate(beneficiaryBirthday);
					if (beneficiaryBirthday != null && beneBirthday.after(sysDate)) {
						errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
					}
					//受益人[性别]与[是员工的]关系不符时，给出异常提示信息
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
								errMsg.append("受益人（").append(beneVO.getBeneficiary_name()).append("）[是员工的]关系不正确！\n");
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
								errMsg.append("受益人（").append(beneVO.getBeneficiary_name()).append("）[是员工的]关系不正确！\n");
								flag = false;
							}
							break;
						}
					}
					// Records each distinct order; a null order is set to 1 on the row before it
					// is recorded.
					if (!seqSet.contains(beneVO.getBeneficiary_order())) {
						if (beneVO.getBeneficiary_order() == null || beneVO.getBeneficiary_order().equals("")) {
							beneVO.setBeneficiary_order(new Integer(1));
						}
						seqSet.add(beneVO.getBeneficiary_order());
					}
					// Each share must satisfy 0 < share ≤ 1, and shares are summed per order, e.g.
					// two order-1 rows of 0.6 and 0.4 leave 1.0 under key 1.
					if (beneficiaryPercent != null) {
						if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0 || beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
							errMsg.append("受益人（").append(beneVO.getBeneficiary_name()).append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
						}
						// The outer branches store the first share of an order, the middle one
						// adds to an existing sum.
						if (beneSumMap.isEmpty()) {
							beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
						} else if (beneSumMap.containsKey(beneVO.getBeneficiary_order())) {
							BigDecimal val = BigDecimal.ZERO;
							val = val.add((BigDecimal) (beneSumMap.get(beneVO.getBeneficiary_order())));
							beneSumMap.put(beneVO.getBeneficiary_order(), val.add(beneVO.getBeneficiary_percent()));
						} else {
							beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
						}
					}
					if (beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他")) {
						if (beneVO.getOther_account_bank() == null || beneVO.getOther_account_bank().equals("")) {
							errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");
						}
					}
				}
				boolean seqFlag = true;
				// A single distinct order must be 1; with several distinct orders each non-1 order
				// adds an error, and either failure skips the sum check.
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
				if (seqFlag) {
					// Sums are read for orders 1 up to the map size; compareTo ignores scale, so
					// 1.00 equals 1, while 0.5 plus 0.3 gives 0.8 and fails. An empty map skips
					// the loop.
					for (int i = 1; i <= beneSumMap.size(); i++) {
						if (((BigDecimal) beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE) != 0) {
							errMsg.append("[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
						}
					}
				}
			}
		}
		
		// Split-account payment needs at least one rule row, and the rows are then checked by
		// checkDrawModeinfo.
		if (vo.getCompensation_mode() != null) {
			if (YesNoEnum.YES.getCode().toString().equals(vo.getCompensation_mode().toString())) {
				Set drawModeSet = vo.getPayMonthsDrawModeset();
					if (drawModeSet.size() == 0) {
						errMsg.append("分账户支付时，领取规则信息不能为空！\n");
					} else {
						String msg = checkDrawModeinfo(vo, drawModeSet);
						if (msg != null) {
							errMsg.append(msg);
						}
					}
			}
		}

		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}
	}

	// 检查领取规则信息
	private String checkDrawModeinfo(PayMonthsVO vo, Set drawModeSet) {
		// Checks each payment rule row against accounts of the bill org whose codes do not start
		// with "2" and, for compensation, against "2"-prefixed accounts of each row's offset corp.
		// A row's messages go under a header with its row number, counted in set iteration order;
		// null means nothing failed.
		StringBuffer errMsg = new StringBuffer();
		// 资金账户信息
		Map mapAccount = new HashMap();
		Map mapAccount1 = new HashMap();
		List list = new ArrayList();
		List list1 = new ArrayList();
		Set allSetSys = new HashSet(); // 账号code集
		if(vo.getPk_org()!=null){
			// Accounts load only when the bill has an org; without one both maps stay empty and
			// every code in a row is reported as wrong.
			for (Iterator iterator = drawModeSet.iterator(); iterator.hasNext();) {
				PayMonthsDrawModeVO dmv = (PayMonthsDrawModeVO) iterator.next();
				if (dmv.getOffset_corp_no() != null) {
					list = payMonths.getAccounttypeVOs(dmv.getOffset_corp_no().getPk());
					for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
						AccounttypeRefVO avo = (AccounttypeRefVO) iterator2.next();
						if(avo.getCode()!=null&&avo.getCode().startsWith("2")){
							mapAccount1.put(avo.getCode(), avo.getPk());
						}
	
					}
				}
	
			}
			list1 = payMonths.getAccounttypeVOs(vo.getPk_org().getPk());
		}
		for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
			AccounttypeRefVO avo = (AccounttypeRefVO) iterator.next();
			if(avo.getCode()!=null&&!avo.getCode().startsWith("2")){
				mapAccount.put(avo.getCode(), avo.getPk());
				allSetSys.add(avo.getCode()); // 系统的账户
			}
		}
		Set setCode = new HashSet(); // 界面上的账户
		Set compensationSet = new HashSet(); // 补偿方式
		Set paymonthSet = new HashSet(); // 支付方式
		Set offsetSet = new HashSet(); // 补偿金额代码
		int rowNum = 1;
		boolean isAllCode = true;
		boolean flag = true;
		boolean monthFlag = true;
		boolean dayFlag = true;
		for (Iterator iterator1 = drawModeSet.iterator(); iterator1.hasNext();) {
			PayMonthsDrawModeVO dmv = (PayMonthsDrawModeVO) iterator1.next();
			StringBuffer sb = new StringBuffer();
			// 规则编号，参照账户都存在时，资金账户信息是否正确
			if (dmv.getCode() != null && dmv.getPk_accounttype() != null&&!dmv.getCode().contains("|")) {
				// For a single-code row with a picked account, the org account with the same key
				// must carry the same code, or the account name is reported as wrong.
				for (Iterator iterator2 = list1.iterator(); iterator2.hasNext();) {
					AccounttypeRefVO accRefVO = (AccounttypeRefVO) iterator2.next();
					AccounttypeRefVO accVO = dmv.getPk_accounttype();
					if (accRefVO.getPk().equals(accVO.getPk())) {
						if (!accRefVO.getCode().equals(dmv.getCode())) {
							sb.append("账户编号为 " + dmv.getCode() + " 对应的[账户名称]填写错误！\n");
						}
					}
				}
			}

			// 判断资金账户信息
			boolean isvalid = true;
			Set setAll = new HashSet();
			if (dmv.getCode() != null) {
				// Every "|" part must be an account of the bill org; the known ones are recorded
				// in setCode.
				String[] arr = dmv.getCode().split("\\|");
				for (int i = 0; i < arr.length; i++) {
					if (mapAccount.get(arr[i]) != null) {
						setCode.add(arr[i]);
						setAll.add(arr[i]);
					} else {
						isvalid = false;
						sb.append("[账户信息]中" + arr[i] + "账户填写错误\n");
					}
				}
			}
			if (dmv.getCode() == null) {
				sb.append("[账户编号]不能为空\n");
			}
			
			// 判断补偿的资金账户信息
			if (dmv.getOffsetCode() != null) {
				// Offset codes are checked only against the "2"-prefixed accounts gathered from
				// the rows' offset corps.
				String[] arr = dmv.getOffsetCode().split("\\|");
				for (int i = 0; i < arr.length; i++) {
					if (mapAccount1.get(arr[i]) == null) {
						sb.append("[账户信息]中" + arr[i] + "账户填写错误\n");
					}
				}
			}

			// 如果支付原因为出国定居或死亡时，支付方式只有一次性支付
			if (Draw_type_month.ABROAD_DRAW.getCode().equals(getBillFormValue("draw_type")) || Draw_type_month.DEAD_DRAW.getCode().equals(getBillFormValue("draw_type"))) {
				// Overseas settlement and death draws allow only one-time payment in every row.
				if (!(PayMonths_Draw_mode.ONECE.getCode().equals(dmv.getDraw_mode()))) {
					sb.append("支付原因为[出国定居,死亡]时，支付方式只能为一次性支付！\n");
				}
			}

			// A compensation type is required, and one-time payment permits only one-time or no
			// compensation.
			if (dmv.getFirst_draw_flag() == null) {
				sb.append("补偿方式不能为空!\n");
			} else {
				if (PayMonths_Draw_mode.ONECE.getCode().equals(dmv.getDraw_mode())) {
					if (!(CompensateType.ONECE.getCode().equals(dmv.getFirst_draw_flag())) && !(CompensateType.NONE.getCode().equals(dmv.getFirst_draw_flag()))) {
						sb.append("一次性支付时，补偿方式只能是一次性补偿或不补偿!\n");
					}
				}
			}

			// Any compensation other than NONE needs exactly one of fixed amount and compensation
			// amount: both null or both set is an error.
			if (dmv.getFirst_draw_flag() != null && !CompensateType.NONE.getCode().equals(dmv.getFirst_draw_flag())) {
				BigDecimal once_draw_sum = dmv.getOnce_draw_sum();
				BigDecimal once_offset_sum = dmv.getOnce_offset_sum();
				if (once_draw_sum == null && once_offset_sum == null) {
					sb.append("补偿时，必须指定[支付定额]或[补偿金额]!\n");
				} else if (!(once_draw_sum == null || once_offset_sum == null)) {
					sb.append("补偿时，不能同时指定[支付定额]和[补偿金额]!\n");
				}
			}

			// 判断支付方式为分期时，期数，周期不能为空
			if (PayMonths_Draw_mode.FIXED_DATE.getCode().equals(dmv.getDraw_mode())) {
				// Installment payment needs both the payment frequency and the number of payments.
				if (dmv.getDraw_freq() == null || dmv.getFix_draw_num() == null) {
					sb.append("分期支付时，必须指定[支付期数]和[支付周期]!\n");
				}
				
			}

			// A header is added only for rows with messages, e.g. a second row without a code gets
			// "领取规则信息第2行" followed by "[账户编号]不能为空".
			if (sb.length() > 0) {
				String drawMode = EnumUtil.getLabel(PayMonths_Draw_mode.class, dmv.getDraw_mode());
				errMsg.append("领取规则信息第" + rowNum + "行\n");
				errMsg.append(sb.toString());
			}

			rowNum++;
		}

		// 收集未填写在领取规则中的账户编号
		int count = mapAccount.keySet().size();
		int index = 0;
		StringBuffer sb = new StringBuffer();
		if (mapAccount != null && count > setCode.size()) {
			for (Iterator iterator2 = mapAccount.keySet().iterator(); iterator2.hasNext();) {
				String code = (String) iterator2.next();
				if (!isSysCode(code, (Set) setCode)) {
					if (index != 0) {
						if (index != count) {
							sb.append("," + code);
						} else {
							sb.append(code);
						}
					} else {
						sb.append(code);
					}
				}
				index++;
			}
		} 

		if (errMsg != null && !"".equals(errMsg.toString())) {
			return errMsg.toString();
		}
		return null;
	}

	// 判断编码是编码集里面的一个么
	private boolean isSysCode(String code, Set set) {
		// Linear equality search over the set's strings, returning true on the first match.
		boolean flag = false;
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			String c = (String) iterator.next();
			if (c.equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	@Override
	public boolean beforeSave() {
		// Split-account bills (compensation_mode not equal to NO's code, null included) check
		// balances per account and throw for a zero-balance account marked NONE; other bills must
		// pass checkPersonBalance. Warnings for branch name, retirement age, death date,
		// beneficiary IDs and account names are then shown in one yes/no dialog.
		super.beforeSave();
		PayMonthsVO vo = (PayMonthsVO) getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		//分账户支付提示方式
		if (!YesNoEnum.NO.getCode().equals(vo.getCompensation_mode())) {
			StringBuffer errorMessage = new StringBuffer("");
			//系统的资金账户信息
			Map mapAccount = new HashMap();
			// 界面上的账户编号
			Set setCode = new HashSet();
			Map mapDrawFlag = new HashMap();
			List list1 = new ArrayList();
			// When the balance query returns exactly one map, its "cash_<code>" entries are read
			// as balances; otherwise every ruled account is handled as if its balance were zero.
			List list = payMonths.queryPersonAccBalance(vo);
			if (vo.getPk_org() != null) {
				list1 = payMonths.getAccounttypeVOs(vo.getPk_org().getPk());
			}
			for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
				AccounttypeRefVO avo = (AccounttypeRefVO) iterator.next();
				if(avo.getCode()!=null&&!avo.getCode().startsWith("2")){
					mapAccount.put(avo.getCode(), avo.getPk());
				}
			}
			Set drawModeSet = vo.getPayMonthsDrawModeset();
			// setCode collects rule codes that are org accounts, and mapDrawFlag maps each rule
			// code to its compensation type; a code in two rows keeps the later row's flag.
			for (Iterator iterator1 = drawModeSet.iterator(); iterator1.hasNext();) {
				PayMonthsDrawModeVO dmv = (PayMonthsDrawModeVO) iterator1.next();
				// 判断资金账户信息
				if (dmv.getCode() != null) {
					String[] arr = dmv.getCode().split("\\|");
					for (int i = 0; i < arr.length; i++) {
						if (mapAccount.get(arr[i]) != null) {
							setCode.add(arr[i]);
						}
						if (dmv.getFirst_draw_flag() != null) {
							mapDrawFlag.put(arr[i], dmv.getFirst_draw_flag());
						}
					}
				}
			}
			int count = mapAccount.keySet().size();
			int index = 0;
			// Org accounts are split into sb (no rule) and added (in a rule), comma-joined in key
			// order. Only the key at index 0 is written without a comma, so a list can begin with
			// one; e.g. keys 3000 then 4000 with only 3000 ruled give added "3000" and sb ",4000".
			StringBuffer sb = new StringBuffer();
			StringBuffer added = new StringBuffer();
			if (mapAccount != null) {
				for (Iterator iterator2 = mapAccount.keySet().iterator(); iterator2.hasNext();) {
					String code = (String) iterator2.next();
					if (!isSysCode(code, (Set) setCode)) {
						if (index != 0) {
							if (index != count) {
								sb.append("," + code);
							} else {
								sb.append(code);
							}
						} else {
							sb.append(code);
						}
					} else {
						if (index != 0) {
							if (index != count) {
								added.append("," + code);
							} else {
								added.append(code);
							}
						} else {
							added.append(code);
						}
					}
					index++;
				}
			}
			Map personMap = null;
			if (list != null && list.size() == 1) {
				personMap = (Map) list.get(0);
				if (sb.length() > 0) {
					// A list without a leading comma is split into codes; one with it, as ",4000",
					// is stripped and the rest read as a single code. Each unruled account whose
					// balance text is not "0" adds a warning.
					if (!sb.toString().startsWith(",")) {
						String[] codes = sb.toString().split(",");
						for (int i = 0; i < codes.length; i++) {
							String str = (personMap.get("cash_" + codes[i]) == null ? "0" : (personMap.get("cash_" + codes[i])).toString());
							if (!str.equals("0")) {
								warnMsg.append("领取方式信息表中账户" + codes[i] + "未设置规则！\n");
							}

						}
					} else {
						String str = (personMap.get("cash_" + sb.toString().substring(1)) == null ? "0" : (personMap.get("cash_" + sb.toString().substring(1))).toString());
						if (!str.equals("0")) {
							warnMsg.append("领取方式信息表中账户" + sb.toString().substring(1) + "未设置规则！\n");
						}
					}
				}
				if (added.length() > 0) {
					if (!added.toString().startsWith(",")) {
						String[] codes = added.toString().split(",");
						for (int i = 0; i < codes.length; i++) {
							String str = (personMap.get("cash_" + codes[i]) == null ? "0" : (personMap.get("cash_" + codes[i])).toString());
							// A missing flag becomes 0; an error arises only when the balance is
							// "0" and the flag equals NONE's value.
							Short flag = (mapDrawFlag.get(codes[i]) == null ? 0 : ((Short) mapDrawFlag.get(codes[i])).shortValue());
							if (str.equals("0")) {
								if (flag.equals(CompensateType.NONE.getShort())) {
									errorMessage.append("领取方式信息表中账户" + codes[i] + "账户余额为0不能做不补偿支付！\n");
								}
							}
						}
					} else {
						String str = (personMap.get("cash_" + added.toString().substring(1)) == null ? "0" : (personMap.get("cash_" + added.toString().substring(1)))
								.toString());
						Short flag = (mapDrawFlag.get(added.toString().substring(1)) == null ? 0 : ((Short) mapDrawFlag.get(added.toString().substring(1))).shortValue());
						if (str.equals("0")) {
							if (flag.equals(CompensateType.NONE.getShort())) {
								errorMessage.append("领取方式信息表中账户" + added.toString().substring(1) + "账户余额为0不能做不补偿支付！\n");
							}
						}
					}
				}
	
			} else {
				// Without a single balance row every ruled account counts as zero, so any ruled
				// account marked NONE fails.
				if (added.length() > 0) {
					if (!added.toString().startsWith(",")) {
						String[] codes = added.toString().split(",");
						for (int i = 0; i < codes.length; i++) {
							Short flag = (mapDrawFlag.get(codes[i]) == null ? 0 : ((Short) mapDrawFlag.get(codes[i])).shortValue());
							if (flag.equals(CompensateType.NONE.getShort())) {
								errorMessage.append("领取方式信息表中账户" + codes[i] + "账户余额为0不能做不补偿支付！\n");
							}
						}
					} else {
						Short flag = (mapDrawFlag.get(added.toString().substring(1)) == null ? 0 : ((Short) mapDrawFlag.get(added.toString().substring(1))).shortValue());
						if (flag.equals(CompensateType.NONE.getShort())) {
							errorMessage.append("领取方式信息表中账户" + added.toString().substring(1) + "账户余额为0不能做不补偿支付！\n");
						}
					}
				}
			}
	
			if (!errorMessage.toString().equals("")) {
				throw new BusinessException(errorMessage.toString());
			}
		} 
		//未分账户支付提示方式
		else {
			// Bills without split-account payment must pass checkPersonBalance, or the save is
			// refused.
			if (!payMonths.checkPersonBalance(vo)) {
				throw new BusinessException(vo.getPk_person().getName() + "账户余额为0不能做正常支付!");
			}
		}
		//[支行名称]不需包含市级信息
		if (vo.getBranch_bank_name() != null && vo.getCity() != null) {
			// A city inside the branch name only warns, while province and bank fail in validate.
			if (vo.getBranch_bank_name().contains(vo.getCity())) {
				warnMsg.append("[支行名称]不需包含市级信息！\n");
			}
		}
		if (Draw_type_month.RETIRE_ONE_DRAW.getCode().toString().equals(vo.getDraw_type())
				|| Draw_type_month.RETIRE_MANY_DRAW.getCode().toString().equals(vo.getDraw_type())) {
			// 归属退休时,判断是否已经到达退休年龄
			String pk_person = ((PersonRefVO) vo.getPk_person()).getPk();
			PersonVO pvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);

			if(pvo.getRetire_age()!=null){
				UFDate birthday = new UFDate(pvo.getBirthday());
			
				UFDate sysDate = new UFDate(getClientENV().getWorkDate());
					// Age is the difference of calendar years alone, so birth year Y and work-date
					// year Y+59 give 59 whatever the months; the check runs only when a retire age
					// is set.
					int curAge = sysDate.getYear() - birthday.getYear();
					if (curAge < pvo.getRetire_age().intValue()) {
						warnMsg.append("员工没到退休年龄！\n");
					}
			}
			//归属退休时，领款人就是人员参照
			Set payMonthsDrawModeSet = vo.getPayMonthsDrawModeset();
			// Every rule row's payee is set to the bill's person before the save.
			if (payMonthsDrawModeSet.size() > 0) {
				for (Iterator iterator = payMonthsDrawModeSet.iterator(); iterator.hasNext();) {
					PayMonthsDrawModeVO pdv = (PayMonthsDrawModeVO) iterator.next();
					if (vo.getPk_person() != null) {
						pdv.setPk_person(vo.getPk_person());
					}
				}
			}

		}
		//判断业务类型是否为走死亡时，提示[死亡日期]应满足：死亡日期＞＝员工的生效日期(判断给用户看)
		// 死亡业务时，受益人户名应与受益人姓名一致；主表户名与人员姓名要求一致
		if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(vo.getDraw_type())) {
			// A death date before the person's effective date only warns.
			UFDate deadDate = new UFDate(vo.getDead_date());
			UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
			if (deadDate != null && vo.getDead_date() != null && effectDate != null && vo.getPk_person().getEffect_date() != null) {
				if (deadDate.before(effectDate)) {
					warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
				}
			}

			// 判断受益人证件号码是否符合证件合法性要求
			Set beneficiarySet = vo.getBeneficiary_infoset();// 受益人
			if (beneficiarySet != null && beneficiarySet.size() != 0) {
				Beneficiary_paymonths_drawVO[] beneficiaryArray = (Beneficiary_paymonths_drawVO[]) beneficiarySet
						.toArray((new Beneficiary_paymonths_drawVO[0]));
				for (int i = 0; i < beneficiaryArray.length; i++) {
					Beneficiary_paymonths_drawVO beneVO = beneficiaryArray[i];

					Short beneficiaryGender = beneVO.getBeneficiary_gender();
					String beneficiaryIdNo = beneVO.getIdentity_no();
					String beneficiaryBirthday = beneVO.getBirthday();
					String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();

					// 证件合法性
					if ("0001AA1000000000IK7N".equals(id_type)) {
						// Same identity-type key as in validate; checkWarningId receives number,
						// gender and birthday, and any non-empty text it returns becomes a
						// warning.
						String temp = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人的");
						
						if (!"".equals(temp)) {
							warnMsg.append(temp);
						}
					}
					//受益人的[户名]与受益人[姓名]不一致时提示
					if (!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())) {
						// A beneficiary's account name must match the beneficiary's name, else a
						// warning.
						warnMsg.append("受益人（");
						warnMsg.append(beneVO.getBeneficiary_name());
						warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
					}
				}
			}
			// The master account name must match the person's name, else a warning.
			if (vo.getAccount_name() != null) {
				if (!vo.getPk_person().getName().equals(vo.getAccount_name())) {
					warnMsg.append("[户名]与员工[姓名]不一致！");				
				}
			}
		}

		// Warnings never block alone: the user confirms with the first option (0) or the save is
		// cancelled.
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			int ret = show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {
				return false;
			}
		}

		return true;
	}

	
	public void setFieldState() {
		// Refreshes filters and buttons from current header values: the person filter by draw type
		// within the chosen org, or the org-scope subquery without one; rule and offset accounts
		// by the chosen org; rule-table buttons by compensation_mode.
		String drawType = (String) getBillForm().getValue("draw_type");
		UIRefPane bankRef = (UIRefPane) getBillForm().getFormComponent("pk_bank");
	
		// 死亡子表信息
		String[] deadfields = { "dead_date", "proposer_name", "proposer_id_type", "proposer_id_no", "proposer_address", "proposer_post", "proposer_phone" };
		boolean deadeditable = false;
		if (drawType != null) {
			deadeditable = Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType);
		}
	
		//子表_支付规则中[个人账户]只能为以3开头的科目，而[单位账户]只能为以4开头的科目
		UIRefPane  pk_accounttypePane = (UIRefPane)getBillForm().getSubTableComponent(2, "pk_accounttype");
	
	
		if (getBillForm().getValue("draw_type") != null) {
			String where = "";
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
	
			if (getBillForm().getValue("pk_org") != null) {// 已选机构时按机构过滤
	
				// Batch draw accepts only RETIR_DRAW persons and hides the beneficiary add/delete
				// buttons.
				if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
					where = "pk_org in ('" + getBillForm().getValue("pk_org") + "') " + "and person_status in ('"
							+ PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
	
					//批量的时候【增行删行】按钮不可用
					getBillForm().getAddLineButtons()[1].setVisible(false);
					getBillForm().getDelLineButtons()[1].setVisible(false);
	
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
	
					where = "pk_org in ('" + getBillForm().getValue("pk_org") + "')  and person_status in ('" + PersonStatus.EFFECT.getCode()
							+ "','" + PersonStatus.PLAN_KEEP.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
							+ Billstatus.BACK.getShortCode() + "')";
	
					//死亡的时候【增行删行】按钮可用
					getBillForm().getAddLineButtons()[1].setVisible(true);
					getBillForm().getDelLineButtons()[1].setVisible(true);
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
					where = "pk_org in ('" + getBillForm().getValue("pk_org") + "') " + "  and person_status in ('" + PersonStatus.EFFECT.getCode()
							+ "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
						
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.RETIRE_ONE_DRAW.getCode().toString())) {
					where = "pk_org in ('" + getBillForm().getValue("pk_org") + "')  and person_status in ('" + PersonStatus.EFFECT.getCode()
							+ "','" + PersonStatus.PLAN_KEEP.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
							+ Billstatus.BACK.getShortCode() + "')";
	
				} else {
					where = "pk_org in ('" + getBillForm().getValue("pk_org") + "') " + "and person_status in ('"
							+ PersonStatus.EFFECT.getShortCode() + "','" + PersonStatus.PLAN_KEEP.getShortCode() + "','" + PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
					getBillForm().getAddLineButtons()[1].setVisible(false);
					getBillForm().getDelLineButtons()[1].setVisible(false);
				}
	
			} else {// 未选机构时按权限机构过滤
				if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
					where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
					where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode()
							+ "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.RETIRE_ONE_DRAW.getCode().toString())) {
					where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode()
							+ "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
				} else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
					where = "pk_org in (" + condtion + ") " + "  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode()
							+ "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
				} else {
					where = "pk_org in (" + condtion + ") "+ "and person_status in ('" + PersonStatus.EFFECT.getShortCode() + "','"
							+ PersonStatus.PLAN_KEEP.getShortCode() + "','" + PersonStatus.RETIR_DRAW.getShortCode()
							+ "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
				}
			}
			// Whichever branch built the filter, it is applied once here.
			personRef.getRefModel().addWherePart(where);//人员参照过滤条件
	
	    	  // With an org chosen, rule accounts come from that org, still limited to codes
	    	  // starting 3 or 4.
	    	  if(getBillForm().getValue("pk_org") !=null){
	    		  pk_accounttypePane.getRefModel().addWherePart("pk_org = '"+ getBillForm().getValue("pk_org") + 
	  	            "' and substr(code,0,1) in (4,3)");
	    	  }	  
		}
	
		if (getBillFormValue("pk_org") != null) {
			OrgRefVO org = (OrgRefVO) getBillFormValue("pk_org");
			UIRefPane offset_code = (UIRefPane) getBillForm().getFormComponent("offset_code");
			// Offset accounts are the chosen org's codes starting with 2; without an org, "1=0"
			// makes the reference return nothing.
			offset_code.getRefModel().addWherePart("pk_org = '" + org.getPk() + "' and substr(code,0,1) = 2 ");
		} else {
			UIRefPane offset_code = (UIRefPane) getBillForm().getFormComponent("offset_code");
			offset_code.getRefModel().addWherePart("1=0");
		}
	
		// Without compensation YES the rule table is emptied as well as locked.
		if (YesNoEnum.YES.getShort().equals(getBillForm().getValue("compensation_mode"))) {
			getBillForm().getAddLineButtons()[2].setVisible(true);
			getBillForm().getDelLineButtons()[2].setVisible(true);
		} else {
			getBillForm().getAddLineButtons()[2].setVisible(false);
			getBillForm().getDelLineButtons()[2].setVisible(false);
			getBillForm().getChildBillTables()[2].clear();
		}
	}

	public void onExport() {
		// Exports under the same "48" id used by onImport, with type "PayMonths".
		infoExport("待遇支付", "48", "PayMonths");

	}

	@Override
	public void infoExport(String title, String id, String type) {
		// Proposes "<title>.xls" in the user's last export folder; cancel, no file or a blank path
		// aborts, and an existing file is replaced only after a yes. The current info record's
		// export list is turned into bytes and written, the stream closed in finally; on success
		// the folder is remembered, and any exception prints its trace and shows a failure
		// message.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), title + ".xls"));
		int chooserResult = jFileChooser.showSaveDialog(this);
		if (chooserResult == JFileChooser.CANCEL_OPTION)
			return;
		if (jFileChooser.getSelectedFile() == null)
			return;
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path))
			return;
		try {
			File fs = new File(dest_path);
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!",
						JOptionPane.YES_NO_OPTION);
				// 只有确认覆盖时才继续
				if (subResult != JOptionPane.YES_OPTION) {
					return;
				}
			}

			FileOutputStream fos = new FileOutputStream(fs);
			try {
				List list = infoManage.getExportList(getInfoBillObject().getPk_info_manage(), type);
				fos.write(file_up.getExportByte(title, id, type, list));
				fos.flush();
			} finally {
				fos.close();
			}
			show_MSG_DLG("导出成功!");
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}
	}

	public boolean isViewChildToolsBar(int subIndex) {
		// 隐藏第一张子表工具栏
		if (subIndex == 0)
			return false;
		return true;
	}

	/**
	 * 修改界面组件为可编辑
	 * 
	 * @param formField
	 * @param flag
	 */
	private void eidtableField(String[] formField, boolean flag) {
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}

	}

	private void eidtableInitField(String[] fields, boolean flag) {
		for (int i = 0; i < fields.length; i++) {
			// Fields whose label lookup returns null are skipped, so names absent from the form do
			// no harm.
			if (getBillForm().getFormComponentLabel(fields[i]) != null) {
				getBillForm().setFieldEditable(fields[i], flag);
			}
		}
	}

	/**
	 * 清除界面组件中的值(机构除外)
	 * 
	 * @param fields
	 */
	private void clearField(String[] fields) {
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].equals("pk_org")) {
				getBillForm().setValue(fields[i], null);
			}
		}

	}
	/**
	 * Header fields cleared when pk_person is emptied; pk_org is listed but clearField skips it.
	 */
	String[] fields = { "pk_org", "pk_person", "draw_avenue", "pk_bank", "province", "city", "branch_bank_name",
			"account_name", "account_code", "if_drop" };
	String[] deadfields = { "dead_date", "proposer_name", "proposer_id_type", "proposer_id_no", "proposer_address", "proposer_post", "proposer_phone" };

	@Override
	public void onEdit() {
		// After the base edit setup, more than one person row in the bill table locks draw_type.
		super.onEdit();
		// 多于一条人员记录时[领取原因]不可编辑
		int personRows = getBillTable().getModel().getRowCount();
		if (personRows > 1) {
			getBillForm().setFieldEditable("draw_type", false);
		}
	}

	/**
	 * 子表控制
	 */
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// Returns 0 to lock a cell and defers to the base class otherwise. In table 0, column 2
		// locks under PLAN_ROLE. In table 2, column 1 always locks, columns 3 and 7 need
		// compensation YES, and the row's payment mode and compensation type lock the same columns
		// childTableValueChanged clears.
		if (table == getBillForm().getChildBillTables()[0]) {
			//当主表的[权益归属方式]为按角色分配时,[归属比例]为不可编辑；
			if (col == 2) {
				if (Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))) {
					return 0;
				}
			}
		}
		if (table == getBillForm().getChildBillTables()[2]) {
			if (col == 1) { // 编号
				return 0;
			}
			
			if (col == 3 || col == 7) {
				if (!YesNoEnum.YES.getCode().equals(getBillFormValue("compensation_mode"))) {
					return 0;
				}
			}
			// Per row: ONECE locks columns 5 and 7, RATION column 5, ANYWAY columns 4 and 5; a
			// null or NONE compensation type locks columns 6 and 8.
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode();
	       
			// 一次性支付时第5、7列不可编辑
			if ((col == 5 || col == 7)) {
				if (PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)){
					return 0;
				}
			}
			// RATION 支付方式时第5列不可编辑
			if (col == 5) {
				if (PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)){
					return 0;
				}
			}
			
			if ((col == 5 || col == 4)) {
				if (PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)){
					return 0;
				}
			
			}
		
			// 不补偿时，补偿金额信息不可编辑
			if (col == 6 || col == 8) {
				if (first_draw_flag == null || CompensateType.NONE.getCode().equals(first_draw_flag)) {
					return 0;
				}
			}
		}
		return super.isChildTableCellEditable(table, row, col);
	}

	/**
	 * 子表字段值改变后触发事件
	 */
	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
		// A change in column 9 of the beneficiary table re-reads the row's bank: one named 其他
		// opens the shared other-bank editor, any other empties that row's other-bank text and
		// locks the editor.
		if(table==getBillForm().getChildBillTables()[1]&&col==9){
			Beneficiary_paymonths_drawVO vo = (Beneficiary_paymonths_drawVO) table.getModel().getRow(row);
			UITextField bankText = (UITextField) getBillForm().getSubTableComponent(1, "other_account_bank");
			if (vo.getPk_bank()!=null&&vo.getPk_bank().getName().equals("其他")) {
				bankText.setEditable(true);
			} else {
				vo.setOther_account_bank("");
				bankText.setEditable(false);
			}
		}
		StringBuffer errMsg = new StringBuffer();
		PlanVO pv = null;
		// 领取规则信息中，按支付方式和补偿方式清空不适用的列
		if (table == getBillForm().getChildBillTables()[2]) {
			// Clears the columns isChildTableCellEditable locks for the row's payment mode and
			// compensation type, so locked cells keep no stale values.
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode();
			if(PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)){
				table.getModel().setValueAt(null, row, 5);
				table.getModel().setValueAt(null, row, 7);
			}if(PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)){
	        table.getModel().setValueAt(null, row, 5);
			}
			if(PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)){
				 table.getModel().setValueAt(null, row, 5);
				 table.getModel().setValueAt(null, row, 4);
			}
			if (CompensateType.NONE.getCode().equals(first_draw_flag)) {
				table.getModel().setValueAt(null, row, 6);
				table.getModel().setValueAt(null, row, 8);
			}
		
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}
	}

	/**
	 * 编辑界面组件前触发事件
	 */
	public void prepareCellEdit(BillTable billTable, Component editorComp, int row, String field) {

	}

	@Override
	public void onDeleteline() {
		super.onDeleteline();

	}
	

	@Override
	public void onReturn() {
		super.onReturn();

	}

	@Override
	public void onAddline() {
		super.onAddline();
		

	}
	
	public void setDefault() {
		// Copies compensation_mode, belong_type and offset_code from the cached bill of the
		// current info record and locks them, so later bills under one info record take the same
		// values. The bill is queried only when the cache is empty or belongs to another info
		// record.
		Info_manageVO info = getInfoBillObject();
		if (info != null) {
			if (vo == null || !vo.getPk_info_manage().getPk_info_manage().equals(info.getPk_info_manage())) {
				// rownum=1 keeps a single draw row of the info record; with none found the cache
				// becomes null and nothing is copied.
				List r = payMonths.jdbcQuery("select ed.pk_draw pk from eprk_draw ed where ed.pk_info_manage='" + info.getPk_info_manage() + "' and rownum=1");
				if (r != null && r.size() > 0) {
					vo = (PayMonthsVO) payMonths.load(PayMonthsVO.class, (String) ((Map) r.get(0)).get("pk"));
				} else {
					vo = null;
				}
			}
			if (vo != null) {
				getBillForm().setValue("compensation_mode", vo.getCompensation_mode());
				getBillForm().setValue("belong_type", vo.getBelong_type());
				getBillForm().setFieldEditable("compensation_mode", false);
				getBillForm().setFieldEditable("belong_type", false);
				getBillForm().setValue("offset_code", vo.getOffset_code());
				getBillForm().setFieldEditable("offset_code", false);
			}
		}
	}

	@Override
	public void onDelete() {
		// Clearing the cache first makes setDefault query again after a delete.
		vo = null;
		super.onDelete();
	}
}
