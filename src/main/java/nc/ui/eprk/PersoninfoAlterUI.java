/*
 * Drives a master–detail form that records changes to one employee's stored details, where each
 * changed field becomes a detail row holding its old and new value. Picking a person in
 * afterFieldChanger loads the stored person into fromvo and copies its values into the form. Each
 * later edit of a tracked field compares fromvo with the form through valueChange, which replaces
 * that field's detail row and colours its label red or black. The SQL fragments condtion and
 * condState, built once in init, restrict the organisation, person and department pickers.
 * validate and beforeSave check the values before saving, and setFieldColor rebuilds label colours
 * from saved detail rows through the label-to-field map that setFieldNameMap fills.
 */
package nc.ui.eprk;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import nc.itf.eprk.PersoninfoAlter;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.Personinfo_alter_bVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.JoinStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;
import nc.vo.eprk.refvo.LevelRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * Form controller for the alteration bill. The master object is a Personinfo_alterVO and the first
 * child table holds its Personinfo_alter_bVO rows, one per changed field.
 */
public class PersoninfoAlterUI extends BaseMasterDetailUI {

	/**
	 * Service used for every lookup in this class: persons, plans, business settings, custom
	 * items, mutex and rule checks, and operation counts. init reaches it through setFieldNameMap,
	 * so it has to be assigned before init runs.
	 */
	public PersoninfoAlter personinfoAlter;

	/**
	 * Baseline snapshot of the person as stored, against which every edit is compared. It is
	 * replaced when a person is picked in afterFieldChanger and when setFieldColor reloads a saved
	 * bill.
	 */
	PersonVO fromvo = new PersonVO();

	/**
	 * SQL subquery text selecting the sub-organisations of the client's root organisation. It is
	 * built in init and spliced into the where parts of the organisation, person and department
	 * pickers.
	 */
	String condtion = "";

	/**
	 * SQL predicate that keeps only persons whose person_status is one of two allowed statuses. It
	 * is appended wherever the person picker is re-filtered.
	 */
	String condState = "";

	/**
	 * Form fields that clearField empties, that eidtableField locks or unlocks, and whose labels
	 * setFieldColor and clearField recolour. pk_person and pk_org are not listed, so the person
	 * and organisation pickers stay usable while the rest is locked.
	 */
	String[] formField = new String[] {
		"gender",
		"code",
		"birthday",
		"pk_corp_dept",
		"person_type",
		"retire_age",
		"last_wage_sum",
		"telephone",
		"email",
		"address",
		"postcode",
		"employed_date",
		"ajust_age",
		"join_plan_date",
		"ajust_year",
		"join_date",
		"join_status",
		"char_define1",
		"char_define2",
		"char_define3",
		"char_define4",
		"char_define5",
		"char_define6",
		"num_define1",
		"num_define2",
		"num_define3",
		"num_define4",
		"num_define5",
		"num_define6",
		"date_define1",
		"date_define2",
		"date_define3",
		"date_define4",
		"pk_define1",
		"pk_define2",
		"pk_define3",
		"pk_define4",
		"pk_define5",
		"pk_define6",
		"num_define7",
		"num_define8",
		"num_define9",
		"num_define10",
		"char_define6",
		"char_define7",
		"char_define8",
		"char_define9",
		"char_define10",
		"date_define5",
		"date_define6",
		"date_define7",
		"date_define8",
		"pk_define7",
		"pk_define8",
		"pk_define9",
		"pk_define10", };

	/**
	 * Maps a field's display label to its form field name. valueChange stores the label in each
	 * detail row's alter_item, and setFieldColor uses this map to find which label to turn red, so
	 * the keys must match the field definitions' labels exactly.
	 */
	Map fileName = new HashMap();

	/**
	 * Fills fileName with the fixed labels first and then with the custom items from the service.
	 * A custom item whose name equals an earlier label overwrites that entry, because a HashMap
	 * keeps only the last put for a key.
	 */
	public void setFieldNameMap() {
		fileName.put("性别", "gender");
		fileName.put("工号", "code");
		fileName.put("出生日期", "birthday");
		fileName.put("部门", "pk_corp_dept");
		fileName.put("职级", "person_type");
		fileName.put("退休年龄", "retire_age");
		fileName.put("个人年工资总额", "last_wage_sum");
		fileName.put("电话", "telephone");
		fileName.put("Email", "email");
		fileName.put("通讯地址", "address");
		fileName.put("邮编", "postcode");

		fileName.put("参加工作日期", "employed_date");
		fileName.put("工龄调整", "ajust_age");
		fileName.put("参加计划日期", "join_plan_date");
		fileName.put("参加计划年限调整", "ajust_year");
		fileName.put("参加公司日期", "join_date");
		fileName.put("岗位状态", "join_status");

		// 自定义项
		List list = personinfoAlter.getCustomInfo();

		// Each element is a Map with custom_name and field_name entries. The field name is
		// lower-cased so that, for example, "CHAR_DEFINE3" becomes "char_define3" and matches the
		// form's field names. A null field_name would throw on toLowerCase.
		for (int i = 0; i < list.size(); i++) {
			Map tempMap = (Map) list.get(i);

			fileName.put(tempMap.get("custom_name"), ((String) tempMap.get("field_name")).toLowerCase());
		}
	}

	/**
	 * Returns pk_person and pk_org as the key fields reported to the base class.
	 */
	public String[] getKeyFields() {
		return new String[] {
			"pk_person",
			"pk_org" };
	}

	/**
	 * The base init runs first so that the bill form and its components exist before the pickers
	 * are fetched. The label map is filled next, and then the picker filters are added.
	 */
	@Override
	public void init() {
		super.init();
		setFieldNameMap();

		/*
		 * 主组织
		 */
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// With a client organisation "O1", this produces "select sub.pk_org from eprk_v_suborg sub
		// where sub.root_org = 'O1' and sub.billstatus = " followed by the short code of
		// Billstatus.BACK. The code uses += on a field that starts empty.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
		// Produces " person_status in ( a,b ) ", where a and b are the short codes of
		// PersonStatus.EFFECT and PersonStatus.PLAN_KEEP.
		condState = " person_status in ( " + PersonStatus.EFFECT.getShort() + "," + PersonStatus.PLAN_KEEP.getShort() + ") ";
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

		/*
		 * 人员
		 */
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		// The person picker combines both fragments, so it offers only persons of the allowed
		// statuses in the allowed organisations.
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);

		/*
		 * 职级
		 */
		UIRefPane personTypeRef = (UIRefPane) getBillForm().getFormComponent("person_type");
		AbstractRefModel refModel = personTypeRef.getRefModel();
		// The level picker is limited to the client value group_org instead of the
		// sub-organisation list. A missing group_org value would throw on toString.
		refModel.addWherePart("pk_org in ('" + getClientENV().getValue("group_org").toString() + "') ");
		/*
		 * 部门
		 */
		UIRefPane deptRef = (UIRefPane) getBillForm().getFormComponent("pk_corp_dept");
		// The department picker uses the same sub-organisation list as the organisation picker.
		deptRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
	}

	/**
	 * Besides returning an empty bill with an empty child set, this sets whether the three date
	 * fields on the first field-definition source may be empty, according to the current
	 * organisation's business settings.
	 */
	public Object newFormObject() {
		Personinfo_alterVO vo = new Personinfo_alterVO();
		Set personinfo_alter_bset = new ArraySet();
		vo.setPersoninfo_alter_bset(personinfo_alter_bset);

		// When the organisation has no business settings, the three allow-null flags keep whatever
		// they held before.
		Business_setVO businessSetVO = personinfoAlter.getBusinessSet(getClientENV().getCurOrg().getPk());
		if (null != businessSetVO) {
		// Each Is_* flag that is true makes its date mandatory, and each flag that is false makes
		// it optional. The same rule is repeated for join_date and join_plan_date.
		if (businessSetVO.getIs_employed_date()) {
			getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(false);
		} else {
			getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(true);
		}

		if (businessSetVO.getIs_join_date()) {
			getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(false);
		} else {
			getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(true);
		}

		if (businessSetVO.getIs_join_plan_date()) {
			getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(false);
		} else {
			getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(true);
		}
		}
		return vo;
	}

	/**
	 * Links the new detail row to its parent bill, the same link that valueChange sets on the rows
	 * it creates.
	 */
	public Object newChildFormObject(Object parent, int index) {
		Personinfo_alter_bVO vo = new Personinfo_alter_bVO();
		vo.setPk_personinfo_alter((Personinfo_alterVO) parent);
		return vo;
	}

	/**
	 * Field-change dispatcher. Every block tests fieldName on its own, so one change can run
	 * several blocks: gender runs both the editability block and the comparison block, and
	 * pk_corp_dept runs two comparison blocks.
	 */
	public void afterFieldChanger(String fieldName) {
		// The detail table is made read-only on every change, so detail rows come only from
		// valueChange.
		getBillForm().getChildBillTables()[0].setEditable(false);
		// Selecting a person loads the stored record and copies its values into the form, so the
		// form starts out equal to the baseline.
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// fromvo becomes the new baseline for every later comparison in this method.
				fromvo = (PersonVO) this.personinfoAlter.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org", fromvo.getPk_org());
				getBillForm().setValue("birthday", fromvo.getBirthday());
				getBillForm().setValue("gender", fromvo.getGender());
				getBillForm().setValue("code", fromvo.getCode());
				getBillForm().setValue("pk_corp_dept", fromvo.getPk_corp_dept());
				getBillForm().setValue("person_type", fromvo.getPerson_type());
				/*
				 * 针对退休年龄单独处理
				 */
				if (null == fromvo.getRetire_age()) {
					PlanVO planVO = this.personinfoAlter.getPlanInfo(this.personinfoAlter.getGroup_org(this.getClientENV().getCurOrg().getPk()));

					if (Retiring_age_type.PLAN_APPOINT.getShort().equals(planVO.getRetiring_age_type())) {
						// The starting value 1 is always overwritten: a male gets the plan's male
						// age, and every other gender gets the female age.
						int age = 1;
						if (fromvo.getGender().equals(Gender.MALE.getShort())) {
							age = planVO.getMale_retiring_age();
						} else {
							age = planVO.getFemale_retiring_age();
						}
						// The filled age does not go through valueChange here, so it only becomes
						// a detail row when retire_age itself is changed later.
						getBillForm().setValue("retire_age", new Integer(age));
					} else {
						getBillForm().setValue("retire_age", fromvo.getRetire_age());
					}
				} else {
					getBillForm().setValue("retire_age", fromvo.getRetire_age());
				}

				getBillForm().setValue("last_wage_sum", fromvo.getLast_wage_sum());

				getBillForm().setValue("telephone", fromvo.getTelephone());
				getBillForm().setValue("email", fromvo.getEmail());
				getBillForm().setValue("address", fromvo.getAddress());
				getBillForm().setValue("postcode", fromvo.getPostcode());

				getBillForm().setValue("employed_date", fromvo.getEmployed_date());
				getBillForm().setValue("ajust_age", fromvo.getAjust_age());
				getBillForm().setValue("join_plan_date", fromvo.getJoin_plan_date());
				getBillForm().setValue("ajust_year", fromvo.getAjust_year());
				getBillForm().setValue("join_date", fromvo.getJoin_date());
				getBillForm().setValue("join_status", fromvo.getJoin_status());
				// 自定义项
				getBillForm().setValue("char_define1", fromvo.getChar_define1());
				getBillForm().setValue("char_define2", fromvo.getChar_define2());
				getBillForm().setValue("char_define3", fromvo.getChar_define3());
				getBillForm().setValue("char_define4", fromvo.getChar_define4());
				getBillForm().setValue("char_define5", fromvo.getChar_define5());
				getBillForm().setValue("char_define6", fromvo.getChar_define6());
				getBillForm().setValue("char_define7", fromvo.getChar_define7());
				getBillForm().setValue("char_define8", fromvo.getChar_define8());
				getBillForm().setValue("char_define9", fromvo.getChar_define9());
				getBillForm().setValue("char_define10", fromvo.getChar_define10());
				getBillForm().setValue("num_define1", fromvo.getNum_define1());
				getBillForm().setValue("num_define2", fromvo.getNum_define2());
				getBillForm().setValue("num_define3", fromvo.getNum_define3());
				getBillForm().setValue("num_define4", fromvo.getNum_define4());
				getBillForm().setValue("num_define5", fromvo.getNum_define5());
				getBillForm().setValue("num_define6", fromvo.getNum_define6());
				getBillForm().setValue("num_define7", fromvo.getNum_define7());
				getBillForm().setValue("num_define8", fromvo.getNum_define8());
				getBillForm().setValue("num_define9", fromvo.getNum_define9());
				getBillForm().setValue("num_define10", fromvo.getNum_define10());
				getBillForm().setValue("date_define1", fromvo.getDate_define1());
				getBillForm().setValue("date_define2", fromvo.getDate_define2());
				getBillForm().setValue("date_define3", fromvo.getDate_define3());
				getBillForm().setValue("date_define4", fromvo.getDate_define4());
				getBillForm().setValue("date_define5", fromvo.getDate_define5());
				getBillForm().setValue("date_define6", fromvo.getDate_define6());
				getBillForm().setValue("date_define7", fromvo.getDate_define7());
				getBillForm().setValue("date_define8", fromvo.getDate_define8());
				getBillForm().setValue("pk_define1", fromvo.getPk_define1());
				getBillForm().setValue("pk_define2", fromvo.getPk_define2());
				getBillForm().setValue("pk_define3", fromvo.getPk_define3());
				getBillForm().setValue("pk_define4", fromvo.getPk_define4());
				getBillForm().setValue("pk_define5", fromvo.getPk_define5());
				getBillForm().setValue("pk_define6", fromvo.getPk_define6());
				getBillForm().setValue("pk_define7", fromvo.getPk_define7());
				getBillForm().setValue("pk_define8", fromvo.getPk_define8());
				getBillForm().setValue("pk_define9", fromvo.getPk_define9());
				getBillForm().setValue("pk_define10", fromvo.getPk_define10());

				// A non-empty message from checkMutex is shown, the person is cleared and the
				// method returns at once, so no later block runs for this change.
				String error = this.personinfoAlter.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				if (!error.equals("") && error != null) {
					this.show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}
			} else {
				// Clearing the person empties every tracked field and all detail rows.
				clearField();
				billForm.clearChildTable(0);
			}

		}
		
		/*
		 * gender字段编辑状态
		 */
		if(fieldName.equals("gender") && getBillForm().getValue("gender") != null){
			PlanVO planVO = this.personinfoAlter.getPlanInfo(this.personinfoAlter.getGroup_org(this.getClientENV().getCurOrg().getPk()));

			// A plan without a type counts as 2, which never equals PLAN_APPOINT unless that
			// constant's short value is 2.
			int retireAgeType=2;
			if(planVO.getRetiring_age_type()!=null){
				retireAgeType = planVO.getRetiring_age_type().shortValue();
			}
			if(Gender.MALE.getShort().equals((Short)getBillForm().getValue("gender"))
					&& Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType ){
				getBillForm().setFieldEditable("retire_age",false);
			}else if(Gender.FEMALE.getShort().equals((Short)getBillForm().getValue("gender"))
					&& Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType ){
				getBillForm().setFieldEditable("retire_age",false);
			}else{
				getBillForm().setFieldEditable("retire_age",true);
			}
		}

		// Changing the organisation re-filters the person and department pickers. When the
		// organisation is cleared, the pickers fall back to the sub-organisation list and the
		// person and department are cleared.
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			UIRefPane deptRef = (UIRefPane) getBillForm().getFormComponent("pk_corp_dept");
			/**
			 * 重新过滤相关参照中的数据
			 */
			if (getBillForm().getValue("pk_org") != null) {
				// The form value is concatenated directly, so its toString text is placed into the
				// SQL.
				personRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "' and " + condState);
				deptRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "'");
			} else {
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
				deptRef.getRefModel().addWherePart("pk_org in (" + condtion + ") ");
				getBillForm().setValue("pk_person", null);
				getBillForm().setValue("pk_corp_dept", null);
			}

			//将上次记录的公司和当前的公司相比较，然后进行动作
			if (fromvo.getPk_org() != null) {
				String org_pre = fromvo.getPk_org().getPk();

				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}

				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
					clearField();
					billForm.clearChildTable(0);
				}
			}

		}

		// For plain text fields an empty form value is passed as null. valueChange turns null into
		// "", so empty and null compare the same. The same pattern is used for the other text and
		// date fields below.
		if (fieldName.equals("code")) {
			String alter_pre = fromvo.getCode();
			String alter_sub = (String) getBillForm().getValue("code");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("code", alter_pre, alter_sub);
			} else {
				valueChange("code", alter_pre, null);
			}
		}

		if (fieldName.equals("birthday")) {
			String alter_pre = fromvo.getBirthday();
			String alter_sub = (String) getBillForm().getValue("birthday");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("birthday", alter_pre, alter_sub);
			} else {
				valueChange("birthday", alter_pre, null);
			}
		}

		// Compares department pks. The second pk_corp_dept block near the end runs afterwards for
		// the same change, and because valueChange first removes the row with this label, the row
		// left behind holds department names instead of pks.
		if (fieldName.equals("pk_corp_dept")) {
			String alter_pre = null;
			if (fromvo.getPk_corp_dept() != null) {
				alter_pre = fromvo.getPk_corp_dept().getPk();
			}

			String alter_sub = null;

			if (getBillForm().getValue("pk_corp_dept") != null) {
				alter_sub = ((CorpDeptRefVO) getBillForm().getValue("pk_corp_dept")).getPk();
			}

			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("pk_corp_dept", alter_pre, alter_sub);
			} else {
				valueChange("pk_corp_dept", alter_pre, null);
			}
		}

		// Level changes are compared by name, reading the baseline's public name field and the
		// picker value's getName.
		if (fieldName.equals("person_type")) {
			String alter_pre = null;
			if (fromvo.getPerson_type() != null) {
				alter_pre = fromvo.getPerson_type().name;
			}
			String alter_sub = null;
			if (getBillForm().getValue("person_type") != null) {
				alter_sub = ((LevelRefVO) getBillForm().getValue("person_type")).getName();
				valueChange("person_type", alter_pre, alter_sub);
			} else {
				valueChange("person_type", alter_pre, null);
			}
		}

		if (fieldName.equals("retire_age")) {
			String alter_pre = null;
			String alter_sub = null;
			if (fromvo.getRetire_age() != null) {
				alter_pre = fromvo.getRetire_age().toString();
			}
			if (getBillForm().getValue("retire_age") != null) {
				alter_sub = ((Integer) getBillForm().getValue("retire_age")).toString();
				valueChange("retire_age", alter_pre, alter_sub);
			} else {
				valueChange("retire_age", alter_pre, null);
			}
		}

		// The pattern formats numbers without grouping and with at most eight decimals, dropping
		// trailing zeros. For example, 1200.50 becomes "1200.5" and 1200.00 becomes "1200", so a
		// difference in BigDecimal scale alone is not a change. Values pass through double on the
		// way.
		DecimalFormat df = new DecimalFormat("################.########");

		// A missing wage counts as "0" on both sides, so a stored empty wage and an entered 0 give
		// "0" against "0" and produce no detail row.
		if (fieldName.equals("last_wage_sum")) {
			String alter_pre = null;
			String alter_sub = null;
			if (fromvo.getLast_wage_sum() != null) {
				alter_pre = df.format(fromvo.getLast_wage_sum().doubleValue());
			} else {
				alter_pre = "0";
			}

			if (getBillForm().getValue("last_wage_sum") != null) {
				alter_sub = df.format(((BigDecimal) getBillForm().getValue("last_wage_sum")).doubleValue());
			} else {
				alter_sub = "0";
			}
			
			valueChange("last_wage_sum", alter_pre, alter_sub);
		}

		if (fieldName.equals("telephone")) {
			String alter_pre = fromvo.getTelephone();
			String alter_sub = (String) getBillForm().getValue("telephone");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("telephone", alter_pre, alter_sub);
			} else {
				valueChange("telephone", alter_pre, null);
			}
		}

		if (fieldName.equals("email")) {
			String alter_pre = fromvo.getEmail();
			String alter_sub = (String) getBillForm().getValue("email");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("email", alter_pre, alter_sub);
			} else {
				valueChange("email", alter_pre, null);
			}
		}

		if (fieldName.equals("address")) {
			String alter_pre = fromvo.getAddress();
			String alter_sub = (String) getBillForm().getValue("address");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("address", alter_pre, alter_sub);
			} else {
				valueChange("address", alter_pre, null);
			}
		}

		if (fieldName.equals("postcode")) {
			String alter_pre = fromvo.getPostcode();
			String alter_sub = (String) getBillForm().getValue("postcode");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("postcode", alter_pre, alter_sub);
			} else {
				valueChange("postcode", alter_pre, null);
			}
		}

		// Like the wage, a missing adjustment counts as "0", so clearing a stored 0 is not
		// recorded.
		if (fieldName.equals("ajust_age")) {
			String alter_pre = null;
			String alter_sub = null;
			if (fromvo.getAjust_age() != null) {
				alter_pre = fromvo.getAjust_age().toString();
			} else {
				alter_pre = "0";
			}
			if (getBillForm().getValue("ajust_age") != null) {
				alter_sub = ((Integer) getBillForm().getValue("ajust_age")).toString();
			} else {
				alter_sub = "0";
			}
			valueChange("ajust_age", alter_pre, alter_sub);
		}

		// Dates are compared as the strings the form holds, so two spellings of the same date
		// would count as a change.
		if (fieldName.equals("join_plan_date")) {
			String alter_pre = fromvo.getJoin_plan_date();
			String alter_sub = (String) getBillForm().getValue("join_plan_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("join_plan_date", alter_pre, alter_sub);
			} else {
				valueChange("join_plan_date", alter_pre, null);
			}
		}

		if (fieldName.equals("ajust_year")) {
			String alter_pre = null;
			String alter_sub = null;
			if (fromvo.getAjust_year() != null) {
				alter_pre = fromvo.getAjust_year().toString();
			} else {
				alter_pre = "0";
			}

			if (getBillForm().getValue("ajust_year") != null) {
				alter_sub = ((Integer) getBillForm().getValue("ajust_year")).toString();
			} else {
				alter_sub = "0";
			}
			valueChange("ajust_year", alter_pre, alter_sub);
		}

		if (fieldName.equals("employed_date")) {
			String alter_pre = fromvo.getEmployed_date();
			String alter_sub = (String) getBillForm().getValue("employed_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("employed_date", alter_pre, alter_sub);
			} else {
				valueChange("employed_date", alter_pre, null);
			}
		}

		if (fieldName.equals("join_date")) {
			String alter_pre = fromvo.getJoin_date();
			String alter_sub = (String) getBillForm().getValue("join_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("join_date", alter_pre, alter_sub);
			} else {
				valueChange("join_date", alter_pre, null);
			}
		}

		// Status changes are compared and stored by their enum labels, not by short codes, so the
		// detail row shows readable text.
		if (fieldName.equals("join_status")) {
			String alter_pre = null;

			if (fromvo.getJoin_status() != null) {
				alter_pre = EnumUtil.getLabel(JoinStatus.class, fromvo.getJoin_status());
			}
			if (getBillForm().getValue("join_status") != null) {
				String alter_sub = EnumUtil.getLabel(JoinStatus.class, (Short) getBillForm().getValue("join_status"));
				valueChange("join_status", alter_pre, alter_sub);
			} else {
				valueChange("join_status", alter_pre, null);
			}
		}

		// This is the second block for gender in this call, after the editability block above. The
		// values are compared by their enum labels.
		if (fieldName.equals("gender")) {
			String alter_pre = null;

			if (fromvo.getGender() != null) {
				alter_pre = EnumUtil.getLabel(Gender.class, fromvo.getGender());
			}
			if (getBillForm().getValue("gender") != null) {
				String alter_sub = EnumUtil.getLabel(Gender.class, (Short) getBillForm().getValue("gender"));
				valueChange("gender", alter_pre, alter_sub);
			} else {
				valueChange("gender", alter_pre, null);
			}
		}

		// 自定义项
		if (fieldName.equals("char_define1")) {
			String alter_pre = fromvo.getChar_define1();
			String alter_sub = (String) getBillForm().getValue("char_define1");
			valueChange("char_define1", alter_pre, alter_sub);

		}

		if (fieldName.equals("char_define2")) {
			String alter_pre = fromvo.getChar_define2();
			String alter_sub = (String) getBillForm().getValue("char_define2");
			valueChange("char_define2", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define3")) {
			String alter_pre = fromvo.getChar_define3();
			String alter_sub = (String) getBillForm().getValue("char_define3");
			valueChange("char_define3", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define4")) {
			String alter_pre = fromvo.getChar_define4();
			String alter_sub = (String) getBillForm().getValue("char_define4");
			valueChange("char_define4", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define5")) {
			String alter_pre = fromvo.getChar_define5();
			String alter_sub = (String) getBillForm().getValue("char_define5");
			valueChange("char_define5", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define6")) {
			String alter_pre = fromvo.getChar_define6();
			String alter_sub = (String) getBillForm().getValue("char_define6");
			valueChange("char_define6", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define7")) {
			String alter_pre = fromvo.getChar_define7();
			String alter_sub = (String) getBillForm().getValue("char_define7");
			valueChange("char_define7", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define8")) {
			String alter_pre = fromvo.getChar_define8();
			String alter_sub = (String) getBillForm().getValue("char_define8");
			valueChange("char_define8", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define9")) {
			String alter_pre = fromvo.getChar_define9();
			String alter_sub = (String) getBillForm().getValue("char_define9");
			valueChange("char_define9", alter_pre, alter_sub);
		}

		if (fieldName.equals("char_define10")) {
			String alter_pre = fromvo.getChar_define10();
			String alter_sub = (String) getBillForm().getValue("char_define10");
			valueChange("char_define10", alter_pre, alter_sub);
		}

		// Unlike the wage, a missing custom number stays null and becomes "", so entering 0 where
		// nothing was stored gives "" against "0" and records a change.
		if (fieldName.equals("num_define1")) {
			String alter_pre = fromvo.getNum_define1() == null ? null : df.format(fromvo.getNum_define1().doubleValue());
			String alter_sub = getBillForm().getValue("num_define1") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define1")).doubleValue());

			valueChange("num_define1", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define2")) {
			String alter_pre = fromvo.getNum_define2() == null ? null : df.format(fromvo.getNum_define2().doubleValue());
			String alter_sub = getBillForm().getValue("num_define2") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define2")).doubleValue());
			valueChange("num_define2", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define3")) {
			String alter_pre = fromvo.getNum_define3() == null ? null : df.format(fromvo.getNum_define3().doubleValue());
			String alter_sub = getBillForm().getValue("num_define3") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define3")).doubleValue());

			valueChange("num_define3", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define4")) {
			String alter_pre = fromvo.getNum_define4() == null ? null : df.format(fromvo.getNum_define4().doubleValue());
			String alter_sub = getBillForm().getValue("num_define4") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define4")).doubleValue());

			valueChange("num_define4", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define5")) {
			String alter_pre = fromvo.getNum_define5() == null ? null : df.format(fromvo.getNum_define5().doubleValue());
			String alter_sub = getBillForm().getValue("num_define5") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define5")).doubleValue());

			valueChange("num_define5", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define6")) {
			String alter_pre = fromvo.getNum_define6() == null ? null : df.format(fromvo.getNum_define6().doubleValue());
			String alter_sub = getBillForm().getValue("num_define6") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define6")).doubleValue());

			valueChange("num_define6", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define7")) {
			String alter_pre = fromvo.getNum_define7() == null ? null : df.format(fromvo.getNum_define7().doubleValue());
			String alter_sub = getBillForm().getValue("num_define7") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define7")).doubleValue());

			valueChange("num_define7", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define8")) {
			String alter_pre = fromvo.getNum_define8() == null ? null : df.format(fromvo.getNum_define8().doubleValue());
			String alter_sub = getBillForm().getValue("num_define8") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define8")).doubleValue());

			valueChange("num_define8", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define9")) {
			String alter_pre = fromvo.getNum_define9() == null ? null : df.format(fromvo.getNum_define9().doubleValue());
			String alter_sub = getBillForm().getValue("num_define9") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define9")).doubleValue());

			valueChange("num_define9", alter_pre, alter_sub);
		}

		if (fieldName.equals("num_define10")) {
			String alter_pre = fromvo.getNum_define10() == null ? null : df.format(fromvo.getNum_define10().doubleValue());
			String alter_sub = getBillForm().getValue("num_define10") == null ? null : df.format(((BigDecimal) getBillForm().getValue("num_define10")).doubleValue());

			valueChange("num_define10", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define1")) {
			String alter_pre = fromvo.getDate_define1();
			String alter_sub = (String) getBillForm().getValue("date_define1");
			valueChange("date_define1", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define2")) {
			String alter_pre = fromvo.getDate_define2();
			String alter_sub = (String) getBillForm().getValue("date_define2");
			valueChange("date_define2", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define3")) {
			String alter_pre = fromvo.getDate_define3();
			String alter_sub = (String) getBillForm().getValue("date_define3");
			valueChange("date_define3", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define4")) {
			String alter_pre = fromvo.getDate_define4();
			String alter_sub = (String) getBillForm().getValue("date_define4");
			valueChange("date_define4", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define5")) {
			String alter_pre = fromvo.getDate_define5();
			String alter_sub = (String) getBillForm().getValue("date_define5");
			valueChange("date_define5", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define6")) {
			String alter_pre = fromvo.getDate_define6();
			String alter_sub = (String) getBillForm().getValue("date_define6");
			valueChange("date_define6", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define7")) {
			String alter_pre = fromvo.getDate_define7();
			String alter_sub = (String) getBillForm().getValue("date_define7");
			valueChange("date_define7", alter_pre, alter_sub);
		}

		if (fieldName.equals("date_define8")) {
			String alter_pre = fromvo.getDate_define8();
			String alter_sub = (String) getBillForm().getValue("date_define8");
			valueChange("date_define8", alter_pre, alter_sub);
		}

		// Custom reference values are compared and recorded by their names.
		if (fieldName.equals("pk_define1")) {
			String alter_pre = fromvo.getPk_define1() == null ? null : fromvo.getPk_define1().getName();
			String alter_sub = getBillForm().getValue("pk_define1") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define1")).getName();
			valueChange("pk_define1", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define2")) {
			String alter_pre = fromvo.getPk_define2() == null ? null : fromvo.getPk_define2().getName();
			String alter_sub = getBillForm().getValue("pk_define2") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define2")).getName();
			valueChange("pk_define2", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define3")) {
			String alter_pre = fromvo.getPk_define3() == null ? null : fromvo.getPk_define3().getName();
			String alter_sub = getBillForm().getValue("pk_define3") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define3")).getName();
			valueChange("pk_define3", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define4")) {
			String alter_pre = fromvo.getPk_define4() == null ? null : fromvo.getPk_define4().getName();
			String alter_sub = getBillForm().getValue("pk_define4") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define4")).getName();
			valueChange("pk_define4", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define5")) {
			String alter_pre = fromvo.getPk_define5() == null ? null : fromvo.getPk_define5().getName();
			String alter_sub = getBillForm().getValue("pk_define5") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define5")).getName();
			valueChange("pk_define5", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define6")) {
			String alter_pre = fromvo.getPk_define6() == null ? null : fromvo.getPk_define6().getName();
			String alter_sub = getBillForm().getValue("pk_define6") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define6")).getName();
			valueChange("pk_define6", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define7")) {
			String alter_pre = fromvo.getPk_define7() == null ? null : fromvo.getPk_define7().getName();
			String alter_sub = getBillForm().getValue("pk_define7") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define7")).getName();
			valueChange("pk_define7", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define8")) {
			String alter_pre = fromvo.getPk_define8() == null ? null : fromvo.getPk_define8().getName();
			String alter_sub = getBillForm().getValue("pk_define8") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define8")).getName();
			valueChange("pk_define8", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define9")) {
			String alter_pre = fromvo.getPk_define9() == null ? null : fromvo.getPk_define9().getName();
			String alter_sub = getBillForm().getValue("pk_define9") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define9")).getName();
			valueChange("pk_define9", alter_pre, alter_sub);
		}

		if (fieldName.equals("pk_define10")) {
			String alter_pre = fromvo.getPk_define10() == null ? null : fromvo.getPk_define10().getName();
			String alter_sub = getBillForm().getValue("pk_define10") == null ? null : ((Custom_refdataRefVO) getBillForm().getValue("pk_define10")).getName();
			valueChange("pk_define10", alter_pre, alter_sub);
		}
		// Runs after the earlier pk_corp_dept block for the same change and replaces that block's
		// row, so the saved row compares department names.
		if(fieldName.equals("pk_corp_dept")){
			String alter_pre = null;
			String alter_sub = null;
			if (fromvo.getPk_corp_dept() != null) {
				alter_pre = fromvo.getPk_corp_dept().getName();
			}
			if (getBillForm().getValue("pk_corp_dept") != null) {
				alter_sub = ((CorpDeptRefVO) getBillForm().getValue("pk_corp_dept")).getName();
			}

			valueChange("pk_corp_dept", alter_pre, alter_sub);
		}
	}

	/**
	 * Keeps at most one detail row per field. The row is looked up by the field's label, removed
	 * from the parent's child collection and the table, and added again only when the trimmed old
	 * and new texts differ. The label turns red for a change and black otherwise.
	 */
	private void valueChange(String fieldName, String alter_pre, String alter_sub) {
		int rowCount = getBillForm().getChildBillTables()[0].getModel().getRowCount();

		// The label, not the field name, is the matching key, both here and later in setFieldColor
		// through fileName.
		String filed_name = getBillDef().getFieldDefSources()[0].getFieldDef(fieldName).getLabel();

		if (rowCount != 0) {
			int removeRow = -1;
			for (int i = 0; i < rowCount; i++) {

				// Every matching row object is removed from the parent's first child collection,
				// but only the last matching index is removed from the table model after the loop.
				Personinfo_alter_bVO bVO = (Personinfo_alter_bVO) getBillForm().getChildBillTables()[0].getModel().getRow(i);

				String alter_item = bVO.getAlter_item();

				if (filed_name.equals(alter_item)) {
					removeRow = i;

					((ParentValueObject) getBillForm().getFormObject()).getChildren()[0].remove(bVO);
				}
			}

			if (removeRow != -1) {
				getBillForm().getChildBillTables()[0].getModel().remove(removeRow);
			}
		}

		// Null sides become "", so null, "" and whitespace-only values count as equal. For
		// example, "abc " against "abc" is no change after trimming.
		if (alter_pre == null)
			alter_pre = "";
		if (alter_sub == null)
			alter_sub = "";

		JLabel label = getBillForm().getFormComponentLabel(fieldName);

		if (!alter_pre.trim().equals(alter_sub.trim())) {

			Personinfo_alter_bVO vo = new Personinfo_alter_bVO();
			vo.setPk_personinfo_alter((Personinfo_alterVO) getBillForm().getFormObject());
			vo.setAlter_item(filed_name);
			vo.setAlter_sub(alter_sub);
			vo.setAlter_pre(alter_pre);
			// The change date is the client's work date, not the machine clock.
			vo.setAlter_date(getClientENV().getWorkDate());
			vo.setAlter_field(fieldName);
			// The row goes through the form's addLine, since the table itself is read-only.
			billForm.addLine(0, vo);
			label.setForeground(Color.red);
		} else {
			label.setForeground(Color.black);
		}
	}

	/**
	 * 进行单据数据校验,若不通过中断保存或提交.
	 */
	@Override
	public void validate() throws BusinessException {

		// Errors are gathered in empErrMessage and thrown together as one BusinessException at the
		// end, so the user sees every failed rule at once.
		StringBuffer empWarnMessage = new StringBuffer();
		StringBuffer empErrMessage = new StringBuffer();

		Personinfo_alterVO vo = (Personinfo_alterVO) getBillForm().getFormObject();

		// 邮编
		String postCode = vo.getPostcode();
		PublicCheck.checkPostcode(postCode);
		//验证身份证不再此处做，放到保存前校验时提示
		String identityNo = vo.getPk_person().getIdentity_no();
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";
		// 生日、参加计划日期、参加工作日期、参加公司日期、当前日期 校验
		UFDate birthDate = new UFDate(birthday);
		// Uses DateUtil for the work, join and plan dates because they may be empty. The other
		// dates are built directly.
		UFDate workDate = DateUtil.getUFDate(vo.getEmployed_date());// 参加工作日期、参加计划日期可以为空
		UFDate joinCorpDate = DateUtil.getUFDate(vo.getJoin_date());
		UFDate joinPlanDate = DateUtil.getUFDate(vo.getJoin_plan_date());
		// The current date is the client's work date, and all the year comparisons below use its
		// year.
		UFDate curDate =  new UFDate(getClientENV().getWorkDate());
		// Each message returned by checkDate about the order of the birth, work, company and plan
		// dates is appended to the errors.
		List dateErr = PublicCheck.checkDate(birthDate, workDate, joinCorpDate, joinPlanDate, curDate);
		if (dateErr.size() != 0) {
			for (int j = 0; j < dateErr.size(); j++) {
				empErrMessage.append(dateErr.get(j));
			}
		}

		// 性别、退休年龄
		PlanVO planVO = this.personinfoAlter.getPlanInfo(this.personinfoAlter.getGroup_org(this
				.getClientENV().getCurOrg().getPk()));
		// A plan without a retiring-age type is treated as type 2. Types outside 0, 1 and 2 skip
		// the retire-age checks entirely.
		int retireAgeType=2;
		if(planVO.getRetiring_age_type()!=null){
			 retireAgeType=planVO.getRetiring_age_type().shortValue();
		}
		boolean retireAgeRet;
		// Type 0 only requires a value. Type 1 requires a value between 19 and 94 inclusive. Type
		// 2 allows an empty value but checks the range when one is given. For example, 18 or 95
		// adds the range error and also clears the form's retire_age.
		switch (retireAgeType) {
			case 0:
				// 性别有效：手工输入   校验：空
				if (null == vo.getRetire_age() ) {
					empErrMessage.append("[退休年龄]不能为空 ！\n");
				}
				break;
			case 1:
				// 性别有效：手工输入   校验：空、大小值(18<退休年龄<95)
				if (null == vo.getRetire_age() ) {
					empErrMessage.append("[退休年龄]不能为空 ！\n");
				}else{
					retireAgeRet = vo.getRetire_age().intValue() <= 18 || vo.getRetire_age().intValue() >= 95;
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]的取值范围为：18＜退休年龄＜95 ！\n");
						getBillForm().setValue("retire_age", null);
					}
				}
				break;
			case 2:
				// 退休年龄范围：18＜退休年龄＜95
				if (null != vo.getRetire_age()) {
					retireAgeRet = vo.getRetire_age().intValue() <= 18 || vo.getRetire_age().intValue() >= 95;
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]的取值范围为：18＜退休年龄＜95 ！\n");
						getBillForm().setValue("retire_age", null);
					}
				}
				break;
		}

		// 个人年工资总额必须＞=0
		if (vo.getLast_wage_sum() != null && vo.getLast_wage_sum().doubleValue() < 0)
			empErrMessage.append("[个人年工资总额]必须大于等于0 ！\n");

		// 邮编
		empErrMessage.append(PublicCheck.checkPostcode(vo.getPostcode()));

		// -1 marks a missing work date, and the work-age adjustment checks below are then skipped.
		int workDateYear = (workDate == null ? -1 : workDate.getYear());
		int curDateYear = curDate.getYear();
		int birthDateYear = birthDate.getYear();

		// The adjustment must lie strictly between (work year - current year) and (work year -
		// birth year). For example, if work started 20 years after birth and 24 years before the
		// current year, the bounds are -24 and 20, so only -23 to 19 pass.
		if (vo.getAjust_age() != null && workDateYear != -1) {

			// 工龄调整：>参加工作日期-系统当前日期
			if (vo.getAjust_age().intValue() <= (workDateYear - curDateYear)) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＞参加工作日期-系统当前日期！\n");
			}

			// 工龄调整：<参加工作日期-出生日期
			if (vo.getAjust_age().intValue() >= (workDateYear - birthDateYear)) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＜参加工作日期-出生日期！\n");
			}
		}

		// 参加计划年限调整
		if (vo.getAjust_year() != null) {
			// Allowed values are -99 to 99. The offset check below runs only when this range
			// passes.
			int ajust_year = vo.getAjust_year().intValue();
			if (ajust_year <= -100 || ajust_year >= 100) {
				empErrMessage.append("[参加计划年限调整]应满足：-100＜参加计划年限调整＜100 ！\n");
			} else {
				// Without a plan date the plan year is 0, so the check reduces to current year +
				// adjustment >= 0. For example, with a plan date 5 years back, an adjustment of -6
				// gives -1 and fails, while -5 passes.
				int planDateYear = 0;
				if (vo.getJoin_plan_date() != null && !vo.getJoin_plan_date().equals("")) {
					UFDate planDate = new UFDate(vo.getJoin_plan_date());
					planDateYear = planDate.getYear();
				}
				
				if ((curDateYear - planDateYear + vo.getAjust_year().intValue()) < 0) {
					empErrMessage.append("[参加计划年限调整]的取值范围：当前日期-参加计划日期+计划年限调整应>=0 ！\n");
				}
			}
		}

		// The email format is checked only when some non-blank text was entered.
		if (StringUtils.isNotBlank(vo.getEmail()) && !PublicCheck.checkEmailAddress(vo.getEmail())) {
			empErrMessage.append("[Email]格式不正确！\n");
		}

		// Appends any message returned by the service's rule-parameter check for this bill.
		String rulewarnMess = this.personinfoAlter.checkRuleParamHasSet(vo);
		if (null != rulewarnMess && !"".equals(rulewarnMess)) {
			empErrMessage.append(rulewarnMess);
		}

		// Throwing here is what stops the save or submit, and the message carries every collected
		// error.
		if (null != empErrMessage && !"".equals(empErrMessage.toString()))

			throw new BusinessException(empErrMessage.toString());
	}

	/**
	 * 未选择人员时，除人员外其余字段改为不可编辑
	 */
	public void setFieldState() {

		// The wage field rejects values below 0 at input, in addition to the check in validate.
		UITextField last_wage_sum = (UITextField) getBillForm().getFormComponent("last_wage_sum");
		last_wage_sum.setMinValue(0);

		OrgRefVO org = (OrgRefVO) this.getBillForm().getValue("pk_org");

		// With no organisation chosen, the person picker is reset to the sub-organisation list and
		// the two allowed statuses.
		if (org == null) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		}
		// Without a person every tracked field is locked and label colours are rebuilt. With a
		// person they are unlocked, except retire_age, whose state eidtableField leaves to the
		// gender and plan rule.
		if (getBillForm().getValue("pk_person") == null) {
			this.eidtableField(false);
			this.setFieldColor();
		} else {

			this.eidtableField(true);
		}
	}

	/**
	 * Opens the list-import form for the current collection record. Once the call returns, the
	 * list is queried again and the collection record is reloaded, so counts changed by the import
	 * are shown.
	 */
	public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}

		// The entry put into tempNodeMap is created if the map is missing and set before the
		// import form is built.
		tempNodeMap.put("id", "1");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO)infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	public boolean beforeCommit() {
		// The service returns a message when the number of selected records is not allowed for
		// this operation. A non-empty message is shown and blocks the commit, and otherwise the
		// person counts are checked by isCompare.
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount();
		String operCount = personinfoAlter.getOperCount(selectedCount);
		if (!operCount.equals("")) {
			show_MSG_DLG(operCount);
			return false;
		}
		return isCompare();

	}

	public boolean beforeReport() {
		// Same gate as beforeCommit: an operation-count message blocks the report, and otherwise
		// isCompare decides.
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount();
		String operCount = personinfoAlter.getOperCount(selectedCount);
		if (!operCount.equals("")) {
			show_MSG_DLG(operCount);
			return false;

		}
		return isCompare();
	}

	/**
	 * Refuses to save a bill without detail rows, since no field then differs from the baseline.
	 * It then warns, without blocking unless the user declines, when the ID number does not agree
	 * with the gender and birthday.
	 */
	@Override
	public boolean beforeSave() {
		super.beforeSave();
		int rowCount = getBillForm().getChildBillTables()[0].getModel().getRowCount();
		if (rowCount == 0) {
			this.show_MSG_DLG("没有做任何的修改,不需要保存. \n");
			return false;
		}
		// Commits the form so that the values read from the form object below are the ones being
		// edited.
		this.getBillForm().commit();
		StringBuffer empWarnMessage = new StringBuffer();

		Personinfo_alterVO vo = (Personinfo_alterVO) getBillForm().getFormObject();
		String identityNo = vo.getPk_person().getIdentity_no();
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";
		//验证出生日期与性别是否与身份证相符(去掉第9位是性别第18位是验证位)
		Pattern pattern = Pattern.compile("^[0-9]*$");
		// A 15-character ID is tested whole, and any other length is tested without its last
		// character. For example, an 18-character ID ending in a letter has its first 17
		// characters tested. The warning check runs only if these are all digits.
		Matcher isNum = pattern.matcher(identityNo.substring(0, identityNo.length()==15?15:identityNo.length()-1));
		if(isNum.matches()){
			warnInfo = PublicCheck.checkWarningId(identityNo, gender, birthday, "员工的");
		}

		if (!warnInfo.equals(""))
			empWarnMessage.append(warnInfo);

		PersonRefVO pvo = (PersonRefVO) getBillForm().getValue("pk_person");

		if (null != empWarnMessage && !"".equals(empWarnMessage.toString())) {
			// A dialog result of 0 lets the save continue, and any other answer stops it.
			if (this.show_YESNO_DLG(empWarnMessage.toString()) == 0)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * 校验所选单据的申请人数不为0且与已录入人数一致
	 */
	public boolean isCompare() {
		// Checks every selected collection record: a record with 0 applied persons, or with
		// applied persons not equal to recorded persons, adds a line to the error text. An empty
		// selection returns true.
		Object[] selected = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < selected.length; i++) {
			Info_manageVO infovo = (Info_manageVO) selected[i];
			if (infovo.getApply_persons().intValue() == 0) {
				error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 不能为 0 ! \n";
			} else {
				// Integer.equals compares the values, so two equal counts held in different
				// Integer objects still match.
				if (!infovo.getApply_persons().equals(infovo.getRecord_persons()))
					error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
			}
		}
		if (error.equals(""))
			return true;
		else {
			show_MSG_DLG(error);
			return false;
		}
	}

	/**
	 * Empties every tracked field and paints every label that exists black. It does not touch the
	 * detail table, so callers clear that table separately.
	 */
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

	/**
	 * Fields without a label component are skipped. When unlocking, retire_age is also skipped so
	 * that the lock set by the gender and plan rule stays in place.
	 */
	public void eidtableField(boolean flag) {

		for (int i = 0; i < formField.length; i++) {
			if (getBillForm().getFormComponentLabel(formField[i]) != null) {
				if(flag && formField[i].equals("retire_age")){
				}else{
					getBillForm().setFieldEditable(formField[i], flag);
				}
			}
		}
	}

	/**
	 * Rebuilds label colours for a saved bill. All labels are painted black first, then the
	 * baseline is reloaded from the stored person, and then every label named by a saved detail
	 * row is painted red.
	 */
	public void setFieldColor() {
		JLabel lab = null;

		for (int i = 0; i < formField.length; i++) {
			if (getBillForm().getFormComponentLabel(formField[i]) != null) {
				lab = getBillForm().getFormComponentLabel(formField[i]);
				lab.setForeground(Color.black);
			}
		}
		if (this.getBillObject() != null) {

			Personinfo_alterVO pavo = (Personinfo_alterVO) (Object) this.getBillObject();
			// Reloading fromvo here means edits made after opening a saved bill are compared with
			// the person as currently stored.
			fromvo = (PersonVO) this.personinfoAlter.load(PersonVO.class, pavo.getPk_person().getPk());

			Set child = pavo.getPersoninfo_alter_bset();
			Personinfo_alter_bVO[] pabvos = (Personinfo_alter_bVO[]) child.toArray(new Personinfo_alter_bVO[0]);
			for (int i = 0; i < pabvos.length; i++) {

				Personinfo_alter_bVO pabvo = (Personinfo_alter_bVO) pabvos[i];

				// alter_item holds a field label, and the map turns it back into a field name.
				// Rows whose label has no entry in the map are skipped.
				String item = (String) fileName.get(pabvo.getAlter_item());

				if (item != null) {
					if (this.fileName.get(pabvo.getAlter_item()) != null) {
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

	/**
	 * Returns false for every child index.
	 */
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	/**
	 * After the base class switches to card view, the label colours are rebuilt from the displayed
	 * bill's saved rows.
	 */
	@Override
	public void onCard() {
		super.onCard();
		this.setFieldColor();
	}
	
	/**
	 * 编辑事件
	 */
	@Override
	public void onEdit() {
		// After the base edit handling, retire_age is locked or unlocked by the same gender and
		// plan rule that the gender block in afterFieldChanger uses.
		super.onEdit();
		PlanVO planVO = this.personinfoAlter.getPlanInfo(this.personinfoAlter.getGroup_org(this
				.getClientENV().getCurOrg().getPk()));
		int retireAgeType=2;
		if(planVO.getRetiring_age_type()!=null){
			 retireAgeType=planVO.getRetiring_age_type().shortValue();
		}
		if(Gender.MALE.getShort().equals((Short)getBillForm().getValue("gender"))
				&& Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType ){
			getBillForm().setFieldEditable("retire_age",false);
		}else if(Gender.FEMALE.getShort().equals((Short)getBillForm().getValue("gender"))
				&& Retiring_age_type.PLAN_APPOINT.getShort().intValue() == retireAgeType ){
			getBillForm().setFieldEditable("retire_age",false);
		}else{
			getBillForm().setFieldEditable("retire_age",true);
		}
	}

	/**
	 * Delegates to the base export with fixed arguments for this bill type.
	 */
	public void onExport() {
		infoExport("一般信息变更", "1", "PersoninfoAlter");
	}
	/**
	 * 一般信息变更导出变更项
	 */
	public void onExportChangeField() {
		// Writes a spreadsheet of the change rows for the current collection record. The bytes
		// come from process("exportChangeField", ...) and go to a user-chosen file, after an
		// overwrite prompt if the file exists. Any exception is printed and shown in a dialog.
		Integer row = getBillTable().getModel().getRowCount();
		if(row==null || row==0){
			show_MSG_DLG("没有可导出的内容!");
			return;
		}
		
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), "一般信息变更变更项.xls"));

		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return;

		if (jFileChooser.getSelectedFile() == null) {
			return;
		}

		String dest_path = jFileChooser.getSelectedFile().getPath();

		if (StringUtils.isBlank(dest_path))
			return;

		if (getInfoBillObject() == null)
			return;

		String pk_info_mange = getInfoBillObject().getPk_info_manage();

		FileOutputStream fos = null;

		try {

			/* 判断文件是否存在 */
			File fs = new File(dest_path);

			if (fs.exists()) {

				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!",
						JOptionPane.YES_NO_OPTION);

				// Declining the overwrite returns from inside try, so the finally block still
				// runs, and there the stream is still null.
				if (subResult != JOptionPane.YES_OPTION && subResult != JOptionPane.OK_OPTION)
					return;
			}

			// 得到byte数组
			Object newobj = process("exportChangeField", new Object[] { pk_info_mange });

			// The cast assumes process returns a byte array. Anything else throws
			// ClassCastException, which the catch block shows to the user.
			byte[] data = (byte[]) newobj;

			fos = new FileOutputStream(dest_path);

			fos.write(data);

			fos.flush();

			fos.close();
			this.show_MSG_DLG("导出成功!");
		} catch (Exception e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this, e1.getMessage());
		} finally {
			// The stream is closed here as well as after writing, so it is released even when
			// write or flush throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
