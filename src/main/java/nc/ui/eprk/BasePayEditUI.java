/*
 * Drives an edit screen for changing a person's basic payment settings, where every edited header
 * field is logged as a change row against the person's latest draw record. Picking a person in
 * afterFieldChanger loads that record into fromvo and fills the header and the draw-mode tables
 * through setFieldValue and copyFieldValue. Each later field change goes through valueChange,
 * which compares the value with fromvo, writes one change row per field into child table 0 and
 * turns the field label red. fromvo is the shared baseline: cancel, add and return clear it, and
 * card and edit views restore it through reInitBillObject. Child table 2 holds the editable
 * payment rules. Its editable columns and cleared columns both follow the row's draw mode.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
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

import nc.itf.eprk.BasePay;
import nc.itf.eprk.BasePayEdit;
import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.BasePayEdit_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PayMonths_Draw_mode;
import nc.vo.eprk.enumtype.YesNoEnum;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.enums.LabeledEnum;

/**
 * Child table indexes are fixed throughout: 0 holds change records, 1 the draw-mode rules as
 * loaded and 2 the editable copy of those rules.
 */
public class BasePayEditUI extends BaseMasterDetailUI {
	// 注册近期基本支付相关远程访问接口
	public BasePayEdit basePayEdit;
	// 注册常规提取远程访问接口
	public RamDraw ramDraw;
	// 注册死亡提取远程访问接口
	public DeadDraw deadDraw;
	// 注册基本支付记录表远程访问接口
	public BasePay basePay;
	/**
	 * Baseline draw record of the selected person, and the reference for valueChange. While it is
	 * null, header edits produce no change rows.
	 */
	PayMonthsVO fromvo;
	/**
	 * SQL fragment appended to every person reference filter. It admits only persons with a draw
	 * row whose info-manage record has the given bill status and info status values.
	 */
	String condState = " pk_person in (select distinct pk_person from eprk_draw ed inner join eprk_info_manage eim on eim.pk_info_manage=ed.pk_info_manage where eim.billstatus=5 and eim.info_status=4) ";

	// 以为表头对象新建一个vo
	public Object newFormObject() {
		// A new header starts with NORMAL bill status and INIT data status.
		BasePayEditVO payEditVO = new BasePayEditVO();
		payEditVO.setBillstatus(Billstatus.NORMAL.getShort());
		payEditVO.setDatastatus(Datastatus.INIT.getShort());
		// 一对多的孩子设置
		// 修改记录
		Set base_pay_edit_b = new ArraySet();
		// All three child collections start empty and non-null, so later addLine and remove calls
		// have a set to work on.
		payEditVO.setBase_pay_edit_b(base_pay_edit_b);
		// 中间孩子
		Set payMonthsDrawModeset = new ArraySet();
		payEditVO.setPayMonthsDrawModeset(payMonthsDrawModeset);
		// 中间孩子
		Set payMonthsDrawModeset1 = new ArraySet();
		payEditVO.setPayMonthsDrawModesetPre(payMonthsDrawModeset1);
		return payEditVO;
	}

	// 以为子表对象新建一个vo
	public Object newChildFormObject(Object obj, int index) {
		// The index matches the child table index that asks for the row.
		switch (index) {
		// A change record keeps a reference to the header object itself, not to its key.
		case 0:
			BasePayEdit_bVO basePayEdit_bVO = new BasePayEdit_bVO();
			basePayEdit_bVO.setPk_base_pay_edit((BasePayEditVO) obj);
			return basePayEdit_bVO;
		// Rows for tables 1 and 2 get pk_draw from the header key. copyFieldValue skips pk_draw,
		// so this value survives the copy made in setFieldValue.
		case 1:
			PayMonthsDrawModeVO payMonthsDrawModeVO = new PayMonthsDrawModeVO();
			payMonthsDrawModeVO.setPk_draw(((BasePayEditVO) obj)
					.getPk_base_pay_edit());
			return payMonthsDrawModeVO;
		case 2:
			PayMonthsDrawModeVO payMonthsDrawModeVO1 = new PayMonthsDrawModeVO();
			payMonthsDrawModeVO1.setPk_draw(((BasePayEditVO) obj)
					.getPk_base_pay_edit());
			return payMonthsDrawModeVO1;
		}
		// Any index other than 0 to 2 yields no row.
		return null;
	}

	public void init() {
		// The parent initialises the form first, so the components looked up below already exist.
		super.init();
		// 父组织选择组织限制
		String condtion = new StringBuilder(
				"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
				.append(getClientENV().getPk_org()).append(
						"' and sub.billstatus = ").append(Billstatus.BACK.getShort()).toString();// 已经导入的结束采集的项目
		UIRefPane orgRef = (UIRefPane) getBillForm()
				.getFormComponent("pk_org");
		// Organisations are limited to sub-organisations of the client's own organisation whose
		// sub-org row has BACK bill status.
		orgRef.getRefModel().addWherePart(
				new StringBuilder(" pk_org in (").append(condtion).append(")")
						.toString());
		// 员工：人员+项目+组织 级联选择
		// 员工条件状态
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_person");
		// Persons are limited to the same organisations and also to condState. setFieldState
		// rebuilds this filter when the organisation changes.
		personRef.getRefModel().addWherePart(
				new StringBuilder(" pk_org in (").append(condtion).append(
						") and ").append(condState).toString()); // 已经导入的基本支付的项目
		// 支付方式设置
		JComboBox drawModeComboBoxSub = (JComboBox) getBillForm()
				.getSubTableComponent(2, "draw_mode");
		// The draw-mode editor in table 2 offers only the FIXED_DATE and ONECE codes, as strings.
		ComboBoxUtil.setItems(drawModeComboBoxSub, new Object[] {
				PayMonths_Draw_mode.FIXED_DATE.getCode().toString(),
				PayMonths_Draw_mode.ONECE.getCode().toString() });
		// 支付额度必须>=0
		UITextField once_offset_sum = (UITextField) getBillForm()
				.getSubTableComponent(2, "once_offset_sum");
		UITextField first_draw_sum = (UITextField) getBillForm()
				.getSubTableComponent(2, "first_draw_sum");
		UITextField once_draw_sum = (UITextField) getBillForm()
				.getSubTableComponent(2, "once_draw_sum");
		// The three amount editors in table 2 reject negative input.
		once_offset_sum.setMinValue(0);
		first_draw_sum.setMinValue(0);
		once_draw_sum.setMinValue(0);

		// 支付渠道子表设置 2
		UIRefPane pk_accounttypePane = (UIRefPane) getBillForm()
				.getSubTableComponent(2, "pk_accounttype");

		// 添加起始为2和3的支付渠道
		pk_accounttypePane.getRefModel().addWherePart(
				new StringBuilder("pk_org in ('").append(
						getClientENV().getPk_org()).append(
						"') and substr(code,0,1) in (2,3) ").toString());
		// Second handle to the account-type editor of table 2, whose where part limits it to the
		// client organisation and to codes starting with 2 or 3. It is final so the listener below
		// can use it. Multi-select lets one rule cover several accounts, which are stored joined
		// with "|".
		final UIRefPane accTRefPane = (UIRefPane) getBillForm()
				.getSubTableComponent(2, "pk_accounttype");
		accTRefPane.setMultiSelectedEnabled(true);
		// 第一列不显示文字
		getBillForm().getChildBillTables()[2].getTable().getColumnModel()
				.getColumn(0).setCellRenderer(new DefaultCellRenderer() {
					// Column 0 keeps the default cell look but shows no text.
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						JLabel tableCellRendererComponent = (JLabel) super
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);
						String codeValue = (String) table.getValueAt(row,
								column + 1);
						// Blanks whatever text the default renderer put into the cell.
						tableCellRendererComponent.setText("");
						return tableCellRendererComponent;
					}
				});
		// Rejects account types already used by another rule row, so no account belongs to two
		// rules.
		accTRefPane.addValueChangedListener(new ValueChangedListener() {

			public void valueChanged(ValueChangedEvent event) {
				// Nothing happens when no codes are selected in the picker.
				if (accTRefPane != null && accTRefPane.getRefCodes() != null) {
					String codes[] = accTRefPane.getRefCodes();
					Set setCode = new HashSet();
					int index = 0;
					PayMonthsDrawModeVO drawmodeVO;
					// 获取选中行
					String[] pk_accounttypes = accTRefPane.getRefPKs();
					// Chooses the target row. With no table selection it takes the row being
					// edited, and it stops if none is.
					if (getBillForm().getChildBillTables()[2]
							.getSelectedObjects().length == 0) {
						int editrow = getBillForm().getChildBillTables()[2]
								.getTable().getEditingRow();
						if (editrow == -1) {
							return;
						}
						index = editrow;
						drawmodeVO = (PayMonthsDrawModeVO) getBillForm()
								.getChildBillTables()[2].getModel().getRow(
										editrow);
					} else {
						// With a selection, the first selected row is the target, and index still
						// comes from the editing row.
						drawmodeVO = (PayMonthsDrawModeVO) getBillForm()
								.getChildBillTables()[2].getSelectedObjects()[0];
						index = getBillForm().getChildBillTables()[2]
								.getTable().getEditingRow();
					}
					// Collects the codes of every other row into setCode and splits joined codes.
					// For example, rows holding "A|B" and "C" give {A, B, C}.
					List l = getBillForm().getChildBillTables()[2].getModel()
							.getRows();
					for (int i = 0; i < l.size(); i++) {
						// 过滤自己
						if ((l.size() == 1 && index == 0) || i == index) {
							continue;
						}
						// 过滤当前行的code判断
						PayMonthsDrawModeVO pdmv = (PayMonthsDrawModeVO) l
								.get(i);
						// Rows without codes add nothing.
						if (pdmv.getCode() != null) {
							if (pdmv.getCode().contains("|")) {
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
					// 是否有cancel过
					if (codes != null && codes.length > 0) {
						// 判断当前是否与别的有重复
						boolean codeFlag = true;
						// Each picked code that is already taken is added to sb with a trailing
						// comma. A free code joins setCode, so a code repeated within the same
						// selection is caught too. Example: other rows hold {A, B} and the pick is
						// {B, C}, so sb becomes "B," and codeFlag becomes false.
						for (int i = 0; i < codes.length; i++) {
							String str = codes[i];
							if (setCode.contains(str)) {
								sb.append(str + ",");
								codeFlag = false;
							} else {
								setCode.add(str);
							}
						}
						// 如果没有符合项
						if (codeFlag) {
							if(drawmodeVO.getCode() == null){
								drawmodeVO.setPk_accounttypes(null);
							}
							drawmodeVO.setPk_accounttypes(StringUtils.join(
									pk_accounttypes, "|"));
							drawmodeVO.setCode(StringUtils.join(codes, "|"));
						} else {
							// Any clash discards the whole selection for this row, not only the
							// clashing codes.
							drawmodeVO.setPk_accounttypes(null);
							drawmodeVO.setCode(null);
							drawmodeVO.setPk_accounttype(null);
						}
						// Drops the trailing comma, so "B," becomes "B". Editing is cancelled and
						// the table refreshed before the exception, so the cleared row is what
						// stays on screen.
						if (sb.length() > 0) {
							String mess = sb.substring(0, sb.length() - 1);
							getBillForm().getChildBillTables()[2]
									.canceledEdit();
							getBillForm().getChildBillTables()[2].getModel()
									.fireTableDataChanged();
							throw new BusinessException(new StringBuilder(
									"该 ").append(mess).append(" 账户已经存在支付规则!")
									.toString());
						} else {
							getBillForm().getChildBillTables()[2].getModel()
									.fireTableDataChanged();
							return;
						}
					}
				}

			}
		});

	}

	/**
	 * Header fields the base form treats as the record's key fields.
	 */
	public String[] getKeyFields() {

		// 表头关键字段
		return new String[] { "draw_type", "pk_person", "pk_org" };
	}

	/**
	 * 重写清单导入方法，按照定义的节点id
	 */
	public void onImport() {
		// Import is tied to node id "56", the same id onExport passes.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		// The base import reads tempNodeMap, so the id must be set before the upload screen opens.
		tempNodeMap.put("id", "56");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		// 回查申请人数
		this.onQueryNoDialog();
		// After import the list is queried again and the info record is reloaded, so the refreshed
		// record, with its person counts, replaces the cached one.
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	/**
	 * 参保人姓名。pk_person（人员，不可空）：选择参保人后，根据项目和人员两个参照字段设置初始值
	 */
	public void afterFieldChanger(String fieldName) {
		// 点击事件
		// 表头:ID
		BasePayEditVO basePayEditVO = (BasePayEditVO) getBillForm()
				.getFormObject();
		// 当前项目的所有人员id(已经上传的项目)
		basePayEdit.getCustomInfo();
		List payList = null;
		// Only a change of person reloads the baseline. Other fields fall through to the
		// comparison at the end.
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				// 人员参照
				String pk_person = ((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk();
				// 检测是否互斥
				String error = "";
				// A non-empty message means the person cannot be used here. The person is cleared
				// and left editable, and no load happens.
				error = basePayEdit.checkMutex(pk_person);
				if (error != null && !error.equals("")) {
					this.show_MSG_DLG(error);
					this.getBillForm().setValue("pk_person", null);
					getBillForm().setFieldEditable("pk_person", true);
					return;
				}
				// 基本支付记录+基本支付修改生成xml+支付规则
				// 从基本支付中提取此人的最后一次基本支付信息
				String sql = new StringBuilder(
						"select t.pk_draw pk from eprk_draw t ").append(
						"left join eprk_info_manage info ").append(
						" on info.pk_info_manage = t.pk_info_manage ").append(
						"where t.pk_person='").append(pk_person).append("' ")
						.append("/*and info.info_status =4  and t.draw_type!=4*/ ")
						.append("order by t.operate_date desc ").toString();
				// The query orders by operate_date descending, and the status filters sit inside
				// an SQL block comment, so every draw of the person is a candidate.
				payList = basePayEdit.jdbcQuery(sql);
				if (payList != null && payList.size() > 0) {
					// The first row is the most recent draw. The key "pk" is the alias chosen in
					// the query.
					String pk = (String) ((Map) payList.get(0)).get("pk");
					fromvo = (PayMonthsVO) basePay.load(PayMonthsVO.class, pk);
					// A non-blank message from check rejects the record. Baseline and person are
					// both cleared.
					String checkStr = basePayEdit.check(fromvo);
					if (StringUtils.isNotBlank(checkStr)) {
						fromvo = null;
						show_MSG_DLG(checkStr);
						this.getBillForm().setValue("pk_person", null);
						return;
					}
					// 设置各个基本属性的值
					setFieldValue(fromvo);

					// 设置pk_draw和pk_info_manage
					basePayEditVO.setPk_draw(pk);
					// Links the header to the draw it edits and to the current info record. Status
					// fields are then reset to their initial values.
					basePayEditVO.setPk_info_manage(getInfoBillObject());
					// 支付修改状态改模板当前查询规则
					basePayEditVO.setBillstatus(Billstatus.NORMAL.getShort());
					// 修改记录当前状态
					basePayEditVO.setDatastatus(Datastatus.INIT.getShort());
					PersonVO person = (PersonVO) basePayEdit.load(
							PersonVO.class, pk_person);
					// The organisation is filled from the person only when empty, so a user-chosen
					// organisation stays.
					if(getBillForm().getValue("pk_org") == null){
						getBillForm().setValue("pk_org", person.getPk_org());
					}
					
				} else {
					// 清除界面
					fromvo = null;
					// No draw for the person: the header and all child tables are cleared and
					// there is no baseline.
					clearField();
					// 清除子表
					getBillForm().clearAllChildTable();
				}
			} else {
				fromvo = null;
				clearField();
				// 清除子表
				getBillForm().clearAllChildTable();
			}

		}
		// 以下是点击其它时候
		if (fromvo != null && !StringUtils.isBlank(fieldName)
				&& !fieldName.equals("pk_org") && !fieldName.equals("pk_person")
				&& !fieldName.equals("if_stop")) {
			// Every other header field is compared with the baseline. pk_org, pk_person and
			// if_stop are excluded, so they never produce change rows.
			valueChange(fieldName, fromvo.get(fieldName),
					getBillForm().getValue(fieldName));
		}

	}

	/**
	 * 根据对象进行设值-嵌套
	 * 
	 * @param vo
	 *            源
	 */
	private void setFieldValue(PayMonthsVO vo) {
		// Reflection over public fields copies the record into the form. pk_person is skipped so
		// the chosen reference is not replaced.
		Field[] fs = vo.getClass().getFields();
		for (int i = 0; i < fs.length; i++) {
			Field field = fs[i];
			// Of the Set fields, only payMonthsDrawModeset is used; all other sets are ignored.
			if ("pk_person".equals(field.getName())) {
				continue;
			}
			try {
				Object o = field.get(vo);
				// Each loaded rule goes unchanged into table 1 as the before view. A key-less copy
				// goes into table 2 for editing, so a save can store it as a new row.
				if (o instanceof Set) { // 嵌套赋值
					if (field.getName().equals("payMonthsDrawModeset")) {
						for (Iterator iterator = ((Set) o).iterator(); iterator
								.hasNext();) {
							PayMonthsDrawModeVO pmdv = (PayMonthsDrawModeVO) iterator
									.next();
							// The copy comes from newChildFormObject, so it carries the header's
							// pk_draw. The exclusion list keeps it from being overwritten.
							PayMonthsDrawModeVO newChild = (PayMonthsDrawModeVO) newChildFormObject(
									getBillForm().getFormObject(), 2);
							copyFieldValue(pmdv, newChild, new String[] {
									"pk_info_manage", "pk_draw_mode",
									"pk_draw", "pk_draw_mode_account_type" });
							// Table 1 receives the original object, not a copy.
							getBillForm().addLine(1, pmdv);
							getBillForm().addLine(2, newChild);
						}
					}

				} else if (this.getBillForm().getFormComponent(field.getName()) != null) {
					getBillForm().setValue(field.getName(), o);
				}
			} catch (IllegalArgumentException e) {
				// A field that cannot be read is reported to the error stream and skipped, and the
				// loop goes on.
				System.err.println(e.getMessage());
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
			}

		}
	}

	/**
	 * 根据对象进行值拷贝-嵌套
	 * 
	 * @param src
	 *            源 
	 * @param dis
	 *            目标
	 * @param ex
	 *            排除Field
	 */
	private void copyFieldValue(Object src, Object dis, String[] ex) {
		// Source fields are public fields, inherited ones included. Target fields are the target
		// class's own declared fields of any access, matched by name.
		Field[] fields = src.getClass().getFields();
		// A target field that cannot be set raises IllegalAccessException. It is printed and that
		// field stays unset.
		Field[] ds = dis.getClass().getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field s = fields[i];
			boolean flag = true;
			for (int j = 0; j < ex.length; j++) {
				String e = ex[j];
				if (s.getName().equals(e)) {
					flag = false;
				}
			}
			if (!flag) { // 排除
				continue;
			}
			// Excluded names are never copied at any depth, because the same list is passed on
			// when recursing.
			for (int j = 0; j < ds.length; j++) {
				Field d = ds[j];
				if (s.getName().equals(d.getName())) {
					try {
						Object o = s.get(src);
						// Nested sets are rebuilt element by element into a new ArraySet, so the
						// target holds its own child objects.
						if (o instanceof Set) { // 嵌套赋值
							Set p = (Set) o;
							Set newSet = new ArraySet();
							for (Iterator iterator = p.iterator(); iterator
									.hasNext();) {
								// 转换对象
								Object object = iterator.next();
								// Each element's class is created through its no-argument
								// constructor. If creation fails, the error is printed and the
								// whole set field stays unset.
								Object newObject = object.getClass()
										.newInstance();
								// 赋值
								copyFieldValue(object, newObject, ex);
								newSet.add(newObject);
							}
							d.set(dis, newSet);// 合并
						} else {
							d.set(dis, o);
						}
						// The first target field with a matching name ends the search for that
						// source field.
						break;
					} catch (IllegalArgumentException e) {
						System.err.println(e.getMessage());
					} catch (IllegalAccessException e) {
						System.err.println(e.getMessage());
					} catch (InstantiationException e) {
						System.err.println(e.getMessage());
					}

				}
			}
		}
	}

	public void setFieldState() {
		// 1.情况1：已选组织时
		// 2.情况2：未选组织时
		if (getBillFormValue("pk_org") != null) {
			// With an organisation chosen, persons are filtered to its sub-organisations.
			// Otherwise the client organisation is used and the chosen person is cleared.
			OrgRefVO org = (OrgRefVO) getBillFormValue("pk_org");
			// 父组织选择组织限制
			String condtion = new StringBuilder(
					"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
					.append(org.getPk()).append("' and sub.billstatus = ")
					.append(Billstatus.BACK.getShort()).toString();

			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			personRef.getRefModel().addWherePart(
					new StringBuilder(" pk_org in (").append(condtion).append(
							") and ").append(condState).toString()); // 已经导入的基本支付的项目
		} else {
			// 父组织选择组织限制
			String condtion = new StringBuilder(
					"select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
					.append(getClientENV().getPk_org()).append(
							"' and sub.billstatus = ").append(
							Billstatus.BACK.getShort()).toString();
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			personRef.getRefModel().addWherePart(
					new StringBuilder(" pk_org in (").append(condtion).append(
							") and ").append(condState).toString()); // 已经导入的基本支付的项目
			getBillForm().setValue("pk_person", null);
		}

	}

	/**
	 * valueChange
	 * 
	 * @param fieldName
	 * @param alter_pre
	 *            原值
	 * @param alter_sub
	 *            新值
	 */
	private void valueChange(String fieldName, Object alter_pre,
			Object alter_sub) {
		// 处理修改表
		int index = 0;// 索引
		// Index 0 is the change-record table.
		int rowCount = getBillForm().getChildBillTables()[index].getModel()
				.getRowCount();
		// 清除该字段的已有记录
		Set needToRemove = new HashSet();
		// Earlier change rows for this field are gathered first and removed afterwards. This keeps
		// at most one row per field and avoids changing the rows while walking them.
		for (int i = 0; i < rowCount; i++) {
			BasePayEdit_bVO child = (BasePayEdit_bVO) getBillForm()
					.getChildBillTables()[index].getModel().getRow(i);
			if (fieldName.equals(child.getAlter_field())) {
				needToRemove.add(child);
			}
		}
		// 同时删除实体
		for (Iterator iterator = needToRemove.iterator(); iterator.hasNext();) {
			// Each row is removed both from the header's child set and from the table, so the
			// saved object and the screen stay in step.
			Object child = iterator.next();
			((ParentValueObject) getBillForm().getFormObject()).getChildren()[index]
					.remove(child);
			getBillForm().getChildBillTables()[index].handleDeletedObject(child);
		}

		// The item name stored in the change row is the field's label from the first
		// field-definition source.
		String filed_name = getBillDef().getFieldDefSources()[0].getFieldDef(
				fieldName).getLabel();// 名称
		JLabel label = getBillForm().getFormComponentLabel(fieldName);
		boolean changed = false;
		// Change rules. Decimals compare by value, so 1.0 and 1.00 count as unchanged. A cleared
		// field counts as changed only when the old value was non-blank. A decimal with no old
		// value falls to equals and counts as changed.
		if (alter_sub != null) {
			if (alter_sub instanceof BigDecimal && alter_pre != null) {
				// 数字精度
				if (((BigDecimal) alter_sub).compareTo((BigDecimal) alter_pre) != 0) {
					changed = true;
				}

			} else if (!alter_sub.equals(alter_pre)) {
				changed = true;
			}
		} else {
			if (alter_pre != null && StringUtils.isNotBlank(alter_pre.toString())) {
				changed = true;
			}
		}
		// 2.值与原有变量不一致
		if (!changed) {
			// Unchanged values leave no change row, only a black label.
			label.setForeground(Color.black);
		} else {
			BasePayEdit_bVO payEdit_bvo = new BasePayEdit_bVO();
			payEdit_bvo.setPk_base_pay_edit((BasePayEditVO) getBillForm()
					.getFormObject());
			payEdit_bvo.setAlter_item(filed_name);
			// Both texts default to toString, with an empty string for null.
			String pre = alter_pre != null ? alter_pre.toString() : "";
			String sub = alter_sub != null ? alter_sub.toString() : "";

			// Reference values are shown by name.
			if (alter_sub != null && alter_sub instanceof AbstractRefDataVO) {
				pre = alter_pre != null ? ((AbstractRefDataVO) alter_pre).getName() : "";
				sub = ((AbstractRefDataVO) alter_sub).getName();
			} else if (this.getBillForm().getFormComponent(fieldName) instanceof JComboBox) {
				// For combo boxes, the field definition's parameter names an enum class. Codes are
				// translated to labels through its public static final LabeledEnum constants.
				try {
					String enumType = getBillDef().getFieldDefSources()[0]
							.getFieldDef(fieldName).getParameter();
					Field[] fds = Class.forName(enumType).getFields();
					for (int i = 0; i < fds.length; i++) {
						Field f = fds[i];
						// public 、static、final共同修饰一个变量名
						if (Modifier.isPublic(f.getModifiers())
								&& Modifier.isStatic(f.getModifiers())
								&& Modifier.isFinal(f.getModifiers())
								&& f.get(null) instanceof LabeledEnum) {
							// A constant matching the old code sets the old label. Otherwise, one
							// matching the new code sets the new label. A code with no matching
							// constant keeps its raw text.
							if (((LabeledEnum) f.get(null)).getCode().equals(
									alter_pre)) {
								pre = ((LabeledEnum) f.get(null)).getLabel();
							} else if (((LabeledEnum) f.get(null)).getCode()
									.equals(alter_sub)) {
								sub = ((LabeledEnum) f.get(null)).getLabel();
							}
						}
					}
				} catch (SecurityException e) {
					System.err.println(e.getMessage());
				} catch (ClassNotFoundException e) {
					System.err.println(e.getMessage());
				} catch (IllegalArgumentException e) {
					System.err.println(e.getMessage());
				} catch (IllegalAccessException e) {
					System.err.println(e.getMessage());
				}

			}

			payEdit_bvo.setAlter_pre(pre);
			payEdit_bvo.setAlter_sub(sub);
			// The change date is the client's work date, not the clock time.
			payEdit_bvo.setAlter_date(getClientENV().getWorkDate());
			payEdit_bvo.setAlter_field(fieldName);
			// The new change row goes into table 0 and the label turns red.
			billForm.addLine(0, payEdit_bvo);
			label.setForeground(Color.red);
		}
	}

	/**
	 * 清除所有相关信息
	 */
	public void clearField() {
		FormItemDef[] formItems = getBillDef().getFormDefs()[0]
				.getFormItemDefs();
		// Clears every header item except Table items and any field whose name contains "pk_org".
		// Child tables are left for the caller to clear.
		for (int i = 0; i < formItems.length; i++) {
			//不为单表字段和pk_org字段
			if (!formItems[i].getFormItemType().equals("Table")&& formItems[i].getField().indexOf("pk_org")==-1)
				getBillForm().setValue(formItems[i].getField(), null);
		}
		// 标签颜色复原
		JLabel lab = null;
		// All header labels return to black.
		for (int i = 0; i < formItems.length; i++) {
			if (getBillForm().getFormComponentLabel(formItems[i].getField()) != null) {
				lab = getBillForm().getFormComponentLabel(formItems[i].getField());
				lab.setForeground(Color.black);
			}
		}
	}

	/**
	 * 设置字段标签颜色，已修改的字段标红
	 */
	public void setFieldColor() {
		// First resets all labels to black, then marks in red each field named in the saved
		// record's change rows. A field name with no label on the form is ignored.
		FormItemDef[] formItems = getBillDef().getFormDefs()[0]
				.getFormItemDefs();
		JLabel lab = null;
		for (int i = 0; i < formItems.length; i++) {
			if (getBillForm().getFormComponentLabel(formItems[i].getField()) != null) {
				lab = getBillForm()
						.getFormComponentLabel(formItems[i].getField());
				lab.setForeground(Color.black);
			}
		}

		// 查看修改记录
		if (this.getBillObject() != null) {
			// Reads the bill object rather than the form object, so colours follow the saved
			// change rows.
			BasePayEditVO pevo = (BasePayEditVO) (Object) this.getBillObject();
			Set child = pevo.getBase_pay_edit_b();
			Iterator i = child.iterator();
			while (i.hasNext()) {
				BasePayEdit_bVO pabvo = (BasePayEdit_bVO) i.next();
				lab = this.getBillForm().getFormComponentLabel(
						pabvo.getAlter_field());
				if (lab != null)
					lab.setForeground(Color.red);
			}
		} else
			return;
	}

	// 提交前校验
	public boolean beforeCommit() {
		// getOperCount receives the number of selected info rows and returns a non-empty message
		// when the operation is not allowed. Otherwise checkResult decides.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		} else
			return checkResult();

	}

	// 单据送审前校验
	public boolean beforeReport() {
		// Same gate as beforeCommit, applied before sending the bill for approval.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		} else
			return checkResult();
	}

	// 校验单据之间的申请人数和录入人数是否一致
	private boolean checkResult() {
		// All selected info rows are checked and their messages are collected into a single
		// dialog.
		StringBuffer errMsg = new StringBuffer();
		// 获得选中的行
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			// A missing recorded count counts as 0. Example: an application for 3 persons with a
			// null recorded count is reported as inconsistent.
			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null)
				recordPersons = new Integer(0);
			// A zero application count gets its own message and skips the equality check.
			if (infoManageVO.getApply_persons().intValue() == 0)
				errMsg.append(new StringBuilder("采集流水号: ").append(
						infoManageVO.getSerial_no()).append(
						" 的申请人数不能为 0！\n").toString());
			else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}

		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			this.show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	public void validate() throws BusinessException {
	}

	/**
	 * Warnings do not block saving directly. They are shown in one yes/no dialog.
	 */
	public boolean beforeSave() {
		super.beforeSave();
		boolean saveFlag = true;
		BasePayEditVO baseEditVO = (BasePayEditVO) this.getBillForm()
				.getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		// The death date rule applies only to the DEAD_DRAW draw type. The death date must not be
		// earlier than the person's effective date.
		if (Draw_type.DEAD_DRAW.getCode()
				.toString().equals(baseEditVO.getDraw_type())) {
			UFDate deadDate = new UFDate(baseEditVO.getDead_date());
			UFDate effectDate = new UFDate(baseEditVO.getPk_person()
					.getEffect_date());
			if (deadDate != null && baseEditVO.getDead_date() != null
					&& effectDate != null
					&& baseEditVO.getPk_person().getEffect_date() != null) {
				if (deadDate.before(effectDate)) {
					warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
				}
			}
		}
		// An account name that differs from the person's name gets a warning. A null account name
		// skips this check.
		if(baseEditVO.getAccount_name()!=null)
			if (!baseEditVO.getPk_person().getName().equals(
				baseEditVO.getAccount_name())) 
				warnMsg.append("[户名]与员工[姓名]不一致！\n");
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			// A dialog result of 0 lets the save go on. Any other result stops it.
			int ret = this.show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {
				saveFlag = false;
				return saveFlag;
			} else
				return true;
		} else
			return true;
	}

	/**
	 * 重写导出方法,调用infoExport
	 * 
	 */
	public void onExport() {
		// Export uses the same node id "56" as import, plus a type key that selects the export
		// list.
		infoExport("支付信息修改", "56", "BasePayEdit");
	}

	public void infoExport(String title, String id, String type) {
		// The default file is the title plus ".xls", placed in the user's last export directory.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser
				.setSelectedFile(new File(jFileChooser
						.getCurrentDirectory(), title + ".xls"));
		// Cancel, no file or a blank path ends the export without writing anything.
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();

		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		try {
			File fs = new File(dest_path);

			// An existing file is overwritten only after YES, or OK, in the confirm dialog.
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this,
						"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult != JOptionPane.YES_OPTION
						&& subResult != JOptionPane.OK_OPTION) {
					return;
				}
			}
			// Rows come from the current info record and the type. file_up turns them into the
			// file bytes.
			List list = infoManage.getExportList(getInfoBillObject()
					.getPk_info_manage(), type);
			byte[] bytes = file_up.getExportByte(title, id, type, list);
			// 建立输出的文件流
			FileOutputStream fos = new FileOutputStream(fs);
			// 进行读取输出
			fos.write(bytes);
			fos.flush();
			fos.close();
			show_MSG_DLG("导出成功!");
			// On success the parent directory is remembered for the next export. Any exception
			// only shows a failure dialog.
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}
	}

	public void onAddline() {
		super.onAddline();
	}

	/**
	 * Child tables show no toolbar of their own.
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	// 清单只可以导入修改
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// A return of 0 makes the cell read-only. Tables 0 and 1 are fully read-only, and in table
		// 2 columns 0 and 1 are.
		if ((table == getBillForm().getChildBillTables()[0])
				|| (table == getBillForm().getChildBillTables()[1])) {//修改记录的两个子表不可编辑
			return 0; 
		} else if (table == getBillForm().getChildBillTables()[2]) {
			// Columns 3 and 7 are editable only when compensation_mode is YES. Later rules use the
			// row's draw mode and first_draw_flag.
			if (col == 0 || col ==1) {
				return 0;
			}

			// 常规提取
			if ((col == 3 || col ==7)
					&& !YesNoEnum.YES.getCode().equals(
							this.getBillFormValue("compensation_mode"))) {
				return 0;
			}
			// 设置是否可以编辑
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table
					.getModel().getRows().get(row);
			// Read from the row object in the model, so the rules follow the row's current draw
			// mode.
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode();

			// 支付方式为一次性支付
			if ((col == 5 ||col ==7 || col ==8)
					&& PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)) {
				// Example: an ONECE row locks columns 5, 7 and 8. These are the same columns
				// childTableValueChanged clears for that mode, so both methods must change
				// together.
				return 0;
			}
			// 支付方式为按比例支付
			if (col == 5
					&& PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)) {
				return 0;
			}
			// 支付方式为任意时候支付
			if ((col == 5 ||col == 4)
					&& PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)) {
				return 0;
			}

			// 支付方式为固定日期支付
			if (col == 8
					&& PayMonths_Draw_mode.FIXED_DATE.getCode().equals(
							draw_mode)) {
				return 0;
			}
			// A NONE compensation flag locks columns 6 and 8 whatever the draw mode.
			if ((col == 6 || col ==8)
					&& CompensateType.NONE.getCode().equals(first_draw_flag)) {
				return 0;
			}
		}
		// Cells not locked here follow the base class rule.
		return super.isChildTableCellEditable(table, row, col);
	}

	public void childTableValueChanged(BillTable table, int row, int col,
			Object newValue, Object oldValue) {
		// After any edit in table 2, the row's values in the columns its draw mode and
		// compensation flag lock are set to null, so no stale values stay there.
		if (table == getBillForm().getChildBillTables()[2]) {
			// 根据支付方式清空不适用的列
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table
					.getModel().getRows().get(row);
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode();

			// 一次性支付
			if (PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)) {
				// Example: switching a row to ONECE empties columns 5, 7 and 8.
				table.getModel().setValueAt(null, row, 5);
				table.getModel().setValueAt(null, row, 7);
				table.getModel().setValueAt(null, row, 8);
			}
			// 按比例支付
			if (PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)) {

				table.getModel().setValueAt(null, row, 5);
			}
			// 任意时刻支付
			if (PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)) {

				table.getModel().setValueAt(null, row, 5);
				table.getModel().setValueAt(null, row, 4);
			}

			// 固定日期支付
			if (PayMonths_Draw_mode.FIXED_DATE.getCode().equals(draw_mode)) {
				table.getModel().setValueAt(null, row, 8);
			}
			// 补偿方式为无的场合
			if (CompensateType.NONE.getCode().equals(first_draw_flag)) {
				table.getModel().setValueAt(null, row, 6);
				table.getModel().setValueAt(null, row, 8);
			}

		}
	}

	@Override
	// 取消按钮事件
	public void onCancel() {
		// Dropping the baseline keeps later edits from being compared with a record from another
		// bill.
		fromvo = null;
		super.onCancel();
	}

	@Override
	// 添加按钮事件
	public void onAdd() {
		super.onAdd();
		// The baseline is cleared after the parent creates the new bill. The labels are then
		// recoloured.
		fromvo = null;
		setFieldColor();
	}

	@Override
	public void onCard() {
		// Baseline and before-rules are restored before the card view shows, and labels are
		// recoloured from the saved change rows.
		reInitBillObject();
		setFieldColor();
		super.onCard();
	}

	@Override
	// 退回
	public void onReturn() {
		fromvo = null;
		super.onReturn();
	}

	@Override
	public void onEdit() {
		// Same restore as onCard, so edits made in edit mode are compared against the original
		// draw.
		reInitBillObject();

		setFieldColor();
		super.onEdit();
	}

	/**
	 * 设置控件不可编辑:显示单据之前需调用
	 *
	 */
	public void setDefault() {
		// 支付类别
		this.getBillForm().setFieldEditable("draw_type", false);
		// 是否按常规提取
		this.getBillForm().setFieldEditable("compensation_mode", false);
		// 采集方式
		this.getBillForm().setFieldEditable("draw_mode", false);
		// 提取渠道

		this.getBillForm().setFieldEditable("draw_avenue", false);
		// 去世时间

		this.getBillForm().setFieldEditable("dead_date", false);
		// 补偿方式
		this.getBillForm().setFieldEditable("vest_mode", false);

	}
	/**
	 * Maps a draw key to its loaded PayMonthsVO, so each draw is loaded at most once per screen
	 * instance. Entries are never removed in this class.
	 */
	private Map cacheMap = new HashMap();
	/**
	 * 在形态切换时再次初始化
	 */
	private void reInitBillObject(){
		// Restores the baseline for a saved edit from its pk_draw.
		BasePayEditVO vo = (BasePayEditVO) (Object) this.getBillObject();
		String pk = vo.getPk_draw();
		// A blank pk_draw leaves fromvo and the before-rules as they were.
		if(StringUtils.isNotBlank(pk)){
			if(cacheMap.get(pk) == null){
				cacheMap.put(pk, basePay.load(PayMonthsVO.class, pk));
			}
			fromvo = (PayMonthsVO)cacheMap.get(pk);
			// The loaded draw's rules become the before set that child table 1 shows.
			vo.setPayMonthsDrawModesetPre(fromvo.getPayMonthsDrawModeset());
		}
	}

}
